/*
 * Looks up the hidden android.media.MediaFile class and four of its methods by reflection, and
 * keeps the Class and Method handles in fields. Every handle is null until initReflect runs. Any
 * handle that was not found stays null.
 */
package com.garlano.outdoor3.common;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * 通过反射使用隐藏的android.media.MediaFile判断文件的多媒体类型
 */
public class JudgeMultiMediaType {
	private static final String TAG = "JudgeMultiMediaType";

	private Class<?> mMediaFile;
	private Method getFileTypeMethod;
	private Method isImageFileTypeMethod;
	private Method isVideoFileTypeMethod;
	private Method isAudioFileTypeMethod;

	public JudgeMultiMediaType() {
	}

	/**
	 * 取得MediaFile的类与方法，新版系统中没有这些方法时只记录日志
	 */
	public void initReflect() {
		// The lookups run in order, so an exception leaves the earlier handles set and the later
		// ones null.
		try {
			mMediaFile = Class.forName("android.media.MediaFile");
			getFileTypeMethod = mMediaFile.getMethod("getFileType", String.class);
			isImageFileTypeMethod = mMediaFile.getMethod("isImageFileType", int.class);
			isVideoFileTypeMethod = mMediaFile.getMethod("isVideoFileType", int.class);
			isAudioFileTypeMethod = mMediaFile.getMethod("isAudioFileType", int.class);
		} catch (ClassNotFoundException e) {
			Log.i(TAG, "MediaFile not found: " + e);
		} catch (NoSuchMethodException e) {
			Log.i(TAG, "MediaFile method not found: " + e);
		} catch (SecurityException e) {
			Log.i(TAG, "MediaFile not accessible: " + e);
		}
	}
}
