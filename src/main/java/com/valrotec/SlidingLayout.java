package com.valrotec;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SlidingDrawer;

public class SlidingLayout extends SlidingDrawer {
	private static final String tag = "SlidingDrawer";
	
	private boolean isHandle = false;
	private int[] OtherID;
	private int handleID;
	private int contentID;

	public SlidingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Rect getRectOnScreen(View view) {
		Rect rect = new Rect();
		int[] location = new int[2];
		View parentView = view;
		// use the parent view to get absolute coordinates
		if (view.getParent() instanceof View) {
			parentView = (View) view.getParent();
		}
		parentView.getLocationOnScreen(location);
		view.getHitRect(rect);
		rect.offset(location[0], location[1]);
		return rect;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		isHandle = false;
		boolean checked = false;
		int screen_x = 0;
		int screen_y = 0;
		int[] tmpLoc = new int[2];
		int ev_x = (int) ev.getX();
		int ev_y = (int) ev.getY();
		getLocationOnScreen(tmpLoc);
		screen_x = ev_x + tmpLoc[0];
		screen_y = ev_y + tmpLoc[1];
		if (handleID != 0) {
			View handleView = this.findViewById(handleID);
			checked = this.getRectOnScreen(handleView).contains(screen_x,
					screen_y);
			if (checked) {
				isHandle = true;
				return super.onInterceptTouchEvent(ev);
			}
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		if (wSpecMode == MeasureSpec.UNSPECIFIED
				|| hSpecMode == MeasureSpec.UNSPECIFIED) {
			throw new RuntimeException("unspecified");
		}
		View handle = getHandle();
		View content = getContent();//the content of sliding drawer
		
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				hSpecSize - handle.getMeasuredHeight(), hSpecMode));
		int mHeight = handle.getMeasuredHeight() + content.getMeasuredHeight();
		int mWidth = content.getMeasuredWidth();
		/*
		 * 如果handle的宽度大于content的宽度，就取handle的宽度来设置该view的宽度
		 */
		if (handle.getMeasuredWidth() > mWidth) {
			mWidth = handle.getMeasuredWidth();
		}
		
		setMeasuredDimension(mWidth, mHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isHandle ? (super.onTouchEvent(event)) : false;
	}

	public void setOtherID(int[] id) {
		OtherID = id;
	}

	public void setContentID(int id) {
		contentID = id;
	}

	public void setHandleID(int id) {
		handleID = id;
	}
}
