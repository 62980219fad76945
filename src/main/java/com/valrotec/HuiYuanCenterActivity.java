/*
 * Shows a remote member web page inside an embedded browser, with a title bar, a back button and a
 * loading bar. onCreate wires up the WebView, its two client callbacks and the back button, then
 * loads the address from Common.server once. Links open in the same WebView and show the progress
 * bar again, and the chrome client hides it when loading reaches 100. The hardware back key first
 * steps back through page history. Once there is no history left, it needs a second press within
 * three seconds to finish the activity returned by VIVOActivity.getInstant().
 */
package com.valrotec;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quaretra.R;

public class HuiYuanCenterActivity extends Activity {
	private String TAG = "WeishopActivity";
	private WebView myWebView;
	private ProgressBar mpProgressBar;
	private ImageView mBack;
	private TextView mtvTitle;
	private long mLastSystime = 0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// The layout's webView1 is a container whose first child is the WebView, so this cast
		// depends on that child order.
		myWebView = (WebView) ((android.view.ViewGroup) findViewById(R.id.webView1)).getChildAt(0);
		mpProgressBar = (ProgressBar) findViewById(R.id.progressBar11);
		mBack = (ImageView) findViewById(R.id.btn_back);
		mBack.setImageResource(R.drawable.ic_back);
		mtvTitle = (TextView) findViewById(R.id.tv_title);
		mtvTitle.setText("\u951f\u65a4\u62f7\u5458\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
		
		myWebView.setWebViewClient(new MyWebViewClient());
		myWebView.setWebChromeClient(new MyWebChromeClient());
		myWebView.getSettings().setSupportZoom(true);
		myWebView.getSettings().setBuiltInZoomControls(true);
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.loadUrl(Common.server("http://www.member-portal.example"));
		
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The on-screen back button only steps page history; unlike the back key it never
				// leaves the screen.
				myWebView.goBack();
			}
		});
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack()) {
			myWebView.goBack();
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !myWebView.canGoBack()) {
            // 3秒内连按两次back键退出APP
            if(mLastSystime == 0 || (System.currentTimeMillis() - mLastSystime > 3000)){
                // The first press, or any press more than 3000 ms after the last one, only shows
                // the hint and records the time; e.g. presses at 10000 and 12500 ms are 2500 ms
                // apart, so the second one exits.
                Toast.makeText(this, R.string.exit_tip, 3000).show();
                mLastSystime = System.currentTimeMillis();
            }else if((System.currentTimeMillis() - mLastSystime <= 3000)){
                // Finishes the activity returned by VIVOActivity.getInstant(), not this one.
                VIVOActivity.getInstant().finish();
            }
            // Back is consumed in both branches, so the default handler never closes this screen.
            result = true;
        } else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation inside this WebView, and
			// the bar is shown again for each new page.
			view.loadUrl(url);
			mpProgressBar.setVisibility(View.VISIBLE);
			return true;
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 设置进度条
			super.onProgressChanged(view, newProgress);
			// Only the final value of 100 hides the bar; intermediate progress leaves it visible.
			if (newProgress == 100) {
				mpProgressBar.setVisibility(View.GONE);
			}
		}
	}
}
