/*
 * Shows the user's exchange history. onCreate starts a signed GET to api/v1/exchange, then wires
 * up the list, empty notice, progress bar and back button. A reply with code "000000" is parsed
 * with Gson and posted to mHandler as message 3, which fills the adapter and toggles the empty
 * notice. mHistoryList is shared by that handler and the click listener, so a tapped row opens
 * V1CommdityDetailActivity for the item at the same position in the last loaded list.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.ixronor.adapter.SwipeAdapter;
import com.ixronor.bean.OrderHistoryBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.SwipeListView;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class V1OrderHistoryActivity extends Activity {

    private SwipeAdapter swipeAdapter;
    private SwipeListView mHistoryLv;
    private TextView mNoDataTv;
    private LinearLayout progress;
    private OrderHistoryBean categoryListBean;
    private List<OrderHistoryBean.Data.GoodData>mHistoryList;
    /**
     * Built during construction, so it runs on the activity's thread. Only what 3 is handled, and
     * returning false also passes the message to Handler's own handleMessage.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3://成功访问

                    categoryListBean = (OrderHistoryBean) msg.obj;

                    // Replaces the list reference, so later clicks index into this reply's data.
                    // The empty notice shows only when the reply holds zero items.
                    mHistoryList = categoryListBean.getData().getData();
                    swipeAdapter.updateData(mHistoryList);
                    if (mHistoryList.size() >0){
                        mNoDataTv.setVisibility(View.GONE);
                    } else {
                        mNoDataTv.setVisibility(View.VISIBLE);
                    }
                    progress.setVisibility(View.GONE);

                    break;
            }
            return false;
        }
    });

    /**
     * 界面化加载
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_history_v1);
        // The request starts before initView builds the adapter, so swipeAdapter is constructed
        // while mHistoryList is still null. The data arrives later through message 3.
        initData();
        initView();
        initEvent();

    }

    /**
     * 设置 事件 Event
     */
    private void initEvent() {

        mHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                intent=new Intent(V1OrderHistoryActivity.this, V1CommdityDetailActivity.class);
                // The position from the list view indexes mHistoryList directly, so the adapter's
                // rows must stay in that list's order.
                OrderHistoryBean.Data.GoodData mdat=mHistoryList.get(position);

                if (mdat != null) {

                    // The detail screen receives the goods id under "id" and the goods URL under
                    // "url".
                    intent.putExtra("id",mdat.getGoodsId());
                    intent.putExtra("url", mdat.getGoods().getUrl());
                    startActivity(intent);
                    Log.e("获取到的产品数据=",","+mdat.getGoodsId()+"。");
                }




            }
        });

    }

    /**
     * 数据化
     */
    private void initData() {

        getHistoryList();

    }

    /**
     * 初始化xml
     */
    private void initView() {
        progress = findViewById(R.id.commdity_progress_bar_ll);


        mNoDataTv=findViewById(R.id.order_no_data_tv);

        mHistoryLv=findViewById(R.id.order_history_slv);

        swipeAdapter=new SwipeAdapter(this, mHistoryList);

        mHistoryLv.setAdapter(swipeAdapter);


        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * 获取兑换商品列表
     */
    public void getHistoryList() {

        //token
        try {
            // Seconds since the epoch, as a decimal string. The same value is sent as the time
            // parameter and is also part of the signed string.
            String time = Long.toString(System.currentTimeMillis()/1000);
            String Key = CommonValues.iKey;
            String agent_id = CommonValues.iAgentId;
            String mobile = CommonValues.iMyPhoneNumber;
            // Time and key are appended with no separator. For example, agent_id "7", mobile "139"
            // and time "1700000000" give "agent_id=7&mobile=1391700000000", followed by the key,
            // before hashing.
            String str = "agent_id="+agent_id+"&mobile="+mobile+time+Key;
            String md5 = MD5.getMD5(str);

            // With NO_CACHE the cache key is neither read nor written, so each call goes to the
            // network.
            OkGo.<String>get(CommonValues.BASEURL+"api/v1/exchange")//
                    .tag(this)//
                    .cacheKey("commdityList")            //设置缓存的key
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("mobile",mobile)
                    .params("agent_id",agent_id)
                    .params("time",time)
                    .params("token",md5)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            //请求成功
                            try {
                                String resultJson = response.body();
                                JSONObject result = new JSONObject(resultJson);
                                String checkStatusCode = result.getString("code");
                                String statuesDec = result.getString("msg");
                                // code is compared as a string. Any other code shows the server's
                                // msg text and hides the progress bar.
                                if (checkStatusCode.equals("000000")) {
                                    Gson gson = new Gson();
                                    OrderHistoryBean commdityBean = gson.fromJson(resultJson, OrderHistoryBean.class);
                                    Message msg = mHandler.obtainMessage(3, commdityBean);
                                    msg.sendToTarget();    //发送消息到界面
                                } else {
                                    progress.setVisibility(View.GONE);//隐藏
                                    Toast.makeText(V1OrderHistoryActivity.this, statuesDec, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                // If code or msg is missing or the body is not JSON, the error is
                                // only printed and the progress bar stays visible.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // Network or HTTP failures end the loading state and show a generic
                            // retry message, and the list keeps whatever it held.
                            super.onError(response);
                            progress.setVisibility(View.GONE);//隐藏
                            Toast.makeText(V1OrderHistoryActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (NoSuchAlgorithmException e) {
            // If the digest cannot be computed, no request is sent and the progress bar is left as
            // it is.
            e.printStackTrace();
        }


    }

}
