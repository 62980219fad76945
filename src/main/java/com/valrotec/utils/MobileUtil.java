package com.valrotec.utils;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.valrotec.CallLogData;
import com.valrotec.contacts.HanziToPinyin;
import com.valrotec.contacts.HanziToPinyin.Token;
import com.valrotec.contacts.KaguPhones;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 手机通讯录与通话记录：读取、删除、批量添加
 */
public class MobileUtil {
	private static final long FAST_CLICK_INTERVAL = 1000;
	private static long sLastClickTime = 0;

	/**
	 * 读取通讯录中所有带号码的联系人（每个号码一项），附带姓名拼音与头像
	 */
	public static List<KaguPhones> getAllContacts(Context context) {
		List<KaguPhones> list = new ArrayList<KaguPhones>();
		ContentResolver resolver = context.getContentResolver();
		String[] projection = new String[] { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER,
				Phone.SORT_KEY_PRIMARY, Phone.PHOTO_ID, Phone.CONTACT_ID };
		Cursor cursor = null;
		try {
			cursor = resolver.query(Phone.CONTENT_URI, projection, null, null, Phone.SORT_KEY_PRIMARY + " ASC");
			if (cursor == null) {
				return list;
			}
			while (cursor.moveToNext()) {
				String id = cursor.getString(0);
				String name = cursor.getString(1);
				String number = cursor.getString(2);
				String sortKey = cursor.getString(3);
				long photoId = cursor.getLong(4);
				long contactId = cursor.getLong(5);
				if (name == null) {
					name = "";
				}
				if (number == null) {
					number = "";
				}
				number = number.replace("-", "").replace(" ", "");
				if (sortKey == null) {
					sortKey = "";
				}
				Bitmap photo = null;
				if (photoId > 0) {
					Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
					InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
					if (input != null) {
						photo = BitmapFactory.decodeStream(input);
						try {
							input.close();
						} catch (Exception e) {
						}
					}
				}
				list.add(new KaguPhones(name, id, number, sortKey, getPinYin(name), photo, ""));
			}
		} catch (Exception e) {
			LogUtil.e("getAllContacts :" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/** 姓名的拼音（小写，汉字转拼音，其余字符原样） */
	private static String getPinYin(String name) {
		ArrayList<Token> tokens = HanziToPinyin.getInstance().get(name);
		StringBuilder builder = new StringBuilder();
		for (Token token : tokens) {
			if (Token.PINYIN == token.type) {
				builder.append(token.target);
			} else {
				builder.append(token.source);
			}
		}
		return builder.toString().toLowerCase();
	}

	/**
	 * 读取通话记录，同一号码合并为一项并累计次数
	 * @param condition 查询条件，"" 或 null 表示全部
	 * @param orderBy 排序，null 表示按时间倒序
	 */
	public static List<CallLogData> getCallLogData(Context context, String condition, String orderBy) {
		List<CallLogData> list = new ArrayList<CallLogData>();
		HashMap<String, CallLogData> byNumber = new HashMap<String, CallLogData>();
		String[] projection = new String[] { CallLog.Calls.DATE, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
				CallLog.Calls.TYPE, CallLog.Calls.DURATION };
		String selection = (condition == null || condition.length() == 0) ? null : condition;
		String order = orderBy == null ? CallLog.Calls.DEFAULT_SORT_ORDER : orderBy;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, selection, null, order);
			if (cursor == null) {
				return list;
			}
			while (cursor.moveToNext()) {
				String number = cursor.getString(1);
				if (number == null) {
					continue;
				}
				number = number.replace("-", "").replace(" ", "");
				if (number.length() <= 3) {
					continue;
				}
				CallLogData same = byNumber.get(number);
				if (same != null) {
					same.times = same.times + 1;
					continue;
				}
				CallLogData data = new CallLogData();
				data.number = number;
				data.name = cursor.getString(2);
				data.date = cursor.getString(0);
				data.type = cursor.getString(3);
				data.duration = cursor.getInt(4);
				data.itemType = 0;
				data.times = 1;
				if (data.name == null || data.name.equals("")) {
					data.In_Phone = 0;
				}
				byNumber.put(number, data);
				list.add(data);
			}
		} catch (Exception e) {
			LogUtil.e("getCallLogData :" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 删除显示名为 name 的所有联系人
	 */
	public static void deleteContact(Context context, String name) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
					new String[] { ContactsContract.Contacts._ID },
					ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[] { name }, null);
			if (cursor == null) {
				return;
			}
			while (cursor.moveToNext()) {
				String contactId = cursor.getString(0);
				resolver.delete(RawContacts.CONTENT_URI, RawContacts.CONTACT_ID + "=?", new String[] { contactId });
			}
		} catch (Exception e) {
			LogUtil.e("deleteContact :" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 新建一个名为 name 的联系人，带上全部号码
	 * @return 执行成功的操作数
	 */
	public static int batchAddContact(Context context, String[] numbers, String name)
			throws RemoteException, OperationApplicationException {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null)
				.build());
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME, name)
				.build());
		if (numbers != null) {
			for (String number : numbers) {
				if (number == null || number.trim().length() == 0) {
					continue;
				}
				ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID, 0)
						.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
						.withValue(Phone.NUMBER, number.trim())
						.withValue(Phone.TYPE, Phone.TYPE_WORK)
						.build());
			}
		}
		ContentProviderResult[] results = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		return results == null ? 0 : results.length;
	}

	/**
	 * @return 距上次点击不足 1 秒时返回 true
	 */
	public static boolean isFastClick() {
		long now = System.currentTimeMillis();
		if (now - sLastClickTime < FAST_CLICK_INTERVAL) {
			return true;
		}
		sLastClickTime = now;
		return false;
	}
}
