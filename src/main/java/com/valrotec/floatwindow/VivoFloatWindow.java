/*
 * Inflates a floating-window layout into this LinearLayout, copies the inflated view's declared
 * width and height into static fields shared by all instances, and changes that view's background
 * to a fixed drawable when it is tapped.
 */
package com.valrotec.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.quaretra.R;

public class VivoFloatWindow extends LinearLayout implements View.OnClickListener{
	/**
	 * 记录悬浮窗的宽度
	 */
	public static int viewWidth;
	
	/**
	 * 记录悬浮窗的高度
	 */
	public static int viewHeight;

	private WindowManager windowManager;

	/**
	 * 悬浮窗的参数
	 */
	private WindowManager.LayoutParams mLyParams;
	
	
	private LinearLayout mLyBackGroung;

	
	public VivoFloatWindow(final Context mApplication) {
		super(mApplication);
		windowManager = (WindowManager) mApplication.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(mApplication).inflate(R.layout.float_window_vivo, this);
		View view = findViewById(R.id.id_float_window_vivo);
		// These are the layout parameters from the inflated XML, so they may hold the MATCH_PARENT
		// or WRAP_CONTENT constants rather than measured pixels; each new instance overwrites both
		// static values.
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
		// The same view found just above, kept as the click target whose background changes.
		mLyBackGroung = (LinearLayout) findViewById(R.id.id_float_window_vivo);
		mLyBackGroung.setOnClickListener(this);
	}
	
	
	/**
	 * 设置窗口参数
	 * @param pLayoutParams
	 */
	public void setParams(WindowManager.LayoutParams pLayoutParams){
		mLyParams = pLayoutParams;
	}


	@Override
	public void onClick(View v) {
		mLyBackGroung.setBackgroundResource(R.drawable.float_pic);
		
	}
}
