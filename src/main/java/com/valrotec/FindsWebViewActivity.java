/*
 * Shows a web portal in an embedded WebView, with zoom, DOM storage and JavaScript enabled and a
 * title from Common.iWeiShopName. Links load in the same view, and downloads are handed to an
 * ACTION_VIEW intent. Back steps through the page history; once the history is exhausted, a second
 * back press within three seconds closes the screen.
 */
package com.valrotec;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quaretra.R;

public class FindsWebViewActivity extends Activity {

	private WebView myWebView;
	private ProgressBar mpProgressBar;
	private String TAG="WeishopActivity";
	/**
	 * Time of the last back press that showed the exit tip; 0 means none yet.
	 */
	private long mLastSystime = 0;	
	private String urlsString=Common.server("http://portal.example/");
	private ImageView mBack;
	private TextView mtvTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// The WebView is the first child of the container with id webView1, not that view itself.
		myWebView = (WebView)((android.view.ViewGroup)findViewById(R.id.webView1)).getChildAt(0);
		mpProgressBar = (ProgressBar)findViewById(R.id.progressBar11);
		mBack = (ImageView)findViewById(R.id.btn_back);
		mBack.setImageResource(R.drawable.ic_back);
		mtvTitle = (TextView)findViewById(R.id.tv_title);
		mtvTitle.setText(Common.iWeiShopName);

		myWebView.setWebViewClient(new MyWebViewClient());
		myWebView.setWebChromeClient(new MyWebChromeClient());
		myWebView.getSettings().setSupportZoom(true);
		//设置显示缩放按钮
		myWebView.getSettings().setBuiltInZoomControls(true);
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.getSettings().setJavaScriptEnabled(true);
		//使得webview可以下载
		myWebView.setDownloadListener(new DownloadListener() {
			    @Override
			    public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,long contentLength) {				        
			        Uri uri = Uri.parse(url);
			        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			        startActivity(intent);
			        }
			    });
		myWebView.loadUrl(urlsString);
		
		// 返回
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title-bar button only moves back in history and never closes the screen.
				myWebView.goBack();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = true;

		//再按返回键返回操作
		if (keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack()) {
			myWebView.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !myWebView.canGoBack()) {
			// Example: a press at 0 s shows the tip, a press at 2 s finishes, and a press at 4 s
			// shows the tip again and restarts the window.
			if (mLastSystime == 0 || (System.currentTimeMillis() - mLastSystime) > 3 * 1000) {
				Toast.makeText(this, R.string.exit_tip, 3000).show();
				mLastSystime = System.currentTimeMillis();
			} else if ((System.currentTimeMillis() - mLastSystime) <= 3 * 1000) {
				finish();
			}
		} else {
			// Keys other than back get default handling, and their result is returned.
			isBack = super.onKeyDown(keyCode, event);
		}
		return isBack;
	}
	
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link loads in this WebView with the progress bar shown; returning true marks
			// the URL as handled.
			view.loadUrl(url);
			mpProgressBar.setVisibility(View.VISIBLE);
			return true;
		}

	}

	/** 进度条. */
	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int progress) {
			super.onProgressChanged(view, progress);

			// The bar is hidden only at full progress.
			if (progress == 100) {
				mpProgressBar.setVisibility(View.GONE);
			}
		}
	}
}
