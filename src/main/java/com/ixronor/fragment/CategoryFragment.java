/*
 * Shows a paged list of goods for one category inside a pull-to-refresh scroll view. The request
 * description (url, HTTP method, category id) comes from the fragment arguments. initData loads
 * the first page, pull-down reloads it, and pull-up or scrolling to the bottom fetches
 * current_page + 1 while that does not exceed last_page. Each request is signed with an MD5 token,
 * and the parsed reply is posted to mHandler: message 3 replaces the adapter with a fresh page,
 * and message 4 appends to it. isRefreshComplete stops the scroll listener from starting a second
 * load while one is running.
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
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.ixronor.activity.V1CommdityDetailActivity;
import com.ixronor.adapter.SearchCommdityAdapter;
import com.ixronor.bean.CategoryRequestBean;
import com.ixronor.bean.SearchCommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.MyListView;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 功能：点击某一分类后，fragment的显示内容
 */
public class CategoryFragment extends Fragment {
    private View contactsView;
    private TextView mNodataTv;
    private LinearLayout search_sales_ll;
    private LinearLayout search_discount_ll;
    private LinearLayout search_price_ll;
    private MyListView mSearch_commodity_lv;
    private LinearLayout mProgress;
    private PullToRefreshScrollView selectScroll;
    private SearchCommdityAdapter commdityAdapter;
    /**
     * current_page and last_page both start at 0 and are set from the first-page reply. Before
     * that reply, 0 + 1 = 1 is greater than 0, so every paging attempt is refused.
     */
    private int current_page;
    private int last_page;
    /**
     * The scroll listener sets this false when it starts a load, and completeRefresh sets it back
     * to true.
     */
    private boolean isRefreshComplete = true;
    private CategoryRequestBean data;

