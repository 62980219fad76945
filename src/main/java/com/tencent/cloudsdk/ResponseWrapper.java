/*
 * Splits a response envelope into its integer "code" and its "data" object.
 */
package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import org.json.JSONObject;

public class ResponseWrapper {


    public int code = 0;


    public JSONObject data = null;

    public boolean parseJsonObject(JSONObject mJsonObject) {
        boolean ret = false;

        if (mJsonObject == null) {
            return ret;
        }

        try {
            // A key that is missing or holds JSON null leaves code or data as it was.
            if (!mJsonObject.isNull("code")) {
                this.code = mJsonObject.getInt("code");
            }

            if (!mJsonObject.isNull("data")) {
                this.data = mJsonObject.getJSONObject("data");
            }

            ret = true;

        } catch (Exception e) {
            WnsClientLog.e("ResponseWrapper", ">>> parseJsonObject() E: " + e.toString());
        }

        return ret;
    }


}
