/*
 * Shows one phone number's details: a name, a head image chosen from the number's last digit, and
 * that number's call log entries, with actions to dial, send a text, clear the log, delete the
 * contact or go back. The number and name come from the "number" and "name" intent extras when
 * present, and otherwise from the static Common.iCallNumber and Common.iCallName, which initView
 * overwrites from the extras. onCreate builds the views and listeners, then each onResume reloads
 * the log through getDataArray into mCallLogDetailList and binds a new CallLogDetailAdapter.
 * Clearing the log posts message 1 to mHandler, which empties that list and refreshes the adapter.
 */
package com.valrotec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaretra.R;

import java.util.ArrayList;

public class ContactDetail extends Activity {
	private TextView mBtnClearCalllog;
	private ImageButton mBtnBack;
	private ImageButton mBtnDelete;
	private ListView mCallLogListView;
	private ImageView mHead;
	private RelativeLayout mLayout;
	private TextView mDisplayName;
	private TextView mTvNumber;
	/**
	 * Filled in place by getDataArray and emptied by mHandler; the adapter holds this same list
	 * object, so both changes show up in the list view.
	 */
	private ArrayList<CallLogData> mCallLogDetailList = new ArrayList<CallLogData>();
	private CallLogDetailAdapter mCallLogDetailAdapter;
	private View mSmsNormal;
	/**
	 * Copied from Common.iCallNumber in initView; when it is null or empty, onResume loads nothing
	 * and the clear-log action does nothing.
	 */
	private String mPhoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_detail);
		// initView must run before initListener, because the listeners are attached to views that
		// initView looks up.
		initView();
		initListener();

	}

	/**
	 * 绑定数据
	 */
	private void bindData() {
		Log.e("test", "bindData");
		// A new adapter is made on every resume; it keeps a reference to mCallLogDetailList rather
		// than a copy.
		mCallLogDetailAdapter = new CallLogDetailAdapter(mCallLogDetailList);
		mCallLogListView.setAdapter(mCallLogDetailAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("test", "onResume");
		// onResume also runs right after onCreate, so the first load happens here and each return
		// to the screen reloads the log.
		if(!TextUtils.isEmpty(mPhoneNumber)){
			getDataArray();
			bindData();
		}

	}

	/**
	 * Only the number and its owning contact id are read, which is all findContactIdByNumber
	 * compares and returns.
	 */
	private static final String[] PHONE_CONTACT_ID_LOOKUP_PROJECTION = new String[] { Phone.NUMBER, Phone.CONTACT_ID };

	private void initView() {
		mHead = (ImageView) findViewById(R.id.contact_detail_userimage);
		mSmsNormal = findViewById(R.id.contact_detail_sms_normal);
		mDisplayName = (TextView) findViewById(R.id.contact_detail_dispname);
		mLayout = (RelativeLayout) findViewById(R.id.contact_detail_layout);
		mTvNumber = (TextView) findViewById(R.id.contact_detail_number_no);
		mBtnClearCalllog = (TextView) findViewById(R.id.btn_clear_calllog);
		mBtnBack = (ImageButton) findViewById(R.id.btn_back);
		mBtnDelete = (ImageButton) findViewById(R.id.contact_detail_del_button);
		if (getIntent().hasExtra("number")) {
			Common.iCallNumber = getIntent().getStringExtra("number");
			// A missing or empty "name" extra is stored as "", so the equals call on
			// Common.iCallName further down gets a non-null value whenever the extras are present.
			Common.iCallName = TextUtils.isEmpty(getIntent().getStringExtra("name")) ? "" : getIntent().getStringExtra("name");
		}
		mTvNumber.setText(Common.iCallNumber);
		mPhoneNumber = Common.iCallNumber;
		// Tapping the whole detail layout starts a call through submitCall.
		mLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitCall();
			}
		});
		mDisplayName.setText(Common.iCallName);
		String lastNum = "";
		if (!TextUtils.isEmpty(Common.iCallNumber)) {
			// Takes the last character, so "13800138005" gives "5"; an empty number leaves lastNum
			// as "".
			lastNum = Common.iCallNumber.substring(Common.iCallNumber.length() - 1, Common.iCallNumber.length());
		}
		// Digits are paired by remainder mod 5 into five images, so "5" and "0" both give d_01_1;
		// a non-digit last character or an empty number falls through to d_01_5.
		if ("0".equals(lastNum) || "5".equals(lastNum)) {
			mHead.setImageResource(R.drawable.d_01_1);
		} else if ("1".equals(lastNum) || "6".equals(lastNum)) {
			mHead.setImageResource(R.drawable.d_01_2);
		} else if ("2".equals(lastNum) || "7".equals(lastNum)) {
			mHead.setImageResource(R.drawable.d_01_3);
		} else if ("3".equals(lastNum) || "8".equals(lastNum)) {
			mHead.setImageResource(R.drawable.d_01_4);
		} else if ("4".equals(lastNum) || "9".equals(lastNum)) {
			mHead.setImageResource(R.drawable.d_01_5);
		} else {
			mHead.setImageResource(R.drawable.d_01_5);
		}
		// This fixed name is the same literal ContactSearchActivity gives the entry it builds from
		// Common.serviceTel, and it always gets d_01_5 whatever the last digit is.
		if (Common.iCallName.equals("\u951f\u9175\u51e4\u62f7\u951f\u754c\u8bdd")) {
			mHead.setImageResource(R.drawable.d_01_5);
		}
		mCallLogListView = (ListView) findViewById(R.id.calllogdetail_list);
		// A divider height of zero removes the separator lines between call log rows.
		mCallLogListView.setDividerHeight(0);
	}

	private class CallLogDetailAdapter extends BaseAdapter {
		private ArrayList<CallLogData> mList;

		public CallLogDetailAdapter(ArrayList<CallLogData> pList) {
			mList = pList;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, so the list view shows nothing instead of failing.
			int count = 0;
			if (mList == null) {
				Log.e("test", "getCount 0");
				count = 0;
			} else {
				Log.e("test", "getCount =" + mList.size());
				count = mList.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return mList == null ? null : mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.e("test", "getView");
			CallLogData callLogData = mList.get(position);
			// A new row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(ContactDetail.this).inflate(R.layout.calllogdetail_item, null);
			TextView typeView = (TextView) view.findViewById(R.id.calllog_detail_from);
			TextView dateView = (TextView) view.findViewById(R.id.calllogdetail_item_date);
			TextView durationView = (TextView) view.findViewById(R.id.calllogdetail_item_duration);
			// DATE holds epoch milliseconds as text; the row shows it relative to now at minute
			// granularity in abbreviated form.
			Long longDate = Long.parseLong(callLogData.date);
			dateView.setText(DateUtils.getRelativeTimeSpanString(longDate,
				System.currentTimeMillis(),
				DateUtils.MINUTE_IN_MILLIS,
				DateUtils.FORMAT_ABBREV_RELATIVE));
			// DURATION is in seconds; a zero duration shows the calllog_call_wjt text, the same
			// text used for type 3.
			if (callLogData.duration != 0) {
				durationView.setText(String.valueOf(callLogData.duration) + ContactDetail.this.getString(R.string.calllogdetail_sec));
			} else {
				durationView.setText(R.string.calllog_call_wjt);
			}
			if (callLogData.type != null && !callLogData.type.equals("")) {
				// Types 1, 2 and 3 are the platform's incoming, outgoing and missed call codes;
				// any other value leaves the layout's default text.
				int i = Integer.parseInt(callLogData.type);
				if (i == 1) {
					typeView.setText(ContactDetail.this.getString(R.string.calllog_type_in));
				} else if (i == 2) {
					typeView.setText(ContactDetail.this.getString(R.string.calllog_type_out));
				} else if (i == 3) {
					typeView.setText(ContactDetail.this.getString(R.string.calllog_call_wjt));
				}
			}
			return view;
		}

		public class ViewHolder {
			public TextView typeView;
			public TextView dateView;
			public TextView durationView;
		}

		public void notifyDataSetChanged(ArrayList<CallLogData> pList) {
			// Replaces the list reference before the base notify, so the list view redraws from
			// pList; pList must be non-null because its size is logged.
			mList = pList;
			Log.e("test", "mList size = " + mList.size());
			super.notifyDataSetChanged();
		}
	}

	private void getDataArray() {
		// The shared list is emptied first so a reload does not append duplicates of rows already
		// shown.
		mCallLogDetailList.clear();
		ArrayList<CallLogData> list = new ArrayList<CallLogData>();
		ContentResolver resolver = getContentResolver();
		Uri uri = CallLog.Calls.CONTENT_URI;
		String projection[] = new String[] { CallLog.Calls.DATE,
			CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
			CallLog.Calls.TYPE, CallLog.Calls.DURATION, };
		String args[] = new String[] { mPhoneNumber };
		// Matches rows whose stored NUMBER equals mPhoneNumber exactly, so the same number stored
		// with spaces or dashes is not found; DEFAULT_SORT_ORDER lists the newest calls first.
		Cursor cursor = resolver.query(uri, projection, CallLog.Calls.NUMBER
			+ "=?", args, CallLog.Calls.DEFAULT_SORT_ORDER);
		// The activity manages this cursor's lifecycle, so it is not closed here.
		startManagingCursor(cursor);
		while (cursor.moveToNext()) {
			CallLogData callLogData = new CallLogData();
			callLogData.number = cursor.getString(cursor
				.getColumnIndex(CallLog.Calls.NUMBER));
			callLogData.name = cursor.getString(cursor
				.getColumnIndex(CallLog.Calls.CACHED_NAME));
			callLogData.date = cursor.getString(cursor
				.getColumnIndex(CallLog.Calls.DATE));
			callLogData.type = cursor.getString(cursor
				.getColumnIndex(CallLog.Calls.TYPE));
			callLogData.duration = cursor.getInt(cursor
				.getColumnIndex(CallLog.Calls.DURATION));
			// A stored number of "-2" is shown as the number_private text.
			if (callLogData.number.equals("-2")) {
				callLogData.number = getString(R.string.number_private);
			}
			// A missing or empty cached name falls back to the number so the row always has a
			// name.
			if (callLogData.name == null || callLogData.name.equals("")) {
				callLogData.name = callLogData.number;
			}
			list.add(callLogData);
		}
		mCallLogDetailList.addAll(list);
	}

	private void initListener() {
		// Each view gets its own listener instance; OnAllClickListner picks the action by view id.
		mSmsNormal.setOnClickListener(new OnAllClickListner());
		mBtnClearCalllog.setOnClickListener(new OnAllClickListner());
		mBtnBack.setOnClickListener(new OnAllClickListner());
		mBtnDelete.setOnClickListener(new OnAllClickListner());
	}

	private class OnAllClickListner implements OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.contact_detail_del_button:
				Delete();
				break;
			case R.id.btn_back:
				finish();
				break;
			case R.id.contact_detail_sms_normal:
				// The smsto URI opens a message composer addressed to Common.iCallNumber.
				startActivity(new Intent(Intent.ACTION_SENDTO, Uri
					.parse("smsto:" + Common.iCallNumber)));
				break;
			case R.id.btn_clear_calllog:// 清空通话记录
				// Asks for confirmation first; only the positive button deletes every call log row
				// for mPhoneNumber.
				View mTitileView = LayoutInflater.from(ContactDetail.this).inflate(R.layout.dialog_title, null);
				new AlertDialog.Builder(ContactDetail.this)
					.setCustomTitle(mTitileView)
					.setMessage(R.string.dialog_del_calllog)
					.setNegativeButton(R.string.app_cancel, null)
					.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mPhoneNumber != null && mPhoneNumber.length() > 0) {
								if (!PhoneUtilsFunction.deleteCallLogByNumber(ContactDetail.this, mPhoneNumber)) {
									Toast.makeText(
										ContactDetail.this.getApplicationContext(),
										ContactDetail.this.getString(R.string.callLog_delete_fail),
										3000).show();
								} else {
									Toast.makeText(
										ContactDetail.this.getApplicationContext(),
										ContactDetail.this.getString(R.string.callLog_delete_success),
										3000).show();
									// On success the list is emptied through mHandler, which was
									// created on the main thread, so the adapter refresh runs on
									// the UI thread.
									mHandler.sendEmptyMessage(1);
								}
							}
						}
					})
					.show();
				break;
			default:
				break;
			}
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Code 1 empties the shown call log and refreshes the adapter; code 2 only shows a
			// failure toast.
			switch (msg.what) {
			case 1:
				mCallLogDetailList.clear();
				mCallLogDetailAdapter.notifyDataSetChanged(mCallLogDetailList);
				break;
			case 2:
				Toast.makeText(ContactDetail.this, R.string.calllog_detail_has_del_fail, 3000).show();
				break;
			default:
				break;
			}
		}
	};

	public void submitCall() {

		// An empty Common.iMyPhoneNumber means no own number is bound, so only a tip is shown and
		// no call starts.
		if (Common.iMyPhoneNumber.length() == 0) {
			Toast.makeText(ContactDetail.this, R.string.app_tip_bangding, 0).show();
		} else {

			Common.iCallName = mDisplayName.getText().toString();
			// 对于运营商码号分析得到一个实际的可以拨打的电话号码
			Common.iCallNumber = Common.analysePhoneNumber(mPhoneNumber).replace("-", "").replace(" ", "");

			// A 7 or 8 digit number gets the area code prefixed, so iZone "010" and "12345678"
			// become "01012345678"; other lengths or an empty iZone are left as they are.
			if ((Common.iCallNumber.length() == 7 || Common.iCallNumber.length() == 8)&& Common.iZone.length() != 0)// 给7位电话和8位的电话加上区号
			{
				Common.iCallNumber = Common.iZone + Common.iCallNumber;
			}
			// The intent carries no extras; the name and number reach CallWaitActivity only
			// through the Common fields set above.
			Intent intent = new Intent();
			intent.setClass(ContactDetail.this,
				CallWaitActivity.class);
			startActivity(intent);
		}
	}

	private class OnDeleteClickListener implements
		DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			int id = -1;
			ContentResolver cr = getContentResolver();
			// Finds the contact by display name equal to Common.iCallName and uses only the first
			// match, so among duplicate names the first returned row wins.
			Cursor cur = cr.query(Contacts.CONTENT_URI, new String[] { "_id" }, Contacts.DISPLAY_NAME + "=?", new String[] { Common.iCallName }, null);
			if (cur.moveToFirst()) {
				id = cur.getInt(cur.getColumnIndex("_id"));
			}
			// When no contact matched, id stays -1, no raw contact matches, delete returns 0 and
			// the failure toast is shown.
			if (cr
				.delete(RawContacts.CONTENT_URI, RawContacts.CONTACT_ID + "=?", new String[] { String.valueOf(id) }) == 0) {
				Toast.makeText(ContactDetail.this, R.string.contact_detail_del_failed, 0).show();
			} else {
				// On success both Common flags are set and the screen closes.
				Common.deleteContactFlag = true;
				Common.deleteCalllogFlag = true;
				finish();
			}
		}

	}

	private void Delete() {
		View mTitileView = LayoutInflater.from(ContactDetail.this).inflate(R.layout.dialog_title, null);
		// The contact is deleted only when the user confirms; cancel just closes the dialog.
		new AlertDialog.Builder(ContactDetail.this)
			.setCustomTitle(mTitileView)
			.setMessage(R.string.contact_detail_dialog_del)
			.setNegativeButton(R.string.app_cancel, null)
			.setPositiveButton(R.string.app_ok, new OnDeleteClickListener())
			.show();
	}

	/**
	 * 通过电话号码拿到联系人的 contact_id
	 * 
	 * @param number
	 *            电话号码
	 */
	public Long findContactIdByNumber(String number) {
		// Scans every phone row, strips spaces and dashes from the stored number and compares it
		// exactly with number, returning the first matching contact id or null when none matches;
		// number must be non-null and formatted the same way.
		Long id = null;
		Cursor phonesCursor = getContentResolver().query(Phone.CONTENT_URI, PHONE_CONTACT_ID_LOOKUP_PROJECTION, null, null, "sort_key COLLATE LOCALIZED asc");
		if (phonesCursor != null) {
			while (phonesCursor.moveToNext()) {
				String strNumber = phonesCursor.getString(phonesCursor.getColumnIndex(Phone.NUMBER)).replace(" ", "").replace("-", "");
				if (number.equals(strNumber)) {
					id = phonesCursor.getLong(phonesCursor.getColumnIndex(Phone.CONTACT_ID));
					break;
				}
			}
			closeCursor(phonesCursor);
		}
		return id;
	}

	/**
	 * 关闭cursor
	 */
	private void closeCursor(Cursor cursor) {
		// Safe to call with null or with an already closed cursor.
		if (null != cursor && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
