/*
 * Shows intro text of message type 2, first from any copy cached in the local msg_db database and
 * then from a fresh copy requested from Common.getMsgPathNew(). getLocalMsg also records the
 * cached row's version in the version field. postExecute reuses that version when writing new text
 * back, updating the type 2 row if present or inserting one otherwise.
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

public class ChargeIntroActivity extends Activity implements RequestTaskInterface {

	private static final String tag = "ChargeInfoActivity";
	private String introMsg = "";

	private ImageButton title_btn_back;
	private TextView mText;
	private String mInfo;
	private String mReturnErrMSG;
	private Handler mHandler;
	private ProgressDialog mProgressDialog;
	private ProgressDialog progressDialog = null;
	/**
	 * Selects the database row; the request hard-codes the same value as "2".
	 */
	private int type = 2;
	/**
	 * Replaced by the cached row's version when one exists; it is stored with any new text.
	 */
	private String version = "1.0";
	private String TAG = "ChargeIntroActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.chargeintro);

		mText = (TextView) findViewById(R.id.chargeintro_msg);
		introMsg = getLocalMsg();
		if (introMsg != null && introMsg.length() > 0) {
			// Stored text marks line breaks as a backslash followed by n, which are turned into
			// real newlines here.
			mText.setText(introMsg.replace("\\n", "\n"));
		}

		title_btn_back = (ImageButton) findViewById(R.id.btn_back);
		title_btn_back.setVisibility(View.INVISIBLE);

		title_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
		getMsg();
	}

	private String getLocalMsg() {
		DatabaseHelper _DatabaseHelper = new DatabaseHelper(this, "msg_db",
				null, 1);

		Cursor _Cursor = _DatabaseHelper.getCursor(type);

		String _string = "";
		if (_Cursor != null && _Cursor.getCount() > 0) {
			_Cursor.moveToFirst();
			version = _Cursor.getString(_Cursor.getColumnIndex("version"));
			_string = _Cursor.getString(_Cursor.getColumnIndex("string"));

			// Cursor and helper are closed on both branches; with no row the method returns "" and
			// version keeps its value.
			_Cursor.close();
			_DatabaseHelper.close();
		} else {
			if (_Cursor != null)
				_Cursor.close();
			_DatabaseHelper.close();
			_string = "";
		}
		return _string;
	}

	private void getMsg() {
		mProgressDialog = ProgressDialog.show(ChargeIntroActivity.this,getString(R.string.app_progress_title) ,getString(R.string.app_progress_tip), true, false);
		mProgressDialog.setCancelable(true);
		String requestUrl = Common.getMsgPathNew();
		Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("mobile", Common.iMyPhoneNumber);
		requestParams.put("softid", Common.iAgentId);
		requestParams.put("type", "2");
		requestParams.put("platform", "android");
		requestParams.put("multiAgent",Common.iMultiAgent);
		requestParams.put("cert", Common.iCertification);
		
		try {
			// Digest over phone number, the type string "2", agent id and a fixed suffix; on
			// NoSuchAlgorithmException the request goes out without it.
			requestParams.put("md5",MD5.getMD5(Common.iMyPhoneNumber+ "2"+Common.iAgentId+"ysw"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		ActRequestTask _RequestTask = new ActRequestTask(this, requestUrl,
				requestParams, "POST", this,0 , "getmsg");
		_RequestTask.execute(requestUrl);
		Log.i(TAG, " submitGetMsg send ==== " + requestParams.keySet());
		Log.i(TAG, " submitGetMsg url ==== " + requestUrl);
	}
	@Override
	public void postExecute(String result, int requType) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		if (result != null) {
			Log.i("\u951f\u7ede\u51e4\u62f7\u8bf4\u951f\u65a4\u62f7", result);
			String[] tmp = Common.split(result,"|");
			// Only a reply such as "1|text" with non-empty text refreshes the screen and the
			// cache; any other reply leaves the cached text showing.
			if (tmp[0].equals("1") && tmp[1].length() != 0) {
				mInfo = tmp[1];

				if (mInfo != null && mInfo.length() > 0) {
					mText.setText(mInfo.replace("\\n", "\n"));
				}

				DatabaseHelper _DatabaseHelper = new DatabaseHelper(this, "msg_db",
						null, 1);
				// 检查这个数据库是否已经存在此类型的数据了
				Cursor _Cursor = _DatabaseHelper.getCursor(type);

				// The existing row count picks update over insert; the cursor is closed only when
				// non-null, the helper in every case.
				if (_Cursor != null) {
					if (_Cursor.getCount() > 0) {
						_DatabaseHelper.update(type, version, mInfo);
					} else {
						_DatabaseHelper.insert(type, version, mInfo);
					}
					_Cursor.close();
				}
				_DatabaseHelper.close();
			}
		}
	}
}
