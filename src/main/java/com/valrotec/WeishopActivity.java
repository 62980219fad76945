/*
 * Shows the shop page whose address is read from Common.iWeiShopUrl at creation. Link navigation
 * stays inside the WebView with a progress bar, and downloads go to an external viewer. The back
 * key walks page history and uses a double press to exit.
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
import android.widget.Toast;

import com.quaretra.R;

public class WeishopActivity extends Activity {
	private ImageView mBack;
	private WebView myWebView;
	private ProgressBar mpProgressBar;
	private String TAG = "WeishopActivity";
	private long mLastSystime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// The WebView is the first child of the webView1 container, not the container itself.
		myWebView = (WebView) ((android.view.ViewGroup) findViewById(R.id.webView1)).getChildAt(0);
		mpProgressBar = (ProgressBar) findViewById(R.id.progressBar11);
		mBack = (ImageView) findViewById(R.id.btn_back);
		mBack.setImageResource(R.drawable.ic_back);
		// While the button stays gone, its goBack listener below cannot fire.
		mBack.setVisibility(View.GONE);
		myWebView.setWebViewClient(new MyWebViewClient());
		myWebView.setWebChromeClient(new MyWebChromeClient());
		myWebView.getSettings().setSupportZoom(true);
		myWebView.getSettings().setBuiltInZoomControls(true);
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// Downloads open through an ACTION_VIEW intent instead of inside the page.
				Uri uri = Uri.parse(url);  
	            Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
	            startActivity(intent);  
			}
		});

		if (Common.iWeiShopUrl != null && Common.iWeiShopUrl.length() > 0) {
			if (Common.iWeiShopUrl.startsWith("http")) {
				myWebView.loadUrl(Common.iWeiShopUrl);
			}
			else {
				myWebView.loadUrl("http://" + Common.iWeiShopUrl);
			}
		}
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myWebView.goBack();
			}
		});
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads each clicked link in this WebView and shows the progress bar, which
			// MyWebChromeClient hides at 100.
			view.loadUrl(url);
			mpProgressBar.setVisibility(View.VISIBLE);
			return true;
		}
	}

	

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (newProgress == 100) {
				mpProgressBar.setVisibility(View.GONE);
			}
			
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
			myWebView.goBack();
			return true;
		}
		else if ((keyCode == KeyEvent.KEYCODE_BACK) && !myWebView.canGoBack()) {
			// With no history, a second back press within 3000 ms finishes VIVOActivity. A press
			// at 0 ms shows the tip, one at 2000 ms finishes, one at 4000 ms shows the tip again.
			if (mLastSystime == 0 || System.currentTimeMillis() - mLastSystime > 3000) {
				Toast.makeText(this, R.string.exit_tip, 3000).show();
				mLastSystime = System.currentTimeMillis();
			}
			else if (System.currentTimeMillis() - mLastSystime <= 3000) {
				VIVOActivity.getInstant().finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
