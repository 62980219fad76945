/*
 * Builds a discovery screen with a grid of buttons, each opening BrowserActivity at a fixed
 * address, above an image banner that pages by itself. onCreate finds the views and attaches the
 * pager adapter, then starts a one-second timer, then reads type-6 adverts from a local database.
 * getAdert fills mAdertBitmaps and mBitmapLinkMap and posts message 0 (show the banner and build
 * its pages) or 1 (hide it) to mHandler. Because of that, pages are built on the main thread. The
 * timer thread never touches views: about every six seconds it posts message 2, which advances the
 * pager and wraps to the first page. The page-change listener keeps the dot indicators and the
 * slide layout's page index and link in step with the selected page.
 */
package com.valrotec;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixronor.activity.BrowserActivity;
import com.valrotec.db.AdvertBaseHelper;
import com.valrotec.utils.ImageLoader;
import com.valrotec.utils.SlideImageLayout;
import com.quaretra.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 发现页
 *
 */
public class DisActivity extends Activity implements View.OnClickListener{
	
	private LinearLayout mBtnBianMin;
	private LinearLayout mBtnMeiTuan;
	private LinearLayout mBtnYingShi;
	private LinearLayout mBtnShiJie;
	private LinearLayout mBtnGouPiao;
	private LinearLayout mBtnYinYue;
	private LinearLayout mBtnMall;
	private LinearLayout mBtnNews;
	private LinearLayout mBtnYouXi;
	private LinearLayout mBtnBaiKe;
	
