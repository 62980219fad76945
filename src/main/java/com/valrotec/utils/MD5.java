package com.valrotec.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，32 位小写十六进制
 */
public class MD5 {

	public static String getMD5(String str) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		byte[] bytes;
		try {
			bytes = (str == null ? "" : str).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = (str == null ? "" : str).getBytes();
		}
		byte[] hash = digest.digest(bytes);
		StringBuilder builder = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			int v = b & 0xff;
			if (v < 0x10) {
				builder.append('0');
			}
			builder.append(Integer.toHexString(v));
		}
		return builder.toString();
	}
}
