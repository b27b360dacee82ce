/*
 * Turns a server's JSON reply into a ServerVersion object using Gson.
 */
package com.garlano.outdoor3.mainui;

import com.google.gson.Gson;

/**
 * JSON解析器
 * 
 */
public class JsonUtils {
	/**
	 * 服务器返回参数
	 */
	public static ServerVersion parseServerJson(String jsonData) {
		Gson gson = new Gson();
		// Gson fills fields by matching names; malformed JSON throws JsonSyntaxException.
		ServerVersion sJson = gson.fromJson(jsonData, ServerVersion.class);
		return sJson;
	}
}
