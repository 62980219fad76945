/*
 * Shows a full-size WebView. It loads the "url" extra from the host activity's intent when that
 * extra is non-empty, and otherwise loads the bundled asset page index.html. Only for the asset
 * page does it register a JavaScript bridge, which lets the page open native screens and read the
 * stored phone number.
 */
package com.ixronor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.ixronor.activity.DDQActivity;
import com.ixronor.activity.V3OrderHistoryActivity;
import com.ixronor.activity.V3SpecialCommdityDetailActivity;
import com.ixronor.activity.WebActivity;
import com.ixronor.commonValues.CommonValues;

import org.json.JSONException;
import org.json.JSONObject;

public class WebDiscountMallFragment extends Fragment {
    private String url;
    private WebView webview;
    private Gson gson;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("fragment_create", "DialFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        // The WebView is created in code and is itself the fragment's root view, with no layout
        // file.
        webview = new WebView(getActivity());
        webview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        initView();
        return webview;
    }

    private void initView() {
        gson = new Gson();
        webview.getSettings().setJavaScriptEnabled(true);
        // The URL comes from the hosting activity's intent, not from fragment arguments.
        url = getActivity().getIntent().getStringExtra("url");
        if(url != null && !url.equals("")){
            webview.loadUrl(url);
        }else {
            // The bridge is registered only on this branch, so pages loaded from the "url" extra
            // get no WebViewJSInterface object.
            webview.addJavascriptInterface(new WebViewJSInterface(), "WebViewJSInterface");
            webview.loadUrl("file:///android_asset/index.html");
        }
    }
    public class WebViewJSInterface {

        @JavascriptInterface
        public void SWebViewTmallGoBack() {
        }

        /**
         * The msg argument is ignored.
         */
        @JavascriptInterface
        public void SWebViewTmallMainAreaOne(String msg) {
            Intent intent = new Intent(getActivity(), V3OrderHistoryActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void SWebViewTmallMainAreaTwo(String msg) {
            Intent dong_intent = new Intent(getActivity(), DDQActivity.class);
            startActivity(dong_intent);
        }

        /**
         * Expects JSON with integer "id" and "item_type" fields. If parsing fails, the stack trace
         * is printed and no screen opens.
         */
        @JavascriptInterface
        public void SWebViewTmallGoodDetail(String msg) {
            try {
                JSONObject item_detail = new JSONObject(msg);
                Intent intent = new Intent(getActivity(), V3SpecialCommdityDetailActivity.class);
                intent.putExtra("id", item_detail.getInt("id"));
                intent.putExtra("item_type", item_detail.getInt("item_type"));
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void SWebViewOpenWin(String msg) {
            String next_url;
            if (!msg.startsWith("http")) {
                next_url = "file:///android_asset/" + msg;
            } else {
                next_url = msg;
            }
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", next_url);
            startActivity(intent);
        }

        @JavascriptInterface
        public String SWebViewGetUserMobile() {

            return CommonValues.iMyPhoneNumber;
        }
    }
}
