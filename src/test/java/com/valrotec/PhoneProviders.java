package com.valrotec;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import org.robolectric.Robolectric;

/**
 * The phone's contacts and call-log providers, which Robolectric does not have (with no provider registered it answers
 * queries with null and pretends every delete worked). Small SQLite-backed providers for the URIs the app uses, with the
 * column names of ContactsContract and CallLog; the app's code queries them through its ContentResolver as on a phone.
 */
final class PhoneProviders {
	private PhoneProviders() {
	}

	/** Registers both providers for the running test. */
	static void install() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(Calls.class, CallLog.AUTHORITY);
	}

	/** com.android.contacts: contacts, raw_contacts, data and data/phones. Each raw contact is its own contact. */
	public static class Contacts extends ContentProvider {
		private static final int CONTACTS = 1, RAW_CONTACTS = 2, DATA = 3, PHONES = 4;
		private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		static {
			MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
			MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
			MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
			MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
		}
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, sort_key TEXT,"
					+ " photo_id INTEGER)");
			// On a phone contact ids and raw contact ids are separate counters (joins, splits, deletions): here contacts start at 101.
			db.execSQL("INSERT INTO contacts (_id) VALUES (100)");
			db.execSQL("DELETE FROM contacts");
			db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
					+ " account_name TEXT, account_type TEXT, display_name TEXT)");
			db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
					+ " data1 TEXT, data2 TEXT, data3 TEXT)");
			db.execSQL("CREATE VIEW phones AS SELECT data._id AS _id, raw_contact_id, contact_id, mimetype, data1, data2, data3,"
					+ " contacts.display_name AS display_name, sort_key, photo_id FROM data"
					+ " JOIN raw_contacts ON raw_contacts._id = raw_contact_id JOIN contacts ON contacts._id = contact_id"
					+ " WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return db.query(table(uri, CONTACTS, RAW_CONTACTS, PHONES), projection, selection, selectionArgs, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			if (MATCHER.match(uri) == RAW_CONTACTS) {
				ContentValues raw = new ContentValues();
				raw.put(RawContacts.ACCOUNT_NAME, values.getAsString(RawContacts.ACCOUNT_NAME));
				raw.put(RawContacts.ACCOUNT_TYPE, values.getAsString(RawContacts.ACCOUNT_TYPE));
				raw.put(RawContacts.CONTACT_ID, db.insert("contacts", "display_name", new ContentValues()));
				return ContentUris.withAppendedId(RawContacts.CONTENT_URI, db.insert("raw_contacts", null, raw));
			}
			table(uri, DATA);
			ContentValues row = new ContentValues();
			for (String column : new String[] { Data.RAW_CONTACT_ID, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3 }) {
				row.put(column, values.getAsString(column));
			}
			long id = db.insert("data", null, row);
			if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(Data.MIMETYPE))) {
				String name = values.getAsString(StructuredName.DISPLAY_NAME);
				String rawContactId = values.getAsString(Data.RAW_CONTACT_ID);
				db.execSQL("UPDATE raw_contacts SET display_name = ? WHERE _id = ?", new Object[] { name, rawContactId });
				db.execSQL("UPDATE contacts SET display_name = ?, sort_key = ? WHERE _id ="
						+ " (SELECT contact_id FROM raw_contacts WHERE _id = ?)", new Object[] { name, name, rawContactId });
			}
			return ContentUris.withAppendedId(Data.CONTENT_URI, id);
		}

		/** Deleting raw contacts deletes their data, and a contact left with no raw contact goes too. */
		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			table(uri, RAW_CONTACTS);
			int count = 0;
			try (Cursor raw = db.query("raw_contacts", new String[] { "_id" }, selection, selectionArgs, null, null, null)) {
				while (raw.moveToNext()) {
					db.delete("data", "raw_contact_id = ?", new String[] { raw.getString(0) });
					count += db.delete("raw_contacts", "_id = ?", new String[] { raw.getString(0) });
				}
			}
			db.delete("contacts", "_id NOT IN (SELECT contact_id FROM raw_contacts)", null);
			return count;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			throw new UnsupportedOperationException("update " + uri);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		private static String table(Uri uri, int... allowed) {
			int match = MATCHER.match(uri);
			for (int code : allowed) {
				if (code == match) {
					return new String[] { null, "contacts", "raw_contacts", "data", "phones" }[match];
				}
			}
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/** call_log/calls. */
	public static class Calls extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER, duration INTEGER,"
					+ " type INTEGER, new INTEGER, name TEXT, numbertype INTEGER, numberlabel TEXT)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			check(uri);
			return db.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			check(uri);
			return ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, db.insert("calls", null, values));
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			check(uri);
			return db.delete("calls", selection, selectionArgs);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			check(uri);
			return db.update("calls", values, selection, selectionArgs);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		private static void check(Uri uri) {
			if (!CallLog.Calls.CONTENT_URI.equals(uri)) {
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
		}
	}
}