    public CategoryFragment(){}
    /**
     * data is stored in the arguments bundle as well as in the field. When the framework recreates
     * the fragment through the no-arg constructor, onCreateView can then still read it back.
     */
    public CategoryFragment(CategoryRequestBean data){
        super();
        this.data = data;
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        setArguments(args);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) data = (CategoryRequestBean) getArguments().getSerializable("data");
        contactsView = inflater.inflate(R.layout.activity_tab_contacts_v1, container, false);
        mSearch_commodity_lv = (MyListView) contactsView.findViewById(R.id.search_commodity_lv);
        selectScroll = (PullToRefreshScrollView) contactsView.findViewById(R.id.select_scroll);
        mProgress = (LinearLayout)contactsView.findViewById(R.id.commdity_progress_bar_ll);
        mNodataTv = (TextView)contactsView.findViewById(R.id.frag_nodata_text_tv);
        mNodataTv.setVisibility(View.GONE);
        // Only pull-down is enabled at first. The scroll listener switches on pull-up once it
        // finds no pages left.
        selectScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        initView();
        return contactsView;
    }
    private void initView(){

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only here, after onCreateView has created the views that the handler
        // writes into.
        initData();
        initEvent();
    }
    private void initData(){
        // Without arguments nothing is requested and the list stays empty.
        if(data != null){
            // An empty page string marks a first-page request; it also decides routing when a
            // reply carries no page data.
            getCommdityList(data.getUrl(),data.getMethod(), String.valueOf(data.getCate_id()),"");
        }
    }

    /**
     * Reopens the scroll-load gate, hides the footer progress and ends the pull animation. It runs
     * after every message 4 and on request errors.
     */
    private void completeRefresh() {
        isRefreshComplete = true;
        mProgress.setVisibility(View.GONE);
        selectScroll.onRefreshComplete();
    }

    /**
     * Built without an explicit Looper, so it uses the Looper of the thread that creates the
     * fragment. Network callbacks post parsed beans here, and all view updates happen in this
     * callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    SearchCommdityBean commdityBean = (SearchCommdityBean) msg.obj;
                    // Code "000000" means success. A first page replaces any existing adapter
                    // outright, so a pull-down reload drops every appended page.
                    if (commdityBean != null && commdityBean.getCode().equals("000000") && commdityBean.getData().getData().size() > 0) {
                        List<SearchCommdityBean.Data.GoodData> goodsData = commdityBean.getData().getData();
                        if (goodsData != null && goodsData.size() > 0) {
                            commdityAdapter = new SearchCommdityAdapter(getActivity(),goodsData);
                            mSearch_commodity_lv.setAdapter(commdityAdapter);

                            // These two values decide every later paging step; last_page is set
                            // only here.
                            current_page = commdityBean.getData().getCurrentPage();
                            last_page = commdityBean.getData().getLastPage();
                        } else {
                            mNodataTv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mNodataTv.setVisibility(View.VISIBLE);
                    }
                    // The progress footer and the pull animation end whether or not data arrived.
                    mProgress.setVisibility(View.GONE);
                    selectScroll.onRefreshComplete();
                    break;
                case 4:
                    SearchCommdityBean commdityMoreBean = (SearchCommdityBean) msg.obj;
                    if (commdityMoreBean != null && commdityMoreBean.getCode().equals("000000")) {
                        List<SearchCommdityBean.Data.GoodData> goodsMoreData = commdityMoreBean.getData().getData();
                        if (goodsMoreData != null && goodsMoreData.size() > 0) {
                            // Appends to the adapter that message 3 created. Only current_page
                            // moves forward; last_page stays as the first page set it.
                            commdityAdapter.updataData(goodsMoreData);
                            current_page = commdityMoreBean.getData().getCurrentPage();
                        } else {
                            // Only the text changes here; the view's visibility stays as it was.
                            mNodataTv.setText("该分类暂无数据");
                        }
                    }
                    completeRefresh();
                    break;
            }
            // Returning false passes the message on to the Handler's own handleMessage, which this
            // Handler does not override.
            return false;
        }
    });

    /**
     * 请求商品数据，第一页交给消息3处理，后续页交给消息4处理
     *
     * @param url    接口路径
     * @param method 请求方式，"get" 或其他（按 post 处理）
     * @param cateId 分类id
     * @param page   页码
     */
    private void getCommdityList(String url,String method,final String cateId, final String page) {
        try {
            // Seconds since the epoch, sent along with the token as the time parameter.
            final String time = Long.toString(System.currentTimeMillis() / 1000);
            // The pieces are joined with no separator after page. For agent 7, category 12, page
            // 2, time 100 and key K, the hashed text is "agent_id=7&cate_id=12&page=2100K".
            final String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId +
                    "&cate_id=" + cateId +
                    "&page=" + page +
                    time +
                    CommonValues.iKey);
            // Only the exact lowercase "get" sends a GET; any other method value is sent as a POST
            // with the same parameters.
            if(method.equals("get")) {
                // With NO_CACHE, the cacheKey is never used to serve a stored reply.
                OkGo.<String>get(CommonValues.BASEURL + url)
                        .tag(this)
                        .cacheKey("commdityList")
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("cate_id", cateId)
                        .params("agent_id", CommonValues.iAgentId)
                        .params("page", page)
                        .params("time", time)
                        .params("token", token)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String str = response.body();
                                Gson gson = new Gson();
                                // Gson returns null for an empty body, which the next check routes
                                // like a reply without data.
                                SearchCommdityBean commdityBean = gson.fromJson(str, SearchCommdityBean.class);
                                if (commdityBean == null || commdityBean.getData() == null) {
                                    // With no page data, routing falls back to the request: an
                                    // empty page string goes to message 3 and any other to message
                                    // 4.
                                    mHandler.obtainMessage(page.equals("") ? 3 : 4, commdityBean).sendToTarget();
                                    return;
                                }
                                int ss = commdityBean.getData().getCurrentPage();
                                // Otherwise the server's reported page decides, not the requested
                                // one. A reply saying page 1 replaces the list, and a reply saying
                                // page 3 is appended.
                                if (commdityBean.getData().getCurrentPage() == 1) {
                                    mHandler.obtainMessage(3, commdityBean).sendToTarget();
                                } else {
                                    mHandler.obtainMessage(4, commdityBean).sendToTarget();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                String errstr = response.body();
                                // After a failure the refresh state is reset so a later load can
                                // start, and the list stays as it was.
                                completeRefresh();
                            }
                        });
            }else{
                OkGo.<String>post(CommonValues.BASEURL + url)
                        .tag(this)
                        .cacheKey("commdityList")
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("cate_id", cateId)
                        .params("agent_id", CommonValues.iAgentId)
                        .params("page", page)
                        .params("time", time)
                        .params("token", token)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String str = response.body();
                                Gson gson = new Gson();
                                SearchCommdityBean commdityBean = gson.fromJson(str, SearchCommdityBean.class);
                                if (commdityBean == null || commdityBean.getData() == null) {
                                    // Routing here matches the GET branch.
                                    mHandler.obtainMessage(page.equals("") ? 3 : 4, commdityBean).sendToTarget();
                                    return;
                                }
                                if (commdityBean.getData().getCurrentPage() == 1) {
                                    mHandler.obtainMessage(3, commdityBean).sendToTarget();
                                } else {
                                    mHandler.obtainMessage(4, commdityBean).sendToTarget();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                String errstr = response.body();
                                completeRefresh();
                            }
                        });
            }
        } catch (NoSuchAlgorithmException e) {
            // No request is sent when MD5 is not available.
            e.printStackTrace();
        }
    }

    private void initEvent(){
        mSearch_commodity_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), V1CommdityDetailActivity.class);
                // Opens the detail screen with the item's id and url; an item that comes back as
                // null is ignored.
                SearchCommdityBean.Data.GoodData curData = (SearchCommdityBean.Data.GoodData) commdityAdapter.getItem(position);
                if (curData != null) {
                    intent.putExtra("id", curData.getId());
                    intent.putExtra("url", curData.getUrl());
                    startActivity(intent);
                }
            }
        });

        //设置下拉刷新事件
        selectScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down always asks for the first page again, which replaces the list.
                getCommdityList(data.getUrl(),data.getMethod(), String.valueOf(data.getCate_id()), "");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // For example, with current_page 2 and last_page 2, 3 is greater than 2, so a
                // toast is shown and the pull simply ends.
                int last_page_count = current_page + 1;
                if (last_page_count > last_page) {
                    Toast.makeText(getActivity(), "没有更多商品了", Toast.LENGTH_SHORT).show();
                    selectScroll.onRefreshComplete();
                } else {
                    getCommdityList(data.getUrl(),data.getMethod(), String.valueOf(data.getCate_id()), String.valueOf(current_page + 1));
                }
            }
        });
        selectScroll.setOnMyScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                int mListViewHeight = mSearch_commodity_lv.getHeight();
                int mScrollViewHeight = selectScroll.getHeight();
                // Fires only when the scroll reaches exactly the bottom. A 3000 px list in a 1200
                // px view triggers at scrollY 1800, and only if no scroll-started load is running.
                if (scrollY == (mListViewHeight - mScrollViewHeight) && isRefreshComplete) {
                    int last_page_count = current_page + 1;
                    if (last_page_count > last_page) {
                        mProgress.setVisibility(View.GONE);
                        // At the last page the footer is hidden and pull-up is enabled, so further
                        // pulls reach the "no more" toast.
                        selectScroll.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        // The thread only starts the request. OkGo's execute with a callback is
                        // asynchronous, and the reply still reaches mHandler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                getCommdityList(data.getUrl(),data.getMethod(), String.valueOf(data.getCate_id()), String.valueOf(current_page + 1));
                            }
                        }).start();

                        // The footer is shown and the gate closed before the reply arrives;
                        // completeRefresh, reached on message 4 or on an error, reopens it.
                        mProgress.setVisibility(View.VISIBLE);
                        isRefreshComplete = false;
                    }
                }
            }
        });
    }
}
