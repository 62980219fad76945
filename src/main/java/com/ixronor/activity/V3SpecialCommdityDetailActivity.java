/*
 * Shows one product's detail page and lets a logged-in user redeem it through a dialog-driven
 * exchange flow. onCreate binds views, reads the intent extras and fetches the product with a
 * signed GET request. The result reaches mHandler as message 3, which fills the UI, computes the
 * discount and enables the buttons. Tapping buy opens a dialog chosen by
 * CommonValues.TRADING_FRAME_TYPE, whose confirm button posts a signed exchange request; success
 * arrives as message 4 and opens the product URL in a web view. For some order sources a Timer
 * drives a countdown through messages 6 and 7 until onDestroy cancels it.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also the click listener for its own views and for the buttons of the
 * exchange-method dialog, so onClick dispatches purely by view id.
 */
public class V3SpecialCommdityDetailActivity extends Activity implements View.OnClickListener {

	
	private ImageButton mBtn_back;

	private int goodsId;// 商品列表ID

	private ImageView mCommdity_detail_itempic_iv;// 封面
	private TextView mCommdity_detail_title_tv;// 標題
	private TextView mCommdity_detail_price_tv;// 价格
	private TextView mCommdity_detail_sales_tv;// 銷量
	private TextView mCommdity_detail_discount_tv;// 折扣
	private TextView mCommdity_detail_check_detail_tv;// 查看详情 按钮
	private Button mCommdity_detail_buy_tv;// 立即购买
	private TextView commdity_detail_actual_price;//实际成交价

	private CommdityDetailBean commdityDetailBean;
	private String taobao_url = "";
	private AlertDialog show;
	private RelativeLayout detail_countdown;
	private int item_type;
	private TextView countdown_hour;
	private TextView countdown_minute;
	private TextView countdown_second;
	private TextView countdown_mill;
	private Resources res;
	private long seconds;
	private int mills;
	private int order_from;
	private ImageView huafei_hint;
	private ImageView cash_hint;
	/**
	 * Selects the exchange endpoint in exchangeCommdity: 0 and 1 are set by the method picker, and
	 * the starting value 2 is used when no picker was shown.
	 */
	private int method = 2;
	private TextView amount_hint;
	private Dialog hongbao;
	/**
	 * Difference between the item's two fees, set when the detail arrives; the dialogs format it
	 * into their text, so it is null before then.
	 */
	private BigDecimal discount;
	/**
	 * Only created when a countdown starts; onDestroy cancels it.
	 */
	private Timer timer;
	
