package com.valrotec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.http.ActRequestTask;
import com.valrotec.http.RequestTaskInterface;
import com.valrotec.setting.BangDingActivity;
import com.valrotec.utils.MD5;
import com.quaretra.R;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class SMSVerificationActivity extends Activity implements
		RequestTaskInterface {

	ProgressDialog mProgressDialog = null;
	private Button mBtnSubmit;
	private Button mBtnGetCode;
	private Button mBtnBangding;
	private TextView mTvNum;
	private EditText mEdCode;
	private TimeCount mTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_verification);
		initView();
		initListener();

		mTime = new TimeCount(60000, 1000);// 构造CountDownTimer对象
	}

	private void initView() {
		mTvNum = (TextView) findViewById(R.id.tv_num);
		mEdCode = (EditText) findViewById(R.id.ed_code);
		mBtnGetCode = (Button) findViewById(R.id.btn_get_code);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		mBtnBangding = (Button) findViewById(R.id.btn_bangding);
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		mTvNum.setText(Common.iMyPhoneNumber);
		if(Common.iVerification.equals("1")){
			finish();
		}
	}

	private void initListener(){
		mBtnGetCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Common.iMyPhoneNumber.length() == 11){
					mBtnGetCode.setClickable(false);
					mBtnGetCode.setText("\u951f\u65a4\u62f7\u951f\u8282\u4f19\u62f7\u53d6\u951f\u65a4\u62f7\u8bc1\u951f\u65a4\u62f7");
					authCode("");
				}
				else{
					Toast.makeText(SMSVerificationActivity.this, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u997a\u51e4\u62f7\u951f\u65a4\u62f7\u53ea\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\ufffd", 2000).show();
				}
			}
		});
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mProgressDialog = ProgressDialog.show(
						SMSVerificationActivity.this,
						getString(R.string.app_progress_title),
						getString(R.string.app_progress_tip), true, false);
				mProgressDialog.setCancelable(true);
				if(!TextUtils.isEmpty(mEdCode.getText().toString())){
					authCode(mEdCode.getText().toString());
				}
				else{
					Toast.makeText(SMSVerificationActivity.this, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u786e\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u8bc1\u951f\u65a4\u62f7", 2000).show();
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				}
			}
		});
		mBtnBangding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SMSVerificationActivity.this, BangDingActivity.class);
				startActivity(intent);
			}
		});
	}

	private long mLastSystime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 处理退出操作
			if (mLastSystime != 0
					&& (System.currentTimeMillis() - mLastSystime) <= 3000) {
				if((System.currentTimeMillis() - mLastSystime) <= 1500){
					Intent intent = new Intent("finish");
					sendBroadcast(intent);
					finish();
				}
			} else {
				Toast.makeText(SMSVerificationActivity.this, R.string.exit_tip,
						1500).show();
				mLastSystime = System.currentTimeMillis();
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	private void authCode(String code) {
		String strUrl = Common.authCodePath();
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("mobile", Common.iMyPhoneNumber);
		maps.put("softid", Common.iAgentId);
		maps.put("auth_code", code+"");
		try {
			maps.put("md5", MD5.getMD5(Common.iMyPhoneNumber
					+ Common.iAgentId + code + "ysw"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		int iFlag = 2; // 2 : 验证
		if(TextUtils.isEmpty(code)){
			iFlag = 1; // 1：获取验证码
		}
		ActRequestTask mRequestTask = null;
		mRequestTask = new ActRequestTask(this, strUrl, maps, "POST", this, iFlag, "");
		String[] url = { strUrl };
		mRequestTask.execute(url);
	}

	@Override
	public void postExecute(String result, int type) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (result != null && !result.equals("")) {
			if (type == 1) {
				String[] rets = Common.split(result, "|");
				if (rets != null && !TextUtils.isEmpty(rets[0])
						&& rets[0].equals("1")) {
					mBtnGetCode.setText("\u951f\u7a96\u4f19\u62f7\u53d6\u951f\u65a4\u62f7\u8bc1\u951f\u65a4\u62f7");
					mTime.start();
					Toast.makeText(SMSVerificationActivity.this,
							"\u951f\u65a4\u62f7\u53d6\u951f\u65a4\u62f7\u8bc1\u951f\u65a4\u62f7\u6652\u951f\ufffd!", 3000).show();
				} else {
					mBtnGetCode.setClickable(true);
					mBtnGetCode.setText("\u951f\u65a4\u62f7\u53d6\u951f\u65a4\u62f7\u8bc1\u951f\u65a4\u62f7");
					Toast.makeText(SMSVerificationActivity.this,
							"\u951f\u65a4\u62f7\u53d6\u951f\u65a4\u62f7\u8bc1\u951f\u65a4\u62f7\u5931\u951f\u65a4\u62f7!", 3000).show();
				}
			}
			else if(type == 2){
				String[] rets = Common.split(result, "|");
				if (rets != null && !TextUtils.isEmpty(rets[0])
						&& rets[0].equals("1")) {
					Common.iVerification = "1";
					Common.saveUserInfo(SMSVerificationActivity.this);
					Toast.makeText(SMSVerificationActivity.this,
							"\u951f\u65a4\u62f7\u8bc1\u951f\u7f34\u7678\u62f7!", 3000).show();
					Intent intent = new Intent(SMSVerificationActivity.this, VIVOActivity.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(SMSVerificationActivity.this,
							"\u951f\u65a4\u62f7\u8bc1\u5931\u951f\u6770\uff4f\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u8bc1!", 3000).show();
				}
			}
		}else{
			Toast.makeText(SMSVerificationActivity.this, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5931\u951f\u65a4\u62f7!", 3000).show();
			mBtnGetCode.setClickable(true);
			mBtnGetCode.setText("\u951f\u65a4\u62f7\u53d6\u951f\u65a4\u62f7\u8bc1\u951f\u65a4\u62f7");
		}
	}
	
	class TimeCount extends CountDownTimer { // 继承CountDownTimer类
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mBtnGetCode.setText("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u8bc1");
			mBtnGetCode.setClickable(true);
			Log.e("test", "time finish");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mBtnGetCode.setClickable(false);
			mBtnGetCode.setText("\u951f\u7a96\u4f19\u62f7\u53d6\u951f\u65a4\u62f7\u8bc1\u951f\u65a4\u62f7 " + millisUntilFinished / 1000 + "\u951f\u65a4\u62f7\u951f\u7ede\ue7ae\ufffd");
		}
	}
}
