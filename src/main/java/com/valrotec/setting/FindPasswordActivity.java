/*
 * Lets the user recover a password by phone number in two round trips to the same endpoint. The
 * code button sends a request with an empty auth_code, and the OK button sends it again with the
 * code the user typed. Both go through submitFindPassword, which posts the form through
 * ActRequestTask. The reply arrives in postExecute, which reads the shared isGetCode flag to
 * decide whether the reply is a code notice or the recovered password. After a successful code
 * request, TimeCount keeps the code button locked for 60 seconds.
 */
package com.valrotec.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class FindPasswordActivity extends Activity implements RequestTaskInterface {

	/**
	 * Started by postExecute after a code is sent; from then until it finishes, it controls the
	 * code button's label and clickability.
	 */
	private TimeCount mTime;
	private final int REQUEST_SMS = 0x001;
	private String code = "";
	private int mSendSMSErrorCount = 0;
	private String m_Code = "";
	private String myPhoneNumber = "";
	TextView mTitleView;
	EditText numberText;
	EditText codeText;
	Button btn_GetCode;
	private Button title_btn_back ;
	private Button title_btn_ok;			
	ProgressDialog progressDialog = null;
	String passwordText="";
	
	private String TAG = "FindPasswordActivity";
	/**
	 * Set just before each request so postExecute knows which button sent it: true for the code
	 * request, false for the check of the typed code. A reply is read with whatever value the
	 * latest click left.
	 */
	private boolean isGetCode = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword);
		// Runs 60 seconds in total and ticks once a second.
		mTime = new TimeCount(60000, 1000);
		
		mTitleView = (TextView) findViewById(R.id.app_title_center);
		mTitleView.setText(R.string.findpassword_1);
		
		// Prefills the field from the app-wide number; submitFindPassword writes the edited number
		// back there.
		myPhoneNumber = Common.iMyPhoneNumber;
		
		numberText = (EditText)findViewById(R.id.findpassword_edit1);
		numberText.setText(myPhoneNumber);
		
		codeText = (EditText)findViewById(R.id.findpassword_edit2);
		
		btn_GetCode = (Button)findViewById(R.id.findpasswod_code);
		btn_GetCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				isGetCode = true;
				// Disabled before the request so a second tap cannot send another one; postExecute
				// re-enables it on failure, and TimeCount re-enables it after the countdown.
				btn_GetCode.setClickable(false);
				btn_GetCode.setText("\u951f\u65a4\u62f7\u951f\u8282\u4f19\u62f7\u53d6\u951f\u65a4\u62f7\u8bc1\u951f\u65a4\u62f7");				
				submitFindPassword("");		
			}
		});
		
		title_btn_back = (Button) findViewById(R.id.title_btn1);
		title_btn_back.setVisibility(1);		
		title_btn_back.setText(R.string.app_back_tip);
		title_btn_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		title_btn_ok = (Button) findViewById(R.id.title_btn4);
		title_btn_ok.setVisibility(1);		
		title_btn_ok.setText(R.string.app_ok_tip);
		title_btn_ok.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// The request is sent only when Common.isConnectingToInternet returns 3; any other
				// value shows the no-network toast.
				if(Common.isConnectingToInternet(FindPasswordActivity.this) == 3){			
					
					String msg = codeText.getText().toString();								
					if(TextUtils.isEmpty(msg)){
						Toast.makeText(FindPasswordActivity.this, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u8bc1\u951f\u8beb\uff01", 3000).show();
					}else{
						// An empty code never reaches the server; a non-empty one is sent with
						// isGetCode false, so the reply is treated as the password.
						isGetCode = false;
						submitFindPassword(msg);
					}
										
				}else{
					Toast.makeText(FindPasswordActivity.this, R.string.no_network, 3000).show();
				}
			}
		});
	}
	
	/**
	 * Reads the number from the field, not from myPhoneNumber's earlier value. An empty field
	 * shows a toast and returns before any dialog or request, so postExecute is not called.
	 */
	private void submitFindPassword(String auth_code){		
		
		myPhoneNumber = numberText.getText().toString();	
		if(myPhoneNumber ==null ||myPhoneNumber.length()==0 ){
			Toast.makeText(FindPasswordActivity.this, getString(R.string.findpassword_12), 3000).show();
			return;
		}
		String dialogTitle = getString(R.string.app_progress_title);		
		String dialogMsg = getString(R.string.app_progress_tip);
		
		// Stored globally before the params are built, so the mobile field and the md5 input both
		// use the number just typed.
		Common.iMyPhoneNumber = myPhoneNumber;
				
		progressDialog = ProgressDialog.show(FindPasswordActivity.this, dialogTitle, dialogMsg, true, false);
		// Cancelable, so the user can close the wait dialog; postExecute still dismisses it when
		// the reply arrives.
		progressDialog.setCancelable(true);
		
		String path = Common.getpwdPath();		
		Map params = new HashMap();					
		params.put("mobile", Common.iMyPhoneNumber);
		params.put("softid", Common.iAgentId);
		params.put("platform", "android");
		params.put("auth_code",auth_code);
		params.put("multiAgent", Common.iMultiAgent);
		
		// The md5 field is the digest of phone number, agent id and a fixed suffix, joined in that
		// order; if MD5 is unavailable, the request goes out without it.
		try {
			String str = Common.iMyPhoneNumber+Common.iAgentId+"ysw";
			params.put("md5", MD5.getMD5(str));
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}	
		
		// postExecute ignores requType, so both buttons share this one callback and rely on
		// isGetCode instead.
		ActRequestTask _RequestTask = new ActRequestTask(FindPasswordActivity.this,
				path, params, "POST", this, 0, "getpass");
		_RequestTask.execute(new String[] { path });	
	}

	@Override
	public void postExecute(String response, int requType) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		
		// A null response is handled as a failure: the code button is unlocked whichever button
		// sent the request.
		if(response == null){
			Toast.makeText(FindPasswordActivity.this, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5931\u951f\u65a4\u62f7!", 3000).show();
			btn_GetCode.setClickable(true);
			btn_GetCode.setText("\u951f\u65a4\u62f7\u53d6\u951f\u65a4\u62f7\u8bc1\u951f\u65a4\u62f7");
			return;
		}
		
		Log.i("TAG", "\u951f\u63ed\u4f19\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7");

		String[] getBackresponse = Common.split(response, "|");
		
		// Success requires the first |-separated field to be exactly 1 and the second field to be
		// non-empty. For a code request, that second field is shown as a toast; otherwise it is
		// the recovered password.
		if(getBackresponse[0].equals("1")&& getBackresponse[1].length() != 0){
			if(isGetCode){
				btn_GetCode.setText("\u951f\u7a96\u4f19\u62f7\u53d6\u951f\u65a4\u62f7\u8bc1\u951f\u65a4\u62f7");
				mTime.start();
				Toast.makeText(getApplicationContext(), getBackresponse[1], Toast.LENGTH_SHORT).show();
			}else{
				passwordText = getBackresponse[1];				
				String tip = getString(R.string.app_tip);
				String ok = getString(R.string.app_ok);
				
				String msg = getString(R.string.findpassword_9)+passwordText;
				
				// Pressing the dialog's button ends the activity.
				AlertDialog.Builder builder = new AlertDialog.Builder(FindPasswordActivity.this)
						.setTitle(tip).setMessage(msg).setPositiveButton(ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								});
				builder.show();	
			}		
		}else{
			// Only a failed code request unlocks the button; a failed check of the typed code
			// leaves it as the countdown left it.
			if(isGetCode){
				btn_GetCode.setClickable(true);
				btn_GetCode.setText("\u951f\u65a4\u62f7\u53d6\u951f\u65a4\u62f7\u8bc1\u951f\u65a4\u62f7");
			}			
			Toast.makeText(getApplicationContext(), getString(R.string.findpassword_10), Toast.LENGTH_SHORT).show();
		}	
	}	
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// total duration, tick interval
		}

		@Override
		public void onFinish() {
			btn_GetCode.setText("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u8bc1");
			btn_GetCode.setClickable(true);
			Log.e("test", "time finish");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick disables the button again, so it stays locked until onFinish. The count
			// shown is in whole seconds: for example, 42500 ms left shows 42.
			btn_GetCode.setClickable(false);
			btn_GetCode.setText("\u951f\u7a96\u4f19\u62f7\u53d6\u951f\u65a4\u62f7\u8bc1\u951f\u65a4\u62f7 " + millisUntilFinished / 1000 + "\u951f\u65a4\u62f7\u951f\u7ede\ue7ae\ufffd");
		}
	}
}
