/*
 * Turns the device and client details (ccv, imei, cid, android, netType) into the object that
 * CheckRequest and ReportRequest send under "userinfo".
 */
package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entity POJO UserInfo
 */
public class UserInfo {


    public String ccv = "";


    public String imei = "";


    public int cid = 0;


    public String android = "";


    /**
     * 网络类型
     */
    public int netType = 0;

    /**
     * POJO UserInfo to JSONObject
     *
     * @return a JSONObject
     */
    public JSONObject toJsonObject() {
        JSONObject json_object = new JSONObject();

        try {
            // Fields left unset go out as 0 or an empty string, and a string field set to null is
            // dropped by JSONObject.put.
            json_object.put("ccv", this.ccv);
            json_object.put("imei", this.imei);
            json_object.put("cid", this.cid);
            json_object.put("android", this.android);
            json_object.put("netType", this.netType);
        } catch (JSONException e) {
            WnsClientLog.e("UserInfo", ">>> toJsonObject() E: " + e.toString());
        }
        return json_object;
    }

}
