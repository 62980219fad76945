package com.valrotec.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 图片解码：按目标尺寸缩小采样，字节数组解码按名称缓存
 */
public class ImageLoader {
	private static final HashMap<String, SoftReference<Bitmap>> sCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * 从文件解码，采样率使图片不小于 width x height 的前提下尽量小
	 */
	public static Bitmap loadBitmap(String path, int width, int height) {
		if (path == null || path.length() == 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (width > 0 && height > 0) {
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 从字节数组解码，同名图片只解码一次
	 */
	public static Bitmap loadBitmap(String name, byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		synchronized (sCache) {
			if (name != null) {
				SoftReference<Bitmap> ref = sCache.get(name);
				Bitmap cached = ref == null ? null : ref.get();
				if (cached != null && !cached.isRecycled()) {
					return cached;
				}
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (name != null && bitmap != null) {
				sCache.put(name, new SoftReference<Bitmap>(bitmap));
			}
			return bitmap;
		}
	}
}
