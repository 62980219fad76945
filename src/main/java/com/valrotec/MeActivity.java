/*
 * Runs the account screen: it shows the phone number and balance held in static fields of Common,
 * sends each row tap to another activity or to a share or browser intent, and checks for,
 * downloads and opens an app update. Every network reply comes back through postExecute with a
 * request number: 1 is the update check, 2 the downloaded package path and 3 the balance query. A
 * failed balance query falls back to the Qcloud request once. mProgressDialog is shared: first the
 * check spinner, then the download dialog. Every resume refreshes the labels and sends a new
 * balance query.
 */
package com.valrotec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.db.DatabaseHelper;
import com.valrotec.http.DownLoadAPK;
import com.valrotec.http.QcloudRequstTask;
import com.valrotec.http.RequestTask;
import com.valrotec.http.ActRequestTask;
import com.valrotec.http.RequestTaskInterface;
import com.valrotec.http.UpdateProcessInterface;
import com.valrotec.setting.AbountIntroActivity;
import com.valrotec.setting.AnalysisXML;
import com.valrotec.setting.BangDingActivity;
import com.valrotec.setting.CallSettingActivity;
import com.valrotec.setting.ChargeIntroActivity;
import com.valrotec.setting.HelpIntroActivity;
import com.valrotec.setting.NewFavourableActivity;
import com.valrotec.utils.LogUtil;
import com.valrotec.utils.MD5;
import com.quaretra.R;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The activity is its own click listener and the callback object handed to every request task, so
 * all replies and taps land in this class.
 */
