/*
 * Stores advert images in a SQLite table. Each row holds a name, a PNG-encoded bitmap, an integer
 * type and an optional link. The SQLiteOpenHelper base calls onCreate to build the table and
 * onUpgrade to drop and rebuild it, so any version change discards every stored advert. Every data
 * method first stores getWritableDatabase into mSqLiteDatabase, then runs a single insert, update,
 * delete or query on it. Query methods return the open Cursor, and the caller must close it.
 * Bitmaps pass through getPicture before they are written.
 */
package com.valrotec.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class AdvertBaseHelper extends SQLiteOpenHelper {

	public static final String DATA_LIBRARY = "advert_db";
	/**
	 * The constructor does not read this constant; the version comes from its parameter.
	 */
	public static final int DATABASE_VERSION = 8;
	public static final String ADVERT_TABLE = "advert";// 表名
	public static final String KEY_ID = "id";// 序号
	public static final String KEY_NAME = "name";// 广告服务器名称
	public static final String KEY_BITMAP = "bitmap";// 广告图片
	public static final String KEY_TYPE = "type";// 广告类型
	public static final String KEY_BITMAP_LINK = "bitmap_link";// 广告链接地址
	/**
	 * Reassigned by every data method, so it holds the handle from the most recent call.
	 */
	public SQLiteDatabase mSqLiteDatabase;

	public AdvertBaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("CREATE TABLE ").append(ADVERT_TABLE)
				.append(" ( ");
		sqlBuilder.append(" " + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,");
		sqlBuilder.append(" " + KEY_NAME + " VARCHAR(" + 50 + "),");
		// getPicture turns a null bitmap into a null value, which this constraint rejects; insert
		// then returns -1 instead of a row id.
		sqlBuilder.append(" " + KEY_BITMAP + " BLOB NOT NULL,");
		sqlBuilder.append(" " + KEY_TYPE + " INTEGER NOT NULL,");
		sqlBuilder.append(" " + KEY_BITMAP_LINK + " TEXT");
		sqlBuilder.append(");");
		db.execSQL(sqlBuilder.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping before recreating loses all rows on any version change, whatever oldVersion and
		// newVersion are.
		String sql = "DROP TABLE IF EXISTS " + ADVERT_TABLE;
		db.execSQL(sql);
		onCreate(db);
	}

	/**
	 * 删除某一条广告
	 * @param pName
	 * @param type
	 */
	public void delete(String pName, int type) {
		mSqLiteDatabase = getWritableDatabase();
		// A row is deleted only when both its name and its type match. The type is bound as text
		// and compared through the column's INTEGER affinity.
		String[] whereArgs = { (pName), String.valueOf(type) };
		mSqLiteDatabase.delete(ADVERT_TABLE, KEY_NAME + " =? and " +KEY_TYPE+"=?", whereArgs);
	}

	/**
	 * 删除广告
	 */
	public void delete(int type) {
		mSqLiteDatabase = getWritableDatabase();
		String[] whereArgs = { String.valueOf(type) };
		// Removes every advert of the given type, whatever its name.
		mSqLiteDatabase.delete(ADVERT_TABLE, KEY_TYPE +"=?", whereArgs);
	}
	
	/**
	 * 增加一条广告信息
	 * 
	 * @param name
	 * @param bitmap
	 * @param type
	 * @return
	 */
	public long insert(String name, Bitmap bitmap, int type) {
		mSqLiteDatabase = getWritableDatabase();
		ContentValues newValues = new ContentValues();
		newValues.put(KEY_NAME, name);
		newValues.put(KEY_BITMAP, getPicture(bitmap));
		newValues.put(KEY_TYPE, type);
		// Returns the new row id, or -1 on failure. The link column stays null in the row this
		// overload inserts.
		return mSqLiteDatabase.insert(ADVERT_TABLE, null, newValues);
	}
	/**
	 * 增加一条广告信息
	 * 
	 * @param name
	 * @param bitmap
	 * @param type
	 * @param btLink
	 * @return
	 */
	public long insert(String name, Bitmap bitmap, int type, String btLink) {
		mSqLiteDatabase = getWritableDatabase();
		ContentValues newValues = new ContentValues();
		newValues.put(KEY_NAME, name);
		newValues.put(KEY_BITMAP, getPicture(bitmap));
		newValues.put(KEY_TYPE, type);
		newValues.put(KEY_BITMAP_LINK, btLink);
		return mSqLiteDatabase.insert(ADVERT_TABLE, null, newValues);
	}

	/**
	 * 根据类型来获取广告信息
	 * 
	 * @param type
	 * @return
	 */
	public Cursor queryByType(int type) {
		mSqLiteDatabase = getWritableDatabase();
		// The type is written straight into the SQL as a number, so type 3 gives the selection
		// "type =3".
		Cursor cursor = mSqLiteDatabase.query(ADVERT_TABLE, null, KEY_TYPE
				+ " =" + type, null, null, null, null);
		return cursor;
	}

	/**
	 * 根据广告名字获取广告信息
	 * 
	 * @param name
	 * @return
	 */
	public Cursor queryByName(String name) {
		mSqLiteDatabase = getWritableDatabase();
		// null cannot be bound as an argument, so it is matched with IS NULL
		String selection = name == null ? KEY_NAME + " IS NULL" : KEY_NAME + " =?";
		String[] selectionArgs = name == null ? null : new String[] { name };
		Cursor cursor = mSqLiteDatabase.query(ADVERT_TABLE, null, selection, selectionArgs, null, null, null);
		return cursor;
	}

	/**
	 * 更改图片
	 * 
	 * @param name
	 * @param bitmap
	 */
	public void update(String name, Bitmap bitmap) {
		mSqLiteDatabase = getWritableDatabase();
		ContentValues newValue = new ContentValues();
		newValue.put(KEY_BITMAP, getPicture(bitmap));
		String[] whereArgs = { name };
		// Changes the bitmap of every row with this name, across all types.
		mSqLiteDatabase.update(ADVERT_TABLE, newValue, KEY_NAME + " =?",
				whereArgs);
	}
	/**
	 * 更改链接地址
	 * 
	 * @param name
	 * @param btLink
	 */
	public void update(String name, String btLink) {
		mSqLiteDatabase = getWritableDatabase();
		ContentValues newValue = new ContentValues();
		newValue.put(KEY_BITMAP_LINK, btLink);
		String[] whereArgs = { name };
		// Like the bitmap update, this matches on name alone, so every type sharing the name gets
		// the new link.
		mSqLiteDatabase.update(ADVERT_TABLE, newValue, KEY_NAME + " =?",
				whereArgs);
	}
	/**
	 * 获取整个表中的数据
	 * 
	 * @return
	 */
	public Cursor getCursor() {
		mSqLiteDatabase = getWritableDatabase();
		Cursor cursor = null;

		try {
			cursor = mSqLiteDatabase.query(ADVERT_TABLE, // 查询表的名称
					null, // 查询字段
					null, // 选择（条件）
					null, // 选择参数
					null, // grup by
					null, // having
					null);// order by
		} catch (Exception e) {
			// A failed query yields null rather than an exception, so callers must check for null
			// before using the cursor.
			cursor = null;
		}

		return cursor;
	}

	/**
	 * 将图片转为PNG字节数组
	 * 
	 * @return byte[]
	 */
	private byte[] getPicture(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so Android ignores the quality value of 100 here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

}
