/*
 * Builds a shop screen from three sources: a paged goods list fetched by a signed HTTP GET, advert
 * images read from a local advert database, and a rolling text read from a message database on a
 * worker thread. Each source posts its result to mHandler, which applies it on the main thread:
 * what 0 builds the advert pager and banner, 2 sets the rolling text, 3 appends goods, refreshes
 * the category grid and updates paging state. current_page, last_page and isRefreshComplete are
 * shared by the pull-to-refresh listener, the scroll listener and handler case 3, and together
 * decide when the next page may be requested.
 */
package com.ixronor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.PririVo.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.CommdityAdapter;
import com.ixronor.adapter.HorizontalListViewAdapter;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.CommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.db.AdvertBaseHelper;
import com.ixronor.db.DatabaseHelper;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.AutoScrollTextView;
import com.ixronor.ui.HorizontalListView;
import com.ixronor.ui.MyListView;
import com.ixronor.utils.MD5;
import com.ixronor.utils.MarqueeTextView;
import com.ixronor.utils.SlideImageLayout;

import java.io.ByteArrayOutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class V1YouhuishangchengActivity extends Activity implements View.OnClickListener {

    private LinearLayout mYhsc_search_ll;
    private ImageView mYhsc_order_iv;
    private TextView mYhsc_scroll_text_tv;
    private AutoScrollTextView mAutoScrollTv;
    private AbSlidingPlayView mAutoScrollBanner;
    private RelativeLayout mDialer_ad_rl;
    private HorizontalListView mHorLv;
    private MyListView mYouhui_commodity_lv;
    private ViewPager mViewPager;
    private AbSlidingPlayView mYhsc_ad_abs;
    private LinearLayout mAdandModelLL;
    private LinearLayout progressLl;
    private ImageView mAdIv;
    /**
     * Decoded advert images in cursor order; rows whose blob is null are skipped, so a position
     * here can differ from the cursor row index.
     */
    private ArrayList<Bitmap> mAdertBitmaps = new ArrayList<Bitmap>();
    /**
     * Keyed by cursor row index, counting rows without an image too, and only filled for non-empty
     * links; onPageSelected looks it up by pager position.
     */
    private HashMap<Integer,String> mBitmapLinkMap=new HashMap<>();
    private SlideImageLayout mSlideImageLayout;
    /**
     * Set when the first cursor row has both an image and a link; instantiateItem consumes it once
     * to hand that link to the slide layout before any page-selected event fires.
     */
    private boolean mHashmapmark=false;
    private String mLinkUrl="";
    private ArrayList<View>mImagePageViews=null;
    private int pageIndex = 0;
    private ImageView[]mImageCircleViews=null;
    private ViewGroup mImageCircleView=null;
    /**
     * Category entries from the latest response; stays null until the first response arrives, and
     * the grid click handler indexes it by position.
     */
    private List<CommdityBean.Data.Model> model;
    private MarqueeTextView mtvDisplayRolltxt;
    private String rolltxt;
    private String version="1.0";
    private GridView youhui_category_gv;
    private CommdityAdapter commdityAdapter;
    private PullToRefreshScrollView selectScroll;
    /**
     * Both come from the server response; pull-down resets current_page to 1, and the scroll
     * listener only requests current_page+1 while it does not exceed last_page.
     */
    int current_page=0;
    int last_page=0;
    private ArrayList<CommdityBean.GoodData> goodsData = new ArrayList<>();
    private AdverModel adverModel;
    /**
     * One entry per cursor row, with "" standing in for a null link, so its size matches the row
     * count rather than the image count.
     */
    private ArrayList<String> ad_list = new ArrayList<>();
    /**
     * False while a scroll-triggered page load is in flight so repeated scroll events do not start
     * overlapping requests; handler case 3 and completeRefresh set it back to true.
     */
    private boolean isRefreshComplete=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v1youhuishangcheng);
        // Results from initData reach the views only through mHandler, whose messages are queued
        // on the main looper and so handled after onCreate returns and initView has found every
        // view.
        initData();
        initView();
        initEvent();
    }

    /**
     * Started once from initData; a Thread object cannot be started a second time, so re-running
     * this query needs a new Thread.
     */
    Thread queryRollText = new Thread(new Runnable() {
        @Override
        public void run() {
            getRollText();
        }
    });

    /**
     * Runs on queryRollText, so the one-second sleeps do not block the UI. Reads the type 9 row up
     * to 10 times, stopping as soon as its text is non-empty, then posts what 2; with no rows
     * nothing is posted and rolltxt stays "".
     */
    private void getRollText(){
        int type=9;
        DatabaseHelper dbHelper = new DatabaseHelper(this,"msg_db", null, 1);
        Cursor cur = dbHelper.getCursor(type);
        rolltxt="";
        if(cur!=null&&cur.getCount()>0){
            for(int i=0;i<10;i++){

                // Moves back to the first row on every pass, so each retry re-reads that same row.
                cur.moveToFirst();
                version = cur.getString(cur.getColumnIndex("version"));
                rolltxt = cur.getString(cur.getColumnIndex("string"));
                try{
                    Thread.currentThread().sleep(1000);
                } catch (InterruptedException e){
                    e.printStackTrace();
                }
                if (!(rolltxt == null || rolltxt.equals(""))){
                    break;
                }
            }
            cur.close();
            dbHelper.close();
            mHandler.sendEmptyMessage(2);
        }else{
            if(cur!=null){
                cur.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Runs on the calling thread during initData. For each type 7 row it records the link and
     * decodes the image. Example: rows (image, link A), (no image, link B), (image, link C) give
     * two bitmaps, links map {0:A, 2:C} and ad_list [A, B, C]. Posts what 0 only when the cursor
     * has rows.
     */
    private void getAdert(){
        AdvertBaseHelper advertHelper = new AdvertBaseHelper(this,"advert_db",null,8);
        Cursor adertCursor = advertHelper.queryByType(7);
        if(adertCursor.getCount()>0){
            adertCursor.moveToFirst();
            int index=0;
            do{
                byte[] bitmapbyte = adertCursor.getBlob(adertCursor.getColumnIndex("bitmap"));
                String link = adertCursor.getString(adertCursor.getColumnIndex("bitmap_link"));
                ad_list.add(link==null?"":link);
                if(bitmapbyte!=null){
                    Bitmap bmpout = BitmapFactory.decodeByteArray(bitmapbyte, 0, bitmapbyte.length);
                    mAdertBitmaps.add(bmpout);
                    if(link != null && link.length() > 0){
                        mBitmapLinkMap.put(index, link);
                        if(index==0){
                            mHashmapmark=true;
                            mLinkUrl=link;
                        }
                    }
                }
                index++;
            }while(adertCursor.moveToNext());
            adertCursor.close();
            advertHelper.close();
            mHandler.sendEmptyMessage(0);
        }
        System.out.println("Test Point");
    }

    private void initAdetViews(){
        // The static placeholder image is hidden once real adverts exist.
        mAdIv.setVisibility(View.GONE);
        mImagePageViews=new ArrayList<View>();
        mSlideImageLayout=new SlideImageLayout(this);
        mViewPager.setCurrentItem(mAdertBitmaps.size());
        mSlideImageLayout.setCircleImageLayout(mAdertBitmaps.size());
        mImageCircleViews = new ImageView[mAdertBitmaps.size()];
        mImageCircleView = (ViewGroup)findViewById(R.id.home_circle_images);
        mImageCircleView.removeAllViews();

        // Builds one pager page and one indicator dot per bitmap, so the pager, dots and banner
        // all share the same count.
        for(int index = 0; index< mAdertBitmaps.size(); index++){
            mImagePageViews.add(mSlideImageLayout.getSlideImageLayout(mAdertBitmaps.get(
                    index)));
            mImageCircleViews[index] = mSlideImageLayout.getCircleImageLayout(index);
            mImageCircleView.addView(mSlideImageLayout.getLinearLayout(
                    mImageCircleViews[index], 10, 10));
        }

        mViewPager.setAdapter(new SlideImageAdapter());
        setAdScrollOrHide();
    }

    /**
     * Restarts the auto-scrolling banner from the bitmaps, or hides it when there are none. The
     * start item is Integer.MAX_VALUE/2 rounded down to a multiple of the image count, so it shows
     * image 0 with room to scroll both ways; with 2 images, 1073741823 % 2 = 1 gives item
     * 1073741822.
     */
    private void setAdScrollOrHide() {
        mAutoScrollBanner.stopPlay();
        if(mAdertBitmaps != null && mAdertBitmaps.size() > 0){
            mAutoScrollBanner.getViewPager()
                    .setCurrentItem((Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % mAdertBitmaps.size()));
            mAutoScrollBanner.removeAllViews();

            for(int i = 0; i < mAdertBitmaps.size(); i++){
                Bitmap bmp = mAdertBitmaps.get(i);
                // Each bitmap is re-encoded as lossless PNG bytes so Glide can load it from a byte
                // array into the banner page.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bytes = baos.toByteArray();
                ImageView imgTmp = new ImageView(this);
                imgTmp.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(getApplicationContext())
                        .load(bytes)
                        .into(imgTmp);
                mAutoScrollBanner.addView(imgTmp);
            }
            mAutoScrollBanner.startPlay();
        }else{
            mAutoScrollBanner.setVisibility(View.GONE);
            mAutoScrollBanner.removeAllViews();
        }
    }

    /**
     * Same as setAdScrollOrHide except that with no images the banner is emptied but its
     * visibility is left unchanged.
     */
    private void setAdScroll() {
        mAutoScrollBanner.stopPlay();
        if(mAdertBitmaps != null && mAdertBitmaps.size() > 0){
            mAutoScrollBanner.getViewPager().setCurrentItem((Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % mAdertBitmaps.size()));
            mAutoScrollBanner.removeAllViews();

            for(int i = 0; i < mAdertBitmaps.size(); i++){
                Bitmap bmp = mAdertBitmaps.get(i);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bytes = baos.toByteArray();
                ImageView imgTmp = new ImageView(this);
                imgTmp.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(getApplicationContext())
                        .load(bytes)
                        .into(imgTmp);
                mAutoScrollBanner.addView(imgTmp);
            }
            mAutoScrollBanner.startPlay();
        }else{
            mAutoScrollBanner.removeAllViews();
        }
    }

    private void initEvent() {
        mYouhui_commodity_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(V1YouhuishangchengActivity.this, V1CommdityDetailActivity.class);
                // The clicked row comes from the adapter, and a null item opens nothing; otherwise
                // the detail screen receives the item id and url.
                CommdityBean.GoodData goodData = (CommdityBean.GoodData) commdityAdapter.getItem(position);
                if (goodData != null) {
                    intent.putExtra("id", goodData.getId());
                    intent.putExtra("url", goodData.getUrl());
                    startActivity(intent);
                }
            }
        });

        youhui_category_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(V1YouhuishangchengActivity.this,V1CommdityCategoryActivity.class);
                // The type extra is picked by the first substring found in the url, checked in the
                // order "hot" 1, "price" 2, "news" 3; a url with none of these gets no type extra.
                CommdityBean.Data.Model category = model.get(position);
                String method = category.getMethod();
                String url = category.getUrl();

                intent.putExtra("url", url);
                intent.putExtra("method", method);

                if (url.contains("hot")) {
                    intent.putExtra("type", 1);
                } else if (url.contains("price")) {
                    intent.putExtra("type", 2);
                } else if (url.contains("news")) {
                    intent.putExtra("type", 3);
                }
                startActivity(intent);
            }
        });

        selectScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            int loadCount = 2;
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down clears the list first so that handler case 3, which appends,
                // effectively replaces the content with page 1.
                goodsData.clear();
                current_page = 1;
                getCommdityList("",current_page+"");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up advances the page before requesting it; handler case 3 then overwrites
                // current_page with the value the server reports.
                current_page++;
                getCommdityList("",current_page+"");
            }
        });

        selectScroll.setOnMyScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int y) {
                int listviewHeight = mYouhui_commodity_lv.getHeight();
                int scrollviewHeight = selectScroll.getHeight();
                int adAndModelLayoutHeight = mAdandModelLL.getHeight();
                // near the bottom of the list: load the next page if there is one
                if(y >= listviewHeight + adAndModelLayoutHeight - scrollviewHeight - 50){
                    if(isRefreshComplete) {
                        if (current_page+1<=last_page) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getCommdityList("",(current_page+1)+"");
                                }
                            }).start();
                            // The spinner shows and isRefreshComplete drops to false until handler
                            // case 3 or an error resets it, so further scrolling cannot queue
                            // another page.
                            progressLl.setVisibility(View.VISIBLE);
                            selectScroll.onRefreshComplete();
                            isRefreshComplete = false;
                        } else {
                            // On the last page the spinner is hidden and pulling from the end is
                            // enabled as well, so the user can still pull up manually.
                            progressLl.setVisibility(View.GONE);
                            selectScroll.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                    }else {
                        Log.v("simon","\ufffd\u01f7\ufffd\u02e2\ufffd\ufffd=" + isRefreshComplete);
                    }

                }

            }
        });
    }

    private void initData() {
        // Empty category and page strings are sent as-is for the first load; getAdert failures are
        // swallowed so the screen just shows no adverts.
        getCommdityList("","");
        try{
            getAdert();
        } catch (Exception e) {
        }
        queryRollText.start();
    }

    /**
     * Builds the token as the MD5 of "agent_id=…&cate_id=…&page=…" followed directly by the
     * seconds timestamp and CommonValues.iKey. Example: agent 5, empty category, page 2 signs
     * "agent_id=5&cate_id=&page=2" + timestamp + key. The same timestamp is sent as "time" so the
     * server can rebuild the string.
     */
    private void getCommdityList(String cate_id, String page) {

        try {
            String timestamp = Long.toString(System.currentTimeMillis()/1000);
            String agent_id = CommonValues.iAgentId;
            String sign = "agent_id="+agent_id+"&cate_id="+cate_id+"&page="+page+timestamp+CommonValues.iKey;
            String token = MD5.getMD5(sign);
            OkGo.<String>get(CommonValues.BASEURL+ "api/v1/index")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("cate_id", cate_id)
                    .params("agent_id", agent_id)
                    .params("page", page)
                    .params("time", timestamp)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try{
                                String responseStr = response.body();
                                Gson gson = new Gson();
                                CommdityBean commdityBean = gson.fromJson(responseStr, CommdityBean.class);
                                // A response that fails to parse is ignored and posts nothing; a
                                // parsed bean goes to handler case 3.
                                mHandler.obtainMessage(3,commdityBean).sendToTarget();
                            }catch (Exception e){
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String responseStr = response.body();
                            // A network error still resets the loading flag and spinner, so
                            // scrolling can trigger the request again.
                            completeRefresh();
                            Toast.makeText(V1YouhuishangchengActivity.this,R.string.network_problem,Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the state that the scroll listener checks and ends any pull-to-refresh animation.
     */
    private void completeRefresh() {
        isRefreshComplete=true;
        progressLl.setVisibility(View.GONE);
        selectScroll.onRefreshComplete();
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        mAdIv = (ImageView) findViewById(R.id.ad_iv);
        mAutoScrollTv = ((AutoScrollTextView) findViewById(R.id.yhsc_auto_scroll_tv));
        mAutoScrollTv.init(getWindowManager());
        mAutoScrollBanner = ((AbSlidingPlayView) findViewById(R.id.scroll_ad_playview));
        mAutoScrollBanner.setNavHorizontalGravity(Gravity.CENTER);
        progressLl = (LinearLayout) findViewById(R.id.commdity_progress_bar_ll);
        mAdandModelLL = (LinearLayout) findViewById(R.id.youhui_ad_model_ll);
        youhui_category_gv = (GridView) findViewById(R.id.youhui_category_gv);
        mtvDisplayRolltxt = (MarqueeTextView)findViewById(R.id.home_rolltext);
        selectScroll = (PullToRefreshScrollView) findViewById(R.id.select_scroll);
        // Only pull-down is allowed at first; the scroll listener switches to both directions once
        // the last page is reached.
        selectScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mYhsc_search_ll = ((LinearLayout) findViewById(R.id.yhsc_search_ll));
        mYhsc_search_ll.setOnClickListener(this);
        mYhsc_order_iv = ((ImageView) findViewById(R.id.yhsc_order_iv));
        mYhsc_order_iv.setOnClickListener(this);
        mDialer_ad_rl = ((RelativeLayout) findViewById(R.id.dialer_ad_rl));
        mViewPager = ((ViewPager) findViewById(R.id.home_ad));
        mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
        mViewPager.setFocusable(true);
        mViewPager.setFocusableInTouchMode(true);
        mViewPager.requestFocus();
        // The adapter is built on the goodsData instance that handler case 3 appends to and passes
        // back through setList.
        commdityAdapter = new CommdityAdapter(this,goodsData);
        mYouhui_commodity_lv = ((MyListView) findViewById(R.id.youhui_commodity_lv));
        mYouhui_commodity_lv.setAdapter(commdityAdapter);

    }

    /**
     * Opens search history or order history depending on which registered view was clicked.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.yhsc_search_ll) {
            Intent searchIntent = new Intent(this,V1CommditySearchHistoryActivity.class);
            startActivity(searchIntent);
        } else if (id == R.id.yhsc_order_iv) {
            Intent orderIntent = new Intent(this, V1OrderHistoryActivity.class);
            startActivity(orderIntent);
        }
    }

    /**
     * Serves the views built in initAdetViews, one page per advert bitmap.
     */
    private class SlideImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImagePageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            try{
                // The first page created hands the first row's link to the slide layout as page 0,
                // then clears the flag so this happens once.
                if(mHashmapmark){
                    String link = mLinkUrl;
                    mSlideImageLayout.setPageIndex(0);
                    mSlideImageLayout.setPageImageUrl(link);
                    mHashmapmark = false;
                }
                ((ViewPager)container).addView(mImagePageViews.get(position));
            }catch(Exception e){
            }

            return mImagePageViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position,
                                Object object) {
            // The bounds check skips removal when the page list is empty or shorter than the
            // position being destroyed.
            if(mImagePageViews.size() != 0 && position < mImagePageViews.size()){
                ((ViewPager)container).removeView(mImagePageViews.get(position));
            }
        }
    }

    private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float offset,int mOffsetPixels) {
        }

        /**
         * Records the page, passes its link to the slide layout (null when that index has no link)
         * and marks only the dot for this page as selected.
         */
        public void onPageSelected(int index) {
            pageIndex = index;
            mSlideImageLayout.setPageIndex(index);

            String link = mBitmapLinkMap.get(index);
            mSlideImageLayout.setPageImageUrl(link);
            for(int i=0;i<mImageCircleViews.length;i++){
                mImageCircleViews[index].setBackgroundResource(R.drawable.dot_selected);
                if(index!=i){
                    mImageCircleViews[i].setBackgroundResource(R.drawable.dot_none);
                }
            }
        }
    }

    /**
     * Created during field initialisation on the main thread, so it uses the main looper and every
     * case runs on the UI thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @SuppressLint("HandlerLeak")
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what){
                case 0:

                    initAdetViews();

                    break;
                case 1:
                    // Advances the pager by one page, wrapping from the last page back to 0.
                    if(mViewPager != null && mImagePageViews != null && mImageCircleViews.length !=0) {
                        if (mViewPager != null && mImagePageViews != null) {
                            if (mViewPager.getCurrentItem() == mImagePageViews.size() - 1) {
                                mViewPager.setCurrentItem(0);
                            } else {
                                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                            }
                        }
                    }

                    break;
                case 2:
                    // Empty or null text leaves the scrolling text unchanged; init is re-run after
                    // setText for the new text.
                    if(rolltxt != null && rolltxt.length()>0){

                        mAutoScrollTv.setText(rolltxt);
                        mAutoScrollTv.init(getWindowManager());

                    }
                    break;
                case 3:
                    CommdityBean bean = (CommdityBean) msg.obj;
                    // New goods are appended, and current_page and last_page are taken from the
                    // server rather than from the page requested.
                    goodsData.addAll(bean.getData().getGoods().getData());
                    current_page = bean.getData().getGoods().getCurrentPage();
                    last_page = bean.getData().getGoods().getLastPage();
                    isRefreshComplete = true;
                    model = ((CommdityBean) msg.obj).getData().getModel();
                    // The category grid gets a new adapter on every response, so model and the
                    // grid stay in step for the click handler.
                    HorizontalListViewAdapter horizontalListViewAdapter = new HorizontalListViewAdapter(V1YouhuishangchengActivity.this,model);
                    youhui_category_gv.setAdapter(horizontalListViewAdapter);
                    commdityAdapter.setList(goodsData);

                    selectScroll.onRefreshComplete();
                    progressLl.setVisibility(View.GONE);
                    break;

            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

}
