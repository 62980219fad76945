/*
 * loopj response handler for plain JSON replies. The body is parsed straight by Gson into the
 * requested class. A null parse result and an HTTP failure both go to the listener's onFailure.
 */
package com.valrotec.http;

import android.util.Log;

import com.valrotec.utils.GsonUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class ResponseHandlerForOrig<T> extends AsyncHttpResponseHandler {

	private OnDataArrivedListener<T> mDataArrivedListener;

	private Class<T> mEntityClass = null;

	public ResponseHandlerForOrig(Class<T> clz) {
		mEntityClass = clz;
	}

	public void setOnDataArrivedListener(OnDataArrivedListener<T> listener) {
		mDataArrivedListener = listener;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] response,
			Throwable error) {
		Log.e("test", "statusCode = " + statusCode);
		// No null check on the listener, so it must be set before any failure arrives.
		if (response != null) {
			mDataArrivedListener.onFailure(error, new String(response));
		} else {
			mDataArrivedListener.onFailure(error, "");
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		// Without a listener, a successful reply is ignored.
		if (mDataArrivedListener != null) {
			System.out.println(new String(response));
			Log.e("test", "onSuccess " + new String(response));
			T result = GsonUtils.parseJson(new String(response), mEntityClass);
			if (result != null) {
				mDataArrivedListener.onDataArrived(result);
			} else {
				// A body Gson could not turn into an object is passed back raw as the message,
				// with a null Throwable.
				mDataArrivedListener.onFailure(null, new String(response));
			}
		}
	}

}
