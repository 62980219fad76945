package com.valrotec;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 拨号页的通话记录列表：放在可滚动的父布局中（高度不受限）时展开显示全部行，
 * 父布局给定高度时按给定高度显示。
 */
public class MyIdefinListView extends ListView {

	public MyIdefinListView(Context context) {
		super(context);
	}

	public MyIdefinListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyIdefinListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
