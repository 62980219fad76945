/*
 * Lists contacts and filters them as the user types, opening ContactDetail for the tapped entry.
 * initView builds the full list once: an entry for Common.serviceTel first when it is set, then
 * the application's static contactList. Each text change runs getSearchUser to refill mSearchList
 * and swaps in a new ListAdapter over it, or over the full list when the text is empty. A tap
 * reads the name and number back from the row's Holder and hands them to ContactDetail through
 * Common fields.
 */
package com.valrotec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.contacts.HanziToPinyin;
import com.valrotec.contacts.KaguPhones;
import com.quaretra.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ContactSearchActivity extends Activity {

	private VIVOApplication mApplication;
	private EditText metSearchContact;
	private ListView mListView;
	private List < KaguPhones > mContactList = new ArrayList < KaguPhones > ();//联系人集合
	private List < KaguPhones > mSearchList = new ArrayList < KaguPhones > ();//联系人查找集合
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_search_layout);
		initView();
	}

	@Override
	public void finish() {
		super.finish();

		// Runs after finish so the closing screen plays activity_out with no enter animation.
		overridePendingTransition(0, R.anim.activity_out);
	}

	private void initView() {

		mApplication = (VIVOApplication) getApplication();
		metSearchContact = (EditText) findViewById(R.id.ev_search);
		metSearchContact.addTextChangedListener(new OnSearchTextChanged());
		mListView = (ListView) findViewById(R.id.contactsView);
		mListView.setOnItemClickListener(new OnContactItemClickListner());
		mContactList.clear();
		// The extra entry is added only when Common.serviceTel is non-empty, under the fixed name
		// that ContactDetail and ListAdapter match for their special images.
		if (Common.serviceTel != null && Common.serviceTel.length() > 0) {
			KaguPhones kefuPhones = new KaguPhones();
			kefuPhones.setDisplayName("\u951f\u9175\u51e4\u62f7\u951f\u754c\u8bdd");
			kefuPhones.setPingYin(getFirstPinYin(kefuPhones.getDisplayName()));
			kefuPhones.setPhoneNum(Common.serviceTel);
			mContactList.add(kefuPhones);
		}

		// Appended after the extra entry, so that entry stays at position 0 when present.
		if (VIVOApplication.contactList != null && VIVOApplication.contactList.size() > 0) {
			mContactList.addAll(VIVOApplication.contactList);
		}
		setAdapter(mContactList);

		// After 998 ms the soft keyboard is requested for the search field; the call runs on the
		// timer's thread, not the UI thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				InputMethodManager inputManager = (InputMethodManager) metSearchContact.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(metSearchContact, 0);
			}
		}, 998);
	}

	public void switchToDetail(String pCallName, String pCallNumber) {

		// A number equal to the number_private text only shows the app_net_tip1 toast and opens
		// nothing.
		if (pCallNumber.equals(getString(R.string.number_private))) {
			String str = getString(R.string.app_net_tip1);
			Toast.makeText(ContactSearchActivity.this, str, 3000).show();
		} else {
			// ContactDetail reads these fields because this intent carries no extras.
			Common.iCallName = pCallName;
			Common.iCallNumber = pCallNumber;
			Intent intent = new Intent();
			intent.setClass(ContactSearchActivity.this, ContactDetail.class);
			startActivity(intent);
		}
	}

	/**
	 * 获取汉字串拼音首字母，英文字符不变
	 * 
	 * @param chinese
	 *            汉字串
	 * @return 汉语拼音首字母
	 */
	private String getFirstPinYin(String chinese) {
		// Joins each token's pinyin target for PINYIN tokens, or its source text otherwise, then
		// lowercases the result; null input gives null and no tokens give "".
		if (chinese == null)
			return null;

		ArrayList < HanziToPinyin.Token > tokens = HanziToPinyin.getInstance().get(chinese);
		StringBuilder sb = new StringBuilder();
		if (tokens != null && tokens.size() > 0) {
			for (HanziToPinyin.Token token: tokens) {
				if (HanziToPinyin.Token.PINYIN == token.type) {
					sb.append(token.target);
				} else {
					sb.append(token.source);
				}
			}
		}
		return sb.toString().toLowerCase();
	}

	/**
	 * 搜索查找联系人
	 * @param pCharSequence 搜索输入的数字或字符
	 */
	private void getSearchUser(CharSequence pCharSequence) {

		// Empty input returns without touching mSearchList, so earlier results stay; onTextChanged
		// only calls this with non-empty text.
		if (pCharSequence == null || mContactList == null || pCharSequence.length() == 0)
			return;

		/**
		 * 目标字符串
		 */
		String inputStr = pCharSequence.toString();
		inputStr = inputStr.toLowerCase();
		mSearchList.clear();
		for (int i = 0; i < mContactList.size(); i++) {
			KaguPhones contact = mContactList.get(i);

			/**
			 * 用户名
			 */
			String name = contact.getDisplayName();
			// Name, number and pinyin must be non-null for every contact, since each is lowercased
			// without a check.
			name = name.toLowerCase();

			/**
			 * 电话号码
			 */
			String phoneNum = contact.getPhoneNum();
			phoneNum = phoneNum.toLowerCase();

			/**
			 * 姓名全拼音
			 */
			String textfull = contact.getPinYin();
			textfull = textfull.toLowerCase();

			/**
			 * 输入的数字或字符的第一个字符
			 */
			String input = Character.toString(inputStr.charAt(0));

			/**
			 * 筛选取出的联系人
			 */
			if (name.contains(inputStr) ||
				phoneNum.contains(inputStr) ||
				(textfull.startsWith(input) && textfull.contains(inputStr))) {
				mSearchList.add(contact);
			}

		}
	}
	/**
	 * 设置显示Adapter
	 * @param pList 联系人集合
	 */
	private void setAdapter(List < KaguPhones > pList) {

		// A new adapter wraps the given list itself, so later changes to that list object are what
		// the view reads.
		mAdapter = new ListAdapter(pList);
		mListView.setAdapter(mAdapter);
	}

	private class OnSearchTextChanged implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
			int count) {

			// Both branches show mSearchList, so a search with no matches shows an empty list;
			// empty text restores the full list.
			if (s.length() > 0) {
				getSearchUser(s.toString());
				if (mSearchList.size() > 0) {
					setAdapter(mSearchList);
				} else {
					setAdapter(mSearchList);
				}
			} else {
				setAdapter(mContactList);
			}
		}
	}

	private class OnContactItemClickListner implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView <? > parent, View v, int position,
			long id) {

			// The tag is the Holder that ListAdapter.getView sets, so the name and number passed
			// on are exactly the text shown in the row.
			Holder holder = (Holder) v.getTag();
			if (holder != null && holder.tvName != null && holder.tvPhoneNumber != null) {
				String name = holder.tvName.getText().toString();
				String phoneNumber = holder.tvPhoneNumber.getText().toString();
				switchToDetail(name, phoneNumber);
			}
		}
	}

	private class ListAdapter extends BaseAdapter {

		private List < KaguPhones > list;
		private LayoutInflater inflater;

		public ListAdapter(List < KaguPhones > pList) {

			this.list = pList;
			inflater = LayoutInflater.from(ContactSearchActivity.this);
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Recycled rows keep their Holder as the view tag, so the child views are looked up
			// only once per inflated row.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.contact_item, null);
				holder.tvAlpha = (TextView) convertView.findViewById(R.id.tv_letters);
				holder.ivPhone = (ImageView) convertView.findViewById(R.id.iv_image);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvPhoneNumber = (TextView) convertView.findViewById(R.id.tv_number);
				holder.rltAlpha = convertView.findViewById(R.id.linearLayout8);
				holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
				holder.line = convertView.findViewById(R.id.v_line);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			KaguPhones contact = (KaguPhones) getItem(position);
			// The letter header is always hidden; the divider line is hidden only on the first
			// row.
			holder.rltAlpha.setVisibility(View.GONE);
			holder.line.setVisibility(View.VISIBLE);
			if (position == 0) {
				holder.rltAlpha.setVisibility(View.GONE);
				holder.line.setVisibility(View.GONE);
			}
			holder.tvName.setText(contact.getDisplayName());
			holder.tvPhoneNumber.setText(contact.getPhoneNum());
			holder.tvArea.setText(contact.getArea());

			if (!TextUtils.isEmpty(contact.getPhoneNum())) {
				// The last digit picks one of five images in pairs mod 5, as in ContactDetail,
				// with contact_21 for "0", "5" or a non-digit.
				String lastNum = contact.getPhoneNum().substring(contact.getPhoneNum().length() - 1, contact.getPhoneNum().length());
				if ("0".equals(lastNum) || "5".equals(lastNum)) {
					holder.ivPhone.setImageResource(R.drawable.contact_21);
				} else if ("1".equals(lastNum) || "6".equals(lastNum)) {
					holder.ivPhone.setImageResource(R.drawable.contact_13);

				} else if ("2".equals(lastNum) || "7".equals(lastNum)) {
					holder.ivPhone.setImageResource(R.drawable.contact_15);
				} else if ("3".equals(lastNum) || "8".equals(lastNum)) {
					holder.ivPhone.setImageResource(R.drawable.contact_17);
				} else if ("4".equals(lastNum) || "9".equals(lastNum)) {
					holder.ivPhone.setImageResource(R.drawable.contact_19);
				} else {
					holder.ivPhone.setImageResource(R.drawable.contact_21);
				}

				// The fixed name given to the Common.serviceTel entry overrides the digit-based
				// image with contact_10.
				if (!TextUtils.isEmpty(contact.getDisplayName()) && contact.getDisplayName().equals("\u951f\u9175\u51e4\u62f7\u951f\u754c\u8bdd")) {
					holder.ivPhone.setImageResource(R.drawable.contact_10);
				}

			}
			return convertView;
		}

	}

	private class Holder {
		TextView tvAlpha;
		TextView tvName;
		TextView tvPhoneNumber;
		View rltAlpha;
		ImageView ivPhone;
		TextView tvArea;
		View line;
	}
}
