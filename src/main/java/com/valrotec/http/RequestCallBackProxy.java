package com.valrotec.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.valrotec.utils.LogUtil;

/**
 * xUtils 请求回调的默认代理：记录日志后转交给调用者的回调
 */
public class RequestCallBackProxy extends RequestCallBack<String> {
	private RequestCallBack<String> mTarget;

	public RequestCallBackProxy(RequestCallBack<String> target) {
		mTarget = target;
	}

	@Override
	public void onStart() {
		if (mTarget != null) {
			mTarget.onStart();
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		LogUtil.i("RequestCallBackProxy onSuccess :" + (responseInfo == null ? null : responseInfo.result));
		if (mTarget != null) {
			mTarget.onSuccess(responseInfo);
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		LogUtil.w("RequestCallBackProxy onFailure :" + msg);
		if (mTarget != null) {
			mTarget.onFailure(error, msg);
		}
	}
}
