/*
 * Shows the help text for message type 4. The cached copy is read from the local msg_db table at
 * start. A fresh copy is then requested from the server and, on success, replaces both the screen
 * text and the cached row. getLocalMsg also loads the cached version, which postExecute writes
 * back unchanged with the new text; without a cached row, that version stays 1.0.
 */
package com.valrotec.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valrotec.Common;
import com.valrotec.db.DatabaseHelper;
import com.valrotec.http.ActRequestTask;
import com.valrotec.http.RequestTaskInterface;
import com.valrotec.utils.MD5;
import com.quaretra.R;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class HelpIntroActivity extends Activity implements RequestTaskInterface {
	private TextView mText;
	private ImageButton title_btn_back;
	private String introMsg = "";
	private ProgressDialog progressDialog = null;
	private Handler mHandler;
	
	private String mReturnErrMSG;
	private String mInfo;
	private ProgressDialog mProgressDialog;
	
	private final static String tag = "ChargeInfoActivity";
	/**
	 * Message type key, used both as the cache row key and as the server's type parameter.
	 */
	private int type = 4;
	private String version = "1.0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
	 
	    mText = (TextView) findViewById(R.id.help_msg);
	    introMsg = getLocalMsg();
	    if(introMsg != null && introMsg.length() > 0){
	    	// Stored and received text carries two-character backslash-n sequences; they are
	    	// turned into real line breaks for display.
	    	mText.setText(introMsg.replace("\\n", "\n"));
	    }		
		
		title_btn_back = (ImageButton) findViewById(R.id.btn_back);
		title_btn_back.setVisibility(1);
		title_btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		getMsg();
	}
	
	// Returns the cached message text and loads its stored version.
	private String getLocalMsg(){
		// Stays empty when no row exists, so onCreate leaves the layout's own text in place.
		String msg = "";		
		DatabaseHelper mdb = new DatabaseHelper(this, "msg_db", null, 1);
		Cursor mCursor;	
		mCursor = mdb.getCursor(type);
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			version = mCursor.getString(mCursor.getColumnIndex("version"));
			msg = mCursor.getString(mCursor.getColumnIndex("string"));
	        mCursor.close();
	        mdb.close();
		}else{
			if (mCursor != null)
				mCursor.close();
	        mdb.close();
		}
		return msg;
	}
	
	private String TAG = "HelpIntroActivity";
	
	private void getMsg(){
		String dialogTitle = getString(R.string.app_progress_title);		
		String dialogMsg = getString(R.string.app_progress_tip);
		
		mProgressDialog = ProgressDialog.show(HelpIntroActivity.this, dialogTitle, dialogMsg, true, false);
		mProgressDialog.setCancelable(true);
		
		String path = Common.getMsgPathNew();		
		Map params = new HashMap();					
		params.put("mobile", Common.iMyPhoneNumber);
		params.put("softid", Common.iAgentId);
		params.put("type",type+"");
		params.put("platform", "android");
		params.put("multiAgent", Common.iMultiAgent);
		params.put("cert", Common.iCertification);
		
		try {
			// The md5 input puts type between phone number and agent id: with type 4, it is phone
			// + "4" + agent id + a fixed suffix.
			String str = Common.iMyPhoneNumber+type+Common.iAgentId+"ysw";
			params.put("md5", MD5.getMD5(str));
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}	
		
		ActRequestTask _RequestTask = new ActRequestTask(HelpIntroActivity.this,
				path, params, "POST", this, 0, "getmsg");
		_RequestTask.execute(new String[] { path });	
		Log.i(TAG, " submitGetMsg url ==== "+path);
	}
	
	@Override
	public void postExecute(String response, int requType) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		
		// On a null or unsuccessful reply, the cached text stays on screen and the cache is not
		// touched.
		if(response == null){
			return;
		}
		
		Log.i("TAG", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7"+response);		
		String[] strRet = Common.split(response, "|");		
		
		if(strRet[0].equals("1")&& strRet[1].length() != 0){			
			mInfo = strRet[1];			
			if(mInfo != null && mInfo.length() > 0){		    	
		    	mText.setText(mInfo.replace("\\n", "\n"));
		    }	
			
			DatabaseHelper mdb = new DatabaseHelper(this, "msg_db", null, 1);
			Cursor mCursor;
			mCursor = mdb.getCursor(type);
			// Updates the existing row for this type or inserts one; if getCursor returns null,
			// nothing is written.
			if(mCursor != null){
				if(mCursor.getCount() > 0){
					mdb.update(type, version, mInfo);
				}else{
					mdb.insert(type, version, mInfo);
				}
				mCursor.close();
			}
	        mdb.close();			
		}
	}	
}
