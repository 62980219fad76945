/*
 * Shows a horizontal strip of session-time labels above a ViewPager holding one fragment per
 * session, and runs an exchange flow for a goods item. onCreate builds the views, wires the
 * listeners, then requests the session list; the parsed result reaches mHandler as message 3,
 * which builds the fragments and labels and then queues message 6 to select the latest session
 * that has already started. The strip, the label sizes and the pager are kept in step by the label
 * click handler, the scroll-snap listener and onPageSelected, which all use an offset of 2 between
 * label index and page index. Exchange requests are signed with an MD5 token, and their results
 * either open a web page through message 4 or show a dialog.
 */
package com.ixronor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.ixronor.bean.CommdityDetailBean;
import com.ixronor.bean.DdqstimeBean;
import com.ixronor.bean.ExchangeBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.fragment.DDQFragment;
import com.ixronor.ui.ScrollListenerHorizontalScrollView;
import com.ixronor.utils.MD5;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for the back button and every time label, and the
 * page-change listener for the pager, so all three selection paths meet in this class.
 */
@SuppressLint("ResourceAsColor") public class DDQActivity extends FragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	private ViewPager dongdongqiang_vp;
	/**
	 * Filled in message 3 with one fragment per session, in server order; the fragment at index i
	 * belongs to the label at index i+2.
	 */
	private ArrayList<Fragment> mFragmentList=new ArrayList<Fragment>();
	private ImageButton btn_back;
	/**
	 * Formats in the device's default time zone, so the label shows the local hour and minute of
	 * each session start.
	 */
	SimpleDateFormat format=new SimpleDateFormat("HH:mm");
	private ScrollListenerHorizontalScrollView dongdongqiang_hsl;
	private CommdityDetailBean commdityDetailBean;
	/**
	 * Index of the last session whose start time has passed; it stays 0 when none have started, so
	 * the first session is selected.
	 */
	private int current_time;
	private String url;//跳转淘宝详情用的链接
	private Resources resources;
	/**
	 * One fifth of the screen width. Each label has this width, so five labels fill the strip and
	 * scrollTo(pos*width) shows labels pos to pos+4, with pos+2 in the middle.
	 */
	private int width;
	private LinearLayout dongqiang_container;
	/**
	 * Null until message 3 has run; the scroll-snap listener and onPageSelected iterate it and
	 * assume it has been built.
	 */
	protected ArrayList<TextView> text_views;
	private TextView countdown_mill;
	private TextView countdown_second;
	private TextView countdown_minute;
	private TextView countdown_hour;
	/**
	 * Holds whichever dialog was shown last; every dismiss goes through this field, so showing a
	 * new dialog replaces the reference.
	 */
	private AlertDialog show;
	/**
	 * Sent as goods_id by exchangeCommdity and also folded into that request's token.
	 */
	private int goodsId;
	private BigDecimal discount;//兑换提示框中显示的话费金额

	/**
	 * Signs the request with an MD5 of "agent_id=", the agent id, the seconds timestamp and the
	 * key, and sends the same time value so the token can be checked. Code "000000" hands the
	 * Gson-parsed bean to message 3; any other code shows the server's msg; a network error shows
	 * a fixed string; a JSON parse failure is only printed.
	 */
	private void getSpecialTime(){
		try {
			// Seconds, not milliseconds, because the millisecond value is divided by 1000.
			String time= Long.toString(System.currentTimeMillis()/1000);
			String token=MD5.getMD5("agent_id="+CommonValues.iAgentId+time+CommonValues.iKey);
			OkGo.<String>get(CommonValues.BASEURL+"api/v1/ddqtime")//
					.tag(this)//
					.cacheKey("ddqtime")
					.cacheMode(CacheMode.NO_CACHE)
					.params("agent_id", CommonValues.iAgentId)
					.params("time", time)
					.params("token", token)
					.execute(new StringCallback() {

						@Override
						public void onSuccess(Response<String> response) {
							String body = response.body();
							try {
								JSONObject bodyJson=new JSONObject(body);
								String retruecode = bodyJson.getString("code");
								if(retruecode.equals("000000")){
									Gson gson=new Gson();
									DdqstimeBean ddqBean = gson.fromJson(body, DdqstimeBean.class);
									// Views are built in the handler callback rather than in the
									// network callback.
									mHandler.obtainMessage(3, ddqBean).sendToTarget();

								} else {
									String msg = bodyJson.getString("msg");
									Toast.makeText(DDQActivity.this, msg, Toast.LENGTH_SHORT).show();	
								}


							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						@Override
						public void onError(Response<String> response) {
							super.onError(response);
							Toast.makeText(DDQActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
						}
					});
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}




	}
	/**
	 * Message codes: 3 builds the strip and pages, 4 opens the item page after an exchange, 6
	 * selects the current session, and 7 shows the millisecond digit. The callback returns false,
	 * so the Handler's own no-op handleMessage also runs.
	 */
	private Handler mHandler=new Handler(new Handler.Callback() {

		private ArrayList<String> result;
		private FragmentAdapter mFragmentAdapter;
		private long seconds;
		private int mills;

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				DdqstimeBean ddqBean=(DdqstimeBean)msg.obj;
				if (ddqBean!=null) {
					result = new ArrayList<String>();
					// With three sessions, result ends with seven entries and the sessions occupy
					// indexes 2 to 4, so the first and last sessions can still be centred.
					result.add("");//根据UI，这里添加两个空的，占据第一第二行
					result.add("");
					ArrayList<DdqstimeBean.Data> list = ddqBean.getData().getData();
					int list_size = list.size();
					for (int i=0;i<list_size;i++) {
						DdqstimeBean.Data data = list.get(i);
						String status="";
						// Any value other than 1 or 2 falls to the default status string.
						switch (data.getIs_start()) {
						case 1://1未开抢，2已开抢
							status=resources.getString(R.string.wkq);
							break;
						case 2:
							status=resources.getString(R.string.ykq);
							break;
						default:
							status=resources.getString(R.string.zzfq);
							break;
						}
						// Converts the server's seconds to milliseconds; the 1000L literal makes
						// the product a long.
						Date ddqdate = new Date(data.getDdqstime()*1000L);
						// Each later entry whose start has passed overwrites the index, so it ends
						// at the highest such position in list order.
						if (new Date().after(ddqdate)) {//记录当前时间处于第几个位置
							current_time = i;
						}
						String ddqtime = format.format(ddqdate);
						result.add(ddqtime+"\n"+status);
						// Each fragment gets its session start in milliseconds.
						mFragmentList.add(new DDQFragment(data.getDdqstime()*1000L));
					}
					mFragmentAdapter=new FragmentAdapter(getSupportFragmentManager(),mFragmentList);
					dongdongqiang_vp.setAdapter(mFragmentAdapter);
					// Page 0 is set first; message 6 moves it to the current session afterwards.
					dongdongqiang_vp.setCurrentItem(0);
					result.add("");//根据UI，这里添加两个空的，占据最后两行
					result.add("");
					int size = result.size();
					text_views = new ArrayList<TextView>();
					for (int i = 0;i < size;i++) {
						TextView text=new TextView(DDQActivity.this);
						text.setTextSize(10f);
						text.setLayoutParams(new ViewGroup.LayoutParams(width,ViewGroup.LayoutParams.MATCH_PARENT));
						text.setGravity(Gravity.CENTER);
						text.setTextColor(resources.getColor(R.color.white));
						// The tag is the label's position in text_views; onClick subtracts 2 from
						// it to get the pager position.
						text.setTag(i);
						text.setText(result.get(i));
						text_views.add(text);
						dongqiang_container.addView(text);
						text.setOnClickListener(DDQActivity.this);
					}
				}
				// Queued, not called directly, so the click runs after the labels have been added
				// to the container.
				mHandler.sendEmptyMessage(6);
				break;
			case 4:
				ExchangeBean exchangeBean=(ExchangeBean)msg.obj;
				Intent intent = new Intent(DDQActivity.this,TaobaoWebViewActivity.class);
				intent.putExtra("url", commdityDetailBean.getData().getItemsurl());
				DDQActivity.this.startActivity(intent);
				show.dismiss();
				break;
			case 6:
				// Goes through onClick's default branch, which enlarges the label, scrolls the
				// strip and switches the page.
				text_views.get(current_time+2).performClick();
				break;
			case 7:
				// Wraps a negative count back to 9, so the digit cycles 9 to 0.
				if (mills<0) {
					mills = 9;
				}
				countdown_mill.setText(mills+"");
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * For code "700002", shows a one-button dialog with the server message whose confirm opens the
	 * item URL in the in-app web view. For any other code, shows a confirm/cancel dialog built
	 * around discount. Confirm starts an exchange only when a phone number is set; otherwise the
	 * dialog stays open.
	 */
	private void setAlertDialog(String code,String msg){
		if (code.equals("700002")) {
			View inflate = LayoutInflater.from(this).inflate(R.layout.alertdialog_layout, null);
			// show() displays the dialog and returns it, so show points at the dialog on screen.
			show = new AlertDialog.Builder(this,R.style.dialogBase).setView(inflate).show();
			Button cancelBtn = (Button) inflate.findViewById(R.id.alertdialog_layout_cancel_btn);
			Button sureBtn = (Button) inflate.findViewById(R.id.alertdialog_layout_sure_btn);
			TextView titleTv = (TextView) inflate.findViewById(R.id.alertdialog_layout_title_tv);
			TextView remarkTv = (TextView) inflate.findViewById(R.id.alertdialog_layout_remark_tv);
			titleTv.setText(msg);
			remarkTv.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.GONE);
			sureBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DDQActivity.this,TaobaoWebViewActivity.class);
					intent.putExtra("url", commdityDetailBean.getData().getItemsurl());
					DDQActivity.this.startActivity(intent);
					show.dismiss();
				}
			});
		} else {
			View inflate = LayoutInflater.from(this).inflate(R.layout.alertdialog_layout, null);
			show = new AlertDialog.Builder(this,R.style.dialogBase).setView(inflate).show();
			Button cancelBtn = (Button) inflate.findViewById(R.id.alertdialog_layout_cancel_btn);
			Button sureBtn = (Button) inflate.findViewById(R.id.alertdialog_layout_sure_btn);
			TextView titleTv = (TextView) inflate.findViewById(R.id.alertdialog_layout_title_tv);
			TextView remarkTv = (TextView) inflate.findViewById(R.id.alertdialog_layout_remark_tv);

			// discount is concatenated into the title twice.
			titleTv.setText("\u7ead\ue1c0\u6553\u93c2\u3086\u5af9\u6d63\u5757\u6553\u93c2\u3086\u5af9"+discount+"\u934f\u51ae\u6553\u93c2\u3086\u5af9\u95bf\u71ba\u7364\u934f\u621c\u7d2e\u93b7\u70fd\u6553\u93c2\u3086\u5af9\u95bf\u71b8\u67bb\u93b7\u5cf0\u6427\u95bf\u71b8\u67bb\u93b7\ufffd"+discount+"\u934f\u51ae\u6553\u5997\u65bf\u5c05\u93b7\u70fd\u6553\u9474\u6c2d\u512c\u951d\u5fd4\u5af9");
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					show.dismiss();
				}
			});
			sureBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no phone number, the tap does nothing and the dialog stays up.
					if (CommonValues.iMyPhoneNumber!=null&&!"".equals(CommonValues.iMyPhoneNumber)) {
						exchangeCommdity();
						show.dismiss();
					}
				}
			});
		}
	}


	// 拉取咚咚抢场次时间
	private void initData() {
		getSpecialTime();
	}
	/**
	 * Must run before any message 3 is handled, because that handler uses resources, width and the
	 * container set here.
	 */
	private void initView() {
		dongdongqiang_vp = (ViewPager) findViewById(R.id.dongdongqiang_vp);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		float density = dm.density;
		// For example, a 1080-pixel-wide screen gives labels 216 pixels wide.
		width = dm.widthPixels / 5;
		Log.e("scroll", "\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u741b\u694a\u556f\u6d7c\u6b10\u5af9\u95bf\u71b8\u67bb\u93b7\ufffd="+width);
		dongqiang_container = (LinearLayout) findViewById(R.id.dongqiang_container);
		dongdongqiang_hsl = (ScrollListenerHorizontalScrollView) findViewById(R.id.dongdongqiang_hsl);
		dongdongqiang_hsl.setHandler(mHandler);
		dongdongqiang_hsl.setOnScrollStateChangedListener(new ScrollListenerHorizontalScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(ScrollListenerHorizontalScrollView.ScrollType scrollType) {
				if (scrollType == ScrollListenerHorizontalScrollView.ScrollType.IDLE) {
					int current = dongdongqiang_hsl.getScrollX();
					// When scrolling stops, snap to the nearest label. With width 216 and scrollX
					// 500, the remainder 68 is under 108, so it snaps to 432 (pos 2). With scrollX
					// 600, the remainder 168 is at least 108, so it snaps to 648 (pos 3).
					if (current%width>=width/2) {//下一格
						dongdongqiang_hsl.scrollTo(current+width-current%width, 0);
					} else {//前一个
						dongdongqiang_hsl.scrollTo(current-current%width, 0);
					}
					for (TextView textView : text_views) {
						textView.setTextSize(10f);
					}
					// Reads the offset again after scrollTo, so pos comes from the snapped
					// position.
					int pos=dongdongqiang_hsl.getScrollX()/width;
					// pos+2 skips the two leading blank labels, so the label that is enlarged is
					// the one in the centre slot.
					text_views.get(pos+2).setTextSize(15f);
					dongdongqiang_vp.setCurrentItem(pos);
				}
			}
		});
	}
	/**
	 * Uses the same signing as the session request, with the goods id appended to the path. A
	 * non-success code shows a dialog whose only button closes both the dialog and the activity.
	 */
	private void getCommdityDetail(String string) {
		try {
			String time= Long.toString(System.currentTimeMillis()/1000);
			String token=MD5.getMD5("agent_id="+CommonValues.iAgentId+time+CommonValues.iKey);
			OkGo.<String>get(CommonValues.BASEURL+"api/v1/goods/"+string)//
					.tag(this)//
					.cacheKey("commdityList")
					.cacheMode(CacheMode.NO_CACHE)
					.params("agent_id", CommonValues.iAgentId)
					.params("time", time)
					.params("token", token)
					.execute(new StringCallback() {

						@Override
						public void onSuccess(Response<String> response) {
							String body = response.body();
							try {
								JSONObject bodyJson=new JSONObject(body);
								String retruecode = bodyJson.getString("code");
								if(retruecode.equals("000000")){
									Gson gson=new Gson();
									CommdityDetailBean commdityBean = gson.fromJson(body, CommdityDetailBean.class);
									mHandler.obtainMessage(3, commdityBean).sendToTarget();

								} else {
									String msg = bodyJson.getString("msg");
									View inflate = LayoutInflater.from(DDQActivity.this).inflate(R.layout.alertdialog_layout, null);
									// setCancelable(false) means the button, which also finishes
									// the activity, is the only way out.
									show = new AlertDialog.Builder(DDQActivity.this,R.style.dialogBase).setView(inflate).setCancelable(false).show();
									Button cancelBtn = (Button) inflate.findViewById(R.id.alertdialog_layout_cancel_btn);
									Button sureBtn = (Button) inflate.findViewById(R.id.alertdialog_layout_sure_btn);
									TextView titleTv = (TextView) inflate.findViewById(R.id.alertdialog_layout_title_tv);
									TextView remarkTv = (TextView) inflate.findViewById(R.id.alertdialog_layout_remark_tv);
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
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView; initView must come before
		// initListener and initData because both use the views and the width it sets.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dongdongqiang);
		initView();
		initListener();
		initData();

	}

	private void initListener() {
		dongdongqiang_vp.setOnPageChangeListener(this);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The generated labels have no id, so they fall to the default branch, which casts the
		// view to TextView.
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.commdity_detail_buy_tv:
			setAlertDialog("","");
			break;
		case R.id.commdity_detail_check_detail_tv://查看淘宝详情
			skiptoTaobao(url);
			break;

		default:
			// The blank padding labels are ignored, so tapping them changes nothing.
			if (!((TextView)v).getText().toString().equals("")) {
				for (TextView textView : text_views) {
					textView.setTextSize(10f);
				}
				int pos=((int)v.getTag())-2;
				((TextView)v).setTextSize(15f);
				// pos*width puts the tapped label in the centre slot of the five visible labels.
				dongdongqiang_hsl.scrollTo(pos*width, 0);
				dongdongqiang_vp.setCurrentItem(pos);
			}
			break;
		}
	}

	/**
	 * If the package named below is installed and the link is non-empty, opens it there with an
	 * explicit VIEW intent; an empty link does nothing. Without the package, the link goes to the
	 * in-app web view instead.
	 */
	private void skiptoTaobao(String string) {
		if (checkPackage("com.taobao.taobao")) {
			if (!string.equals("")) {
				Intent intent = new Intent();   
				intent.setAction("android.intent.action.VIEW");     
				Uri uri = Uri.parse(string);    
				intent.setData(uri);    
				intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");   
				startActivity(intent); 
			}
		} else {
			Intent intent = new Intent(DDQActivity.this,TaobaoWebViewActivity.class);
			intent.putExtra("url", string);
			startActivity(intent);
		}
	}
	/**
	 * The token covers agent_id, goods_id and mobile as "&"-joined pairs plus the time and key,
	 * and is sent by POST. Code "000000" posts message 4, "700002" reopens setAlertDialog with the
	 * server message, and any other code shows msg.
	 */
	private void exchangeCommdity() {
		try {
			String time = Long.toString(System.currentTimeMillis()/1000);
			String token = MD5.getMD5("agent_id="+CommonValues.iAgentId+"&goods_id="+this.goodsId+"&mobile="+CommonValues.iMyPhoneNumber+time+CommonValues.iKey);
			OkGo.<String>post(CommonValues.BASEURL+"api/v1/exchange")//
			.tag(this)//
			.cacheKey("commdityList")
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
						String body = response.body();
						JSONObject jsonObj = new JSONObject(body);
						String code = jsonObj.optString("code");
						String msg = jsonObj.optString("msg");
						if (code.equals("000000")) {
							Gson gson=new Gson();
							ExchangeBean exchangeBean=gson.fromJson(body, ExchangeBean.class);
							mHandler.obtainMessage(4, exchangeBean).sendToTarget();
						} else if (code.equals("700002")) {
							setAlertDialog(code,msg);
						} else {
							Toast.makeText(DDQActivity.this, msg, Toast.LENGTH_SHORT).show();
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
	 * 检测指定安装包是否存在
	 */
	public  boolean checkPackage(String packageName) {
		// Null or empty names are reported as not installed without asking the PackageManager.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// GET_UNINSTALLED_PACKAGES also matches apps that were removed but whose data was
			// kept; a missing package throws NameNotFoundException, which becomes false.
			getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}


	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}
	/**
	 * Keeps the strip in step when the user swipes the pager. For example, position 1 enlarges
	 * label index 3 and scrolls to one label width, which puts that label in the centre.
	 */
	@Override
	public void onPageSelected(int position) {
		for (TextView textView : text_views) {
			textView.setTextSize(10f);
		}
		int pos=position+2;
		text_views.get(pos).setTextSize(15f);
		dongdongqiang_hsl.scrollTo(position*width, 0);
	}


}
