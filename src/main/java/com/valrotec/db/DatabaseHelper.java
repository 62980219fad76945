/*
 * Keeps one row per integer type in msg_db, each with a version text and a string text. Type is
 * the primary key, so insert fails for a type that already exists, and update changes nothing for
 * a type that does not. A caller therefore picks the right call depending on whether the row is
 * present. onUpgrade drops and recreates the table, which discards all stored rows.
 */
package com.valrotec.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TABLE_NAME = "msg_db";
	private static final String TYPE = "type";
	private static final String VERSION = "version";
	private static final String STRING = "string";

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// An INTEGER PRIMARY KEY column is SQLite's rowid, so insert returns the type itself; type
		// 5 yields row id 5.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + TYPE
				+ " INTEGER PRIMARY KEY, " + VERSION + " TEXT, " + STRING
				+ " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	public void update(int type, String version, String string) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(TYPE, type);
		values.put(VERSION, version);
		values.put(STRING, string);
		String[] args = { Integer.toString(type) };
		// Type is the key, so the update touches at most one row, and it writes the same type
		// back.
		db.update(TABLE_NAME, values, TYPE + " =?", args);
	}

	public long insert(int type, String version, String string) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(TYPE, type);
		values.put(VERSION, version);
		values.put(STRING, string);
		// SQLiteDatabase.insert returns -1 rather than throwing when the type already exists.
		return db.insert(TABLE_NAME, null, values);
	}

	public void delete(int type) {
		SQLiteDatabase db = getWritableDatabase();
		String[] whereArgs = { Integer.toString(type) };
		db.delete(TABLE_NAME, TYPE + " =?", whereArgs);
	}

	public Cursor getCursor(int type) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;

		try {
			String[] selectionArgs = { Integer.toString(type) };
			cursor = db.query(TABLE_NAME, null, TYPE + " =?", selectionArgs,
					null, null, null);
		} catch (Exception e) {
			// A failed query yields null instead of an exception, so callers must check for null.
			cursor = null;
		}

		return cursor;
	}
}
