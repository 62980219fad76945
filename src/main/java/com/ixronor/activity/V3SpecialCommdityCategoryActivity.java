/*
 * Reads a category endpoint path, a method and a type from the launching intent, fetches that
 * endpoint's category list, and builds one V3CategoryFragment page per category in a ViewPager
 * with a CategoryTabStrip above it. initData stores the extras and starts the request. On a
 * "000000" response the callback replaces mCategoryCount and posts message 0 to mHandler, which
 * hides the tab row when there are one or zero categories, then builds the pages and then the
 * strip. The search box saves non-empty queries to history and opens V3CommditySearchActivity with
 * the intent's type and order_type and a supplier code chosen from url.
 */
package com.ixronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PririVo.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.ixronor.adapter.FragmentAdapter;
import com.ixronor.adapter.CategoryListAdapter;
import com.ixronor.bean.CategoryListBean;
import com.ixronor.bean.CategoryRequestBean;
import com.ixronor.bean.JDCategoryListBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.fragment.V3CategoryFragment;
import com.ixronor.ui.CategoryTabStrip;
import com.ixronor.utils.HistorySaveUtil;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类别入口页Activity
 *
 */
public class V3SpecialCommdityCategoryActivity extends FragmentActivity implements View.OnClickListener {


    private ViewPager mPageVp;//页面
    private LinearLayout mModelLl;
    private FragmentAdapter mFragmentAdapter;
    private CategoryListAdapter mAdapter;
    private EditText mSearchEt;
    private TextView mSearchTv;
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    /**
     * The path appended to CommonValues.BASEURL for the category request; onClick also checks it
     * for substrings to pick the supplier.
     */
    private String url;
    /**
     * Passed unchanged into every fragment's CategoryRequestBean.
     */
    private String method;
    /**
     * The intent's type, defaulting to 0 when absent, and forwarded to the search screen.
     */
    private int type;
    private String order_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commdity_category_v3);
        initView();
        initData();
    }

    private void initScrollView() {
        CategoryTabStrip categoryTabStrip=new CategoryTabStrip(this);
        // The strip is bound with the same list the pages were built from, so tab i and page i
        // refer to the same category.
        categoryTabStrip.setViewPager(mPageVp,mCategoryCount);
        mModelLl.addView(categoryTabStrip);
    }

    private void initFragment() {
        // An empty list still gets an adapter set, just with no pages.
        int size = mCategoryCount.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                CategoryRequestBean categoryRequestBean = new CategoryRequestBean();
                categoryRequestBean.setCate_id(mCategoryCount.get(i).getId());
                categoryRequestBean.setUrl(url);
                categoryRequestBean.setMethod(method);
                // Each fragment gets its own request bean holding that category's id plus the
                // shared url and method.
                mFragmentList.add(new V3CategoryFragment(categoryRequestBean));
            }
        }
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setCurrentItem(0);
    }

    private void initData() {
        url = getIntent().getStringExtra("url");
        method = getIntent().getStringExtra("method");

        type = getIntent().getIntExtra("type", 0);
        // A missing order_type becomes "", so onClick always forwards a non-null string.
        order_type = getIntent().getStringExtra("order_type") != null ? getIntent().getStringExtra("order_type") : "";
        getCategoryList();
    }

    /**
     * Bound to the Looper of the creating thread, so fragment and strip setup run there. Returning
     * false marks the message as not consumed.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // With one or zero categories the tab row is hidden, but the pager is still
                    // built.
                    if (mCategoryCount.size() <= 1) {
                        mModelLl.setVisibility(View.GONE);
                    }
                    // Pages and the pager adapter are created before the strip is attached to the
                    // pager.
                    initFragment();
                    initScrollView();
                    break;
            }
            return false;
        }
    });

    /**
     * Starts as an empty list so the size checks never see null. Each successful response replaces
     * it as a whole.
     */
    private List<CategoryListBean.Data> mCategoryCount = new ArrayList<>();

    private void getCategoryList() {
        try {
            String request_url=url;
            String timeStamp = Long.toString(System.currentTimeMillis() / 1000);
            // The signed string includes &page=1 to match the page param of 1 sent below, along
            // with the same timeStamp that is sent as time.
            String strToken = "agent_id="+ CommonValues.iAgentId + "&page=1" + timeStamp + CommonValues.iKey;
            String token = MD5.getMD5(strToken);
            GetRequest<String> stringGetRequest = OkGo.<String>get(CommonValues.BASEURL + request_url)
                    .tag(this)   // 请求的 tag, 主要用于取消对应的请求
                    .cacheKey("commdityList") // 设置当前请求的缓存key,建议每个不同功能的请求设置一个
                    .cacheMode(CacheMode.NO_CACHE);
            stringGetRequest.params("agent_id", CommonValues.iAgentId)
                    .params("page", 1)
                    .params("time", timeStamp)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String result = response.body();
                                JSONObject jsonObject = new JSONObject(result);
                                // getString throws JSONException when code or msg is missing; the
                                // catch below only prints it, and no pages are built.
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                if (code.equals("000000")) {
                                    Gson gson = new Gson();
                                    JDCategoryListBean commdityBean = gson.fromJson(result, JDCategoryListBean.class);
                                    // The list is replaced rather than appended to, so mHandler
                                    // sees only this response's categories.
                                    mCategoryCount = commdityBean.getData().getCate();
                                    mHandler.sendEmptyMessage(0);
                                } else {
                                    // On a non-success code the server's msg is shown as a toast
                                    // and no pages are built.
                                    Toast.makeText(V3SpecialCommdityCategoryActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String result = response.body();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mSearchTv= (TextView) findViewById(R.id.search_one_search_tv);
        mSearchTv.setOnClickListener(this);
        mSearchEt= (EditText) findViewById(R.id.search_one_bar_et);
        mModelLl= (LinearLayout) findViewById(R.id.id_tab_model_ll);
        mPageVp= (ViewPager) findViewById(R.id.id_page_vp);
        findViewById(R.id.btn_back).setOnClickListener(this);

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()){
            case R.id.search_one_search_tv:
                String searchKey=mSearchEt.getText().toString().trim();
                if (searchKey.equals("")){
                    Toast.makeText(this, R.string.keyword_not_null,Toast.LENGTH_SHORT).show();
                }else {
                    HistorySaveUtil.saveDataString(this,searchKey);
                    Intent intent=new Intent(this,V3CommditySearchActivity.class);
                    intent.putExtra("search_key",searchKey);
                    // Unlike the history page, this activity is not finished after starting the
                    // search, so Back returns here.
                    intent.putExtra("type",type);
                    intent.putExtra("supplier", 0);
                    // The supplier defaults to 0, becomes 4 when url contains "tqg" and 3 when it
                    // contains "jhs". If both appear, the later put wins, giving 3.
                    if (url.contains("tqg")){
                        intent.putExtra("supplier", 4);
                    }
                    if (url.contains("jhs")){
                        intent.putExtra("supplier", 3);
                    }
                    intent.putExtra("order_type",order_type);
                    startActivity(intent);
                }
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * 触摸事件分发，使得EditText获得焦点后，在其外区域点击，软键盘消失
     *
     * @param ev 触摸事件
     * @return 事件是否被消费
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Same rule as on the history page: only ACTION_DOWN is checked, and the event always
        // reaches super so the pager and buttons still get the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                if (isShouldHideKeyboard(v, ev)) {
                    hideKeyboard(v.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据事件判断是否应该隐藏输入法
     *
     * @param v     当前获得焦点的View
     * @param event 事件
     * @return boolean
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        boolean isShould = false;
        // A focused view that is not an EditText returns false and leaves the keyboard alone.
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationOnScreen(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Strict bounds mean a touch on the exact border counts as outside. For example, a box
            // at (0,40) sized 200×60 keeps focus only when 0<x<200 and 40<y<100.
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom) {
                // 点击事件发生在输入框中，保留焦点
                isShould = false;
            } else {
                isShould = true;
            }
        }
        return isShould;
    }

    /**
     * 隐藏键盘
     *
     * @param token 窗口令牌
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
