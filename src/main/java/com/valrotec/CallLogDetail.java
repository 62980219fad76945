/*
 * Shows the call history for one phone number, read from the launching intent's "number" and
 * "name" extras, and lets the user call back, send an SMS, clear that number's call log or delete
 * a contact. onCreate must run the steps in order: extras first, then initView and initListener,
 * then getDataArray fills mCallLogDetailList before bindData hands it to the list adapter. Calling
 * and deleting share state through static fields on Common: iCallNumber is written before
 * CallWaitActivity starts, and deleteCalllogFlag and deleteContactFlag are set after a successful
 * delete.
 */
package com.valrotec;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.text.format.DateUtils;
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

public class CallLogDetail extends Activity {

    private ListView mCallLogListView;
    /**
     * Filled only by getDataArray and passed by reference to each adapter that bindData creates,
     * so clearing this list empties what is shown.
     */
    private ArrayList<CallLogData> mCallLogDetailList = new ArrayList<CallLogData>();
    private TextView mBtnClearCalllog;
    private ImageButton mBtnBack;
    private TextView mTvName;
    private String mPhoneNumber;
    private ImageView mHead;
    private String mName;
    private TextView mTvNumber;
    private View mSmsNormal;
    private RelativeLayout mLayout;
    /**
     * Columns read by findContactIdByNumber's scan of all phone rows.
     */
    private static final String[] PHONE_CONTACT_ID_LOOKUP_PROJECTION = new String[]{
            Phone.NUMBER,
            Phone.CONTACT_ID
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calllogdetail);
        mPhoneNumber = this.getIntent().getStringExtra("number");
        mName = this.getIntent().getStringExtra("name");
        // Defaulting to "" lets the equals check in initView and the display-name query in
        // OnDeleteClickListener run without a null name; mPhoneNumber may still be null.
        if (mName == null) mName = "";
        // getDataArray must finish before bindData, or the adapter would show an empty list.
        initView();
        initListener();
        getDataArray();
        bindData();
    }

    private void bindData() {
        // A new adapter is built on each call, so after the list is cleared, calling this again
        // shows an empty list.
        CallLogDetailAdapter mAdapter = new CallLogDetailAdapter(mCallLogDetailList);
        mCallLogListView.setAdapter(mAdapter);
    }

    private void initView() {
        mHead = (ImageView) findViewById(R.id.contact_detail_userimage);
        mSmsNormal = (View) findViewById(R.id.contact_detail_sms_normal);
        mLayout = (RelativeLayout) findViewById(R.id.contact_detail_layout);
        mTvNumber = (TextView) findViewById(R.id.contact_detail_number_no);
        mBtnClearCalllog = (TextView) findViewById(R.id.btn_clear_calllog);
        mBtnBack = (ImageButton) findViewById(R.id.btn_back);
        mTvName = (TextView) findViewById(R.id.contact_detail_dispname);
        // Text is set only for non-empty values, so the layout's default text stays otherwise.
        if (!TextUtils.isEmpty(mPhoneNumber)) {
            mTvNumber.setText(mPhoneNumber);
        }
        if (!TextUtils.isEmpty(mName)) {
            mTvName.setText(mName);
        }
        // A tap anywhere on the header layout starts a call to this number.
        mLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                submitCall();
            }

        });
        // Avatar is chosen by the last digit of the number being called
        String lastNum = "" ;
        // The last character picks one of five avatars, digits pairing as 0/5, 1/6, 2/7, 3/8 and
        // 4/9; for "13800001234" lastNum is "4", giving d_01_5. A null or empty number leaves
        // lastNum as "" and reaches the else branch.
        if(!TextUtils.isEmpty(mPhoneNumber))
            lastNum = mPhoneNumber.substring(mPhoneNumber.length() - 1,mPhoneNumber.length());
        if("0".equals(lastNum) || "5".equals(lastNum)){
            mHead.setImageResource(R.drawable.d_01_1);
        }else if("1".equals(lastNum) || "6".equals(lastNum)){
            mHead.setImageResource(R.drawable.d_01_2);
        }else if("2".equals(lastNum) || "7".equals(lastNum)){
            mHead.setImageResource(R.drawable.d_01_3);
        }else if("3".equals(lastNum) || "8".equals(lastNum)){
            mHead.setImageResource(R.drawable.d_01_4);
        }else if("4".equals(lastNum) || "9".equals(lastNum)){
            mHead.setImageResource(R.drawable.d_01_5);
        }else {
            mHead.setImageResource(R.drawable.d_01_5);
        }
        // A display name equal to this fixed string forces d_01_5 whatever the last digit was.
        if(mName.equals("\u951f\u9175\u51e4\u62f7\u951f\u754c\u8bdd")){
            mHead.setImageResource( R.drawable.d_01_5);
        }
        mCallLogListView = (ListView) findViewById(R.id.calllogdetail_list);
        // Zero divider height removes the separators between rows.
        mCallLogListView.setDividerHeight(0);
    }

    private void getDataArray() {

        ContentResolver resolver = getContentResolver();
        // Selects only rows whose NUMBER exactly equals mPhoneNumber, so the same number stored
        // with different formatting is not matched; rows come in CallLog's default order, newest
        // first.
        final Cursor cursor = resolver.query(
                CallLog.Calls.CONTENT_URI,
                new String[]{
                        CallLog.Calls.DATE,
                        CallLog.Calls.NUMBER,
                        CallLog.Calls.CACHED_NAME,
                        CallLog.Calls.TYPE,
                        CallLog.Calls.DURATION},
                CallLog.Calls.NUMBER + "=?",
                new String[]{
                        mPhoneNumber
                },
                CallLog.Calls.DEFAULT_SORT_ORDER);
        // The activity manages this cursor's lifecycle, which is why it is not closed here.
        startManagingCursor(cursor);

        while (cursor.moveToNext()) {
            CallLogData mData = new CallLogData();
            mData.number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
            mData.name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
            mData.date = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
            mData.type = cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE));
            mData.duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));
            // A stored number of "-2" is shown as the private-number label, and that label then
            // also becomes the name through the fallback below.
            if (mData.number.equals("-2")) {
                mData.number = this.getString(R.string.number_private);
            }
            // Entries with no cached name show the number instead.
            if (mData.name == null || mData.name.equals("")) {
                mData.name = mData.number;
            }
            mCallLogDetailList.add(mData);
        }
    }

    private void initListener() {
        // Each view gets its own OnAllClickListner instance, but all of them dispatch on the
        // clicked view's id.
        mSmsNormal.setOnClickListener(new OnAllClickListner());
        mBtnClearCalllog.setOnClickListener(new OnAllClickListner());
        mBtnBack.setOnClickListener(new OnAllClickListner());
        findViewById(R.id.contact_detail_del_button).setOnClickListener(new OnAllClickListner());
    }

    private class OnAllClickListner implements OnClickListener {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {

                case R.id.contact_detail_del_button:
                    Delete();

                    break;
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.contact_detail_sms_normal:
                    // The smsto: URI opens a messaging app with this number filled in.
                    Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mPhoneNumber));
                    startActivity(it);
                    break;
                case R.id.btn_clear_calllog:
                    View layout = LayoutInflater.from(CallLogDetail.this).inflate(R.layout.dialog_title, null);
                    Builder builder = new Builder(CallLogDetail.this);
                    builder.setCustomTitle(layout)
                            .setMessage(R.string.dialog_del_calllog)
                            .setNegativeButton(R.string.app_cancel, null)
                            .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    ContentResolver resolver = getContentResolver();
                                    // Removes every call log row for the exact number; on success
                                    // the list is cleared in place and rebound, and a count of 0
                                    // shows a failure toast instead.
                                    int count = resolver.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + "=?", new String[]{mPhoneNumber});
                                    if (count > 0) {
                                        // Lets other screens see through Common that the call log
                                        // changed.
                                        Common.deleteCalllogFlag = true;
                                        mCallLogDetailList.clear();
                                        bindData();
                                    } else {
                                        Toast.makeText(CallLogDetail.this, R.string.calllog_detail_has_del_fail, 3000).show();
                                    }
                                }
                            })
                            .show();
                    break;
            }

        }

    }

    public void submitCall() {

        // A call needs the user's own number on Common; if it is empty, a toast is shown and
        // nothing else happens.
        if (Common.iMyPhoneNumber.length() == 0) {
            Toast.makeText(this, R.string.app_tip_bangding,Toast.LENGTH_SHORT).show();
            return;
        }
        // The number is normalised by Common.analysePhoneNumber, then dashes and spaces are
        // removed.
        Common.iCallNumber = Common.analysePhoneNumber(mPhoneNumber);
        Common.iCallNumber = Common.iCallNumber.replace("-", "");
        Common.iCallNumber = Common.iCallNumber.replace(" ", "");

        // Numbers 7 or 8 characters long get Common.iZone in front when it is set; for example
        // "8765432" with iZone "010" becomes "0108765432".
        if (Common.iCallNumber.length() == 7 || Common.iCallNumber.length() == 8) {
            if (Common.iZone.length() != 0) {
                Common.iCallNumber = Common.iZone + Common.iCallNumber;
            }
        }


        // CallWaitActivity gets the number through Common.iCallNumber, not through intent extras.
        Intent gotoWaitCall = new Intent();
        gotoWaitCall.setClass(this, CallWaitActivity.class);
        startActivity(gotoWaitCall);

    }

    private class CallLogDetailAdapter extends BaseAdapter {

        private ArrayList<CallLogData> mList;

        public CallLogDetailAdapter(ArrayList<CallLogData> pList) {
            mList = pList;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows.
            return mList == null ? 0 : mList.size();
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
            CallLogData callLogData = mList.get(position);
            ViewHolder holder;
            // Row views are inflated once and their child views kept in a ViewHolder tag, so
            // recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CallLogDetail.this).inflate(R.layout.calllogdetail_item, null);
                holder.typeView = (TextView) convertView.findViewById(R.id.calllog_detail_from);
                holder.dateView = (TextView) convertView.findViewById(R.id.calllogdetail_item_date);
                holder.durationView = (TextView) convertView.findViewById(R.id.calllogdetail_item_duration);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // DATE holds epoch milliseconds as text; it is shown as an abbreviated span relative
            // to now, at minute resolution.
            Long date = Long.parseLong(callLogData.date);
            holder.dateView.setText(DateUtils.getRelativeTimeSpanString(date, System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
            // A duration of zero shows the calllog_call_wjt string instead of seconds.
            if (callLogData.duration != 0) {
                holder.durationView.setText(String.valueOf(callLogData.duration) + getString(R.string.calllogdetail_sec));
            } else {
                holder.durationView.setText(R.string.calllog_call_wjt);
            }
            // Type codes 1, 2 and 3 are CallLog.Calls' incoming, outgoing and missed values; any
            // other code sets no text.
            if (callLogData.type != null && !callLogData.type.equals("")) {
                int cost = Integer.parseInt(callLogData.type);
                if (cost == 1) {
                    holder.typeView.setText(getString(R.string.calllog_type_in));
                } else if (cost == 2) {
                    holder.typeView.setText(getString(R.string.calllog_type_out));
                } else if (cost == 3) {
                    holder.typeView.setText(getString(R.string.calllog_call_wjt));
                }
            }
            return convertView;
        }

        public class ViewHolder {
            public TextView typeView;
            public TextView dateView;
            public TextView durationView;
        }
    }

    /**
     * Asks for confirmation first; only the positive button reaches OnDeleteClickListener.
     */
    private void Delete() {
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_title, null);
        Builder builder = new Builder(this);
        builder.setCustomTitle(layout)
                .setMessage(R.string.contact_detail_dialog_del)
                .setNegativeButton(R.string.app_cancel, null)
                .setPositiveButton(R.string.app_ok, new OnDeleteClickListener())
                .show();
    }

    private class OnDeleteClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            int id = -1;
            ContentResolver resolver = getContentResolver();

            // The contact is found by a display name equal to mName, taking the first match; id
            // stays -1 when no row matches.
            Cursor c = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID}, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=?", new String[]{mName}, null);
            if (c.moveToFirst()) {
                id = c.getInt(c.getColumnIndex(ContactsContract.Contacts._ID));
            }

            // Deletes every raw contact of that contact id; on success both Common flags are set
            // and the screen closes, and a count of 0 shows a failure toast.
            int count = resolver.delete(RawContacts.CONTENT_URI, RawContacts.CONTACT_ID + "=?", new String[]{String.valueOf(id)});
            if (count == 0) {
                Toast.makeText(CallLogDetail.this, R.string.contact_detail_del_failed, Toast.LENGTH_SHORT).show();
            } else {
                Common.deleteContactFlag = true;
                Common.deleteCalllogFlag = true;
                finish();
            }


        }
    }




    /**
     * Scans every phone row, strips spaces and dashes from each stored number and compares it
     * exactly with number, returning the first matching contact id or null; for example a stored
     * "138 0000-1234" matches "13800001234". The caller must pass an already-stripped number.
     */
    public Long findContactIdByNumber(String number) {
        Cursor cursor = null;
        String phoneNumber = null;
        Long contactId = null;
        cursor = getContentResolver().query(Phone.CONTENT_URI, PHONE_CONTACT_ID_LOOKUP_PROJECTION, null, null, Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                phoneNumber = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                phoneNumber = phoneNumber.replace(" ", "").replace("-", "");
                if (number.equals(phoneNumber)) {
                    contactId = cursor.getLong(cursor.getColumnIndex(Phone.CONTACT_ID));
                    break;
                }
            }
            closeCursor(cursor);
        }
        return contactId;
    }

    /**
     * Closes only a cursor that exists and is still open, so it can be called more than once.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }





}
