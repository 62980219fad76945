/*
 * Shows one goods item loaded from the server and lets the user exchange phone credit for its
 * discount, then opens the item page. onCreate reads the "url" and "id" extras, and a valid id
 * starts a signed GET whose parsed result reaches mHandler as message 3, which fills the views and
 * computes discount. Tapping buy opens a confirmation dialog through setAlertDialog, whose confirm
 * button calls exchangeCommdity for a signed POST. Success posts message 4, which opens
 * TaobaoWebViewActivity with the item url. The exchange and 700002 paths read commdityDetailBean
 * and discount, so they rely on the detail response having been handled first.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.PririVo.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.bean.CommdityDetailBean;
import com.ixronor.bean.ExchangeBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class V1CommdityDetailActivity extends Activity implements OnClickListener {

	/**
	 * Set only in handler case 3; the 700002 dialog and case 4 read the item url from it.
	 */
	private CommdityDetailBean commdityDetailBean;
	private String url;
	/**
	 * Holds -1 when the "id" extra is absent, and then no detail request is sent; the exchange
	 * request also sends and signs this value as goods_id.
	 */
	private int goodsId;
	private ImageButton mBtn_back;
	private TextView mSearch_one_search_tv;
	private ImageView mCommdity_detail_itempic_iv;
	private TextView mCommdity_detail_title_tv;
	private TextView mCommdity_detail_price_tv;
	private TextView mCommdity_detail_sales_tv;
	private TextView mCommdity_detail_discount_tv;
	private TextView mCommdity_detail_check_detail_tv;
	private TextView mCommdity_detail_buy_tv;
	/**
	 * Stays null until case 3 runs, so the dialog text built from it reads "null" before the
	 * detail arrives.
	 */
	private BigDecimal discount;
	/**
	 * Each new AlertDialog overwrites this reference, so dismiss calls act on the most recent one.
	 */
	private AlertDialog show;
	private Dialog hongbao;
	private TextView amount_hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_commdity_detail);
		// initData starts the request before initView binds the views; this works because the
		// response reaches mHandler as a queued message, which runs only after onCreate returns.
		initData();
		initView();
		

	}

	/**
	 * Chooses the dialog by code: "700002" gives a one-button notice, "hongbao" gives the styled
	 * dialog, and any other code gives the confirmation dialog. onClick passes "", and
	 * exchangeCommdity passes "700002".
	 */
	private void setAlertDialog(String code, String msg) {

		if (code.equals("700002")) {
			View v = LayoutInflater.from(this).inflate(
					R.layout.alertdialog_layout, null);
			show = new AlertDialog.Builder(this, R.style.dialogBase)
					.setView(v).show();

			Button cancelBtn = (Button) v
					.findViewById(R.id.alertdialog_layout_cancel_btn);
			Button sureBtn = (Button) v
					.findViewById(R.id.alertdialog_layout_sure_btn);
			TextView title_tv = (TextView) v
					.findViewById(R.id.alertdialog_layout_title_tv);
			TextView remark_tv = (TextView) v
					.findViewById(R.id.alertdialog_layout_remark_tv);

			title_tv.setText("确认使用" + discount + "元话费兑换此商品的" + discount
					+ "元折扣优惠？");
			// This replaces the text set just above, so the server msg is what the user sees.
			title_tv.setText(msg);
			remark_tv.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.GONE);

			// Confirming opens the item page in the in-app web view rather than making another
			// exchange request.
			sureBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(V1CommdityDetailActivity.this,
							TaobaoWebViewActivity.class);
					
					intent.putExtra("url", commdityDetailBean.getData().getItemsurl());
					
					startActivity(intent);
					show.dismiss();
				}
			});

		} else if (code.equals("hongbao")) {
			hongbao = new Dialog(this,R.style.dialogBase);
			hongbao.setContentView(R.layout.alertdialog_layout_bg_hongbao);
			hongbao.show();
			
			// This lookup needs the content view set and shown first, since the view belongs to
			// the dialog's layout.
			amount_hint = (TextView) hongbao.findViewById(R.id.amount_hint);
			
			String amount = discount + getString(R.string.yue);
			// The amount is discount plus the currency string, formatted into the amount_hint
			// resource template.
			SpannableString textSpannableStringBuilder = new SpannableString(String.format(getString(R.string.amount_hint), amount)); 

			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.white));
			// Colors the text from index 6 up to two characters before the end. For example, a
			// 20-character text colors indices 6 to 17. setSpan throws if the text is shorter than
			// 8 characters.
			textSpannableStringBuilder.setSpan(foregroundColorSpan, 6, textSpannableStringBuilder.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			amount_hint.setText(textSpannableStringBuilder);
			
			Button cancelBtn = (Button) hongbao
					.findViewById(R.id.alertdialog_layout_cancel_btn);
			
			Button sureBtn = (Button) hongbao
					.findViewById(R.id.alertdialog_layout_sure_btn);
			
			cancelBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					hongbao.dismiss();
				}
			});
			
			sureBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The exchange runs only with a non-null, non-empty phone number; otherwise
					// the tap does nothing and the dialog stays open.
					if (null != CommonValues.iMyPhoneNumber
							&& !"".equals(CommonValues.iMyPhoneNumber)) {
						// 兑换商品
						exchangeCommdity();
						hongbao.dismiss();
					} 
				}
			});

		} else {
			View v = LayoutInflater.from(this).inflate(
					R.layout.alertdialog_layout, null);
			show = new AlertDialog.Builder(this, R.style.dialogBase)
					.setView(v).show();

			Button cancelBtn = (Button) v
					.findViewById(R.id.alertdialog_layout_cancel_btn);
			Button sureBtn = (Button) v
					.findViewById(R.id.alertdialog_layout_sure_btn);
			TextView title_tv = (TextView) v
					.findViewById(R.id.alertdialog_layout_title_tv);
			TextView remark_tv = (TextView) v
					.findViewById(R.id.alertdialog_layout_remark_tv);

			title_tv.setText("确认使用" + discount + "元话费兑换此商品的" + discount
					+ "元折扣优惠？");
			// Cancel only closes the dialog; no request is made.
			cancelBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					show.dismiss();
				}
			});

			sureBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != CommonValues.iMyPhoneNumber
							&& !"".equals(CommonValues.iMyPhoneNumber)) {
						// 兑换商品
						exchangeCommdity();
						show.dismiss();
					} 

				}
			});
		}
	}

	private void initData() {
		url = this.getIntent().getStringExtra("url");
		// The -1 default doubles as the "no id" marker tested below.
		goodsId = this.getIntent().getIntExtra("id", -1);
		if (goodsId != -1) {
			getCommdityDetail(String.valueOf(goodsId));
		}
		Log.e("跳转过后的url跟id=", url + "\n" + goodsId);
	}

	private void initView() {
		mBtn_back = (ImageButton) findViewById(R.id.btn_back);
		mBtn_back.setOnClickListener(this);
		mSearch_one_search_tv = (TextView) findViewById(R.id.search_one_search_tv);
		mCommdity_detail_itempic_iv = (ImageView) findViewById(R.id.commdity_detail_itempic_iv);
		mCommdity_detail_title_tv = (TextView) findViewById(R.id.commdity_detail_title_tv);
		mCommdity_detail_price_tv = (TextView) findViewById(R.id.commdity_detail_price_tv);
		mCommdity_detail_sales_tv = (TextView) findViewById(R.id.commdity_detail_sales_tv);
		mCommdity_detail_discount_tv = (TextView) findViewById(R.id.commdity_detail_discount_tv);
		mCommdity_detail_check_detail_tv = (TextView) findViewById(R.id.commdity_detail_check_detail_tv);
		mCommdity_detail_check_detail_tv.setOnClickListener(this);
		mCommdity_detail_buy_tv = (TextView) findViewById(R.id.commdity_detail_buy_tv);
		mCommdity_detail_buy_tv.setOnClickListener(this);
		SpannableString spannableString = new SpannableString(
				"查看商品详情（点击这里）");
		ForegroundColorSpan foregroundColorSpan01 = new ForegroundColorSpan(
				Color.parseColor("#616161"));
		spannableString.setSpan(foregroundColorSpan01, 0, 6,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan foregroundColorSpan02 = new ForegroundColorSpan(
				Color.parseColor("#fff2332c"));
		spannableString.setSpan(foregroundColorSpan02, 6,
				spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mCommdity_detail_check_detail_tv.setText(spannableString);
		
	}

	/**
	 * 请求服务器获取商品详情
	 */
	private void getCommdityDetail(String id) {

		try {
			// Unix time in seconds. The same string is sent as the time parameter and mixed into
			// the token.
			String time = Long.toString(System.currentTimeMillis() / 1000);
			// The token is the MD5 of "agent_id=", the agent id, the time and the key joined with
			// no separators.
			String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId
					+ time + CommonValues.iKey);
			// tag(this) groups the request under this activity; with NO_CACHE the cache key is not
			// used for storage.
			OkGo.<String> get(CommonValues.BASEURL + "api/v1/goods/" + id)
					.tag(this).cacheKey("commdityList")
					.cacheMode(CacheMode.NO_CACHE)
					.params("agent_id", CommonValues.iAgentId)
					.params("time", time)
					.params("token", token)
					.execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> response) {
							String result = response.body();
							try {
								JSONObject jsonObj = new JSONObject(result);
								// getString throws when "code" is missing; that JSONException is
								// only printed, so nothing is shown.
								if (jsonObj.getString("code").equals("000000")) {
									Gson gson = new Gson();
									CommdityDetailBean commdityBean = gson.fromJson(
											result, CommdityDetailBean.class);
									// Hands the bean to mHandler so the views are filled inside
									// its message handling.
									mHandler.obtainMessage(3, commdityBean)
											.sendToTarget();
								} else {
									String msg = jsonObj.getString("msg");
									View v = LayoutInflater.from(
											V1CommdityDetailActivity.this).inflate(
											R.layout.alertdialog_layout, null);
									// On a non-success code, a one-button dialog shows the server
									// msg, and confirming it also closes the activity.
									show = new AlertDialog.Builder(
											V1CommdityDetailActivity.this)
											.setView(v).show();

									Button cancelBtn = (Button) v
											.findViewById(R.id.alertdialog_layout_cancel_btn);
									Button sureBtn = (Button) v
											.findViewById(R.id.alertdialog_layout_sure_btn);
									TextView title_tv = (TextView) v
											.findViewById(R.id.alertdialog_layout_title_tv);
									TextView remark_tv = (TextView) v
											.findViewById(R.id.alertdialog_layout_remark_tv);

									title_tv.setText(msg);
									remark_tv.setVisibility(View.GONE);
									cancelBtn.setVisibility(View.GONE);

									sureBtn.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											show.dismiss();
											finish();
										}
									});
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

	/**
	 * Built during field initialisation on the main thread, so it is bound to the main looper.
	 * Message 3 renders the detail and message 4 opens the item page.
	 */
	private Handler mHandler = new Handler(new Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case 3:

				commdityDetailBean = (CommdityDetailBean) msg.obj;
				// A null bean leaves the views and discount untouched.
				if (commdityDetailBean == null) {

				} else {
					Glide.with(getApplicationContext())
							.load(commdityDetailBean.getData().getItempic())
							.placeholder(R.drawable.commdity_default)
							.error(R.drawable.commdity_default)
							.into(mCommdity_detail_itempic_iv);

					mCommdity_detail_title_tv.setText(commdityDetailBean
							.getData().getTitle());
					// An istmall of 0 labels the price as Taobao; any other value labels it as
					// Tmall.
					if (commdityDetailBean.getData().getIstmall() == 0) {
						mCommdity_detail_price_tv.setText("淘宝价："
								+ commdityDetailBean.getData().getItemfee());
					} else {
						mCommdity_detail_price_tv.setText("天猫价："
								+ commdityDetailBean.getData().getItemfee());
					}

					BigDecimal b1 = new BigDecimal(commdityDetailBean.getData()
							.getItemfee());
					BigDecimal b2 = new BigDecimal(commdityDetailBean.getData()
							.getItemfee2());
					// The discount is the difference of the two fees. For example, itemfee "59.90"
					// minus itemfee2 "49.90" gives 10.00, because BigDecimal keeps two decimal
					// places.
					discount = b1.subtract(b2);
					mCommdity_detail_discount_tv.setText("可抵扣："
							+ String.valueOf(discount) + "元（提交订单时会自动抵扣）");

					mCommdity_detail_sales_tv.setText("销量："
							+ commdityDetailBean.getData().getItemmsell());

				}

				break;

			case 4:

				ExchangeBean obj = (ExchangeBean) msg.obj;
				Intent intent = new Intent(V1CommdityDetailActivity.this,
						TaobaoWebViewActivity.class);
				
				intent.putExtra("url", commdityDetailBean.getData().getItemsurl());
				startActivity(intent);
				// The confirmation branch may already have dismissed this dialog, and the hongbao
				// branch never sets it, so this only closes whatever AlertDialog is current.
				if (show != null) {
					show.dismiss();
				}
				break;

			}

			// Returning false lets the Handler's own handleMessage run afterwards.
			return false;
		}
	});

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.commdity_detail_buy_tv:
			// An empty code selects the confirmation branch of setAlertDialog.
			setAlertDialog("", "");
			break;
		case R.id.commdity_detail_check_detail_tv:
			// 查看详情
			skiptoTaobao(url);
			break;
		default:
			break;
		}
	}

	private void skiptoTaobao(String url) {
		// When the Taobao app is installed, the url opens in its detail screen by explicit class
		// name; otherwise it opens in the in-app web view.
		if (checkPackage("com.taobao.taobao")) {
			// With the app installed, an empty url does nothing.
			if (!url.equals("")) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(url);
				intent.setData(uri);
				intent.setClassName("com.taobao.taobao",
						"com.taobao.tao.detail.activity.DetailActivity");
				startActivity(intent);
			}
		} else {
			Intent intent = new Intent(this, TaobaoWebViewActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	/**
	 * 请求服务器兑换商品
	 */
	private void exchangeCommdity() {

		try {
			String time = Long.toString(System.currentTimeMillis() / 1000);
			// The signed string is, for example, "agent_id=A&goods_id=12&mobile=P" followed
			// directly by the time and the key. It must use the same values sent as parameters
			// below.
			String oldstring = "agent_id=" + CommonValues.iAgentId
					+ "&goods_id=" + goodsId + "&mobile="
					+ CommonValues.iMyPhoneNumber + time + CommonValues.iKey;
			String token = MD5.getMD5(oldstring);
			OkGo.<String> post(CommonValues.BASEURL + "api/v1/exchange")
					.tag(this).cacheKey("commdityList")
					.cacheMode(CacheMode.NO_CACHE)
					.params("agent_id", CommonValues.iAgentId)
					.params("time", time)
					.params("mobile", CommonValues.iMyPhoneNumber)
					.params("goods_id", goodsId)
					.params("token", token)
					.execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> response) {
							try {
								String result = response.body();
								JSONObject jsonObj = new JSONObject(result);
								// optString returns "" for a missing field, so a reply without a
								// code falls through to the toast branch.
								String code = jsonObj.optString("code");
								String msg = jsonObj.optString("msg");

								if (code.equals("000000")) {
									Gson gson = new Gson();
									ExchangeBean exchangeBean = gson.fromJson(
											result, ExchangeBean.class);
									mHandler.obtainMessage(4, exchangeBean)
											.sendToTarget();
								} else if (code.equals("700002")){
									setAlertDialog(code, msg);

								} else {
									Toast.makeText(
											V1CommdityDetailActivity.this, msg,
											Toast.LENGTH_SHORT).show();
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
	
	//判断应用是否安装
	public boolean checkPackage(String packageName) {  
		// A null or empty name is reported as not installed, without asking the package manager.
		if (packageName == null || "".equals(packageName)) {
			return false;
		}
		try {
			// GET_UNINSTALLED_PACKAGES also finds apps uninstalled with their data kept; a
			// NameNotFoundException falls through to return false.
			getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		
		} catch (PackageManager.NameNotFoundException e) {
 		}
		return false;
	}  
}