	/**
	 * initView must run before initData, because initData may change the buy button's text and
	 * clickability.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3activity_detail);
		initView();
		initData();

	}

	/**
	 * The parameter is not read; the end time comes from the commdityDetailBean field, which
	 * message 3 sets just before calling here.
	 */
	protected void startCountDown(CommdityDetailBean commdityDetailBean2) {
		try {
			String itemyhj_etime = commdityDetailBean.getData().getItemyhj_etime();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The end time is a string of epoch seconds, multiplied by 1000 to get milliseconds; a
			// non-numeric value throws, is caught below, and no countdown starts.
			Date date = new Date(Long.valueOf(itemyhj_etime)*1000L);
			// Remaining whole seconds, e.g. an end time 3725 s ahead gives seconds = 3725, which
			// message 6 shows as 1 h 2 min 5 s.
			seconds = (date.getTime() - System.currentTimeMillis())/1000;
	        mills = 9;
			timer = new Timer();
			TimerTask task = new TimerTask() {
				
				@Override
				public void run() {
					// The timer thread only posts a message; the handler updates the TextViews on
					// the main thread, reading the seconds and mills fields this task decrements.
					mHandler.sendEmptyMessage(6);
					seconds--;
				}
			};
			TimerTask mills_task = new TimerTask() {
				
				@Override
				public void run() {
					mHandler.sendEmptyMessage(7);
					mills--;
				}
			};

			// Both tasks share one Timer: seconds tick every 1000 ms and the tenths digit every
			// 100 ms, each starting immediately.
			timer.schedule(task, 0, 1000);
			timer.schedule(mills_task, 0, 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// 不同的 code 弹出不同的窗口
	// code = 700002 弹出跳转到商品页面的窗体
	// code = normal 普通确认窗口
	// code = hongbao 红包窗口
	// 其他 code 弹出兑换方式选择窗口
	private void setAlertDialog(String code, String msg){
		// The dialog is built anew each time and stored in show, replacing any earlier reference.
		if (code.equals("700002")) {
			View inflate = LayoutInflater.from(this).inflate(R.layout.alertdialog_layout, null);
			show = new AlertDialog.Builder(this,R.style.dialogBase).setView(inflate).show();
			Display d = getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams p = show.getWindow().getAttributes();
			// Window attributes are set after show(), sizing the dialog to 40% of screen height
			// and 80% of width.
			p.height = (int)(d.getHeight()*0.4);
			p.width = (int)(d.getWidth()*0.8);
			show.getWindow().setAttributes(p);
			Button cancelBtn = (Button) inflate.findViewById(R.id.alertdialog_layout_cancel_btn);
			Button sureBtn = (Button) inflate.findViewById(R.id.alertdialog_layout_sure_btn);
			TextView titleTv = (TextView)inflate.findViewById(R.id.alertdialog_layout_title_tv);
			TextView remarkTv = (TextView)inflate.findViewById(R.id.alertdialog_layout_remark_tv);
			// Turns two-character backslash-n sequences in the server message into real line
			// breaks.
			if (msg.contains("\\n")) msg = msg.replace("\\n", "\n");
			titleTv.setText(msg);
			remarkTv.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.GONE);
			sureBtn.setBackgroundResource(R.drawable.shape_semicircle_bottom_confirmbutton);
			sureBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(V3SpecialCommdityDetailActivity.this, TaobaoWebViewActivity.class);
					// Confirm opens the product's itemsurl in the in-app web view.
					intent.putExtra("url", commdityDetailBean.getData().getItemsurl());
					startActivity(intent);
					if (show != null) {
						show.dismiss();
					}
				}
			});
		}else if (code.equals("hongbao")) {
			// Built once and reused on later taps, so its text keeps the discount that was current
			// when it was first created.
			if (hongbao == null) {
				hongbao = new Dialog(this,R.style.dialogBase);
				hongbao.setContentView(R.layout.alertdialog_layout_bg_hongbao);

				// Item type 3 swaps in a different background image.
				if (item_type == 3) {
					hongbao.findViewById(R.id.hongbao_bg).setBackgroundResource(R.drawable.bg_jd_hongbao);
				}
				
				amount_hint = (TextView) hongbao.findViewById(R.id.amount_hint);
				String amount = discount+getString(R.string.yue);
				SpannableString spannableString = new SpannableString(String.format(getString(R.string.amount_hint), amount));
				// White span runs from character 6 to two characters before the end of the
				// formatted hint.
				spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 6, spannableString.length()-2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				amount_hint.setText(spannableString);
				Button cancelBtn = (Button) hongbao.findViewById(R.id.alertdialog_layout_cancel_btn);
				Button sureBtn = (Button) hongbao.findViewById(R.id.alertdialog_layout_sure_btn);
				cancelBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hongbao.dismiss();
					}
				});
				sureBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Redeeming needs a non-empty phone number in CommonValues; otherwise only
						// a login toast appears and the dialog stays open.
						if (CommonValues.iMyPhoneNumber != null &&  !"".equals(CommonValues.iMyPhoneNumber)) {
							exchangeCommdity();
							hongbao.dismiss();
						}else {
							Toast.makeText(V3SpecialCommdityDetailActivity.this, R.string.please_login, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			hongbao.show();
		}else if (code.equals("normal")) {
			// Whatever dialog show already holds is re-shown, so this branch builds its own layout
			// only if no dialog was stored yet.
			if(show == null){
				View inflate = LayoutInflater.from(this).inflate(R.layout.alertdialog_layout, null);
				show = new AlertDialog.Builder(this,R.style.dialogBase).setView(inflate).show();
				Button cancelBtn = (Button) inflate.findViewById(R.id.alertdialog_layout_cancel_btn);
				Button sureBtn = (Button) inflate.findViewById(R.id.alertdialog_layout_sure_btn);
				TextView titleTv = (TextView)inflate.findViewById(R.id.alertdialog_layout_title_tv);
				TextView remarkTv = (TextView)inflate.findViewById(R.id.alertdialog_layout_remark_tv);
				titleTv.setText(String.format(res.getString(R.string.exchange__confirm_hint), discount,discount));
				cancelBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						show.dismiss();
					}
				});
				sureBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Without a stored phone number this confirm does nothing at all, with no
						// toast.
						if (CommonValues.iMyPhoneNumber != null &&  !"".equals(CommonValues.iMyPhoneNumber)) {
							exchangeCommdity();
							show.dismiss();
						}
					}
				});
			}else{
				show.show();
			}
		}else{
			// Method-picker dialog: its four clickable views all route to this activity's onClick.
			if(show == null){
				View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_exchange, null);
				inflate.setLayoutParams(new ViewGroup.LayoutParams(200, 160));
				show = new AlertDialog.Builder(this,R.style.dialogBase).setView(inflate).show();
				Button alertdialog_layout_cancel_btn = (Button) inflate.findViewById(R.id.alertdialog_layout_cancel_btn);
				Button alertdialog_layout_sure_btn = (Button) inflate.findViewById(R.id.alertdialog_layout_sure_btn);
				TextView titleTv = (TextView)inflate.findViewById(R.id.alertdialog_layout_title_tv);
				titleTv.setText(String.format(res.getString(R.string.exchange_confirm_text), discount));


				LinearLayout exchange_huafei = (LinearLayout) inflate.findViewById(R.id.exchange_huafei);
				LinearLayout exchange_cash = (LinearLayout) inflate.findViewById(R.id.exchange_cash);
				huafei_hint = (ImageView) inflate.findViewById(R.id.huafei_hint);
				cash_hint = (ImageView) inflate.findViewById(R.id.cash_hint);


				exchange_huafei.setOnClickListener(this);
				exchange_cash.setOnClickListener(this);
				alertdialog_layout_cancel_btn.setOnClickListener(this);
				alertdialog_layout_sure_btn.setOnClickListener(this);

			}
			// Both selection icons are reset on every showing, while the method field keeps the
			// value the caller set.
			huafei_hint.setBackgroundResource(R.drawable.icon_not_selected);
			cash_hint.setBackgroundResource(R.drawable.icon_not_selected);

			show.show();
			// Sized after show() so the window attributes apply, at 80% width and 40% height.
			Display d = getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams p = show.getWindow().getAttributes();
			p.height = (int)(d.getHeight()*0.4);
			p.width = (int)(d.getWidth()*0.8);
			show.getWindow().setAttributes(p);
		}

	}
	private void initData() {

		Intent intent = getIntent();
		// -1 marks a missing id and suppresses the detail request below.
		goodsId = intent.getIntExtra("id", -1);// 商品列表item id
		// Without the extra, item type defaults to 3.
		item_type = intent.getIntExtra("item_type", 3);
		order_from = intent.getIntExtra("order_from", 0);
		// Order source 7 locks the buy button right away; message 3 repeats this because it
		// re-enables the button first.
		switch (order_from) {
		case 7:
			mCommdity_detail_buy_tv.setText(getResources().getString(R.string.wkq));
			mCommdity_detail_buy_tv.setClickable(false);
			break;

		default:
			break;
		}

		if (goodsId != -1) {
			getCommdityDetail(String.valueOf(goodsId));
		}

	}

	private void initView() {

		res = getResources();
		detail_countdown = (RelativeLayout) findViewById(R.id.detail_countdown);
		
		mBtn_back = (ImageButton) findViewById(R.id.btn_back);
		// setOnClickListener makes a view clickable, so the later setClickable(false) calls must
		// come after it to keep the buttons disabled until the detail loads.
		mBtn_back.setOnClickListener(this);
		mCommdity_detail_itempic_iv = (ImageView) findViewById(R.id.commdity_detail_itempic_iv);
		mCommdity_detail_title_tv = (TextView) findViewById(R.id.commdity_detail_title_tv);
		mCommdity_detail_price_tv = (TextView) findViewById(R.id.commdity_detail_price_tv);
		mCommdity_detail_sales_tv = (TextView) findViewById(R.id.commdity_detail_sales_tv);
		mCommdity_detail_discount_tv = (TextView) findViewById(R.id.commdity_detail_discount_tv);
		mCommdity_detail_check_detail_tv = (TextView) findViewById(R.id.commdity_detail_check_detail_tv);
		mCommdity_detail_check_detail_tv.setOnClickListener(this);
		mCommdity_detail_buy_tv = (Button) findViewById(R.id.commdity_detail_buy_tv);
		mCommdity_detail_buy_tv.setOnClickListener(this);
		mCommdity_detail_buy_tv.setClickable(false);

		commdity_detail_actual_price = (TextView) findViewById(R.id.commdity_detail_actual_price);

		SpannableString spannableString = new SpannableString(res.getString(R.string.look_into_detail));
		// First six characters grey, the rest red.
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fff2332c")),6, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mCommdity_detail_check_detail_tv.setText(spannableString);
		mCommdity_detail_check_detail_tv.setClickable(false);


		countdown_hour = (TextView) findViewById(R.id.countdown_hour);
		countdown_minute = (TextView) findViewById(R.id.countdown_minute);
		countdown_second = (TextView) findViewById(R.id.countdown_second);
		countdown_mill = (TextView) findViewById(R.id.countdown_mill);

	}

	/**
	 * 商品详情
	 * @param id
	 */
	private void getCommdityDetail(String id){
		try {
			String request_url = "api/v3/goods/";
			// Time is in epoch seconds and is both sent and signed.
			String time = Long.toString(System.currentTimeMillis()/1000);
			// Token is the MD5 of the same agent, mobile and type values sent as params, followed
			// by time and CommonValues.iKey.
			String token = MD5.getMD5("agent_id="+CommonValues.iAgentId+"&mobile="+CommonValues.iMyPhoneNumber+"&type="+item_type+time+CommonValues.iKey);
			// URL is BASEURL plus the path plus the goods id, with caching disabled.
			OkGo.<String>get(CommonValues.BASEURL+request_url+id).tag(this).cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE)			
			.params("agent_id", CommonValues.iAgentId)
			.params("type", item_type)
			.params("mobile", CommonValues.iMyPhoneNumber)	
			.params("time", time)
			.params("token", token)
			.execute(new StringCallback() {

				@Override
				public void onSuccess(Response<String> response) {
					String body = response.body();

					try {
						JSONObject bodyJson = new JSONObject(body);
						String codeStr = bodyJson.getString("code");
						// Only code "000000" counts as success; the parsed bean goes to mHandler
						// as message 3.
						if (codeStr.equals("000000")) {
							Gson gson = new Gson();
							CommdityDetailBean commdityBean = gson.fromJson(body, CommdityDetailBean.class);
							mHandler.obtainMessage(3,commdityBean).sendToTarget();	
						}
						else{
							String msg = bodyJson.getString("msg");
							View inflate = LayoutInflater.from(V3SpecialCommdityDetailActivity.this).inflate(R.layout.alertdialog_layout, null);
							// Failure dialog cannot be cancelled; its only button dismisses it and
							// finishes the activity.
							show = new AlertDialog.Builder(V3SpecialCommdityDetailActivity.this,R.style.dialogBase).setView(inflate).setCancelable(false).show();
							WindowManager m = getWindowManager();
							Display d = m.getDefaultDisplay();
							WindowManager.LayoutParams p = show.getWindow().getAttributes();
							p.height = (int)(d.getHeight()*0.4);
							p.width = (int)(d.getWidth()*0.8);
							show.getWindow().setAttributes(p);
							Button cancelBtn = (Button) inflate.findViewById(R.id.alertdialog_layout_cancel_btn);
							Button sureBtn = (Button) inflate.findViewById(R.id.alertdialog_layout_sure_btn);
							TextView titleTv = (TextView)inflate.findViewById(R.id.alertdialog_layout_title_tv);
							TextView remarkTv = (TextView)inflate.findViewById(R.id.alertdialog_layout_remark_tv);
							sureBtn.setBackgroundResource(R.drawable.shape_semicircle_bottom_confirmbutton);
							titleTv.setText(msg);
							remarkTv.setVisibility(View.GONE);
							cancelBtn.setVisibility(View.GONE);
							sureBtn.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									show.dismiss();
									finish();
								}
							});
						}
					} catch (JSONException e) {
						// Unparsable JSON is only logged, leaving the page empty and its buttons
						// disabled.
						e.printStackTrace();
					}					
				}

				@Override
				public void onError(Response<String> response) {
					// Network errors only get OkGo's default handling; nothing is shown to the
					// user.
					super.onError(response);
				}
			});
		} catch (NoSuchAlgorithmException e) {			
			e.printStackTrace();
		}

	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.commdity_detail_buy_tv) {//购买按钮
			// Values other than 1, 2 and 3 make the buy button do nothing.
			switch (CommonValues.TRADING_FRAME_TYPE) {
			case 1:
				setAlertDialog("normal", "");
				break;
			case 2:
				setAlertDialog("hongbao", "");
				break;
			case 3:
				// Preselects method 0 for the picker dialog, so confirming without choosing uses
				// the exchange endpoint.
				method = 0;
				setAlertDialog("", "");
				break;
			}
		} else if (id == R.id.commdity_detail_check_detail_tv) {//查看详情按钮（淘宝商品详情页面）
			// taobao_url is filled in by message 3, which is also what makes this view clickable.
			skiptoTaobao(taobao_url);

			//dialog 
		} else if (id == R.id.alertdialog_layout_cancel_btn) {
			if (show != null ) show.dismiss();
		} else if (id == R.id.alertdialog_layout_sure_btn) {
			// Confirm of the method-picker dialog; needs a stored phone number, otherwise shows a
			// login toast.
			if (CommonValues.iMyPhoneNumber != null &&  !"".equals(CommonValues.iMyPhoneNumber)) {
				exchangeCommdity();
				show.dismiss();
			} else {
				Toast.makeText(V3SpecialCommdityDetailActivity.this, R.string.please_login, Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.exchange_huafei) {
			// Picking an option records the method and flips which icon shows as selected.
			method = 0;
			huafei_hint.setBackgroundResource(R.drawable.icon_selected);
			cash_hint.setBackgroundResource(R.drawable.icon_not_selected);
		} else if (id == R.id.exchange_cash) {
			method = 1;
			cash_hint.setBackgroundResource(R.drawable.icon_selected);
			huafei_hint.setBackgroundResource(R.drawable.icon_not_selected);
		}
	}

	private void skiptoTaobao(String url) {
		// Branches on the item type from the loaded detail, not on the intent extra.
		switch (commdityDetailBean.getData().getItem_type()) {
		
		case 3://京东
			
			 Intent intent = new Intent(this, TaobaoWebViewActivity.class);
			 // Type 3 always opens platformurl in the in-app web view, ignoring the url argument.
			 intent.putExtra("url", commdityDetailBean.getData().getPlatformurl());
			 startActivity(intent);
		
			break;
		default://其他
			//判断是否已经安装手机淘宝
			if (checkPackage("com.taobao.taobao"))
			{  
				// With the external app installed, an empty url means nothing happens.
				if(!url.equals("")){
					Intent taobaoIntent = new Intent();
					taobaoIntent.setAction(Intent.ACTION_VIEW);
					Uri uri=Uri.parse(url);
					taobaoIntent.setData(uri);
					// Explicit component in the external app; starting it throws if that activity
					// is not present.
					taobaoIntent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
					startActivity(taobaoIntent);
				}
				
			}  
			else  
			{  
				//没有安装手机淘宝， 跳转 webview
				Intent webIntent = new Intent(this, TaobaoWebViewActivity.class);
				// Fallback when the app is not installed: the same url in the in-app web view.
				webIntent.putExtra("url", url);
				startActivity(webIntent);
			}  
			
			break;
			
			
		}

	}

	/**
	 * 兑换接口
	 */
	private void exchangeCommdity(){
		try {
			String request_url;
			// Method 0 and 2 have their own endpoints; every other value, in practice 1, goes to
			// the cash endpoint.
			switch (method) {
			case 0:
				request_url = "api/v3/exchange";
				break;
			case 2:
				request_url = "api/v3/compreEx";
				break;
			default:
				request_url = "api/v3/cash";
				break;
			}

			String time = Long.toString(System.currentTimeMillis()/1000);
			// Signed string lists agent_id, from, goods_id, mobile and type in alphabetical key
			// order, then time and the key, matching the params sent below.
			String token = MD5.getMD5("agent_id="+CommonValues.iAgentId+"&from="+order_from+"&goods_id="+goodsId+"&mobile="+
					CommonValues.iMyPhoneNumber+"&type="+item_type+time+CommonValues.iKey);

			OkGo.<String>post(CommonValues.BASEURL+request_url).tag(this).cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE)			
			.params("agent_id", CommonValues.iAgentId)
			.params("time", time)
			.params("from", order_from)
			.params("mobile", CommonValues.iMyPhoneNumber)	
			.params("type", item_type)//type=3 是京东
			.params("goods_id", goodsId)
			.params("token", token)
			.execute(new StringCallback() {

				@Override
				public void onSuccess(Response<String> response) {
					Log.e("test", response.body());
					try {
						String body = response.body();
						JSONObject jsonObj = new JSONObject(body);
						// optString returns "" for a missing field, so a response without code
						// falls through to the toast branch.
						String code = jsonObj.optString("code");
						String msg = jsonObj.optString("msg");
						if(code.equals("000000")){
							Gson gson = new Gson();
							ExchangeBean exchangeBean = gson.fromJson(body, ExchangeBean.class);
							mHandler.obtainMessage(4,exchangeBean).sendToTarget();
						}else if(code.equals("700002")){
							// This code reuses the product-page dialog, which shows msg and opens
							// itemsurl on confirm.
							setAlertDialog(code,msg);
						}else{
							Toast.makeText(V3SpecialCommdityDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}					
				}

				@Override
				public void onError(Response<String> response) {
					super.onError(response);
				}
			});
		} catch (NoSuchAlgorithmException e) {			
			e.printStackTrace();
		}
	}

	public boolean checkPackage(String packageName){  
		// Null or empty names report not installed without querying the package manager.
		if (packageName == null || "".equals(packageName))  
			return false;  

		try {  
			// Any installed package resolves; only NameNotFoundException maps to false.
			getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);  
			return true;  
		} catch (PackageManager.NameNotFoundException e) {  
			return false;  
		}  

	}



	/**
	 * Created in the field initializer on the main thread, so every message is handled there: 3
	 * detail loaded, 4 exchange done, 6 second tick, 7 tenths tick.
	 */
	private Handler mHandler  = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 3://请求商品详情		

				commdityDetailBean = (CommdityDetailBean) msg.obj;
				if (commdityDetailBean != null) {
					//给各UI 组件 赋值
					Glide.with(getApplicationContext()).load(commdityDetailBean.getData().getItempic()).placeholder(R.drawable.commdity_default)
					.error(R.drawable.commdity_default).into(mCommdity_detail_itempic_iv);
					mCommdity_detail_title_tv.setText(commdityDetailBean.getData().getTitle());
					taobao_url = commdityDetailBean.getData().getPlatformurl();


					// Discount is itemfee minus itemfee2 as BigDecimal, e.g. 50 and 30 give 20,
					// which then feeds the discount label and every dialog's text.
					BigDecimal b1 = new BigDecimal(commdityDetailBean.getData().getItemfee());
					BigDecimal b2 = new BigDecimal(commdityDetailBean.getData().getItemfee2());
					discount = b1.subtract(b2);
					mCommdity_detail_discount_tv.setText(String.format(res.getString(R.string.discount_percentage), discount));
					mCommdity_detail_sales_tv.setText(String.format(res.getString(R.string.sales_to_be), commdityDetailBean.getData().getItemmsell()));//销量
					commdity_detail_actual_price.setText(getString(R.string.actual_price_with_dot)+commdityDetailBean.getData().getItemfee2());
					// The buy button becomes usable only here, once discount and the product data
					// exist.
					mCommdity_detail_buy_tv.setClickable(true);
					
					// Order sources 1, 2 and 3 show the countdown with their own backgrounds;
					// other sources keep it hidden.
					switch (order_from) {
					case 1:
						detail_countdown.setVisibility(View.VISIBLE);
						detail_countdown.setBackgroundResource(R.drawable.bg_countdown_jhs);
						startCountDown(commdityDetailBean);
						mCommdity_detail_buy_tv.setText(R.string.buy_now);
						break;
					case 2:
						detail_countdown.setVisibility(View.VISIBLE);
						detail_countdown.setBackgroundResource(R.drawable.bg_countdown_tqg);
						startCountDown(commdityDetailBean);
						mCommdity_detail_buy_tv.setText(R.string.buy_now);
						break;
					case 3:
						detail_countdown.setVisibility(View.VISIBLE);
						detail_countdown.setBackgroundResource(R.drawable.bg_countdown_ddq);
						startCountDown(commdityDetailBean);
						mCommdity_detail_buy_tv.setText(R.string.buy_now);
						break;
					// Source 7 re-locks the button that was just enabled above.
					case 7:
						mCommdity_detail_buy_tv.setText(getResources().getString(R.string.wkq));
						mCommdity_detail_buy_tv.setClickable(false);
						break;
					}

					// 根据商品类型显示不同的价格字段
					switch (commdityDetailBean.getData().getItem_type()) {
					case 1://天猫
						mCommdity_detail_price_tv.setText(getResources().getString(R.string.tmalllprice)+commdityDetailBean.getData().getItemfee());
						break;
					case 2://淘宝
						mCommdity_detail_price_tv.setText(getResources().getString(R.string.tbprice)+commdityDetailBean.getData().getItemfee());
						break;
					case 3://京东
						mCommdity_detail_price_tv.setText(getString(R.string.jdprice)+commdityDetailBean.getData().getItemfee());
						mCommdity_detail_sales_tv.setText(String.format(getResources().getString(R.string.remain_to_be), commdityDetailBean.getData().getItemmsell()));//剩余
						break;

					}

					// The detail link becomes clickable only now, so skiptoTaobao can rely on
					// commdityDetailBean being set.
					mCommdity_detail_check_detail_tv.setClickable(true);
				}
				break;		

			case 4:// 兑换
				ExchangeBean obj = (ExchangeBean) msg.obj;

				// Successful exchange opens the product's itemsurl in the in-app web view and
				// closes any open dialog.
				Intent intent_detail = new Intent(V3SpecialCommdityDetailActivity.this, TaobaoWebViewActivity.class);
				intent_detail.putExtra("url", commdityDetailBean.getData().getItemsurl());
				startActivity(intent_detail);

				if (show!=null) show.dismiss();
				break;
			case 6:
				// Hours, minutes and seconds are split from the remaining seconds, e.g. 3725 gives
				// 1, 2 and 5.
				countdown_hour.setText(seconds/3600+"");
				countdown_minute.setText(seconds%3600/60+"");
				countdown_second.setText(seconds%3600%60+"");
				break;
			case 7:
				// The tenths digit counts 9 down to 0 and is reset to 9 here once the timer has
				// taken it below zero.
				if (mills < 0){
					mills = 9;
				}
				countdown_mill.setText(mills+"");
				break;
			}
			// Returning false leaves the messages unconsumed, which has no effect because this
			// handler has no handleMessage override.
			return false;
		}
	});

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops both tasks so they post no more ticks after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
	}
}
