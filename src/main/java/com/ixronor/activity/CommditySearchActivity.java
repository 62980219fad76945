/*
 * Shows a paged, sortable list of goods that match a keyword, fetched from the search API.
 * initData takes the keyword and an optional type from the launching intent and loads page 1. Sort
 * headers, the search button and pull-down restart from page 1, while pull-up asks for the next
 * page. Every request goes through getCommdityList, which signs the parameters and appends results
 * to goods_list, the same list the adapter holds; the handler then refreshes the adapter and hides
 * the spinners. The list_request counter ties each response to the reload that started it, so late
 * answers from an earlier reload are dropped.
 */
package com.ixronor.activity;

import android.app.Activity;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.CommdityAdapter;
import com.ixronor.bean.CommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.MyListView;
import com.ixronor.utils.HistorySaveUtil;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommditySearchActivity extends Activity implements View.OnClickListener {


    /**
     * Page most recently asked for; pull-up increments it before asking, and a failed request
     * steps it back.
     */
    int current_page = 1;
    int last_page = 0;
    /**
     * Page-1 calls increment this and capture the new value, while later pages capture it
     * unchanged, so a pending load-more is also dropped once a reload starts.
     */
    int list_request = 0;//从第一页重新加载列表的次数，之前列表的请求返回后丢弃
    private EditText mSearch_one_bar_et;
    private TextView mSearch_one_search_tv;
    private LinearLayout mSearch_discount_ll, mSearch_price_ll, mSearch_sales_ll;
    private MyListView mSearch_commodity_lv;
    private CommdityAdapter commdityAdapter;
    private String search_key;

    private ScrollView refreshableView;
    private PullToRefreshScrollView selectScroll;
    /**
     * Sort code sent to the server, 1–6 as listed in retSequenceIcon; it stays 0 until a sort
     * header is first tapped.
     */
    private int order = 0;
    private TextView no_data_hint;
    private LinearLayout mProgress;
    private ImageView mSearch_discount_up_iv, mSearch_discount_down_iv, mSearch_price_up_iv, mSearch_price_down_iv, mSearch_sales_up_iv, mSearch_sales_down_iv;
    /**
     * Shared result list: the adapter is built on this same instance in initView, responses append
     * to it and reloads clear it, so the view only catches up when message 3 calls setList.
     */
    private ArrayList<CommdityBean.GoodData> goods_list = new ArrayList<>();
    /**
     * Created during construction, so it runs on the looper of the thread that builds the
     * activity; message 3 is the only case handled and is sent after a successful page.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // Checks the whole accumulated list, so an empty later page keeps the hint
                    // hidden when earlier pages returned goods.
                    if (goods_list.size() == 0) {
                        no_data_hint.setText(R.string.no_good);
                        no_data_hint.setVisibility(View.VISIBLE);
                    } else {
                        no_data_hint.setVisibility(View.GONE);
                    }
                    commdityAdapter.setList(goods_list);
                    mProgress.setVisibility(View.GONE);
                    // Ends the pull animation whether the load came from a pull gesture or from a
                    // header tap.
                    selectScroll.onRefreshComplete();
                    break;

                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Sent as the type parameter and included in the signed string.
     */
    private String order_type;
    private TextView search_ranking;
    private int supplier;
    private ImageButton mBtn_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commdity_search_v2);
        initView();
        initData();
        initEvent();
    }
    private void initData() {

        search_key = getIntent().getStringExtra("search_key");
        // Falls back to an empty string, so the equals calls here and in the item click handler
        // never meet null.
        order_type = getIntent().getStringExtra("order_type")!= null ? getIntent().getStringExtra("order_type"):"";
        if(order_type.equals("tqg")){
            search_ranking.setText(R.string.saled_product);
        }else  if(order_type.equals("jhs")) {
            search_ranking.setText(R.string.saled_product);
        }
        // The first load uses order 0 and page 1, which also takes the first list_request number.
        getCommdityList(String.valueOf(order), "1", search_key);
    }
    private void getCommdityList(String order, String page, String keyword) {
        // Example: two header taps in quick succession get requests 1 and 2; when the answer to 1
        // arrives, list_request is already 2, so both callbacks discard it.
        final int request = page.equals("1") ? ++list_request : list_request;
        try {
            // Unix time in seconds; for example, 12345678 ms gives "12345". The same value goes
            // into the token and the time parameter.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String url = "api/v2/search";
            // The signed string lists the parameters in alphabetical key order, then the time and
            // CommonValues.iKey, with no separators; this string and the params below must change
            // together.
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId+"&keyword="+keyword+"&order="+order+"&page="+page
                    +"&type="+ order_type + time + CommonValues.iKey);

            // cacheKey is set, but NO_CACHE makes every call go to the network; tag(this) groups
            // the request under this activity.
            OkGo.<String>get(CommonValues.BASEURL + url).tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("order", order)
                    .params("type", order_type)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("keyword", keyword)
                    .params("page", page)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // Stale response from an earlier reload; ignoring it keeps old rows
                            // out of the freshly cleared list.
                            if (request != list_request) return;
                            try {
                                String s = response.body();

                                Gson gson = new Gson();
                                JSONObject jsonObject = new JSONObject(s);
                                // getString throws JSONException when code or msg is missing,
                                // which leads to the catch block and the error path.
                                String json_code = jsonObject.getString("code");
                                String json_msg = jsonObject.getString("msg");
                                // Only code 000000 counts as success; its page of goods is
                                // appended and never replaces earlier pages.
                                if (json_code.equals("000000")) {
                                    CommdityBean commdityBean = gson.fromJson(s, CommdityBean.class);
                                    goods_list.addAll(commdityBean.getData().getGoods().getData());
                                    mHandler.sendEmptyMessage(3);
                                } else {
                                    Toast.makeText(CommditySearchActivity.this, json_msg, Toast.LENGTH_SHORT).show();
                                    // Sends server-side failures through the same cleanup as
                                    // network errors, rolling back the page number and closing the
                                    // spinners.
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
                            // Same staleness check as onSuccess, so an outdated failure cannot
                            // change current_page.
                            if (request != list_request) return;
                            // Undoes the increment made by pull-up: for example, if page 3 fails,
                            // current_page drops to 2 and the next pull-up asks for 3 again.
                            current_page--;
                            mProgress.setVisibility(View.GONE);
                            selectScroll.onRefreshComplete();
                        }
                    });

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        mSearch_commodity_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Takes the item from the adapter at the clicked position; the null check below
                // guards against a missing item.
                CommdityBean.GoodData goodsData = (CommdityBean.GoodData) commdityAdapter.getItem(position);
                Intent intent = new Intent(CommditySearchActivity.this, SpecialCommdityDetailActivity.class);
                if (goodsData != null) {
                    intent.putExtra("id", goodsData.getId());
                    intent.putExtra("url", goodsData.getUrl());
                    // order_from codes by type: tqg 2, jhs 1, ddq 3; any other type sends no
                    // order_from extra.
                    if(order_type.equals("tqg")){
                        intent.putExtra("order_from",2);
                    }else if(order_type.equals("jhs")){
                        intent.putExtra("order_from",1);
                    }else if(order_type.equals("ddq")){
                        intent.putExtra("order_from",3);
                    }
                    intent.putExtra("item_type", goodsData.getItem_type());
                    startActivity(intent);
                }
            }
        });

        selectScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Resets and clears before the request; the page-1 call also advances
                // list_request, which invalidates anything still pending.
                current_page = 1;
                goods_list.clear();
                getCommdityList(String.valueOf(order), String.valueOf(current_page),search_key);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Advances first so the request asks for the next page; onError steps it back if
                // that page fails.
                current_page++;
                getCommdityList(String.valueOf(order), String.valueOf(current_page),search_key);
            }
        });
    }


    private void initView() {
        search_ranking = (TextView) findViewById(R.id.search_ranking);
        no_data_hint = (TextView) findViewById(R.id.no_data_hint);
        mBtn_back = (ImageButton)findViewById(R.id.btn_back);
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
        commdityAdapter = new CommdityAdapter(this, goods_list);
        mSearch_commodity_lv.setAdapter(commdityAdapter);
        selectScroll = (PullToRefreshScrollView) findViewById(R.id.select_scroll);
        // BOTH enables pull-down reload and pull-up load-more, which are handled in initEvent.
        selectScroll.setMode(PullToRefreshBase.Mode.BOTH);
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
     * Highlights the one arrow that matches the order code and resets the other five; for a code
     * outside 1–6, all six show their default image.
     */
    private void retSequenceIcon(int order) {
        /*
         * 1:折扣降序
         * 2：折扣升序
         * 3：价格降序
         * 4：价格升序
         * 5：销量降序
         * 6：销量升序
         */
        if (order == 2) {
            mSearch_discount_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_press));
        } else {
            mSearch_discount_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_default));
        }
        if (order == 1) {
            mSearch_discount_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_press));
        } else {
            mSearch_discount_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_default));
        }
        if (order == 4) {
            mSearch_price_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_press));
        } else {
            mSearch_price_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_default));
        }
        if (order == 3) {
            mSearch_price_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_press));
        } else {
            mSearch_price_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_default));
        }
        if (order == 6) {
            mSearch_sales_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_press));
        } else {
            mSearch_sales_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_default));
        }
        if (order == 5) {
            mSearch_sales_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_press));
        } else {
            mSearch_sales_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_default));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_discount_ll:
                goods_list.clear();
                // Each sort header clears the list and restarts at page 1 before requesting.
                current_page = 1;
                // Discount toggles: the first tap, or a tap after another header, gives 1, then
                // taps alternate between 1 and 2.
                if (order == 1) {
                    order = 2;
                } else {
                    order = 1;
                }
                getCommdityList(String.valueOf(order), "1",search_key);
                retSequenceIcon(order);
                break;
            case R.id.search_price_ll:
                goods_list.clear();
                current_page = 1;
                // Price starts at 4 and sales at 6, the opposite direction from discount; for
                // example, price taps give 4, 3, 4.
                if (order == 4) {
                    order = 3;
                } else {
                    order = 4;
                }
                getCommdityList(String.valueOf(order), "1",search_key);
                retSequenceIcon(order);
                break;
            case R.id.search_sales_ll:
                goods_list.clear();
                current_page = 1;
                if (order == 6) {
                    order = 5;
                } else {
                    order = 6;
                }
                getCommdityList(String.valueOf(order), "1", search_key);
                retSequenceIcon(order);
                break;

            case R.id.search_one_search_tv:
                // The text is trimmed; an empty result stops here with a toast and sends no
                // request.
                String searchKey = mSearch_one_bar_et.getText().toString().trim();
                goods_list.clear();
                if (searchKey.equals("")) {
                    Toast.makeText(this, R.string.keyword_not_null, Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    // The keyword is saved to history before the search, which keeps the current
                    // sort order.
                    HistorySaveUtil.saveDataString(this, searchKey);
                    search_key = searchKey;
                    current_page = 1;
                    getCommdityList(String.valueOf(order), "1", search_key);
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Checks only ACTION_DOWN, so a drag that starts inside the field does not hide the
        // keyboard partway through.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideKeyboard(view, event)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    // 判定是否需要隐藏
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Compares raw screen coordinates with the focused EditText's on-screen rectangle; the
        // strict comparisons treat the border as outside. For example, a field at left 100 with
        // width 300 ends at 400, so rawX 400 hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    // 获取InputMethodManager，隐藏软键盘
    private void hideKeyboard(IBinder token) {
        // A null token means there is no window to act on, so nothing is done; HIDE_NOT_ALWAYS
        // leaves a keyboard that was shown with SHOW_FORCED on screen.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
