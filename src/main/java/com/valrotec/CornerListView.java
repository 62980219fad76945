package com.valrotec;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 圆角ListView：按下时根据所在行（首行、末行、中间行、唯一一行）换用对应圆角的选中背景
 */
public class CornerListView extends ListView {

	private static final int PRESSED_COLOR = 0xFFD9D9D9;
	private static final float CORNER_DP = 8f;

	public CornerListView(Context context) {
		super(context);
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CornerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && getAdapter() != null) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != AdapterView.INVALID_POSITION) {
				int last = getAdapter().getCount() - 1;
				if (position == 0) {
					if (position == last) {
						setSelector(cornerDrawable(true, true));	// 只有一行
					} else {
						setSelector(cornerDrawable(true, false));	// 第一行
					}
				} else if (position == last) {
					setSelector(cornerDrawable(false, true));		// 最后一行
				} else {
					setSelector(cornerDrawable(false, false));		// 中间行
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	private Drawable cornerDrawable(boolean top, boolean bottom) {
		float r = CORNER_DP * getResources().getDisplayMetrics().density;
		float t = top ? r : 0;
		float b = bottom ? r : 0;
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(PRESSED_COLOR);
		drawable.setCornerRadii(new float[] { t, t, t, t, b, b, b, b });
		return drawable;
	}
}
