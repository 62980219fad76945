/*
 * loopj response handler for encrypted replies. The body is JSON with an "iv" string and a Base64
 * "data" field. The data is DES/CBC-decrypted with a fixed key and parsed by Gson into the
 * requested class before it reaches the listener. Any parse or decryption failure goes to the
 * listener's onFailure instead.
 */
package com.valrotec.http;

import android.annotation.SuppressLint;
import android.util.Base64;
import android.util.Log;

import com.valrotec.utils.GsonUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.http.Header;
import org.json.JSONObject;

public class ResponseHandler<T> extends AsyncHttpResponseHandler {

	private OnDataArrivedListener<T> mDataArrivedListener;

	private Class<T> mEntityClass = null;

	/**
	 * The class object is needed because Gson cannot recover T at run time.
	 */
	public ResponseHandler(Class<T> clz) {
		mEntityClass = clz;
	}

	public void setOnDataArrivedListener(OnDataArrivedListener<T> listener) {
		mDataArrivedListener = listener;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] response,
			Throwable error) {
		Log.e("test", "onFailure statusCode = " + statusCode);
		// Calls the listener without a null check, so setOnDataArrivedListener must have been
		// called before the request fails.
		if (response != null) {
			mDataArrivedListener.onFailure(error, new String(response));
		} else {
			mDataArrivedListener.onFailure(error, "");
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		Log.e("test", "onSuccess statusCode = " + statusCode);
		// Without a listener, a successful reply is dropped unread.
		if (mDataArrivedListener != null) {
			try {
				String data = new String(response);
				Log.e("test", "onSuccess data = " + data);
				JSONObject json = new JSONObject(data);
				String iv = json.getString("iv");
				byte[] bys = Base64.decode(json.getString("data"), Base64.DEFAULT);
				// decode returns null on any error, and new String(null) then throws. That lands
				// in the catch below as onFailure(e1, "").
				byte[] decrypted=decode("YOUR_SECRET_KEY", bys, iv);
				Log.e("test", new String(decrypted));
				T result = GsonUtils.parseJson(new String(decrypted), mEntityClass);
				if (result != null) {
					mDataArrivedListener.onDataArrived(result);
				} else {
					// A null parse result reports the raw encrypted body, not the decrypted text.
					mDataArrivedListener.onFailure(null, data);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				mDataArrivedListener.onFailure(e1, "");
			}
		}
	}
	private static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";  
      
    /**  
     * DES算法，解密  
     *   
     * @param key  
     *            解密私钥，长度不能够小于8位  
     * @param data  
     *            待解密数据  
     * @param iv  
     *            向量  
     * @return 解密后的字节数组，失败时返回null  
     */  
    public static byte[] decode(String key, byte[] data, String iv) {   
        try  
        {   
            // DESKeySpec uses the first 8 bytes of the key. A key under 8 bytes throws, and decode
            // returns null.
            DESKeySpec dks = new DESKeySpec(key.getBytes());   
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");   
            //key的长度不能够小于8位字节   
            Key secretKey = keyFactory.generateSecret(dks);   
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);   
            // DES in CBC mode needs an 8-byte IV, so an "iv" string whose bytes are not 8 long
            // makes init throw, and decode returns null.
            IvParameterSpec param = new IvParameterSpec(iv.getBytes());   
            cipher.init(Cipher.DECRYPT_MODE, secretKey,param);   
            
           // doFinal removes the PKCS5 padding. Wrong key, wrong IV or bad padding throws here,
           // and decode returns null.
           return cipher.doFinal(data);   
        } catch(Exception e)   
        {   
            e.printStackTrace();   
        }   
       return null;   
    } 

}
