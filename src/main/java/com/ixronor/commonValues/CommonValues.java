/*
 * Process-wide static settings that any class reads and writes directly, with no synchronization:
 * server base addresses, the agent id and key used to sign requests, the user's id, phone and
 * login values, and the ad image list with its click target.
 */
package com.ixronor.commonValues;

import java.util.ArrayList;
import java.util.List;

public class CommonValues {
    public static int iWidthPixels;
    public static String ADBASEURL                     = com.valrotec.Common.server("http://mp.example/index.php");      // 广告基础URL
    public static String NEWBASEURL                     = com.valrotec.Common.server("http://mp.example");      // 新广告基础URL
    /**
     * CategoryFragment appends a relative endpoint path directly after this value, with no
     * separator added, so the two must join into a valid address as they stand.
     */
    public static String BASEURL                       = com.valrotec.Common.server("http://api.example/");            // 基础URL
    /**
     * iAgentId and iKey both go into the MD5 token built for every category request, so they must
     * be assigned before such a request is made.
     */
    public static String iAgentId                      = "";                            // 分配的agent_id
    public static String iKey                          = "";           // 分配的key
    public static String iMyPhoneNumber                = "";                            // 手机号码
    public static String JDHOMAPAGE                    = "api/v3/index";                   // JD首页接口
    public static String iUID                          = "";                            //用户id
    public static String KEY                          = "YOUR_KEY_HERE";                            //密钥key
    public static List<String> urlList                 = new ArrayList<String>();       //滚动主题广告图片url列表
    public static String SHOP_AD_URL                   = "";                            //主题广告点击跳转真实url地址
    public static String iCertification                = "";                            //登录凭证
    /**
     * A plain int with no listed allowed values; it starts at 1.
     */
    public static int TRADING_FRAME_TYPE               = 1;                             //交易框架类型
}
