/*
 * Holds app-wide state for the process: on startup it records screen size, a SIM type code and the
 * Wi-Fi MAC address in static fields of Common, and keeps a singleton reference. Contacts load
 * asynchronously. startQueryContacts clears the shared static list after a delay on the
 * main-thread handler and starts a phone-number query. The completion callback then appends one
 * KaguPhones entry per row. startQueryContacts needs the handler and query handler that onCreate
 * creates, and contactList fills only when the query completes.
 */
package com.valrotec;

import android.app.Application;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.valrotec.contacts.HanziToPinyin;
import com.valrotec.contacts.HanziToPinyin.Token;
import com.valrotec.contacts.KaguPhones;
import com.valrotec.utils.LogUtil;

import im.fir.sdk.FIR;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class VIVOApplication extends Application {
	private String TAG = "YaloeApplication";
	public Context mContext = null;
	private Handler mHandler = null;
	/**
	 * Set in onCreate, so getInstance returns null before the application object has been created.
	 */
	private static VIVOApplication instance;
	private DisplayMetrics displayMetrics;
	private AsyncQueryHandler asyncQuery;
	public static List<KaguPhones> contactList = new ArrayList<KaguPhones>();
	public static List<CallLogData> callLogData = new ArrayList<CallLogData>();

	public static List<KaguPhones> getContactList() {
		return contactList;
	}

	public static void setContactList(List<KaguPhones> contactList) {
		VIVOApplication.contactList = contactList;
		LogUtil.e("mVIVOApplication ContactList size :" + contactList.size());
	}

	public static List<CallLogData> getCallLogData() {
		return callLogData;
	}

	public static void setCallLogData(List<CallLogData> aCallLogData) {
		callLogData = aCallLogData;
	}

	public static VIVOApplication getInstance() {
		return instance;
	}

	/**
	 * The clear runs inside the delayed runnable, so the old list stays readable for delay
	 * milliseconds. Results are sorted ascending by sort key with localized collation.
	 */
	public void startQueryContacts(int delay) {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				contactList.clear();
				String[] _Projection = new String[] { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER,
						Phone.SORT_KEY_PRIMARY, Phone.PHOTO_ID, Phone.CONTACT_ID };
				asyncQuery.startQuery(0, null, Phone.CONTENT_URI, _Projection, null, null, "sort_key COLLATE LOCALIZED asc");
			}
		}, delay);
	}

	/**
	 * Builds a lowercase key from HanziToPinyin tokens: PINYIN tokens add their target, others
	 * their source. For example, a PINYIN token with target "ZHANG" then a non-PINYIN token with
	 * source "3" gives "zhang3". Null input returns null, and no tokens returns "".
	 */
	private String getFirstPinYin(String aString) {

		if (aString == null)
			return null;
		ArrayList<Token> _Token = HanziToPinyin.getInstance().get(aString);
		StringBuilder _StringBuilder = new StringBuilder();
		if (_Token == null || _Token.size() <= 0)
			return _StringBuilder.toString();

		for (Token token : _Token) {
			if (Token.PINYIN == token.type) {
				_StringBuilder.append(token.target);
			}
			else {
				_StringBuilder.append(token.source);
			}
		}
		String result = _StringBuilder.toString().toLowerCase();

		return result;

	}

	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

			// Columns are read by position in the projection order of startQueryContacts (id,
			// name, number, sort key, photo id, contact id), so the two must change together.
			if (cursor != null && cursor.getCount() > 0) {
				ContentResolver _ContentResolver = getContentResolver();
				String str_Arear = "";
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);

					String str_id = cursor.getString(0);
					String str_name = cursor.getString(1);
					String str_datal = cursor.getString(2);
					if (str_name == null) {
						str_name = "";
					}

					str_Arear = "";
					if (str_datal != null) {
						// Strips dashes and spaces, e.g. "138-0000 1111" becomes "13800001111".
						str_datal = str_datal.replace("-", "").replace(" ", "");
					}
					
					if (str_name == null) {
						str_datal = "";
					}
					String str_sortKey = cursor.getString(3);
					if (str_name == null) {
						str_sortKey = "";
					}

					Long photo_id = cursor.getLong(4);
					Long contact_id = cursor.getLong(5);
					Bitmap contact_photo = null;
					// The photo is decoded synchronously for each row and looked up by contact id;
					// a zero photo id leaves the bitmap null.
					if (photo_id > 0) {
						Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact_id);
						InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(_ContentResolver, uri);
						contact_photo = BitmapFactory.decodeStream(input);
					}

					KaguPhones _KaguPhones = new KaguPhones(str_name, str_id, str_datal, str_sortKey, getFirstPinYin(str_name), contact_photo,
							str_Arear);

					contactList.add(_KaguPhones);

				}
				cursor.close();
			}

		}

	}

	public void getMacAddress() {
		WifiManager _WifiManager = ((WifiManager) getSystemService("wifi"));

		WifiInfo _WifiInfo = _WifiManager.getConnectionInfo();
		Common.iMac = _WifiInfo.getMacAddress();
	}

	/**
	 * Reads displayMetrics, so it must run after onCreate sets it. The subscriber ID prefix picks
	 * the code: 46000 or 46002 gives 1, 46001 gives 2, 46003 gives 3, any other gives 100, and a
	 * null ID gives -1. With no telephony service the SIM type is left unchanged.
	 */
	public void systemInfo() {
		Common.iWidthPixels = this.displayMetrics.widthPixels;
		Common.iheightPixels = this.displayMetrics.heightPixels;
		TelephonyManager localTelephonyManager = (TelephonyManager) getSystemService("phone");
		if (localTelephonyManager == null) {
			return;
		}
		Common.iIMSI = localTelephonyManager.getSubscriberId();
		if (Common.iIMSI == null) {
			Common.iSIM_TYPE = -1;
		}
		else {
			if (!Common.iIMSI.startsWith("46000") && !Common.iIMSI.startsWith("46002")) {
				if (Common.iIMSI.startsWith("46001")) {
					Common.iSIM_TYPE = 2;
				}
				else if (Common.iIMSI.startsWith("46003")) {
					Common.iSIM_TYPE = 3;
				}
				else
					Common.iSIM_TYPE = 100;
			}
			else {
				Common.iSIM_TYPE = 1;
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		FIR.init(this);
		instance = this;
		displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
		systemInfo();
		getMacAddress();
		mContext = this;
		// Created on the main thread in onCreate, so the runnable posted by startQueryContacts
		// runs there too.
		mHandler = new Handler();
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());
	}

}
