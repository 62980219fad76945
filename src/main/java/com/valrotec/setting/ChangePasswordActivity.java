/*
 * Collects the old password and a new one typed twice, checks them locally, and posts a change
 * request to Common.modifyPath() through ActRequestTask, which calls postExecute with the reply.
 * The OK title button first requires Common.isConnectingToInternet to return 3, then
 * changepassword runs the checks and calls submitChangePwd. mNewPWD holds the new password until
 * the reply arrives; on success it is copied into Common.iPassword and saved before the activity
 * closes.
 */
package com.valrotec.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.Common;
import com.valrotec.http.ActRequestTask;
import com.valrotec.http.RequestTaskInterface;
import com.valrotec.utils.MD5;
import com.quaretra.R;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends Activity implements
		RequestTaskInterface {
	private EditText numberText;
	private EditText passwordText;
	private EditText oldPasswordText;
	private EditText confirmPasswordText;
	private TextView mTitleView;
	private Button title_btn_back;
	private Button title_btn_ok;
	private String mNewPWD;
	private String mOldPWD;
	private String mReturnErrMSG;
	private String TAG = "ChangePasswordActivity";
	private Handler mHandler;
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepassword);
		initView();
		initListener();
	}

	/** 初始化界面 */
	private void initView() {
		// 设置标题名称
		mTitleView = (TextView) findViewById(R.id.app_title_center);
		mTitleView.setText(R.string.changepassword_title);
		numberText = (EditText) findViewById(R.id.changepassword_edit0);
		// Prefilled for display only; the request sends Common.iMyPhoneNumber, not this field's
		// text.
		numberText.setText(Common.iMyPhoneNumber);

		oldPasswordText = (EditText) findViewById(R.id.changepassword_edit1);
		passwordText = (EditText) findViewById(R.id.changepassword_edit2);
		confirmPasswordText = (EditText) findViewById(R.id.changepassword_edit3);
		title_btn_back = (Button) findViewById(R.id.title_btn1);
		title_btn_back.setVisibility(View.INVISIBLE);
		// 设置标题返回文字
		title_btn_back.setText(R.string.app_back_tip);
		title_btn_ok = (Button) findViewById(R.id.title_btn4);
		title_btn_ok.setVisibility(View.VISIBLE);
		title_btn_ok.setText(R.string.app_ok_tip);
	}

	/** 初始化按钮监听事件 */
	private void initListener() {
		// Both buttons share one listener class that dispatches on the view id.
		title_btn_back.setOnClickListener(new OnChangePasswordClickListener());
		title_btn_ok.setOnClickListener(new OnChangePasswordClickListener());
	}

	/** 判断界面数据是否正确 */
	private void changepassword() {
		// Checks stop at the first failure, in order: old, new, then confirmation must each be 1
		// to 16 characters, and new must equal confirmation. For example, new "x" with confirm "y"
		// passes the lengths and fails with changepassword_7.
		mOldPWD = oldPasswordText.getText().toString();
		if (mOldPWD.length() == 0) {
			Toast.makeText(this,
					R.string.changepassword_5, 3000).show();
		} else {

			if (mOldPWD.length() > 16) {
				Toast.makeText(this,
						R.string.changepassword_6, 3000).show();
			} else {
				mNewPWD = passwordText.getText().toString();
				if (mNewPWD.length() == 0) {
					Toast.makeText(this,
							R.string.changepassword_5, Toast.LENGTH_SHORT).show();

				} else {
					if (mNewPWD.length() > 16) {
						Toast.makeText(getApplicationContext(),
								R.string.changepassword_6, Toast.LENGTH_SHORT).show();

					} else {

						String confirmPWD = confirmPasswordText.getText().toString();
						if (confirmPWD.length() == 0) {
							Toast.makeText(this,
									R.string.changepassword_5, 3000).show();
						} else {
							if (confirmPWD.length() > 16) {

								Toast.makeText(this,
										R.string.changepassword_6, Toast.LENGTH_SHORT)
										.show();
							}

							else {

								if (!mNewPWD.equals(confirmPWD)) {
									Toast.makeText(this,
											R.string.changepassword_7, Toast.LENGTH_SHORT).show();
								} else {
									submitChangePwd(mOldPWD, mNewPWD);
								}
							}
						}
					}
				}

			}
		}
	}

	/**
	 * 提交修改密码请求
	 *
	 * @param pOldPwd
	 * @param pNewPwd
	 */
	private void submitChangePwd(String pOldPwd, String pNewPwd) {
		// Stays up until postExecute dismisses it; setCancelable(true) lets the user close it, and
		// no cancel listener is set.
		progressDialog = ProgressDialog.show(this,
				getString(R.string.app_progress_title),
				getString(R.string.app_progress_tip), true, false);
		progressDialog.setCancelable(true);
		String Url = Common.modifyPath();
		Map<String, Object> requestParamMap = new HashMap<String, Object>();
		requestParamMap.put("softid",Common.iAgentId);
		requestParamMap.put("mobile", Common.iMyPhoneNumber);
		requestParamMap.put("oldpass", pOldPwd);
		requestParamMap.put("newpass", pNewPwd);
		requestParamMap.put("platform", "android");
		requestParamMap.put("multiAgent", Common.iMultiAgent);
		try {
			// If MD5 throws, the trace is printed and the request goes out without the md5 field.
			requestParamMap.put("md5",MD5.getMD5(Common.iMyPhoneNumber+Common.iAgentId+"ysw"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The tag is modipass and the request type is 0; postExecute does not branch on requType.
		ActRequestTask _RequestTask = new ActRequestTask(
				this, Url, requestParamMap, "POST",this, 0, "modipass");// 创建向服务器请求数据类的对象
		_RequestTask.execute(Url);
		Log.i(TAG, "Modity PWD Url = " + Url);
		Log.i(TAG, "MODItu = " + requestParamMap.keySet());
	}

	private class OnChangePasswordClickListener implements Button.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_btn1: {
				finish();
				break;
			}

			case R.id.title_btn4: {
				int connectStatus = Common
						.isConnectingToInternet(ChangePasswordActivity.this);
				// Only status 3 counts as connected; any other value shows no_network and skips
				// validation.
				if (connectStatus == 3) {

					changepassword();
				} else {
					Toast.makeText(ChangePasswordActivity.this,
							R.string.no_network, 3000).show();
					return;
				}

				break;
			}
			default:
				break;
			}
		}

	}

	/**
	 * Replies are split on "|", with "1" in the first field meaning success and the second field
	 * holding the message. For example, "1|done" shows done, stores mNewPWD as Common.iPassword,
	 * saves and finishes, while a null or empty reply shows app_chongzhi_fail.
	 */
	@Override
	public void postExecute(String result, int requType) {
		AnalysisXML _AnalysisUtility = new AnalysisXML();

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (result == null || result.length() == 0) {

			Toast.makeText(this,
					R.string.app_chongzhi_fail, 2000).show();

		} else {
			Log.i(TAG, "return =" + result);

			String[] tmp = Common.split(result, "|");
			if (tmp[0] != null && tmp[0].equals("1")) {
				Toast.makeText(this, tmp[1], 3000)
						.show();
				Common.iPassword = mNewPWD;
				Common.saveUserInfo(this);
				this.finish();
			} else {

				// Failure text is shown only when a second field exists, so a bare "0" shows
				// nothing.
				if(tmp.length>1)
				{
				Toast.makeText(this,
						tmp[1], 2000).show();
				}
			}

		}
	}
}
