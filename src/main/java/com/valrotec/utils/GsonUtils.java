/*
 * Wraps Gson to turn JSON text into typed objects and objects back into JSON. Both parse methods
 * return null for null input or malformed JSON. The TypeToken variant logs the error, and the
 * Class variant stays silent.
 */
package com.valrotec.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

/**
 * gson解析json串
 * 
 */
public class GsonUtils {

	/**
	 * 可以解析列表的json串，在这里，是需要TypeToken来解析的
	 */
	public static <T> T parseJson(String jsonStr, TypeToken<T> typeToken) {
		T obj;
		if (jsonStr == null) {
			return null;
		}
		// Every pair of adjacent quotes becomes null, so {"a":""} parses as {"a":null}.
		jsonStr = jsonStr.replaceAll("\"\"", "null");
		// Json的解析类对象
		Gson gson = new GsonBuilder().serializeNulls().create();
		// 将Json字符串转换为JavaBean对象
		try {
			obj = gson.fromJson(jsonStr, typeToken.getType());
		} catch (JsonSyntaxException e) {
			Log.e(GsonUtils.class.getSimpleName(), e.getMessage());
			return null;
		}
		return obj;
	}

	/**
	 * 创建json串，输入的是一个对象
	 */
	public static String objectToJson(Object object) {
		// Only fields marked @Expose are written, and null values appear as explicit null entries.
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation() // 不导出实体中没有用@Expose注解的属性
				.serializeNulls().create();
		return gson.toJson(object);
	}

	/**
	 * 将json串解析为指定类的对象，解析失败时返回null
	 */
	public static <T> T parseJson(String jsonStr, Class<T> cls) {
		T obj;
		if (jsonStr == null) {
			return null;
		}
		jsonStr = jsonStr.replaceAll("\"\"", "null");
		Gson gson = new GsonBuilder().serializeNulls().create();
		try {
			obj = gson.fromJson(jsonStr, cls);
		} catch (JsonSyntaxException e) {
			return null;
		}
		return obj;
	}
}
