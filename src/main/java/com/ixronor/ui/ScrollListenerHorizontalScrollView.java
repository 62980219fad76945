package com.ixronor.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 能报告滚动状态（手指拖动、惯性滑动、停止）的 HorizontalScrollView。
 * 松手后每隔一小段时间检查一次滚动位置，位置不再变化时报告 IDLE。
 */
public class ScrollListenerHorizontalScrollView extends HorizontalScrollView {

    /** 检查滚动是否停止的间隔（毫秒） */
    private static final int SCROLL_CHECK_DELAY = 50;

    private Handler mHandler;
    private ScrollViewListener scrollViewListener;
    private ScrollType scrollType = ScrollType.IDLE;
    private int currentX = Integer.MIN_VALUE;

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() == currentX) {
                currentX = Integer.MIN_VALUE;
                notifyState(ScrollType.IDLE);
                return;
            }
            notifyState(ScrollType.FLING);
            currentX = getScrollX();
            handler().postDelayed(this, SCROLL_CHECK_DELAY);
        }
    };

    public ScrollListenerHorizontalScrollView(Context context) {
        super(context);
    }

    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 用于检查滚动状态的 Handler */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void setOnScrollStateChangedListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            handler().removeCallbacks(scrollRunnable);
            notifyState(ScrollType.TOUCH_SCROLL);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            currentX = Integer.MIN_VALUE;
            handler().post(scrollRunnable);
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    private Handler handler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    private void notifyState(ScrollType type) {
        scrollType = type;
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(scrollType);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(ScrollType scrollType);
    }

    public enum ScrollType {
        /** 停止 */
        IDLE,
        /** 手指拖动 */
        TOUCH_SCROLL,
        /** 惯性滑动 */
        FLING
    }
}
