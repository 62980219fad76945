/*
 * Shows the user's order history in a swipe list. On creation it sends a signed GET for the
 * exchange records, parses a success response with Gson and posts the bean as message 3 to
 * mHandler. The handler hands the rows to the adapter, shows or hides the no-data text and hides
 * the progress bar. Tapping a row opens the detail screen with that row's goods id, url, item type
 * and order source.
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
import com.ixronor.adapter.SwipeAdapter;
import com.ixronor.bean.OrderHistoryBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.SwipeListView;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryActivity extends Activity {

	private TextView mNoDataTv;
	private SwipeListView mHistoryLv;
	private LinearLayout progress;
	/**
	 * Replaced as a whole each time the handler receives a response; it is also what the adapter
	 * is built with in initView.
	 */
	private List<OrderHistoryBean.Data.GoodData> mHistoryList;
	private OrderHistoryBean categoryListBean;

	private SwipeAdapter swipeAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.activity_order_history_v2);
		// initData only starts the asynchronous request; its result is applied through mHandler,
		// which relies on the views and adapter that initView sets up.
		initData();
		initView();
		initEvent();
	}

	private void initEvent() {
		mHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(OrderHistoryActivity.this,
						SpecialCommdityDetailActivity.class);
				// The row comes from the adapter at the clicked position; if that is null, nothing
				// is started.
				OrderHistoryBean.Data.GoodData goodsData = (OrderHistoryBean.Data.GoodData) swipeAdapter.getItem(position);
				if (goodsData != null) {
					intent.putExtra("id", goodsData.getGoods().getGoods_id());
					intent.putExtra("url", goodsData.getGoods().getUrl());
					intent.putExtra("item_type", goodsData.getItem_type());
					intent.putExtra("order_from", goodsData.getOrder_from());
					startActivity(intent);
				}
			}

		});

	}

	private void initData() {
		getHistoryList();
	}


	private void initView() {
		progress = (LinearLayout) findViewById(R.id.commdity_progress_bar_ll);
		mNoDataTv = (TextView) findViewById(R.id.order_no_data_tv);
		mHistoryLv = (SwipeListView) findViewById(R.id.order_history_slv);
		swipeAdapter = new SwipeAdapter(OrderHistoryActivity.this,
				mHistoryList);
		mHistoryLv.setAdapter(swipeAdapter);
		// 返回
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Only message 3 is handled; any other code is ignored. Returning false leaves the message to
	 * Handler's own handleMessage.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				categoryListBean = (OrderHistoryBean) msg.obj;
				mHistoryList = categoryListBean.getData().getData();
				swipeAdapter.updateData(mHistoryList);
				// An empty list shows the no-data text and any rows hide it; in both cases the
				// progress bar is hidden below.
				if (mHistoryList.size() > 0) {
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
	public void getHistoryList() {
		try {
			// 请求url
			String request_url = CommonValues.BASEURL + "api/v3/exchange";
			// Unix time in whole seconds as text, e.g. 12345678 ms gives "12345". The same string
			// is hashed into the token and sent as the time param, so the two agree.
			String time = Long.toString(System.currentTimeMillis() / 1000);
			// md5(agent_id=【代理ID】&mobile=【手机号】【时间戳】【秘钥】)
			String temp = "agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + time + CommonValues.iKey;
			// The params below send the same mobile, agent_id and time values that went into this
			// hash.
			String token = MD5.getMD5(temp);
			OkGo.<String> get(request_url).tag(OrderHistoryActivity.this)
			.cacheKey("commdityList")
			.cacheMode(CacheMode.NO_CACHE)
			.params("mobile", CommonValues.iMyPhoneNumber)
			.params("agent_id", CommonValues.iAgentId).params("time", time)
			.params("token", token)
			.execute(new StringCallback() {
				@SuppressWarnings("unused")
				@Override
				public void onSuccess(Response<String> response) {
					try {
						String responseWrapper = response.body();

						JSONObject jsonObject = new JSONObject(
								responseWrapper);
						// getString throws JSONException when code or msg is missing; that is
						// caught below, so nothing is shown and the progress bar stays visible.
						String code = jsonObject.getString("code");
						String msg = jsonObject.getString("msg");
						if (code.equals("000000") ) {
							// 返回信息都正确，将json格式数据进行解析
							Gson gson = new Gson();
							OrderHistoryBean commdityBean = gson.fromJson(responseWrapper, OrderHistoryBean.class);
							// 成功获取到商品名称
							mHandler.obtainMessage(3, commdityBean).sendToTarget();
						} else {
							// For a non-success code the response's msg is shown; the progress bar
							// stays visible because only the handler and onError hide it.
							Toast.makeText(OrderHistoryActivity.this, msg, Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Response<String> response) {
					super.onError(response);
					// On a network or HTTP error the spinner is hidden and a generic message is
					// shown; the list keeps its previous contents.
					progress.setVisibility(View.GONE);
					Toast.makeText(OrderHistoryActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (NoSuchAlgorithmException e) {
			// Reached only if the MD5 step fails, in which case no request is sent.
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
