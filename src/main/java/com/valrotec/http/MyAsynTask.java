/*
 * Probes one transit URL by posting a login-shaped parameter map to its /proxy.php. A non-empty
 * reply makes this URL the shared Common.iUseUrl, but only while Common.mMutex is still true. That
 * success also clears the flag, so later successes skip the update. ActRequestTask starts one
 * probe per transit URL.
 */
package com.valrotec.http;

import android.os.AsyncTask;

import com.valrotec.Common;
import com.valrotec.VIVOApplication;
import com.valrotec.utils.LogUtil;
import com.valrotec.utils.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class MyAsynTask extends AsyncTask<String, Integer, String> {
	private String		mRequsetUrl;
	Map 	 			requestParams = new HashMap();
	private int			mNum		  = -1;	
	
	public MyAsynTask(String url, int nums) {
		// Blanks are removed from the URL first, because "/proxy.php" is appended to it as it
		// stands.
		mRequsetUrl = Common.replaceBlank(url);
		mNum = nums;
		String mPhoneNumber = Common.iMyPhoneNumber;
		String    mPasword = Common.iPassword;
		requestParams.put("mobile",			mPhoneNumber);
		requestParams.put("password",		mPasword);
		requestParams.put("softid",			Common.iAgentId);
		requestParams.put("platform",		"");
		requestParams.put("version",		"");
		// HashMap keeps the last put, so "platform" ends up as "android" and the earlier empty
		// value is lost.
		requestParams.put("platform",		"android");
		requestParams.put("multiAgent",		Common.iMultiAgent);
		requestParams.put("model",		 	Common.iModel);
		requestParams.put("imei",		 	Common.iIMSI);
		requestParams.put("apiurl",			Common.iServiceUrlNormalPRO);
		requestParams.put("act",			"login");
		try {
			// The hash input is phone, agent id, password and "ysw" in this order. If MD5 is not
			// available, the map has no "md5" key and the probe is still sent.
			requestParams.put("md5", 		MD5.getMD5(mPhoneNumber + Common.iAgentId +mPasword +"ysw"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	
	// AsyncTask的doInBackground方法里执行的是后台异步任务
	@Override
	protected String doInBackground(String... params) {		
		HttpOperation httpOperation = new HttpOperation();
		String _return = httpOperation.postRequestTest(mRequsetUrl + "/proxy.php", 
				requestParams, VIVOApplication.getInstance().mContext);
		LogUtil.e("NUM :"+mNum + " URL :" +mRequsetUrl + "/proxy.php RETURN :" + _return);
		// 第一个成功返回的地址被保存为使用地址
		if ( null != _return 
				&& _return.length() > 0
				&& Common.mMutex ) {
			// Cleared before iUseUrl is written, so a later probe that sees the flag false leaves
			// the chosen URL alone.
			Common.mMutex = false;
			Common.iUseUrl = mRequsetUrl;
			Common.saveUserInfo(VIVOApplication.getInstance().mContext); 
			LogUtil.e("--------------------- NUM :"+mNum + " USE_URL :" + Common.iUseUrl + "--------------------");
		}
		// Always returns null. The only result of the probe is the change to Common.
		return null;
	}
}
