/*
 * Collects a recharge card's number and password, an amount and a target phone number, checks
 * them, and posts them to Common.chongZhiPath() through ActRequestTask. The "KEY" bundle from the
 * starting Intent gives a card type. That type picks the intro text, whether the amount is fixed
 * and which amounts are accepted. A contact picker can fill the phone field. Replies arrive in
 * postExecute. An empty reply triggers one retry through QcloudSubmit with the inputs kept in the
 * underscore fields. A reply starting with "1" stores a new certification code, and any other
 * reply shows its second field.
 */
package com.valrotec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.http.QcloudRequstTask;
import com.valrotec.http.ActRequestTask;
import com.valrotec.http.RequestTaskInterface;
import com.valrotec.utils.LogUtil;
import com.valrotec.utils.MD5;
import com.valrotec.utils.MobileUtil;
import com.quaretra.R;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChongZhiActivity extends Activity implements RequestTaskInterface {
	private ImageButton mbtnBack;
	private Button mbtnChongzhi;
	private EditText metCardPassword;
	private EditText metCardNumber;
	private TextView mtvChongZhiTip;
	private EditText mtvPhoneNumber;
	private TextView mtvChongZhiText;
	private LinearLayout mBtnSelectContact;
	private EditText metChongZhiAcount;
	private EditText metCert; // 认证码
	private TextView mtvCert;
	private TextView mTvName;

	private String mCardName;
	private String mCardIntro;
	/**
	 * Card type from the launching bundle. Types 1 to 4 choose the intro text, types 1 and 2
	 * restrict the amount, and type 3 fixes it and may forward the second-agent flag.
	 */
	private int miType = 10;

	private String mChonbgZhiFailMSG;

	private ProgressDialog mProgressDialog = null;
	private Handler mHandler;
	/**
	 * Retry counter for the current submission. chongZhi sets it to 0, and postExecute allows one
	 * fallback request only while it is still 0.
	 */
	private int mRequestNum = 0; // 当前请求次数
	/**
	 * These four fields keep the last checked input so postExecute can resend it through
	 * QcloudSubmit.
	 */
	private String _CardNumber;
	private String _Password;
	private String _Acount;
	private String _CertNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongzhi);

		// Order matters here. initView writes mCardIntro into the tip view, so initVarible must
		// run first, and hideAcount touches views that initView looks up.
		initVarible();
		initView();
		initListener();

		hideAcount();

	}

	private void initVarible() {

		Intent _Intent = getIntent();

		// The Intent must carry a "KEY" bundle with "NAME" and "TYPE", as ChongZhiListActivity
		// builds it. Bundle.getInt returns 0 when "TYPE" is absent.
		Bundle _Bundle = (Bundle) _Intent.getBundleExtra("KEY");
		mCardName = _Bundle.getString("NAME");
		miType = _Bundle.getInt("TYPE");

		// Any type other than 1 to 4 leaves mCardIntro null.
		if (miType == 1)
			mCardIntro = getString(R.string.chongzhi_intro1);
		else if (miType == 2)
			mCardIntro = getString(R.string.chongzhi_intro2);
		else if (miType == 4)
			mCardIntro = getString(R.string.chongzhi_intro4);
		else if (miType == 3)
			mCardIntro = getString(R.string.chongzhi_intro3);

	}

	private void initView() {

		mtvPhoneNumber = (EditText) findViewById(R.id.czs1_tip1);
		mtvPhoneNumber.setText(Common.iMyPhoneNumber);
		mTvName = (TextView) findViewById(R.id.tv_ct_name);
		mTvName.setText("\u951f\u7686\u7877\u62f7");
		metCardNumber = (EditText) findViewById(R.id.czs1_edit1);
		metCardPassword = (EditText) findViewById(R.id.czs1_edit2);
		metChongZhiAcount = (EditText) findViewById(R.id.czs1_edit3);

		// 认证码
		metCert = (EditText) findViewById(R.id.czs1_cert_edit);
		// The stored certification code is filled in only when it is non-empty and
		// Common.isNumeric accepts it.
		if (!(Common.iCertification.length() == 0)) {
			if (Common.isNumeric(Common.iCertification)) {
				metCert.setText(Common.iCertification);
			}
		}
		mtvCert = (TextView) findViewById(R.id.czs1_cert_tip);

		mbtnBack = (ImageButton) findViewById(R.id.btn_back);
		mbtnChongzhi = (Button) findViewById(R.id.btn_submit);
		mtvChongZhiTip = (TextView) findViewById(R.id.czs1_tip2);
		mtvChongZhiTip.setText(mCardIntro);
		mtvChongZhiText = (TextView) findViewById(R.id.czsl_text3);
		mBtnSelectContact = (LinearLayout) findViewById(R.id.btn_select_contact);

	}

	/** Type 3 uses a fixed amount, so the amount input is hidden. */
	private void hideAcount() {

		if (miType == 3) {
			// For type 3 the hidden field still holds "5", so chongZhi's empty-amount check
			// passes.
			metChongZhiAcount.setText("5");
			metChongZhiAcount.setVisibility(View.GONE);

			mtvChongZhiText.setVisibility(View.GONE);

		}

	}

	private void initListener() {
		// One listener class serves all three controls and tells them apart by view id in the
		// switch.
		mbtnBack.setOnClickListener(new OnChongzhiClicklistener());
		mbtnChongzhi.setOnClickListener(new OnChongzhiClicklistener());
		mBtnSelectContact.setOnClickListener(new OnChongzhiClicklistener());
	}

	private class OnChongzhiClicklistener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_submit:
				// chongZhi runs only when MobileUtil.isFastClick returns false.
				if (!MobileUtil.isFastClick())
					chongZhi();

				break;
			case R.id.btn_select_contact:
				Intent _Intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				// Request code 0 is the only one this class starts. onActivityResult checks only
				// the result code.
				startActivityForResult(_Intent, 0);
				break;

			default:
				break;
			}

		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		ContentResolver contentResolver = getContentResolver();
		Uri contactData = data.getData();
		// The picked contact's _ID is used as CONTACT_ID to fetch all of that contact's phone
		// rows.
		Cursor cursor = managedQuery(contactData, null, null, null, null);
		cursor.moveToFirst();
		String username = cursor.getString(cursor
				.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
		String contactId = cursor.getString(cursor
				.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
		Cursor phone = contentResolver.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
						+ contactId, null, null);

		// Every non-empty number overwrites the field, so the contact's last number wins. Spaces
		// are stripped, so "138 0000 0000" becomes "13800000000".
		while (phone.moveToNext()) {
			String usernumber = phone
					.getString(phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

			if (!TextUtils.isEmpty(usernumber)) {
				usernumber = usernumber.replace(" ", "");
				mtvPhoneNumber.setText(usernumber);
			}
			// If the picked number equals the user's own number, the fixed label is shown instead
			// of the contact's name.
			if (!TextUtils.isEmpty(username))
				if (usernumber.equals(Common.iMyPhoneNumber)) {
					mTvName.setText("\u951f\u7686\u7877\u62f7");
				} else {
					mTvName.setText(username);
				}

		}

	}

	private String TAG = "ChongZhiActivity";

	/**
	 * Checks phone, card number, password and amount in that order, stopping with a toast at the
	 * first empty one. The certification code is read but not required.
	 */
	private void chongZhi() {
		String mobile = mtvPhoneNumber.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			Toast
					.makeText(this, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u786e\u951f\u65a4\u62f7\u951f\u8857\u4f19\u62f7\u951f\u65a4\u62f7\u951f\u8beb\uff01", 3000)
					.show();
			return;
		}

		_CertNumber = metCert.getText().toString();
		_CardNumber = metCardNumber.getText().toString();
		if (_CardNumber.length() == 0) {
			Toast.makeText(this, getString(R.string.chongzhi_4), 3000).show();
			return;
		}

		_Password = metCardPassword.getText().toString();
		if (_Password.length() == 0) {
			Toast.makeText(getApplicationContext(), getString(R.string.chongzhi_5), 3000)
					.show();
			return;
		}

		_Acount = metChongZhiAcount.getText().toString();
		if (_Acount.length() == 0) {
			Toast.makeText(this, getString(R.string.chongzhi_6), 3000).show();
			return;
		}

		// The amount is compared as exact text, so types 1 and 2 accept "50" but reject "50.0" or
		// " 50".
		if (miType == 1 || miType == 2) {
			if (!(_Acount.equals("30") || _Acount.equals("50") || _Acount.equals("100"))) {
				Toast.makeText(this, getString(R.string.app_chongzhi_351), 3000).show();
				return;
			}
		}

		mRequestNum = 0; // 请求次数，为0次时可以请求第二次
		// Only type 3 with Common.iSecondAgent equal to "1" forwards the flag. The certification
		// argument is always null here.
		if (miType == 3 && Common.iSecondAgent != null
				&& Common.iSecondAgent.equals("1")) {
			submitChongzhi(_CardNumber, _Password, _Acount, null,
					Common.iSecondAgent);
		} else {

			submitChongzhi(_CardNumber, _Password, _Acount, null, null);
		}
	}

	private void submitChongzhi(String pCardNumber, String pCardPassword,
			String pAcount, String pCertNumber, String pSecondeAgent) {
		// A finishing activity gets no dialog and no request.
		if (!this.isFinishing()) {

			// setCancelable(true) overrides the false passed to show, so the back key can close
			// the dialog. postExecute dismisses it in any case.
			mProgressDialog = ProgressDialog.show(this,
					getString(R.string.app_progress_title),
					getString(R.string.app_progress_tip), true, false);
			mProgressDialog.setCancelable(true);

			String url = Common.chongZhiPath();
			String mobile = mtvPhoneNumber.getText().toString().trim();

			Map<String, String> requestParam = new HashMap<String, String>();
			requestParam.put("password", pCardPassword);
			requestParam.put("pin", pCardNumber);
			requestParam.put("softid", Common.iAgentId);
			requestParam.put("mobile", mobile);
			try {
				// The signature is an MD5 of mobile, Common.iAgentId, card password and a fixed
				// suffix, joined in that order. The pin is not part of it. If MD5 is unavailable,
				// the request goes out without "md5".
				requestParam.put("md5", MD5.getMD5(mobile + Common.iAgentId
						+ pCardPassword + "ysw"));

			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

			// This activity is the callback. The reply returns to postExecute with request type 0,
			// the same type the fallback uses.
			ActRequestTask _RequestTask = new ActRequestTask(this, url,
					requestParam, "POST", this, 0, "pay");

			_RequestTask.execute(new String[] { url });
			Log.i(TAG, "send url = " + url);

		}
	}

	/**
	 * qcloud 's submit 充值
	 * 
	 * @param pCardNumber
	 *            卡号
	 * @param pCardPassword
	 *            卡密码
	 * @param pAcount
	 *            充值金额
	 */
	private void QcloudSubmit(String pCardNumber, String pCardPassword,
			String pAcount, String pCertNumber, String pSecondeAgent) {

		// Fallback request. It sends form pairs to the relative "pay.php" and adds account, type
		// and agentAd to the fields of the first request, signed the same way.
		if (!this.isFinishing()) {
			mProgressDialog = ProgressDialog.show(this,
					getString(R.string.app_progress_title),
					getString(R.string.app_progress_tip), true, false);
			mProgressDialog.setCancelable(true);

			String URL = "pay.php";

			List<NameValuePair> pNameValuePairs = new ArrayList<NameValuePair>();

			String mobile = mtvPhoneNumber.getText().toString().trim();
			pNameValuePairs.add(new BasicNameValuePair("mobile", mobile));

			String account = Common.iAccount;
			pNameValuePairs.add(new BasicNameValuePair("account", account));

			pNameValuePairs.add(new BasicNameValuePair("password", pCardPassword));

			pNameValuePairs.add(new BasicNameValuePair("pin", pCardNumber));

			pNameValuePairs.add(new BasicNameValuePair("type", miType + ""));

			pNameValuePairs.add(new BasicNameValuePair("agentAd", pSecondeAgent));

			// 签名
			try {
				String mobileMd5 = mobile + Common.iAgentId
						 + pCardPassword + "ysw";
				mobileMd5 = MD5.getMD5(mobileMd5);
				pNameValuePairs.add(new BasicNameValuePair("md5", mobileMd5));

			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

			QcloudRequstTask mQcloudRequstTask = new QcloudRequstTask(this,
					this, URL, pNameValuePairs, 0);
			mQcloudRequstTask.execute();

			LogUtil.i("QcloudSubmit URL :" + URL);
		}

	}

	public void postExecute(String paramString, int requestType) {
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
		// Example: the first empty reply finds mRequestNum at 0, raises it to 1 and calls
		// QcloudSubmit. If that reply is empty too, the failure toast appears.
		if (paramString == null || paramString.length() == 0) {

			if (mRequestNum == 0) {
				mRequestNum++;
				QcloudSubmit(_CardNumber, _Password, _Acount, _CertNumber,
						Common.iSecondAgent);
			} else {

				Toast.makeText(ChongZhiActivity.this, R.string.app_chongzhi_fail,
						2000).show();
				return;
			}

		} else {
			Log.i(TAG, "chongzhi = " + paramString);

			String[] tmp = Common.split(paramString, "|");
			// On success the seventh field becomes the new certification code and is saved, so
			// initView prefills it next time.
			if (tmp[0] != null && tmp[0].equals("1")) {
				Toast.makeText(this, R.string.app_chongzhi_success,
						3000).show();
				// 刷新核实码
				Common.iCertification = tmp[6];
				Common.saveUserInfo(this);
			} else {
				// Otherwise the second field is shown, so "0|card used" shows "card used". A reply
				// with a single field shows nothing.
				if (tmp.length >= 2) {
					Toast.makeText(this, tmp[1],
							3000).show();
				}

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
