package com.valrotec;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.valrotec.mode.UserInfoMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 全局状态、服务地址与常用工具方法
 */
public class Common {

	/** 服务地址设置：系统属性 quaretra.server（如 http://127.0.0.1:8080） */
	private static final String SERVER_PROPERTY = "quaretra.server";
	private static final Pattern SCHEME_HOST = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.\\-]*://[^/?#]*");

	private static final String USER_INFO = "user_info";
	private static final String AGENT_INFO = "agent_info";

	// ---------------------------------------------------------------- 服务地址
	public static String iServiceUrlNormal = server("http://appserver.example:8002/appapi");
	public static String iServiceUrlNormalPRO = server("http://api.example:8002/appapi");
	public static String iServiceUrlAdert = server("http://ads.example:8008/vipsystem");
	public static String iTransitAddress = server("http://transit1.example:8002/appapi") + "|"
			+ server("http://transit2.example:8002/appapi");
	public static String[] TransitUrl = iTransitAddress.split("\\|");
	public static String iUseUrl = iServiceUrlNormal;
	public static String iUseIpOrHost = "0";
	public static String iNetworkSubmitUrl = server("http://appserver.example:8002/appapi/nettest.php");
	public static int iNetworkSubmitMode = 0;
	public static String iOfficeWebUrl = server("http://www.office.example/");
	public static String BASEURL = server("http://api.example/");
	public static String iHttpConnectOutTime = "http_connect_outtime";

	// 中转代理
	public static String g_ProxyIp = "";
	public static int g_ProxyPort = serverPort(8787);
	public static boolean g_IsOpenVPN = false;
	public static double g_Singnal = 0;
	public static boolean mLinkSeletor = false;
	public static boolean mMutex = true;

	// ---------------------------------------------------------------- 软件信息
	public static String iAgentId = "6770";
	public static String iKey = "";
	public static String iUID = "";
	public static String iPlatform = "android";
	public static String iVersion = "1.0";
	public static int iVersionCode = 1;
	public static String iAPKName = "quaretra.apk";
	public static String iMultiAgent = "0";
	public static String iSecondAgent = "0";

	// ---------------------------------------------------------------- 设备信息
	public static String iModel = "";
	public static String iIMSI = "";
	public static String iMac = "";
	public static int iSIM_TYPE = 1;
	public static int iWidthPixels = 480;
	public static int iheightPixels = 800;
	public static String iForeignIp = "";

	// ---------------------------------------------------------------- 用户信息
	public static String iMyPhoneNumber = "";
	public static String iAccount = "";
	public static String iPassword = "";
	public static String iCertification = "";
	public static String iVerification = "0";
	public static String iBalance = "";
	public static String iValid = "";
	public static long iNowDate = 0;
	public static String iNickName = "";
	public static String iHeadPath = "";
	public static UserInfoMode mMode = null;
	public static String iZone = "";
	public static String serviceTel = "";

	// 代理商登录
	public static String iAgent_User_Name = "";
	public static String iAgent_Password = "";

	// ---------------------------------------------------------------- 服务端配置
	public static String iWeiShopName = "";
	public static String iWeiShopUrl = "";
	public static String iBycontent = "";
	public static int iShowMin = 0;
	public static float iRate = 1.0f;
	public static int iBaoyue = 0;
	public static String iQrcode = "";
	public static String iOldqrcode = "";
	public static String iQrcodefilePath = "";
	public static int iSubTitle = 0;
	public static int iRechargSetting = 0;
	public static int iCallbackNumberVer = 0;

	// ---------------------------------------------------------------- 呼叫设置
	public static int iCallTip = 0;
	public static int iDesktopFloat = 1;
	public static int iDialerTipSound = 0;
	public static int iShowOrHidePhone = 0;
	public static int iCallRecFont = 0;

	// ---------------------------------------------------------------- 运行状态
	public static String iCallNumber = "";
	public static String iCallName = "";
	public static boolean iIsCalling = false;
	public static boolean iEndCallUIFlag = false;
	public static boolean iShowAutoAnswer = false;
	public static boolean iIsHasAD = false;
	public static boolean iIsRequestDaHao = false;
	public static boolean deleteCalllogFlag = false;
	public static boolean deleteContactFlag = false;
	public static HashMap<String, String> iDaHaoHashMap = null;

	/**
	 * 把地址的 scheme://host[:port] 换成系统属性 quaretra.server 的值（已设置时），否则原样返回
	 */
	public static String server(String url) {
		String base = System.getProperty(SERVER_PROPERTY);
		if (url == null || base == null || base.trim().length() == 0) {
			return url;
		}
		base = base.trim();
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		Matcher matcher = SCHEME_HOST.matcher(url);
		if (!matcher.find()) {
			return url;
		}
		return base + url.substring(matcher.end());
	}

	/** 设置了 quaretra.server 时取其端口，否则返回默认端口 */
	private static int serverPort(int defaultPort) {
		String base = System.getProperty(SERVER_PROPERTY);
		if (base == null || base.trim().length() == 0) {
			return defaultPort;
		}
		try {
			java.net.URI uri = new java.net.URI(base.trim());
			if (uri.getPort() > 0) {
				return uri.getPort();
			}
			return "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
		} catch (Exception e) {
			return defaultPort;
		}
	}

	/** 中转地址列表逐个经过 server() */
	private static String serverList(String urls) {
		if (urls == null || urls.length() == 0) {
			return "";
		}
		String[] items = urls.split("\\|");
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) {
				builder.append("|");
			}
			builder.append(server(items[i]));
		}
		return builder.toString();
	}

	// ---------------------------------------------------------------- 接口地址
	public static String bangdingPath() {
		return iUseUrl + "/login.php";
	}

	public static String authCodePath() {
		return iUseUrl + "/authcode.php";
	}

	public static String callPath() {
		return iUseUrl + "/call.php";
	}

	public static String chongZhiPath() {
		return iUseUrl + "/pay.php";
	}

	public static String feedbakpath() {
		return iUseUrl + "/feedback.php";
	}

	public static String getCallAdertPath() {
		return iServiceUrlAdert + "/ad.php";
	}

	public static String getMsgPathNew() {
		return iUseUrl + "/getmsg.php";
	}

	public static String getOnlinePeople() {
		return iUseUrl + "/getinfo.php";
	}

	public static String getUserInfoPath() {
		return iUseUrl + "/getuserinfo.php";
	}

	public static String setUserInfoPath() {
		return iUseUrl + "/setuserinfo.php";
	}

	public static String getpwdPath() {
		return iUseUrl + "/getpass.php";
	}

	public static String modifyPath() {
		return iUseUrl + "/modipass.php";
	}

	public static String queryBalancePath() {
		return iUseUrl + "/balance.php";
	}

	public static String recom() {
		return iUseUrl + "/recom.php";
	}

	public static String updatePath() {
		return iUseUrl + "/update.php";
	}

	// ---------------------------------------------------------------- 本地保存
	/**
	 * 从 SharedPreferences 读取用户信息与设置
	 */
	public static void getUserInfo(Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		iMyPhoneNumber = sp.getString("phone_number", "");
		iAccount = sp.getString("account", "");
		iPassword = sp.getString("password", "");
		iCertification = sp.getString("certification", "");
		iVerification = sp.getString("verification", "0");
		iBalance = sp.getString("balance", "");
		iValid = sp.getString("valid", "");
		iNickName = sp.getString("nickname", "");
		iHeadPath = sp.getString("head_path", "");
		iAgentId = sp.getString("agent_id", iAgentId);
		iZone = sp.getString("zone", "");
		serviceTel = sp.getString("service_tel", serviceTel);
		iForeignIp = sp.getString("foreign_ip", "");

		iUseUrl = server(sp.getString("use_url", iUseUrl));
		iUseIpOrHost = sp.getString("use_ip_or_host", iUseIpOrHost);
		iTransitAddress = serverList(sp.getString("transit_address", iTransitAddress));
		if (iTransitAddress.length() > 0) {
			TransitUrl = iTransitAddress.split("\\|");
		}
		iOfficeWebUrl = sp.getString("office_web_url", iOfficeWebUrl);
		iWeiShopName = sp.getString("weishop_name", iWeiShopName);
		iWeiShopUrl = sp.getString("weishop_url", iWeiShopUrl);
		iMultiAgent = sp.getString("multi_agent", iMultiAgent);
		iSecondAgent = sp.getString("second_agent", iSecondAgent);
		iBycontent = sp.getString("bycontent", iBycontent);
		iQrcode = sp.getString("qrcode", iQrcode);
		iOldqrcode = sp.getString("old_qrcode", iOldqrcode);

		iShowMin = sp.getInt("show_min", iShowMin);
		iRate = sp.getFloat("rate", iRate);
		iBaoyue = sp.getInt("baoyue", iBaoyue);
		iSubTitle = sp.getInt("subtitle", iSubTitle);
		iRechargSetting = sp.getInt("recharge_setting", iRechargSetting);
		iCallbackNumberVer = sp.getInt("callback_number_ver", iCallbackNumberVer);

		iCallTip = sp.getInt("call_tip", iCallTip);
		iDesktopFloat = sp.getInt("desktop_float", iDesktopFloat);
		iDialerTipSound = sp.getInt("dialer_tip_sound", iDialerTipSound);
		iShowOrHidePhone = sp.getInt("show_or_hide_phone", iShowOrHidePhone);
		iCallRecFont = sp.getInt("call_rec_font", iCallRecFont);
	}

	/**
	 * 把用户信息与设置写入 SharedPreferences
	 */
	public static void saveUserInfo(Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
		editor.putString("phone_number", iMyPhoneNumber);
		editor.putString("account", iAccount);
		editor.putString("password", iPassword);
		editor.putString("certification", iCertification);
		editor.putString("verification", iVerification);
		editor.putString("balance", iBalance);
		editor.putString("valid", iValid);
		editor.putString("nickname", iNickName);
		editor.putString("head_path", iHeadPath);
		editor.putString("agent_id", iAgentId);
		editor.putString("zone", iZone);
		editor.putString("service_tel", serviceTel);
		editor.putString("foreign_ip", iForeignIp);

		editor.putString("use_url", iUseUrl);
		editor.putString("use_ip_or_host", iUseIpOrHost);
		editor.putString("transit_address", iTransitAddress);
		editor.putString("office_web_url", iOfficeWebUrl);
		editor.putString("weishop_name", iWeiShopName);
		editor.putString("weishop_url", iWeiShopUrl);
		editor.putString("multi_agent", iMultiAgent);
		editor.putString("second_agent", iSecondAgent);
		editor.putString("bycontent", iBycontent);
		editor.putString("qrcode", iQrcode);
		editor.putString("old_qrcode", iOldqrcode);

		editor.putInt("show_min", iShowMin);
		editor.putFloat("rate", iRate);
		editor.putInt("baoyue", iBaoyue);
		editor.putInt("subtitle", iSubTitle);
		editor.putInt("recharge_setting", iRechargSetting);
		editor.putInt("callback_number_ver", iCallbackNumberVer);

		editor.putInt("call_tip", iCallTip);
		editor.putInt("desktop_float", iDesktopFloat);
		editor.putInt("dialer_tip_sound", iDialerTipSound);
		editor.putInt("show_or_hide_phone", iShowOrHidePhone);
		editor.putInt("call_rec_font", iCallRecFont);
		editor.commit();
	}

	/** 读取代理商登录信息 */
	public static void getAgent_info(Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(AGENT_INFO, Context.MODE_PRIVATE);
		iAgent_User_Name = sp.getString("agent_user_name", "");
		iAgent_Password = sp.getString("agent_password", "");
	}

	/** 保存代理商登录信息 */
	public static void saveAgent_info(Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(AGENT_INFO, Context.MODE_PRIVATE).edit();
		editor.putString("agent_user_name", iAgent_User_Name);
		editor.putString("agent_password", iAgent_Password);
		editor.commit();
	}

	/** 记录系统型号 */
	public static void androidOsInfo() {
		iModel = Build.MODEL == null ? "" : Build.MODEL;
	}

	// ---------------------------------------------------------------- 工具方法
	private static final String[] IP_PREFIXES = { "17951", "17911", "12593", "17909", "10193", "11808", "96688" };

	/**
	 * 整理号码：去掉空格、横线、国家码 +86/0086 与 IP 拨号前缀
	 */
	public static String analysePhoneNumber(String number) {
		if (number == null) {
			return "";
		}
		String result = number.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
		if (result.startsWith("+86")) {
			result = result.substring(3);
		} else if (result.startsWith("0086")) {
			result = result.substring(4);
		} else if (result.startsWith("86") && result.length() == 13 && result.charAt(2) == '1') {
			result = result.substring(2);
		}
		for (String prefix : IP_PREFIXES) {
			if (result.startsWith(prefix) && result.length() - prefix.length() >= 7) {
				result = result.substring(prefix.length());
				break;
			}
		}
		return result;
	}

	/**
	 * 按分隔符（非正则）拆分，保留空字段；结果至少 2 项
	 */
	public static String[] split(String source, String separator) {
		if (source == null) {
			return null;
		}
		List<String> parts = new ArrayList<String>();
		if (separator == null || separator.length() == 0) {
			parts.add(source);
		} else {
			int start = 0;
			int index;
			while ((index = source.indexOf(separator, start)) >= 0) {
				parts.add(source.substring(start, index));
				start = index + separator.length();
			}
			parts.add(source.substring(start));
		}
		while (parts.size() < 2) {
			parts.add("");
		}
		return parts.toArray(new String[parts.size()]);
	}

	/** 是否为数字（可带负号和小数点） */
	public static boolean isNumeric(String str) {
		if (str == null) {
			return false;
		}
		return str.trim().matches("-?\\d+(\\.\\d+)?");
	}

	/** 去掉空白、制表与换行 */
	public static String replaceBlank(String str) {
		if (str == null) {
			return "";
		}
		return Pattern.compile("\\s*|\t|\r|\n").matcher(str).replaceAll("");
	}

	/** 6 位随机码，用于日志标记 */
	public static String randomCode() {
		Random random = new Random();
		return String.valueOf(100000 + random.nextInt(900000));
	}

	/**
	 * 当前活动网络状态：1 无网络，2 正在连接，3 已连接
	 */
	public static int isConnNetWork(Context context) {
		if (context == null) {
			return 1;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return 1;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null) {
			return 1;
		}
		if (info.isConnected()) {
			return 3;
		}
		if (info.isConnectedOrConnecting()) {
			return 2;
		}
		return 1;
	}

	/**
	 * 所有网络中的最好状态：1 无网络，2 正在连接，3 已连接
	 */
	@SuppressWarnings("deprecation")
	public static int isConnectingToInternet(Context context) {
		if (context == null) {
			return 1;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return 1;
		}
		int state = 1;
		NetworkInfo[] infos = manager.getAllNetworkInfo();
		if (infos != null) {
			for (NetworkInfo info : infos) {
				if (info == null) {
					continue;
				}
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					return 3;
				}
				if (info.getState() == NetworkInfo.State.CONNECTING) {
					state = 2;
				}
			}
		}
		if (state == 1) {
			NetworkInfo active = manager.getActiveNetworkInfo();
			if (active != null && active.isConnected()) {
				return 3;
			}
		}
		return state;
	}

	/** 指定服务是否正在运行 */
	@SuppressWarnings("deprecation")
	public static boolean isServiceRunning(Context context, String className) {
		if (context == null || className == null) {
			return false;
		}
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		List<RunningServiceInfo> services = manager.getRunningServices(200);
		if (services == null) {
			return false;
		}
		for (RunningServiceInfo info : services) {
			if (info.service != null && className.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
