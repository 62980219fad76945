/*
 * Sends one POST through the cloud SDK's HTTP client to a fixed app API base joined with a file
 * name. The reply, or null if the request failed, goes to the observer with the caller's type
 * code.
 */
package com.valrotec.http;

import android.content.Context;
import android.os.AsyncTask;

import com.tencent.cloudsdk.http.TAndroidHttpClient;
import com.tencent.cloudsdk.tsocket.GlobalContext;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * @action 异步任务，通过腾讯云客户端发送POST请求
 * 
 */
public class QcloudRequstTask extends AsyncTask<String, Integer, String> {
	private RequestTaskInterface mTaskObserver;
	private String mHttpUrl = com.valrotec.Common.server("http://appapi.example:8002/appapi");
	private String mFileName;
	private List<NameValuePair>   mNameValuePairs;
	private int    requTypeInt;
	
	public QcloudRequstTask(RequestTaskInterface pRequestTaskInterface,Context pContext, String pFileName,
			List<NameValuePair> pNameValuePairs, int pType) {
		// The SDK's global context is set here, before doInBackground creates its client.
		GlobalContext.setContext(pContext);
		mFileName = pFileName;
		mNameValuePairs = pNameValuePairs;
		requTypeInt = pType;
		mTaskObserver = pRequestTaskInterface;
	}

	@Override
	protected String doInBackground(String... params) {		
		// Each task builds its own client and closes it after the single request.
		TAndroidHttpClient tAndroidClient = TAndroidHttpClient.newInstance("");
		org.apache.http.client.HttpClient androidClient = tAndroidClient.getHttpClient();
		QcloudHttpOperation qcloudHttpOperation = new QcloudHttpOperation();
		// The caller's name/value list gains the common fields while it is being posted.
		String _Retrue = qcloudHttpOperation.postWithHttpClient(mHttpUrl, androidClient,mFileName,mNameValuePairs);
		
		tAndroidClient.close();
		return _Retrue;
	}

	@Override
	protected void onPostExecute(String result) {		
		// Runs on the UI thread and passes null through unchanged when the post failed.
		mTaskObserver.postExecute(result, requTypeInt);
	}
}
