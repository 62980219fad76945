/*
 * Shows a pull-to-refresh list of goods for one ddqtime, which is a millisecond timestamp. Each
 * page is fetched with a signed GET request, and onActivityCreated loads the first page. Pulling
 * down reloads from page 1, and pulling up requests the next page. Every successful response is
 * appended to goods_list. The callback then posts message 3 to mHandler, which either shows the
 * empty-list text or hands the list to the adapter, and finally ends the refresh animation.
 * Tapping a row opens SpecialCommdityDetailActivity with extras taken from that item.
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
import java.util.Calendar;

public class DDQFragment extends Fragment {

    private MyListView mSearch_commodity_lv;
    private CommdityAdapter commdityAdapter;
    private PullToRefreshScrollView selectScroll;
    private TextView mNodataTv;
    /**
     * Stored in milliseconds: requests send ddqtime / 1000, while the click handler compares it
     * with Calendar milliseconds.
     */
    private long ddqtime;
    /**
     * The page most recently requested by pull-up; onError steps it back so that a failed page is
     * asked for again on the next pull-up.
     */
    private int current_page = 1;
    private int last_page;
    /**
     * This list is shared with commdityAdapter and keeps growing across pages until a reload or
     * pull-down clears it.
     */
    private ArrayList<CommdityBean.GoodData> goods_list = new ArrayList<CommdityBean.GoodData>();
    private CategoryRequestBean data;
    /**
     * Built when the fragment is constructed, so messages are handled on that thread's looper.
     * Only what == 3 is acted on.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // When the list is empty, only the no-data text is updated; the adapter keeps
                    // whatever list it already had.
                    if (goods_list.size() == 0) {
                        mNodataTv.setText(R.string.no_good);
                        mNodataTv.setVisibility(View.VISIBLE);
                    } else {
                        mNodataTv.setVisibility(View.GONE);
                        commdityAdapter.setList(goods_list);
                    }
                    // Ends the pull-down or pull-up animation whichever way the page turned out.
                    selectScroll.onRefreshComplete();
                    break;
            }
            return false;
        }
    });

    public DDQFragment() {

    }

    /**
     * Also writes ddqtime into the arguments, so a fragment re-created through the no-argument
     * constructor can read it back in onCreateView.
     */
    public DDQFragment(long ddqtime) {
        this.ddqtime = ddqtime;
        Bundle args = new Bundle();
        args.putLong("ddqtime", ddqtime);
        setArguments(args);
    }

    /**
     * Keeps the bean only in the field; unlike the ddqtime constructor, it puts nothing into the
     * arguments.
     */
    public DDQFragment(CategoryRequestBean data) {
        this.data = data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Restores ddqtime from the arguments; without this, a re-created instance would request
        // with ddqtime 0.
        if (getArguments() != null) ddqtime = getArguments().getLong("ddqtime");
        View contactsView = inflater.inflate(R.layout.fragment_ddq, container, false);
        mSearch_commodity_lv = (MyListView) contactsView.findViewById(R.id.search_commodity_lv);
        commdityAdapter = new CommdityAdapter(getActivity(), goods_list);
        mSearch_commodity_lv.setAdapter(commdityAdapter);

        selectScroll = (PullToRefreshScrollView) contactsView.findViewById(R.id.select_scroll);
        mNodataTv = (TextView) contactsView.findViewById(R.id.frag_nodata_text_tv);
        mNodataTv.setVisibility(View.GONE);
        // BOTH enables both callbacks of the OnRefreshListener2 that initEvent registers.
        selectScroll.setMode(PullToRefreshBase.Mode.BOTH);


        return contactsView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so the views and the adapter that initData and initEvent
        // use already exist.
        initData();
        initEvent();
    }

    private void initData() {
        current_page = 1;
        goods_list.clear();
        // The first load sends an empty page value rather than "1", and the signature is built
        // from that same empty string.
        getCommdityList(ddqtime, "get", "");
    }

    /**
     * The ddqstime and page values must match between the signed string and the query parameters.
     * For example, ddqtime 90000 gives ddqstime=90 in both places, and page "" yields "...&page="
     * followed directly by the seconds timestamp and the key.
     */
    private void getCommdityList(long ddqtime, final String method, String page) {
        try {
            // A timestamp in whole seconds, sent as the time parameter and also included in the
            // signature.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Signature over the request parameters, the timestamp and the agent key
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&ddqstime=" + ddqtime / 1000 + "&page=" + page + time + CommonValues.iKey);
            // Only "get" sends a request; any other method value does nothing.
            if (method.equals("get")) {
                OkGo.<String>get(CommonValues.BASEURL + "api/v1/ddq/")
                        .tag(this)
                        .cacheKey("commdityList")
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("ddqstime", ddqtime / 1000)
                        .params("page", page)
                        .params("agent_id", CommonValues.iAgentId)
                        .params("time", time)
                        .params("token", token)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String data = response.body();
                                Gson gson = new Gson();
                                CommdityBean commdityBean = gson.fromJson(data, CommdityBean.class);
                                // When the body parses to null or carries no data object, the
                                // response is handled like a network error.
                                if (commdityBean == null || commdityBean.getData() == null) {
                                    onError(response);
                                    return;
                                }
                                // Items are appended rather than replacing the list, so each
                                // pull-up adds a page after the rows already loaded.
                                goods_list.addAll(commdityBean.getData().getData());
                                mHandler.sendEmptyMessage(3);
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                String error = response.body();
                                // Example: a pull-up raises the page to 3 and the request fails,
                                // so the page drops back to 2 and the next pull-up asks for 3
                                // again.
                                if (current_page > 1) current_page--;
                                selectScroll.onRefreshComplete();
                            }
                        });


            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        mSearch_commodity_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), SpecialCommdityDetailActivity.class);
                CommdityBean.GoodData good = (CommdityBean.GoodData) commdityAdapter.getItem(i);
                if (good != null) {
                    intent.putExtra("id", good.getId());
                    intent.putExtra("url", good.getUrl());
                    if (good.getIstmall() == 0) {
                        intent.putExtra("item_type", 2);
                    } else {
                        intent.putExtra("item_type", 1);
                    }

                    // The outcome depends on whether ddqtime is still in the future at the moment
                    // of the tap: later than now gives order_from 7, otherwise 3.
                    if (ddqtime > Calendar.getInstance().getTimeInMillis()) {
                        intent.putExtra("order_from", 7);
                    } else {
                        intent.putExtra("order_from", 3);
                    }

                    startActivity(intent);
                }
            }
        });

        selectScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                // Clears the list before requesting, so the response replaces the old rows instead
                // of being added after them.
                current_page = 1;
                goods_list.clear();
                getCommdityList(ddqtime, "get", String.valueOf(current_page));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                current_page = current_page + 1;
                getCommdityList(ddqtime, "get", String.valueOf(current_page));
            }
        });
    }
}
