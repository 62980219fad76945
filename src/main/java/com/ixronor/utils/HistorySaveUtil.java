package com.ixronor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史（最近的在前，不重复）
 */
public class HistorySaveUtil {

    private static final String PREFS_NAME = "search_history";
    private static final String KEY_HISTORY = "history";
    private static final String SEPARATOR = "\n";
    private static final int MAX_COUNT = 10;

    public static void saveDataString(Context context, String key) {
        if (key == null || key.trim().equals("")) {
            return;
        }
        key = key.trim().replace(SEPARATOR, " ");
        List<String> list = new ArrayList<String>();
        list.add(key);
        String[] old = getData(context);
        if (old != null) {
            for (String s : old) {
                if (!s.equals(key) && list.size() < MAX_COUNT) {
                    list.add(s);
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(list.get(i));
        }
        getPrefs(context).edit().putString(KEY_HISTORY, sb.toString()).commit();
    }

    /**
     * @return 搜索历史，没有时返回 null
     */
    public static String[] getData(Context context) {
        String saved = getPrefs(context).getString(KEY_HISTORY, "");
        if (saved.equals("")) {
            return null;
        }
        return saved.split(SEPARATOR);
    }

    public static void clearData(Context context) {
        getPrefs(context).edit().remove(KEY_HISTORY).commit();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
