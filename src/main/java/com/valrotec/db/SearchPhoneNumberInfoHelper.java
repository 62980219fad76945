/*
 * Looks up the region and the carrier of a phone number in the data.db file under
 * SearchPhoneNumberInfoDB.DB_PATH. The city lookup keys on the first seven characters and the
 * carrier lookup on the first three. Each lookup opens the file, runs one join, reads the first
 * column of the first row and closes the database again. getMoblieAndCityByPhoneNumber joins the
 * two results into one string. The static mSqLiteDatabase is shared by both lookups and reassigned
 * on every call.
 */
package com.valrotec.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * 查询电话号码的归属地、网络供应商
 */
public class SearchPhoneNumberInfoHelper {
	private static final String TAG = "SearchPhoneNumberInfoHelper";
	private static SQLiteDatabase mSqLiteDatabase;

	/**
	 * 查询手机号归属地
	 * @param pPhoneNumber
	 * @return 手机号归属地
	 */
	public static String getCityByPhoneNumber(String pPhoneNumber) {
		// Numbers shorter than seven characters return an empty string without opening the
		// database.
		if (pPhoneNumber.length() < 7) {
			return "";
		}
		// sql语句
		String strPhone = pPhoneNumber.substring(0, 7);
		// CAST turns the bound text prefix into a number to match the integer uid. The LEFT JOIN
		// yields a null city when the prefix row has no matching city row.
		String sql = "SELECT number2.city FROM phonenumberwithcity AS number1 "
				+ "LEFT JOIN citywithnumber AS number2 ON number1.city = number2.uid where number1.uid="
				+ "CAST(? AS INTEGER)";
		// 数据库名称
		String databaseFilename = SearchPhoneNumberInfoDB.DB_PATH + "/"
				+ "data.db";
		// 查询结果
		String strResult = "";

		try {
			// 打开数据库
			mSqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFilename, null);
			Cursor cursor = mSqLiteDatabase.rawQuery(sql, new String[] { strPhone });

			// When no prefix row exists the result stays empty. When the join finds no city,
			// getString returns null.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				strResult = cursor.getString(0);
			}

			// 关闭游标
			cursor.close();
		} catch (SQLiteException e) {
			// Any SQLite failure is reported as an empty string, and the finally block still
			// closes the database.
			strResult = "";
		} finally {
			// 关闭数据库
			mSqLiteDatabase.close();
		}
		return strResult;
	}

	/**
	 * 根据手机号查询网络供应商
	 * @param pPhoneNumber
	 * @return 手机号供应商名称
	 */
	public static String getMoblieByPhoneNumber(String pPhoneNumber) {
		if (pPhoneNumber.length() < 3) {
			return "";
		}
		// For "13900001234" the key is "139".
		String strPhone = pPhoneNumber.substring(0, 3);
		// sql语句
		String sql = "SELECT number2.mobile FROM numbermobile AS number1 "
				+ "LEFT JOIN mobilenumber AS number2 ON number1.mobile = number2.uid where number1.uid="
				+ "CAST(? AS INTEGER)";
		// 网络供应商名称
		String strMoblie = "";
		try {
			// 打开数据库
			mSqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
					(SearchPhoneNumberInfoDB.DB_PATH + "/" + "data.db"),
					null);
			// 执行sql语句
			Cursor cursor = mSqLiteDatabase.rawQuery(sql, new String[] { strPhone });

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				strMoblie = cursor.getString(0);
			}

			// 关闭游标
			cursor.close();
			// 关闭数据库
			mSqLiteDatabase.close();
		} catch (SQLiteException e) {
			// The database is closed on both the success and failure paths, because this method
			// has no finally block.
			mSqLiteDatabase.close();
			strMoblie = "";
		}

		return strMoblie;
	}

	/**
	 * 查询号码的归属地和供应商
	 * 
	 * @param pPhoneNumber
	 * @return 归属地 + 手机号供应商
	 */
	public static String getMoblieAndCityByPhoneNumber(String pPhoneNumber) {
		// 查询归属地
		String strCity = getCityByPhoneNumber(pPhoneNumber);
		// 查询手机供应商
		String strMoblie = getMoblieByPhoneNumber(pPhoneNumber);
		// A lookup can return null when its LEFT JOIN finds no match, so both parts are turned
		// into empty strings before they are joined.
		if (strCity == null) {
			strCity = "";
		}
		if (strMoblie == null) {
			strMoblie = "";
		}
		// 拼接
		return strCity + strMoblie;
	}
}
