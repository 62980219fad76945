/*
 * Makes blocking HTTP calls: form-encoded POSTs that return the body as a string or null, an image
 * download decoded to a Bitmap, and an append-only text log. postRequest chooses a proxy or relay
 * URL from Common's settings and times the call. In its finally block it appends one line about
 * the call to test.txt via log and WriterFile. postRequest and postRequestTest each build and shut
 * down their own DefaultHttpClient, while postWithHttpClientbyQcloud runs on a client the caller
 * supplies and keeps.
 */
package com.valrotec.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valrotec.Common;
import com.valrotec.VIVOApplication;
import com.valrotec.utils.DateUtil;
import com.valrotec.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpOperation {
	private static final String JSON_KEY_NAME = "com.valrotec";
	
	/**
	 * Base of postWithHttpClientbyQcloud's URL, to which a slash and the file name are added;
	 * x.php gives mHttpUrl/x.php.
	 */
	private static String mHttpUrl = Common.server("http://appserver.example:8002/appapi");
	
	@SuppressWarnings("deprecation")
	public String postRequest(String pUrl, Map<String, String> params,
			Context context, String pAct, String apn) {
		org.apache.http.client.HttpClient mHttpClient = new DefaultHttpClient();
		// Routing changes only when iUseIpOrHost is 0. With the VPN flag on, the proxy is set even
		// if g_ProxyIp is empty. Otherwise a non-empty g_ProxyIp becomes the proxy, and with
		// neither the request goes to iUseUrl plus /proxy.php, replacing the caller's pUrl.
		if (Common.iUseIpOrHost.equals("0") == true) {
			if (Common.g_IsOpenVPN == true) {
				HttpHost proxy = new HttpHost(Common.g_ProxyIp,
						Common.g_ProxyPort);
				mHttpClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
			} else {
				if (Common.g_ProxyIp != null && Common.g_ProxyIp.length() > 0) {
					HttpHost proxy = new HttpHost(Common.g_ProxyIp,
							Common.g_ProxyPort);
					mHttpClient.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, proxy);
				} else {
					pUrl = Common.iUseUrl + "/proxy.php";
				}
			}
		}
		long TimeEnd = 0;
		// Built after routing, so it records the URL actually used; status, error body or
		// exception text are appended below.
		String content = DateUtil.getDate() + "|IsVpn:" + Common.g_IsOpenVPN + "(" + apn + "," + Common.g_Singnal + ")"
				+ pAct + "|" + Common.iMyPhoneNumber 
				+ "|pUrl=" + pUrl
				+ "|Common.iUseIpOrHost=" + Common.iUseIpOrHost
				+ "|Common.g_ProxyIp=" + Common.g_ProxyIp 
				+ "|Common.iUseUrl=" + Common.iUseUrl
				+ "|apiurl=" + Common.iServiceUrlNormalPRO;
		// Connect and read timeouts are both 30000 ms, so a connect or a single read stalls for at
		// most 30 s.
		mHttpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
		mHttpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				30000);
		String _Result = "";
		long TimeStart;
		TimeStart = System.currentTimeMillis();
		HttpPost post = new HttpPost(pUrl);
		List<NameValuePair> _NameValuePairs = new ArrayList<NameValuePair>();
		for (String key : params.keySet()) {
			_NameValuePairs.add(new BasicNameValuePair(key, params.get(key)));
		}
		try {
			post.setEntity(new UrlEncodedFormEntity(_NameValuePairs, HTTP.UTF_8));
			HttpResponse _HttpResponse = mHttpClient.execute(post);
			int statusCode = _HttpResponse.getStatusLine().getStatusCode();
			// Only status 200 yields a body. Any other status puts the code and body in the log
			// and falls through to return null.
			if (statusCode == HttpStatus.SC_OK) {
				_Result = EntityUtils.toString(_HttpResponse.getEntity());
				TimeEnd = System.currentTimeMillis();
				// The finally block still runs on this return, so successful calls are logged and
				// the client is shut down after the body is read.
				return _Result;
			} else {
				content = content + "|statusCode=" + statusCode;
				if(_HttpResponse.getEntity() != null)
				content = content
						+ "|Entity="
						+ EntityUtils.toString(_HttpResponse.getEntity());
				TimeEnd = System.currentTimeMillis();

			}
		} catch (ConnectTimeoutException e) {
			// Caught ahead of the general Exception handler, so a connect timeout is logged as
			// Timeout instead of by its message.
			content = content + "|Timeout";
			TimeEnd = System.currentTimeMillis();
			e.printStackTrace();
		} catch (Exception e) {
			content = content + "|" +e.toString();
			TimeEnd = System.currentTimeMillis();
			e.printStackTrace();
		} finally {
			// Elapsed milliseconds, logged as the last field; a start of 1000 and an end of 1450
			// give 450.
			long interval = TimeEnd - TimeStart;
			log(content + "|" + String.valueOf(interval));
			post.abort();
			// A shut-down client can't be reused, which is why each call creates its own.
			mHttpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	void log(String msg) {
		File path = VIVOApplication.getInstance().getFilesDir();
		WriterFile(path +"/test.txt", msg+"\r\n");
	}
	// Appends content to the end of the file
	public static void WriterFile(String fileName, String content){
		RandomAccessFile randomFile;
		try {
			LogUtil.i("WriteStream..."); 
			// Mode rw creates the file if missing, and seeking to its length makes every write
			// append. writeBytes writes only the low eight bits of each char.
			randomFile = new RandomAccessFile(fileName, "rw");
			long fileLength = randomFile.length();
	        randomFile.seek(fileLength);
	        randomFile.writeBytes(content);
	        randomFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	
	public static String postWithHttpClientbyQcloud(org.apache.http.client.HttpClient httpClient, String fileName, Map<String, String> params){
		String httpUrl = mHttpUrl +"/"+ fileName;
		List<NameValuePair> _NameValuePairs = new ArrayList<NameValuePair>();
	    
	    for(String key : params.keySet()){
	    	_NameValuePairs.add(new BasicNameValuePair(key, params.get(key)));
	    }
	    
	    try {
	    	HttpPost request = new HttpPost(httpUrl);
	    	
	    	request.setEntity(new UrlEncodedFormEntity(_NameValuePairs, HTTP.UTF_8));
	    	
			// Set on the caller's client, so it lasts past this call. The status code isn't
			// checked, so any body, an error page included, is returned.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);

			HttpResponse response = httpClient.execute(request);
			
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
			byte[] buf = new byte[1024];
			int len;
			while((len = is.read(buf)) != -1){
				bos.write(buf, 0, len);
			}
			// new String uses the platform default charset, UTF-8 on Android.
			return new String(bos.toByteArray());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    
		return null;
	}
	
	/**
	 * Stripped-down postRequest with no routing or logging and 10000 ms timeouts. It returns null
	 * on any non-200 status, timeout or IO error.
	 */
	@SuppressWarnings("deprecation")
	public String postRequestTest(String pUrl, Map<String, String> params,
			Context context) {
		org.apache.http.client.HttpClient mHttpClient = new DefaultHttpClient();

		mHttpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		mHttpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				10000);

		HttpPost post = new HttpPost(pUrl);
		List<NameValuePair> _NameValuePairs = new ArrayList<NameValuePair>();
		for (String key : params.keySet()) {
			_NameValuePairs.add(new BasicNameValuePair(key, params.get(key)));
		}
		try {
			post.setEntity(new UrlEncodedFormEntity(_NameValuePairs, HTTP.UTF_8));
			HttpResponse _HttpResponse = mHttpClient.execute(post);
			if (_HttpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String _Result = EntityUtils.toString(_HttpResponse.getEntity());
				LogUtil.i("_Result = 200");
				return _Result;
			}
		} catch (ConnectTimeoutException e) {
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			post.abort();
			mHttpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	
	public static Bitmap getHttpBitmap(String pUrl){
		URL _Uurl=null;
		Bitmap _Bitmap=null;
		 try {
			 _Uurl = new URL(pUrl);
		   } catch (MalformedURLException e) {
			   e.printStackTrace();
		 }
		 try {
			 HttpURLConnection _Conn = (HttpURLConnection) _Uurl.openConnection();
			 // Only a 60000 ms connect timeout is set. BitmapFactory gives null for data it can't
			 // decode, and an IO error also leaves null.
			 _Conn.setConnectTimeout(60000);
			 _Conn.setDoInput(true);
			 _Conn.connect();
			 InputStream is = _Conn.getInputStream();
			 _Bitmap = BitmapFactory.decodeStream(is);
			 is.close();
		 } catch (IOException e) {
			 e.printStackTrace();
		 }
		return _Bitmap;
	}

	public static String postRequestJSONFormat(String pUrl, String requestJSONStr) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(JSON_KEY_NAME, requestJSONStr);
		return null;
	}
	
}
