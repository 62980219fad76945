package com.valrotec.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络接入点类型
 */
public class NetWorkUtil {

	/**
	 * @return "wifi"，移动网络的接入点名称（如 cmnet、cmwap、3gnet），或 "mobile"；无网络时返回 "nonet"
	 */
	public static String getAPNType(Context context) {
		if (context == null) {
			return "nonet";
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return "nonet";
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null) {
			return "nonet";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			String extra = info.getExtraInfo();
			if (extra != null && extra.length() > 0) {
				return extra.toLowerCase();
			}
			return "mobile";
		}
		String typeName = info.getTypeName();
		return typeName == null ? "other" : typeName.toLowerCase();
	}
}
