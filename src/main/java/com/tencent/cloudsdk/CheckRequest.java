/*
 * Builds the JSON body for a plugin check: the user details go under "userinfo", and each plugin's
 * type and md5 go, in array order, into a "plugins" array.
 */
package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entity POJO CheckRequest
 */
public class CheckRequest {

    public UserInfo userInfo = null;


    public PluginData plugins[] = null;

    /**
     * POJO CheckRequest to JSONObject
     *
     * @return a JSONObject
     */
    public JSONObject toJsonObject() {
        JSONObject json_object = new JSONObject();
        try {
            // Both userInfo and plugins must be set before this call; a null one throws
            // NullPointerException, which the JSONException catch below does not stop.
            json_object.put("userinfo", this.userInfo.toJsonObject());

            JSONArray json_array_plugins = new JSONArray();
            for (PluginData plugin : this.plugins) {
                json_array_plugins.put(plugin.toJsonObject());
            }
            json_object.put("plugins", json_array_plugins);
        } catch (JSONException e) {
            WnsClientLog.e("ReqCheck", ">>> toJsonObject() E: " + e.toString());
        }
        return json_object;
    }
}
