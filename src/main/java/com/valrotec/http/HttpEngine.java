package com.valrotec.http;

import com.valrotec.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 基于 HttpURLConnection 的简单请求：POST 原样发送请求体（XML），GET 读取内容
 */
public class HttpEngine {
	private static final int TIME_OUT = 30 * 1000;

	private String mMethod;
	private String mUrl;
	private String mBody;

	public HttpEngine(String method, String url, String body) {
		mMethod = method;
		mUrl = url;
		mBody = body;
	}

	/**
	 * 发送 POST 请求
	 * @return 服务器返回的内容，失败时返回 ""
	 */
	public String requestPost() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			byte[] data = (mBody == null ? "" : mBody).getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.flush();
			os.close();
			return readResponse(conn);
		} catch (Exception e) {
			LogUtil.e("HttpEngine " + mMethod + " " + mUrl + " :" + e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 发送 GET 请求
	 * @return 服务器返回的内容，失败时返回 ""
	 */
	public String requestGet() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setUseCaches(false);
			return readResponse(conn);
		} catch (Exception e) {
			LogUtil.e("HttpEngine " + mMethod + " " + mUrl + " :" + e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private String readResponse(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			LogUtil.w("HttpEngine " + mUrl + " status :" + code);
			return "";
		}
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
		byte[] buf = new byte[1024];
		int len;
		while ((len = is.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		is.close();
		return new String(bos.toByteArray(), "UTF-8");
	}
}
