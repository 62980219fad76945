// Small stand-in for this project's fork of Android-PullToRefresh (com.handmark.pulltorefresh.library.PullToRefreshBase), written from its calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A vertical layout holding a refreshable view between two progress indicators. Children declared in XML go into the
 * refreshable view. Pulling down at the top (or up at the bottom in Mode.BOTH) past a distance and letting go starts a
 * refresh: the indicator shows and the listener is called until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** Pull down at the top only. */
        PULL_FROM_START,
        /** Pull down at the top and pull up at the bottom. */
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;
    private static final int REFRESH_DISTANCE_DP = 64;

    private final T refreshableView;
    private final ProgressBar headerIndicator;
    private final ProgressBar footerIndicator;
    private final int touchSlop;
    private final int refreshDistance;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> onRefreshListener;
    private boolean refreshing;
    private boolean beingDragged;
    private boolean pullingFromStart;
    private float initialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = Math.round(REFRESH_DISTANCE_DP * context.getResources().getDisplayMetrics().density);

        headerIndicator = newIndicator(context);
        refreshableView = createRefreshableView(context, attrs);
        footerIndicator = newIndicator(context);
        super.addView(headerIndicator, -1, indicatorParams());
        super.addView(refreshableView, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footerIndicator, -1, indicatorParams());
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view is scrolled to its top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view is scrolled to its bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.onRefreshListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerIndicator.setVisibility(View.GONE);
        footerIndicator.setVisibility(View.GONE);
        scrollTo(0, 0);
    }

    /** Children added from XML go into the refreshable view, as in the library. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                beingDragged = false;
                return isReadyForPullStart() || (mode == Mode.BOTH && isReadyForPullEnd());
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkDragStart(event.getY());
                }
                if (beingDragged) {
                    scrollTo(0, pullOffset(event.getY()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    int distance = Math.abs(pullOffset(event.getY()));
                    scrollTo(0, 0);
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && distance >= refreshDistance) {
                        startRefreshing();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void checkDragStart(float y) {
        float dy = y - initialY;
        if (dy > touchSlop && isReadyForPullStart()) {
            beingDragged = true;
            pullingFromStart = true;
        } else if (dy < -touchSlop && mode == Mode.BOTH && isReadyForPullEnd()) {
            beingDragged = true;
            pullingFromStart = false;
        }
    }

    /** The scroll offset for the finger at y: negative reveals space above, positive below. */
    private int pullOffset(float y) {
        float dy = (y - initialY) / FRICTION;
        return pullingFromStart ? -Math.round(Math.max(0f, dy)) : Math.round(Math.max(0f, -dy));
    }

    private void startRefreshing() {
        refreshing = true;
        (pullingFromStart ? headerIndicator : footerIndicator).setVisibility(View.VISIBLE);
        if (onRefreshListener != null) {
            if (pullingFromStart) {
                onRefreshListener.onPullDownToRefresh(this);
            } else {
                onRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    private static ProgressBar newIndicator(Context context) {
        ProgressBar indicator = new ProgressBar(context);
        indicator.setVisibility(View.GONE);
        return indicator;
    }

    private static LinearLayout.LayoutParams indicatorParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        return params;
    }
}
