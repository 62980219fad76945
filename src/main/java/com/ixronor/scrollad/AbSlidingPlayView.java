package com.ixronor.scrollad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.PririVo.R;

import java.util.ArrayList;

/**
 * 广告轮播：ViewPager 显示加入的各个页面，底部圆点指示当前页，
 * {@link #startPlay()} 后每隔几秒自动翻页（到最后一页后反向翻回）。
 */
public class AbSlidingPlayView extends LinearLayout {

    /** 自动翻页的间隔（毫秒） */
    private static final int SLEEP_TIME = 5000;
    private static final int MSG_PLAY = 0;

    private ViewPager mViewPager;
    private LinearLayout mNavLayout;
    private final ArrayList<View> mListViews = new ArrayList<View>();
    private SlidingPagerAdapter mPagerAdapter;
    private AbOnItemClickListener mOnItemClickListener;
    private int navHorizontalGravity = Gravity.RIGHT;
    /** 自动翻页方向：1 向后，-1 向前 */
    private int playingDirection = 1;
    private boolean play = false;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PLAY && play) {
                int count = mListViews.size();
                if (count > 1) {
                    int i = mViewPager.getCurrentItem();
                    if (playingDirection > 0 && i >= count - 1) {
                        playingDirection = -1;
                    } else if (playingDirection < 0 && i <= 0) {
                        playingDirection = 1;
                    }
                    mViewPager.setCurrentItem(i + playingDirection, true);
                }
                sendEmptyMessageDelayed(MSG_PLAY, SLEEP_TIME);
            }
        }
    };

    public AbSlidingPlayView(Context context) {
        super(context);
        initView(context);
    }

    public AbSlidingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        mViewPager = new ViewPager(context);
        mViewPager.setId(1985);
        mPagerAdapter = new SlidingPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateNav();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        relativeLayout.addView(mViewPager, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mNavLayout = new LinearLayout(context);
        mNavLayout.setOrientation(LinearLayout.HORIZONTAL);
        mNavLayout.setPadding(15, 5, 15, 5);
        mNavLayout.setGravity(navHorizontalGravity | Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams navParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        navParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        relativeLayout.addView(mNavLayout, navParams);

        super.addView(relativeLayout, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 加入一页，点击它时回调 {@link AbOnItemClickListener#onClick(int)}
     */
    @Override
    public void addView(View view) {
        mListViews.add(view);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(mViewPager.getCurrentItem());
                }
            }
        });
        mPagerAdapter.notifyDataSetChanged();
        createNav();
    }

    /**
     * 清除所有页
     */
    @Override
    public void removeAllViews() {
        mListViews.clear();
        mPagerAdapter.notifyDataSetChanged();
        createNav();
    }

    /** 圆点导航的水平位置，如 Gravity.CENTER */
    public void setNavHorizontalGravity(int horizontalGravity) {
        navHorizontalGravity = horizontalGravity;
        mNavLayout.setGravity(navHorizontalGravity | Gravity.CENTER_VERTICAL);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setOnItemClickListener(AbOnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /** 开始自动翻页 */
    public void startPlay() {
        play = true;
        handler.removeMessages(MSG_PLAY);
        handler.sendEmptyMessageDelayed(MSG_PLAY, SLEEP_TIME);
    }

    /** 停止自动翻页 */
    public void stopPlay() {
        play = false;
        handler.removeMessages(MSG_PLAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(MSG_PLAY);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (play && !handler.hasMessages(MSG_PLAY)) {
            handler.sendEmptyMessageDelayed(MSG_PLAY, SLEEP_TIME);
        }
    }

    /** 按页数重建圆点 */
    private void createNav() {
        mNavLayout.removeAllViews();
        int count = mListViews.size();
        mNavLayout.setVisibility(count > 1 ? View.VISIBLE : View.INVISIBLE);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 5, 0);
            mNavLayout.addView(dot, params);
        }
        updateNav();
    }

    private void updateNav() {
        int current = mViewPager.getCurrentItem();
        for (int i = 0; i < mNavLayout.getChildCount(); i++) {
            ((ImageView) mNavLayout.getChildAt(i)).setImageResource(
                    i == current ? R.drawable.dot_selected : R.drawable.dot_none);
        }
    }

    private class SlidingPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mListViews.get(position);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            int index = mListViews.indexOf(object);
            return index < 0 ? POSITION_NONE : index;
        }
    }

    /**
     * 页面点击
     */
    public interface AbOnItemClickListener {
        void onClick(int position);
    }
}
