// Small stand-in for this project's fork of Android-PullToRefresh (com.handmark.pulltorefresh.library.MyScrollView), written from its calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.widget.ScrollView;

/** A ScrollView that reports its vertical scroll position. */
public class MyScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    private OnScrollListener onScrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public void setOnMyScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }
}
