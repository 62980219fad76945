/*
 * Shows a recommendation text and a button that opens CommendActivity's follow-up screen,
 * CommendNowActivity. Text cached in the local "msg_db" under type 8 appears first. getMsg then
 * asks Common.getMsgPathNew() for the current text. A reply whose first field is "1" replaces the
 * shown text and is written back to the cache under the version read earlier. A literal
 * backslash-n in the text becomes a line break.
 */
package com.valrotec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrotec.db.DatabaseHelper;
import com.valrotec.http.ActRequestTask;
import com.valrotec.http.RequestTaskInterface;
import com.valrotec.utils.MD5;
import com.quaretra.R;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class CommendActivity extends Activity implements RequestTaskInterface {
	private Handler mHandler;
	private String SedSmsMsg = "";
	private String mShareContent = "";

	private ProgressDialog progressDialog = null;
	private String introMsg = "";
	/**
	 * The default is used only when no cached row exists. Otherwise getLocalMsg replaces it, and
	 * postExecute writes it back unchanged.
	 */
	private String version = "1.0";
	/**
	 * Cache key for this screen's text. getMsg sends and signs a literal "8", which must stay
	 * equal to it.
	 */
	private int type = 8;

	private TextView mTitleView;
	private Button title_btn_back;
	private Button title_btn_ok;
	private TextView mText;

	private String mInfo;
	private String TAG="CommendActivity";

	private ProgressDialog mProgressDialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commend);
		mTitleView = (TextView) findViewById(R.id.app_title_center);
		mTitleView.setText(R.string.app_commend_3);
		mText = (TextView) findViewById(R.id.commend_msg);		
		
		// getLocalMsg must run before getMsg so version is loaded. It returns "" when the cache
		// has no row.
		introMsg = getLocalMsg();
		if (introMsg != null && introMsg.length() > 0){
			mText.setText(introMsg.replace("\\n", "\n"));
		}

		title_btn_back = (Button) findViewById(R.id.title_btn1);
		title_btn_back.setVisibility(1);
		title_btn_back.setText(R.string.app_back_tip);
		title_btn_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}			
		});
		
		
		
		title_btn_ok = (Button) findViewById(R.id.title_btn4);
		title_btn_ok.setVisibility(1);
		title_btn_ok.setText(R.string.app_commend_1);
		title_btn_ok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent _Intent = new Intent(CommendActivity.this,CommendNowActivity.class);
		    	startActivity(_Intent);					
			}			
		});
	
		getMsg();
		
	}
	
	/**
	 * 获取分享信息
	 */
	private void getShareMsg(){
		
		DatabaseHelper _DatabaseHelper = new DatabaseHelper(this, "msg_db", null, 1);
		Cursor _Cursor = _DatabaseHelper.getCursor(10); // 分享内容
		if (_Cursor != null && _Cursor.getCount() > 0) {
			_Cursor.moveToFirst();
			mShareContent = _Cursor.getString(_Cursor.getColumnIndex("string"));			
			
			if (mShareContent != null && mShareContent.length() > 0) {
				SedSmsMsg = mShareContent;				
				
			}else{
				SedSmsMsg = getString(R.string.app_commend_5);
			}				
			_Cursor.close();
			_DatabaseHelper.close();
		}else{
			if (_Cursor != null)
				_Cursor.close();
			_DatabaseHelper.close();
		}
		
	}
	
	/**
	 * get local text
	 */
	private String getLocalMsg() {
		String result = "";
		DatabaseHelper _DatabaseHelper = new DatabaseHelper(this, "msg_db", null, 1);
		Cursor _Cursor = _DatabaseHelper.getCursor(type);
		// Only the first row is read. The cursor and helper are closed on both paths.
		if (_Cursor != null && _Cursor.getCount() > 0) {
			_Cursor.moveToFirst();
			version = _Cursor.getString(_Cursor.getColumnIndex("version"));
			result = _Cursor.getString(_Cursor.getColumnIndex("string"));

			_Cursor.close();
			_DatabaseHelper.close();
		} else {
			if (_Cursor != null)
				_Cursor.close();
			_DatabaseHelper.close();
		}
		return result;
	}

	private void getMsg() {
		mProgressDialog = ProgressDialog.show(this, this.getString(R.string.app_progress_title), this
				.getString(R.string.app_progress_tip), true, false);
		mProgressDialog.setCancelable(true);

		String url = Common.getMsgPathNew();
		
		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put("mobile", Common.iMyPhoneNumber);
		requestParam.put("softid", Common.iAgentId);
		requestParam.put("type", "8");
		requestParam.put("platform", "android");
		requestParam.put("multiAgent", Common.iMultiAgent);
		requestParam.put("cert", Common.iCertification);
		try {
			// The signature covers mobile, type "8", agent id and a fixed suffix. The
			// certification code and multiAgent are sent but not signed.
			requestParam.put("md5", MD5.getMD5(Common.iMyPhoneNumber + "8" + Common.iAgentId + "ysw"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		// Tagged "getmsg" with request type 0. The reply arrives in postExecute.
		ActRequestTask _RequestTask = new ActRequestTask(CommendActivity.this, url,
				requestParam, "POST", CommendActivity.this, 0, "getmsg");
		_RequestTask.execute(new String[] { url });
		
		Log.i(TAG, " submitGetMsg send ==== " + requestParam);
		Log.i(TAG, " submitGetMsg url ==== " + url);
	
	}

	public void postExecute(String paramString, int requType) {

		if (mProgressDialog != null)
			mProgressDialog.dismiss();
		
		// A null reply only dismisses the dialog, and the cached text stays on screen.
		if (paramString != null) {
		Log.i("\u951f\u72e1\u7877\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7", paramString);
		String[] tmp = Common.split(paramString, "|");
		// Success needs first field "1" and a non-empty second field, as in "1|Line one\nLine
		// two".
		if (tmp[0].equals("1") && tmp[1].length() != 0) {

			mInfo = tmp[1];
			if (mInfo != null && mInfo.length() > 0) {
					mText.setText(mInfo.replace("\\n", "\n"));
			}

			// 缓存服务器的文案
			DatabaseHelper _DatabaseHelper = new DatabaseHelper(this, "msg_db", null, 1);
			Cursor _Cursor = _DatabaseHelper.getCursor(type);
			// An existing type-8 row is updated and a missing one is inserted. If the cursor is
			// null, nothing is cached.
			if (_Cursor != null) {
				if (_Cursor.getCount() > 0)
					_DatabaseHelper.update(type, version, mInfo);
				else
					_DatabaseHelper.insert(type, version, mInfo);
				_Cursor.close();
			}

			_DatabaseHelper.close();
		}

	}
	}
}
