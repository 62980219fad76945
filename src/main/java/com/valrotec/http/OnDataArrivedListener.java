/*
 * Receives either a parsed reply object or a failure cause with message text.
 */
package com.valrotec.http;

public interface OnDataArrivedListener<T> {

	public void onDataArrived(T result);

	public void onFailure(Throwable error, String msg);

}
