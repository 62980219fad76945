package com.valrotec;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.contacts.KaguPhones;
import com.valrotec.utils.MobileUtil;
import com.quaretra.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 通讯录页：按拼音首字母分组列出手机联系人（首行为客服电话），
 * 点击联系人进入详情，点击搜索框进入联系人搜索
 */
public class ContactsActivity extends Activity {

	/** 客服电话联系人的名字（与 ContactSearchActivity、ContactDetail 中的一致） */
	private static final String SERVICE_NAME = "\u951f\u9175\u51e4\u62f7\u951f\u754c\u8bdd";

	private ListView mListView;
	private TextView mtvSearch;
	private List<KaguPhones> mContactList = new ArrayList<KaguPhones>();
	private ContactAdapter mAdapter;
	private Handler mHandler = new Handler();
	private boolean mLoading = false;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("fresh_contact_ui".equals(intent.getAction())) {
				showContacts(VIVOApplication.contactList);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts);

		mtvSearch = (TextView) findViewById(R.id.ev_search);
		mtvSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ContactsActivity.this, ContactSearchActivity.class));
			}
		});

		mListView = (ListView) findViewById(R.id.contactsView);
		mListView.setEmptyView(findViewById(R.id.no_data_hint));
		mAdapter = new ContactAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				KaguPhones contact = mContactList.get(position);
				switchToDetail(contact.getDisplayName(), contact.getPhoneNum());
			}
		});

		registerReceiver(mReceiver, new IntentFilter("fresh_contact_ui"));
		showContacts(VIVOApplication.contactList);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadContacts();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	/**
	 * 后台读取手机联系人，读完后刷新列表（也更新应用里的联系人，供拨号页和搜索页使用）
	 */
	private void loadContacts() {
		if (mLoading) {
			return;
		}
		mLoading = true;
		new Thread(new Runnable() {
			public void run() {
				List<KaguPhones> list = null;
				try {
					list = MobileUtil.getAllContacts(ContactsActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final List<KaguPhones> result = list;
				mHandler.post(new Runnable() {
					public void run() {
						mLoading = false;
						if (result != null) {
							VIVOApplication.setContactList(result);
							showContacts(result);
						}
					}
				});
			}
		}).start();
	}

	private void showContacts(List<KaguPhones> pList) {
		List<KaguPhones> list = new ArrayList<KaguPhones>();
		if (pList != null) {
			list.addAll(pList);
		}
		Collections.sort(list, new Comparator<KaguPhones>() {
			@Override
			public int compare(KaguPhones a, KaguPhones b) {
				String la = getLetter(a);
				String lb = getLetter(b);
				if (!la.equals(lb)) {
					if ("#".equals(la)) return 1;
					if ("#".equals(lb)) return -1;
					return la.compareTo(lb);
				}
				return sortText(a).compareTo(sortText(b));
			}
		});
		mContactList.clear();
		if (!TextUtils.isEmpty(Common.serviceTel)) {
			KaguPhones kefuPhones = new KaguPhones();
			kefuPhones.setDisplayName(SERVICE_NAME);
			kefuPhones.setPhoneNum(Common.serviceTel);
			mContactList.add(kefuPhones);
		}
		mContactList.addAll(list);
		mAdapter.notifyDataSetChanged();
	}

	private static String sortText(KaguPhones contact) {
		if (!TextUtils.isEmpty(contact.getPinYin())) {
			return contact.getPinYin().toLowerCase();
		}
		return contact.getDisplayName() == null ? "" : contact.getDisplayName().toLowerCase();
	}

	/**
	 * 联系人所在分组：拼音首字母（A-Z），其它为 #
	 */
	private static String getLetter(KaguPhones contact) {
		String text = sortText(contact);
		if (text.length() > 0) {
			char c = Character.toUpperCase(text.charAt(0));
			if (c >= 'A' && c <= 'Z') {
				return String.valueOf(c);
			}
		}
		return "#";
	}

	private void switchToDetail(String pCallName, String pCallNumber) {
		if (TextUtils.isEmpty(pCallNumber)) {
			return;
		}
		if (pCallNumber.equals(getString(R.string.number_private))) {
			Toast.makeText(this, R.string.app_net_tip1, Toast.LENGTH_SHORT).show();
			return;
		}
		Common.iCallName = pCallName == null ? "" : pCallName;
		Common.iCallNumber = pCallNumber;
		startActivity(new Intent(this, ContactDetail.class));
	}

	private class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mContactList.size();
		}

		@Override
		public Object getItem(int position) {
			return mContactList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(ContactsActivity.this).inflate(R.layout.contact_item, null);
				holder = new Holder();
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

			KaguPhones contact = mContactList.get(position);
			boolean isService = SERVICE_NAME.equals(contact.getDisplayName()) && position == 0;

			// 分组字母：与上一行不同时显示
			String letter = getLetter(contact);
			boolean showLetter = !isService;
			if (showLetter && position > 0) {
				KaguPhones prev = mContactList.get(position - 1);
				boolean prevIsService = position - 1 == 0 && SERVICE_NAME.equals(prev.getDisplayName());
				showLetter = prevIsService || !letter.equals(getLetter(prev));
			}
			holder.rltAlpha.setVisibility(showLetter ? View.VISIBLE : View.GONE);
			holder.tvAlpha.setText(letter);
			holder.line.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

			holder.tvName.setText(contact.getDisplayName());
			holder.tvPhoneNumber.setText(contact.getPhoneNum());
			holder.tvArea.setText(contact.getArea());

			if (isService) {
				holder.ivPhone.setImageResource(R.drawable.contact_10);
			} else if (contact.getHeadPhoto() != null) {
				holder.ivPhone.setImageBitmap(contact.getHeadPhoto());
			} else {
				holder.ivPhone.setImageResource(headByLastDigit(contact.getPhoneNum()));
			}
			return convertView;
		}
	}

	/** 没有头像时按号码末位选默认头像（同 ContactSearchActivity） */
	private static int headByLastDigit(String number) {
		if (TextUtils.isEmpty(number)) {
			return R.drawable.contact_21;
		}
		char c = number.charAt(number.length() - 1);
		switch (c) {
		case '1':
		case '6':
			return R.drawable.contact_13;
		case '2':
		case '7':
			return R.drawable.contact_15;
		case '3':
		case '8':
			return R.drawable.contact_17;
		case '4':
		case '9':
			return R.drawable.contact_19;
		default:
			return R.drawable.contact_21;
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
