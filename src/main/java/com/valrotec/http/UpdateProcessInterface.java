package com.valrotec.http;

/*
	DownLoad APK Schedule
 */

public interface UpdateProcessInterface {
	/**
	 * Receives APK download progress as an int; its scale is set by the caller.
	 */
	public void processUpate(int process);
}
