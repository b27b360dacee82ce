/*
 * Queries MediaStore's file table for rows whose MIME type is application/pdf and returns one
 * string map per file. getPdfs picks the internal or external volume from its argument and reads
 * the id, display name, size and path from each row. It returns an empty list when the query gives
 * null or no rows.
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

public class PdfService {
	private Context context;

	public PdfService(Context context) {
		this.context = context;
	}

	/**
	 * 得到PDF文件的信息列表
	 */
	public List<HashMap<String, String>> getPdfs(int uriSrc) {
		Uri uri = null;
		// Only 0 selects the internal volume; any other value queries external storage.
		if (uriSrc == 0) {
			uri = MediaStore.Files.getContentUri("internal");
		} else {
			uri = MediaStore.Files.getContentUri("external");
		}

		ContentResolver contentResolver = context.getContentResolver();

		// 需要查询的字段
		String[] filedItem = new String[] { BaseColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE };

		String whereStr = MediaStore.Files.FileColumns.MIME_TYPE + "=?";

		// 动态参数
		String[] selectionArgs = new String[] { "application/pdf" };

		Cursor cursor = contentResolver.query(uri, filedItem, whereStr, selectionArgs, null);

		List<HashMap<String, String>> pdfList = new ArrayList<HashMap<String, String>>();

		if (cursor == null || cursor.getCount() <= 0) {
			Log.d("eduTest","there is no any data in this table.");
		} else {
			// The count check above guarantees a first row, so the do-while reads that row before
			// advancing.
			cursor.moveToFirst();

			do {
				HashMap<String, String> pdfMap = new HashMap<String, String>();
				pdfMap.put("fileID", cursor.getString(cursor.getColumnIndex(BaseColumns._ID)));//名称id号
				pdfMap.put("filename", cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME)));//名称
				// The size column is divided by 1024 with integer division, so 5000 bytes gives
				// "4".
				pdfMap.put("fileInfo", cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE))/1024+"");//大小
				pdfMap.put("filepath", cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)));//路径

				pdfList.add(pdfMap);
			} while (cursor.moveToNext());

			cursor.close();
		}
		return pdfList;
	}
}
