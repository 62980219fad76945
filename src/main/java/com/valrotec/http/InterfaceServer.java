/*
 * Lazily created singleton that sends xUtils HTTP requests. The short overload sends a POST with a
 * new HttpUtils and the caller's callback wrapped in RequestCallBackProxy. The full overload lets
 * the caller choose the method, the HttpUtils and whether to wrap the callback.
 */
package com.valrotec.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class InterfaceServer {
	
	private InterfaceServer () {
	}
	
	/**
	 * The holder class is initialised only on the first getInstance call, and class initialisation
	 * runs once even when threads race.
	 */
	private static final class Holder {
		static final InterfaceServer mInstance = new InterfaceServer();
	}
	
	public static InterfaceServer getInstance () {
		return Holder.mInstance;
	}
	
	/**
	 * Shortcut that always uses POST, a freshly built HttpUtils and the proxy wrapper.
	 */
	public HttpHandler<String> requestInterface (RequestParams requestParams ,
			RequestCallBack<String> responseListener, String url) {
		return requestInterface(HttpMethod.POST, requestParams,
				null, true, responseListener, url);
	}
	
	/**
	 * 发起一次http请求
	 * 
	 * @param httpMethod
	 *            请求方法
	 * @param requestParams
	 *            请求参数。若果为空，放弃请求，直接返回null
	 * @param httpUtils
	 *            请求对象。如果为空，则根据默认属性构造
	 * @param isNeedProxy
	 *            是否需要代理
	 * @param responseListener
	 *            请求返回之后的回调接口
	 * @param url
	 *            请求地址
	 * @return HttpHandler<String>
	 */
	public HttpHandler<String> requestInterface (HttpMethod httpMethod, RequestParams requestParams, HttpUtils httpUtils,
			boolean isNeedProxy, RequestCallBack<String> responseListener, String url) {
		// Stays null when requestParams is null. No request is sent then, and the callback is
		// never called.
		HttpHandler handler = null;
		if (requestParams != null) {
			RequestCallBack<String> listener = responseListener;
			// Without a proxy, the caller's callback receives the xUtils events directly.
			if (isNeedProxy)
				listener = getDefaultProxy(responseListener);
			
			if (httpUtils != null) {
				handler = httpUtils.send(httpMethod, url, requestParams, listener);
			} else {
				// A missing HttpUtils is replaced by a new one with a 30000 ms timeout, built for
				// this request only.
				httpUtils = new HttpUtils(30000);
				handler = httpUtils.send(httpMethod, url, requestParams, listener);
			}
		}
		
		return handler;
	}
	
	/**
	 * 创建默认的异步请求返回的代理监听器
	 * 
	 * @return RequestCallBack<String>
	 */
	private RequestCallBack<String> getDefaultProxy (RequestCallBack<String> handler) {
		return new RequestCallBackProxy(handler);
	}
	
	private void printRequestUrl (RequestParams params) {
	}
	
}
