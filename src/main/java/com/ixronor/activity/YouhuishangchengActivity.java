/*
 * Shows a shopping home screen that combines an ad banner and a scrolling text line, both read
 * from local databases, with a category grid and a paged goods list fetched over HTTP. onCreate
 * binds the views, sends the first list request and starts a background thread that reads the two
 * databases. Results reach the UI only through mHandler: message 0 rebuilds the banner, 2 sets the
 * scrolling text and 3 merges a parsed list response. Pull down reloads page 1 and pull up asks
 * for the next page, while list_request lets late replies to superseded page-1 loads be dropped.
 * Taps open other activities, passing url and method extras.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.CommdityAdapter;
import com.ixronor.adapter.HorizontalListViewAdapter;
import com.ixronor.bean.CommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.db.AdvertBaseHelper;
import com.ixronor.db.DatabaseHelper;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.AutoScrollTextView;
import com.ixronor.ui.HorizontalListView;
import com.ixronor.ui.MyListView;
import com.ixronor.utils.MD5;

import java.io.ByteArrayOutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YouhuishangchengActivity extends Activity implements AbSlidingPlayView.AbOnItemClickListener, View.OnClickListener {

    /**
     * Path appended to CommonValues.BASEURL for the goods-list request.
     */
    public static String JDHOMAPAGE = "api/v2/index";
    private LinearLayout mAdandModelLL;
    private LinearLayout mYhsc_search_ll;
    private ImageView mYhsc_order_iv;
    private RelativeLayout mDialer_ad_rl;
    private TextView mYhsc_scroll_text_tv;
    private AutoScrollTextView mAutoScrollTv;
    private AbSlidingPlayView mAutoScrollBanner;
    private GridView mCategoryGv;
    private PullToRefreshScrollView selectScroll;
    private MyListView mYouhui_commodity_lv;
    private ImageView ad_iv;
    private Bitmap bitmap;
    private CommdityAdapter commdityAdapter;
    //ProgressBar显示
    private LinearLayout progressLl;
    private RelativeLayout discount_jd;
    private RelativeLayout discount_qiang_gou;
    private RelativeLayout discount_ju;
    private RelativeLayout discount_dong_qiang;
    private HorizontalListView mHorLv;
    private List<String> urlList;
    /**
     * Decoded banner images in cursor order; only rows whose blob is non-null add an entry here.
     */
    private ArrayList<Bitmap> mAdertBitmaps = new ArrayList<Bitmap>();
    /**
     * Maps a cursor row index to its non-empty link, filled only for rows that also had an image.
     */
    private HashMap<Integer, String> mBitmapLinkMap = new HashMap<Integer, String>();
    /**
     * Set, together with mLinkUrl, only when row 0 has both an image and a non-empty link.
     */
    private boolean mHashmapmark = false;
    private String mLinkUrl = "";
    private ArrayList<View> mImagePageViews = null;
    private int pageIndex = 0;
    private ImageView[] mImageCircleViews = null;
    private ViewGroup mImageCircleView = null;
    private String version = "1.0";
    /**
     * Page last asked for; pull up increments it before the request and failures decrement it
     * again.
     */
    int current_page = 1;
    int last_page = 0;
    int list_request = 0;//从第一页重新加载列表的次数，之前列表的请求返回后丢弃
    private String rolltxt;
    /**
     * One link per advert row, "" where the row had none, indexed by the banner position given to
     * onClick(int).
     */
    private ArrayList<String> ad_list = new ArrayList<String>();
    private boolean isRefreshComplete = true;
    /**
     * Backing list shared with commdityAdapter; replies append to it and only pull down clears it.
     */
    private ArrayList<CommdityBean.GoodData> goodsData = new ArrayList<CommdityBean.GoodData>();
    /**
     * Started once from initData so both database reads run off the main thread; each read reports
     * back by posting to mHandler, never by touching views.
     */
    Thread queryRollText = new Thread(new Runnable() {

        @Override
        public void run() {
            getAdert();
            getRollText();
        }
    });
    /**
     * Categories from the latest list reply; the grid click reads model.get(position), so it must
     * match the adapter built from it.
     */
    private List<CommdityBean.Data.Model> model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youhuishangcheng_special);
        initView();
        initData();
        initListener();
    }

    /**
     * Reads the type-9 message row, re-reading up to ten times one second apart until its text is
     * non-empty, then posts message 2. version and rolltxt take the first row's values, and if the
     * cursor is null or empty, no message is posted.
     */
    private void getRollText() {
        DatabaseHelper db = new DatabaseHelper(this, "msg_db", null, 1);
        int type = 9;
        Cursor c = db.getCursor(type);
        // Reset first so the message-2 handler never sees null from an earlier call.
        rolltxt = "";
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < 10; i++) {
                c.moveToFirst();
                version = c.getString(c.getColumnIndex("version"));
                rolltxt = c.getString(c.getColumnIndex("string"));
                try {
                    Thread.currentThread().sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (rolltxt != null && !rolltxt.equals("")) {
                    break;
                }

            }
            c.close();
            db.close();
            mHandler.sendEmptyMessage(2);
        } else {
            if (c != null) c.close();
            db.close();
        }
    }

    /**
     * Loads every type-7 advert row into ad_list, mAdertBitmaps and mBitmapLinkMap, then posts
     * message 0 so the banner is built on the main thread. With zero rows nothing is posted and
     * the banner keeps its layout default.
     */
    private void getAdert() {
        AdvertBaseHelper db = new AdvertBaseHelper(this, "advert_db", null,
                8);
        int type = 7;
        Cursor c = db.queryByType(type);
        if (c.getCount() > 0) {
            c.moveToFirst();
            // Row counter used as the key in mBitmapLinkMap, so keys match cursor rows, not image
            // positions.
            int i = 0;
            do {
                byte[] bitmap = c.getBlob(c.getColumnIndex("bitmap"));
                String bitmap_link = c.getString(c.getColumnIndex("bitmap_link"));
                if (bitmap_link != null) {
                    ad_list.add(bitmap_link);
                } else {
                    ad_list.add("");
                }

                if (bitmap != null) {
                    Bitmap ad_bit = BitmapFactory.decodeByteArray(bitmap, 0,
                            bitmap.length);
                    mAdertBitmaps.add(ad_bit);
                    if (bitmap_link != null && bitmap_link.length() > 0) {
                        mBitmapLinkMap.put(i, bitmap_link);
                        if (i == 0) {
                            mHashmapmark = true;
                            mLinkUrl = bitmap_link;
                        }
                    }
                }
                i++;
            } while (c.moveToNext());
            c.close();
            db.close();
            mHandler.sendEmptyMessage(0);
        }
        System.out.println("Test Point");
    }

    /**
     * Runs on the main thread from message 0. With images it hides the static ad_iv, replaces the
     * banner pages and restarts autoplay; with none it just empties the banner.
     */
    private void setAdScroll() {
        mAutoScrollBanner.stopPlay();
        if (mAdertBitmaps != null && mAdertBitmaps.size() > 0) {
            ad_iv.setVisibility(View.GONE);
            // Largest multiple of the image count not above 1073741823, so the start index is 0
            // modulo the count; e.g. 4 images give 1073741823 % 4 = 3 and an index of 1073741820.
            mAutoScrollBanner.getViewPager().setCurrentItem(
                    1073741823 - (1073741823 % mAdertBitmaps.size()));
            mAutoScrollBanner.removeAllViews();
            for (int i = 0; i < mAdertBitmaps.size(); i++) {
                Bitmap bitmap = mAdertBitmaps.get(i);
                // Each bitmap is re-encoded as PNG at quality 100 so Glide can load it from a byte
                // array into the page's ImageView.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bytes = baos.toByteArray();
                ImageView img = new ImageView(this);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(getApplicationContext()).load(bytes).into(img);
                mAutoScrollBanner.addView(img);

            }
            mAutoScrollBanner.startPlay();
        } else {
            mAutoScrollBanner.removeAllViews();
        }
    }

    private void initListener() {
        mAutoScrollBanner.setOnItemClickListener(this);
        discount_jd.setOnClickListener(this);
        discount_qiang_gou.setOnClickListener(this);
        discount_ju.setOnClickListener(this);
        discount_dong_qiang.setOnClickListener(this);
        mYouhui_commodity_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(YouhuishangchengActivity.this, SpecialCommdityDetailActivity.class);
                // The adapter item is the goods entry for the tapped row; a null item opens
                // nothing.
                CommdityBean.GoodData item = (CommdityBean.GoodData) commdityAdapter.getItem(position);
                if (item != null) {
                    intent.putExtra("id", item.getId());
                    intent.putExtra("url", item.getUrl());
                    intent.putExtra("item_type", item.getItem_type());
                    startActivity(intent);
                }
            }
        });
        mCategoryGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            private CommdityBean.Data.Model category;

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent category_intent = new Intent(YouhuishangchengActivity.this, SpecialCommdityCategoryActivity.class);
                category = model.get(position);
                category_intent.putExtra("url", category.getUrl());
                category_intent.putExtra("method", category.getMethod());
                // Checks run in order, so a url holding both "hot" and "price" gets type 1; a url
                // with none of the three words sends no type extra.
                if (category.getUrl().contains("hot")) {
                    category_intent.putExtra("type", 1);
                } else if (category.getUrl().contains("price")) {
                    category_intent.putExtra("type", 2);
                } else if (category.getUrl().contains("news")) {
                    category_intent.putExtra("type", 3);
                }
                startActivity(category_intent);

            }

        });
        selectScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Cleared before the request, so the list stays empty until page 1 comes back;
                // because the page is "1", the request also bumps list_request and earlier page-1
                // replies are ignored.
                goodsData.clear();
                current_page = 1;
                getCommdityList("", String.valueOf(current_page));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Raised before the request; onError or a failed merge in message 3 steps it back
                // so the next pull up asks again.
                current_page++;
                getCommdityList("", String.valueOf(current_page));
            }
        });
    }

    private void initData() {
        // Empty cate_id and page; since the page is not "1" this first request shares list_request
        // value 0 rather than taking a new number.
        getCommdityList("", "");
        queryRollText.start();
    }

    private void getCommdityList(String cate_id, String page) {
        // Only page "1" starts a new generation; later pages keep the current one, so a pull down
        // makes replies to pages loaded before it stale as well.
        final int request = page.equals("1") ? ++list_request : list_request;
        try {
            // Unix time in seconds, sent as a parameter and also mixed into the token.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Token is the MD5 of "agent_id=<id>&cate_id=<cate>&page=<page>" followed by the time
            // and CommonValues.iKey; e.g. page "2" with empty cate_id hashes
            // "agent_id=<id>&cate_id=&page=2<time><key>".
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&cate_id=" + cate_id + "&page=" + page + time + CommonValues.iKey);
            OkGo.<String>get(CommonValues.BASEURL + JDHOMAPAGE).tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("cate_id", cate_id)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("page", page)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // Drops replies from a superseded generation; a body that fails to
                            // parse is swallowed and posts nothing.
                            if (request != list_request) return;
                            try {
                                String s = response.body();
                                Gson gson = new Gson();
                                CommdityBean o = gson.fromJson(s, CommdityBean.class);
                                // Parsed bean goes to message 3 so the shared list and adapters
                                // are changed on the handler's thread.
                                mHandler.obtainMessage(3, o).sendToTarget();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            if (request != list_request) return;
                            // Undoes the page increment made before the request, then stops the
                            // refresh spinner and hides the progress bar.
                            current_page--;
                            selectScroll.onRefreshComplete();
                            progressLl.setVisibility(View.GONE);
                            Toast.makeText(YouhuishangchengActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        ad_iv = (ImageView) findViewById(R.id.ad_iv);
        mAutoScrollTv = (AutoScrollTextView) findViewById(R.id.yhsc_auto_scroll_tv);
        mAutoScrollTv.init(getWindowManager());
        mAutoScrollBanner = (AbSlidingPlayView) findViewById(R.id.scroll_ad_playview);
        mAutoScrollBanner.setNavHorizontalGravity(Gravity.CENTER);
        progressLl = (LinearLayout) findViewById(R.id.commdity_progress_bar_ll);
        mAdandModelLL = (LinearLayout) findViewById(R.id.youhui_ad_model_ll);
        mCategoryGv = (GridView) findViewById(R.id.youhui_category_gv);
        selectScroll = (PullToRefreshScrollView) findViewById(R.id.select_scroll);
        // BOTH enables pull down and pull up, which call the two methods of the OnRefreshListener2
        // set in initListener.
        selectScroll.setMode(PullToRefreshBase.Mode.BOTH);
        mYhsc_search_ll = (LinearLayout) findViewById(R.id.yhsc_search_ll);
        mYhsc_search_ll.setOnClickListener(this);
        mYhsc_order_iv = (ImageView) findViewById(R.id.yhsc_order_iv);
        mYhsc_order_iv.setOnClickListener(this);
        mDialer_ad_rl = (RelativeLayout) findViewById(R.id.dialer_ad_rl);
        mYouhui_commodity_lv = (MyListView) findViewById(R.id.youhui_commodity_lv);
        // The adapter gets goodsData itself, which message 3 appends to and hands back through
        // setList.
        commdityAdapter = new CommdityAdapter(this, goodsData);
        mYouhui_commodity_lv.setAdapter(commdityAdapter);
        discount_jd = (RelativeLayout) findViewById(R.id.discount_jd);
        discount_qiang_gou = (RelativeLayout) findViewById(R.id.discount_qiang_gou);
        discount_ju = (RelativeLayout) findViewById(R.id.discount_ju);
        discount_dong_qiang = (RelativeLayout) findViewById(R.id.discount_dong_qiang);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.yhsc_search_ll) {
            Intent intent = new Intent(this, CommditySearchHistoryActivity.class);

            startActivity(intent);
        } else if (id == R.id.yhsc_order_iv) {
            Intent orderIntent = new Intent(this, OrderHistoryActivity.class);
            startActivity(orderIntent);
        } else if (id == R.id.discount_jd) {
            Intent jingdongIntent = new Intent(this, SpecialCommdityCategoryActivity.class);
            // The fixed shortcuts send the same url and method extras the category grid sends, but
            // no type extra.
            jingdongIntent.putExtra("url", "api/v2/siftgoods");
            jingdongIntent.putExtra("method", "get");
            startActivity(jingdongIntent);
        } else if (id == R.id.discount_qiang_gou) {
            Intent qiangguoIntent = new Intent(this, SpecialCommdityCategoryActivity.class);
            qiangguoIntent.putExtra("url", "api/v2/tqg/");
            qiangguoIntent.putExtra("method", "get");
            startActivity(qiangguoIntent);
        } else if (id == R.id.discount_ju) {
            Intent category_intent = new Intent(YouhuishangchengActivity.this, SpecialCommdityCategoryActivity.class);
            category_intent.putExtra("url", "api/v2/jhs/");
            category_intent.putExtra("method", "get");
            startActivity(category_intent);
        } else if (id == R.id.discount_dong_qiang) {
            Intent dong_intent = new Intent(this, DDQActivity.class);
            startActivity(dong_intent);
        }
    }

    @Override
    public void onClick(int position) {
        try {
            String link = ad_list.get(position);
            if (!link.equals("")) {
                Intent intent = new Intent(this, BrowserActivity.class);
                intent.putExtra("url", link);
                startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("测试", e.getMessage());
        }

    }

    /**
     * Created with the activity, so it handles messages on that thread's looper, the main thread,
     * where view updates are allowed.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setAdScroll();
                    break;
                case 2:
                    // rolltxt may be empty after all ten reads; the text view is then left
                    // unchanged.
                    if (rolltxt.length() > 0) {
                        mAutoScrollTv.setText(rolltxt);
                        mAutoScrollTv.init(getWindowManager());
                    }

                    break;
                case 3:
                    try {
                        CommdityBean o = (CommdityBean) msg.obj;
                        // Appends rather than replaces, so page data builds up until a pull down
                        // clears goodsData.
                        goodsData.addAll(o.getData().getGoods().getData());
                        // Grid adapter and model are replaced on every reply, including later
                        // pages, keeping model aligned with the grid's positions.
                        model = o.getData().getModel();
                        HorizontalListViewAdapter horizontalListViewAdapter = new HorizontalListViewAdapter(YouhuishangchengActivity.this, model);
                        mCategoryGv.setAdapter(horizontalListViewAdapter);
                        commdityAdapter.setList(goodsData);
                        selectScroll.onRefreshComplete();
                        progressLl.setVisibility(View.GONE);
                    } catch (Exception e) {
                        current_page--;
                        selectScroll.onRefreshComplete();
                        progressLl.setVisibility(View.GONE);
                    }
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run, which does nothing
            // for a plain Handler.
            return false;
        }

    });
}
