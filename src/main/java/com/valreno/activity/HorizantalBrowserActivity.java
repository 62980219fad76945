package com.valreno.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.PririVo.R;
import com.google.gson.Gson;
import com.ixronor.bean.ChannelBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class HorizantalBrowserActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
	private ListView webview_channel;
	private String source_video_url;
	private static final int SET_VISIBILITY=100;
	private static final int SET_CHANNEL=101;
	private String TAG = "WeishopActivity";
	private String mUrl;
	private WebView myWebView;
	private Dialog vip_confirm_dialog;
	private ProgressBar mpProgressBar;
	private TextView dialog_content;
	private Thread thread;
	protected String message_content;
	private long mLastSystime = 0;

	private String regex="";
	private int valid_time=-1;
	protected ChannelBean channel_list;
	private ArrayList<HashMap<String, Object>> data;
	private Gson gson;
	private Button vip_play;
	private boolean already_getline=false;
	private int video_id;
	private Timer timer;
	/**
	 * Created on the main thread, so handleMessage runs there; the timer task posts SET_VISIBILITY
	 * here because views may only be changed from that thread.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_VISIBILITY:
				webview_channel.setVisibility(ListView.INVISIBLE);
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_horizantal_webview);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			source_video_url = intent.getStringExtra("source_video_url");
			data=(ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("chanel_list");
		}
		myWebView = (WebView) findViewById(R.id.webView1);	
		mpProgressBar = (ProgressBar) findViewById(R.id.progressBar11);
		webview_channel=(ListView) findViewById(R.id.webview_channel);
		// Each map in data must hold a "title" string for the row text and a "url" string that is
		// used when the row is clicked.
		SimpleAdapter simple=new SimpleAdapter(this, data, R.layout.item_video_choose_line, new String[]{"title"}, new int[]{R.id.item_line});
		webview_channel.setAdapter(simple);
		webview_channel.setVisibility(View.INVISIBLE);
		webview_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				System.out.println("点击了方法");
				// The template's {0} placeholder is replaced by the source video URL. For example,
				// template p?u={0} with source v1 loads p?u=v1, and a template without {0} loads
				// unchanged.
				String url=(String) data.get(arg2).get("url");
				myWebView.loadUrl(url.replace("{0}", source_video_url));
			}
		});
		myWebView.setWebViewClient(new MyWebViewClient());
		myWebView.setWebChromeClient(new MyWebChromeClient());

		// Starts on the first line, so the extra list must hold at least one entry.
		String url=(String) data.get(0).get("url");
		myWebView.loadUrl(url.replace("{0}", source_video_url));
		myWebView.getSettings().setSupportZoom(true);
		myWebView.getSettings().setBuiltInZoomControls(true);
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.getSettings().setJavaScriptEnabled(true);
		// The TimerTask runs on the timer's own thread every 5000 ms, starting at once; it only
		// reads visibility and leaves the change to the handler.
		timer=new Timer();
		TimerTask task=new TimerTask() {
			
			@Override
			public void run() {
				if (webview_channel.getVisibility()==View.VISIBLE) {
					handler.sendEmptyMessage(SET_VISIBILITY);
				}
				
			}
		};
		timer.schedule(task, 0, 5000);
		gson=new Gson();
		initListener();
	}
	private void initListener() {
		myWebView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Every touch reveals the line list; returning false leaves the touch unconsumed,
				// so the WebView still scrolls and follows clicks.
				webview_channel.setVisibility(ListView.VISIBLE);
				return false;
			}
		});
		
	}


	@Override
	protected void onDestroy() {
		// The timer is cancelled first so no task posts to the handler while the WebView is being
		// torn down.
		timer.cancel();
		myWebView.loadUrl("");
		myWebView.removeAllViews();
		myWebView.destroy();
		super.onDestroy();
	}
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Pay-scheme URLs are handed by ACTION_VIEW to whichever app handles them. Returning
			// true stops the WebView from loading them itself, even when no app is found and the
			// click is ignored.
			if (url.startsWith("weixin://wap/pay?")) {

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// 未安装微信
				}
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.e("测试2", url);
			super.onPageFinished(view, url);
		};

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.e("测试1", url);
			super.onPageStarted(view, url, favicon);
		};

	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// The bar is hidden once the page reports full progress; nothing here shows it again
			// when a later line loads.
			if (newProgress == 100) {

				mpProgressBar.setVisibility(View.GONE);
			}
		}
	}


	@Override
	public void onClick(View arg0) {
		// Shows the line list; hiding it is left to the timer.
		webview_channel.setVisibility(ListView.VISIBLE);
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		System.out.println("点击了方法");
		String url=(String) data.get(arg2).get("url");
		myWebView.loadUrl(url.replace("{0}", source_video_url));
		
	}

}
