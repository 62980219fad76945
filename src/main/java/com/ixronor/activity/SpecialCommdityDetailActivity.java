/*
 * Shows one special-offer item and lets the user redeem it through the server. onCreate binds the
 * views, then initData reads id, item_type and order_from from the intent and, when an id is
 * present, getCommdityDetail fetches the item with OkGo and posts the parsed bean to mHandler as
 * message 3, which fills the screen, computes discount and, for order_from 1 to 3, starts a Timer
 * countdown that posts messages 6 and 7. Tapping buy opens one of four dialog variants through
 * setAlertDialog; confirming calls exchangeCommdity, whose endpoint follows method, and a success
 * posts message 4. The fields commdityDetailBean, discount, show and method carry state between
 * these steps.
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
import android.view.Window;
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

public class SpecialCommdityDetailActivity extends Activity implements View.OnClickListener {

	private ImageButton mBtn_back;
	private TextView mSearch_one_search_tv;
	private ImageView mCommdity_detail_itempic_iv;
	private TextView mCommdity_detail_title_tv;
	private TextView mCommdity_detail_price_tv;
	private TextView mCommdity_detail_sales_tv;
	private TextView mCommdity_detail_discount_tv;
	private TextView mCommdity_detail_check_detail_tv;
	private TextView mCommdity_detail_buy_tv;
	private RelativeLayout detail_countdown;
	private TextView commdity_detail_actual_price;
	private TextView countdown_hour;
	private TextView countdown_minute;
	private TextView countdown_second;
	private TextView countdown_mill;
	/**
	 * Set only by message 3; the message 4 handler, skiptoTaobao and the exchange dialogs read the
	 * item's URLs from it.
	 */
	private CommdityDetailBean commdityDetailBean;
	/**
	 * Whole seconds left until the offer end time; the timer thread decrements it once per second
	 * and message 6 displays it.
	 */
	private long seconds;

	/**
	 * Platform URL from the loaded item; while it is still empty, skiptoTaobao launches nothing on
	 * the external-app path.
	 */
	private String taobao_url="";
	/**
	 * Stays -1 when the intent carries no "id", and then no detail request is sent.
	 */
	private int goodsId;
	/**
	 * Defaults to 3; sent as the "type" parameter and included in both signed token strings.
	 */
	private int item_type;
	/**
	 * 1, 2 and 3 show the countdown with different backgrounds, and 7 disables the buy view;
	 * defaults to 0 when absent.
	 */
	private int order_from;
	/**
	 * Holds the most recently built AlertDialog; several branches replace it, and message 4 and
	 * the exchange buttons dismiss whatever it currently holds.
	 */
	private AlertDialog show;
	private Dialog hongbao;
	private TextView amount_hint;
	/**
	 * Item fee minus item fee 2, kept as a BigDecimal; shown in the discount text and in every
	 * redemption dialog.
	 */
	private BigDecimal discount;
	private Resources res;
	private ImageView huafei_hint;
	private ImageView cash_hint;
	/**
	 * Picks the exchange endpoint: 0 uses api/v3/exchange, 2 (the starting value) uses
	 * api/v3/compreEx, and any other value uses api/v3/cash.
	 */
	private int method=2;
	/**
	 * Created in startCountDown and cancelled in onDestroy, which stops both countdown tasks.
	 */
	private Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏   
		setContentView(R.layout.activity_commdity_detail_special);
		initView();
		initData();
	}

	/**
	 * Created with no Looper argument while the activity is built, so it runs on the main thread;
	 * the network callbacks and the Timer thread post here so that only this callback touches
	 * views.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				commdityDetailBean = (CommdityDetailBean) msg.obj;
				if(commdityDetailBean!=null){
					//加载商品图片
					Glide.with(getApplicationContext()).load(commdityDetailBean.getData().getItempic())
					.placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default).into(mCommdity_detail_itempic_iv);
					mCommdity_detail_title_tv.setText(commdityDetailBean.getData().getTitle());
					taobao_url=commdityDetailBean.getData().getPlatformurl();
					// Example: fees of 59.90 and 39.90 give a discount of 20.00, which fills the
					// discount_percentage format.
					BigDecimal b1 = new BigDecimal(commdityDetailBean.getData().getItemfee());
					BigDecimal b2 = new BigDecimal(commdityDetailBean.getData().getItemfee2());
					discount = b1.subtract(b2);
					mCommdity_detail_discount_tv.setText(String.format(res.getString(R.string.discount_percentage),discount));
					mCommdity_detail_sales_tv.setText(String.format(res.getString(R.string.sales_to_be), commdityDetailBean.getData().getItemmsell()));
					commdity_detail_actual_price.setText(getString(R.string.actual_price)+":"+commdityDetailBean.getData().getItemfee2());
					// Buying becomes possible only once data has arrived; initView left the view
					// unclickable.
					mCommdity_detail_buy_tv.setClickable(true);
					// Cases 1 to 3 differ only in the countdown background drawable.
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
					// Repeats the disabling from initData, because the line above has just made
					// the buy view clickable again.
					case 7:
						mCommdity_detail_buy_tv.setText(getResources().getString(R.string.wkq));
						mCommdity_detail_buy_tv.setClickable(false);
						break;
					default:
						break;
					}
					// Uses the item type from the response, not the intent; it picks the price
					// label prefix, and type 3 also replaces the sales text with the remain_to_be
					// format.
					switch (commdityDetailBean.getData().getItem_type()) {//1:天猫商品2:淘宝商品3:京东商品 
					case 1:
						mCommdity_detail_price_tv.setText(getResources().getString(R.string.tmalllprice)+commdityDetailBean.getData().getItemfee());
						break;
					case 2:
						mCommdity_detail_price_tv.setText(getResources().getString(R.string.tbprice)+commdityDetailBean.getData().getItemfee());
						break;
					case 3:
						mCommdity_detail_price_tv.setText(getString(R.string.jdprice)+commdityDetailBean.getData().getItemfee());
						mCommdity_detail_sales_tv.setText(String.format(getResources().getString(R.string.remain_to_be), commdityDetailBean.getData().getItemmsell()));
						break;
					default:
						break;
					}
					// The detail link is enabled only after taobao_url has been set above.
					mCommdity_detail_check_detail_tv.setClickable(true);
				}
				break;
			case 4://兑换商品返回值
				ExchangeBean exchangeBean=(ExchangeBean) msg.obj;
				// Opens the web activity with the item URL from the detail bean; the ExchangeBean
				// in the message is not read for the link.
				Intent intent = new Intent(SpecialCommdityDetailActivity.this, TaobaoWebViewActivity.class);
				intent.putExtra("url", commdityDetailBean.getData().getItemsurl());//兑换链接
				startActivity(intent);
				if(show!=null)
				show.dismiss();
				
				break;
			case 6:
				// Splits the remaining seconds with no zero padding; for example 3725 shows hour
				// 1, minute 2 and second 5.
				countdown_hour.setText(seconds/3600+"");
				countdown_minute.setText(seconds%3600/60+"");
				countdown_second.setText(seconds%3600%60+"");

				break;
			case 7:
				// The 100 ms task keeps decrementing mills; wrapping it back to 9 when it falls
				// below zero makes the tenths digit cycle 9 to 0.
				if(mills<0){
					mills=9;
				}
				countdown_mill.setText(mills+"");
				break;
			default:
				break;
			}

			return false;
		}
	});
	private int mills;
	/**
	 * Converts the end time to remaining seconds and runs two tasks on one Timer thread. A
	 * non-numeric end time throws inside the try, is logged, and no countdown starts.
	 */
	protected void startCountDown(CommdityDetailBean commdityDetailBean) {
		try {
			String itemyhj_etime = commdityDetailBean.getData().getItemyhj_etime();//时间戳
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The end time is a timestamp in seconds, so it is multiplied by 1000 to get
			// milliseconds; for example, an end 10000 seconds ahead gives seconds = 10000, shown
			// as 2:46:40.
			Date date = new Date(Long.valueOf(itemyhj_etime)*1000L);
			seconds = (date.getTime() - System.currentTimeMillis())/1000;
			mills = 9;
			timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// Each task posts its message before decrementing, and both start after zero
					// delay, so the first display begins from the full value.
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
			timer.schedule(task,0,1000);
			// The tenths task runs ten times per second against the seconds task's once.
			timer.schedule(mills_task, 0, 100);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * code selects the dialog: "700002" shows the server message, "hongbao" and "normal" ask for
	 * confirmation, and any other value opens the exchange-method dialog; msg is used only by the
	 * "700002" branch.
	 */
	private void setAlertDialog(String code,String msg) {
		if (code.equals("700002")) {
			View view_alertdialog_layout = LayoutInflater.from(this).inflate(R.layout.alertdialog_layout, null);
			show = new AlertDialog.Builder(this, R.style.dialogBase).setView(view_alertdialog_layout).show();
			Button alertdialog_layout_cancel_btn = (Button) view_alertdialog_layout
					.findViewById(R.id.alertdialog_layout_cancel_btn);
			Button alertdialog_layout_sure_btn = (Button) view_alertdialog_layout
					.findViewById(R.id.alertdialog_layout_sure_btn);
			TextView alertdialog_layout_title_tv = (TextView) view_alertdialog_layout
					.findViewById(R.id.alertdialog_layout_title_tv);
			TextView alertdialog_layout_remark_tv = (TextView) view_alertdialog_layout
					.findViewById(R.id.alertdialog_layout_remark_tv);
			// Turns literal backslash-n sequences in the server message into real line breaks.
			alertdialog_layout_title_tv.setText(msg.contains("\\n")?msg.replace("\\n", "\n"):msg );
			alertdialog_layout_remark_tv.setVisibility(View.GONE);
			alertdialog_layout_cancel_btn.setVisibility(View.GONE);
			
			alertdialog_layout_sure_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(SpecialCommdityDetailActivity.this, TaobaoWebViewActivity.class);
					// Confirming here opens the item's exchange link in the web activity without
					// sending another request.
					intent.putExtra("url", commdityDetailBean.getData().getItemsurl());//兑换链接
					startActivity(intent);
					show.dismiss();

				}
			});
		}else if(code.equals("hongbao")){
			hongbao = new Dialog(this,R.style.dialogBase);
			hongbao.setContentView(R.layout.alertdialog_layout_bg_hongbao);
			hongbao.show();
			amount_hint=(TextView) hongbao.findViewById(R.id.amount_hint);
			
			// For example, a discount of 20.00 becomes "20.00" followed by the yue string, which
			// is then placed into the amount_hint format.
			String amount = discount+getString(R.string.yue);
			SpannableString sp = new SpannableString(String.format(getString(R.string.amount_hint), amount));
			// The span bounds are fixed offsets: characters from index 6 up to the last two are
			// coloured white, so for a 20-character text the span covers indices 6 to 18.
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 6, sp.length()-2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			amount_hint.setText(sp);
			Button cancel_btn = (Button) hongbao.findViewById(R.id.alertdialog_layout_cancel_btn);
			Button sure_btn = (Button) hongbao.findViewById(R.id.alertdialog_layout_sure_btn);
			cancel_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					hongbao.dismiss();
					
				}
			});
			sure_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// A non-empty stored phone number counts as logged in; otherwise only a toast
					// appears and the dialog stays open.
					if (CommonValues.iMyPhoneNumber!=null&&!"".equals(CommonValues.iMyPhoneNumber)) {
						exchangeCommdity();
						hongbao.dismiss();
					} else {
						Toast.makeText(SpecialCommdityDetailActivity.this,R.string.please_login, Toast.LENGTH_SHORT).show();
					}
					
				}
			});
			
		}else if(code.equals("normal")){
			View view_alertdialog_layout = LayoutInflater.from(this).inflate(R.layout.alertdialog_layout, null);
			show = new AlertDialog.Builder(this, R.style.dialogBase).setView(view_alertdialog_layout).show();
			Button alertdialog_layout_cancel_btn = (Button) view_alertdialog_layout
					.findViewById(R.id.alertdialog_layout_cancel_btn);
			Button alertdialog_layout_sure_btn = (Button) view_alertdialog_layout
					.findViewById(R.id.alertdialog_layout_sure_btn);
			TextView alertdialog_layout_title_tv = (TextView) view_alertdialog_layout
					.findViewById(R.id.alertdialog_layout_title_tv);
			TextView alertdialog_layout_remark_tv = (TextView) view_alertdialog_layout
					.findViewById(R.id.alertdialog_layout_remark_tv);
			// discount fills both placeholders of the confirm text.
			alertdialog_layout_title_tv.setText(String.format(res.getString(R.string.exchange__confirm_hint),discount,discount));
			
			alertdialog_layout_cancel_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					show.dismiss();
				}
			});
			
			alertdialog_layout_sure_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (CommonValues.iMyPhoneNumber!=null&&!"".equals(CommonValues.iMyPhoneNumber)) {
						exchangeCommdity();
						show.dismiss();
					} else {
						Toast.makeText(SpecialCommdityDetailActivity.this,R.string.please_login, Toast.LENGTH_SHORT).show();
					}
					
				}
			});
		} else {
			// The exchange dialog is built only when none exists or the current one lacks the
			// exchange_huafei view; otherwise the dialog and the hint views kept from its first
			// build are reused.
			if (show == null || show.findViewById(R.id.exchange_huafei) == null) {
				View view_alertdialog_layout = LayoutInflater.from(this).inflate(R.layout.dialog_exchange, null);
				view_alertdialog_layout.setLayoutParams(new ViewGroup.LayoutParams(200, 160));
				show = new AlertDialog.Builder(this, R.style.dialogBase).setView(view_alertdialog_layout).show();
				Button alertdialog_layout_cancel_btn = (Button) view_alertdialog_layout
						.findViewById(R.id.alertdialog_layout_cancel_btn);
				Button alertdialog_layout_sure_btn = (Button) view_alertdialog_layout
						.findViewById(R.id.alertdialog_layout_sure_btn);
				TextView alertdialog_layout_title_tv = (TextView) view_alertdialog_layout
						.findViewById(R.id.alertdialog_layout_title_tv);
				alertdialog_layout_title_tv
						.setText(String.format(res.getString(R.string.exchange_confirm_text), discount));
				LinearLayout exchange_huafei=(LinearLayout) view_alertdialog_layout.findViewById(R.id.exchange_huafei);
				LinearLayout exchange_cash=(LinearLayout) view_alertdialog_layout.findViewById(R.id.exchange_cash);
				huafei_hint=(ImageView) view_alertdialog_layout.findViewById(R.id.huafei_hint);
				cash_hint=(ImageView) view_alertdialog_layout.findViewById(R.id.cash_hint);
				// These views route to the activity's onClick, which dispatches by view id to set
				// method, close the dialog or exchange.
				exchange_huafei.setOnClickListener(this);
				exchange_cash.setOnClickListener(this);
				alertdialog_layout_cancel_btn.setOnClickListener(this);
				alertdialog_layout_sure_btn.setOnClickListener(this);
			}
			// Both options appear unselected each time the dialog opens, although method keeps its
			// last value.
			huafei_hint.setBackgroundResource(R.drawable.icon_not_selected);
			cash_hint.setBackgroundResource(R.drawable.icon_not_selected);
			show.show();
			// The window is resized after show(); for example, a 1080×1920 display gives a dialog
			// 864 wide and 768 high.
			Display display = getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams params = show.getWindow().getAttributes();
			params.height = (int) (display.getHeight() * 0.4); // 高度设置为屏幕的0.4
			params.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
			show.getWindow().setAttributes(params);
		}
	}

	/**
	 *数据初始化 
	 *
	 */
	private void initData() {
		goodsId = getIntent().getIntExtra("id",-1);
		item_type = getIntent().getIntExtra("item_type",3);
		order_from = getIntent().getIntExtra("order_from", 0);
		// Disables the buy view before any data arrives when the offer comes from source 7.
		switch (order_from) {
		
		case 7:
			mCommdity_detail_buy_tv.setText(getResources().getString(R.string.wkq));
			mCommdity_detail_buy_tv.setClickable(false);
			break;
		default:
			break;
		}
		// Without a valid id the screen stays at its initial layout and no request is made.
		if(goodsId!=-1){
			getCommdityDetail(String.valueOf(goodsId));
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Cached here because the handler formats its strings through res.
		res = this.getResources();
		detail_countdown = (RelativeLayout) findViewById(R.id.detail_countdown);
		mBtn_back = (ImageButton) findViewById(R.id.btn_back);
		mBtn_back.setOnClickListener(this);
		mSearch_one_search_tv = (TextView) findViewById(R.id.search_one_search_tv);
		mCommdity_detail_itempic_iv = (ImageView) findViewById(R.id.commdity_detail_itempic_iv);
		mCommdity_detail_title_tv = (TextView) findViewById(R.id.commdity_detail_title_tv);
		mCommdity_detail_price_tv = (TextView) findViewById(R.id.commdity_detail_price_tv);
		mCommdity_detail_sales_tv = (TextView) findViewById(R.id.commdity_detail_sales_tv);
		commdity_detail_actual_price=(TextView) findViewById(R.id.commdity_detail_actual_price);
		mCommdity_detail_discount_tv = (TextView) findViewById(R.id.commdity_detail_discount_tv);
		mCommdity_detail_check_detail_tv = (TextView) findViewById(R.id.commdity_detail_check_detail_tv);
		mCommdity_detail_check_detail_tv.setOnClickListener(this);
		mCommdity_detail_buy_tv = (TextView) findViewById(R.id.commdity_detail_buy_tv);
		mCommdity_detail_buy_tv.setOnClickListener(this);
		// Must come after setOnClickListener, which makes the view clickable again.
		mCommdity_detail_buy_tv.setClickable(false);
		
		SpannableString sp = new SpannableString(res.getString(R.string.look_into_detail));
		// Colours the first six characters grey and the rest red; the string resource must be at
		// least six characters long or setSpan throws.
		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#fff2332c")), 6, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mCommdity_detail_check_detail_tv.setText(sp);
		// The detail link stays disabled until message 3 supplies its URL.
		mCommdity_detail_check_detail_tv.setClickable(false);
		
		
		countdown_hour = (TextView) findViewById(R.id.countdown_hour);
		countdown_minute = (TextView) findViewById(R.id.countdown_minute);
		countdown_second = (TextView) findViewById(R.id.countdown_second);
		countdown_mill = (TextView) findViewById(R.id.countdown_mill);
	}
	
	/**
	 * 获取商品详细信息
	 * @param mCategory_recycleview_item_id
	 */
	private void getCommdityDetail(String mCategory_recycleview_item_id) {
		// The token signs agent_id, type, the time in seconds and the key with MD5, and the same
		// agent_id, type and time are sent as parameters so they match the signed values.
		try {
			String request_url = "api/v2/goods/";
			String time = Long.toString(System.currentTimeMillis()/1000);
			String token = MD5.getMD5("agent_id="+CommonValues.iAgentId+"&type="+item_type+time+CommonValues.iKey);
			OkGo.<String>get(CommonValues.BASEURL + request_url+mCategory_recycleview_item_id)
			.tag(this)
			.cacheKey("commdityList") // 设置当前请求的缓存key,建议每个不同功能的请求设置一个
			.cacheMode(CacheMode.NO_CACHE) // 缓存模式
			.params("agent_id",CommonValues.iAgentId)
			.params("type", item_type)
			.params("time", time)
			.params("token", token)
			.execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> response) {
							// OkGo delivers onSuccess on the main thread; a response without
							// "code" makes getString throw, and the exception is only logged.
							String body = response.body();
							JSONObject bodyJson;
							try {
								bodyJson = new JSONObject(body);
								if(bodyJson.getString("code").equals("000000")){
									Gson gson = new Gson();
									// Gson maps the whole response body into the bean, which is
									// handed to mHandler as message 3.
									CommdityDetailBean commdityBean = gson.fromJson(body,
											CommdityDetailBean.class);
									
									mHandler.obtainMessage(3,commdityBean).sendToTarget();
								}else {
									String msg=bodyJson.getString("msg");
									View view_alertdialog_layout = LayoutInflater.from(SpecialCommdityDetailActivity.this).inflate(R.layout.alertdialog_layout, null);
									// Any other code shows a non-cancelable dialog with the server
									// message; pressing OK closes the dialog and ends the
									// activity.
									show = new AlertDialog.Builder(SpecialCommdityDetailActivity.this, R.style.dialogBase).setView(view_alertdialog_layout).setCancelable(false).show();
									Button alertdialog_layout_cancel_btn = (Button) view_alertdialog_layout
											.findViewById(R.id.alertdialog_layout_cancel_btn);
									Button alertdialog_layout_sure_btn = (Button) view_alertdialog_layout
											.findViewById(R.id.alertdialog_layout_sure_btn);
									TextView alertdialog_layout_title_tv = (TextView) view_alertdialog_layout
											.findViewById(R.id.alertdialog_layout_title_tv);
									TextView alertdialog_layout_remark_tv = (TextView) view_alertdialog_layout
											.findViewById(R.id.alertdialog_layout_remark_tv);
									alertdialog_layout_title_tv.setText(msg);
									alertdialog_layout_remark_tv.setVisibility(View.GONE);
									alertdialog_layout_cancel_btn.setVisibility(View.GONE);
									
									alertdialog_layout_sure_btn.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View arg0) {
											show.dismiss();
											SpecialCommdityDetailActivity.this.finish();
											
										}
									});
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}

						@Override
						public void onError(Response<String> response) {
							// Errors get only the default handling, so the screen stays in its
							// initial state.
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
		} else if (id == R.id.commdity_detail_buy_tv) {
			// Types 1 and 2 open the confirm dialogs, type 3 sets method to 0 before opening the
			// exchange-method dialog, and any other value does nothing.
			switch (CommonValues.TRADING_FRAME_TYPE) {
			case 1://弹框确认交易
				setAlertDialog("normal", "");
				break;
			case 2://红包式
				setAlertDialog("hongbao", "");
				break;
			case 3://使用兑换接口，弹框确认兑换
				method=0;
				setAlertDialog("", "");
				break;
			default:
				break;
			}
			
		} else if (id == R.id.commdity_detail_check_detail_tv) {
			skiptoTaobao(taobao_url);
		} else if (id == R.id.exchange_huafei) {
			// 选择话费兑换
			method=0;
			// The tick images mirror the choice, so exactly one option shows as selected.
			huafei_hint.setBackgroundResource(R.drawable.icon_selected);
			cash_hint.setBackgroundResource(R.drawable.icon_not_selected);
		} else if (id == R.id.exchange_cash) {
			// 选择现金兑换
			method=1;
			cash_hint.setBackgroundResource(R.drawable.icon_selected);
			huafei_hint.setBackgroundResource(R.drawable.icon_not_selected);
		} else if (id == R.id.alertdialog_layout_cancel_btn) {
			// 关闭兑换弹框
			if (show != null) {
				show.dismiss();
			}
		} else if (id == R.id.alertdialog_layout_sure_btn) {
			// 执行兑换
			if (CommonValues.iMyPhoneNumber!=null&&!"".equals(CommonValues.iMyPhoneNumber)) {
				// The login check matches the dialog buttons; without a phone number no request is
				// sent and the dialog stays open.
				exchangeCommdity();
				show.dismiss();
			} else {
				Toast.makeText(SpecialCommdityDetailActivity.this,R.string.please_login, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * @param url
	 */
	private void skiptoTaobao(String url) {
		// Item type 3 always opens the platform URL in the web activity. Other types use the
		// external package when it is installed and the URL is non-empty, or the web activity with
		// the same URL when it is not; when the package is installed but the URL is empty, nothing
		// opens.
		switch (commdityDetailBean.getData().getItem_type()) {//1:天猫商品2:淘宝商品3:京东商品 
		case 3://京东商品
			Intent intent = new Intent(this, TaobaoWebViewActivity.class);
			intent.putExtra("url", commdityDetailBean.getData().getPlatformurl());
			startActivity(intent);
			break;

		default:

			if (checkPackage("com.taobao.taobao")) {
				if (!url.equals("")) {
					Intent intentTB = new Intent();
					intentTB.setAction("android.intent.action.VIEW");
					Uri content_uri_browsers = Uri.parse(url);
					intentTB.setData(content_uri_browsers);
					// The VIEW intent is sent to a named activity class inside that package rather
					// than through a chooser.
					intentTB.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
					startActivity(intentTB);
				}
			} else {
				Intent intentTB = new Intent(this, TaobaoWebViewActivity.class);
				intentTB.putExtra("url", url);
				startActivity(intentTB);
			}
			break;
		}
	}
	
	/**
	 * 兑换商品
	 */
	@SuppressWarnings("deprecation")
	private void exchangeCommdity() {
		try {
			String request_url;
			// For example, method 1 falls through to api/v3/cash, and method 0 set by the exchange
			// dialog uses api/v3/exchange.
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
			// The signed string lists agent_id, from, goods_id, mobile and type in that order,
			// then appends the time in seconds and the key; the same values go out as POST
			// parameters.
			String token = MD5.getMD5(
					"agent_id="+CommonValues.iAgentId+"&from="+order_from+"&goods_id="+goodsId+"&mobile="+CommonValues.iMyPhoneNumber+"&type="+item_type+time+CommonValues.iKey);
			OkGo.<String>post(CommonValues.BASEURL + request_url)
			.tag(this) // 设置请求标签，可以用来取消请求
			.cacheKey("commdityList") // 设置当前请求的缓存key,建议每个不同功能的请求设置一个
			.cacheMode(CacheMode.NO_CACHE) // 缓存模式
			.params("agent_id", CommonValues.iAgentId)
			.params("time", time)
			.params("from", order_from)
			.params("mobile", CommonValues.iMyPhoneNumber)
			.params("type", item_type)
			.params("goods_id", goodsId)
			.params("token", token)
			.execute(new StringCallback() {
				@SuppressWarnings("deprecation")
				@Override
				public void onSuccess(Response<String> response) {
					Log.e("test", response.body());
					try {
						String body = response.body();
						JSONObject jsonObj = new JSONObject(body);
						// optString returns an empty string for missing fields, so an unexpected
						// body falls through to the toast branch.
						String code = jsonObj.optString("code");
						String msg = jsonObj.optString("msg");
						if (code.equals("000000")) {
							Gson gson = new Gson();
							ExchangeBean exchangeBean = gson.fromJson(body,
									ExchangeBean.class);

							// Success is handed to mHandler as message 4, which opens the exchange
							// link and dismisses show.
							mHandler.obtainMessage(4,exchangeBean).sendToTarget();
						} else if(code.equals("700002")){
							
							// Code 700002 reuses setAlertDialog to show the server message with an
							// OK button that opens the exchange link.
							setAlertDialog(code,msg);
							
						}else {
							Toast.makeText(SpecialCommdityDetailActivity.this, msg,Toast.LENGTH_SHORT).show();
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
	
	/**
	 * 检查packagename应用是否已安装
	 * @param pkgName
	 * @return
	 */
	public boolean checkPackage(String pkgName) {
		// Null or empty names return false without querying the package manager.
		if (pkgName == null || "".equals(pkgName))
			return false;
		try {
			// A package that cannot be found throws NameNotFoundException, which leads to the
			// false result below.
			getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer exists only if a countdown started; cancelling it stops both tasks from
		// posting to mHandler after the screen closes.
		if (timer != null) {
			timer.cancel();
		}
	}

}
