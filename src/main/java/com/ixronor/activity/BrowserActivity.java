/*
 * Shows a web page in an embedded WebView and, when started with a non-zero video_id, adds a paid
 * playback flow on top of it. onCreate reads url, regex and video_id from the Intent, starts the
 * validity query and loads the page; each finished page whose URL fully matches regex reveals the
 * vip_play button. Pressing vip_play either fetches playback lines, when valid_time is an expiry
 * still in the future, or shows a confirmation dialog whose yes button posts an exchange request.
 * The four server calls share one signed-request scheme and store their results in the activity's
 * fields (valid_time, message_content, channel_list), which later clicks, the handler and
 * onItemSelected read. Fetched lines travel through the handler to a new
 * HorizantalBrowserActivity.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PririVo.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.bean.ChannelBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;
import com.valreno.activity.HorizantalBrowserActivity;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class BrowserActivity extends Activity implements OnClickListener, OnItemSelectedListener {
	/**
	 * Message code posted by getLine's success callback so the handler can build the line list.
	 */
	private final static int SET_CHANNEL = 101;

	private ProgressBar mpProgressBar;
	private WebView myWebView;
	private ImageButton mBack;
	private RelativeLayout webview_container;
	private Dialog vip_confirm_dialog;

	private String mUrl;
	private String TAG = "WeishopActivity";
	private long mLastSystime = 0;
	private Pattern pattern;

	private Gson gson;
	/**
	 * Read from the Intent; a page URL must match it in full for vip_play to appear, and a null or
	 * empty value keeps the button hidden.
	 */
	private String regex = "";
	private int video_id;
	/**
	 * Expiry in Unix seconds from query_valid; -1 means no value yet, and onClick treats it as not
	 * valid.
	 */
	private int valid_time = -1;
	private Button vip_play;
	private TextView dialog_content;
	/**
	 * Dialog text from /api/video/goods; while null or empty the dialog keeps the text from its
	 * layout.
	 */
	protected String message_content;
	/**
	 * Last parsed /api/video/channel response, read by the handler and by onItemSelected.
	 */
	protected ChannelBean channel_list;
	private boolean already_getline = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			mUrl = intent.getStringExtra("url");
			if (mUrl == null) {
				finish();
			}
		}
		// finish() does not return from onCreate, so the rest of the setup still runs after it.
		regex = intent.getStringExtra("regex");
		video_id = intent.getIntExtra("video_id", 0);
		// A non-zero video_id turns on the paid flow: validity is queried at once so valid_time
		// can be set before the first vip_play click, regex is compiled, and the home button is
		// shown.
		if(video_id != 0){
			getVIPValid();
			pattern = Pattern.compile(regex);
			// A missing btn_home view is tolerated because the resulting exception is caught.
			try{
				View btn_home = findViewById(R.id.btn_home);
				btn_home.setVisibility(View.VISIBLE);
				btn_home.setOnClickListener(this);
			}catch(Exception e){
				
			}

		}
		webview_container = (RelativeLayout) findViewById(R.id.webview_container);

		myWebView = (WebView) findViewById(R.id.webView1);
		mpProgressBar = (ProgressBar) findViewById(R.id.progressBar11);
		mBack = (ImageButton) findViewById(R.id.btn_back);
		vip_play = (Button)findViewById(R.id.vip_play);

		myWebView.setWebViewClient(new MyWebViewClient());

		WebSettings webSettings = myWebView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);

		myWebView.loadUrl(mUrl);

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (myWebView.canGoBack()) {
					myWebView.goBack();
				} else {
					BrowserActivity.this.finish();
				}
			}
		});
		gson = new Gson();
		// Sets this activity as the click listener for mBack, replacing the anonymous one above;
		// both step back in history or finish.
		initListener();
	}

	@Override
	public void onBackPressed() {
		if (myWebView.canGoBack()) {
			myWebView.goBack();
		} else {
			BrowserActivity.this.finish();
		}
	}

	/**
	 * The page is cleared, child views are removed and the WebView is destroyed before
	 * super.onDestroy runs.
	 */
	@Override
	protected void onDestroy() {
		myWebView.loadUrl("");
		myWebView.removeAllViews();
		myWebView.destroy();
		super.onDestroy();
	}

	/**
	 * Toggles vip_play and the title bar when a page finishes, and routes pay-scheme links out of
	 * the WebView.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.e("测试2", url);
			Log.e("测试2", "regex=" + regex);
			mpProgressBar.setVisibility(View.GONE);

			if (regex != null && !regex.equals("")) {
				Matcher matcher = pattern.matcher(url);
				if (matcher.matches()) {
					vip_play.setVisibility(View.VISIBLE);
				}else{
					vip_play.setVisibility(View.GONE);
				}
			} else {
				vip_play.setVisibility(View.GONE);
			}
			String page_title = view.getTitle();
			// A page without a title leaves the previous title in place.
			if(page_title != null && !page_title.equals("")){
				TextView tv_title = (TextView)findViewById(R.id.tv_title);
				tv_title.setText(page_title);
			}
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// URLs with this pay scheme go to whichever installed app handles them and are never
			// loaded here; returning true consumes the URL even when no app is found.
			if (url.startsWith("weixin://wap/pay?")) { // 如果是微信支付请求
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				try {
					BrowserActivity.this.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// 未安装微信
				}
				return true;
			}

			return super.shouldOverrideUrlLoading(view, url);
		}

	}

	/**
	 * Fetches the text for the purchase dialog; getVIPValid calls it when the query returns a code
	 * other than 1. Only code 1 stores data.text, so parse or network failures leave
	 * message_content unchanged.
	 */
	private void getVIPPackage() {
		try {
			String time = Long.toString((System.currentTimeMillis() / 1000));
			// Requests are signed with the MD5 of the query-style fields followed directly by the
			// Unix-second time and KEY, e.g. agent 7, video 42 at time t gives
			// agent_id=7&mobile=m&video_id=42 + t + KEY; the same time string is also sent as a
			// parameter.
			String raw_string = "agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&video_id=" + video_id
					+ time + CommonValues.KEY;
			String token = MD5.getMD5(raw_string);

			OkGo.<String> post(CommonValues.NEWBASEURL + "/api/video/goods").tag(this).cacheKey("vipCache")
					.cacheMode(CacheMode.NO_CACHE).params("agent_id", CommonValues.iAgentId).params("time", time)
					.params("video_id", video_id).params("mobile", CommonValues.iMyPhoneNumber).params("token", token)
					.execute(new StringCallback() {

						@Override
						public void onSuccess(Response<String> response) {
							try {
								JSONObject json = new JSONObject(response.body());
								int status = json.getInt("code");

								if (status == 1) {
									JSONObject data = json.getJSONObject("data");
									message_content = data.getString("text");
								}

							} catch (Exception e) {
							}

						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the exchange after the user confirms the dialog and shows the server's msg as a toast
	 * whatever the code. On code 1 it refreshes the expiry and fetches lines right away.
	 */
	private void exchangePackage() {
		try {
			String time = Long.toString((System.currentTimeMillis() / 1000));
			String raw_string = "agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&video_id=" + video_id
					+ time + CommonValues.KEY;
			String token = MD5.getMD5(raw_string);

			OkGo.<String> post(CommonValues.NEWBASEURL + "/api/video/exchange").tag(this).cacheKey("vipCache")
					.cacheMode(CacheMode.NO_CACHE).params("agent_id", CommonValues.iAgentId).params("time", time)
					.params("video_id", video_id).params("mobile", CommonValues.iMyPhoneNumber).params("token", token)
					.execute(new StringCallback() {

						@Override
						public void onSuccess(Response<String> response) {
							try {
								JSONObject json = new JSONObject(response.body());
								Toast.makeText(BrowserActivity.this, json.getString("msg"), Toast.LENGTH_LONG).show();
								int status = json.getInt("code");
								if (status == 1) {
									// 1 is second 1 of the epoch, already past, so until
									// getVIPValid replaces it a vip_play click still takes the
									// dialog path.
									valid_time = 1;
									getVIPValid();
									getLine();
								}

							} catch (Exception e) {
							}

						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches playback lines. Its signature leaves out mobile, e.g. agent_id=7&video_id=42 + t +
	 * KEY.
	 */
	private void getLine() {
		try {
			String time = Long.toString((System.currentTimeMillis() / 1000));
			String raw_string = "agent_id=" + CommonValues.iAgentId + "&video_id=" + video_id
					+ time + CommonValues.KEY;
			String token = MD5.getMD5(raw_string);

			OkGo.<String> post(CommonValues.NEWBASEURL + "/api/video/channel").tag(this).cacheKey("vipCache")
					.cacheMode(CacheMode.NO_CACHE).params("agent_id", CommonValues.iAgentId).params("time", time)
					.params("video_id", video_id).params("token", token)
					.execute(new StringCallback() {

						@Override
						public void onSuccess(Response<String> response) {
							try {
								// If parsing throws, no message is sent and nothing happens;
								// otherwise the handler builds the list and starts the next
								// activity.
								channel_list = gson.fromJson(response.body(), ChannelBean.class);
								handler.sendEmptyMessage(SET_CHANNEL);

							} catch (Exception e) {
							}

						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queries the expiry for video_id, signed like getVIPPackage. Code 1 stores data.valid_time,
	 * and any other code calls getVIPPackage so the dialog text is loaded before the dialog is
	 * shown.
	 */
	private void getVIPValid() {
		try {
			String time = Long.toString((System.currentTimeMillis() / 1000));
			String raw_string = "agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&video_id=" + video_id
					+ time + CommonValues.KEY;
			String token = MD5.getMD5(raw_string);

			OkGo.<String> post(CommonValues.NEWBASEURL + "/api/video/query_valid").tag(this).cacheKey("vipCache")
					.cacheMode(CacheMode.NO_CACHE).params("agent_id", CommonValues.iAgentId).params("time", time)
					.params("video_id", video_id).params("mobile", CommonValues.iMyPhoneNumber).params("token", token)
					.execute(new StringCallback() {

						@Override
						public void onSuccess(Response<String> response) {
							try {
								JSONObject json = new JSONObject(response.body());

								int status = json.getInt("code");

								if (status == 1) {
									JSONObject data = json.getJSONObject("data");
									valid_time = data.getInt("valid_time");
								} else {
									getVIPPackage();
								}

							} catch (Exception e) {
							}

						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initListener() {
		vip_play.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	/**
	 * Dispatches by view id; the dialog buttons also arrive here because they are given this
	 * activity as their listener.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			if (myWebView.canGoBack()) {
				myWebView.goBack();
			} else {
				BrowserActivity.this.finish();
			}
		} else if (id == R.id.vip_play) {
			// valid_time is in seconds, so it is multiplied by 1000L as a long before building the
			// Date; -1 is rejected by the check below before the date comparison is used.
			Date dtEnd = new Date(valid_time * 1000L);
			if (valid_time != -1 && dtEnd.after(new Date())) {
				getLine();
			} else {
				// The dialog is built once and reused; dialog_content is bound only at that point.
				if (vip_confirm_dialog == null) {
					vip_confirm_dialog = new Dialog(BrowserActivity.this, R. style.dialogBase);
					vip_confirm_dialog.setContentView(R.layout.dialog_vip_layout);

					dialog_content = (TextView) vip_confirm_dialog.findViewById(R.id.dialog_content);
					Button dialog_cancel_btn = (Button) vip_confirm_dialog.findViewById(R.id.dialog_cancel_btn);
					Button dialog_yes_btn = (Button) vip_confirm_dialog.findViewById(R.id.dialog_yes_btn);
					dialog_cancel_btn.setOnClickListener(BrowserActivity.this);
					dialog_yes_btn.setOnClickListener(BrowserActivity.this);
				}
				if (message_content != null && !message_content.equals("")) {
					dialog_content.setText(message_content);
				}
				vip_confirm_dialog.show();
			}
		} else if (id == R.id.dialog_cancel_btn) {
			vip_confirm_dialog.dismiss();
		} else if (id == R.id.dialog_yes_btn) {
			// The request is sent before the dialog closes; its outcome arrives later in
			// exchangePackage's callback.
			exchangePackage();
			vip_confirm_dialog.dismiss();
		} else if (id == R.id.btn_home) {
			finish();
		}

	}

	/**
	 * Created with no Looper argument while the activity is constructed, so messages are handled
	 * on the main thread, where the UI work below runs.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_CHANNEL:
				already_getline = true;
				ArrayList<HashMap<String, Object>> chanel_list_array = new ArrayList<HashMap<String, Object>>();
				List<ChannelBean.Data> channel = channel_list.getData();
				// Missing or empty data shows a toast and stops without starting any activity.
				if (channel == null || channel.size() == 0) {
					Toast.makeText(BrowserActivity.this, R.string.no_vip_lines, Toast.LENGTH_LONG).show();
					return;
				}

				// Each line becomes a map with title and url keys; the list goes out as a
				// Serializable extra together with the current page URL.
				for (int i = 0; i < channel.size(); i++) {
					HashMap<String, Object> itemMap = new HashMap<String, Object>();
					itemMap.put("title", channel.get(i).getTitle());
					itemMap.put("url", channel.get(i).getUrl());
					chanel_list_array.add(itemMap);
				}
				Intent intent = new Intent(BrowserActivity.this, HorizantalBrowserActivity.class);
				intent.putExtra("source_video_url", myWebView.getUrl());
				intent.putExtra("chanel_list", chanel_list_array);
				BrowserActivity.this.startActivity(intent);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Opens the chosen line in an outside app: every {0} in its URL template is replaced by the
	 * current page URL, e.g. p?u={0} on page v/1 gives p?u=v/1. Any failure, such as absent data
	 * or no app for the URI, is swallowed.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		try{
			String url = channel_list.getData().get(position).getUrl();
			url = url.replace("{0}", myWebView.getUrl());
			Uri uri = Uri.parse(url); 
			Intent intent = new Intent(Intent.ACTION_VIEW,uri); 
			startActivity(intent); 
		}catch(Exception e){}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
