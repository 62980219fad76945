/*
 * Downloads one image from a URL on a background thread into a folder named bocall and passes the
 * local path to a callback when finished. If a file with the target name already exists, no
 * request is made. doInBackground uses external storage when it is mounted and otherwise falls
 * back to a private app directory. Both helpers write to a ".tmp" file and rename it only after
 * the stream ends, so a file under the final name holds a finished download. The path is returned
 * even when the download fails, so it may not exist.
 */
package com.valrotec.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * All inputs come from the constructor, and the String arguments given to execute are ignored.
 */
public class DownLoadImageTask extends AsyncTask<String, Integer, String> {
	private String mUrl;
	private String mImageName;
	private Context mContext;
	private CallBackForDownload mCallBack;
	public DownLoadImageTask(CallBackForDownload callBack,String url,String ImageName,Context context)
	{
		mUrl = url;   //下载图片的url
		mContext = context;
		mCallBack = callBack;
		mImageName = ImageName;
	}
	@Override
	protected void onPostExecute(String result) {
		// AsyncTask runs this on the main thread with the path returned by doInBackground.
		mCallBack.postExecute(result);  //通知调用者
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// Any state other than MEDIA_MOUNTED, including a read-only mount, takes the
		// internal-storage branch.
		if (Environment.getExternalStorageState().equals(   //检测有SD卡
				Environment.MEDIA_MOUNTED)) {
			result = updateForSD();   //优先   下载在SD卡
		} else {
			result = updateForChache();  //没SD卡  下载在手机内部存储（data目录下）
		}
		return result;
	}

	// ///优先将图片下载在SD卡中
	private String updateForSD() { //下载图片采用新建tmp文件,下载成功后再去掉后缀 这样可防止下载中断问题(假如断网)
		String mFileDir = Environment.getExternalStorageDirectory()  //获取SD卡目录
				+ "/bocall";                       //存放在SD卡/bocall目录下
		// 创建文件夹（如果不存在的话）
		File fileDir = new File(mFileDir);
		if (!fileDir.exists()) {
			// mkdir creates only the last directory level, and its result is not checked.
			fileDir.mkdir();
		}
		String mFilePath = mFileDir + "/" + mImageName; //优先下载到SD卡

		String mTemp = mFileDir + "/" + mImageName + ".tmp"; //先下载成tmp文件，下载完成后再变成

		File file = new File(mFilePath);

		// An existing final file skips the network entirely, and the same path is returned.
		if (!file.exists()) {  //如果文件本地不存在 下载
			try {
				URL url = new URL(mUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(60000);
				conn.setRequestMethod("GET");
				Log.e("test", "code" + conn.getResponseCode());
				// Any other status skips writing, but the path is still returned.
				if (conn.getResponseCode() == 200) {
					Log.e("test", "连接成功");
					int length = conn.getContentLength();    //获取图片大小，计算下载百分比

					InputStream inputStream = conn.getInputStream();    //获取下载IO流

					//只要存在本地图片一定是完整的
					File fileOut = new File(mTemp);       //创建临时文件
					FileOutputStream fos = new FileOutputStream(fileOut);  //输出文件到temp

					byte[] buffer = new byte[1024];
					int len = 0;
					int total = 0;
					while ((len = inputStream.read(buffer)) != -1) {
						fos.write(buffer, 0, len);   //写入文件
						total += len;
						// The float division avoids integer division. With length 2048, the first
						// 1024-byte read gives 1024/2048*100 = 50.
						int progress = (int) ((total / (float) length) * 100);  //计算写入百分比
						Log.e("test", "progress = " + progress);
						publishProgress(progress);   //异步任务progress可以调用
					}
					// replace strips every ".tmp" in the path, not just the suffix. For names
					// without ".tmp", the result equals mFilePath.
					String oldFileName = mTemp.replace(".tmp",  //文件名去掉tmp后缀，作为图片名
							"");
					File oldFile = new File(mTemp);
					File newFile = new File(oldFileName);  //这里检测下防止其他程序下载stem文件未删除
					// The rename happens only if the final file is still absent. If another
					// download already produced it, the tmp file is left in place.
					if (!newFile.exists()) {  //如果图片本地不存在  tmp文件存在 将tmp文件名修改
						if (oldFile.exists()) {
							oldFile.renameTo(newFile);
						}
					}
					inputStream.close();
					fos.close();
				}
				conn.disconnect();   //关闭http连接
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mFilePath;  //返回图片路径
	}

	// 如果用户没有 SD 卡则将图片保存在本地
	private String updateForChache() {
		// getDir returns the directory named "aaa" in the app's private data area and creates it
		// if needed.
		File myChacheDir = mContext.getDir("aaa",
				Context.MODE_WORLD_READABLE);

		String mFileDir = myChacheDir.getPath() + "/bocall";

		// 创建文件夹（如果不存在的话）
		File fileDir = new File(mFileDir);
		if (!fileDir.exists()) {
			fileDir.mkdir();
		}

		String mFilePath = mFileDir + "/" + mImageName; //图片在内部存储中的路径

		String mTemp = mFileDir + "/" + mImageName + ".tmp"; //先下载成tmp文件，下载完成后再变成
		File file = new File(mFilePath);

		if (!file.exists()) {
			try {
				URL url = new URL(mUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(60000);
				conn.setRequestMethod("GET");
				Log.e("test", "code" + conn.getResponseCode());
				if (conn.getResponseCode() == 200) {
					Log.e("test", "连接成功");
					int length = conn.getContentLength();    //获取图片大小，计算下载百分比

					InputStream inputStream = conn.getInputStream();    //获取下载IO流

					//只要存在本地图片一定是完整的
					File fileOut = new File(mTemp);       //创建临时文件
					FileOutputStream fos = new FileOutputStream(fileOut);  //输出文件到temp

					byte[] buffer = new byte[1024];
					int len = 0;
					int total = 0;
					while ((len = inputStream.read(buffer)) != -1) {
						fos.write(buffer, 0, len);   //写入文件
						total += len;
						int progress = (int) ((total / (float) length) * 100);  //计算写入百分比
						Log.e("test", "progress = " + progress);
						publishProgress(progress);   //异步任务progress可以调用
					}
					String oldFileName = mTemp.replace(".tmp",  //文件名去掉tmp后缀，作为图片名
							"");
					File oldFile = new File(mTemp);
					File newFile = new File(oldFileName);  //这里检测下防止其他程序下载stem文件未删除
					if (!newFile.exists()) {  //如果图片本地不存在  tmp文件存在 将tmp文件名修改
						if (oldFile.exists()) {
							oldFile.renameTo(newFile);
						}
					}
					inputStream.close();
					fos.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mFilePath;
	}

	/**
	 * Implemented by the caller, which receives the path on the main thread.
	 */
	public interface CallBackForDownload {  //回调接口
		abstract void postExecute(String filePath);//回调函数，最终下载图片的路径返回给调用者
	}
}
