/*
 * Posts a URL-encoded UTF-8 form to the base URL plus "/" plus a file name, using an Apache
 * HttpClient the caller supplies. Before sending, it appends common client fields from Common and
 * the current APN type to the caller's list. The whole reply body is read into memory and returned
 * as a string. A protocol or I/O error gives null.
 */
package com.valrotec.http;

import com.valrotec.Common;
import com.valrotec.VIVOApplication;
import com.valrotec.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

public class QcloudHttpOperation {
	public QcloudHttpOperation() {
	}

	public String postWithHttpClient(String mHttpUrl,
			org.apache.http.client.HttpClient httpClient,String fileName,List<NameValuePair> pNameValuePairs) {
		HttpEntity entity = null;
		String httpUrl = "";
		InputStream is = null;
		byte[] buf;
		HttpResponse pHttpResponse;
		String messageStr = "";
		int len = -1;
		ByteArrayOutputStream bos;

		httpUrl = mHttpUrl + "/" + fileName;
		// These adds change the caller's list, so passing the same list again would send each of
		// these fields twice.
		pNameValuePairs.add(new BasicNameValuePair("softid", Common.iAgentId));
		pNameValuePairs.add(new BasicNameValuePair("platform", Common.iPlatform));
		pNameValuePairs.add(new BasicNameValuePair("multiAgent", Common.iMultiAgent));
		pNameValuePairs.add(new BasicNameValuePair("apiurl", Common.iServiceUrlNormalPRO));
		pNameValuePairs.add(new BasicNameValuePair("apn", NetWorkUtil
				.getAPNType(VIVOApplication.getInstance().mContext)));
		pNameValuePairs.add(new BasicNameValuePair("versionCode", Common.iVersionCode + ""));
		LogUtil.i("RequestParam :" + pNameValuePairs);

		try {
			HttpPost request = new HttpPost(httpUrl);
			request.setEntity(new UrlEncodedFormEntity(pNameValuePairs, HTTP.UTF_8));
			// The 10000 ms connect timeout is set on the client's own params, so it also applies
			// to that client's later requests.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			pHttpResponse = httpClient.execute(request);
			entity = pHttpResponse.getEntity();
			is = entity.getContent();
			bos = new ByteArrayOutputStream(1024);
			buf = new byte[1024];

			// Copies the body 1024 bytes at a time until read returns -1, so a body of any size
			// ends up whole in bos.
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			// Decodes with the platform's default charset, not the charset given by the response.
			messageStr = new String(bos.toByteArray());

			return messageStr;

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
}
