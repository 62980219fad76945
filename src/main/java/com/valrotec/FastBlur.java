package com.valrotec;

import android.graphics.Bitmap;

/**
 * 栈模糊（Stack Blur）：每个像素取半径内邻居的三角权重平均
 * （中心权重 radius+1，向两边逐一递减到 1），先横向再纵向各做一遍。
 * 用滑动的“进栈和/出栈和”逐点更新加权和，每个像素只需常数次运算。
 */
public class FastBlur {

	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		if (sentBitmap == null) {
			return null;
		}
		Bitmap bitmap;
		if (canReuseInBitmap && sentBitmap.isMutable()) {
			bitmap = sentBitmap;
		} else {
			Bitmap.Config config = sentBitmap.getConfig();
			bitmap = sentBitmap.copy(config != null ? config : Bitmap.Config.ARGB_8888, true);
			if (bitmap == null) {
				return null;
			}
		}
		if (radius < 1) {
			return bitmap;
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w == 0 || h == 0) {
			return bitmap;
		}
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);

		int[] line = new int[Math.max(w, h)];
		int[] out = new int[Math.max(w, h)];
		// 横向
		for (int y = 0; y < h; y++) {
			System.arraycopy(pix, y * w, line, 0, w);
			blurLine(line, out, w, radius);
			System.arraycopy(out, 0, pix, y * w, w);
		}
		// 纵向
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				line[y] = pix[y * w + x];
			}
			blurLine(line, out, h, radius);
			for (int y = 0; y < h; y++) {
				pix[y * w + x] = out[y];
			}
		}

		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 对一行（或一列）n 个 ARGB 像素做半径 r 的栈模糊，越界处取边缘像素。
	 * sum 为当前点的三角加权和；outSum 为中心及左边 r 个像素之和（下一步权重各减一）；
	 * inSum 为右边 r+1 个像素之和（下一步权重各加一）。
	 */
	private static void blurLine(int[] in, int[] out, int n, int r) {
		int div = (r + 1) * (r + 1);
		int last = n - 1;
		for (int shift = 0; shift < 32; shift += 8) {
			long sum = 0;
			long outSum = 0;
			long inSum = 0;
			for (int i = -r; i <= r; i++) {
				int p = channel(in, clamp(i, last), shift);
				sum += (long) (r + 1 - Math.abs(i)) * p;
				if (i <= 0) {
					outSum += p;
				} else {
					inSum += p;
				}
			}
			inSum += channel(in, clamp(r + 1, last), shift);

			for (int x = 0; x < n; x++) {
				int v = (int) (sum / div);
				if (shift == 0) {
					out[x] = v;
				} else {
					out[x] |= v << shift;
				}
				sum += inSum - outSum;
				int next = channel(in, clamp(x + 1, last), shift);
				outSum += next - channel(in, clamp(x - r, last), shift);
				inSum += channel(in, clamp(x + r + 2, last), shift) - next;
			}
		}
	}

	private static int channel(int[] in, int index, int shift) {
		return (in[index] >>> shift) & 0xff;
	}

	private static int clamp(int i, int last) {
		return i < 0 ? 0 : (i > last ? last : i);
	}
}
