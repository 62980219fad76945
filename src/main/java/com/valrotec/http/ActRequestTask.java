/*
 * Runs one network request off the UI thread and hands the reply text to a RequestTaskInterface,
 * along with the caller's type code. The constructor adds shared client fields from Common to the
 * caller's parameter map. doInBackground then sends a POST through HttpOperation, retrying once
 * with the IP/host setting flipped if the reply is empty, or a GET through HttpEngine.
 * onPostExecute delivers the result. Private helpers pick a best URL, start MyAsynTask probes over
 * the transit URLs, and send the map as JSON over a plain socket.
 */
package com.valrotec.http;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.valrotec.Common;
import com.valrotec.http.test.LinkSeletor;
import com.valrotec.utils.ConcurrenceTest;
import com.valrotec.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Map;

/**
 * @action 异步任务，根据请求类型发送GET 或者POST 请求
 * 
 */
public class ActRequestTask extends AsyncTask<String, Integer, String> {
	private Context mContext;
	/**
	 * Caller's code, returned unchanged with the result so one observer can tell its requests
	 * apart.
	 */
	private int requTypeInt;
	private RequestTaskInterface mTaskObserver;
	private String mUrl;
	private String requestType;
	private String postContent;
	/**
	 * The same map object the caller passed in, after the constructor has added its keys.
	 */
	private Map    requestParams = null;
	private String apnType = "";
	private String	mAct   = null;
	
	private static final String SERVER_HOST_IP = "tcp.example";
	private static final int SERVER_HOST_PORT = 8181;
	
	public ActRequestTask(RequestTaskInterface pRequestTaskInterface, String pUrl,
			Map pSendParam, String pRequestType, Context pContext, int pType, String pAct) {
		NetWorkUtil am = new NetWorkUtil();
		apnType = am.getAPNType(pContext);
		// These puts change the caller's own map, and any key the caller already set under these
		// names is overwritten.
		pSendParam.put("apn", apnType);
		pSendParam.put("act", pAct);
		pSendParam.put("apiurl",Common.iServiceUrlNormalPRO);
		pSendParam.put("version","2");
		// The certificate is sent with every newline removed, so a multi-line value becomes one
		// line.
		pSendParam.put("cert", Common.iCertification.replace("\n", ""));
		pSendParam.put("multiAgent", Common.iMultiAgent);
		pSendParam.put("platform", "android");
		pSendParam.put("versionCode", Common.iVersionCode + "");
		mAct = pAct;
		mContext  = pContext;
		mUrl = pUrl;
		mTaskObserver = pRequestTaskInterface;
		requestType   = pRequestType;
		requestParams = pSendParam;
		requTypeInt   = pType;
	}

	@Override
	protected String doInBackground(String... params) {
		String _Retrun = "";
		// The comparison is case-sensitive. Any type other than exactly "POST" or "GET" returns
		// the initial empty string.
		if (requestType.equals("POST")) {
			HttpOperation _HttpOperation = new HttpOperation();
			_Retrun = _HttpOperation.postRequest(mUrl, requestParams, mContext,mAct, apnType);
			
			// 如果_Retrun为空，切换IP/域名后再请求一次。
			if ( TextUtils.isEmpty(_Retrun) ) {
				// Flips between "0" and "1" before the single retry. Any other value is left as
				// is, but the retry still happens.
				if (Common.iUseIpOrHost.equals("0")) {
					Common.iUseIpOrHost = "1";
				} else if (Common.iUseIpOrHost.equals("1")) {
					Common.iUseIpOrHost = "0";
				}
				_Retrun = _HttpOperation.postRequest(mUrl, requestParams, mContext,mAct, apnType);
				// Runs after the retry whether or not it produced a reply.
				Common.saveUserInfo(mContext);
			}
		} else if (requestType.equals("GET")) {
			HttpEngine _HttpEngine = new HttpEngine(requestType, mUrl, postContent);
			_Retrun = _HttpEngine.requestGet();
		}
		return _Retrun;
	}
	
	private void linkSeletor() {
		LinkSeletor linkSeletor = new LinkSeletor();
		// The URL LinkSeletor chooses becomes the shared Common.iUseUrl and is saved at once.
		Common.iUseUrl = linkSeletor.chooceUrl();
		Common.saveUserInfo(mContext); 
		LogUtil.e("##GET BEST URL:" + Common.iUseUrl);
	}
	
	private void ConcurrenceTest () {
		try {
			ConcurrenceTest _ConcurrenceTest = new ConcurrenceTest();
			// Stores the foreign IP in Common before any probe starts.
			Common.iForeignIp = _ConcurrenceTest.getForeignIP();
			for ( int i = 0;  i < Common.TransitUrl.length; i++ ) {
				LogUtil.e(" I :" +i +" Length :" +Common.TransitUrl.length);
				LogUtil.e("threadConcurrenceTest :" + Common.TransitUrl[i] + " NUM :"+ i);
				// Starts one probe per transit URL and passes the index i only as a number for its
				// logs.
				MyAsynTask myAsynTask = new MyAsynTask(Common.TransitUrl[i], i);
				myAsynTask.execute();
			}
		} catch (Exception e) {
		}
	}
	
	private String createSocketConnection() {
		String _return = null;
		LogUtil.i("TCP..."+mAct);
		try {
			Socket socket = new Socket(SERVER_HOST_IP, SERVER_HOST_PORT);
			// 设置阻塞时间
			socket.setSoTimeout(20 * 1000);
			// 获取与服务器连接数据输出流
			OutputStream os = socket.getOutputStream();
			// Writes the whole parameter map as one JSON text in UTF-8, with nothing written after
			// it.
			os.write((HashmapToJson.hashMapToJson(requestParams)).getBytes("utf-8"));
			os.flush();
			LogUtil.i("socket.isConnected :" + socket.isConnected());
			// 获取与服务器连接数据输入流
			BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			StringBuffer buf = new StringBuffer();
			// Reads lines until one equals exactly "--". That line is dropped, and each kept line
			// gets "\n" back, so "a", "b", "--" gives "a\nb\n".
			while (true) {
				String line = br.readLine();
				LogUtil.i("onTcpReceive 来自服务器的数据：" + line.toString());
				if ( line.equals("--") ) {
					break;
				}
				buf.append(line + "\n");
			}
			LogUtil.i("onTcpReceive 来自服务器的数据(2)：" + buf.toString());
			
			os.close();
			br.close();
			socket.close();
			_return = buf.toString();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Stays null if the host is unknown or any socket I/O fails.
		return _return;
	}
	
	@Override
	protected void onPostExecute(String result) {		
		// Runs on the UI thread once doInBackground has finished.
		mTaskObserver.postExecute(result, requTypeInt);
	}
}
