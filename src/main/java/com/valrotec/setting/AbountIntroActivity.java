/*
 * Shows an about text screen. It first fills the text view from a cached row in the local message
 * database. It then posts a signed request for fresh text, and on a successful reply it shows that
 * text and writes it back to the cache. The cache row and the request both use message type 5, and
 * the version read from the cache is reused when the row is rewritten. Both title buttons simply
 * close the screen.
 */
package com.valrotec.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

public class AbountIntroActivity extends Activity implements RequestTaskInterface {
	
	private static final String tag = "ChargeInfoActivity";

	private TextView mTitleView;
	private TextView mText;
	private Button title_btn_back;
	private Button title_btn_ok;

	private String introMsg = "";
	private ProgressDialog progressDialog = null;
	/**
	 * Key of the cache row. It mirrors the "type" value "5" sent in getMsg and the "5" inside its
	 * MD5 input, so changing one without the others makes the cache and the request refer to
	 * different messages.
	 */
	private int type = 5;
	/**
	 * Stays "1.0" unless getLocalMsg finds a cached row, and postExecute writes this value back
	 * together with the new text.
	 */
	private String version = "1.0";
	private ProgressDialog mProgressDialog;
	private String mReturnErrMSG;
	private Handler mHandler;
	private String mInfo;
	private String TAG = "AbountIntroActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		mTitleView = (TextView) findViewById(R.id.app_title_center);
		mTitleView.setText(R.string.app_about);
		mText = (TextView) findViewById(R.id.about_msg);
		introMsg = getLocalMsg();
		// Stored text may hold the two characters backslash and n, and replace turns each pair
		// into a real line break, so "a\nb" shows as two lines.
		if(introMsg!=null && introMsg.length()>0){
			
			mText.setText(introMsg.replace("\\n", "\n"));
		}
		title_btn_back = (Button) findViewById(R.id.title_btn1);
		title_btn_back.setVisibility(1);
		title_btn_back.setText(R.string.app_back_tip);
		title_btn_back.setOnClickListener(new TabClickListener());

		title_btn_ok = (Button) findViewById(R.id.title_btn4);
		title_btn_ok.setVisibility(1);
		title_btn_ok.setText(R.string.app_close_tip);
		title_btn_ok.setOnClickListener(new TabClickListener());
		
		// Cached text is set before the request starts, so the screen already has content if the
		// request fails or is slow.
		getMsg();
	}
	
	// Reads the cached intro text (and its version) from the local message database
	private String getLocalMsg()
	{
		String msg = "";
		DatabaseHelper helper = new DatabaseHelper(this, "msg_db", null, 1);
		Cursor cursor = helper.getCursor(type);
		// A missing or empty result leaves msg as "" and version at its default, so onCreate keeps
		// the layout's own text.
		if (cursor == null || cursor.getCount() <= 0)
		{
			if (cursor != null)
				cursor.close();
			helper.close();
		}
		else
		{
			cursor.moveToFirst();
			// Reading the version into the field is a side effect that postExecute relies on when
			// it saves the fresh text.
			version = cursor.getString(cursor.getColumnIndex("version"));
			
			msg = cursor.getString(cursor.getColumnIndex("string"));
			cursor.close();
			helper.close();
		}
	
		return msg;
	}
	
	private void getMsg() {
		mProgressDialog = ProgressDialog.show(this,
				getString(R.string.app_progress_title),
				getString(R.string.app_progress_tip), true, false);
		// The dialog is created not cancelable, and this call then lets the back key dismiss it.
		mProgressDialog.setCancelable(true);

		String msgUrl = Common.getMsgPathNew();

		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", Common.iMyPhoneNumber);
		params.put("softid", Common.iAgentId);
		params.put("type", "5");
		params.put("platform", "android");
		params.put("multiAgent", Common.iMultiAgent);
		params.put("cert", Common.iCertification);

		try {
			// The hash input is the phone number, the type "5", the agent id and a fixed suffix,
			// joined in that order.
			String pMD5 = Common.iMyPhoneNumber + "5"
					+ Common.iAgentId + "ysw";
			String sMD5 = MD5.getMD5(pMD5);
			params.put("md5", sMD5);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// This activity is passed as the callback, so the reply arrives in postExecute.
		ActRequestTask requestActivityTask = new ActRequestTask(this,
				msgUrl, params, "POST",
				this, 0, "getmsg");
		requestActivityTask.execute(msgUrl);

		Log.i(TAG, " submitGetMsg send ==== " + params.keySet());
		Log.i(TAG, " submitGetMsg url ==== " + msgUrl);

	}
	
	@Override
	public void postExecute(String result, int requType) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}

		if (result != null) {
			Log.i(TAG, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7" + result);
			final String[] tmp = Common.split(result, "|");

			if (tmp[0].equals("1")) {
				if (tmp[1].length() != 0) {
					mInfo = tmp[1];
					if(mInfo!=null && mInfo.length()>0){
						
						mText.setText(mInfo.replace("\\n", "\n"));
					}
					DatabaseHelper helper = new DatabaseHelper(
							AbountIntroActivity.this, "msg_db", null, 1);
					Cursor cursor = helper.getCursor(type);
					// With a null cursor nothing is saved. Otherwise an existing type row is
					// updated, and if there is none a new row is inserted.
					if (cursor != null) {
						if (cursor.getCount() > 0) {
							helper.update(type, version, mInfo);
						} else {
							helper.insert(type, version, mInfo);
						}
						cursor.close();
					}
					helper.close();
				}
			}
		}
	}

	/**
	 * Both title buttons finish the activity, and any other view id is ignored.
	 */
	class TabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_btn1:
				AbountIntroActivity.this.finish();
				break;

			case R.id.title_btn4:
				AbountIntroActivity.this.finish();
				break;

			default:
				break;
			}

		}
	}
	
	

}
