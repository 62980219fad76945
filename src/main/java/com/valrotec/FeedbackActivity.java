/*
 * Collects a phone number and feedback text, then posts them to Common.feedbakpath() through
 * ActRequestTask. The phone field is prefilled from Common.iMyPhoneNumber when that value is set.
 * The reply arrives in postExecute, which closes the progress dialog and reads "rcode": "1" shows
 * a success toast and closes the screen, and anything else shows a failure toast.
 */
package com.valrotec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.valrotec.http.ActRequestTask;
import com.valrotec.http.RequestTaskInterface;
import com.valrotec.utils.MD5;
import com.quaretra.R;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈页
 */
public class FeedbackActivity extends Activity implements RequestTaskInterface {
	private EditText mEdNumber; // 手机号
	private EditText mEdContent; // 意见内容
	private Button mBtnSubmit; // 提交
	private ImageButton mBtnBack; // 返回
	/**
	 * Shown in submitFanKui and dismissed in postExecute.
	 */
	ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		initView();
		initListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		mEdNumber = (EditText) findViewById(R.id.ed_number);
		mEdContent = (EditText) findViewById(R.id.ed_content);
		mBtnBack = (ImageButton) findViewById(R.id.btn_back);
		if (!TextUtils.isEmpty(Common.iMyPhoneNumber)) {
			mEdNumber.setText(Common.iMyPhoneNumber);
		}
	}

	/**
	 * 添加事件监听
	 */
	private void initListener() {
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Empty or whitespace-only content shows a toast and sends nothing; the phone
				// check comes after this one.
				if (!TextUtils.isEmpty(mEdContent.getText().toString().trim())) {
					submitFanKui(mEdContent.getText().toString().trim());
				} else {
					Toast.makeText(FeedbackActivity.this, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u8beb\u53cd\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7", 2000).show();
				}
			}
		});

		mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 请求接口操作
	 */
	private void submitFanKui(String context) {
		// Request is sent only when the trimmed phone number is non-empty.
		if (TextUtils.isEmpty(mEdNumber.getText().toString().trim())) {
			Toast.makeText(this, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u8857\u4f19\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7", 2000).show();

		} else {
			// 进度条显示
			mProgressDialog = ProgressDialog.show(this,
					this.getString(R.string.app_progress_title),
					this.getString(R.string.app_progress_tip), true, false);
			// Created non-cancelable, then made cancelable; cancelling does not stop the request.
			mProgressDialog.setCancelable(true);

			// 提交反馈
			String url = Common.feedbakpath();
			Map params = new HashMap();
			params.put("mobile", mEdNumber.getText().toString().trim());
			params.put("user_id", Common.iAgentId);
			params.put("content", context);
			try {
				// Signature over agent id, the fixed "555" and the content; if MD5 is unavailable,
				// the request goes out without "md5".
				params.put("md5", MD5.getMD5(Common.iAgentId + "555" + context));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			// Flag 1 and tag "submit" go with the request; postExecute does not check the flag.
			ActRequestTask mRequestTask = new ActRequestTask(this, url, params,
					"POST", this, 1, "submit");
			mRequestTask.execute(url);
		}
	}

	/**
	 * 请求接口返回结果
	 */
	public void postExecute(String result, int taskFlag) {
		// 进度条消除
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		// A null or empty reply counts as failure.
		if (null != result && !result.equals("")) {
			String rcode = "";
			try {
				JSONObject jobj = new JSONObject(result);
				// If the reply is not JSON or lacks "rcode", rcode stays empty and the failure
				// toast is shown.
				rcode = jobj.getString("rcode");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (!TextUtils.isEmpty(rcode) && rcode.equals("1")) {
				Toast.makeText(FeedbackActivity.this, "\u951f\u7ed3\u4ea4\u951f\u7f34\u7678\u62f7\u951f\u65a4\u62f7", 2000).show();
				finish();
			} else {
				Toast.makeText(FeedbackActivity.this, "\u951f\u7ed3\u4ea4\u5931\u951f\u65a4\u62f7", 2000).show();
			}
		} else {
			Toast.makeText(FeedbackActivity.this, "\u951f\u7ed3\u4ea4\u5931\u951f\u65a4\u62f7", 2000).show();
		}
	}
}
