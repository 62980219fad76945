/*
 * Parses a resource check reply into a list of downloadable resources, a pull interval and an
 * allowed network type. Each element of "urls" is read through DownloadPluginData.parseJsonObject.
 * The results replace urls only after the whole array has been read.
 */
package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entity POJO ResourceCheck
 */
public class ResourceCheck {


    /**
     * 可拉取的资源列表
     */
    public DownloadPluginData urls[] = null;


    /**
     * 插件拉取时间间隔
     */
    public int interval = 0;


    /**
     * 允许下载资源的网络类型
     */
    public int allowNetType = 0;

    /**
     * parse ResourceCheck
     *
     * @param mJsonObject 待解析的对象
     * @return true parse success; false parse failure
     */
    public boolean parseJsonObject(JSONObject mJsonObject) {
        boolean ret = false;

        // A null input returns false and leaves all fields unchanged.
        if (mJsonObject == null) {
            return ret;
        }
        try {
            // A key that is missing or holds JSON null is skipped, so that field keeps its earlier
            // value.
            if (!mJsonObject.isNull("urls")) {
                JSONArray json_array = mJsonObject.getJSONArray("urls");
                List<DownloadPluginData> list = new ArrayList<>();
                for (int i = 0; i < json_array.length(); i++) {
                    DownloadPluginData data = new DownloadPluginData();
                    // The result of each element's parse is ignored, so an entry that fails
                    // partway is still added with only the fields read before the failure. An
                    // element that is not a JSON object throws here instead, which ends the whole
                    // parse with false and leaves urls, interval and allowNetType unchanged.
                    data.parseJsonObject(json_array.getJSONObject(i));
                    list.add(data);
                }
                this.urls = list.toArray(new DownloadPluginData[0]);
            }

            // Example: {"urls":[{"type":1}],"interval":30} gives one entry with type 1, empty md5
            // and url, and len 0, sets interval to 30, and keeps allowNetType at its earlier
            // value.
            if (!mJsonObject.isNull("interval")) {
                this.interval = mJsonObject.getInt("interval");
            }

            if (!mJsonObject.isNull("allowNetType")) {
                this.allowNetType = mJsonObject.getInt("allowNetType");
            }

            ret = true;
        } catch (JSONException e) {
            WnsClientLog.e("ResCheck", ">>> parseJsonObject() E: " + e.toString());
        }

        return ret;
    }

}
