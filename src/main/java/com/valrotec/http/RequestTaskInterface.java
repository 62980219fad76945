package com.valrotec.http;

/**
 * @action Http Return deal with the interface
 * 
 */
public interface RequestTaskInterface {
	/**
	 * Invoked from onPostExecute with the body (null or empty on failure) and the caller's type
	 * code.
	 */
	public void postExecute(String result, int type);
}