public class MeActivity extends Activity implements RequestTaskInterface,
		UpdateProcessInterface, View.OnClickListener {

	private ProgressBar mProgressBar;
	private LinearLayout meRecommend, meShare, meCallseeting, meNewinfo, meTariff,
			meUpgrade, meOfficial, meHelp,
			meLyAbout, meLyAccountManage, meLyRecharge, meBalance, meBind;
	private TextView meTvPhone, meTvBalance;
	/**
	 * Time of the back press that last showed the exit toast; 0 means there has been none yet.
	 */
	private long mLastSystime = 0;
	/**
	 * Filled from the local database in getShareMsg; while it is empty the share action uses a
	 * string resource instead.
	 */
	private String mShareContent = "";
	/**
	 * Set from the "url" element of a successful update reply; downloadAPK starts nothing while it
	 * is empty.
	 */
	private String mAPKUrlPath = "";
	private String TAG = "MeActivity";
	/**
	 * Holds the spinner from checkUpdateAPK until showUpdateDialog replaces it with the download
	 * dialog; postExecute dismisses whichever one it holds for replies 1 and 2.
	 */
	private AlertDialog mProgressDialog;
	/**
	 * Set to 1, 2 or 3 before each request; postExecute reads its own parameter of the same name,
	 * not this field.
	 */
	private int requestType = 0;
	/**
	 * Only ever incremented, so the Qcloud fallback runs at most once for each instance of this
	 * activity.
	 */
	private int mRequestNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me);
		initView();
		// The share text is read once at creation, so later database changes show only after the
		// activity is created again.
		getShareMsg();
	}

	private void initView() {
		meTvPhone = (TextView) findViewById(R.id.me_tv_caraccount);
		meTvBalance = (TextView) findViewById(R.id.me_tv_balance);
		meLyRecharge = (LinearLayout) findViewById(R.id.me_recharge);
		meLyRecharge.setOnClickListener(this);
		meBalance = (LinearLayout) findViewById(R.id.me_balance_inquiry);
		meBalance.setOnClickListener(this);
		meBind = (LinearLayout) findViewById(R.id.me_bindcall);
		meBind.setOnClickListener(this);
		meLyAccountManage = (LinearLayout) findViewById(R.id.me_Account_Management);
		meLyAccountManage.setOnClickListener(this);

		meNewinfo = (LinearLayout) findViewById(R.id.me_new_info);
		meNewinfo.setOnClickListener(this);
		meRecommend = (LinearLayout) findViewById(R.id.me_recommend);
		meRecommend.setOnClickListener(this);
		meShare = (LinearLayout) findViewById(R.id.me_share);
		meShare.setOnClickListener(this);
		meCallseeting = (LinearLayout) findViewById(R.id.me_callseeting);
		meCallseeting.setOnClickListener(this);
		meTariff = (LinearLayout) findViewById(R.id.me_tariff);
		meTariff.setOnClickListener(this);
		meUpgrade = (LinearLayout) findViewById(R.id.me_upgrade);
		meUpgrade.setOnClickListener(this);
		meOfficial = (LinearLayout) findViewById(R.id.me_official_website);
		meOfficial.setOnClickListener(this);
		meLyAbout = (LinearLayout) findViewById(R.id.me_about);
		meLyAbout.setOnClickListener(this);
		meHelp = (LinearLayout) findViewById(R.id.me_help);
		meHelp.setOnClickListener(this);
		// A label is set only when its value is non-empty, so the layout's default text stays
		// otherwise; onResume later clears it instead.
		if (Common.iMyPhoneNumber != null && !Common.iMyPhoneNumber.equals("")) {
			meTvPhone.setText(Common.iMyPhoneNumber);
		}
		if (Common.iBalance != null && !Common.iBalance.equals("")) {
			meTvBalance.setText(Common.iBalance);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_recharge:
			// The recharge screen gets a nested Bundle under the single extra "KEY", carrying type
			// 3 and a display name.
			Bundle mBundle = new Bundle();
			mBundle.putInt("TYPE", 3);
			mBundle.putString("NAME", getString(R.string.app_chongzhika_3));
			Intent rechargeIntent = new Intent();
			rechargeIntent.putExtra("KEY", mBundle);
			rechargeIntent.setClass(this, ChongZhiActivity.class);
			startActivity(rechargeIntent);
			break;
		case R.id.me_balance_inquiry:
			Intent balanceIntent = new Intent();
			balanceIntent.setClass(this, BalanceActivity.class);
			startActivity(balanceIntent);
			break;
		case R.id.me_bindcall:
			Intent bindIntent = new Intent();
			bindIntent.setClass(this, BangDingActivity.class);
			startActivity(bindIntent);
			break;
		case R.id.me_Account_Management:
			Intent accountIntent = new Intent();
			accountIntent.setClass(this, AccountManagerActivity.class);
			startActivity(accountIntent);
			break;
		case R.id.me_new_info:
			Intent newinfoIntent = new Intent();
			newinfoIntent.setClass(this, NewFavourableActivity.class);
			startActivity(newinfoIntent);
			break;
		case R.id.me_recommend:
			Intent commendIntent = new Intent();
			commendIntent.setClass(this, CommendActivity.class);
			startActivity(commendIntent);
			break;
		case R.id.me_share:
			Intent mshareIntent = new Intent("android.intent.action.SEND");
			mshareIntent.setType("image/*");
			mshareIntent.putExtra(Intent.EXTRA_SUBJECT, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
			// A null or empty database text falls back to the string resource.
			if (mShareContent != null && mShareContent.length() > 0) {
				mshareIntent.putExtra(Intent.EXTRA_TEXT, mShareContent);
			} else {
				mshareIntent.putExtra(Intent.EXTRA_TEXT,
						getString(R.string.app_commend_5));
			}
			mshareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(mshareIntent, getTitle()));
			break;
		case R.id.me_callseeting:
			Intent callIntent = new Intent();
			callIntent.setClass(this, CallSettingActivity.class);
			startActivity(callIntent);
			break;
		case R.id.me_tariff:
			Intent ChargeIntent = new Intent();
			ChargeIntent.setClass(this, ChargeIntroActivity.class);
			startActivity(ChargeIntent);
			break;
		case R.id.me_upgrade:
			checkUpdateAPK();
			break;
		case R.id.me_official_website:
			// The row does nothing when no website URL is known.
			if (Common.iOfficeWebUrl != null
					&& Common.iOfficeWebUrl.length() > 0) {
				Intent mIntentWeb = new Intent(Intent.ACTION_VIEW,
						Uri.parse(Common.iOfficeWebUrl));
				startActivity(mIntentWeb);
			}
			break;
		case R.id.me_about:
			Intent aboutIntent = new Intent();
			aboutIntent.setClass(this, AbountIntroActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.me_help:
			Intent helpIntent = new Intent();
			helpIntent.setClass(this, HelpIntroActivity.class);
			startActivity(helpIntent);
			break;
		}

	}

	private void getShareMsg() {
		// Opens "msg_db" at version 1 and reads the "string" column of the first row in the cursor
		// that getCursor(10) returns.
		DatabaseHelper mDatahelper = new DatabaseHelper(this, "msg_db", null,
				1);
		Cursor mCursor = mDatahelper.getCursor(10);
		// Both branches close the cursor and the helper; with no rows mShareContent stays "".
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			mShareContent = mCursor.getString(mCursor
					.getColumnIndex("string"));
			mCursor.close();
			mDatahelper.close();
		} else {
			if (mCursor != null)
				mCursor.close();
			mDatahelper.close();
		}

	}

	private void checkUpdateAPK() {
		mProgressDialog = ProgressDialog.show(this,
				getString(R.string.app_progress_title),
				getString(R.string.app_progress_tip), true, false);
		// Making the spinner cancelable lets the back key dismiss it, but the request keeps
		// running and its reply still arrives.
		mProgressDialog.setCancelable(true);

		requestType = 1;
		String mNetPath = Common.updatePath();
		// The request body is built by plain concatenation; with version code 12 and agent id 5 it
		// reads the XML declaration, then
		// <request><version>12</version><platform>Android</platform><mcid>5</mcid></request>.
		String msg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<request>";
		msg += "<version>" + Common.iVersionCode + "</version>";
		msg += "<platform>" + "Android" + "</platform>";
		msg += "<mcid>" + Common.iAgentId + "</mcid>";
		msg += "</request>";
		// Request number 1 sends the reply to the update branch of postExecute.
		RequestTask mRequestTask = new RequestTask(this, mNetPath, msg, "POST",
				this, 1);
		mRequestTask.execute();
		Log.i(TAG, "checkUpdateAPK = " + msg);
	}

	/**
	 * Fallback balance query to "balance.php". It uses request number 3, so its reply goes through
	 * the same balance branch as submitQuery.
	 */
	private void QcloudSubmit() {
		String apiName="balance.php";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", Common.iMyPhoneNumber));
		params.add(new BasicNameValuePair("account", Common.iAccount));
		try {
			params.add(new BasicNameValuePair("md5", MD5.getMD5(Common.iMyPhoneNumber + Common.iAgentId
					+ "ysw")));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		QcloudRequstTask mQcloudRequstTask = new QcloudRequstTask(this, this,apiName,
				params, 3);
		mQcloudRequstTask.execute();
		LogUtil.i("QcloudSubmit = "+params+"URL :"+apiName);
	}

	@Override
	public void postExecute(String paramString, int requestType) {
		// Update reply: an empty reply or code "-1" shows a toast, code "0" stores the URL and
		// offers the update, and any other code does nothing.
		if (requestType == 1) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			if (paramString == null || paramString.length() == 0) {
				Toast.makeText(this, R.string.app_update_tip1, 3000).show();
				return;
			}
			AnalysisXML mAnalysisXML = new AnalysisXML();
			String mCode = mAnalysisXML.paramXml(paramString, "code");
			if (mCode != null && mCode.equals("-1")) {
				Toast.makeText(this, R.string.app_update_tip1, 3000).show();
			} else if (mCode != null && mCode.equals("0")) {
				mAPKUrlPath = mAnalysisXML.paramXml(paramString, "url");

				showUpdateVersionDialog();
			}

		}
		// Download reply: the string is taken as the saved file's path and handed to the package
		// installer through ACTION_VIEW with the APK MIME type.
		if (requestType == 2) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			if (paramString == null) {
				return;
			}
			String mAPKUri = Environment.getExternalStorageDirectory() + "/"
					+ Common.iAPKName;
			Intent mIntent = new Intent(Intent.ACTION_VIEW);
			mIntent.setDataAndType(Uri.fromFile(new File(paramString)),
					"application/vnd.android.package-archive");
			startActivity(mIntent);
		}

		if (requestType == 3) {
			if (paramString == null || paramString.length() == 0) {
				// Fall back to the Qcloud balance query once
				if(mRequestNum==0){
					mRequestNum++;
					QcloudSubmit();
				}
				return;
			}
			Log.i(TAG, "query return = "+paramString);
			// A success reply has at least three "|" fields, the first "1" and the second the
			// balance. For "1|7|x" the balance "7" is stored, saved and shown, and then formatted
			// by the branches below.
			String mSplit[] = Common.split(paramString, "|");
			if (mSplit.length >= 3) {
				if (mSplit[0].equals("1")) {
					Common.iBalance=mSplit[1];
					Common.saveUserInfo(MeActivity.this);
					// Each branch below sets the balance text again, so the text chosen here is
					// always replaced.
					if(Common.isNumeric(mSplit[1])){
						meTvBalance.setText( mSplit[1] + "元");
					}else{
						meTvBalance.setText( mSplit[1] );
					}
					// When iBaoyue is 1, an iBycontent longer than one character leads to the
					// plain balance being shown; otherwise iBycontent itself is shown.
					if (Common.iBaoyue == 1) {
						if(Common.iBycontent.length()>1){
							meTvBalance.setText(Common.iBalance);
						}else{
							meTvBalance.setText(Common.iBycontent);
						}
					} else {
						if (Common.iShowMin == 1) {
							try {
								// Converts the balance to a whole count by dividing by iRate and
								// truncating toward zero: "7" with a rate of 2 gives 3.5 and shows
								// 3. A non-numeric balance lands in the catch and is shown as it
								// is.
								float balance = Float.valueOf(Common.iBalance);
								balance /= Common.iRate;
								int mmin = new Float(balance).intValue();
								meTvBalance.setText("" + String.valueOf(mmin)
										+ "\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
							} catch (NumberFormatException e) {
								meTvBalance.setText(Common.iBalance);
								e.printStackTrace();
							}
						} else {
							meTvBalance.setText(Common.iBalance + "元");
						}

					}
				}

			}
		}

	}

	private void showUpdateVersionDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.soft_update_tip)
				.setMessage(R.string.soft_update_msg)
				.setPositiveButton(R.string.update_yes,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The progress dialog is opened before the download starts, so
								// mProgressDialog already holds it when reply 2 dismisses it.
								dialog.dismiss();
								showUpdateDialog();
								downloadAPK();
							}
						})
				.setNegativeButton(R.string.update_no,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).show();
	}

	private void downloadAPK() {
		// Request number 2 sends the download reply to the installer branch of postExecute.
		requestType = 2;
		if (mAPKUrlPath.length() > 0) {
			DownLoadAPK mDownLoadAPK = new DownLoadAPK(this, mAPKUrlPath, this,
					this, 2);
			mDownLoadAPK.execute();
		}
	}

	@Override
	public void processUpate(int paramInt) {
	}

	private void showUpdateDialog() {
		// The inflated layout's progressBar1 is kept in mProgressBar. The dialog has no buttons
		// and is stored in the shared mProgressDialog.
		View mView = LayoutInflater.from(this).inflate(R.layout.update_probar,
				null);
		mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBar1);
		AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
		mAlertDialog.setTitle(R.string.updateing).setView(mView);
		mProgressDialog = mAlertDialog.create();
		mProgressDialog.show();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refreshed on every resume, and cleared when empty, so values changed while this screen
		// was hidden are shown.
		if (Common.iMyPhoneNumber != null && !Common.iMyPhoneNumber.equals("")) {
			meTvPhone.setText(Common.iMyPhoneNumber);
		}else{
			meTvPhone.setText("");
		}
		if (Common.iBalance != null && !Common.iBalance.equals("")) {
			meTvBalance.setText(Common.iBalance);
		}else{
			meTvBalance.setText("");
		}

		// A balance query goes out only when a phone number is known.
		if (Common.iMyPhoneNumber.length() > 0) {
			submitQuery();
		}
	}

	private void submitQuery() {
		requestType = 3;
		String mNetPath = Common.queryBalancePath();
		// The md5 field hashes the phone number, the agent id and a fixed literal suffix, the same
		// value that QcloudSubmit sends.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("mobile", Common.iMyPhoneNumber);
		param.put("account", Common.iAccount);
		param.put("softid", Common.iAgentId);
		param.put("platform", "android");
		param.put("multiAgent", Common.iMultiAgent);
		param.put("cert", Common.iCertification);
		try {
			param.put("md5", MD5.getMD5(Common.iMyPhoneNumber + Common.iAgentId
					+ "ysw"));
			Log.i(TAG, "md5" + MD5.getMD5(Common.iMyPhoneNumber + Common.iAgentId
					+ "ysw"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Request number 3 with tag "balance" sends the reply to the balance branch, where an
		// empty reply triggers the Qcloud fallback.
		ActRequestTask mRequestTask = new ActRequestTask(this, mNetPath, param,
				"POST", this, 3,"balance");
		mRequestTask.execute(mNetPath);
		Log.i(TAG, "send = " + param);
		Log.i(TAG, "send url = " + mNetPath);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press shows the toast and records the time when it is the first or comes more
		// than 3000 ms after the last toast. A press within 1500 ms of that toast finishes the
		// VIVOActivity instance. One between 1500 and 3000 ms does nothing and leaves the timer as
		// it is. With the toast at 0 ms, a press at 1000 exits, one at 2000 is ignored, and one at
		// 3500 shows the toast again.
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A second back press shortly after the first exits the app
			if (mLastSystime == 0
					|| System.currentTimeMillis() - mLastSystime > 3000) {
				Toast.makeText(this, R.string.exit_tip, 1500).show();
				mLastSystime = System.currentTimeMillis();
			} else {
				if (System.currentTimeMillis() - mLastSystime <= 1500) {
					VIVOActivity.getInstant().finish();
				}
			}
			// The back key is always consumed here, so the default back handling never runs for
			// this activity.
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

}
