/*
 * Shows a Tencent X5 WebView whose start URL comes from a cached module configuration. The
 * configuration is stored as JSON under "moduleConfig" in the "contacts" preferences, and the
 * entry used is the one whose mode name equals this class's full name. onCreateView calls
 * initView, which sets up the view, client and bridge, then initListener, then initData, which
 * reads the configuration. The client records each page URL in page_url, hands WeChat pay links to
 * an external app, and on page finish shows the title and hides the progress bar. The bridge's
 * getUserInfo returns the agent id, key and phone number only when the current page's host matches
 * the configured URL's host.
 */
package com.ixronor.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PririVo.R;
import com.google.gson.Gson;
import com.ixronor.bean.ChannelBean;
import com.ixronor.bean.ModuleBeans;
import com.ixronor.commonValues.CommonValues;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.regex.Pattern;

public class browserFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private WebView webView1;
    private RelativeLayout webview_container;
    private String TAG = "WeishopActivity";
    private long mLastSystime = 0;
    private Button vip_play;
    private ProgressBar progressBar11;
    private TextView tv_title;
    private ImageButton btn_back;
    private String mUrl;
    private String page_url;
    private TextView dialog_content;
    private Dialog vip_confirm_dialog;
    private static final int SET_CHANNEL = 101;
    protected ChannelBean channel_list;
    private Gson gson;
    private View mother_view;
    private SharedPreferences sharedPreferences;
    private String regex = "";
    private int video_id;
    private Pattern pattern;
    private int valid_time = -1;
    private boolean already_getline = false;

    protected String message_content;

    /**
     * Needs gson from initView. With no stored configuration nothing is loaded and the page stays
     * blank. If several entries match, each one is loaded in turn and the last one sets mUrl.
     */
    private void getModuleSetting() {
        if (sharedPreferences == null)
            sharedPreferences = getActivity().getSharedPreferences("contacts",
                    Activity.MODE_PRIVATE);
        String CONFIG = sharedPreferences.getString("moduleConfig", "");
        if (!CONFIG.equals("")) {
            ModuleBeans modules = gson.fromJson(CONFIG, ModuleBeans.class);
            int size = modules.getData().size();
            for (ModuleBeans.Module the_one : modules.getData()) {
                // Compares against the fully qualified name, here
                // "com.ixronor.fragment.browserFragment".
                if (the_one.getMode_name().equals(this.getClass().getName())) {
                    if (the_one.getMode_extra() == null || the_one.getMode_extra().equals(""))
                        continue;
                    try {
                        mUrl = the_one.getMode_extra();
                        // page_url is set to the configured URL so the host check in getUserInfo
                        // has a value before the first navigation.
                        page_url = mUrl;
                        webView1.loadUrl(mUrl);
                    } catch (Exception e) {
                    }
                }
            }
            return;
        }
        return;
    }

    private void initData() {
        getModuleSetting();
    }

    private void initView() {
        gson = new Gson();
        webview_container = (RelativeLayout) mother_view
                .findViewById(R.id.webview_container);
        progressBar11 = (ProgressBar) mother_view
                .findViewById(R.id.progressBar11);
        btn_back = (ImageButton) mother_view.findViewById(R.id.btn_back);
        vip_play = (Button) mother_view.findViewById(R.id.vip_play);
        tv_title = (TextView) mother_view.findViewById(R.id.tv_title);
        webView1 = (WebView) mother_view
                .findViewById(R.id.webView1);
        // The custom client keeps page_url current and updates the title bar.
        webView1.setWebViewClient(new webView1Client());
        webView1.addJavascriptInterface(new WebViewJSInterface(),
                "WebViewJSInterface");
        webView1.getSettings().setSupportZoom(true);
        webView1.getSettings().setBuiltInZoomControls(true);
        webView1.getSettings().setDomStorageEnabled(true); // 打开本地缓存提供JS调用
        webView1.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    private void initListener() {
        // Of the click cases handled below, only btn_back does anything; it steps back in the
        // WebView history when there is a previous page.
        vip_play.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mother_view = inflater.inflate(R.layout.activity_webview,container,false);
        initView();
        initListener();
        initData();
        return mother_view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vip_play:
            case R.id.dialog_cancel_btn:
            case R.id.dialog_yes_btn:
            case R.id.btn_home:
                break;
            case R.id.btn_back:
                if (webView1.canGoBack()) webView1.goBack();
                break;
        }
    }

    private class webView1Client extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // WeChat pay links are sent to whichever app handles ACTION_VIEW, and are ignored if
            // none does. Returning true stops the WebView from loading them itself.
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
            } else {
                // Every other URL is recorded before default loading, so the host check in
                // getUserInfo follows navigation.
                page_url = url;
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) //加载完毕的时候
        {
            // The final URL is recorded, and the title is replaced only when the page has a
            // non-empty one.
            page_url = url;
            progressBar11.setVisibility(View.GONE);
            String title = view.getTitle();
            if (title != null && !title.equals("")) tv_title.setText(title);
            super.onPageFinished(view, url);
        }
    }
    public class WebViewJSInterface {
        @JavascriptInterface
        public String getUserInfo() {
            // 只给本模块设定的网站
            if (mUrl == null || !Uri.parse(mUrl).getHost().equals(Uri.parse(page_url).getHost())) return "";
            return "" + CommonValues.iAgentId + ":" + CommonValues.iKey + ":"
                    + CommonValues.iMyPhoneNumber;
        }
    }

}
