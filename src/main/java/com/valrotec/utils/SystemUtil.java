package com.valrotec.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 设备信息：品牌、型号、IMEI、WiFi MAC、蓝牙 MAC
 */
public class SystemUtil {
	private static final String DEFAULT_MAC = "02:00:00:00:00:00";

	public static String getDeviceBrand() {
		return Build.BRAND == null ? "" : Build.BRAND;
	}

	public static String getSystemModel() {
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	/** @return IMEI，无权限或读取失败时返回 "" */
	@SuppressWarnings("deprecation")
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				String imei = tm.getDeviceId();
				if (imei != null) {
					return imei;
				}
			}
		} catch (Exception e) {
			LogUtil.w("getIMEI :" + e);
		}
		return "";
	}

	/** @return WiFi 网卡 MAC 地址，读取不到时返回 "" */
	public static String getAdresseMAC(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wm != null) {
				WifiInfo info = wm.getConnectionInfo();
				if (info != null && info.getMacAddress() != null && !DEFAULT_MAC.equals(info.getMacAddress())) {
					return info.getMacAddress();
				}
			}
		} catch (Exception e) {
			LogUtil.w("getAdresseMAC :" + e);
		}
		// Android 6.0 起 WifiInfo 只返回固定值，改从网卡读取
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : interfaces) {
				if (!"wlan0".equalsIgnoreCase(nif.getName())) {
					continue;
				}
				byte[] mac = nif.getHardwareAddress();
				if (mac == null) {
					return "";
				}
				StringBuilder builder = new StringBuilder();
				for (byte b : mac) {
					if (builder.length() > 0) {
						builder.append(':');
					}
					builder.append(String.format("%02x", b & 0xff));
				}
				return builder.toString();
			}
		} catch (Exception e) {
			LogUtil.w("getAdresseMAC :" + e);
		}
		return "";
	}

	/** @return 蓝牙 MAC 地址（通过反射读取），读取不到时返回 "" */
	public static String getBtAddressViaReflection() {
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter == null) {
				return "";
			}
			Field field = BluetoothAdapter.class.getDeclaredField("mService");
			field.setAccessible(true);
			Object service = field.get(adapter);
			if (service != null) {
				Method method = service.getClass().getMethod("getAddress");
				Object address = method.invoke(service);
				if (address != null) {
					return address.toString();
				}
			}
			String address = adapter.getAddress();
			if (address != null && !DEFAULT_MAC.equals(address)) {
				return address;
			}
		} catch (Throwable e) {
			LogUtil.w("getBtAddressViaReflection :" + e);
		}
		return "";
	}
}
