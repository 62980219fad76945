/*
 * Shows paged product search results for a keyword passed in the launching intent, reloads page
 * one when the user picks a sort column, pulls down or submits a new keyword, and appends later
 * pages as the list is scrolled near its end. Every request goes through getCommdityList, which
 * signs the query and sends it; a successful reply is parsed and posted to mHandler as what 3 for
 * page one, which replaces the adapter, or what 4 for a later page, which appends to it. The
 * fields order, search_key, current_page and last_page carry the query state shared by the click
 * handlers, the scroll listener and the handler.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.PririVo.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.SearchCommdityAdapter;
import com.ixronor.bean.SearchCommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.MyListView;
import com.ixronor.utils.HistorySaveUtil;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品搜索详细页面
 */
public class V1CommditySearchActivity extends Activity implements View.OnClickListener {
    private ImageButton mBtn_back;
    private EditText mSearch_one_bar_et;
    private TextView mSearch_one_search_tv;
    private LinearLayout mSearch_discount_ll;
    private LinearLayout mSearch_price_ll;
    private LinearLayout mSearch_sales_ll;
    private MyListView mSearch_commodity_lv;
    private PullToRefreshScrollView selectScroll;
    private ImageView mSearch_discount_down_iv;
    private ImageView mSearch_discount_up_iv;
    private ImageView mSearch_price_down_iv;
    private ImageView mSearch_price_up_iv;
    private ImageView mSearch_sales_down_iv;
    private ImageView mSearch_sales_up_iv;
    /**
     * Recreated on every page-one reply and appended to on later pages, so the item click listener
     * always reads from the adapter of the latest query.
     */
    private SearchCommdityAdapter commdityAdapter;
    private ScrollView refreshableView;
    /**
     * Keyword sent with every request; set from the intent at start and replaced only when a
     * non-empty keyword is submitted from the search bar.
     */
    private String search_key;
    private LinearLayout mProgress;
    /**
     * Both come from the last reply; the scroll listener asks for current_page + 1 only while that
     * is not above last_page. last_page is updated only by page-one replies, so it stays fixed
     * while later pages load.
     */
    int current_page = 0;
    int last_page = 0;

