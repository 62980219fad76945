package com.ixronor.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 条目可左滑露出删除菜单的 ListView，条目须为 {@link SwipeItemLayout}。
 * 同一时间只有一个条目打开；点按其他位置时先关闭已打开的条目。
 */
public class SwipeListView extends ListView {

    private static final int STATE_NONE = 0;
    private static final int STATE_SWIPE = 1;
    private static final int STATE_SCROLL = 2;
    /** 本次触摸只用于关闭已打开的条目 */
    private static final int STATE_CONSUMED = 3;

    private final int touchSlop;
    private float downX;
    private float downY;
    private int touchState = STATE_NONE;
    private int downScrollX;
    private SwipeItemLayout touchItem;
    private SwipeItemLayout openItem;

    public SwipeListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterDataSetObserver(closeOnChange);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(closeOnChange);
        }
    }

    /** 数据变化（如删除条目）后条目会被复用，先关闭已打开的菜单 */
    private final DataSetObserver closeOnChange = new DataSetObserver() {
        @Override
        public void onChanged() {
            closeOpenItem();
        }

        @Override
        public void onInvalidated() {
            closeOpenItem();
        }
    };

    private void closeOpenItem() {
        if (openItem != null) {
            openItem.closeMenu();
            openItem = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            onDown(ev);
            if (openItem != null && (openItem != touchItem
                    || downX < getWidth() - openItem.getMenuWidth())) {
                // 点在菜单以外：先关闭已打开的条目
                openItem.smoothCloseMenu();
                openItem = null;
                touchState = STATE_CONSUMED;
                return true;
            }
        }
        if (touchState == STATE_CONSUMED) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchState = STATE_NONE;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE && startSwipeIfNeeded(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_MOVE:
            if (startSwipeIfNeeded(ev)) {
                touchItem.swipe(downScrollX, (int) (ev.getX() - downX));
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (touchState == STATE_SWIPE) {
                touchItem.settle();
                openItem = touchItem.isOpen() ? touchItem : null;
                touchState = STATE_NONE;
                return true;
            }
            touchState = STATE_NONE;
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        touchState = STATE_NONE;
        touchItem = null;
        int position = pointToPosition((int) downX, (int) downY);
        if (position != INVALID_POSITION) {
            View child = getChildAt(position - getFirstVisiblePosition());
            if (child instanceof SwipeItemLayout) {
                touchItem = (SwipeItemLayout) child;
                downScrollX = touchItem.getScrollX();
            }
        }
        if (openItem != null && openItem.getParent() != this) {
            openItem = null;
        }
    }

    /** 横向移动超过阈值且大于纵向移动时进入侧滑 */
    private boolean startSwipeIfNeeded(MotionEvent ev) {
        if (touchItem == null || touchState != STATE_NONE) {
            return touchState == STATE_SWIPE;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        if (dx > touchSlop && dx > dy) {
            touchState = STATE_SWIPE;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        } else if (dy > touchSlop) {
            touchState = STATE_SCROLL;
        }
        return false;
    }
}
