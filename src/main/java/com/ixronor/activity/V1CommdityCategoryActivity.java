/*
 * Shows the fixed v1 category list. It fetches api/v1/category with a signed GET carrying
 * agent_id, time and token, parses a success response into CategoryListBean and posts it as
 * message 0 to mHandler. When the bean is non-null and has at least one category, the handler
 * builds a CategoryFragment per category (its id plus the url and method extras), installs them in
 * the ViewPager and adds the tab strip; otherwise the screen stays empty. Search saves the
 * keyword, opens V1CommditySearchActivity and closes this screen.
 */
package com.ixronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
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
import com.ixronor.adapter.FragmentAdapter;
import com.ixronor.adapter.CategoryListAdapter;
import com.ixronor.bean.CategoryListBean;
import com.ixronor.bean.CategoryRequestBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.fragment.CategoryFragment;
import com.ixronor.ui.CategoryTabStrip;
import com.ixronor.utils.HistorySaveUtil;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分类界面
 */
public class V1CommdityCategoryActivity extends FragmentActivity implements
		View.OnClickListener {
	private TextView mSearchTv;// 搜索按钮

	private EditText mSearchEt;// 搜索框
	private LinearLayout mModelLl;// 页面布局
	private ViewPager mPageVp;// 页面
	private String url;
	/**
	 * Holds the last bean delivered to the handler; nothing else reads it.
	 */
	private CategoryListBean categoryListBean;
	/**
	 * Like url, this comes from the intent and is only copied into each fragment's request; the
	 * category request itself does not use either.
	 */
	private String method;

	private FragmentAdapter mFragmentAdapter;// 商品列表显示页面适配器

	// 存放fragment的集合
	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
	// 存放类别信息的集合
	private List<CategoryListBean.Data> mCategoryCount = new ArrayList<CategoryListBean.Data>();
	private CategoryListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.v1activity_commdity_category);
		initView();
		// Views are looked up before the request starts, so the handler can rely on mPageVp and
		// mModelLl.
		initData();
	}

	private void initScrollView() {
		CategoryTabStrip tabs = new CategoryTabStrip(this);
		tabs.setViewPager(mPageVp, mCategoryCount);
		mModelLl.addView(tabs);
	}

	private void initFragment() {

		// 页面数量
		int mPageCount = mCategoryCount.size();
		if (mPageCount > 0) {
			// One fragment per category, in the order the response lists them, so the pager index
			// matches the list index.
			for (int i = 0; i < mPageCount; i++) {
				CategoryRequestBean categoryListRequest = new CategoryRequestBean();
				categoryListRequest.setCate_id(mCategoryCount.get(i).getId());
				categoryListRequest.setUrl(url);
				categoryListRequest.setMethod(method);

				mFragmentList.add(new CategoryFragment(categoryListRequest)); // 构造界面
			}
		}
		// 创建适配器
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				mFragmentList);
		// 设置适配器给页面
		mPageVp.setAdapter(mFragmentAdapter);
		// 页面默认为第一个
		mPageVp.setCurrentItem(0);
	}

	private void initData() {
		// 接收传递过来的url和method
		url = getIntent().getStringExtra("url");
		method = getIntent().getStringExtra("method");
		getCategoryList();
	}

	/**
	 * 获取分类列表
	 */
	private void getCategoryList() {
		try {
			// Unix seconds as text, e.g. 12345678 ms gives "12345"; the same value is hashed and
			// sent as time.
			String time = Long.toString(System.currentTimeMillis() / 1000);
			// md5(agent_id=【代理ID】【时间戳】【秘钥】)
			String temp = "agent_id=" + CommonValues.iAgentId + time + CommonValues.iKey;
			// Unlike the v3 category request, no page value is hashed or sent; the token covers
			// only agent_id and time plus the key.
			String token = MD5.getMD5(temp);
			// The endpoint is fixed, so the url extra has no effect on which categories are
			// loaded.
			OkGo.<String> get(CommonValues.BASEURL + "api/v1/category").tag(this)
			.cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE)
			.params("agent_id", CommonValues.iAgentId).params("time", time)
			.params("token", token).execute(
					new StringCallback() {

						@SuppressWarnings("unused")
						@Override
						public void onSuccess(Response<String> response) {
							try {
								String responseWrapper = response.body();

								JSONObject jsonObject = new JSONObject(
										responseWrapper);
								// A missing code or msg throws JSONException, which is caught
								// below; no message is posted and no pages are built.
								String code = jsonObject.getString("code");
								String msg = jsonObject.getString("msg");
								if (code.equals("000000")) {
									// 返回信息都正确，将json格式数据进行解析
									Gson gson = new Gson();
									CategoryListBean commdityBean = gson
											.fromJson(responseWrapper,
													CategoryListBean.class);
									// 成功获取到商品名称
									mHandler.obtainMessage(0, commdityBean)
									.sendToTarget();
								} else {
									// For a non-success code the response's msg is shown and the
									// pager stays empty.
									Toast.makeText(V1CommdityCategoryActivity.this, msg,
											Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
							// On a request error nothing is shown and no pages are built.
							String responseWrapper = response.body();

						}
					});
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		mSearchTv = (TextView) findViewById(R.id.search_one_search_tv);
		mSearchTv.setOnClickListener(this);
		mSearchEt = (EditText) findViewById(R.id.search_one_bar_et);
		mModelLl = (LinearLayout) findViewById(R.id.id_tab_model_ll);
		mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
		// 返回
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			// 商品类别计数成功
			case 0:
				categoryListBean = (CategoryListBean) msg.obj;
				// Pages and tabs are built only for a non-null bean with at least one category; an
				// empty list leaves the pager without an adapter and adds no tab strip.
				if (categoryListBean != null
						&& categoryListBean.getData().size() > 0) {
					// Replaces the initial empty list, so initFragment and initScrollView both see
					// the fetched categories.
					mCategoryCount = categoryListBean.getData();
					initFragment();
					initScrollView();
				}
				break;
			}
			return false;
		}
	});

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击搜索
		case R.id.search_one_search_tv:
			// Trimmed first, so a keyword of only spaces is rejected as empty.
			String search_key = mSearchEt.getText().toString().trim();
			if (search_key.equals("")) {
				Toast.makeText(V1CommdityCategoryActivity.this,
						R.string.keyword_not_null,
						Toast.LENGTH_SHORT).show();
			} else {
				HistorySaveUtil.saveDataString(V1CommdityCategoryActivity.this, search_key);
				Intent intent = new Intent(V1CommdityCategoryActivity.this,
						V1CommditySearchActivity.class);
				intent.putExtra("search_key", search_key);
				startActivity(intent);
				// This screen is finished right after the search starts, so going back from the
				// search screen skips it.
				finish();
			}

			break;
		// 返回
		case R.id.btn_back:
			finish();
			break;
		}
	}

}
