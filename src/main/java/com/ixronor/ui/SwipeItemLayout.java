package com.ixronor.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 可左滑露出菜单的列表条目：内容占满整行，菜单在内容右侧，
 * 左滑时整体向左滚动，最多滚出菜单的宽度。由 {@link SwipeListView} 驱动。
 */
public class SwipeItemLayout extends FrameLayout {

    private static final int ANIMATION_DURATION = 250;

    private final View contentView;
    private final View menuView;
    private final Scroller openScroller;
    private final Scroller closeScroller;
    private Scroller activeScroller;
    private boolean open = false;

    /**
     * @param contentView 条目内容
     * @param menuView 侧滑出现的菜单
     * @param closeInterpolator 关闭动画的插值器，可为 null
     * @param openInterpolator 打开动画的插值器，可为 null
     */
    public SwipeItemLayout(View contentView, View menuView, Interpolator closeInterpolator,
            Interpolator openInterpolator) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        this.closeScroller = closeInterpolator == null ? new Scroller(getContext())
                : new Scroller(getContext(), closeInterpolator);
        this.openScroller = openInterpolator == null ? new Scroller(getContext())
                : new Scroller(getContext(), openInterpolator);
        setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewGroup.LayoutParams menuParams = menuView.getLayoutParams();
        int menuWidth = menuParams != null && menuParams.width > 0 ? menuParams.width
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        addView(menuView, new FrameLayout.LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? contentView.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = contentView.getMeasuredHeight();
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams lp = menuView.getLayoutParams();
        int menuWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        menuView.measure(menuWidthSpec, menuHeightSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), contentView.getMeasuredHeight());
        if (open) {
            scrollTo(getMenuWidth(), 0);
        }
    }

    int getMenuWidth() {
        return menuView.getMeasuredWidth();
    }

    boolean isOpen() {
        return open;
    }

    /** 跟随手指：dx 为相对按下时的位移（向左为负） */
    void swipe(int startScrollX, int dx) {
        abortAnimation();
        int x = startScrollX - dx;
        if (x < 0) {
            x = 0;
        } else if (x > getMenuWidth()) {
            x = getMenuWidth();
        }
        scrollTo(x, 0);
    }

    /** 松手：滑过菜单一半时打开，否则关闭 */
    void settle() {
        if (getScrollX() > getMenuWidth() / 2) {
            smoothOpenMenu();
        } else {
            smoothCloseMenu();
        }
    }

    void smoothOpenMenu() {
        open = true;
        startScroll(openScroller, getMenuWidth());
    }

    void smoothCloseMenu() {
        open = false;
        startScroll(closeScroller, 0);
    }

    /** 不带动画直接关闭（条目被复用时） */
    void closeMenu() {
        abortAnimation();
        open = false;
        scrollTo(0, 0);
    }

    private void startScroll(Scroller scroller, int targetX) {
        abortAnimation();
        activeScroller = scroller;
        int startX = getScrollX();
        scroller.startScroll(startX, 0, targetX - startX, 0, ANIMATION_DURATION);
        postInvalidate();
    }

    private void abortAnimation() {
        if (activeScroller != null && !activeScroller.isFinished()) {
            activeScroller.abortAnimation();
        }
        activeScroller = null;
    }

    @Override
    public void computeScroll() {
        if (activeScroller != null && activeScroller.computeScrollOffset()) {
            scrollTo(activeScroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
