package com.valrotec.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 滚动字幕：单行跑马灯，始终当作有焦点，使文字不需要获得焦点也能一直滚动
 */
public class MyDefineTextView extends TextView {

	public MyDefineTextView(Context context) {
		super(context);
		init();
	}

	public MyDefineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyDefineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
		setHorizontallyScrolling(true);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
