package com.valrotec.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

import java.security.NoSuchAlgorithmException;

/**
 * 代理商接口用的签名与网络设置跳转
 */
public class Utils {

	/** 代理商接口的签名：MD5，32 位小写；失败时返回 "" */
	public static String getMD5ForMiMiCall(String str) {
		try {
			return MD5.getMD5(str);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 打开系统的网络设置 */
	public static void goNetworkSetting(Activity activity) {
		if (activity == null) {
			return;
		}
		try {
			activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
		}
	}
}
