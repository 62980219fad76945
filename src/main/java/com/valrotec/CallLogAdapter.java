/*
 * Binds CallLogData entries to latest_list_item rows. Row views are reused through a Holder stored
 * in each view's tag. The backing list is held by reference and is replaced through
 * notifyDataSetChanged(ArrayList), which then refreshes the list. Each row's call button opens
 * CallLogDetail with the number, name and inphone flag. If the number equals the private-number
 * string, a tip toast is shown instead. The public helpers open ContactDetail or CallWaitActivity
 * in the same way.
 */
package com.valrotec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.utils.LogUtil;
import com.quaretra.R;

import java.util.ArrayList;

public class CallLogAdapter extends BaseAdapter {

	/**
	 * Caches one row's child views so a recycled row skips the findViewById lookups.
	 */
	public class Holder {
		public ImageView type;
		public TextView number;
		public TextView name;
		public TextView date;
		public ImageView mailButton;
        public TextView area;
    };

	public CallLogAdapter(ArrayList<CallLogData> callLogDataList, Context context) {
		mContext = context;
		arraylist = callLogDataList;
	}

	/**
	 * A null list yields null here, and getCount returns 0, so getView is not asked for rows.
	 */
	public Object getItem(int position) {
		if (arraylist == null) {
			return null;
		} else {
			return arraylist.get(position);
		}

	}

	public long getItemId(int position) {
		return position;
	}

	public int getCount() {

		if (arraylist == null) {
			return 0;
		} else {
			return arraylist.size();
		}
	}

	// 为每一个item绑定View和DATA
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder hold = new Holder();

		CallLogData callLogData = arraylist.get(position);

		// Inflates and tags a new row only when no recycled view is supplied. Otherwise it reuses
		// the Holder from the tag.
		if (convertView == null) {
			hold = new Holder();
			
			LayoutInflater flater = LayoutInflater.from(mContext);
			convertView = flater.inflate(R.layout.latest_list_item, null);
			
           
			hold.number = (TextView) convertView.findViewById(R.id.TextNumber);
			hold.name = (TextView) convertView.findViewById(R.id.TextName);
			hold.date = (TextView) convertView.findViewById(R.id.TextDuration);
			hold.type = (ImageView) convertView.findViewById(R.id.call_type_icon);
			hold.mailButton = (ImageView) convertView.findViewById(R.id.MailButton);
			hold.area = (TextView) convertView.findViewById(R.id.tv_area);
			convertView.setTag(hold);

		} else {
			hold = (Holder) convertView.getTag();
		}

		// 名称
        if (null == callLogData.name || callLogData.name.equals("")) {
            if (callLogData.times > 1) {
                hold.name.setText(callLogData.number + "(" + (callLogData.times - 1) + ")");
            } else {
                hold.name.setText(callLogData.number);
            }
        } else {
            if (callLogData.times > 1) {
                hold.name.setText(callLogData.name + "(" + (callLogData.times - 1) + ")");
            } else {
                hold.name.setText(callLogData.name);
            }
        }

        //归属地
        if (callLogData.area != null && callLogData.area.length() > 0) {
            hold.area.setText(callLogData.area);
        } else {
            hold.area.setText("");
        }

