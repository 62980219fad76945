/*
 * Wraps an API name and its parameter object into a single JSON envelope of the form {"api": ...,
 * "para": ...}.
 */
package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestWrapper {



    public String api = "";



    public JSONObject para = null;

    public JSONObject toJsonObject() {
        JSONObject json_object = new JSONObject();
        try {
            json_object.put("api", this.api);
            // A null para is handed to JSONObject.put, which leaves the "para" key out instead of
            // writing JSON null.
            json_object.put("para", para);
        } catch (JSONException e) {
            WnsClientLog.e("RequestWrapper", ">>> toJsonObject() E: " + e.toString());
        }
        return json_object;
    }

}
