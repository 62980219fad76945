package com.valrotec.db;

/**
 * 号码归属地数据库（data.db）所在的目录
 */
public class SearchPhoneNumberInfoDB {
	public static String DB_PATH = "/data/data/com.quaretra/databases";
}
