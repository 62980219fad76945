/*
 * Fills one downloadable resource entry (type, md5, url, len) from a JSON object; ResourceCheck
 * does this once for each element of its "urls" array.
 */
package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPluginData {

    public int type = 0;


    public String md5 = "";


    public String url = "";


    public long len = 0;


    /*parse DownloadPluginData*/
    public boolean parseJsonObject(JSONObject mJsonObject) {
        boolean ret = false;
        // A null input returns false and leaves every field as it was.
        if (mJsonObject == null) {
            return ret;
        }
        try {
            // A key that is missing or holds JSON null is skipped, so that field keeps its current
            // value; for example {"url":"u"} sets only url and returns true.
            if (!mJsonObject.isNull("type")) {
                this.type = mJsonObject.getInt("type");
            }

            if (!mJsonObject.isNull("md5")) {
                this.md5 = mJsonObject.getString("md5");
            }

            if (!mJsonObject.isNull("url")) {
                this.url = mJsonObject.getString("url");
            }

            if (!mJsonObject.isNull("len")) {
                this.len = mJsonObject.getLong("len");
            }

            ret = true;
        } catch (JSONException e) {
            WnsClientLog.e("DownloadPluginData", ">>> parseJsonObject() E：" + e.toString());
        }

        return ret;
    }


}
