package com.ixronor.utils;

import com.lidroid.xutils.HttpUtils;

import java.security.NoSuchAlgorithmException;

/**
 * 视频、广告、充值接口共用的工具
 */
public class AppUtils {

    /** 连接超时（毫秒） */
    private static final int CONN_TIMEOUT = 15 * 1000;

    private static HttpUtils httpUtils;

    /**
     * 签名：32位小写 MD5
     */
    public static String md5(String str) {
        try {
            return MD5.getMD5(str);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 共用的 xUtils 请求对象
     */
    public static synchronized HttpUtils getHttpUtils() {
        if (httpUtils == null) {
            httpUtils = new HttpUtils(CONN_TIMEOUT);
        }
        return httpUtils;
    }
}