    /**
     * Sort code sent to the server: 0 until a column is tapped, then 1 or 2 for discount, 3 or 4
     * for price and 5 or 6 for sales, toggled by onClick and mirrored by retSequenceIcon.
     */
    private int order = 0;
    /**
     * False while a scroll-triggered page load is pending, which stops the scroll listener from
     * requesting the same page again; reset by completeRefresh.
     */
    private boolean isRefreshComplete = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commdity_search_v1);
        initData();
        initView();
        initEvent();
    }

    /**
     * Common end of a load, whether it succeeds, fails or is rejected: clears the busy flag, hides
     * the footer progress bar and ends any pull gesture.
     */
    private void completeRefresh() {
        isRefreshComplete = true;
        mProgress.setVisibility(View.GONE);
        selectScroll.onRefreshComplete();
    }


    private void initData() {
        // Loads page one with order 0, before any sort icon is highlighted.
        search_key = getIntent().getStringExtra("search_key");
        getCommdityList(String.valueOf(order), String.valueOf(1), search_key);
    }

    //根据选择类型和页码加载商品列表
    private void getCommdityList(final String order, final String page, final String keyword) {
        try {
            // Seconds since the epoch, sent as the time parameter and also mixed into the token.
            final String time = Long.toString(System.currentTimeMillis()/1000);
            // The token is the MD5 of the parameters in the fixed order agent_id, keyword, order,
            // page, followed directly by time and CommonValues.iKey. Changing the parameter order
            // or format here changes the digest, so it must match the query that is actually sent.
            String token = MD5.getMD5("agent_id="+ CommonValues.iAgentId+"&keyword="+keyword+"&order="+order+"&page="+page+time+ CommonValues.iKey);
            OkGo.<String>get(CommonValues.BASEURL + "api/v1/search")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("order", order)
                    .params("agent_id",  CommonValues.iAgentId)
                    .params("keyword", keyword)
                    .params("page", page)
                    .params("time", time)
                    .params("token",token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String commodity = response.body();
                                Gson gson=new Gson();
                                JSONObject jsonObject=new JSONObject(commodity);
                                String code=jsonObject.getString("code");
                                String msg=jsonObject.getString("msg");
                                // Only code "000000" is treated as success; any other code shows
                                // the server's msg and ends the refresh. A body that is not JSON,
                                // or lacks code or msg, is only logged and the progress state is
                                // left unchanged.
                                if (code.equals("000000")){
                                    SearchCommdityBean bean = gson.fromJson(commodity, SearchCommdityBean.class);
                                    // The page number in the reply, not the one requested, picks
                                    // the path: page 1 replaces the list (what 3) and any other
                                    // page appends to it (what 4).
                                    if (bean.getData().getCurrentPage()==1){
                                        mHandler.obtainMessage(3, bean).sendToTarget();

                                    }else {
                                        mHandler.obtainMessage(4, bean).sendToTarget();
                                    }
                                }else {
                                    Toast.makeText(V1CommditySearchActivity.this,msg,Toast.LENGTH_SHORT).show();
                                    completeRefresh();
                                }



                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            completeRefresh();
                        }

                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

   /**
    * Receives parsed replies from getCommdityList and applies them to the list. Both cases check
    * the code again and read the nested data.
    */
   private Handler mHandler=new Handler(new Handler.Callback(){

       @Override
       public boolean handleMessage(Message msg) {
           switch (msg.what){
               // Appending path: adds the new goods to the existing adapter and advances
               // current_page, so that, for example, after page 3 arrives the next scroll asks for
               // page 4.
               case 4:
                   SearchCommdityBean commdityMoreBean=(SearchCommdityBean)msg.obj;
                   if (commdityMoreBean!=null&&commdityMoreBean.getCode().equals("000000")){//判断获取的json数据 是否为 success
                       List<SearchCommdityBean.Data.GoodData> goodsMoreData = commdityMoreBean.getData().getData();
                       commdityAdapter.updataData(goodsMoreData);
                       current_page = commdityMoreBean.getData().getCurrentPage();//初始化当前页码
                       completeRefresh();
                   }
                   break;
               // Replacing path for page one, after a new keyword, a new sort or a pull-down.
               case 3:
                   SearchCommdityBean commdityBean = (SearchCommdityBean)msg.obj;
                   // An empty result list goes to the else branch, which installs an empty adapter
                   // so results from an earlier query disappear.
                   if (commdityBean != null && commdityBean.getCode().equals("000000") && commdityBean.getData().getData().size() > 0) {//判断获取的json数据 是否为 success
                       List<SearchCommdityBean.Data.GoodData> goodsData = commdityBean.getData().getData();
                       commdityAdapter = new SearchCommdityAdapter(
                               V1CommditySearchActivity.this, goodsData);
                       mSearch_commodity_lv.setAdapter(commdityAdapter);
                       current_page = commdityBean.getData().getCurrentPage();//初始化当前页码
                       last_page = commdityBean.getData().getLastPage();
                       selectScroll.onRefreshComplete();
                       mProgress.setVisibility(View.GONE);
                   }else {
                       commdityAdapter = new SearchCommdityAdapter(
                               V1CommditySearchActivity.this, new  ArrayList<SearchCommdityBean.Data.GoodData>());
                       mSearch_commodity_lv.setAdapter(commdityAdapter);
                       selectScroll.onRefreshComplete();
                       mProgress.setVisibility(View.GONE);
                   }
                   // Returns to the top, because the new list may be shorter than the old scroll
                   // position.
                   refreshableView.scrollTo(0,0);

                   break;


           }

           // Returning false lets the Handler fall through to its own handleMessage, which does
           // nothing here.
           return false;
       }
   }) ;

    //设置列表点击、下拉刷新和滚动加载的监听
    private void initEvent() {
        mSearch_commodity_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(V1CommditySearchActivity.this, V1CommdityDetailActivity.class);
                // The clicked product's id and url are passed to the detail screen; a null item is
                // ignored.
                SearchCommdityBean.Data.GoodData bean = (SearchCommdityBean.Data.GoodData) commdityAdapter.getItem(position);
                if (bean == null)return;
                intent.putExtra("id",bean.getId());
                intent.putExtra("url",bean.getUrl());
                V1CommditySearchActivity.this.startActivity(intent);
            }
        });

        selectScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down always restarts at page one with the current sort and keyword.
                getCommdityList(String.valueOf(order), String.valueOf(1), search_key);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up does not load anything; it only reports that there are no more products
                // when the next page would be past last_page, and otherwise leaves the gesture to
                // the scroll listener.
                int page = current_page + 1;
                if (page>last_page){
                    Toast.makeText(V1CommditySearchActivity.this,R.string.no_more_product,Toast.LENGTH_SHORT).show();
                    selectScroll.onRefreshComplete();
                }

            }
        });

        // Loads the next page automatically when the scroll position nears the bottom of the list.
        selectScroll.setOnMyScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Fires once scrollY reaches (list height − 50) − viewport height. For example, a
                // list 2050 px tall in an 800 px viewport triggers at scrollY ≥ 1200, which is 50
                // px before the true bottom.
                int lvheight = mSearch_commodity_lv.getHeight()-50;
                int scrheight = selectScroll.getHeight();
                if (scrollY>=lvheight-scrheight) {
                    // Scroll events keep arriving while a request is pending; the flag makes sure
                    // only the first one in that window starts a load.
                    if (isRefreshComplete) {//是否已经刷新完成
                        int page = current_page + 1;
                        // For example, with current_page 2 and last_page 5 this requests page 3,
                        // shows the footer progress bar and blocks further loads until
                        // completeRefresh runs.
                        if (page<=last_page){
                            getCommdityList(String.valueOf(order), String.valueOf(page), search_key);
                            mProgress.setVisibility(View.VISIBLE);
                            isRefreshComplete = false;
                        }else {
                            mProgress.setVisibility(View.GONE);
                            // Once the last page is reached, pull-up is enabled as well, so a pull
                            // from the end shows the no-more-products toast.
                            selectScroll.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                    }
                }

            }
        });

    }

    private void initView() {
        mBtn_back = (ImageButton) findViewById(R.id.btn_back);
        mBtn_back.setOnClickListener(this);
        mSearch_one_bar_et = (EditText) findViewById(R.id.search_one_bar_et);
        mSearch_one_search_tv = (TextView) findViewById(R.id.search_one_search_tv);
        mSearch_one_search_tv.setOnClickListener(this);
        mSearch_discount_ll = (LinearLayout) findViewById(R.id.search_discount_ll);
        mSearch_discount_ll.setOnClickListener(this);
        mSearch_price_ll = (LinearLayout) findViewById(R.id.search_price_ll);
        mSearch_price_ll.setOnClickListener(this);
        mSearch_sales_ll = (LinearLayout) findViewById(R.id.search_sales_ll);
        mSearch_sales_ll.setOnClickListener(this);

        mSearch_commodity_lv = (MyListView) findViewById(R.id.search_commodity_lv);
        selectScroll = (PullToRefreshScrollView) findViewById(R.id.select_scroll);
        // Starts with pull-down only; pull-up is turned on by the scroll listener after the last
        // page is reached.
        selectScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshableView = selectScroll.getRefreshableView();
        mSearch_discount_up_iv = (ImageView) findViewById(R.id.search_discount_up_iv);
        mSearch_discount_down_iv = (ImageView) findViewById(R.id.search_discount_down_iv);
        mSearch_price_up_iv = (ImageView) findViewById(R.id.search_price_up_iv);
        mSearch_price_down_iv = (ImageView) findViewById(R.id.search_price_down_iv);
        mSearch_sales_up_iv = (ImageView) findViewById(R.id.search_sales_up_iv);
        mSearch_sales_down_iv = (ImageView) findViewById(R.id.search_sales_down_iv);
        mProgress = (LinearLayout) findViewById(R.id.commdity_progress_bar_ll);
    }

    /**
     * Highlights the one arrow that matches the sort code and resets the other five: odd codes
     * light a down arrow and even codes light an up arrow (1/2 discount, 3/4 price, 5/6 sales).
     * Code 0 leaves all six at the default.
     */
    private void retSequenceIcon(int order) {
        if (order==2){//折扣
            mSearch_discount_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_press));
        }else {
            mSearch_discount_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_default));
        }
        if (order== 1){
            mSearch_discount_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_press));
        }else {
            mSearch_discount_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_default));
        }

        if (order==4){//价格
            mSearch_price_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_press));
        }else {
            mSearch_price_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_default));
        }
        if (order== 3){
            mSearch_price_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_press));
        }else {
            mSearch_price_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_default));
        }

        if (order==6){//销量
            mSearch_sales_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_press));
        }else {
            mSearch_sales_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_default));
        }
        if (order==5){
            mSearch_sales_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_press));
        }else {
            mSearch_sales_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_default));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A sort tab toggles between its two codes when it is already active, and otherwise starts
        // at its first code. For example, tapping discount gives 1, tapping it again gives 2, and
        // tapping price then gives 4. Each tap reloads page one.
        if (id == R.id.search_discount_ll) {
                if (order==1){
                    order=2;
                }else {
                    order=1;
                }
                getCommdityList(String.valueOf(order), String.valueOf(1), search_key);
                retSequenceIcon(order);

        } else if (id == R.id.search_price_ll) {
                if (order==4){
                    order=3;
                }else {
                    order=4;
                }
                getCommdityList(String.valueOf(order), String.valueOf(1), search_key);
                retSequenceIcon(order);
        } else if (id == R.id.search_sales_ll) {
                if (order==6){
                    order=5;
                }else {
                    order=6;
                }
                getCommdityList(String.valueOf(order), String.valueOf(1), search_key);
                retSequenceIcon(order);
        } else if (id == R.id.search_one_search_tv) {
                // A new keyword keeps the current sort order and restarts at page one; blank input
                // after trimming only shows a toast.
                String searchKey = mSearch_one_bar_et.getText().toString().trim();
                if (searchKey.equals("")){
                    Toast.makeText(V1CommditySearchActivity.this,R.string.keyword_not_null,Toast.LENGTH_SHORT).show();
                }else {
                    // The keyword is stored in the search history before it replaces search_key.
                    HistorySaveUtil.saveDataString(V1CommditySearchActivity.this,searchKey);
                    this.search_key=searchKey;
                    getCommdityList(String.valueOf(order), String.valueOf(1), search_key);
                }
        } else if (id == R.id.btn_back) {
                finish();
        }
    }
    //    点击空白区域隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch-down events are checked, and the event is always passed on to the normal
        // dispatch afterwards, so views still receive the touch.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if(v != null && v.getWindowToken() != null) isShouldHideKeyboard(v, ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hides the keyboard when the focused view is an EditText and the touch falls outside its
     * on-screen bounds, using raw screen coordinates on both sides of the comparison. A touch
     * exactly on an edge counts as outside. The return value only reports whether the keyboard was
     * hidden.
     */
    private boolean isShouldHideKeyboard(View t, MotionEvent ev) {
        if(t != null && t instanceof EditText){
            int[] l = {0, 0};
            t.getLocationOnScreen(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + t.getHeight();
            int right =  left + t.getWidth();

            boolean isInputView = ev.getRawX() > left && ev.getRawX() < right && ev.getRawY() > top && ev.getRawY() < bottom;
            if(!isInputView){
                hideKeyboard(t.getWindowToken());
                return true;
            }
        }
        return false;
    }
    //隐藏软键盘
    private void hideKeyboard(IBinder token) {
        // A view that is not attached to a window has no token, so there is no keyboard to hide.
        if(token != null){
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
