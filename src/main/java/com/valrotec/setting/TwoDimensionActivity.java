/*
 * Shows a QR code image, either from a file saved earlier or by downloading it from the address in
 * Common.iQrcode. The file is reused only while that address equals Common.iOldqrcode. Otherwise a
 * worker thread downloads the image into mBitmap and posts message 0 to mHandler, which displays
 * and saves it on the main thread. save stores the image under the external storage root, named
 * after the agent id, and persists that path through Common so a later visit can find it. Tapping
 * the screen closes it.
 */
package com.valrotec.setting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valrotec.Common;
import com.quaretra.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class TwoDimensionActivity extends Activity {
	private LinearLayout mActivity;
	private Handler mHandler;
	private Bitmap mBitmap;
	private ImageView mImageView;
	private static String TAG = "TwoDimensionActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twodimension);
		
		mImageView = (ImageView)findViewById(R.id.mImageView);
		// Created on the main thread, so handleMessage runs there. The worker sets mBitmap before
		// posting, and the handler either shows and saves it or closes the screen when the
		// download returned null.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==0){
					if(mBitmap == null){
						Toast.makeText(TwoDimensionActivity.this, "\u951f\u65a4\u62f7\u53d6\u951f\u65a4\u62f7\u7ef4\u951f\u65a4\u62f7\u951f\u5c4a\u5e38", 2000).show();
						finish();
					}else{
						mImageView.setImageBitmap(mBitmap);						
						boolean b =save(mBitmap);
						if(b){
							Log.i(TAG, "save Suc!!");
						}
					}
				}
			}			
		};
		
		// A null or "0" value ends the activity at once, before any file or network access.
		if(Common.iQrcode==null||Common.iQrcode.equals("0")){
			Toast.makeText(this, "\u951f\u65a4\u62f7\u951f\u6770\u8be7\u62f7\u672a\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u76f4\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u7cfb\u951f\u9175\u51e4\u62f7", 2000).show();
			finish();
			return;
		}
		
		// Use the saved image when the QR code address is unchanged, otherwise download it.
		Bitmap bitmapTest = getLoacalBitmap(Common.iQrcodefilePath+"/"+Common.iAgentId+".jpg");
		// The saved file is used only when the QR address equals the one recorded for the last
		// download and the file at the saved path decodes.
		if(Common.iQrcode.equals(Common.iOldqrcode)&& bitmapTest != null){
			Log.i(TAG, "getLoacalBitmap");
			
			Bitmap bitmap = getLoacalBitmap(Common.iQrcodefilePath+"/"+Common.iAgentId+".jpg");
			if(bitmap != null){
				Log.i(TAG, "getLoacalBitmap"+Common.iQrcodefilePath);
				mImageView.setImageBitmap(bitmap);
			}						
		}else{
			Log.i(TAG, "oldlaction==="+Common.iQrcode);			
			// The new address becomes the value the cache check compares against on later visits.
			Common.iOldqrcode=Common.iQrcode;
			if(Common.iQrcode.length()==0){
				Toast.makeText(this, "\u951f\u65a4\u62f7\u5740\u951f\u65a4\u62f7", 2000).show();
				finish();
				return;
			}
			Log.i(TAG, "getHttp==="+Common.iOldqrcode);
			// The download runs off the main thread because getHttpBitmap blocks on network I/O.
			new Thread(new Runnable() {   
                public void run() {   
                	mBitmap = getHttpBitmap(Common.iOldqrcode);
                	mHandler.sendEmptyMessage(0);
                }
            }).start();   			
		}

		mActivity = (LinearLayout) findViewById(R.id.twodimenID);
		// Tapping anywhere on the root layout closes the screen.
		mActivity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Returns null when the file is missing; decodeStream also returns null for data it cannot
	 * decode.
	 */
	private Bitmap getLoacalBitmap(String url) {  
        try {  
             FileInputStream fis = new FileInputStream(url);  
             return BitmapFactory.decodeStream(fis);
       } catch (FileNotFoundException e) {  
             e.printStackTrace();  
             return null;  
       }  
	}
	
	private boolean save(Bitmap bmp){  
        // The save location is set to the external storage root, and the file is named after the
        // agent id, matching the path onCreate reads.
        Common.iQrcodefilePath = Environment.getExternalStorageDirectory().toString(); 
        boolean result = false;  
        try {  
             File file = new File(Common.iQrcodefilePath, Common.iAgentId+".jpg");
             Log.i(TAG, "fileSavePath=="+Common.iQrcodefilePath);
             Common.saveUserInfo(TwoDimensionActivity.this);   // persist the new save path before writing the bitmap
             FileOutputStream fos = new FileOutputStream(file);  
             // Returns compress's result; any exception while writing is logged, and false is
             // returned.
             result = bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);  
             fos.flush();  
             fos.close();  
       } catch (Exception e) {  
              Log.e("imageFileManager" , e.getMessage());  
       }  
       return result;  
	}  
	
	/**
	 * Static and free of UI calls, so it can run on the worker thread. It returns null for a
	 * malformed URL, an I/O failure or undecodable data.
	 */
	public static Bitmap getHttpBitmap(String url) {   
		URL myFileUrl = null;   
		Bitmap bitmap = null;   
		try {   
			myFileUrl = new URL(url);  
		} catch (MalformedURLException e) {   
			e.printStackTrace();   
			return null;
		}   
		try {   
			HttpURLConnection conn=(HttpURLConnection)myFileUrl.openConnection();   
			// A connect timeout of 0 means the connection attempt waits with no limit.
			conn.setConnectTimeout(0);   
			conn.setDoInput(true);   
			conn.connect();   
			InputStream is = conn.getInputStream();   
			bitmap = BitmapFactory.decodeStream(is);   
			is.close();   
		} catch (IOException e) {   
			e.printStackTrace();   
		}   
		return bitmap;   
	}  
}
