/*
 * Runs the agent login screen. On resume it auto-submits any saved agent credentials, and
 * otherwise it waits for the login button. submitLogin checks the fields, posts a loading-dialog
 * message, schedules a 10-second timeout message and calls HttpRequestImpl.login. The network
 * callbacks and the timeout all report back through one Handler. That Handler dismisses the
 * current dialog before it acts on any message, so whichever message arrives first closes the
 * loading dialog. A successful login stores the account data in HttpClient and Common, saves the
 * credentials, and opens AgentInfoActivity.
 */
package com.valrotec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.valrotec.http.CommonResult;
import com.valrotec.http.HttpClient;
import com.valrotec.http.HttpRequestImpl;
import com.valrotec.http.OnDataArrivedListener;
import com.valrotec.utils.Utils;
import com.kwapp.net.fastdevelop.utils.FDDialogUtil;
import com.kwapp.net.fastdevelop.utils.FDToastUtil;
import com.quaretra.R;

/**
 * 代理登陆
 *
 */
public class AgentLoginActivity extends Activity{
	
	/**
	 * Handler message codes built from LOADING_DIALOG: LOGIN_SUCCESS is 1001, TOAST is 1002 and
	 * NO_NETWORK is 1004. The success and timeout paths instead send the literals 9001 and 9003.
	 */
	public static final int LOADING_DIALOG = 1000;
	public static final int TOAST = LOADING_DIALOG + 2;
	public static final int LOGIN_SUCCESS = LOADING_DIALOG + 1;
	public static final int NO_NETWORK = LOADING_DIALOG + 4;
	
	private EditText mTvName;
	private EditText mTvPwd;
	private Button mBtnLogin;
	private Button mBtnBack;
    /**
     * Holds the single loading dialog. The handler dismisses it whenever a message arrives, so a
     * later result or timeout closes it.
     */
    private Dialog mDialog=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agent_login_layout);
		// Loads the saved agent name and password into Common before onResume reads them.
		Common.getAgent_info(getApplicationContext());
		initView();
		initListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Auto-login runs each time the activity resumes, but only when both saved values are
		// non-empty. Otherwise the fields stay blank for manual entry.
		if (TextUtils.isEmpty(Common.iAgent_User_Name) || TextUtils.isEmpty(Common.iAgent_Password)) {
			return ;
		} else {
			mTvName.setText(Common.iAgent_User_Name);
			mTvPwd.setText(Common.iAgent_Password);
			submitLogin();
		}
	}
	
	private void initView() {
		mTvName = (EditText) findViewById(R.id.setup_username);
		mTvPwd = (EditText) findViewById(R.id.setup_password);
		mBtnLogin = (Button) findViewById(R.id.setup_apply);
		mBtnBack = (Button) findViewById(R.id.btn_back);
	}
	
	private void initListener() {
		mBtnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitLogin();
			}
		});
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void submitLogin() {
        closeKeyBoard();
		// With an empty field, only a toast is shown. No request is sent, no timeout is scheduled
		// and no dialog opens.
		if (TextUtils.isEmpty(mTvName.getText().toString()) 
				|| TextUtils.isEmpty(mTvPwd.getText().toString())) {
			FDToastUtil.show(this, "\u951f\u65a4\u62f7\u606f\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u4e3a\u951f\u65a4\u62f7");
			return ;
		}
		final String name = mTvName.getText().toString();
		final String pwd = mTvPwd.getText().toString();
		//设置10s监听
		Runnable runnable=new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("msg", "\u951f\u65a4\u62f7\u951f\u63a5\u7b79\u62f7\u65f6");
				msg.setData(bundle);
				msg.what = 9003;
				handler.sendMessage(msg);
			}
		};
		// If neither callback removes this runnable first, it posts message 9003 after 10000 ms.
		// The handler then closes the dialog and shows the timeout text.
		handler.postDelayed(runnable, 10000);
		//显示加载框
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("msg", "\u951f\u65a4\u62f7\u951f\u8282\u7889\u62f7\u5f55");
		msg.setData(bundle);
		msg.what = LOADING_DIALOG;
		handler.sendMessage(msg);
				
		HttpRequestImpl.login(HttpClient.SOFTID, HttpClient.VERSION, name, pwd, 
				new OnDataArrivedListener<CommonResult>() {
					@Override
					public void onFailure(Throwable error, String content) {
						Message msg = handler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("msg", "\u951f\u65a4\u62f7\u5f55\u5931\u951f\u65a4\u62f7");
						msg.setData(bundle);
						msg.what = TOAST;
						handler.sendMessage(msg);
						// Cancels the pending timeout so a stale 9003 toast does not follow the
						// failure toast.
						handler.removeCallbacks(runnable);
					}
					@Override
					public void onDataArrived(CommonResult data) {
						Message msg = handler.obtainMessage();
						Bundle bundle = new Bundle();
						// Only a non-null result with retCode 1 counts as success. A null result
						// or any other code falls to the else branch, which shows the server's
						// message or the default text.
						if (data != null && data.getRetCode() == 1) {
							
							// Copies the account, the agent name and the typed login name into
							// static HttpClient fields.
							HttpClient.ACCCOUNT = data.getAccount();
							HttpClient.AGENT_NAME = data.getAgent_name();
							HttpClient.LOGIN_NAME = name;
							
							Common.iAgent_User_Name = mTvName.getText().toString();
							Common.iAgent_Password = mTvPwd.getText().toString();
							// Persists the credentials so that the next onCreate and onResume can
							// log in automatically.
							Common.saveAgent_info(getApplicationContext());
							
			    			msg.setData(bundle);
			    			msg.what = 9001;
			    			handler.sendMessage(msg);
			    			handler.removeCallbacks(runnable);
						} else {
							if (data == null || TextUtils.isEmpty(data.getMsg())) {
								bundle.putString("msg", "\u951f\u65a4\u62f7\u5f55\u5931\u951f\u65a4\u62f7");
							} else {							
								bundle.putString("msg", data.getMsg());
							}
							msg.setData(bundle);
							msg.what = TOAST;
							handler.sendMessage(msg);
							handler.removeCallbacks(runnable);
						}
					}
		});
	}
    protected void closeKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when some view has focus, because a focused view's window
        // token is needed.
        if(imm!=null&&this!=null&&this.getCurrentFocus()!=null){
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			     // Runs for every message type before the switch, so a toast, the timeout or
			     // success always closes the loading dialog.
			     if(mDialog != null && mDialog.isShowing()){
		             mDialog.dismiss();
		         }
			switch (msg.what) {
			case LOADING_DIALOG:
    			mDialog = FDDialogUtil.create(AgentLoginActivity.this, msg.getData().getString("msg"), -1, null, null, 2);
    			// Back cannot dismiss the dialog. It stays until the next handler message closes
    			// it.
    			mDialog.setCancelable(false);
				break;
			case TOAST:
			// The timeout (9003) and 9004 share the toast path and show the text carried in the
			// message bundle.
			case 9003:
			case 9004://登陆出错
				FDToastUtil.show(AgentLoginActivity.this, msg.getData().getString("msg"));
				break;
			case NO_NETWORK:
					Utils.goNetworkSetting(AgentLoginActivity.this);
				break;
			case 9001:
				FDToastUtil.show(AgentLoginActivity.this, "\u951f\u65a4\u62f7\u5f55\u951f\u7f34\u7678\u62f7");
				startActivity(new Intent(AgentLoginActivity.this, AgentInfoActivity.class));
				// Finishing removes this screen from the back stack after AgentInfoActivity
				// starts.
				finish();
				break;
			}	
		}
	};
}
