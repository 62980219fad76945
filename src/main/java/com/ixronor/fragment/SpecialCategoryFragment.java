/*
 * Shows a sortable, pull-to-refresh list of goods for one category, using the CategoryRequestBean
 * passed in through the fragment arguments. That bean supplies the endpoint URL, the HTTP method
 * and cate_id. Each request is signed and also carries the current sort code in order. The three
 * sort headers change order, reload from the first page and highlight the matching arrow icon.
 * Responses are appended to goods_list, and message 3 then updates the adapter or the empty-list
 * text, hides the progress view and ends the refresh. Tapping a row opens the detail activity with
 * extras based on the item and the category URL.
 */
package com.ixronor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.PririVo.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.activity.SpecialCommdityDetailActivity;
import com.ixronor.adapter.CommdityAdapter;
import com.ixronor.bean.CategoryRequestBean;
import com.ixronor.bean.CommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.MyListView;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class SpecialCategoryFragment extends Fragment implements View.OnClickListener {

    private MyListView search_commodity_lv;
    private LinearLayout search_discount_ll;
    private LinearLayout search_price_ll;
    private LinearLayout search_sales_ll;
    private ImageView search_discount_up_iv;
    private ImageView search_discount_down_iv;
    private ImageView search_price_up_iv;
    private ImageView search_price_down_iv;
    private ImageView search_sales_up_iv;
    private ImageView search_sales_down_iv;
    private TextView ranking_order;
    private CommdityAdapter commdityAdapter;
    private PullToRefreshScrollView selectScroll;
    private LinearLayout mProgress;
    private TextView mNodataTv;
    private View contactsView;
    private int current_page = 1;
    private int last_page;
    /**
     * The sort code, sent with every request. It starts at 0, which matches none of the values set
     * by onClick, so retSequenceIcon would leave every arrow in its default state. Discount uses 1
     * and 2, price uses 3 and 4, and sales uses 5 and 6.
     */
    private int order;
    /**
     * This list is shared with commdityAdapter and grows with each successful page until a reload,
     * pull-down or sort change clears it.
     */
    private ArrayList<CommdityBean.GoodData> goods_list = new ArrayList<CommdityBean.GoodData>();
    private CategoryRequestBean data;
    private Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // For an empty result, only the no-data text is shown; the adapter is not
                    // given the list.
                    if (goods_list.size() == 0) {
                        mNodataTv.setText(R.string.no_good);
                        mNodataTv.setVisibility(View.VISIBLE);
                    } else {
                        mNodataTv.setVisibility(View.GONE);
                        commdityAdapter.setList(goods_list);
                    }
                    // The progress view is hidden here on success and in onError on failure.
                    mProgress.setVisibility(View.GONE);
                    selectScroll.onRefreshComplete();
                    break;
            }
            return false;
        }
    });

    public SpecialCategoryFragment() {

    }

    /**
     * Puts the bean into the arguments as a Serializable, so onCreateView can read it back after
     * the fragment is re-created through the no-argument constructor.
     */
    public SpecialCategoryFragment(CategoryRequestBean data) {
        this.data = data;
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        setArguments(args);
    }

    /**
     * Sets each of the six arrows to pressed only when order equals its code, and to default
     * otherwise, so at most one arrow is highlighted. Example: order 3 presses the price-down
     * arrow and resets the other five.
     */
    private void retSequenceIcon(int order) {
        if (order == 2) {
            search_discount_up_iv.setBackgroundResource(R.drawable.tabbaosearchup_press);
        } else {
            search_discount_up_iv.setBackgroundResource(R.drawable.tabbaosearchup_default);
        }

        if (order == 1) {
            search_discount_down_iv.setBackgroundResource(R.drawable.tabbaosearchdown_press);
        } else {
            search_discount_down_iv.setBackgroundResource(R.drawable.tabbaosearchdown_default);
        }

        if (order == 4) {
            search_price_up_iv.setBackgroundResource(R.drawable.tabbaosearchup_press);
        } else {
            search_price_up_iv.setBackgroundResource(R.drawable.tabbaosearchup_default);
        }
        if (order == 3) {
            search_price_down_iv.setBackgroundResource(R.drawable.tabbaosearchdown_press);
        } else {
            search_price_down_iv.setBackgroundResource(R.drawable.tabbaosearchdown_default);
        }
        if (order == 6) {
            search_sales_up_iv.setBackgroundResource(R.drawable.tabbaosearchup_press);
        } else {
            search_sales_up_iv.setBackgroundResource(R.drawable.tabbaosearchup_default);
        }
        if (order == 5) {
            search_sales_down_iv.setBackgroundResource(R.drawable.tabbaosearchdown_press);
        } else {
            search_sales_down_iv.setBackgroundResource(R.drawable.tabbaosearchdown_default);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Replaces the field with the copy held in the arguments, which is what a re-created
        // instance depends on.
        if (getArguments() != null) data = (CategoryRequestBean) getArguments().getSerializable("data");
        contactsView = inflater.inflate(R.layout.activity_tab_contacts_v2, container, false);
        search_commodity_lv = (MyListView) contactsView.findViewById(R.id.search_commodity_lv);
        commdityAdapter = new CommdityAdapter(getActivity(), goods_list);
        search_commodity_lv.setAdapter(commdityAdapter);

        selectScroll = (PullToRefreshScrollView) contactsView.findViewById(R.id.select_scroll);
        mProgress = (LinearLayout) contactsView.findViewById(R.id.commdity_progress_bar_ll);
        mNodataTv = (TextView) contactsView.findViewById(R.id.frag_nodata_text_tv);
        mNodataTv.setVisibility(View.GONE);
        // BOTH turns on the pull-down and pull-up callbacks registered in initEvent.
        selectScroll.setMode(PullToRefreshBase.Mode.BOTH);
        initView();

        return contactsView;
    }

    private void initView() {
        search_discount_ll = (LinearLayout) contactsView.findViewById(R.id.search_discount_ll);
        search_discount_ll.setOnClickListener(this);
        search_price_ll = (LinearLayout) contactsView.findViewById(R.id.search_price_ll);
        search_price_ll.setOnClickListener(this);
        search_sales_ll = (LinearLayout) contactsView.findViewById(R.id.search_sales_ll);
        search_sales_ll.setOnClickListener(this);
        search_discount_up_iv = (ImageView) contactsView.findViewById(R.id.search_discount_up_iv);
        search_discount_down_iv = (ImageView) contactsView.findViewById(R.id.search_discount_down_iv);
        search_price_up_iv = (ImageView) contactsView.findViewById(R.id.search_price_up_iv);
        search_price_down_iv = (ImageView) contactsView.findViewById(R.id.search_price_down_iv);
        search_sales_up_iv = (ImageView) contactsView.findViewById(R.id.search_sales_up_iv);
        search_sales_down_iv = (ImageView) contactsView.findViewById(R.id.search_sales_down_iv);
        ranking_order = (TextView) contactsView.findViewById(R.id.ranking_order);

        // Calls data.getUrl() without a null check, so data must have come through the arguments
        // by now. Each of the three substrings sets the same text; any other URL keeps the text
        // from the layout.
        if(data.getUrl().contains("tqg")) {
            ranking_order.setText(getResources().getText(R.string.saled_product));
        } else if(data.getUrl().contains("jhs")) {
            ranking_order.setText(getResources().getText(R.string.saled_product));
        }else if(data.getUrl().contains("tmall")){
            ranking_order.setText(getResources().getText(R.string.saled_product));
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the views and the adapter used by the request callbacks and
        // listeners already exist.
        initData();
        initEvent();
    }

    private void initData() {
        // Without a category bean, nothing is requested and the list stays empty.
        if (data != null) {
            goods_list.clear();
            current_page = 1;
            getCommdityList(data.getUrl(), data.getMethod(), String.valueOf(data.getCate_id()), "");
        }
    }

    /**
     * Reads order from the field rather than taking it as a parameter, so callers must set order
     * before calling. The signed string is "agent_id=A&cate_id=C&order=O&page=P" followed directly
     * by the seconds timestamp and the key. Each value in it must match what is sent as a query
     * parameter. For example, with cate_id 12, order 0 and page "" the string starts
     * "agent_id=A&cate_id=12&order=0&page=" and continues straight into the time digits.
     */
    private void getCommdityList(String url, final String method, String cate_id, String page) {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Signature over the request parameters, the timestamp and the agent key
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&cate_id=" + cate_id + "&order=" + order + "&page=" + page + time + CommonValues.iKey);
            // "get" issues a GET request; any other method value issues a POST with the same
            // parameters and the same handling of the result.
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
                                String data = response.body();
                                Gson gson = new Gson();
                                CommdityBean commdityBean = gson.fromJson(data, CommdityBean.class);
                                // A body that parses to null or has no data object is routed to
                                // onError, which steps the page back and ends the refresh.
                                if (commdityBean == null || commdityBean.getData() == null) {
                                    onError(response);
                                    return;
                                }
                                // This response nests the goods one level deeper (data, then
                                // goods, then data) than the shape DDQFragment reads.
                                goods_list.addAll(commdityBean.getData().getGoods().getData());
                                mHandler.sendEmptyMessage(3);
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                String error = response.body();
                                // Steps back a failed pull-up page so the next pull-up asks for
                                // the same page again. Page 1 is never decremented.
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
                        .params("order", order)
                        .params("agent_id", CommonValues.iAgentId)
                        .params("page", page)
                        .params("time", time)
                        .params("token", token)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String data = response.body();
                                Gson gson = new Gson();
                                CommdityBean commdityBean = gson.fromJson(data, CommdityBean.class);
                                if (commdityBean == null || commdityBean.getData() == null) {
                                    onError(response);
                                    return;
                                }
                                goods_list.addAll(commdityBean.getData().getGoods().getData());
                                mHandler.sendEmptyMessage(3);
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                String error = response.body();
                                if (current_page > 1) current_page--;
                                mProgress.setVisibility(View.GONE);
                                selectScroll.onRefreshComplete();
                            }
                        });

            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        search_commodity_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), SpecialCommdityDetailActivity.class);
                CommdityBean.GoodData good = (CommdityBean.GoodData) commdityAdapter.getItem(i);
                if (good != null) {
                    intent.putExtra("id", good.getId());
                    intent.putExtra("url", good.getUrl());
                    // Both checks run in order, so a URL containing both substrings ends up with
                    // order_from 2. A URL containing neither adds no order_from extra.
                    if (data.getUrl().contains("/v2/jhs")) {
                        intent.putExtra("order_from", 1);
                    }
                    if (data.getUrl().contains("/v2/tqg/")) {
                        intent.putExtra("order_from", 2);
                    }
                    // item_type is copied from the item as it stands, unlike DDQFragment, which
                    // derives it from getIstmall.
                    intent.putExtra("item_type", good.getItem_type());
                    startActivity(intent);
                }
            }
        });

        selectScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                // Clears before requesting, so the reply replaces the rows rather than being
                // appended to them.
                goods_list.clear();
                current_page = 1;
                getCommdityList(data.getUrl(), data.getMethod(), String.valueOf(data.getCate_id()), String.valueOf(current_page));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                // Advances the page before the request; onError undoes the increment if this page
                // fails.
                current_page = current_page + 1;
                getCommdityList(data.getUrl(), data.getMethod(), String.valueOf(data.getCate_id()), String.valueOf(current_page));
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each header clears the list, resets to page 1, sets the new sort code and refetches
        // before redrawing the arrows. Because order is read inside getCommdityList, setting it
        // must come before the request.
        switch (view.getId()) {
            case R.id.search_discount_ll:
                goods_list.clear();
                current_page = 1;
                // The discount header toggles between 1 and 2. Coming from any other code, it
                // starts at 1, which highlights the discount-down arrow.
                if (order == 1) {
                    order = 2;
                } else {
                    order = 1;
                }
                getCommdityList(data.getUrl(), data.getMethod(), String.valueOf(data.getCate_id()), "");
                retSequenceIcon(order);
                break;
            case R.id.search_price_ll:
                goods_list.clear();
                current_page = 1;
                // The price header starts at 4 (up arrow) and then alternates between 4 and 3 on
                // each further tap.
                if (order == 4) {
                    order = 3;
                } else {
                    order = 4;
                }
                getCommdityList(data.getUrl(), data.getMethod(), String.valueOf(data.getCate_id()), "");
                retSequenceIcon(order);
                break;
            case R.id.search_sales_ll:
                goods_list.clear();
                current_page = 1;
                // The sales header starts at 6 (up arrow) and then alternates between 6 and 5 on
                // each further tap.
                if (order == 6) {
                    order = 5;
                } else {
                    order = 6;
                }
                getCommdityList(data.getUrl(), data.getMethod(), String.valueOf(data.getCate_id()), "");
                retSequenceIcon(order);
                break;
        }
    }
}
