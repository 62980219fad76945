/*
 * Turns one plugin's type and md5 into a JSON object; CheckRequest collects these into its
 * "plugins" array.
 */
package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginData {

    public int type = 0;



    public String md5 = "";


    /*PluginData to JSONObject*/
    public JSONObject toJsonObject() {
        JSONObject json_object = new JSONObject();
        try {
            json_object.put("type", this.type);
            json_object.put("md5", this.md5);
        } catch (JSONException e) {
            WnsClientLog.e("PluginData", ">>> toJsonObject() E：" + e.toString());
        }
        return json_object;
    }

}
