/*
 * Builds GET query strings from a parameter object's fields by reflection, URL-encoding string
 * values. It also strips the query part from a URL.
 */
package com.baidu.crm.okhttp.utils;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlUtils {
	public static String getUrl(Object obj, String url) {
		if (obj == null)
			return url;

		// Only fields declared on the runtime class itself are read; inherited fields add nothing.
		Field[] fields = obj.getClass().getDeclaredFields();
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		boolean hasQuery = false;

		Map<String, Object> map = new HashMap<String, Object>();
		for (Field field : fields) {
            Object value = null;
			field.setAccessible(true);
            try {
                value = field.get(obj);
                // 跳过 transient 字段
                if (Modifier.isTransient(field.getModifiers())) {
                    continue;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Null values, fields that could not be read and values whose toString is empty add no
            // pair.
            if (value == null || TextUtils.isEmpty(value.toString())) {
				continue;
			}
			// 获得字段别名
			String alias = null;
			SerializedName serializedName = field.getAnnotation(SerializedName.class);
			if (serializedName != null) {
				alias = serializedName.value();
			} else {
				alias = field.getName();
			}
			if(alias.startsWith("$")){
				//跳过以 $ 开头的字段
				continue;
			}
			if(value instanceof String){
				map.put(alias, encode((String) value));
			} else {
				map.put(alias, value);
			}
		}
		
		// HashMap order leaves the order of pairs unspecified, and keys are not encoded. For
		// name="a b" and page=2 on "/list", the result is "/list?name=a+b&page=2" or the same
		// pairs swapped.
		for(Map.Entry<String, Object> entry : map.entrySet()) {
			if(hasQuery) {
				sb.append("&");
			} else {
				sb.append("?");
				hasQuery = true;
			}
			sb.append(entry.getKey());
			sb.append("=");
			sb.append(entry.getValue());
		}

		return sb.toString();
	}

	public static String encode(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取请求地址中的path
	 */
	public static String parserUrlPath(String url){
		String urlPath = null;
		// Null or empty input gives null; otherwise the text before the first "?" is returned, so
		// "/a/b?x=1" gives "/a/b".
		if(TextUtils.isEmpty(url)){
			return urlPath;
		}
		urlPath = url;
		String[] split = url.split("[?]");
		if(split.length > 1){
			urlPath = split[0];
		}
		return urlPath;
	}
}
