// Small stand-in for the kwapp FastDevelop jar (com.kwapp.net.fastdevelop.utils.FDBitmapUtil), written from this project's calls.
package com.kwapp.net.fastdevelop.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class FDBitmapUtil {

    private FDBitmapUtil() {
    }

    public static Drawable bitmap2drawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }
}
