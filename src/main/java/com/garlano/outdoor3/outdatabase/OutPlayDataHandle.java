/*
 * Stores and reads a player's layout data in one SQLite database through a static handle that the
 * constructor opens. index_db holds one row per layout name with has_ counters. Each component
 * table (video, image, html, weather, text, pdf) holds rows keyed by layout name and zone id, and
 * its add and single-zone delete methods raise or lower the matching counter. cache_db remembers
 * the component last placed in a zone, and delete_added_data uses it to pick the table to clear.
 * schedule_db and play_db hold date and time slots per layout, and play_db can be read by date, by
 * date and start time, or by layout. Most statements are built as strings quoted by
 * getWrappedString, while the text, schedule-by-name and play-by-name methods use bound arguments.
 */
package com.garlano.outdoor3.outdatabase;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

/**
 * Every instance works on the same static database handle. Each method opens its own Cursor and
 * closes it before returning, and each INSERT, UPDATE or DELETE runs as a separate statement with
 * no transaction around a group of them. Lists come back as null rather than empty when nothing
 * matches, and single-record lookups return null when no row exists.
 */
public class OutPlayDataHandle {
	private static final String TAG = "OutPlayDataHandle";
	private Context mContext;
	/**
	 * Static, so all instances share one connection; each constructor call replaces it, and
	 * earlier instances then use the new handle as well.
	 */
	private static SQLiteDatabase mSQLiteDatabase;
	/**
	 * These component names are compared with cache_db.component_name in delete_added_data. They
	 * are instance fields rather than constants, so a change on one instance affects only that
	 * instance's matching.
	 */
	public String TEXTVIEW = "textview";
	public String IMAGEVIEW = "imageview";
	public String IMAGEMARQUEEVIEW = "image_marquee";
	public String VIDEOVIEW = "videoview";
	public String HTMLVIEW = "htmlview";
	public String WEATHERVIEW = "weatherview";
	/**
	 * This name, IMAGEMARQUEEVIEW and BGMUSICVIEW have no branch in delete_added_data, so a cached
	 * component with one of them only loses its cache_db row there.
	 */
	public String DATAVIEW = "dateview";
	public String BGMUSICVIEW = "bg_music";
	public String PDFVIEW="pdfview";
	/**
	 * Builds the shared connection through OutPlayDatabaseHelper. A handle opened earlier by any
	 * instance is closed first, so only the newest connection is kept in the static field.
	 */
	public OutPlayDataHandle(Context context) {
		this.mContext = context;
		// isOpen avoids a second close on a handle that is already closed, such as one from an
		// earlier instance that was replaced.
		if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen()) {
			mSQLiteDatabase.close();
		}
		// A writable database is requested because most methods here insert, update or delete
		// rows.
		mSQLiteDatabase = new OutPlayDatabaseHelper(mContext)
				.getWritableDatabase();
	}

	/**
	 * Only reads the schema version from the open handle and logs it under the eduTest tag;
	 * nothing in the database is changed.
	 */
	public void change_database_version() {
		int db_version = mSQLiteDatabase.getVersion();
		Log.i("eduTest", "database version: " + db_version);
	}

	/**
	 * Renames a layout by rewriting layout_name in index_db, videoview_db, imageview_db,
	 * htmlview_db, image_marquee_db, weatherview_db, textview_db, pdfview_db and schedule_db, in
	 * that order. cache_db and play_db are not in the list and keep the old name. The code does
	 * not check whether afterLayoutName already exists, so rows of two layouts could then share
	 * one name in these tables.
	 */
	public void update_edit(String beforLayoutName, String afterLayoutName) {
		// 更新index_db的layout_name
		mSQLiteDatabase
				.execSQL("UPDATE index_db SET layout_name = "
						+ getWrappedString(afterLayoutName)
						+ " WHERE layout_name="
						+ getWrappedString(beforLayoutName) + ";");
		// 更新VideoStruct的layname
		mSQLiteDatabase
				.execSQL("UPDATE videoview_db SET layout_name = "
						+ getWrappedString(afterLayoutName)
						+ " WHERE layout_name="
						+ getWrappedString(beforLayoutName) + ";");
		// 更新ImageStruct的layname
		mSQLiteDatabase
				.execSQL("UPDATE imageview_db SET layout_name = "
						+ getWrappedString(afterLayoutName)
						+ " WHERE layout_name="
						+ getWrappedString(beforLayoutName) + ";");
		// 更新HtmlStruct的layname
		mSQLiteDatabase
				.execSQL("UPDATE htmlview_db SET layout_name = "
						+ getWrappedString(afterLayoutName)
						+ " WHERE layout_name="
						+ getWrappedString(beforLayoutName) + ";");
		// 更新image_marquee_db的layname
		mSQLiteDatabase
				.execSQL("UPDATE image_marquee_db SET layout_name = "
						+ getWrappedString(afterLayoutName)
						+ " WHERE layout_name="
						+ getWrappedString(beforLayoutName) + ";");

		// 更新WeatherStruct的layname
		mSQLiteDatabase
				.execSQL("UPDATE weatherview_db SET layout_name = "
						+ getWrappedString(afterLayoutName)
						+ " WHERE layout_name="
						+ getWrappedString(beforLayoutName) + ";");

		// 更新TextStruct的layname
		mSQLiteDatabase
				.execSQL("UPDATE textview_db SET layout_name = "
						+ getWrappedString(afterLayoutName)
						+ " WHERE layout_name="
						+ getWrappedString(beforLayoutName) + ";");
		// 更新PdfStruct的layname
		mSQLiteDatabase
				.execSQL("UPDATE pdfview_db SET layout_name = "
						+ getWrappedString(afterLayoutName)
						+ " WHERE layout_name="
						+ getWrappedString(beforLayoutName) + ";");
		// 更新ScheduleStruct的layname
		mSQLiteDatabase
				.execSQL("UPDATE schedule_db SET layout_name = "
						+ getWrappedString(afterLayoutName)
						+ " WHERE layout_name="
						+ getWrappedString(beforLayoutName) + ";");
	}

	/**
	 * index数据库 所有表中关于layout_name行，添加
	 * 
	 * @param layoutName
	 * @param layoutId
	 * @return boolean
	 */
	public boolean add_index_table(String layoutName, String layoutId) {
		// Returns true only when a new index_db row was inserted. It returns false when either
		// argument is null or when a row with the same layout_name already exists.
		boolean isAddOk = false;
		if (layoutName != null && layoutId != null) {
			// Only the name and id are set here, so the has_ counters written below are whatever a
			// fresh ViewRecordStruct holds.
			ViewRecordStruct lViewRecordStruct = new ViewRecordStruct();
			lViewRecordStruct.layout_name = layoutName;
			lViewRecordStruct.layout_id = layoutId;
			// The existence check looks at layout_name only, so a second layout_id under a name
			// that is already registered is rejected.
			Cursor cursor = mSQLiteDatabase
					.rawQuery("SELECT * FROM index_db WHERE layout_name="
							+ getWrappedString(lViewRecordStruct.layout_name)
							+ ";", null);
			if (cursor == null) {
				cursor.close();
				return isAddOk;
			}
			if (cursor.getCount() > 0) {
				Log.e(TAG, "index_table layout_name has existed!");
				cursor.close();
				return isAddOk;
			} else {
				cursor.close();
				// The counters go into the VALUES list as unquoted numbers. has_image_marquee and
				// has_dateview are written here, but no method in this class passes either of them
				// to update_increase_index_table.
				mSQLiteDatabase
						.execSQL("INSERT INTO index_db (layout_name, layout_id,has_textview,has_imageview,has_image_marquee,has_videoview,has_htmlview,has_weatherview,has_dateview,has_pdfview)"
								+ " VALUES ("
								+ getWrappedString(lViewRecordStruct.layout_name)
								+ ","
								+ getWrappedString(lViewRecordStruct.layout_id)
								+ ","
								+ lViewRecordStruct.has_textview
								+ ","
								+ lViewRecordStruct.has_imageview
								+ ","
								+ lViewRecordStruct.has_image_marquee
								+ ","
								+ lViewRecordStruct.has_videoview
								+ ","
								+ lViewRecordStruct.has_htmlview
								+ ","
								+ lViewRecordStruct.has_weatherview
								+ ","
								+ lViewRecordStruct.has_dateview
								+ "," + lViewRecordStruct.has_pdfview + ");");
				Log.d(TAG, "notify observer: add add_index_table");
				isAddOk = true;
				return isAddOk;
			}
		} else {
			Log.e(TAG, "index_table layout_name or layout_id null--!");
		}
		return isAddOk;
	}

	/**
	 * 检查index数据库 里面是否有相应的layout_name
	 * 
	 * @param layoutName
	 * @return boolean
	 */
	public boolean check_index_table(String layoutName) {
		// Returns true when at least one index_db row carries this layout_name. A null name
		// returns false without any query.
		boolean hasLayoutNameName = false;
		if (layoutName == null) {
			Log.e(TAG, "index_table layout_name  null--!");
		} else {
			Cursor cursor = mSQLiteDatabase.rawQuery(
					"SELECT * FROM index_db WHERE layout_name="
							+ getWrappedString(layoutName) + ";", null);
			if (cursor == null) {
				cursor.close();
				return hasLayoutNameName;
			}
			if (cursor.getCount() > 0) {
				Log.e(TAG, "index_table layout_name has existed!");
				cursor.close();
				hasLayoutNameName = true;
				return hasLayoutNameName;
			} else {
				cursor.close();
				return hasLayoutNameName;
			}
		}
		return hasLayoutNameName;
	}

	/**
	 * 更新index数据库的相应位置的计数值+1
	 * 
	 * @param layoutName
	 * @return void
	 */
	public void update_increase_index_table(String layoutName,
			String whichComponenthas) {
		// Read-modify-write of one counter. whichComponenthas is placed into the SQL as a bare
		// column name, so it must be one of index_db's has_ columns. Example: has_videoview is 2,
		// so 3 is written back. The layout's index_db row is expected to exist, as add_index_table
		// creates it.
		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT " + whichComponenthas
				+ " FROM index_db WHERE layout_name="
				+ getWrappedString(layoutName) + ";", null);
		// Only the first matching row is read. The UPDATE below sets every row with this
		// layout_name, and add_index_table keeps that to one row.
		cursor.moveToFirst();
		int num = cursor.getInt(cursor.getColumnIndex(whichComponenthas));
		num++;
		cursor.close();
		mSQLiteDatabase.execSQL("UPDATE index_db SET " + whichComponenthas
				+ " = " + (num) + " WHERE layout_name="
				+ getWrappedString(layoutName) + ";");
	}

	/**
	 * 更新index数据库的相应位置的计数值-1 减法
	 * 
	 * @param layoutName
	 * @return void
	 */
	public void update_decrease_index_table(String layoutName,
			String whichComponenthas) {
		// Works like the increase but lowers the counter by one and never below zero. Example: 1
		// becomes 0. A stored 0 is logged and the method returns with no UPDATE.
		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT " + whichComponenthas
				+ " FROM index_db WHERE layout_name="
				+ getWrappedString(layoutName) + ";", null);
		cursor.moveToFirst();
		int num = cursor.getInt(cursor.getColumnIndex(whichComponenthas));
		if (num > 0)
			num--;
		else {
			Log.d(TAG, "the number has been 0");
			cursor.close();
			return;
		}
		// The cursor is closed before the write, so the decremented value is computed from the
		// read that has already finished.
		cursor.close();
		mSQLiteDatabase.execSQL("UPDATE index_db SET " + whichComponenthas
				+ " = " + (num) + " WHERE layout_name="
				+ getWrappedString(layoutName) + ";");

	}

	/**
	 * 获取某一个布局在index_db中的相关记录
	 * 
	 * @param layoutName
	 * @return
	 */
	public ViewRecordStruct getViewRecordStruct(String layoutName) {
		// Copies every column of the first index_db row with this name into a new struct. When no
		// row exists it returns null, so callers must check before reading the counters.
		ViewRecordStruct lViewRecordStruct = new ViewRecordStruct();
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM index_db WHERE layout_name="
						+ getWrappedString(layoutName) + ";", null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			lViewRecordStruct._id_index = cursor.getInt(cursor
					.getColumnIndex("_id_index"));
			lViewRecordStruct.layout_name = cursor.getString(cursor
					.getColumnIndex("layout_name"));
			lViewRecordStruct.layout_id = cursor.getString(cursor
					.getColumnIndex("layout_id"));
			lViewRecordStruct.has_textview = cursor.getInt(cursor
					.getColumnIndex("has_textview"));
			lViewRecordStruct.has_imageview = cursor.getInt(cursor
					.getColumnIndex("has_imageview"));
			lViewRecordStruct.has_image_marquee = cursor.getInt(cursor
					.getColumnIndex("has_image_marquee"));
			lViewRecordStruct.has_videoview = cursor.getInt(cursor
					.getColumnIndex("has_videoview"));
			lViewRecordStruct.has_htmlview = cursor.getInt(cursor
					.getColumnIndex("has_htmlview"));
			lViewRecordStruct.has_weatherview = cursor.getInt(cursor
					.getColumnIndex("has_weatherview"));
			lViewRecordStruct.has_dateview = cursor.getInt(cursor
					.getColumnIndex("has_dateview"));
			lViewRecordStruct.has_pdfview = cursor.getInt(cursor
					.getColumnIndex("has_pdfview"));
			cursor.close();
		} else {
			Log.e(TAG, "getViewRecordStruct layout_name not existed!");
			cursor.close();
			lViewRecordStruct = null;
		}
		return lViewRecordStruct;
	}

	/**
	 * 从index表中获取所有布局的名称和id
	 * 
	 * @return
	 */
	public ArrayList<NameStruct> get_All_Name_and_layoutid_List() {
		ArrayList<NameStruct> nameStructlist = null;
		// The condition _id_index > 0 selects each row with a positive id. Rows come back in the
		// order SQLite returns them, and each list entry carries only the id, name and layout_id.
		String direction = "SELECT * FROM index_db WHERE _id_index > 0;";
		Cursor cursor = mSQLiteDatabase.rawQuery(direction, null);
		// The list is only created when rows exist, so an empty index_db yields null rather than
		// an empty list.
		if (cursor != null && cursor.getCount() > 0) {
			nameStructlist = new ArrayList<NameStruct>();
			cursor.moveToFirst();
			do {
				NameStruct name = new NameStruct();
				name._all_id_index = cursor.getInt(cursor
						.getColumnIndex("_id_index"));
				name.all_layout_name = cursor.getString(cursor
						.getColumnIndex("layout_name"));
				name.all_layout_id = cursor.getString(cursor
						.getColumnIndex("layout_id"));
				nameStructlist.add(name);
			} while (cursor.moveToNext());
			cursor.close();
		} else {
			cursor.close();
			return nameStructlist;
		}
		return nameStructlist;
	}

	/**
	 * 删除某一个布局在index_db中的记录
	 * 
	 * @param layoutName
	 */
	public void delete_index_table(String layoutName) {
		// Removes only the index row. Component, cache, schedule and play rows of the layout stay
		// until their own delete methods run.
		mSQLiteDatabase.execSQL("DELETE FROM index_db  WHERE layout_name="
				+ getWrappedString(layoutName) + ";");
		Log.d(TAG, "notify observer: delete layout_name");
	}

	/**
	 * Clears a layout from index_db, videoview_db, imageview_db, htmlview_db, weatherview_db,
	 * pdfview_db, textview_db, schedule_db and play_db. It uses the whole-layout deletes, which do
	 * not touch counters. That fits here because the index row holding those counters is removed
	 * first. cache_db and image_marquee_db rows are not part of this list.
	 */
	public void delete_all_table(String layoutName) {
		delete_index_table(layoutName);
		delete_video_table(layoutName);
		delete_imageview_table(layoutName);
		delete_htmlview_table(layoutName);
		delete_weatherview_table(layoutName);
		delete_pdfview_table(layoutName);
		delete_textview_table(layoutName);
		delete_schedule_table(layoutName);
		delete_play_table(layoutName);
		Log.d(TAG, "notify : delete all-------------");
	}

	/**
	 * Uses the same steps as delete_all_table without the schedule_db and play_db deletes, so the
	 * layout's timing entries remain after its content and index row are gone.
	 */
	public void delete_some_table(String layoutName) {
		delete_index_table(layoutName);
		delete_video_table(layoutName);
		delete_imageview_table(layoutName);
		delete_htmlview_table(layoutName);
		delete_weatherview_table(layoutName);
		delete_pdfview_table(layoutName);
		delete_textview_table(layoutName);
	}

	// /-------------------------------------------------cache_db-------------------------------------------------------
	// 检查这区域加组件没有
	public boolean checkTheZoneAdd(String layoutName, String zonId) {
		// Returns true when cache_db already records a component for this layout and zone pair.
		boolean isHave = false;
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM cache_db WHERE layout_name="
						+ getWrappedString(layoutName) + " and zone_id="
						+ getWrappedString(zonId) + ";", null);
		if (cursor == null) {
			cursor.close();
			return isHave;
		}
		if (cursor.getCount() > 0) {
			Log.e(TAG, "checkTheZoneHasAdd existed!");
			cursor.close();
			isHave = true;
			return isHave;
		} else {
			cursor.close();
			return isHave;
		}
	}

	/***
	 * 记录某个布局区域中添加的组件。
	 * 
	 * @param cachestuct
	 * @return
	 */
	public boolean add_cache_table(CacheStruct cachestuct) {
		// Keeps at most one cache row per layout and zone. An existing pair makes it return false
		// with no change, so replacing the component of a zone goes through update_cache_table.
		boolean isAddOk = false;
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM cache_db WHERE layout_name="
						+ getWrappedString(cachestuct.layout_name)
						+ " and zone_id="
						+ getWrappedString(cachestuct.zone_id) + ";", null);
		if (cursor == null) {
			cursor.close();
			return isAddOk;
		}
		if (cursor.getCount() > 0) {
			Log.e(TAG, "add_cache_table has existed!");
			cursor.close();
			return isAddOk;
		} else {
			cursor.close();
			// component_name is stored as given. delete_added_data later compares it with the
			// component name fields above.
			mSQLiteDatabase
					.execSQL("INSERT INTO cache_db (layout_name,zone_id,component_name)"
							+ " VALUES ("
							+ getWrappedString(cachestuct.layout_name)
							+ ","
							+ getWrappedString(cachestuct.zone_id)
							+ ","
							+ getWrappedString(cachestuct.component_name) + ");");
			Log.d(TAG, "cache table: add add_cache_table");
			isAddOk = true;
			return isAddOk;
		}
	}

	/**
	 * Returns component_name from the first cache_db row for the pair, or null when none exists.
	 * delete_added_data relies on that null to skip the component delete.
	 */
	public String getCacheComponent(String layoutName, String zone_id) {
		String component_name = null;
		Cursor cursor = mSQLiteDatabase
				.rawQuery(
						"SELECT * FROM cache_db WHERE layout_name="
								+ getWrappedString(layoutName)
								+ " and zone_id=" + getWrappedString(zone_id)
								+ ";", null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			component_name = cursor.getString(cursor
					.getColumnIndex("component_name"));
			cursor.close();
		} else {
			Log.e(TAG, "getCacheComponent layout_name zone_id not existed!");
			cursor.close();
		}
		return component_name;
	}

	/**
	 * Overwrites component_name for an existing pair. If no row matches, nothing changes and no
	 * row is created.
	 */
	public void update_cache_table(CacheStruct cachestuct) {
		// update cache table
		mSQLiteDatabase
				.execSQL("UPDATE cache_db SET component_name="
						+ getWrappedString(cachestuct.component_name)
						+ " WHERE layout_name="
						+ getWrappedString(cachestuct.layout_name)
						+ " and zone_id="
						+ getWrappedString(cachestuct.zone_id) + ";");
	}

	/**
	 * Undoes what was placed in one zone. It looks up the cached component name, deletes that
	 * component's rows for the zone through the two-argument delete (which also lowers the
	 * index_db counter by one), and then drops the cache row. Example: the cache says videoview
	 * for zone 2, so the videoview_db rows for zone 2 go, has_videoview drops by one, and the
	 * cache row is removed.
	 */
	public void delete_added_data(CacheStruct cachestuct) {
		// get the last componet
		String last_component = getCacheComponent(cachestuct.layout_name,
				cachestuct.zone_id);
		// Prints to standard output rather than the Android log.
		System.out.println("last_component===========" + last_component);
		// delete datatable
		if (last_component != null) {
			// equals is case-sensitive and compares against this instance's name fields. A name
			// with no matching branch goes straight to the cache delete.
			if (last_component.equals(IMAGEVIEW)) {
				delete_imageview_table(cachestuct.layout_name,
						cachestuct.zone_id);
			} else if (last_component.equals(VIDEOVIEW)) {
				delete_video_table(cachestuct.layout_name, cachestuct.zone_id);
			} else if (last_component.equals(HTMLVIEW)) {
				delete_htmlview_table(cachestuct.layout_name, cachestuct.zone_id);
			} else if (last_component.equals(WEATHERVIEW)) {
				delete_weatherview_table(cachestuct.layout_name,
						cachestuct.zone_id);
			} else if (last_component.equals(TEXTVIEW)) {
				delete_textview_table(cachestuct.layout_name, cachestuct.zone_id);
			} else if (last_component.equals(PDFVIEW)) {
				delete_pdfview_table(cachestuct.layout_name, cachestuct.zone_id);
			}

		}
		// delete the cachetable add_cache_data
		delete_cache_table(cachestuct.layout_name, cachestuct.zone_id);
	}

	/**
	 * 删除Cache数据库中所有条目
	 */
	public void delete_cache_table() {
		// The condition _id_cache > 0 removes every cache row with a positive id across all
		// layouts. Component tables and counters are left as they are.
		mSQLiteDatabase.execSQL("DELETE FROM cache_db WHERE _id_cache > 0;");
		Log.d(TAG, "notify : delete_cache_table by layout_name");
	}

	/**
	 * 删除Cache数据库的一条记录
	 * 
	 * @param layoutName
	 */
	public void delete_cache_table(String layoutName, String zoneid) {
		// Removes only the cache row for this layout and zone pair. Any component rows for that
		// zone stay.
		mSQLiteDatabase.execSQL("DELETE FROM cache_db  WHERE layout_name="
				+ getWrappedString(layoutName) + " and zone_id="
				+ getWrappedString(zoneid) + ";");
		Log.d(TAG, "notify observer: delete_cache_table");
	}

	// /------------------------------------videoview_db-----------------------------------------------------
	// 添加视频表
	public boolean add_videoview_table(VideoStruct videostruct) {
		// Returns true when a row was inserted. The duplicate check matches layout, zone, url and
		// link together, so one zone can hold several videos with different urls. Each successful
		// insert raises has_videoview by one.
		boolean isAddOK = false;
		// video_url is quoted with DatabaseUtils.sqlEscapeString, which also wraps the value in
		// single quotes and doubles any quote inside it. The other values go through
		// getWrappedString.
		Cursor cursor = mSQLiteDatabase
				.rawQuery(
						"SELECT * FROM videoview_db WHERE layout_name="
								+ getWrappedString(videostruct.layout_name)
								+ " and zone_id="
								+ getWrappedString(videostruct.zone_id)
								+ " and video_url="
								+ DatabaseUtils
										.sqlEscapeString(videostruct.video_url)
								+ " and video_link="
								+ getWrappedString(videostruct.video_link)
								+ ";", null);
		if (cursor == null) {
			cursor.close();
			return isAddOK;
		}
		if (cursor.getCount() > 0) {
			Log.e(TAG, "add_videoview_table has existed!");
			cursor.close();
			return isAddOK;
		} else {
			cursor.close();
			mSQLiteDatabase
					.execSQL("INSERT INTO videoview_db (layout_name,zone_id,video_url,video_link)"
							+ " VALUES ("
							+ getWrappedString(videostruct.layout_name)
							+ ","
							+ getWrappedString(videostruct.zone_id)
							+ ","
							+ DatabaseUtils.sqlEscapeString(videostruct.video_url)
							+ ","
							+ getWrappedString(videostruct.video_link)
							+ ");");
			// The counter update runs after the insert and reads the layout's index_db row, so the
			// layout needs to be registered with add_index_table first.
			update_increase_index_table(videostruct.layout_name,
					"has_videoview");
			Log.d(TAG, "notify observer: add add_videoview_table");
			isAddOK = true;
			return isAddOK;
		}
	}

	/**
	 * Returns true when at least one video row exists for this layout and zone.
	 */
	public boolean checkTheZoneAddVideo(String layoutName, String zonId) {
		boolean isHave = false;
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM videoview_db WHERE layout_name="
						+ getWrappedString(layoutName) + " and zone_id="
						+ getWrappedString(zonId) + ";", null);
		if (cursor == null) {
			cursor.close();
			return isHave;
		}
		if (cursor.getCount() > 0) {
			Log.e(TAG, "checkTheZoneAddVideo existed!");
			cursor.close();
			isHave = true;
			return isHave;
		} else {
			cursor.close();
			return isHave;
		}
	}

	/**
	 * This overload ignores the zone. It returns true when the layout has any video row at all.
	 */
	public boolean checkTheZoneAddVideo(String layoutName) {
		boolean isHave = false;
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM videoview_db WHERE layout_name="
						+ getWrappedString(layoutName) + ";", null);
		if (cursor == null) {
			cursor.close();
			return isHave;
		}
		if (cursor.getCount() > 0) {
			Log.e(TAG, "checkTheZoneAddVideo existed!");
			cursor.close();
			isHave = true;
			return isHave;
		} else {
			cursor.close();
			return isHave;
		}
	}

	// 获取所有视频表中的结构链表
	public ArrayList<VideoStruct> getVideoStructList(String layoutName) {
		// Returns every video row of the layout in one list. The list is null when the layout has
		// no video.
		ArrayList<VideoStruct> videoStructlist = null;
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"SELECT * FROM videoview_db WHERE layout_name="
						+ getWrappedString(layoutName) + ";", null);
		if (cursor != null && cursor.getCount() > 0) {
			videoStructlist = new ArrayList<VideoStruct>();
			cursor.moveToFirst();
			do {
				VideoStruct videoStruct = new VideoStruct();
				videoStruct._id_videoview = cursor.getInt(cursor
						.getColumnIndex("_id_videoview"));
				videoStruct.layout_name = cursor.getString(cursor
						.getColumnIndex("layout_name"));
				videoStruct.zone_id = cursor.getString(cursor
						.getColumnIndex("zone_id"));
				videoStruct.video_url = cursor.getString(cursor
						.getColumnIndex("video_url"));
				videoStruct.video_link = cursor.getString(cursor
						.getColumnIndex("video_link"));
				videoStructlist.add(videoStruct);
			} while (cursor.moveToNext());
			cursor.close();
		} else {
			cursor.close();
			return videoStructlist;
		}
		return videoStructlist;
	}

	// 查询一条视频表的记录
	public VideoStruct getVideoStruct(String layoutName, String zoneid) {
		// Only the first matching row is copied, even if the zone holds several videos. When the
		// zone has no video row it returns null.
		VideoStruct videoStruct = new VideoStruct();
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM videoview_db WHERE layout_name="
						+ getWrappedString(layoutName) + " and zone_id="
						+ getWrappedString(zoneid) + ";", null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			videoStruct._id_videoview = cursor.getInt(cursor
					.getColumnIndex("_id_videoview"));
			videoStruct.layout_name = cursor.getString(cursor
					.getColumnIndex("layout_name"));
			videoStruct.zone_id = cursor.getString(cursor
					.getColumnIndex("zone_id"));
			videoStruct.video_url = cursor.getString(cursor
					.getColumnIndex("video_url"));
			videoStruct.video_link = cursor.getString(cursor
					.getColumnIndex("video_link"));
			cursor.close();
		} else {
			Log.e(TAG, "getVideoStruct layout_name zone_id not existed!");
			cursor.close();
			videoStruct = null;
		}
		return videoStruct;
	}

	// 删除VideoStruct 表 中包含Layout_name的所有记录
	public void delete_video_table(String layoutName) {
		// Removes every video row of the layout but leaves has_videoview as it was.
		// delete_all_table and delete_some_table pair it with removing the index row.
		mSQLiteDatabase.execSQL("DELETE FROM videoview_db  WHERE layout_name="
				+ getWrappedString(layoutName) + ";");
		Log.d(TAG, "notify observer: deleteVideoViewByName");
	}

	// 删除VideoStruct 表 中的一条记录
	public void delete_video_table(String layoutName, String zone_id) {
		// Removes every video row for the zone, then lowers has_videoview by one whatever number
		// of rows matched, including none. The counter cannot go below zero because
		// update_decrease_index_table stops there.
		mSQLiteDatabase.execSQL("DELETE FROM videoview_db  WHERE layout_name="
				+ getWrappedString(layoutName) + " and zone_id="
				+ getWrappedString(zone_id) + ";");
		update_decrease_index_table(layoutName,
				"has_videoview");
		Log.d(TAG, "notify observer: delete_VideoView_ByName_and_zone_id");
	}

	// // /-------------------------------------imageview_db-----------------------------------------------------
	// 添加图片表
	public boolean add_imageview_table(ImageStruct imagestruct) {
		// Returns true when a row was inserted. The duplicate check compares every stored column;
		// image_switch_type and image_speed are added as unquoted numbers and image_url is escaped
		// with sqlEscapeString. Each successful insert raises has_imageview by one.
		boolean isAddOK = false;
		Cursor cursor = mSQLiteDatabase
				.rawQuery(
						"SELECT * FROM imageview_db WHERE layout_name="
								+ getWrappedString(imagestruct.layout_name)
								+ " and zone_id="
								+ getWrappedString(imagestruct.zone_id)
								+ " and image_switch_type="
								+ imagestruct.image_switch_type
								+ " and image_speed="
								+ imagestruct.image_speed
								+ " and image_url="
								+ DatabaseUtils
										.sqlEscapeString(imagestruct.image_url)
								+ " and image_link="
								+ getWrappedString(imagestruct.image_link)
								+ ";", null);
		if (cursor == null) {
			cursor.close();
			return isAddOK;
		}
		if (cursor.getCount() > 0) {
			Log.e(TAG, "add_imageview_table has existed!");
			cursor.close();
			return isAddOK;
		} else {
			cursor.close();
			mSQLiteDatabase
					.execSQL("INSERT INTO imageview_db (layout_name,zone_id,image_switch_type,image_speed,image_url,image_link)"
							+ " VALUES ("
							+ getWrappedString(imagestruct.layout_name)
							+ ","
							+ getWrappedString(imagestruct.zone_id)
							+ ","
							+ imagestruct.image_switch_type
							+ ","
							+ imagestruct.image_speed
							+ ","
							+ DatabaseUtils.sqlEscapeString(imagestruct.image_url)
							+ ","
							+ getWrappedString(imagestruct.image_link)
							+ ");");
			// The counter update needs the layout's index_db row, as with the other component
			// adds.
			update_increase_index_table(imagestruct.layout_name,
					"has_imageview");
			Log.d(TAG, "notify observer: add_imageview_table ");
			isAddOK = true;
			return isAddOK;
		}
	}

	/**
	 * Returns true when at least one image row exists for this layout and zone.
	 */
	public boolean checkTheZoneAddImage(String layoutName, String zonId) {
		boolean isHave = false;
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM imageview_db WHERE layout_name="
						+ getWrappedString(layoutName) + " and zone_id="
						+ getWrappedString(zonId) + ";", null);
		if (cursor == null) {
			cursor.close();
			return isHave;
		}
		if (cursor.getCount() > 0) {
			Log.e(TAG, "checkTheZoneAddImage existed!");
			cursor.close();
			isHave = true;
			return isHave;
		} else {
			cursor.close();
			return isHave;
		}
	}

	/**
	 * This overload ignores the zone. It returns true when the layout has any image row.
	 */
	public boolean checkTheZoneAddImage(String layoutName) {
		boolean isHave = false;
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM imageview_db WHERE layout_name="
						+ getWrappedString(layoutName) + ";", null);
		if (cursor == null) {
			cursor.close();
			return isHave;
		}
		if (cursor.getCount() > 0) {
			Log.e(TAG, "checkTheZoneAddImage existed!");
			cursor.close();
			isHave = true;
			return isHave;
		} else {
			cursor.close();
			return isHave;
		}
	}

	// 获取所有图片表的结构链表
	public ArrayList<ImageStruct> getImageStructList(String layoutName) {
		// Copies all image rows of the layout, including switch type and speed as ints. The list
		// is null when the layout has no image.
		ArrayList<ImageStruct> imageStructlist = null;
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"SELECT * FROM imageview_db WHERE layout_name="
						+ getWrappedString(layoutName) + ";", null);
		if (cursor != null && cursor.getCount() > 0) {
			imageStructlist = new ArrayList<ImageStruct>();
			cursor.moveToFirst();
			do {
				ImageStruct imageStruct = new ImageStruct();
				imageStruct._id_imageview = cursor.getInt(cursor
						.getColumnIndex("_id_imageview"));
				imageStruct.layout_name = cursor.getString(cursor
						.getColumnIndex("layout_name"));
				imageStruct.zone_id = cursor.getString(cursor
						.getColumnIndex("zone_id"));
				imageStruct.image_switch_type = cursor.getInt(cursor
						.getColumnIndex("image_switch_type"));
				imageStruct.image_speed = cursor.getInt(cursor
						.getColumnIndex("image_speed"));
				imageStruct.image_url = cursor.getString(cursor
						.getColumnIndex("image_url"));
				imageStruct.image_link = cursor.getString(cursor
						.getColumnIndex("image_link"));
				imageStructlist.add(imageStruct);
			} while (cursor.moveToNext());
			cursor.close();
		} else {
			cursor.close();
			return imageStructlist;
		}
		return imageStructlist;
	}

	// 查询一条图片表的记录
	public ImageStruct getImageStruct(String layoutName, String zoneid) {
		// Only the first image row for the zone is returned; null means the zone has no image row.
		ImageStruct imageStruct = new ImageStruct();
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM imageview_db WHERE layout_name="
						+ getWrappedString(layoutName) + " and zone_id="
						+ getWrappedString(zoneid) + ";", null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			imageStruct._id_imageview = cursor.getInt(cursor
					.getColumnIndex("_id_imageview"));
			imageStruct.layout_name = cursor.getString(cursor
					.getColumnIndex("layout_name"));
			imageStruct.zone_id = cursor.getString(cursor
					.getColumnIndex("zone_id"));
			imageStruct.image_switch_type = cursor.getInt(cursor
					.getColumnIndex("image_switch_type"));
			imageStruct.image_speed = cursor.getInt(cursor
					.getColumnIndex("image_speed"));
			imageStruct.image_url = cursor.getString(cursor
					.getColumnIndex("image_url"));
			imageStruct.image_link = cursor.getString(cursor
					.getColumnIndex("image_link"));
			cursor.close();
		} else {
			Log.e(TAG, "getImageStruct layout_name zone_id not existed!");
			cursor.close();
			imageStruct = null;
		}
		return imageStruct;
	}

	// 删除ImageStruct表中包含Layout_name的所有记录
	public void delete_imageview_table(String layoutName) {
		// Removes every image row of the layout without touching has_imageview.
		mSQLiteDatabase.execSQL("DELETE FROM imageview_db  WHERE layout_name="
				+ getWrappedString(layoutName) + ";");
		Log.d(TAG, "notify observer: delete_imageview_table");
	}

	// 删除ImageStruct 表 中的一条记录
	public void delete_imageview_table(String layoutName, String zone_id) {
		// Removes every image row for the zone and lowers has_imageview by one, with zero as the
		// floor.
		mSQLiteDatabase.execSQL("DELETE FROM imageview_db  WHERE layout_name="
				+ getWrappedString(layoutName) + " and zone_id="
				+ getWrappedString(zone_id) + ";");
		update_decrease_index_table(layoutName,
				"has_imageview");
		Log.d(TAG, "notify observer: delete_imageview_table");
	}

	// /----------------------------------weatherview_db----------------------------------------------------------------
	// 添加天气表
	public boolean add_weather_table(WeatherStruct weatherStruct) {
		// Unlike the video and image adds, duplicates are judged by layout and zone only, so this
		// method keeps at most one weather row per zone. weather_days and weather_time go into the
		// SQL unquoted. Each successful insert raises has_weatherview by one.
		boolean isAddOK = false;
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM weatherview_db WHERE layout_name="
						+ getWrappedString(weatherStruct.layout_name)
						+ " and zone_id="
						+ getWrappedString(weatherStruct.zone_id) + ";", null);
		if (cursor == null) {
			cursor.close();
			return isAddOK;
		}
		if (cursor.getCount() > 0) {
			Log.e(TAG, "add_weather_table has existed!");
			cursor.close();
			return isAddOK;
		} else {
			cursor.close();
			mSQLiteDatabase
					.execSQL("INSERT INTO weatherview_db (layout_name,zone_id,city_name,weather_days,weather_time,weather_link)"
							+ " VALUES ("
							+ getWrappedString(weatherStruct.layout_name)
							+ ","
							+ getWrappedString(weatherStruct.zone_id)
							+ ","
							+ getWrappedString(weatherStruct.city_name)
							+ ","
							+ weatherStruct.weather_days
							+ ","
							+ weatherStruct.weather_time
							+ ","
							+ getWrappedString(weatherStruct.weather_link)
							+ ");");
			update_increase_index_table(weatherStruct.layout_name,
					"has_weatherview");
			Log.d(TAG, "notify observer: add_weather_table ");
			isAddOK = true;
			return isAddOK;
		}
	}

	// 获取所有天气表的结构链表
	public ArrayList<WeatherStruct> getWeatherStructList(String layoutName) {
		// Returns all weather rows of the layout, or null when there are none.
		ArrayList<WeatherStruct> weatherStructlist = null;
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"SELECT * FROM weatherview_db WHERE layout_name="
						+ getWrappedString(layoutName) + ";", null);
		if (cursor != null && cursor.getCount() > 0) {
			weatherStructlist = new ArrayList<WeatherStruct>();
			cursor.moveToFirst();
			do {
				WeatherStruct weatherStruct = new WeatherStruct();
				weatherStruct._id_weatherview = cursor.getInt(cursor
						.getColumnIndex("_id_weatherview"));
				weatherStruct.layout_name = cursor
						.getString(cursor
								.getColumnIndex("layout_name"));
				weatherStruct.zone_id = cursor.getString(cursor
						.getColumnIndex("zone_id"));
				weatherStruct.city_name = cursor.getString(cursor
						.getColumnIndex("city_name"));
				weatherStruct.weather_days = cursor
						.getInt(cursor
								.getColumnIndex("weather_days"));
				weatherStruct.weather_time = cursor
						.getInt(cursor
								.getColumnIndex("weather_time"));
				weatherStruct.weather_link = cursor
						.getString(cursor
								.getColumnIndex("weather_link"));
				weatherStructlist.add(weatherStruct);
			} while (cursor.moveToNext());
			cursor.close();
		} else {
			cursor.close();
			return weatherStructlist;
		}
		return weatherStructlist;
	}

	// 查询一条天气表的记录
	public WeatherStruct getWeatherStruct(String layoutName, String zoneid) {
		// Reads the first weather row for the layout and zone, or returns null when there is none.
		WeatherStruct weatherStruct = new WeatherStruct();
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM weatherview_db WHERE layout_name="
						+ getWrappedString(layoutName) + " and zone_id="
						+ getWrappedString(zoneid) + ";", null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			weatherStruct._id_weatherview = cursor.getInt(cursor
					.getColumnIndex("_id_weatherview"));
			weatherStruct.layout_name = cursor.getString(cursor
					.getColumnIndex("layout_name"));
			weatherStruct.zone_id = cursor.getString(cursor
					.getColumnIndex("zone_id"));
			weatherStruct.city_name = cursor.getString(cursor
					.getColumnIndex("city_name"));
			weatherStruct.weather_days = cursor
					.getInt(cursor
							.getColumnIndex("weather_days"));
			weatherStruct.weather_time = cursor
					.getInt(cursor
							.getColumnIndex("weather_time"));
			weatherStruct.weather_link = cursor
					.getString(cursor
							.getColumnIndex("weather_link"));
			cursor.close();
		} else {
			Log.e(TAG, "getWeatherStruct layout_name zone_id not existed!");
			cursor.close();
			weatherStruct = null;
		}
		return weatherStruct;
	}

	// 查询一条天气表的记录
	public WeatherStruct getWeatherStruct(String layoutName) {
		// This overload ignores the zone and returns the first weather row found for the layout,
		// whichever zone it belongs to, or null.
		WeatherStruct weatherStruct = new WeatherStruct();
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM weatherview_db WHERE layout_name="
						+ getWrappedString(layoutName) + ";", null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			weatherStruct._id_weatherview = cursor.getInt(cursor
					.getColumnIndex("_id_weatherview"));
			weatherStruct.layout_name = cursor.getString(cursor
					.getColumnIndex("layout_name"));
			weatherStruct.zone_id = cursor.getString(cursor
					.getColumnIndex("zone_id"));
			weatherStruct.city_name = cursor.getString(cursor
					.getColumnIndex("city_name"));
			weatherStruct.weather_days = cursor
					.getInt(cursor
							.getColumnIndex("weather_days"));
			weatherStruct.weather_time = cursor
					.getInt(cursor
							.getColumnIndex("weather_time"));
			weatherStruct.weather_link = cursor
					.getString(cursor
							.getColumnIndex("weather_link"));
			cursor.close();
		} else {
			Log.e(TAG, "getWeatherStruct layout_name zone_id not existed!");
			cursor.close();
			weatherStruct = null;
		}
		return weatherStruct;
	}

	// 删除WeatherStruct 表 中包含Layout_name的所有记录
	public void delete_weatherview_table(String layoutName) {
		// Removes every weather row of the layout without changing has_weatherview.
		mSQLiteDatabase
				.execSQL("DELETE FROM weatherview_db  WHERE layout_name="
						+ getWrappedString(layoutName) + ";");
		Log.d(TAG, "notify observer: delete_weatherview_table");
	}

	// 删除WeatherStruct 表 中的一条记录
	public void delete_weatherview_table(String layoutName, String zone_id) {
		// Removes the zone's weather row and lowers has_weatherview by one, never below zero.
		mSQLiteDatabase
				.execSQL("DELETE FROM weatherview_db  WHERE layout_name="
						+ getWrappedString(layoutName) + " and zone_id="
						+ getWrappedString(zone_id) + ";");
		update_decrease_index_table(layoutName,
				"has_weatherview");
		Log.d(TAG, "notify observer: delete_weatherview_table");
	}

	/**
	 * Returns true when the layout has any weather row, whatever its zone. The SQL has no trailing
	 * semicolon, and SQLite accepts the statement either way.
	 */
	public boolean checkTheZoneAddWeather(String layoutName) {
		boolean isHave = false;
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM weatherview_db WHERE layout_name="
						+ getWrappedString(layoutName), null);
		if (cursor == null) {
			Log.e(TAG, "c == null");
			cursor.close();
			return isHave;
		}
		if (cursor.getCount() > 0) {
			Log.e(TAG, "checkTheZoneAddVideo existed!");
			cursor.close();
			isHave = true;
			return isHave;
		} else {
			cursor.close();
			return isHave;
		}
	}

	// //-------------------------------------------htmlview_db-----------------------------------------
	// 添加网页表
	public boolean add_htmlview_table(HtmlStruct htmlstruct) {
		// Duplicates are judged by layout, zone and html_link, so a zone can hold several pages
		// with different links. Each successful insert raises has_htmlview by one.
		boolean isAddOK = false;
		Cursor cursor = mSQLiteDatabase
				.rawQuery(
						"SELECT * FROM htmlview_db WHERE layout_name="
								+ getWrappedString(htmlstruct.layout_name)
								+ " and zone_id="
								+ getWrappedString(htmlstruct.zone_id)
								+ " and html_link="
								+ getWrappedString(htmlstruct.html_link) + ";",
						null);
		if (cursor == null) {
			cursor.close();
			return isAddOK;
		}
		if (cursor.getCount() > 0) {
			Log.e(TAG, "add_htmlview_table has existed!");
			cursor.close();
			return isAddOK;
		} else {
			cursor.close();
			mSQLiteDatabase
					.execSQL("INSERT INTO htmlview_db (layout_name,zone_id,html_link)"
							+ " VALUES ("
							+ getWrappedString(htmlstruct.layout_name)
							+ ","
							+ getWrappedString(htmlstruct.zone_id)
							+ ","
							+ getWrappedString(htmlstruct.html_link) + ");");
			update_increase_index_table(htmlstruct.layout_name,
					"has_htmlview");
			Log.d(TAG, "notify observer: add_htmlview_table ");
			isAddOK = true;
			return isAddOK;
		}
	}

	// 获取所有网页表的结构链表
	public ArrayList<HtmlStruct> getHtmlStructList(String layoutname) {
		// Returns all html rows of the layout, or null when it has none.
		ArrayList<HtmlStruct> htmlStructlist = null;
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM htmlview_db WHERE layout_name="
						+ getWrappedString(layoutname) + ";", null);
		if (cursor != null && cursor.getCount() > 0) {
			htmlStructlist = new ArrayList<HtmlStruct>();
			cursor.moveToFirst();
			do {
				HtmlStruct htmlStruct = new HtmlStruct();
				htmlStruct._id_htmlview = cursor.getInt(cursor
						.getColumnIndex("_id_htmlview"));
				htmlStruct.layout_name = cursor.getString(cursor
						.getColumnIndex("layout_name"));
				htmlStruct.zone_id = cursor.getString(cursor
						.getColumnIndex("zone_id"));
				htmlStruct.html_link = cursor.getString(cursor
						.getColumnIndex("html_link"));
				htmlStructlist.add(htmlStruct);
			} while (cursor.moveToNext());
			cursor.close();
		} else {
			cursor.close();
			return htmlStructlist;
		}
		return htmlStructlist;
	}

	// 查询一条网页表的记录
	public HtmlStruct getHtmlStruct(String layoutName, String zoneid) {
		// Reads the first html row for the layout and zone, or returns null when there is none.
		HtmlStruct htmlStruct = new HtmlStruct();
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM htmlview_db WHERE layout_name="
						+ getWrappedString(layoutName) + " and zone_id="
						+ getWrappedString(zoneid) + ";", null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			htmlStruct._id_htmlview = cursor.getInt(cursor
					.getColumnIndex("_id_htmlview"));
			htmlStruct.layout_name = cursor.getString(cursor
					.getColumnIndex("layout_name"));
			htmlStruct.zone_id = cursor.getString(cursor
					.getColumnIndex("zone_id"));
			htmlStruct.html_link = cursor.getString(cursor
					.getColumnIndex("html_link"));
			cursor.close();
		} else {
			Log.e(TAG, "getHtmlStruct layout_name zone_id not existed!");
			cursor.close();
			htmlStruct = null;
		}
		return htmlStruct;
	}

	/**
	 * Returns true when at least one html row exists for this layout and zone.
	 */
	public boolean checkTheZoneAddHtml(String layoutName, String zonId) {
		boolean isHave = false;
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM htmlview_db WHERE layout_name="
						+ getWrappedString(layoutName) + " and zone_id="
						+ getWrappedString(zonId) + ";", null);
		if (cursor == null) {
			cursor.close();
			return isHave;
		}
		if (cursor.getCount() > 0) {
			Log.e(TAG, "checkTheZoneAddHtml existed!");
			cursor.close();
			isHave = true;
			return isHave;
		} else {
			cursor.close();
			return isHave;
		}
	}

	// 删除HtmlStruct 表 中包含layout_name的所有记录
	public void delete_htmlview_table(String layoutName) {
		// Removes every html row of the layout and leaves has_htmlview unchanged.
		mSQLiteDatabase.execSQL("DELETE FROM htmlview_db  WHERE layout_name="
				+ getWrappedString(layoutName) + ";");
		Log.d(TAG, "notify observer: delete_htmlstruct_table");
	}

	// 删除HtmlStruct 表 中的一条记录
	public void delete_htmlview_table(String layoutName, String zone_id) {
		// Removes the zone's html rows and lowers has_htmlview by one, with zero as the floor.
		mSQLiteDatabase.execSQL("DELETE FROM htmlview_db  WHERE layout_name="
				+ getWrappedString(layoutName) + " and zone_id="
				+ getWrappedString(zone_id) + "" + ";");
		update_decrease_index_table(layoutName,
				"has_htmlview");
		Log.d(TAG, "notify observer: delete_htmlstruct_table");
	}

	// // ----------------------------textview_db----------------------------------------------------------
	// 添加文本表
	public boolean add_textview_table(TextStruct textStruct) {
		// Uses bound arguments instead of getWrappedString. rawQuery binds them as strings, which
		// is why each number is turned into text with + "". Android's string binding throws
		// IllegalArgumentException for a null element, so layout_name, zone_id, text_note and
		// text_link must be non-null for this lookup.
		boolean isAddOK = false;
		Cursor cursor = mSQLiteDatabase
				.rawQuery(
						"SELECT * FROM textview_db WHERE layout_name=? and zone_id=? and text_note=? and text_size=? and text_color=? and text_background_color=? and text_switch_type=? and text_speed=? and text_link=?",
						new String[] {
								textStruct.layout_name,
								textStruct.zone_id,
								textStruct.text_note,
								textStruct.text_size + "",
								textStruct.text_color + "",
								textStruct.text_background_color + "",
								textStruct.text_switch_type + "",
								textStruct.text_speed + "",
								textStruct.text_link });

		if (cursor == null) {
			cursor.close();
			return isAddOK;
		}
		if (cursor.getCount() > 0) {
			Log.e(TAG, "add_textview_table has existed!");
			cursor.close();
			return isAddOK;
		} else {
			cursor.close();
			// The Object[] form of execSQL binds each value by its own type, and a null element is
			// stored as SQL NULL rather than the text null.
			mSQLiteDatabase
					.execSQL(
							"INSERT INTO textview_db (layout_name,zone_id,text_note,text_size,text_color,text_background_color,text_switch_type,text_speed,text_link)"
									+ " VALUES (?,?,?,?,?,?,?,?,?)",
							new Object[] { textStruct.layout_name,
									textStruct.zone_id, textStruct.text_note,
									textStruct.text_size,
									textStruct.text_color,
									textStruct.text_background_color,
									textStruct.text_switch_type,
									textStruct.text_speed,
									textStruct.text_link });

			// The counter update runs only after the insert succeeds and needs the layout's
			// index_db row.
			update_increase_index_table(textStruct.layout_name,
					"has_textview");
			Log.d(TAG, "notify observer: add_textview_table ");
			isAddOK = true;
			return isAddOK;
		}
	}

	/**
	 * Returns true when at least one text row exists for this layout and zone.
	 */
	public boolean checkTheZoneAddText(String layoutName, String zonId) {
		boolean isHave = false;
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM textview_db WHERE layout_name="
						+ getWrappedString(layoutName) + " and zone_id="
						+ getWrappedString(zonId) + ";", null);
		if (cursor == null) {
			cursor.close();
			return isHave;
		}
		if (cursor.getCount() > 0) {
			Log.e(TAG, "checkTheZoneAddText existed!");
			cursor.close();
			isHave = true;
			return isHave;
		} else {
			cursor.close();
			return isHave;
		}
	}

	/**
	 * This overload ignores the zone. It returns true when the layout has any text row.
	 */
	public boolean checkTheZoneAddText(String layoutName) {
		boolean isHave = false;
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM textview_db WHERE layout_name="
						+ getWrappedString(layoutName) + ";", null);
		if (cursor == null) {
			cursor.close();
			return isHave;
		}
		if (cursor.getCount() > 0) {
			Log.e(TAG, "checkTheZoneAddText existed!");
			cursor.close();
			isHave = true;
			return isHave;
		} else {
			cursor.close();
			return isHave;
		}
	}

	// 获取所有文本表的结构链表
	public ArrayList<TextStruct> getTextStructList(String layoutName) {
		// The layout name is bound as a query argument, so it must be non-null. The list is null
		// when no text row exists.
		ArrayList<TextStruct> textStructlist = null;
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"SELECT * FROM textview_db WHERE layout_name=?",
				new String[] { layoutName });
		if (cursor != null && cursor.getCount() > 0) {
			textStructlist = new ArrayList<TextStruct>();
			cursor.moveToFirst();
			do {
				TextStruct textStruct = new TextStruct();
				textStruct._id_textview = cursor.getInt(cursor
						.getColumnIndex("_id_textview"));
				textStruct.layout_name = cursor.getString(cursor
						.getColumnIndex("layout_name"));
				textStruct.zone_id = cursor.getString(cursor
						.getColumnIndex("zone_id"));
				textStruct.text_note = cursor.getString(cursor
						.getColumnIndex("text_note"));
				textStruct.text_size = cursor.getInt(cursor
						.getColumnIndex("text_size"));
				textStruct.text_color = cursor.getInt(cursor
						.getColumnIndex("text_color"));
				textStruct.text_background_color = cursor
						.getInt(cursor
								.getColumnIndex("text_background_color"));
				textStruct.text_switch_type = cursor
						.getInt(cursor
								.getColumnIndex("text_switch_type"));
				// text_speed is read with getFloat, so fractional speeds are kept; the other
				// numeric columns are read as ints.
				textStruct.text_speed = cursor.getFloat(cursor
						.getColumnIndex("text_speed"));
				textStruct.text_link = cursor.getString(cursor
						.getColumnIndex("text_link"));

				textStructlist.add(textStruct);
			} while (cursor.moveToNext());
			cursor.close();
		} else {
			cursor.close();
			Log.e(TAG, "getTextStructlist is error!");
			return textStructlist;
		}
		return textStructlist;
	}

	// 查询一条文本表的记录
	public TextStruct getTextStruct(String layoutName, String zoneid) {
		// Both arguments are bound, so neither may be null. Only the first matching row is
		// returned, and null means none exists.
		TextStruct textStruct = new TextStruct();
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM textview_db WHERE layout_name=? and zone_id=?",
						new String[] { layoutName, zoneid });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			textStruct._id_textview = cursor.getInt(cursor
					.getColumnIndex("_id_textview"));
			textStruct.layout_name = cursor.getString(cursor
					.getColumnIndex("layout_name"));
			textStruct.zone_id = cursor.getString(cursor
					.getColumnIndex("zone_id"));
			textStruct.text_note = cursor.getString(cursor
					.getColumnIndex("text_note"));
			textStruct.text_size = cursor.getInt(cursor
					.getColumnIndex("text_size"));
			textStruct.text_color = cursor.getInt(cursor
					.getColumnIndex("text_color"));
			textStruct.text_background_color = cursor
					.getInt(cursor
							.getColumnIndex("text_background_color"));
			textStruct.text_switch_type = cursor
					.getInt(cursor
							.getColumnIndex("text_switch_type"));
			textStruct.text_speed = cursor.getFloat(cursor
					.getColumnIndex("text_speed"));
			textStruct.text_link = cursor.getString(cursor
					.getColumnIndex("text_link"));
			cursor.close();
		} else {
			Log.e(TAG, "getTextStruct layout_name zone_id not existed!");
			cursor.close();
			textStruct = null;
		}
		return textStruct;
	}

	// 删除TextStruct 表 中包含Layout_name的所有记录
	public void delete_textview_table(String layoutName) {
		// Removes every text row of the layout without touching has_textview.
		mSQLiteDatabase.execSQL("DELETE FROM textview_db  WHERE layout_name="
				+ getWrappedString(layoutName) + ";");
		Log.d(TAG, "notify observer: delete_textview_table");
	}

	// 删除TextStruct 表 中的一条记录
	public void delete_textview_table(String layoutName, String zoneid) {
		// Removes the zone's text rows and lowers has_textview by one, never below zero.
		mSQLiteDatabase.execSQL("DELETE FROM textview_db  WHERE layout_name="
				+ getWrappedString(layoutName) + " and zone_id="
				+ getWrappedString(zoneid) + ";");
		update_decrease_index_table(layoutName,
				"has_textview");
		Log.d(TAG, "notify observer: delete_textview_table");
	}

	// 添加pdf表
	public boolean add_pdfview_table(PdfStruct pdfstruct) {
		// Duplicates are judged by layout, zone, turn_page, pdf_url and pdf_link together.
		// turn_page is a string and is quoted like the other text values. Each successful insert
		// raises has_pdfview by one.
		boolean isAddOK = false;
		Cursor cursor = mSQLiteDatabase
				.rawQuery(
						"SELECT * FROM pdfview_db WHERE layout_name="
								+ getWrappedString(pdfstruct.layout_name)
								+ " and zone_id="
								+ getWrappedString(pdfstruct.zone_id)
								+ " and turn_page="
								+ getWrappedString(pdfstruct.turn_page)
								+ " and pdf_url="
								+ DatabaseUtils.sqlEscapeString(pdfstruct.pdf_url)
								+ " and pdf_link="
								+ getWrappedString(pdfstruct.pdf_link)
								+ ";", null);
		if (cursor == null) {
			cursor.close();
			return isAddOK;
		}
		if (cursor.getCount() > 0) {
			Log.e(TAG, "add_pdfview_table has existed!");
			cursor.close();
			return isAddOK;
		} else {
			cursor.close();
			mSQLiteDatabase
					.execSQL("INSERT INTO pdfview_db (layout_name,zone_id,turn_page,pdf_url,pdf_link)"
							+ " VALUES ("
							+ getWrappedString(pdfstruct.layout_name)
							+ ","
							+ getWrappedString(pdfstruct.zone_id)
							+ ","
							+ getWrappedString(pdfstruct.turn_page)
							+ ","
							+ DatabaseUtils.sqlEscapeString(pdfstruct.pdf_url)
							+ ","
							+ getWrappedString(pdfstruct.pdf_link)
							+ ");");
			update_increase_index_table(pdfstruct.layout_name,
					"has_pdfview");
			Log.d(TAG, "notify observer: add add_pdfview_table");
			isAddOK = true;
			return isAddOK;
		}
	}

	/**
	 * Returns true when at least one pdf row exists for this layout and zone.
	 */
	public boolean checkTheZoneAddPdf(String layoutName, String zonId) {
		boolean isHave = false;
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM pdfview_db WHERE layout_name="
						+ getWrappedString(layoutName) + " and zone_id="
						+ getWrappedString(zonId) + ";", null);
		if (cursor == null) {
			cursor.close();
			return isHave;
		}
		if (cursor.getCount() > 0) {
			Log.e(TAG, "checkTheZoneAddPdf existed!");
			cursor.close();
			isHave = true;
			return isHave;
		} else {
			cursor.close();
			return isHave;
		}
	}

	/**
	 * This overload ignores the zone. It returns true when the layout has any pdf row.
	 */
	public boolean checkTheZoneAddPdf(String layoutName) {
		boolean isHave = false;
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM pdfview_db WHERE layout_name="
						+ getWrappedString(layoutName), null);
		if (cursor == null) {
			cursor.close();
			return isHave;
		}
		if (cursor.getCount() > 0) {
			Log.e(TAG, "checkTheZoneAddVideo existed!");
			cursor.close();
			isHave = true;
			return isHave;
		} else {
			cursor.close();
			return isHave;
		}
	}

	// 获取所有pdf表的结构链表
	public ArrayList<PdfStruct> getPdfStructList(String layoutName) {
		// Returns all pdf rows of the layout, or null when it has none.
		ArrayList<PdfStruct> pdfStructlist = null;
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"SELECT * FROM pdfview_db WHERE layout_name="
						+ getWrappedString(layoutName) + ";", null);
		if (cursor != null && cursor.getCount() > 0) {
			pdfStructlist = new ArrayList<PdfStruct>();
			cursor.moveToFirst();
			do {
				PdfStruct pdfstruct = new PdfStruct();
				pdfstruct._id_pdfview = cursor.getInt(cursor
						.getColumnIndex("_id_pdfview"));
				pdfstruct.layout_name = cursor.getString(cursor
						.getColumnIndex("layout_name"));
				pdfstruct.turn_page = cursor.getString(cursor
						.getColumnIndex("turn_page"));
				pdfstruct.zone_id = cursor.getString(cursor
						.getColumnIndex("zone_id"));
				pdfstruct.pdf_url = cursor.getString(cursor
						.getColumnIndex("pdf_url"));
				pdfstruct.pdf_link = cursor.getString(cursor
						.getColumnIndex("pdf_link"));
				pdfStructlist.add(pdfstruct);
			} while (cursor.moveToNext());
			cursor.close();
		} else {
			cursor.close();
			return pdfStructlist;
		}
		return pdfStructlist;
	}

	// 查询一条pdf表的记录
	public PdfStruct getPdfStruct(String layoutName, String zoneid) {
		// Reads the first pdf row for the layout and zone, or returns null when there is none.
		PdfStruct pdfstruct = new PdfStruct();
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM pdfview_db WHERE layout_name="
						+ getWrappedString(layoutName) + " and zone_id="
						+ getWrappedString(zoneid) + ";", null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			pdfstruct._id_pdfview = cursor.getInt(cursor
					.getColumnIndex("_id_pdfview"));
			pdfstruct.layout_name = cursor.getString(cursor
					.getColumnIndex("layout_name"));
			pdfstruct.zone_id = cursor.getString(cursor
					.getColumnIndex("zone_id"));
			pdfstruct.turn_page = cursor.getString(cursor
					.getColumnIndex("turn_page"));
			pdfstruct.pdf_url = cursor.getString(cursor
					.getColumnIndex("pdf_url"));
			pdfstruct.pdf_link = cursor.getString(cursor
					.getColumnIndex("pdf_link"));

			cursor.close();
		} else {
			Log.e(TAG, "getPdfStruct layout_name zone_id not existed!");
			cursor.close();
			pdfstruct = null;
		}
		return pdfstruct;
	}

	// 删除PdfStruct表中包含Layout_name的所有记录
	public void delete_pdfview_table(String layoutName) {
		// Removes every pdf row of the layout and leaves has_pdfview unchanged.
		mSQLiteDatabase.execSQL("DELETE FROM pdfview_db  WHERE layout_name="
				+ getWrappedString(layoutName) + ";");
		Log.d(TAG, "notify observer: deletePdfViewByName");
	}

	// 删除PdfStruct 表 中的一条记录
	public void delete_pdfview_table(String layoutName, String zone_id) {
		// Removes the zone's pdf rows and lowers has_pdfview by one, with zero as the floor.
		mSQLiteDatabase.execSQL("DELETE FROM pdfview_db  WHERE layout_name="
				+ getWrappedString(layoutName) + " and zone_id="
				+ getWrappedString(zone_id) + ";");
		update_decrease_index_table(layoutName,
				"has_pdfview");
		Log.d(TAG, "notify observer: delete_pdfview_table_ByName_and_zone_id");
	}

	// ----------------------------schedule_db----------------------------------------------------------------------
	// 添加schedule表
	public boolean add_schedule_table(ScheduleStruct scheduleStruct) {
		// A row counts as a duplicate when layout, date, start time and end time all match.
		// schedule_date is an int written unquoted, while the times are quoted text. No index_db
		// counter is changed for schedules.
		boolean isAddOK = false;
		Cursor cursor = mSQLiteDatabase
				.rawQuery(
						"SELECT * FROM schedule_db WHERE layout_name="
								+ getWrappedString(scheduleStruct.layout_name)
								+ " and schedule_date="
								+ scheduleStruct.schedule_date
								+ " and start_time="
								+ getWrappedString(scheduleStruct.start_time)
								+ " and end_time="
								+ getWrappedString(scheduleStruct.end_time)
								+ ";", null);
		if (cursor == null) {
			cursor.close();
			return isAddOK;
		}
		if (cursor.getCount() > 0) {
			Log.e(TAG, "add_imageview_table has existed!");
			cursor.close();
			return isAddOK;
		} else {
			cursor.close();
			mSQLiteDatabase
					.execSQL("INSERT INTO schedule_db (layout_name,schedule_date,start_time,end_time)"
							+ " VALUES ("
							+ getWrappedString(scheduleStruct.layout_name)
							+ ","
							+ scheduleStruct.schedule_date
							+ ","
							+ getWrappedString(scheduleStruct.start_time)
							+ ","
							+ getWrappedString(scheduleStruct.end_time)
							+ ");");
			Log.d(TAG, "notify observer: add_schedule_table ");
			isAddOK = true;
			return isAddOK;
		}
	}

	/**
	 * Returns true when the layout has at least one schedule_db row.
	 */
	public boolean checkTheZoneAddSchedule(String layoutName) {
		boolean isHave = false;
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM schedule_db WHERE layout_name="
						+ getWrappedString(layoutName) + ";", null);
		if (cursor == null) {
			cursor.close();
			return isHave;
		}
		if (cursor.getCount() > 0) {
			Log.e(TAG, "checkTheZoneAddSchedule existed!");
			cursor.close();
			isHave = true;
			return isHave;
		} else {
			cursor.close();
			return isHave;
		}
	}

	// 获取所有schedule表的结构链表
	public ArrayList<ScheduleStruct> getScheduleStructList() {
		// The condition _id_schedule > 0 lists schedule rows of every layout. The result is null
		// when the table has no such row.
		ArrayList<ScheduleStruct> scheduleStructlist = null;
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"SELECT * FROM schedule_db WHERE _id_schedule > 0;", null);
		if (cursor != null && cursor.getCount() > 0) {
			scheduleStructlist = new ArrayList<ScheduleStruct>();
			cursor.moveToFirst();
			do {
				ScheduleStruct scheduleStruct = new ScheduleStruct();
				scheduleStruct._id_schedule = cursor.getInt(cursor
						.getColumnIndex("_id_schedule"));
				scheduleStruct.layout_name = cursor.getString(cursor
						.getColumnIndex("layout_name"));
				scheduleStruct.schedule_date = cursor.getInt(cursor
						.getColumnIndex("schedule_date"));
				scheduleStruct.start_time = cursor.getString(cursor
						.getColumnIndex("start_time"));
				scheduleStruct.end_time = cursor.getString(cursor
						.getColumnIndex("end_time"));

				scheduleStructlist.add(scheduleStruct);
			} while (cursor.moveToNext());
			cursor.close();
		} else {
			cursor.close();
			Log.e(TAG, "getScheduleStructList is error!");

			return scheduleStructlist;
		}
		return scheduleStructlist;
	}

	// 获取所有layout_name的结构链表
	public ArrayList<ScheduleStruct> getScheduleStructList(String layoutname) {
		// The layout name is bound, so it must be non-null. The list holds every schedule row of
		// that layout, or is null when there is none.
		ArrayList<ScheduleStruct> scheduleStructlist = null;
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"SELECT * FROM schedule_db WHERE layout_name=?",
				new String[] { layoutname });
		if (cursor != null && cursor.getCount() > 0) {
			scheduleStructlist = new ArrayList<ScheduleStruct>();
			cursor.moveToFirst();
			do {
				ScheduleStruct scheduleStruct = new ScheduleStruct();
				scheduleStruct._id_schedule = cursor.getInt(cursor
						.getColumnIndex("_id_schedule"));
				scheduleStruct.layout_name = cursor.getString(cursor
						.getColumnIndex("layout_name"));
				scheduleStruct.schedule_date = cursor.getInt(cursor
						.getColumnIndex("schedule_date"));
				scheduleStruct.start_time = cursor.getString(cursor
						.getColumnIndex("start_time"));
				scheduleStruct.end_time = cursor.getString(cursor
						.getColumnIndex("end_time"));

				scheduleStructlist.add(scheduleStruct);
			} while (cursor.moveToNext());
			cursor.close();
		} else {
			cursor.close();
			Log.e(TAG, "getScheduleStructList is error!");

			return scheduleStructlist;
		}
		return scheduleStructlist;
	}

	// 查询一条scheduleStructs表的记录
	public ScheduleStruct getScheduleStruct(String layoutName) {
		// Only the first schedule row of the layout is returned, even when the layout has several.
		// The result is null when there is none.
		ScheduleStruct scheduleStruct = new ScheduleStruct();
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM schedule_db WHERE layout_name=?",
						new String[] { layoutName });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			scheduleStruct._id_schedule = cursor.getInt(cursor
					.getColumnIndex("_id_schedule"));
			scheduleStruct._id_schedule = cursor.getInt(cursor
					.getColumnIndex("_id_schedule"));
			scheduleStruct.layout_name = cursor.getString(cursor
					.getColumnIndex("layout_name"));
			scheduleStruct.schedule_date = cursor
					.getInt(cursor
							.getColumnIndex("schedule_date"));
			scheduleStruct.start_time = cursor.getString(cursor
					.getColumnIndex("start_time"));
			scheduleStruct.end_time = cursor.getString(cursor
					.getColumnIndex("end_time"));
			cursor.close();
		} else {
			Log.e(TAG, "getTextStruct layout_name zone_id not existed!");
			cursor.close();
			scheduleStruct = null;
		}
		return scheduleStruct;
	}

	// 删除schedule 表 中包含Layoutname的所有记录
	public void delete_schedule_table(String layoutName) {
		// Removes every schedule_db row of the layout. play_db is cleared separately by
		// delete_play_table.
		mSQLiteDatabase
				.execSQL("DELETE FROM schedule_db  WHERE layout_name="
						+ getWrappedString(layoutName) + ";");
		Log.d(TAG, "notify observer: delete_schedule_table");
	}

	// ----------------------------play_db----------------------------------------------------------------------
	// 添加play表
	public boolean add_play_table(ScheduleStruct scheduleStruct) {
		// Applies the same duplicate rule as add_schedule_table but against play_db. Rows are read
		// back into ScheduleStruct, with _id_schedule as the id column.
		boolean isAddOK = false;
		Cursor cursor = mSQLiteDatabase
				.rawQuery(
						"SELECT * FROM play_db WHERE layout_name="
								+ getWrappedString(scheduleStruct.layout_name)
								+ " and schedule_date="
								+ scheduleStruct.schedule_date
								+ " and start_time="
								+ getWrappedString(scheduleStruct.start_time)
								+ " and end_time="
								+ getWrappedString(scheduleStruct.end_time)
								+ ";", null);
		if (cursor == null) {
			cursor.close();
			return isAddOK;
		}
		if (cursor.getCount() > 0) {
			Log.e(TAG, "add_play_table has existed!");
			cursor.close();
			return isAddOK;
		} else {
			cursor.close();
			mSQLiteDatabase
					.execSQL("INSERT INTO play_db (layout_name,schedule_date,start_time,end_time)"
							+ " VALUES ("
							+ getWrappedString(scheduleStruct.layout_name)
							+ ","
							+ scheduleStruct.schedule_date
							+ ","
							+ getWrappedString(scheduleStruct.start_time)
							+ ","
							+ getWrappedString(scheduleStruct.end_time)
							+ ");");
			Log.d(TAG, "notify observer: add_play_table ");
			isAddOK = true;
			return isAddOK;
		}
	}

	/**
	 * Returns true when the layout has at least one play_db row.
	 */
	public boolean checkTheZoneAddPlay(String layoutName) {
		boolean isHave = false;
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM play_db WHERE layout_name="
						+ getWrappedString(layoutName) + ";", null);
		if (cursor == null) {
			cursor.close();
			return isHave;
		}
		if (cursor.getCount() > 0) {
			Log.e(TAG, "checkTheZoneAddSchedule existed!");
			cursor.close();
			isHave = true;
			return isHave;
		} else {
			cursor.close();
			return isHave;
		}
	}

	// 查询某一天的需要发布的布局列表
	public ArrayList<ScheduleStruct> getPlayStructList(int date) {
		// Matches schedule_date exactly against the int given, as add_play_table stored it. The
		// list holds that day's rows for every layout, or is null when nothing is planned that
		// day.
		ArrayList<ScheduleStruct> playStructlist = null;
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"SELECT * FROM play_db WHERE schedule_date=" + date + ";",
				null);
		if (cursor != null && cursor.getCount() > 0) {
			playStructlist = new ArrayList<ScheduleStruct>();
			cursor.moveToFirst();
			do {
				ScheduleStruct ScheduleStruct = new ScheduleStruct();
				ScheduleStruct._id_schedule = cursor.getInt(cursor
						.getColumnIndex("_id_schedule"));
				ScheduleStruct.layout_name = cursor.getString(cursor
						.getColumnIndex("layout_name"));
				ScheduleStruct.schedule_date = cursor.getInt(cursor
						.getColumnIndex("schedule_date"));
				ScheduleStruct.start_time = cursor.getString(cursor
						.getColumnIndex("start_time"));
				ScheduleStruct.end_time = cursor.getString(cursor
						.getColumnIndex("end_time"));

				playStructlist.add(ScheduleStruct);
			} while (cursor.moveToNext());
			cursor.close();
		} else {
			cursor.close();
			Log.e(TAG, "getPlayStructList is error!");

			return playStructlist;
		}
		return playStructlist;
	}

	// 查询所有需要发布的布局列表
	public ArrayList<ScheduleStruct> getPlayStructList() {
		// The condition _id_schedule > 0 lists all play rows across layouts. The result is null
		// when the table has no rows.
		ArrayList<ScheduleStruct> playStructlist = null;
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"SELECT * FROM play_db WHERE _id_schedule > 0;", null);
		if (cursor != null && cursor.getCount() > 0) {
			playStructlist = new ArrayList<ScheduleStruct>();
			cursor.moveToFirst();
			do {
				ScheduleStruct ScheduleStruct = new ScheduleStruct();
				ScheduleStruct._id_schedule = cursor.getInt(cursor
						.getColumnIndex("_id_schedule"));
				ScheduleStruct.layout_name = cursor.getString(cursor
						.getColumnIndex("layout_name"));
				ScheduleStruct.schedule_date = cursor.getInt(cursor
						.getColumnIndex("schedule_date"));
				ScheduleStruct.start_time = cursor.getString(cursor
						.getColumnIndex("start_time"));
				ScheduleStruct.end_time = cursor.getString(cursor
						.getColumnIndex("end_time"));
				playStructlist.add(ScheduleStruct);
			} while (cursor.moveToNext());
			cursor.close();
		} else {
			cursor.close();
			Log.e(TAG, "getPlayStructList is error!");

			return playStructlist;
		}
		return playStructlist;
	}

	// 根据layoutname 查询某个布局的播放计划列表
	public ArrayList<ScheduleStruct> getPlayStructList(String layoutname) {
		// The layout name is bound, so it must be non-null. The list holds every play row of that
		// layout.
		ArrayList<ScheduleStruct> playStructlist = null;
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"SELECT * FROM play_db WHERE layout_name=?",
				new String[] { layoutname });
		if (cursor != null && cursor.getCount() > 0) {
			playStructlist = new ArrayList<ScheduleStruct>();
			cursor.moveToFirst();
			do {
				ScheduleStruct ScheduleStruct = new ScheduleStruct();
				ScheduleStruct._id_schedule = cursor.getInt(cursor
						.getColumnIndex("_id_schedule"));
				ScheduleStruct.layout_name = cursor.getString(cursor
						.getColumnIndex("layout_name"));
				ScheduleStruct.schedule_date = cursor.getInt(cursor
						.getColumnIndex("schedule_date"));
				ScheduleStruct.start_time = cursor.getString(cursor
						.getColumnIndex("start_time"));
				ScheduleStruct.end_time = cursor.getString(cursor
						.getColumnIndex("end_time"));

				playStructlist.add(ScheduleStruct);
			} while (cursor.moveToNext());
			cursor.close();
		} else {
			cursor.close();
			Log.e(TAG, "getPlayStructList is error!");

			return playStructlist;
		}
		return playStructlist;
	}

	// 查询某一天特定开始时间的播放计划
	public ScheduleStruct getPlayStruct(int date, String startime) {
		// Matches date and start_time exactly, so a start time stored in a different text form
		// does not match. Only the first row is read, and its _id_schedule is not copied into the
		// result.
		ScheduleStruct playStructs = new ScheduleStruct();
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM play_db WHERE schedule_date=" + date
						+ " and start_time=" + getWrappedString(startime) + ";",
						null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			playStructs.layout_name = cursor.getString(cursor
					.getColumnIndex("layout_name"));
			playStructs.schedule_date = cursor
					.getInt(cursor
							.getColumnIndex("schedule_date"));
			playStructs.start_time = cursor.getString(cursor
					.getColumnIndex("start_time"));
			playStructs.end_time = cursor.getString(cursor
					.getColumnIndex("end_time"));
			cursor.close();
		} else {
			cursor.close();
			Log.e("eduTest", "getPlayStruct is error!");

			return null;
		}
		return playStructs;
	}

	// 删除某个布局的所有发布计划
	public void delete_play_table(String layoutName) {
		// Removes every play_db row of the layout. schedule_db is not touched here.
		mSQLiteDatabase.execSQL("DELETE FROM play_db  WHERE layout_name="
				+ getWrappedString(layoutName) + ";");
		Log.d(TAG, "notify observer: delete_play_table");
	}

	// 删除某个布局的某一个发布计划
	public void delete_play_table(String layoutName, int date,
			String start_time, String end_time) {
		// Removes only the slot that matches all four values; the layout's other slots stay.
		mSQLiteDatabase.execSQL("DELETE FROM play_db WHERE layout_name="
				+ getWrappedString(layoutName) + " and schedule_date=" + date
				+ " and start_time=" + getWrappedString(start_time)
				+ " and end_time=" + getWrappedString(end_time) + ";");
		Log.d(TAG, "notify observer: delete_play_table");
	}

	// 删除cache数据库中关于天气的记录
	public void delete_weathe_in_cache_table() {
		// Removes weather cache rows in every layout and zone. The literal is the same text the
		// WEATHERVIEW field holds.
		mSQLiteDatabase
				.execSQL("DELETE FROM cache_db WHERE component_name = "
						+ getWrappedString("weatherview") + ";");
	}

	// 根据layout_location 获取天气组件所在位置
	public String get_add_weather_area(String layout_location) {
		// Returns the zone_id of the first weather row of the layout, or null when none exists.
		// The struct only carries that one value.
		String zone_location = null;
		WeatherStruct weatherStruct = new WeatherStruct();
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM weatherview_db WHERE layout_name= "
						+ getWrappedString(layout_location) + ";", null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			weatherStruct.zone_id = cursor.getString(cursor
					.getColumnIndex("zone_id"));
			cursor.close();
			zone_location = weatherStruct.zone_id;
		} else {
			Log.e(TAG, "getWeatherStruct layout_name zone_id not existed!");
			cursor.close();
		}
		return zone_location;
	}

	// 根据layout_location 获取视频组件所在位置
	public String get_add_video_area(String layout_location) {
		// Returns the zone_id of the first video row of the layout, or null when none exists. With
		// videos in several zones, only one of those zones is reported.
		String zone_location = null;
		VideoStruct videoStruct = new VideoStruct();
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT * FROM videoview_db WHERE layout_name= "
						+ getWrappedString(layout_location) + ";", null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			videoStruct.zone_id = cursor.getString(cursor
					.getColumnIndex("zone_id"));
			cursor.close();
			zone_location = videoStruct.zone_id;
		} else {
			Log.e(TAG, "getWeatherStruct layout_name zone_id not existed!");
			cursor.close();
		}
		return zone_location;
	}
	
	
	// 根据layoutname 获取pdf组件所在位置
		public String get_add_pdf_area(String layout_location) {
			// Returns the zone_id of the first pdf row of the layout, or null when none exists.
			String zone_location = null;
			PdfStruct pdfstruct = new PdfStruct();
			Cursor cursor = mSQLiteDatabase
					.rawQuery("SELECT * FROM pdfview_db WHERE layout_name= "
							+ getWrappedString(layout_location) + ";", null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				pdfstruct.zone_id = cursor.getString(cursor
						.getColumnIndex("zone_id"));
				cursor.close();
				zone_location = pdfstruct.zone_id;
			} else {
				Log.e(TAG, "getWeatherStruct layout_name zone_id not existed!");
				cursor.close();
			}
			return zone_location;
		}
	

	/**
	 * Wraps any value in single quotes to form an SQL literal. Example: it's becomes 'it''s'.
	 * Through String.valueOf, a null argument becomes the quoted text 'null', so it is stored or
	 * matched as that four-letter string rather than SQL NULL.
	 */
	private static String getWrappedString(String string) {
		// double single quotes so the value cannot end the SQL literal early
		return "'" + String.valueOf(string).replace("'", "''") + "'";
	}

}
