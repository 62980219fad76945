/*
 * Downloads a file from the URL given to the constructor on a background thread and returns the
 * saved path, or null on a non-200 response or any exception. doInBackground writes to external
 * storage when it is mounted and otherwise to a private app directory; both branches save under
 * Common.iAPKName and copy the body in 1 KB chunks, publishing a percentage after each chunk.
 * onProgressUpdate forwards each percentage to the progress observer, and onPostExecute hands the
 * path and the request type from the constructor to the task observer, both on the UI thread.
 * Arguments passed to execute are ignored.
 */
package com.valrotec.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.valrotec.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载应用
 */
public class DownLoadAPK extends AsyncTask<String, Integer, String> {
	private String mUrl;
	private String TAG = "DownLoadAPK";
	/**
	 * Echoed back with the result so one observer can tell which request finished.
	 */
	private int requTypeInt;
	// 请求结束时OnPostExecute收到的String结果是下载文件的路径，下载失败时为null
	private RequestTaskInterface mTaskObserver;
	private UpdateProcessInterface mProcessObserver;	
	private Context mContext;
	public DownLoadAPK(RequestTaskInterface pRequestTaskInterface, String pUrl,UpdateProcessInterface pUpdateProcessInterface,Context pContext,int pType) {
		mUrl = pUrl;
		mTaskObserver = pRequestTaskInterface;
		mProcessObserver = pUpdateProcessInterface;
		mContext = pContext;
		requTypeInt = pType;
	}

	@Override
	protected String doInBackground(String... params) {
		// Only the fully mounted state counts; any other state, such as read-only media, falls
		// back to app-internal storage.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断是否有内存卡
			return updateForSD();
		}else {
			return updateForChache();
		}
		
	}

	
	
	/**
	 * 下载到sd卡
	 * */
	private String updateForSD(){
		// A file already at this path is overwritten, since FileOutputStream truncates it on open.
		String filePath = Environment.getExternalStorageDirectory() +"/"+Common.iAPKName;
		
		try {
			// 声明一个 URL 对象

			URL url = new URL(mUrl);
			
			// 打开此 URL 引用的资源的连接
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// 60 * 1000 ms = 60 seconds allowed for opening the connection.
			con.setConnectTimeout(60 * 1000);

			// 设置请求方式
			con.setRequestMethod("GET");

			// Only status 200 is accepted; any other code, even another 2xx, yields a null path.
			if (con.getResponseCode() == 200) {
				Log.i(TAG, "连接成功");

				// 获取输入流
				int lenght = con.getContentLength(); // 获取文件大小

				InputStream in = con.getInputStream(); // 根据输入流 录入 文件吧！
				
				// 初始化输出流
				File fileOut = new File(filePath);
				

				FileOutputStream out = new FileOutputStream(fileOut);

				byte[] bytes = new byte[1024];
				int c;
				int count = 0;
				while ((c = in.read(bytes)) != -1) {
					out.write(bytes, 0, c);
					count += c;
					// Float division keeps the percentage moving; e.g. after 3 chunks of a
					// 10240-byte file count is 3072, and (int)(3072/10240f*100) = 30, where
					// integer division would stay 0 until the end.
					int progress = (int) ((count / (float) lenght) * 100);

					publishProgress(new Integer[] { progress });
				}
				in.close();
				out.close();
			} else {
				filePath = null;
			}
			con.disconnect();

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, from a malformed URL to a broken stream, ends here and reports null.
			filePath = null;
		}
		return filePath;
	}
	
	/***
	 * 下载到应用内存，，没有sd卡
	 * */
	private String updateForChache() {
		// Context.getDir creates this directory inside the app's private data area if it is
		// absent.
		File dir = mContext.getDir("aaa", Context.MODE_WORLD_READABLE);
		
		String filePath = dir.getPath()+"/"+Common.iAPKName;
		
		try {
			// 声明一个 URL 对象

			URL url = new URL(mUrl);
			
			// 打开此 URL 引用的资源的连接
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(60 * 1000);

			// 设置请求方式
			con.setRequestMethod("GET");

			if (con.getResponseCode() == 200) {
				Log.i(TAG, "连接成功");

				// 获取输入流
				int lenght = con.getContentLength(); // 获取文件大小

				InputStream in = con.getInputStream(); // 根据输入流 录入 文件吧！
				
				// 初始化输出流
				File fileOut = new File(filePath);
				

				FileOutputStream out = new FileOutputStream(fileOut);

				byte[] bytes = new byte[1024];
				int c;
				int count = 0;
				while ((c = in.read(bytes)) != -1) {
					out.write(bytes, 0, c);
					count += c;
					int progress = (int) ((count / (float) lenght) * 100);

					publishProgress(new Integer[] { progress });
				}
				in.close();
				out.close();
			} else {
				filePath = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			filePath = null;
		}
		return filePath;
	}
	
	
	/**
	 * A null result tells the observer the download failed.
	 */
	@Override
	protected void onPostExecute(String result) {
		// 回调——》请求结束时。
		mTaskObserver.postExecute(result,requTypeInt);
	}

	/**
	 * Each publishProgress call sends a single Integer, so values[0] is the whole payload.
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		mProcessObserver.processUpate(values[0]);
	}
}
