package com.ixronor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PririVo.R;
import com.ixronor.bean.CategoryListBean;

import java.util.List;

/**
 * 商品分类页顶部可横向滚动的分类标签，与 ViewPager 联动：
 * 点击标签切换页面，翻页时标签下的指示条跟随移动，当前标签高亮并滚动到可见位置。
 */
public class CategoryTabStrip extends HorizontalScrollView {

    private final LayoutInflater inflater;
    private final LinearLayout tabsContainer;
    private final Drawable indicator;
    private final Drawable leftEdge;
    private final Drawable rightEdge;
    private final int textColor;
    private final int highlightColor;
    private final Rect indicatorRect = new Rect();
    private ViewPager pager;
    private int tabCount;
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    private int lastScrollX = 0;

    public CategoryTabStrip(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        indicator = getResources().getDrawable(R.drawable.bg_category_indicator);
        leftEdge = getResources().getDrawable(R.drawable.ic_category_left_edge);
        rightEdge = getResources().getDrawable(R.drawable.ic_category_right_edge);
        textColor = getResources().getColor(R.color.category_tab_text);
        highlightColor = getResources().getColor(R.color.category_tab_highlight_text);
    }

    /**
     * @param pager 分类页面
     * @param categories 与页面一一对应的分类，标签显示分类名
     */
    public void setViewPager(ViewPager pager, List<CategoryListBean.Data> categories) {
        this.pager = pager;
        tabsContainer.removeAllViews();
        tabCount = categories == null ? 0 : categories.size();
        for (int i = 0; i < tabCount; i++) {
            addTab(i, categories.get(i).getName());
        }
        pager.setOnPageChangeListener(new PageListener());
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        updateTabStyles();
        invalidate();
    }

    private void addTab(final int position, String title) {
        View tab = inflater.inflate(R.layout.category_tab, tabsContainer, false);
        TextView category_text = (TextView) tab.findViewById(R.id.category_text);
        category_text.setText(title);
        tab.setFocusable(true);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        tabsContainer.addView(tab);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            TextView category_text = (TextView) tabsContainer.getChildAt(i).findViewById(R.id.category_text);
            category_text.setTextColor(i == currentPosition ? highlightColor : textColor);
        }
    }

    /** 把第 position 个标签（加上翻页偏移）滚动到中间 */
    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || position >= tabCount) {
            return;
        }
        View tab = tabsContainer.getChildAt(position);
        int newScrollX = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        if (newScrollX < 0) {
            newScrollX = 0;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        // 指示条：当前标签与下一个标签之间按翻页偏移插值
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab != null) {
            float left = currentTab.getLeft();
            float right = currentTab.getRight();
            if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
                View nextTab = tabsContainer.getChildAt(currentPosition + 1);
                left = left + (nextTab.getLeft() - left) * currentPositionOffset;
                right = right + (nextTab.getRight() - right) * currentPositionOffset;
            }
            indicatorRect.set((int) left + getPaddingLeft(), getPaddingTop(),
                    (int) right + getPaddingLeft(), getHeight() - getPaddingBottom());
            indicator.setBounds(indicatorRect);
            indicator.draw(canvas);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (tabCount == 0) {
            return;
        }
        // 还能向左/向右滚动时在标签上方画出边缘的阴影
        int height = getHeight();
        if (getScrollX() > 0) {
            leftEdge.setBounds(getScrollX(), 0, getScrollX() + leftEdge.getIntrinsicWidth(), height);
            leftEdge.draw(canvas);
        }
        if (getScrollX() + getWidth() < tabsContainer.getWidth()) {
            int right = getScrollX() + getWidth();
            rightEdge.setBounds(right - rightEdge.getIntrinsicWidth(), 0, right, height);
            rightEdge.draw(canvas);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            currentPositionOffset = 0f;
            updateTabStyles();
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }
    }
}
