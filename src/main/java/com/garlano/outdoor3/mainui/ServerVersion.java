package com.garlano.outdoor3.mainui;

/**
 * 服务器返回的最新版本信息（JsonUtils用Gson解析）
 */
public class ServerVersion {
	// 最新版apk的版本号
	public int versionCode;
	// 最新版apk的版本名称
	public String versionName;
}
