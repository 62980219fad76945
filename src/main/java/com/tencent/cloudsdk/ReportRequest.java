/*
 * Builds the JSON body for a download report: the user details go under "userinfo", and each
 * DownloadReportData entry goes, in array order, into an "info" array.
 */
package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entity POJO ReportRequest
 */
public class ReportRequest {


    public UserInfo userInfo = null;



    public DownloadReportData info[] = null;


    /**
     * POJO ReportRequest to JSONObject
     *
     * @return a JSONObject
     */
    public JSONObject toJsonObject() {
        JSONObject json_object = new JSONObject();
        try {
            // Both userInfo and info must be set before this call; a null one throws
            // NullPointerException, which the JSONException catch below does not stop.
            json_object.put("userinfo", this.userInfo.toJsonObject());

            JSONArray json_array_info = new JSONArray();
            for (DownloadReportData data : this.info) {
                json_array_info.put(data.toJsonObject());
            }
            json_object.put("info", json_array_info);
        } catch (JSONException e) {
            WnsClientLog.e("ReqReport", ">>> toJsonObject() E: " + e.toString());
        }
        return json_object;
    }


}
