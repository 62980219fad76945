/*
 * Builds signed loopj RequestParams for login, card-list and charge calls and posts them through
 * HttpClient. Each call attaches a typed handler that forwards the parsed reply to the caller's
 * listener. Login uses ResponseHandlerForOrig, which parses plain JSON, while the card-list and
 * charge calls use ResponseHandler, which decrypts the reply first. Each signature is an MD5 over
 * the action or fields, a millisecond timestamp and a key string.
 */
package com.valrotec.http;

import com.valrotec.utils.Utils;
import com.loopj.android.http.RequestParams;

public class HttpRequestImpl {
	public static void login(String softId, String version, String num,
			String pwd, OnDataArrivedListener<CommonResult> listener) {
		ResponseHandlerForOrig<CommonResult> handler = new ResponseHandlerForOrig<CommonResult>(
				CommonResult.class);
		handler.setOnDataArrivedListener(listener);
		RequestParams params = new RequestParams();
		params.put(HttpClient.TAG_ACTION, "login");
		params.put(HttpClient.TAG_SOFTID, softId);
		params.put(HttpClient.TAG_VERSION, version);
		// The timestamp string is built once and used in both the time field and the sign, so both
		// carry the same value.
		String time = System.currentTimeMillis() + "";
		params.put(HttpClient.TAG_TIME, time);
		params.put(
				HttpClient.TAG_SIGN,
				Utils.getMD5ForMiMiCall("login" + HttpClient.TOKEN + time
						+ softId + version));
		params.put("name", num);
		// Only the MD5 of the password is sent, never the password as typed.
		params.put("passwd", Utils.getMD5ForMiMiCall(pwd));
		HttpClient.postForSetPersonInfo(params, handler);
	}

	public static void getCardList(String softId, String agentname,
			OnDataArrivedListener<CardListMode> listener) {
		ResponseHandler<CardListMode> handler = new ResponseHandler<CardListMode>(
				CardListMode.class);
		handler.setOnDataArrivedListener(listener);
		RequestParams params = new RequestParams();
		params.put("name", agentname);
		params.put("softid", softId);
		String time = System.currentTimeMillis() + "";
		params.put(HttpClient.TAG_TIME, time);
		// The hash input is softId, agentname, time and key joined in this order. Any change to
		// the order or to a value gives a different token.
		params.put(
				"token",
				Utils.getMD5ForMiMiCall(softId + agentname + time
						+ "YOUR_SECRET_KEY"));
		HttpClient.postForUrl(HttpClient.BASE_URL2, params, handler);
	}

	public static void charege(String softId, String agentname, String money,
			String mobile, OnDataArrivedListener<ChargeMode> listener) {
		ResponseHandler<ChargeMode> handler = new ResponseHandler<ChargeMode>(
				ChargeMode.class);
		handler.setOnDataArrivedListener(listener);
		RequestParams params = new RequestParams();
		params.put("name", agentname);
		params.put("money", money);
		params.put("mobile", mobile);
		params.put("softid", softId);
		String time = System.currentTimeMillis() + "";
		params.put(HttpClient.TAG_TIME, time);
		// The hash input is softId, agentname, money, mobile, time and key joined in this order.
		params.put(
				"token",
				Utils.getMD5ForMiMiCall(softId + agentname + money + mobile
						+ time + "YOUR_SECRET_KEY"));
		// The pay URL goes through Common.server before the post.
		HttpClient.postForUrl(com.valrotec.Common.server("http://pay.example:8008/api/user2.0/payfacevalue.php"), params, handler);
	}
}
