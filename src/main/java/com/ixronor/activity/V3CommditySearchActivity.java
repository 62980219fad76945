/*
 * Runs a paged product search against the v3 search endpoint and shows the results in a two-column
 * grid inside a pull-to-refresh scroll view. The keyword and the type come from the launching
 * Intent. Later searches, sort changes and pulls all reset or advance current_page and call
 * getCommdityList. Each request adds its page to the shared goods_list, which is also the
 * adapter's backing list, and then posts message 3 so the handler refreshes the grid. A generation
 * counter, list_request, makes sure only the latest page-1 reload, and page loads that follow it,
 * can change the list or the paging state.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.PririVo.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.V3CommdityAdapter;
import com.ixronor.bean.CommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.MyGridView;
import com.ixronor.utils.HistorySaveUtil;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一级搜索包含二级目录
 **/
public class V3CommditySearchActivity extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private V3CommdityAdapter commdityAdapter;
    private LinearLayout mProgress;
    private String search_key, order_type;
    private int supplier;
    private ScrollView refreshableView;
    private PullToRefreshScrollView selectScroll;
    private ImageButton mBtn_back;
    private MyGridView mSearch_commodity_lv;
    private TextView mSearch_one_search_tv, no_data_hint;
    private EditText mSearch_one_bar_et;

    int current_page = 1, last_page = 0;
    /**
     * Page-1 requests bump this counter and remember the new value, while later pages reuse it. A
     * callback whose value no longer matches returns early. For example, if a sort change starts
     * request 2 while request 1 is still loading, request 1's response is dropped.
     */
    int list_request = 0;//从第一页重新加载列表的次数，之前列表的请求返回后丢弃
    /**
     * The sort code sent as the "order" parameter. Radio buttons set it to 1 to 3, and the click
     * toggles alternate between the pairs 1/2, 3/4 and 5/6.
     */
    private int order = 1;
    private ArrayList<CommdityBean.GoodData> goods_list = new ArrayList<>();
    private RadioGroup cate_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData. initData starts a request whose callbacks use the
        // adapter, mProgress and selectScroll. initListener comes last, so the radio group's
        // listener is not yet attached while the first load is starting.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.v3_commdity_search);
        initView();
        initData();
        initListener();
    }

    private void initData() {
        search_key = getIntent().getStringExtra("search_key");
        // Defaults to an empty string so that the equals checks in the item click and the token
        // string never see null.
        order_type = getIntent().getStringExtra("order_type") != null ? getIntent().getStringExtra("order_type") : "";
        //查询商品
        getCommdityList(String.valueOf(order), "1", search_key);
    }

    //商品列表
    private void getCommdityList(String order, String page, String keyword) {
        // Captured as a final local so that both callbacks can compare it with list_request when
        // they run later.
        final int request = page.equals("1") ? ++list_request : list_request;
        try {
            // Unix time in seconds, sent as "time" and also mixed into the token.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String url = "api/v3/search";
            // The token is an MD5 hash of the parameters in alphabetical key order (agent_id,
            // keyword, order, page, type), followed by the time and CommonValues.iKey. The signed
            // values must match the params sent below, or the request will be signed over
            // different data.
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&keyword=" + keyword + "&order=" + order + "&page=" + page + "&type=" + order_type + time + CommonValues.iKey);
            // OkGo's NO_CACHE mode neither reads nor writes the cache, so the cacheKey has no
            // effect here. The tag ties the request to this activity.
            OkGo.<String>get(CommonValues.BASEURL + url).tag(this).cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE)
                    .params("order", order).params("type", order_type)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("keyword", keyword).params("page", page)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // A stale response from an earlier generation must not add its items
                            // to a list that a newer reload has already cleared.
                            if (request != list_request) return;
                            try {
                                String s = response.body();
                                Gson gson = new Gson();
                                JSONObject jsonObject = new JSONObject(s);
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                if (code.equals("000000")) {
                                    CommdityBean commdityBean = gson.fromJson(s, CommdityBean.class);
                                    // An empty page still shows the toast and then falls through.
                                    // The handler runs anyway, so the spinner stops and the empty
                                    // hint can appear when nothing has been loaded.
                                    if (commdityBean.getData().getGoods().getData().size() == 0) {
                                        Toast.makeText(V3CommditySearchActivity.this, R.string.no_more_good, Toast.LENGTH_SHORT).show();
                                    }
                                    // Items are appended, not replaced. Resetting to page 1
                                    // therefore depends on each caller clearing goods_list first.
                                    goods_list.addAll(commdityBean.getData().getGoods().getData());
                                    mHandler.sendEmptyMessage(3);
                                } else {
                                    Toast.makeText(V3CommditySearchActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    // A non-success code and a JSON parse failure both go through
                                    // the same rollback path as a network error.
                                    onError(response);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                onError(response);
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            if (request != list_request) return;
                            // Rolls back the page that the pull-up advanced, so the next pull-up
                            // asks for the same page again. For example, if loading page 3 fails,
                            // current_page goes back to 2, and the next pull asks for 3 again.
                            current_page--;
                            mProgress.setVisibility(View.GONE);
                            // Ends the pull animation on failure. Otherwise the pull-to-refresh
                            // header or footer would stay stuck in its refreshing state.
                            selectScroll.onRefreshComplete();
                        }
                    });

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }


    }

    private void initListener() {
        cate_order.setOnCheckedChangeListener(this);
        mSearch_commodity_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Reads the item from the adapter rather than from goods_list. Only a non-null
                // item opens the detail screen.
                CommdityBean.GoodData goodsData = (CommdityBean.GoodData) commdityAdapter.getItem(position);
                Intent intent = new Intent(V3CommditySearchActivity.this, V3SpecialCommdityDetailActivity.class);
                if (goodsData != null) {
                    intent.putExtra("id", goodsData.getId());
                    intent.putExtra("url", goodsData.getUrl());
                    // Maps the launching type to a numeric order source: "tqg" gives 2, "jhs"
                    // gives 1 and "ddq" gives 3. For any other type, no order_from extra is sent.
                    if (order_type.equals("tqg")) {
                        //特惠画屏
                        intent.putExtra("order_from", 2);
                    } else if (order_type.equals("jhs")) {
                        //聚划算商品
                        intent.putExtra("order_from", 1);
                    } else if (order_type.equals("ddq")) {
                        intent.putExtra("order_from", 3);
                    }
                    intent.putExtra("item_type", goodsData.getItem_type());
                    startActivity(intent);
                }
            }
        });

        //下拉刷新
        selectScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down restarts from page 1. That request gets a new generation, so any page
                // load still in flight is ignored.
                current_page = 1;
                goods_list.clear();
                getCommdityList(String.valueOf(order), String.valueOf(current_page), search_key);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is advanced before the request is made, and onError undoes the step if
                // the request fails.
                current_page++;
                getCommdityList(String.valueOf(order), String.valueOf(current_page), search_key);
            }
        });
    }

    private void initView() {
        WindowManager windowManager = getWindowManager();
        DisplayMetrics out = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(out);
        int screenWidth = out.widthPixels;

        no_data_hint = findViewById(R.id.no_data_hint);
        mBtn_back = (ImageButton) findViewById(R.id.btn_back);
        mBtn_back.setOnClickListener(this);
        mSearch_one_bar_et = (EditText) findViewById(R.id.search_one_bar_et);

        mSearch_one_search_tv = (TextView) findViewById(R.id.search_one_search_tv);
        mSearch_one_search_tv.setOnClickListener(this);

        mSearch_commodity_lv = (MyGridView) findViewById(R.id.search_commodity_lv);
        mSearch_commodity_lv.setNumColumns(2);
        // Each column takes half the screen width. For example, a 1080-pixel-wide display gives
        // 540-pixel columns.
        mSearch_commodity_lv.setColumnWidth(screenWidth / 2);
        // The adapter is given the same goods_list instance that the callbacks append to and the
        // click handlers clear.
        commdityAdapter = new V3CommdityAdapter(V3CommditySearchActivity.this, goods_list);
        mSearch_commodity_lv.setAdapter(commdityAdapter);
        selectScroll = findViewById(R.id.select_scroll);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        selectScroll.setMode(PullToRefreshBase.Mode.BOTH);
        refreshableView = selectScroll.getRefreshableView();
        mProgress = findViewById(R.id.commdity_progress_bar_ll);

        cate_order = findViewById(R.id.cate_order);

    }


    /**
     * Created during field initialisation on the main thread, so messages are handled on the UI
     * thread's looper. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // The empty hint depends on the whole accumulated list, not on the last page
                    // alone. An empty later page keeps the existing items on screen.
                    if (goods_list.size() == 0) {
                        no_data_hint.setText(R.string.no_good);
                        no_data_hint.setVisibility(View.VISIBLE);
                    } else {
                        no_data_hint.setVisibility(View.GONE);
                    }
                    commdityAdapter.setList(goods_list);
                    mProgress.setVisibility(View.GONE);
                    selectScroll.onRefreshComplete();
                    break;
            }
            return false;
        }
    });


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.search_discount_ll:
                goods_list.clear();
                // Clicking the discount entry toggles between 1 and 2. Any other current order
                // becomes 2, and then 1 on the next click.
                if (order == 1) {
                    order = 2;
                } else {
                    order = 1;
                }
                current_page = 1;
                getCommdityList(String.valueOf(order), "1", search_key);
                break;
            case R.id.search_price_ll:
                goods_list.clear();
                // The price entry toggles between 4 and 3. The first click from any other sort
                // gives 4.
                if (order == 4) {
                    order = 3;
                } else {
                    order = 4;
                }
                current_page = 1;
                getCommdityList(String.valueOf(order), "1", search_key);

                break;
            case R.id.search_sales_ll:
                goods_list.clear();
                // The sales entry toggles between 6 and 5. The first click from any other sort
                // gives 6.
                if (order == 6) {
                    order = 5;
                } else {
                    order = 6;
                }
                current_page = 1;
                getCommdityList(String.valueOf(order), "1", search_key);
                break;
            case R.id.search_one_search_tv:
                String searchKey = mSearch_one_bar_et.getText().toString().trim();
                // The list is cleared before the keyword is checked, so an empty keyword still
                // empties the backing list, but no request is sent.
                goods_list.clear();

                if (searchKey.equals("")) {
                    Toast.makeText(V3CommditySearchActivity.this, R.string.keyword_not_null, Toast.LENGTH_SHORT).show();
                } else {
                    // A non-empty keyword is saved to the search history, replaces search_key and
                    // restarts paging at page 1 with the current sort order.
                    HistorySaveUtil.saveDataString(this,searchKey);
                    search_key = searchKey;
                    current_page = 1;
                    getCommdityList(String.valueOf(order), "1", search_key);
                }

                break;
            case R.id.btn_back:
                finish();
                break;

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. The event is always passed on to super, so hiding the
        // keyboard never consumes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                if (v != null && v.getWindowToken() != null) {
                    hideKeyboard(v.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * on-screen bounds. For any other focused view, or none, it returns false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationOnScreen(leftTop);

            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            // The bounds are strict. For a field at left 100, top 200, width 300 and height 50, a
            // touch at x=100 counts as outside, and one at x=150, y=220 counts as inside.
            return !(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard only if the user did not open it explicitly.
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any radio selection clears the list and reloads page 1. A checked id other than the
        // first two buttons falls back to order 3.
        goods_list.clear();
        if (checkedId == R.id.cate_order1) {
            order = 1;
        } else if (checkedId == R.id.cate_order2) {
            order = 2;
        } else {
            order = 3;
        }
        current_page = 1;
        getCommdityList(String.valueOf(order), "1", search_key);
    }
}
