package com.valrotec.floatwindow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * 桌面悬浮窗服务：启动时把 VivoFloatWindow 加到窗口（屏幕右侧中间），停止时移除
 */
public class FloatWindowService extends Service {

	private WindowManager mWindowManager;
	private VivoFloatWindow mFloatWindow;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		createFloatWindow();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		removeFloatWindow();
	}

	private void createFloatWindow() {
		if (mFloatWindow != null) {
			return;
		}
		mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		mFloatWindow = new VivoFloatWindow(getApplicationContext());

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = VivoFloatWindow.viewWidth;
		params.height = VivoFloatWindow.viewHeight;
		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		int screenHeight = mWindowManager.getDefaultDisplay().getHeight();
		params.x = VivoFloatWindow.viewWidth > 0 ? screenWidth - VivoFloatWindow.viewWidth : screenWidth;
		params.y = screenHeight / 2;
		mFloatWindow.setParams(params);
		try {
			mWindowManager.addView(mFloatWindow, params);
		} catch (Exception e) {
			e.printStackTrace();
			mFloatWindow = null;
		}
	}

	private void removeFloatWindow() {
		if (mFloatWindow != null && mWindowManager != null) {
			try {
				mWindowManager.removeView(mFloatWindow);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mFloatWindow = null;
		}
	}
}
