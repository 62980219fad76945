/*
 * Sends a ready-made string body as a POST, or sends a GET, through HttpEngine on a background
 * thread. The reply goes to a RequestTaskInterface together with the caller's type code.
 */
package com.valrotec.http;

import android.content.Context;
import android.os.AsyncTask;

import com.valrotec.utils.LogUtil;

/**
 * @action 异步任务，根据请求类型发送GET 或者POST请求
 * 
 */
public class RequestTask extends AsyncTask<String, Integer, String> {
	private Context mContext;
	private String mUrl;
	private RequestTaskInterface mTaskObserver;
	private String requestType;
	private String postContent;
	private int requType;

	public RequestTask(RequestTaskInterface pRequestTaskInterface, String pUrl,
			String pSendParam, String pRequestType, Context pContext, int pType) {
		mContext = pContext;
		mUrl = pUrl;
		mTaskObserver = pRequestTaskInterface;
		requestType = pRequestType;
		// The string is passed as it stands to HttpEngine for both POST and GET.
		postContent = pSendParam;
		requType = pType;
	}

	@Override
	protected String doInBackground(String... params) {
		// Any request type other than exactly "POST" or "GET" returns this empty string.
		String _return  = "";
		if (requestType.equals("POST")) {
			LogUtil.w(" Param :" + postContent + "  URL :"+mUrl);
			HttpEngine _HttpEngine = new HttpEngine(requestType, mUrl, postContent);
			_return = _HttpEngine.requestPost();
			LogUtil.w(" return :" + _return);
		} else if (requestType.equals("GET")) {
			HttpEngine _HttpEngine = new HttpEngine(requestType, mUrl, postContent);
			_return = _HttpEngine.requestGet();
		}
		return _return;
	}

	@Override
	protected void onPostExecute(String result) {		
		// Runs on the UI thread, so the observer can update views directly.
		mTaskObserver.postExecute(result, requType);
	}
}
