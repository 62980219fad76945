// Small stand-in for the kwapp FastDevelop jar (com.kwapp.net.fastdevelop.utils.FDToastUtil), written from this project's calls.
package com.kwapp.net.fastdevelop.utils;

import android.content.Context;
import android.widget.Toast;

public final class FDToastUtil {

    private FDToastUtil() {
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