        if (callLogData.date == null || callLogData.date.equals("")) {
            hold.date.setText("");
        } else {
            // date holds epoch milliseconds as text and is shown relative to now at minute
            // resolution in abbreviated form.
            Long ldate = Long.parseLong(callLogData.date);
            CharSequence sss = DateUtils.getRelativeTimeSpanString(ldate.longValue(), System
                    .currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
            hold.date.setText(sss);
        }

        if (callLogData.type == null || callLogData.type.equals("")) {

            hold.type.setVisibility(View.GONE);
        } else {
            // Type 1 shows the incoming icon, 2 the outgoing icon and 3 the missed icon. An empty
            // type hides the icon.
            int callType = Integer.parseInt(callLogData.type);

            if (callType == 1) {
                hold.type.setImageResource(R.drawable.ic_call_log_header_incoming_call);
            } else if (callType == 2) {
                hold.type.setImageResource(R.drawable.ic_call_log_header_outgoing_call);
            } else if (callType == 3) {
                hold.type.setImageResource(R.drawable.ic_call_log_header_missed_call);
            }
        }

		// 字体大小
		if (Common.iCallRecFont == 0) {
			hold.number.setTextSize(12.0F);
			hold.name.setTextSize(18.0F);
		}
		if (1 == Common.iCallRecFont) {
			hold.number.setTextSize(18.0F);
			hold.name.setTextSize(24.0F);
		}
		if (2 == Common.iCallRecFont) {
			hold.number.setTextSize(25.0F);
			hold.name.setTextSize(30.0F);
		}
		hold.number.setText(callLogData.number);

		String analysedNumber = Common.analysePhoneNumber(callLogData.number);
        // Strips dashes and spaces from the analysed number. For example, a result of "010-1234
        // 5678" becomes "01012345678".
        final String callNumber = analysedNumber.replace("-", "").replace(" ", ""); // 去掉横线和空格
		final String callName = callLogData.name;
		final int itemType = callLogData.itemType;
		final int In_Phone = callLogData.In_Phone;
		hold.mailButton.setImageResource(R.drawable.contact_21);

		ImageView mSmsButton = (ImageView) convertView.findViewById(R.id.latest_btn_call);
		// The listener is reattached on every bind, so a recycled row uses the final values
		// captured for its current item. Both itemType branches open the detail screen the same
		// way.
		mSmsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (itemType == 0) {
					switchCallLogDetail(callName, callNumber, In_Phone);

				} else {
					switchCallLogDetail(callName, callNumber, In_Phone);
				}
			}
		});
		Log.e("test", "adapter index = " + position);
		return convertView;
	}

	private void switchCallLogDetail(String iDetailname, String iDetailnumber, int In_Phone) {
		// The number is compared with the private-number string resource. A match shows a tip
		// instead of opening details.
		if (iDetailnumber.equals(mContext.getString(R.string.number_private))) {
			// 内网私拨
			CharSequence tip = mContext.getString(R.string.app_net_tip1);
			Toast.makeText(mContext.getApplicationContext(), tip, 3000).show();
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, CallLogDetail.class);
			intent.putExtra("number", iDetailnumber);
			intent.putExtra("name", iDetailname);
			intent.putExtra("inphone", In_Phone);

			mContext.startActivity(intent);
		}
	}

    /**
     * Passes the name and number to ContactDetail in a Bundle, unless the number is the
     * private-number string.
     */
    public void switchToContactDetail(String contactName, String phoneNumber) {

        if (phoneNumber.equals(mContext.getString(R.string.number_private))) {
            // 内网私拨
            CharSequence tip = mContext.getString(R.string.app_net_tip1);
            Toast.makeText(mContext, tip, 3000).show();
        } else {
            // 封Bundle
            Bundle mBundle = new Bundle();
            mBundle.putString("name", contactName);
            mBundle.putString("number", phoneNumber);

            // Intent
            Intent intent = new Intent();
            intent.putExtras(mBundle);

            intent.setClass(mContext, ContactDetail.class);
            mContext.startActivity(intent);

        }
    }

    public void submitCall() {

        // 判断号码
        if (Common.iMyPhoneNumber.length() == 0) {
            Toast.makeText(mContext, R.string.app_tip_bangding, 3000).show();
        } else {
            // 跳转
            Intent intent = new Intent();

            intent.setClass(mContext, CallWaitActivity.class);
            mContext.startActivity(intent);
        }
    }

	public void notifyDataSetChanged(ArrayList<CallLogData> logdata) {
		LogUtil.e(new StringBuilder(String.valueOf(logdata.size())).append("  mCallLogAdapter").toString());
		// Replaces the list reference without copying and then asks the base adapter to redraw.
		arraylist = logdata;
		super.notifyDataSetChanged();

	}

    private ArrayList<CallLogData> arraylist;

	Context mContext = null;

}
