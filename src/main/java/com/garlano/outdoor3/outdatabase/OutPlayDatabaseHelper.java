/*
 * Creates and upgrades the app's SQLite database of layouts, their per-zone content items and
 * their play schedules. onCreate builds eleven tables, each with CREATE TABLE IF NOT EXISTS, so
 * running it again only adds tables that are missing and never changes the columns of tables
 * already present. onUpgrade first migrates image URLs when the stored file is at version 1, then
 * calls onCreate to add any tables the older file lacks. The table name constants are public so
 * other code can refer to the same names used in these schemas.
 */
package com.garlano.outdoor3.outdatabase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class OutPlayDatabaseHelper extends SQLiteOpenHelper {
    // 版本号
    private static final int VERSION = 3;
    // 数据库文件名
    private static final String DATABASE_NAME = "outplaydatabase";
    /**
     * Holds one row per layout with its has_* flags, matching the fields of ViewRecordStruct.
     */
    public static final String INDEX_TABLE_NAME = "index_db";//保存播放条目的索引列表
    public static final String CACHE_TABLE_NAME = "cache_db";//保存缓存信息
    public static final String VIDEOVIEW_TABLE_NAME = "videoview_db";//保存视频条目的索引列表
    public static final String IMAGEVIEW_TABLE_NAME = "imageview_db";//保存图片条目的索引列表
    public static final String TEXTVIEW_TABLE_NAME = "textview_db";//保存文字条目的索引列表
    public static final String HTMLVIEW_TABLE_NAME = "htmlview_db";//保存网页条目的索引列表
    public static final String PDFVIEW_TABLE_NAME = "pdfview_db";//保存PDF条目的索引列表
    public static final String IMAGE_MARQUEE_TABLE_NAME = "image_marquee_db";//保存图片跑马灯条目的索引列表
    public static final String WEATHER_TABLE_NAME = "weatherview_db";//保存天气条目的索引列表
    /**
     * The schedule and play tables share exactly the same columns, including the primary key name
     * _id_schedule.
     */
    public static final String SCHEDULE_TABLE_NAME = "schedule_db";//保存播放时间的排期表
    public static final String PLAY_TABLE_NAME = "play_db";//待播放时间表

    /**
     * SQLiteOpenHelper opens or creates the file lazily on the first getReadableDatabase or
     * getWritableDatabase call, not in this constructor.
     */
    public OutPlayDatabaseHelper(Context context) {
        // 第三个参数CursorFactory指定在执行查询时获得一个游标实例的工厂类,设置为null,代表使用系统默认的工厂类
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建数据库sql语句
        Log.i("eduTest", "create a database");
        // Only this table uses AUTOINCREMENT, so SQLite never reuses a _id_index even after the
        // highest row is deleted, while the plain INTEGER PRIMARY KEY tables can reuse ids. Each
        // has_* flag defaults to 0 when an insert omits it, and SQLite does not enforce the
        // VARCHAR(10) length.
        String CREATE_INDEXT_TABLE = "CREATE TABLE IF NOT EXISTS " + INDEX_TABLE_NAME
                + " (_id_index INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "layout_name TEXT NOT NULL , "
                + "layout_id VARCHAR(10),"
                + "has_textview INTEGER NOT NULL DEFAULT 0,"
                + "has_imageview INTEGER NOT NULL DEFAULT 0,"
                + "has_image_marquee INTEGER NOT NULL DEFAULT 0,"
                + "has_videoview INTEGER NOT NULL DEFAULT 0,"
                + "has_htmlview INTEGER NOT NULL DEFAULT 0,"
                + "has_weatherview INTEGER NOT NULL DEFAULT 0,"
                + "has_dateview INTEGER NOT NULL DEFAULT 0,"
                + "has_pdfview INTEGER NOT NULL DEFAULT 0"
                + ");";
        db.execSQL(CREATE_INDEXT_TABLE);
        // Columns match the CacheStruct field names, just as each content table below matches its
        // own Struct class, so a rename has to be made in both places.
        String CREATE_CACHE_TABLE = "CREATE TABLE IF NOT EXISTS " + CACHE_TABLE_NAME
                + " (_id_cache INTEGER PRIMARY KEY ,"
                + "layout_name TEXT NOT NULL , "
                + "zone_id TEXT NOT NULL , "
                + "component_name TEXT NOT NULL"
                + ");";
        db.execSQL(CREATE_CACHE_TABLE);
        //==========================================================================
        String CREATE_VIDEOVIEW_TABLE = "CREATE TABLE IF NOT EXISTS " + VIDEOVIEW_TABLE_NAME
                + " (_id_videoview INTEGER PRIMARY KEY ,"
                + "layout_name TEXT NOT NULL , "
                + "zone_id TEXT NOT NULL , "
                + "video_url TEXT not null , "
                + "video_link TEXT not null "
                + ");";
        db.execSQL(CREATE_VIDEOVIEW_TABLE);
        //==========================================================================
        String CREATE_IMAGEVIEW_TABLE = "CREATE TABLE IF NOT EXISTS " + IMAGEVIEW_TABLE_NAME
                + " (_id_imageview INTEGER PRIMARY KEY ,"
                + "layout_name TEXT NOT NULL,"
                + "zone_id TEXT NOT NULL,"
                + "image_switch_type INTEGER not null, "
                + "image_speed INTEGER , "
                + "image_url TEXT,"
                + "image_link TEXT"
                + ");";
        db.execSQL(CREATE_IMAGEVIEW_TABLE);
        //==========================================================================
        String CREATE_IMAGE_MARQUEE_TABLE = "CREATE TABLE IF NOT EXISTS " + IMAGE_MARQUEE_TABLE_NAME
                + " (_id_imgae_marquee INTEGER PRIMARY KEY ,"
                + "layout_name TEXT NOT NULL,"
                + "zone_id TEXT NOT NULL,"
                + "image_marquee_switch_type INTEGER not null, "
                + "image_marquee_url TEXT,"
                + "image_marquee_link TEXT NOT NULL "
                + ");";
        db.execSQL(CREATE_IMAGE_MARQUEE_TABLE);
        //==========================================================================
        String CREATE_WEATHERVIEW_TABLE = "CREATE TABLE IF NOT EXISTS " + WEATHER_TABLE_NAME
                + " (_id_weatherview INTEGER PRIMARY KEY ,"
                + "layout_name TEXT NOT NULL,"
                + "zone_id TEXT NOT NULL,"
                + "city_name TEXT NOT NULL,"
                + "weather_days INTEGER,"
                + "weather_time INTEGER,"
                + "weather_link TEXT "
                + ");";
        db.execSQL(CREATE_WEATHERVIEW_TABLE);
        //==========================================================================
        String CREATE_TEXTVIEW_TABLE = "CREATE TABLE IF NOT EXISTS " + TEXTVIEW_TABLE_NAME
                + " (_id_textview INTEGER PRIMARY KEY ,"
                + "layout_name TEXT NOT NULL,"
                + "zone_id TEXT NOT NULL,"
                + "text_note TEXT NOT NULL,"
                + "text_size INTEGER,"
                + "text_color INTEGER,"
                + "text_background_color INTEGER,"
                + "text_switch_type INTEGER,"
                + "text_speed INTEGER,"
                + "text_link TEXT "
                + ");";
        db.execSQL(CREATE_TEXTVIEW_TABLE);
        //==========================================================================
        String CREATE_HTMLVIEW_TABLE = "CREATE TABLE IF NOT EXISTS " + HTMLVIEW_TABLE_NAME
                + " (_id_htmlview INTEGER PRIMARY KEY ,"
                + "layout_name TEXT NOT NULL,"
                + "zone_id TEXT NOT NULL,"
                + "html_link TEXT NOT NULL "
                + ");";
        db.execSQL(CREATE_HTMLVIEW_TABLE);
        //==========================================================================
        String CREATE_PDFVIEW_TABLE = "CREATE TABLE IF NOT EXISTS " + PDFVIEW_TABLE_NAME
                + " (_id_pdfview INTEGER PRIMARY KEY ,"
                + "layout_name TEXT NOT NULL,"
                + "zone_id TEXT NOT NULL,"
                + "turn_page TEXT NOT NULL,"
                + "pdf_url TEXT not null , "
                + "pdf_link TEXT "
                + ");";
        db.execSQL(CREATE_PDFVIEW_TABLE);
        //==========================================================================
        String CREATE_SCHEDULE_TABLE = "CREATE TABLE IF NOT EXISTS " + SCHEDULE_TABLE_NAME
                + " (_id_schedule INTEGER PRIMARY KEY ,"
                + "layout_name TEXT NOT NULL , "
                + "schedule_date INTEGER,"
                + "start_time TEXT NOT NULL , "
                + "end_time TEXT NOT NULL"
                + ");";
        db.execSQL(CREATE_SCHEDULE_TABLE);

        // This has the same layout as the schedule table but is a separate table, so rows stored
        // here are independent of those in schedule_db.
        String CREATE_PLAY_TABLE = "CREATE TABLE IF NOT EXISTS " + PLAY_TABLE_NAME
                + " (_id_schedule INTEGER PRIMARY KEY ,"
                + "layout_name TEXT NOT NULL , "
                + "schedule_date INTEGER,"
                + "start_time TEXT NOT NULL , " //开始时间
                + "end_time TEXT NOT NULL"       //结束时间
                + ");";
        db.execSQL(CREATE_PLAY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        System.out.println("upgrade a database");
        Log.i("eduTest", "upgrade a database");
        // Only a file at version 1 gets its image_url values rewritten; a file at version 2 goes
        // straight to onCreate.
        if (oldVersion == 1) {
            Log.i("eduTest", "newVersion: " + newVersion);
            // Reads every image row, then walks the cursor exactly getCount times starting from
            // the first row.
            String queryAllLayout = "SELECT * FROM " + IMAGEVIEW_TABLE_NAME + ";";
            Cursor cursor = db.rawQuery(queryAllLayout, null);
            int rows_num = cursor.getCount();//取得数据表行数
            if (rows_num != 0) {
                cursor.moveToFirst();//将指标移到第一条记录
                for (int i = 0; i < rows_num; i++) {
                    long ind_image_id = cursor.getLong(cursor.getColumnIndex("_id_imageview"));
                    String ind_image_url = cursor.getString(cursor.getColumnIndex("image_url"));//获取每一条的image_url
                    // Each comma in the stored URL list is replaced by the separator token shown,
                    // so a value a,b becomes a~101#b. The update is keyed by the row's
                    // _id_imageview, and both values are passed as bind arguments rather than
                    // spliced into the SQL.
                    String plus_image_url = ind_image_url.replace(",", "~101#");
                    String img_upgrade_sql = "UPDATE " + IMAGEVIEW_TABLE_NAME + " SET image_url = ? WHERE " + "_id_imageview" + "=?;";
                    db.execSQL(img_upgrade_sql, new Object[]{plus_image_url, ind_image_id});//逐条更新
                    cursor.moveToNext();//将指标移到下一条记录
                }
            }
            // Closing after the loop releases the cursor, including when the table was empty and
            // the loop never ran.
            cursor.close();
        }
        // Runs on every upgrade path so tables added since the old version get created, while
        // existing tables keep their current columns.
        onCreate(db);//创建数据库
    }
}
