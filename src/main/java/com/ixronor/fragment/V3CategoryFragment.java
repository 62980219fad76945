/*
 * Shows a two-column grid of goods for one category and loads them page by page from a signed HTTP
 * request. The category's url, method and id come from a CategoryRequestBean kept in the fragment
 * arguments. onCreateView builds the views, and onActivityCreated then runs the first load and
 * attaches the click and pull listeners. Pull-down, pull-up and the sort radio group all call
 * getCommdityList, which appends results to goods_list. The handler then pushes that shared list
 * into the adapter or shows the empty text.
 */
package com.ixronor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.ixronor.activity.V3SpecialCommdityDetailActivity;
import com.ixronor.adapter.V3CommdityAdapter;
import com.ixronor.bean.CategoryRequestBean;
import com.ixronor.bean.CommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.MyGridView;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class V3CategoryFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener{
    private View contactsView;

    private LinearLayout search_discount_ll;
    private ImageView search_discount_down_iv;
    private ImageView search_discount_up_iv;
    private LinearLayout search_price_ll;
    private ImageView search_price_down_iv;
    private ImageView search_price_up_iv;
    private LinearLayout search_sales_ll;
    private ImageView search_sales_down_iv;
    private ImageView search_sales_up_iv;
    /**
     * 1-based page sent with the next request; it moves up on pull-up, is reset to 1 on refresh or
     * re-sort, and steps back by one on a failed get.
     */
    private int current_page = 1;
    private int last_page;
    /**
     * Sort mode sent to the server and signed into the token: 1, 2 or 3, picked in
     * onCheckedChanged.
     */
    private int order = 1;
    private MyGridView search_commodity_lv;
    private PullToRefreshScrollView selectScroll;
    private V3CommdityAdapter commdityAdapter;
    private LinearLayout mProgress;
    private TextView mNodataTv;

    /**
     * Every page loaded so far is appended here, and the same list is handed to the adapter, so a
     * refresh or re-sort must clear it before loading page 1.
     */
    private ArrayList<CommdityBean.GoodData> goods_list = new ArrayList<>();

    /**
     * The callback runs on the thread that created the fragment, so the views are updated there
     * once the network callback has filled goods_list.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // What 3 handles is the only message code used; sent after a successful get has
                // appended its goods.
                case 3:
                    // An empty list after the load means the category returned nothing at all, so
                    // the empty text replaces the grid.
                    if(goods_list.size() == 0) {
                        mNodataTv.setText(R.string.no_good);
                        mNodataTv.setVisibility(View.VISIBLE);
                    } else {
                        mNodataTv.setVisibility(View.GONE);
                        commdityAdapter.setList(goods_list);
                    }
                    mProgress.setVisibility(View.GONE);
                    // Closes the pull indicator whether the load was a pull-down, a pull-up or a
                    // plain load.
                    selectScroll.onRefreshComplete();
                    break;
            }
            return false;
        }
    });
    private RadioGroup cate_order;
    private TextView ranking_order;
    private CategoryRequestBean data;

    public  V3CategoryFragment() {

    }

    /**
     * Putting the bean into the arguments lets a fragment recreated through the no-argument
     * constructor get it back in onCreateView.
     */
    public V3CategoryFragment(CategoryRequestBean data) {
        this.data = data;
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // When arguments are present, their bean replaces the field, which covers the
        // recreated-fragment case.
        if (getArguments() != null) data = (CategoryRequestBean) getArguments().getSerializable("data");
        contactsView = inflater.inflate(R.layout.v3_fragment_cate, container, false);

        WindowManager wm = this.getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int windowWidth = outMetrics.widthPixels;
        search_commodity_lv = (MyGridView) contactsView.findViewById(R.id.search_commodity_lv);
        search_commodity_lv.setNumColumns(2);
        // Each column gets half the screen width in pixels; for example, 1080 pixels wide gives
        // 540 per column.
        search_commodity_lv.setColumnWidth(windowWidth / 2);
        commdityAdapter = new V3CommdityAdapter(getActivity(), goods_list);
        search_commodity_lv.setAdapter(commdityAdapter);

        selectScroll = (PullToRefreshScrollView) contactsView.findViewById(R.id.select_scroll);
        mProgress = (LinearLayout) contactsView.findViewById(R.id.commdity_progress_bar_ll);
        mNodataTv = (TextView) contactsView.findViewById(R.id.frag_nodata_text_tv);
        mNodataTv.setVisibility(View.GONE);
        // BOTH turns on pull-down to refresh and pull-up to load the next page.
        selectScroll.setMode(PullToRefreshBase.Mode.BOTH);


        // initView must run before initListener, since the listener is set on the cate_order view
        // that initView looks up.
        initView();
        initListener();

        return contactsView;
    }

    private void initListener() {
        cate_order.setOnCheckedChangeListener(this);
    }

    private void initView() {
        cate_order = (RadioGroup) contactsView.findViewById(R.id.cate_order);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the grid, scroll view and adapter used by the load and the
        // listeners already exist.
        initData();
        initEvent();
    }

    private void initData() {
        // With no bean there is nothing to request, so the grid stays empty and no listener call
        // that reads data is reached by a load.
        if (data != null) {
            goods_list.clear();
            current_page = 1;
            getCommdityList(data.getUrl(), data.getMethod(), String.valueOf(data.getCate_id()), "" + 1);
        }
    }

    private void getCommdityList(String url, String method, String cate_id, String page) {
        try {
            // Unix time in seconds; it is sent as its own param and also goes into the signature.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The signed string is the query fields, then the time and key appended with no
            // separators. For example, cate_id 5, order 2, page 1 and time T give
            // "agent_id=<agent>&cate_id=5&order=2&page=1" followed by T and the key, and its MD5
            // becomes the token.
            String signstr = "agent_id=" + CommonValues.iAgentId + "&cate_id=" + cate_id +
                    "&order=" + order + "&page=" + page + time + CommonValues.iKey;
            String token = MD5.getMD5(signstr);
            if (method.equals("get")) {
                OkGo.<String>get(CommonValues.BASEURL + url)
                        .tag(this)
                        .cacheKey("commdityList")
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("cate_id", cate_id)
                        .params("order", order)
                        .params("agent_id", CommonValues.iAgentId)
                        .params("page", page)
                        .params("time", time)
                        .params("token", token)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                // A response arriving after the fragment is detached is dropped,
                                // because the toast and views need an attached activity.
                                if (getActivity() == null) return;
                                String json = response.body();
                                Gson gson = new Gson();
                                CommdityBean commdityBean = gson.fromJson(json, CommdityBean.class);
                                // An unparsable body or a missing data block goes through the same
                                // path as a network error, so the page counter and the indicators
                                // are restored.
                                if (commdityBean == null || commdityBean.getData() == null) {
                                    onError(response);
                                    return;
                                }
                                // An empty page means the end of the list was reached; the toast
                                // is shown, and the handler still runs to stop the refresh.
                                if (commdityBean.getData().getGoods().getData().size() == 0) {
                                    Toast.makeText(getActivity(), R.string.no_more_good, Toast.LENGTH_SHORT).show();
                                }
                                goods_list.addAll(commdityBean.getData().getGoods().getData());
                                mHandler.sendEmptyMessage(3);
                            }
                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                // Undoes the pull-up increment so the next pull asks for the same
                                // page again; for example, a failed page 3 leaves current_page at
                                // 2.
                                if (current_page > 1) current_page--;
                                mProgress.setVisibility(View.GONE);
                                selectScroll.onRefreshComplete();
                            }
                        });
            } else {
                OkGo.<String>post(CommonValues.BASEURL + url)
                        .tag(this)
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
                                String json = response.body();
                                Gson gson = new Gson();
                                CommdityBean commdityBean = gson.fromJson(json, CommdityBean.class);
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                            }
                        });
            }

        } catch (NoSuchAlgorithmException e) {
            // MD5.getMD5 declares this checked exception; if it is thrown, no request is sent and
            // the indicators are left as they are.
            e.printStackTrace();
        }
    }

    private void initEvent() {
        search_commodity_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), V3SpecialCommdityDetailActivity.class);
                // The adapter's item at the clicked position supplies the id, url and item type
                // for the detail screen.
                CommdityBean.GoodData goodsData = (CommdityBean.GoodData)commdityAdapter.getItem(position);
                if(goodsData != null) {
                    intent.putExtra("id",goodsData.getId());
                    intent.putExtra("url", goodsData.getUrl());
                    // The extra is chosen from the category url; if both substrings match, the
                    // later put leaves order_from at 2.
                    if (data.getUrl().contains("/v2/jhs")) {
                        intent.putExtra("order_from", 1);
                    }
                    if (data.getUrl().contains("/v2/tqg/")) {
                        intent.putExtra("order_from", 2);
                    }
                    intent.putExtra("item_type", goodsData.getItem_type());
                    startActivity(intent);
                }
            }
        });

        selectScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A refresh drops the loaded pages and starts again from page 1.
                goods_list.clear();
                current_page = 1;
                getCommdityList(data.getUrl(), data.getMethod(), String.valueOf(data.getCate_id()),
                        String.valueOf(current_page));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The counter is raised before the request; onError lowers it again if the get
                // fails.
                current_page ++;
                getCommdityList(data.getUrl(), data.getMethod(), String.valueOf(data.getCate_id()),
                        String.valueOf(current_page));
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A new sort order invalidates the loaded pages, so the list is cleared and page 1 is
        // requested with the new order.
        goods_list.clear();
        // cate_order1 maps to order 1, cate_order2 to order 2, and any other checked id to order
        // 3.
        if (checkedId == R.id.cate_order1) {
            order = 1;
        } else if (checkedId == R.id.cate_order2 ){
            order = 2;
        } else {
            order = 3;
        }
        current_page = 1;
        getCommdityList(data.getUrl(), data.getMethod(), String.valueOf(data.getCate_id()), "" + current_page);

    }
}
