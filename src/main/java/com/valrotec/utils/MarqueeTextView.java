/*
 * Draws its text by hand and scrolls it leftward by moving an x offset on a Handler timer. setText
 * schedules the first step after 2 seconds. Each step moves the text 1.2 px left and repeats every
 * 30 ms. Attaching to a window restarts the timer, and detaching stops it.
 */
package com.valrotec.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

	private Paint paint;
	private Paint.FontMetricsInt fontMetrics;
	private Rect targetRect;
	private float fFontHeight;
	private float fLineHeight;
	private float baseline;
	private float mCoordinateX ;
	private String mText;
	private float mTextWidth;
	private boolean mStopMarquee;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// mCoordinateX starts at 0. For a text width of 100, the reset happens once the
				// offset passes -105, after 88 steps (about 2.6 s). Later passes start from 50 and
				// take 130 steps.
				if (Math.abs(mCoordinateX) > (mTextWidth + 5)) {//滚动到最左边后重新设置为50
					mCoordinateX=50;
					invalidate();
					if (!mStopMarquee) {
						// After a reset, the marquee pauses 500 ms before scrolling again.
						sendEmptyMessageDelayed(0, 500);
					}

				} else {
					mCoordinateX = (float) (mCoordinateX - 1.2);
					invalidate();
					if (!mStopMarquee) {
						sendEmptyMessageDelayed(0, 30);
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Paint textPaint = getPaint();
		Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();

		fFontHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
		fLineHeight = (float) Math.ceil(fontMetrics.bottom - fontMetrics.top);
		if (fLineHeight > fFontHeight) {
			// With ascent -28, descent 7, top -30 and bottom 8, the font height is 35 and the line
			// height is 38, giving a baseline of 35+1.5-8+2 = 30.5.
			baseline = fFontHeight + (fLineHeight - fFontHeight) / 2 - fontMetrics.bottom + (fontMetrics.ascent - fontMetrics.top);
		} else {
			baseline = 26;
		}
	}

	/**
	 * Any pending step is removed first, so repeated calls never run two timers.
	 */
	public void setText(String text) {
		mText = text;
		mTextWidth = getPaint().measureText(mText);
		if(mHandler.hasMessages(0)){
			mHandler.removeMessages(0);
		}
		mHandler.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	protected void onAttachedToWindow() {
		mStopMarquee = false;
		if (mText != null) {
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		mStopMarquee = true;
		if(mHandler.hasMessages(0)){
			mHandler.removeMessages(0);
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mText != null) {
			// mText is painted separately from TextView's own text, at the current offset and the
			// fixed baseline.
			canvas.drawText(mText, mCoordinateX, baseline, this.getPaint());
		}
	}

}