	private ViewPager mViewPager;
	private FrameLayout mAdLayout;
	private SlideImageAdapter mSliAdapter;
	private SlideImageLayout mSlideImageLayout;
	/**
	 * One-shot flag set by getAdert when the first cursor row has a link; the adapter consumes it
	 * on the next page instantiation and then clears it.
	 */
	private boolean mHashmapmark = false;
	/**
	 * Link of the first cursor row, handed to the slide layout for page 0 together with
	 * mHashmapmark.
	 */
	private	String mLinkUrl = "";
	private ViewGroup mImageCircleView = null;
	private ImageView[] mImageCircleViews = null;
	private ArrayList<View> mImagePageViews = new ArrayList<View>();// 主页滚动广告界面容器
	/**
	 * Holds one entry per row with a non-null blob, in cursor order; this order is the banner's
	 * page order.
	 */
	private ArrayList<Bitmap> mAdertBitmaps = new ArrayList<Bitmap>();
	/**
	 * Keys are cursor row positions, not positions in mAdertBitmaps; only rows with a non-empty
	 * link get an entry.
	 */
	private HashMap<Integer, String> mBitmapLinkMap = new HashMap<Integer, String>();

	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Counts timer ticks from 0 to 5; the tick that finds it at 5 resets it and posts a page
	 * advance.
	 */
	private int mAdertPlayDelay = 0;
	private int pageIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dis_layout);
		
		initView();
		// The timer may start before any pages exist; message 2 is ignored while the page list is
		// empty.
		startTimer();
		// Any exception from the database read is swallowed so onCreate still completes; in that
		// case neither show nor hide is posted and the banner keeps its layout visibility.
		try {
			getAdert();
		} catch (Exception e) {
		}
	}

	/**
	 * 启动滚动广告定时器
	 * Start the rolling advertising timer
	 */
	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			// Runs on the Timer's own thread, so it only counts and posts to mHandler. Example:
			// ticks at 0 s to 4 s raise the counter to 5, and the tick at 5 s posts message 2 and
			// resets it, so it repeats every six ticks.
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					if (mAdertPlayDelay < 5) {
						mAdertPlayDelay++;
					} else {
						mAdertPlayDelay = 0;
						mHandler.sendEmptyMessage(2);
					}
				}
			};
		}
		// Runs immediately, then every 1000 ms.
		if (mTimer != null && mTimerTask != null) {
			mTimer.schedule(mTimerTask, 0, 1000);
		}
	}

	/**
	 * Rebuilds the banner pages and dot indicators from mAdertBitmaps; it is reached only through
	 * handler message 0.
	 */
	private void initAdetViews() {
		if (mImagePageViews != null)
			mImagePageViews.clear();
		// The pager is told about the emptied list before refilling it, so it drops pages built
		// from an earlier load.
		mSliAdapter.notifyDataSetChanged(mImagePageViews);
		mSlideImageLayout = new SlideImageLayout(this);
		mViewPager.setCurrentItem(mAdertBitmaps.size());
		mSlideImageLayout.setCircleImageLayout(mAdertBitmaps.size());
		// One dot per bitmap, indexed like the pages, so onPageSelected can address a dot by page
		// index.
		mImageCircleViews = new ImageView[mAdertBitmaps.size()];
		mImageCircleView = (ViewGroup) findViewById(R.id.home_circle_images);
		// Clears dots from an earlier build so they are not duplicated.
		mImageCircleView.removeAllViews();
		for (int i = 0; i < mAdertBitmaps.size(); i++) {
			mImagePageViews.add(mSlideImageLayout.getSlideImageLayout(mAdertBitmaps.get(i)));
			mImageCircleViews[i] = mSlideImageLayout.getCircleImageLayout(i);
			mImageCircleView.addView(mSlideImageLayout.getLinearLayout(mImageCircleViews[i], 10, 10));
		}
		// Second notification makes getCount report the refilled list.
		mSliAdapter.notifyDataSetChanged(mImagePageViews);
	}
	
	//轮播广告消息处理
    private Handler mHandler = new Handler(){  
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case 0: // 启动轮播广告  
            	mAdLayout.setVisibility(View.VISIBLE);
                initAdetViews();  
                break;
            case 1: // 关闭轮播广告  
            	mAdLayout.setVisibility(View.GONE);
                break;
            case 2: // 轮播广告  
                // Nothing to advance until pages exist.
                if (mViewPager == null || mImagePageViews == null || (mImagePageViews.size() == 0)) {
					break;
				}
				// Wraps at the end; with 3 pages, index 2 goes to 0, and index 0 or 1 steps
				// forward by one.
				if (mViewPager.getCurrentItem() == mImagePageViews.size() - 1) {
					mViewPager.setCurrentItem(0);
				} else {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
				}
                break;
            }
        }
    };
    
    //广告设置  
    private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageSelected(int index) {
			pageIndex = index;
			mSlideImageLayout.setPageIndex(index);
			String mApplicationUrl = mBitmapLinkMap.get(index);
			mSlideImageLayout.setPageImageUrl(mApplicationUrl);
			// Leaves the selected index marked with dot_selected and every other dot with
			// dot_none.
			for (int i = 0; i < mImageCircleViews.length; i++) {
				mImageCircleViews[index].setBackgroundResource(R.drawable.dot_selected);
				if (index != i) {
					mImageCircleViews[i]
							.setBackgroundResource(R.drawable.dot_none);
				}
			}

		}

	}
    
    //停止滚动广告定时器  
    private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops tick messages from reaching the handler after the screen is gone.
		stopTimer();
	}
    
    //设置广告滚动切换  
    private class SlideImageAdapter extends PagerAdapter {
		/**
		 * Holds the activity's own page list object, replaced through notifyDataSetChanged(List).
		 */
		private List<View> lists;

		public SlideImageAdapter(List<View> lists) {
			this.lists = lists;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// On the first instantiation after a load with a linked first row, pushes that link
			// for page 0 and clears the flag. Exceptions from the flag step or from adding the
			// view are swallowed, and the view is still returned.
			try {
				if(mHashmapmark) {
					String mApplicationUrl = mLinkUrl;
					mSlideImageLayout.setPageIndex(0);
					mSlideImageLayout.setPageImageUrl(mApplicationUrl);
					mHashmapmark = false;
				}
				((ViewPager) container).addView(lists.get(position));
			} catch (Exception e) {
			}
			return lists.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// The list can be cleared before the pager destroys old pages, so out-of-range
			// positions are skipped.
			if (lists.size() != 0) {
				if (position < lists.size()) {
					((ViewPager) container).removeView(lists.get(position));
				}
			}
		}

		/**
		 * Swaps in the new list before the base notification so getCount reads it.
		 */
		public void notifyDataSetChanged(List<View> data) {
			this.lists = data;
			super.notifyDataSetChanged();
		}
	}
    
    //从数据库中，获取广告内容。
    private void getAdert() {
		// Opens the advert database at version 8 and reads rows of type 6; rows are visited by
		// position.
		AdvertBaseHelper mAdvertBaseHelper = new AdvertBaseHelper(this, "advert_db", null, 8);
		Cursor mDataCursor = mAdvertBaseHelper.queryByType(6);
		List<Bitmap> lstAdvertBitmap = new ArrayList<Bitmap>();
		HashMap<Integer, String> linkMaps = new HashMap<Integer, String>();
		if (mDataCursor.getCount() > 0) {
			for (int i = 0; i < mDataCursor.getCount(); i++) {
				mDataCursor.moveToPosition(i);
				byte[] byteBitmap = mDataCursor.getBlob(mDataCursor.getColumnIndex("bitmap"));
				String imgFileName  = mDataCursor.getString(mDataCursor.getColumnIndex("name"));
				String bitmapLink = mDataCursor.getString(mDataCursor.getColumnIndex("bitmap_link"));
				// Rows without a blob are skipped, so their position gets neither a page nor a
				// link.
				if (byteBitmap != null) {
					Bitmap bitmap = ImageLoader.loadBitmap(imgFileName, byteBitmap);
					lstAdvertBitmap.add(bitmap);
					if (bitmapLink != null && bitmapLink.length() > 0) {
						linkMaps.put(i, bitmapLink);
						if(i == 0) {
							mHashmapmark = true;
							mLinkUrl = bitmapLink;
						}
					}
				}
			}
		}
		// The cursor and helper are closed before the handler is posted.
		mDataCursor.close();
		mAdvertBaseHelper.close();
		
		// mAdertBitmaps keeps the same list object and is refilled in place, while the link map is
		// replaced by the new one.
		if (mAdertBitmaps != null) {
			mAdertBitmaps.clear();
		}
		if (mBitmapLinkMap != null) {
			mBitmapLinkMap.clear();
		}
		mAdertBitmaps.addAll(lstAdvertBitmap);
		mBitmapLinkMap = linkMaps;
		
		// With at least one bitmap the banner is shown and built; otherwise it is hidden.
		if (lstAdvertBitmap.size() > 0) {
			mHandler.sendEmptyMessage(0);
		} else {
			mHandler.sendEmptyMessage(1);
		}
	}
    
    //发现页控件初始化
    private void initView() {
    	mBtnBianMin = (LinearLayout)findViewById(R.id.btn_bianmin);
    	mBtnMeiTuan = (LinearLayout)findViewById(R.id.btn_meituan);
    	mBtnYingShi = (LinearLayout)findViewById(R.id.btn_yingshi);
    	mBtnShiJie = (LinearLayout)findViewById(R.id.btn_shijie);
    	mBtnGouPiao = (LinearLayout)findViewById(R.id.btn_goupiao);
    	mBtnYinYue = (LinearLayout)findViewById(R.id.btn_yinyue);
    	mBtnMall = (LinearLayout)findViewById(R.id.btn_mall);
    	mBtnNews = (LinearLayout)findViewById(R.id.btn_news);
    	mBtnYouXi = (LinearLayout)findViewById(R.id.btn_youxi);
    	mBtnBaiKe = (LinearLayout)findViewById(R.id.btn_baike);
    	
    	mBtnBianMin.setOnClickListener(this);
    	mBtnMeiTuan.setOnClickListener(this);
    	mBtnYingShi.setOnClickListener(this);
    	mBtnShiJie.setOnClickListener(this);
    	mBtnGouPiao.setOnClickListener(this);
    	mBtnYinYue.setOnClickListener(this);
    	mBtnMall.setOnClickListener(this);
    	mBtnNews.setOnClickListener(this);
    	mBtnYouXi.setOnClickListener(this);
    	mBtnBaiKe.setOnClickListener(this);
    	
    	// The adapter starts on the empty page list; pages arrive later through handler message 0.
    	mAdLayout = (FrameLayout) findViewById(R.id.home_oval);
		mViewPager = (ViewPager) findViewById(R.id.home_ad);
		mSliAdapter = new SlideImageAdapter(mImagePageViews);
		mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
		mViewPager.setAdapter(mSliAdapter);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bianmin:
			Intent bianMinIntent = new Intent(this, BrowserActivity.class);
			bianMinIntent.putExtra("url", "http://www.vsucai.cn/weixintools/index.html");
			startActivity(bianMinIntent);
			break;
		case R.id.btn_meituan:
			Intent meiTuanIntent = new Intent(this, BrowserActivity.class);
			meiTuanIntent.putExtra("url", "http://i.meituan.com/?city=foshan");
			startActivity(meiTuanIntent);
			break;
		case R.id.btn_yingshi:
			Intent yingShiIntent = new Intent(this, BrowserActivity.class);
			yingShiIntent.putExtra("url", "http://www.youku.com/");
			startActivity(yingShiIntent);
			break;
		case R.id.btn_shijie:
			Intent shiJieIntent = new Intent(this, BrowserActivity.class);
			shiJieIntent.putExtra("url", "http://www.qunar.com/?tab=hotel&ex_track=auto_4e0d874a");
			startActivity(shiJieIntent);
			break;
		case R.id.btn_goupiao:
			Intent gouPiaoIntent = new Intent(this, BrowserActivity.class);
			gouPiaoIntent.putExtra("url", "http://h5.m.taobao.com/app/movie/pages/index/index.html?from=uc");
			startActivity(gouPiaoIntent);
			break;
		case R.id.btn_yinyue:
			Intent yinYueIntent = new Intent(this, BrowserActivity.class);
			yinYueIntent.putExtra("url", "http://m.kugou.com/");
			startActivity(yinYueIntent);
			break;
		case R.id.btn_mall:
			Intent mallIntent = new Intent(this, BrowserActivity.class);
			mallIntent.putExtra("url", "https://www.taobao.com/");
			startActivity(mallIntent);
			break;
		case R.id.btn_news:
			Intent newsIntent = new Intent(this, BrowserActivity.class);
			newsIntent.putExtra("url", "http://www.163.com/");
			startActivity(newsIntent);
			break;
		case R.id.btn_youxi:
			Intent youXiIntent = new Intent(this, BrowserActivity.class);
			youXiIntent.putExtra("url", "http://h5wap.sinaapp.com/games/");
			startActivity(youXiIntent);
			break;
		case R.id.btn_baike:
			Intent baiKeIntent = new Intent(this, BrowserActivity.class);
			baiKeIntent.putExtra("url", "http://qiqu.uc.cn/?uc_param_str=frpfvedncpssntnwbiprmi#!/index/index");
			startActivity(baiKeIntent);
			break;
		}
	}
}
