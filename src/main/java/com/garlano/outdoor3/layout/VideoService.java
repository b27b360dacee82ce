/*
 * Lists the videos in the Android MediaStore, either internal or external storage, as one string
 * map per row holding the id, display name, size in kilobytes and file path. The query has no
 * selection, so every row the provider returns is included. An empty list comes back when the
 * query returns null or no rows.
 */
package com.garlano.outdoor3.layout;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoService {
	private Context context;

	public VideoService(Context context) {
		this.context = context;
	}

	/**
	 * 得到视频文件的信息列表
	 */
	public List<HashMap<String, String>> getImages(int uriSrc) {
		Uri uri = null;
		// 0 selects internal storage and any other value selects external storage.
		if (uriSrc == 0) {
			uri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
		} else {
			uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		}

		ContentResolver contentResolver = context.getContentResolver();

		// 需要查询的字段
		String[] filedItem = new String[] { BaseColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.DATA, MediaStore.Video.Media.SIZE };

		String[] videoType = new String[] { "video/3gpp", "video/mpeg", "video/mp4" };

		// A null selection and null arguments query every row of the table.
		String whereStr = null ;

		// 动态参数
		String[] selectionArgs = null;

		Cursor cursor = contentResolver.query(uri, filedItem, whereStr, selectionArgs, null);

		List<HashMap<String, String>> imageList = new ArrayList<HashMap<String, String>>();

		// The caller always gets a list, never null, even when nothing is found.
		if (cursor == null || cursor.getCount() <= 0) {
			Log.d("eduTest","there is no any data in this table.");
		} else {
			cursor.moveToFirst();

			do {
				HashMap<String, String> imageMap = new HashMap<String, String>();
				imageMap.put("fileID", cursor.getString(cursor.getColumnIndex(BaseColumns._ID)));//名称id号
				imageMap.put("filename", cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME)));//名称
				// Size in bytes divided by 1024 with integer division, e.g. 5000000 gives "4882".
				imageMap.put("fileInfo", cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE))/1024+"");//大小
				imageMap.put("filepath", cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)));//路径

				imageList.add(imageMap);
			} while (cursor.moveToNext());

			cursor.close();
		}
		return imageList;
	}
}
