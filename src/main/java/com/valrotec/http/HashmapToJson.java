/*
 * Builds a flat JSON object string from a map, writing every key and value as a quoted string
 * after escaping backslashes and double quotes, and ends it with a newline.
 */
package com.valrotec.http;

import java.util.Iterator;
import java.util.Map;

public class HashmapToJson {
	public static String hashMapToJson(Map pMap) {
		// 拼json字符串
		String hashMapStr = "{";
		//遍历map拼字符串
		for (Iterator iterator = pMap.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry mapentry = (Map.Entry) iterator.next();
			
			hashMapStr = hashMapStr + "\"" + escape(mapentry.getKey()) + "\":";
			hashMapStr = hashMapStr + "\"" + escape(mapentry.getValue()) + "\","; // {"key":"value","username":"user"}
		}
		// 去掉末尾多余的逗号
		int lastComma = hashMapStr.lastIndexOf(",");
		if (lastComma >= 0) {
			hashMapStr = hashMapStr.substring(0, lastComma);
		}
		hashMapStr = hashMapStr + "}\n";
		return hashMapStr;
	}

	// 转义反斜杠和双引号，避免破坏json结构
	private static String escape(Object pValue) {
		// String.valueOf turns a null key or value into the quoted text "null".
		return String.valueOf(pValue).replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
