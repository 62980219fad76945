/*
 * Loads the exchange (order) history for the current phone number from the v3 exchange endpoint
 * and shows it in a swipe list. The request runs asynchronously. Its callback parses the JSON into
 * OrderHistoryBean and posts the result to a main-thread handler. That handler swaps the adapter's
 * data and hides the progress view. Tapping an entry opens the product detail screen, using the
 * ids and the order source stored in that history entry.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PririVo.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.V3SwipeAdapter;
import com.ixronor.bean.OrderHistoryBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.SwipeListView;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class V3OrderHistoryActivity extends Activity {

    /**
     * Holds the most recently parsed response. Its data list becomes mHistoryList.
     */
    private OrderHistoryBean categoryListBean;
    private TextView mNoDataTv;
    private SwipeListView mHistoryLv;
    private V3SwipeAdapter swipeAdapter;
    /**
     * Null until the first successful response. The adapter is built before any data exists, and
     * it is filled later through updateData.
     */
    private List<OrderHistoryBean.Data.GoodData> mHistoryList;
    private LinearLayout progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.v3activity_order_history);
        // initData runs before initView, but the request is asynchronous. Its callbacks, which use
        // progress and swipeAdapter, run only after onCreate has returned.
        initData();
        initView();
        initEvent();
    }

    private void initEvent() {
        mHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(V3OrderHistoryActivity.this, V3SpecialCommdityDetailActivity.class);
                // The values come from the history entry itself, so order_from is passed through
                // as stored rather than derived from a type string.
                OrderHistoryBean.Data.GoodData mGoodData = (OrderHistoryBean.Data.GoodData) swipeAdapter.getItem(position);
                if(mGoodData != null) {
                    intent.putExtra("id", mGoodData.getGoods().getGoods_id());
                    intent.putExtra("url", mGoodData.getGoods().getUrl());
                    intent.putExtra("item_type", mGoodData.getItem_type());
                    intent.putExtra("order_from", mGoodData.getOrder_from());
                    startActivity(intent);
                }

            }
        });
    }

    private void initData() {
        getHistoryList();
    }

    private void initView() {
        progress = findViewById(R.id.commdity_progress_bar_ll);
        mNoDataTv = findViewById(R.id.order_no_data_tv);
        mHistoryLv = findViewById(R.id.order_history_slv);
        swipeAdapter = new V3SwipeAdapter(V3OrderHistoryActivity.this, mHistoryList);
        mHistoryLv.setAdapter(swipeAdapter);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void getHistoryList() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The token is an MD5 hash of "agent_id=…&mobile=…", followed by the time in seconds
            // and CommonValues.iKey, over the same values sent as params.
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + time + CommonValues.iKey);


            OkGo.<String>get(CommonValues.BASEURL + "api/v3/exchange").tag(this).cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE)
                    .params("mobile", CommonValues.iMyPhoneNumber).params("agent_id", CommonValues.iAgentId)
                    .params("time", time).params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String s = response.body();
                                JSONObject jsonObject = new JSONObject(s);
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                // On a non-success code only the server message is shown. The
                                // progress view is hidden only by onError or by the handler.
                                if (code.equals("000000")) {
                                    Gson gson = new Gson();
                                    OrderHistoryBean commdityBean = gson.fromJson(s, OrderHistoryBean.class);
                                    // Parsing happens in the callback. The bean is handed to the
                                    // handler as msg.obj, so the view updates happen on the main
                                    // thread.
                                    mHandler.obtainMessage(3, commdityBean).sendToTarget();
                                } else {
                                    Toast.makeText(V3OrderHistoryActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // On a network failure the spinner is hidden, but the list keeps
                            // whatever it last showed.
                            progress.setVisibility(View.GONE);
                            Toast.makeText(V3OrderHistoryActivity.this,R.string.network_problem,Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

        }

    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    categoryListBean = (OrderHistoryBean) msg.obj;
                    // Replaces the field with the list from the response instead of appending to
                    // it, so each load shows exactly one server result.
                    mHistoryList = categoryListBean.getData().getData();
                    swipeAdapter.updateData(mHistoryList);
                    // An empty result only sets the no-data text. The visibility of mNoDataTv is
                    // not changed here.
                    if(mHistoryList.size() <= 0){
                        mNoDataTv.setText(R.string.currently_no_data);
                    }
                    progress.setVisibility(View.GONE);
                    break;
            }

            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
