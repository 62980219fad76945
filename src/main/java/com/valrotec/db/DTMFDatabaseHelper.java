/*
 * Keeps rows in a dial_num table, each pairing a phone value with a data string and an integer
 * status. The table and column names are written as literals in every method, so a rename must
 * touch each of them. Writes go through getWritableDatabase and reads through getReadableDatabase,
 * and each handle is stored in the public mSqLiteDatabase. Returned cursors stay open for the
 * caller to close. Both update methods find rows by their data value, not by id. onUpgrade does
 * nothing, so a version change keeps the existing table and rows.
 */
package com.valrotec.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DTMFDatabaseHelper extends SQLiteOpenHelper {

	public SQLiteDatabase mSqLiteDatabase;

	public DTMFDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("CREATE TABLE ").append("dial_num")
				.append(" ( ");
		sqlBuilder.append(" " + "id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,");
		sqlBuilder.append(" " + "phone" + " VARCHAR(" + 50
				+ "),");
		sqlBuilder.append(" " + "data" + " VARCHAR(" + 50
				+ ") NOT NULL,");
		// Data and status are required, while phone may be null; init relies on this to insert a
		// row without a phone.
		sqlBuilder.append(" " + "status" + " INTEGER NOT NULL");
		sqlBuilder.append(");");
		db.execSQL(sqlBuilder.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 删除
	 * 
	 * @param pPhone
	 */
	public void delete(String pPhone) {
		mSqLiteDatabase = getWritableDatabase();
		String[] whereArgs = { (pPhone) };
		// Removes every row with this phone value.
		mSqLiteDatabase.delete("dial_num", "phone"
				+ " =?", whereArgs);
	}

	/**
	 * 根据状态删除
	 * 
	 * @param pStatus
	 */
	public void deleteByStatus(int pStatus) {
		mSqLiteDatabase = getWritableDatabase();
		// The status is bound as text; the column's INTEGER affinity turns it back into a number,
		// so status 2 matches rows storing 2.
		String[] whereArgs = { Integer.toString(pStatus) };
		mSqLiteDatabase.delete("dial_num", "status"
				+ " =?", whereArgs);
	}

	/**
	 * 初始化 播号、状态
	 */
	private void init() {
		// Inserts one placeholder row with empty data, status 0 and no phone.
		mSqLiteDatabase = getWritableDatabase();
		ContentValues newValues = new ContentValues();
		newValues.put("data", "");
		newValues.put("status", 0);
		mSqLiteDatabase.insert("dial_num", null, newValues);
	}

	/**
	 * 增加
	 * 
	 * @param pPhone
	 * @param pData
	 * @param pStatus
	 */
	public long insert(String pPhone, String pData, int pStatus) {
		mSqLiteDatabase = getWritableDatabase();
		ContentValues newValues = new ContentValues();
		newValues.put("phone", pPhone);
		newValues.put("data", pData);
		newValues.put("status", pStatus);
		// Returns the new row id, or -1 if the insert fails; a null pData breaks the NOT NULL rule
		// on data.
		return mSqLiteDatabase.insert("dial_num", null, newValues);
	}

	/**
	 * 根据账号查询一行数据
	 * 
	 * @param pCondition
	 * @return
	 */
	public Cursor query(String pCondition) {
		mSqLiteDatabase = getReadableDatabase();
		// null cannot be bound as an argument, so it is compared literally
		String selection = pCondition == null ? "phone" + " =null" : "phone" + " =?";
		String[] selectionArgs = pCondition == null ? null : new String[] { pCondition };
		Cursor cursor = mSqLiteDatabase.query("dial_num", null,
				selection, selectionArgs, null, null,
				null);

		return cursor;
	}

	/**
	 * query with a status
	 * @param pSatus
	 * @return
	 */
	public Cursor query(int pSatus) {
		mSqLiteDatabase = getReadableDatabase();
		// The status goes into the SQL as a literal number; status 1 gives the selection "status
		// =1".
		Cursor cursor = mSqLiteDatabase.query("dial_num", null,
				"status" + " =" + pSatus, null, null, null,
				null);

		return cursor;
	}
	/**
	 * 根据播号查询一行数据
	 * 
	 * @param pCondition
	 * @return
	 */
	public Cursor queryBydahao(String pCondition) {
		mSqLiteDatabase = getReadableDatabase();
		// null cannot be bound as an argument, so it is compared literally
		String selection = pCondition == null ? "data" + " =null" : "data" + " =?";
		String[] selectionArgs = pCondition == null ? null : new String[] { pCondition };
		Cursor cursor = mSqLiteDatabase.query("dial_num", null,
				selection, selectionArgs, null, null,
				null);

		return cursor;
	}
	
	/**
	 * 根据播号,更新账号和状态
	 * 
	 * @param status
	 * @param data
	 * @param pPhone
	 */
	public void update(int status,String data,String pPhone) {
		// Sets status and phone on every row whose data equals the argument. If no row matches,
		// nothing changes.
		mSqLiteDatabase = getWritableDatabase();
		ContentValues newValue = new ContentValues();
		newValue.put("status", status);
		newValue.put("phone", pPhone);
		String[] where = { data };
		mSqLiteDatabase.update("dial_num", newValue,
				"data" +" =?", where);
	}
	
	/**
	 * Changes only the status of matching rows and leaves phone as it was.
	 */
	public void update(int status,String data) {
		mSqLiteDatabase = getWritableDatabase();
		ContentValues newValue = new ContentValues();
		newValue.put("status", status);
		String[] where = { data };
		mSqLiteDatabase.update("dial_num", newValue,
				"data" +" =?", where);
	}

	/**
	 * 获取整个表中的数据
	 * 
	 * @return
	 */
	public Cursor getCursor() {
		mSqLiteDatabase = getReadableDatabase();
		Cursor cursor = null;

		try {
			cursor = mSqLiteDatabase.query("dial_num", // 查询表的名称
					null, // 查询字段
					null, // 选择（条件）
					null, // 选择参数
					null, // grup by
					null, // having
					null);// order by
		} catch (Exception e) {
			// A failed query yields null rather than throwing, so callers must check the result
			// for null.
			cursor = null;
		}

		return cursor;
	}

}
