/*
 * Turns one download result (type, md5, url, time, code) into a flat JSON object; ReportRequest
 * adds one of these for each entry of its "info" array.
 */
package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entity POJO DownloadReportData
 */
public class DownloadReportData {


    public int type = 0;


    public String md5 = "";


    public String url = "";


    public int time = 0;


    public int code = 0;


    /**
     * POJO DownloadReportData to JSONObject
     *
     * @return a JSONObject
     */
    public JSONObject toJsonObject() {
        JSONObject json_object = new JSONObject();
        try {
            // Fields left at their defaults are still written, as 0 or an empty string.
            json_object.put("type", this.type);
            json_object.put("md5", this.md5);
            json_object.put("url", this.url);
            json_object.put("time", this.time);
            json_object.put("code", this.code);
        } catch (JSONException e) {
            WnsClientLog.e("DownloadReportData", ">>> toJsonObject E: " + e.toString());
        }
        return json_object;
    }


}
