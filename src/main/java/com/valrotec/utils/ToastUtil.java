package com.valrotec.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.valrotec.VIVOApplication;

/**
 * 使用应用上下文显示 Toast，可在任意线程调用
 */
public class ToastUtil {

	public static void showToast(final String msg) {
		final VIVOApplication app = VIVOApplication.getInstance();
		if (app == null || msg == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
