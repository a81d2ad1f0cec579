/*
 * Keeps an SQLite store of saved media items and one cached geo record built from the client's IP
 * info. Each public method gets its own database handle, runs one read, insert or delete, and
 * closes the handle before returning. onCreate builds three tables, and onUpgrade drops them all
 * and calls onCreate again. The refresh table is created but never read or written here. Favourite
 * rows are read back by column position, so the column order in the create statement and the read
 * code must change together.
 */
package com.raldenix.mobile.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raldenix.mobile.R;
import com.raldenix.mobile.data.models.Image;
import com.raldenix.mobile.data.models.MyMedia;
import com.raldenix.mobile.data.models.Video;
import com.raldenix.mobile.data.remote.ClientIpInfo;
import com.raldenix.mobile.utility.LogUtil;

import java.util.ArrayList;
import java.util.Collections;

public class DataBaseHandler extends SQLiteOpenHelper {
    /**
     * Raising this number makes the next open run onUpgrade, which deletes every stored favourite
     * and the cached location.
     */
    private static final int DATABASE_VERSION = 7;
    // Database Name
    private static final String DATABASE_NAME = "tve_app";

    private static final String TABLE_DATAITEMS = "data_items";
    private static final String TABLE_REFRESH = "refresh_data";
    private static final String TABLE_LOCATION_SERVICE_DATA = "location_service_data";

    // LOCATION SERVICE data items Table Columns name
    private static String DEVICE_IP = "deviceIP";
    private static String DEVICE_LATITUDE = "latitude";
    private static String DEVICE_LONGITUDE = "longitude";
    private static String METRO_CODE = "metroCode";
    private static String TIME_STAMP = "timeStamp";

    // FAV DATA ITEMS Table Columns names
    private static final String KEY_ID = "guid";
    private static final String KEY_TITLE = "title";
    private static final String KEY_PUBDATE = "pubdate";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_IMAGEURL = "imageurl";
    private static final String KEY_VIDEOURL = "videourl";
    private static final String KEY_CONTENTTYPE = "contenttype";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_VIDEOCHANNEL_ID = "channelid";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_CREATE_DATE = "createdate";
    // INTERVAL Table Columns names
    private static final String KEY = "refreshkey";
    private static final String KEY_VALUE = "refreshtime";


    public DataBaseHandler(Context context) {
        // The app name is added to the file name with slashes removed, since a slash would act as
        // a path separator; an app name "My/App" gives "tve_appMyApp".
        super(context, DATABASE_NAME + context.getString(R.string.app_name).replaceAll("/", ""), null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is VARCHAR, so the millisecond timestamp written as a long is stored and
        // read back as text.
        String createLocationTable = "CREATE TABLE " + TABLE_LOCATION_SERVICE_DATA + "(" + DEVICE_IP + " VARCHAR PRIMARY KEY," + DEVICE_LATITUDE + " VARCHAR, " + DEVICE_LONGITUDE + " VARCHAR, " + METRO_CODE + " VARCHAR, " +
                TIME_STAMP + " VARCHAR )";
        String CREATE_REFRESHTIME_TABLE = "CREATE TABLE " + TABLE_REFRESH + "(" + KEY + " VARCHAR PRIMARY KEY," + KEY_VALUE + " VARCHAR )";
        // This order fixes the cursor indexes used by getFavVideoList: 0 guid, 1 title, 2 pubdate,
        // 3 content, 4 imageurl, 5 videourl, 6 contenttype, 7 duration, 8 channelid, 9
        // description, 10 createdate.
        String CREATE_DATAITEMS_TABLE = "CREATE TABLE " + TABLE_DATAITEMS + "(" + KEY_ID + " VARCHAR PRIMARY KEY," + KEY_TITLE + " VARCHAR," + KEY_PUBDATE + " VARCHAR, " +
                KEY_CONTENT + " VARCHAR, " + KEY_IMAGEURL + " VARCHAR, " + KEY_VIDEOURL + " VARCHAR, " + KEY_CONTENTTYPE + " VARCHAR, " + KEY_DURATION + " VARCHAR, " + KEY_VIDEOCHANNEL_ID + " VARCHAR, " + KEY_DESCRIPTION + " VARCHAR, " +
                KEY_CREATE_DATE + " VARCHAR )";
        // Each table is dropped before it is created, so onCreate also works when onUpgrade calls
        // it and a table still exists.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REFRESH);
        db.execSQL(CREATE_REFRESHTIME_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DATAITEMS);
        db.execSQL(CREATE_DATAITEMS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATION_SERVICE_DATA);
        db.execSQL(createLocationTable);
        LogUtil.getInstance().i("onCreate", "created");
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DATAITEMS);
        // Tables are dropped whatever oldVersion and newVersion are, so an upgrade never keeps
        // data.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATION_SERVICE_DATA);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REFRESH);
        LogUtil.getInstance().i("onUpgrade", "created");
        // Create tables again
        onCreate(db);
    }

    /**
     * getting a list of all item with an video
     *
     * @return list of media item
     */
    public ArrayList<MyMedia> getFavVideoList() {
        ArrayList<MyMedia> myMediaArrayList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_DATAITEMS;
        // try-with-resources closes the cursor and then the database, even when reading throws.
        try (SQLiteDatabase db = this.getReadableDatabase(); Cursor cursor = db.rawQuery(selectQuery, null)) {
            if (cursor.moveToFirst()) {
                int i = 0;
                do {
                    try {
                        // Arguments come from positions: guid, a Video with fixed id "0" plus the
                        // video URL (5) and duration (7), an Image with fixed id "id" plus the
                        // image URL (4), title (1), description (9), pubdate (2) and createdate
                        // (10). The content column (3) is not read.
                        MyMedia myMedia = new MyMedia(cursor.getString(0), new Video("0", cursor.getString(5), cursor.getString(7)),
                                new Image("id", cursor.getString(4)), cursor.getString(1), cursor.getString(9), cursor.getString(2), cursor.getString(10));
                        myMediaArrayList.add(myMedia);
                        LogUtil.getInstance().d(" i =" + i++, "=" + cursor.getString(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
            // The list is reversed so the last row the cursor returned comes first. The query has
            // no ORDER BY, so that order is whatever SQLite returns.
            Collections.reverse(myMediaArrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty list when the table is empty or the query fails.
        return myMediaArrayList;
    }

    /**
     * checking whether a single item is stored
     *
     * @param guid of item
     * @return item found or not
     */
    public boolean isItemExist(String guid) {
        boolean isItemExist = false;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            String query = "SELECT  * FROM " + TABLE_DATAITEMS + " WHERE " + KEY_ID + " = ?";
            db = this.getWritableDatabase();
            // The guid is bound as a parameter. A null guid becomes the text "null" through
            // String.valueOf, so it only matches a row stored under that text.
            cursor = db.rawQuery(query, new String[]{String.valueOf(guid)});
            // guid is the primary key, so at most one row can match.
            if (cursor.getCount() > 0) {
                isItemExist = true;
            }
        } catch (Exception e) {
            // Any error leaves the result false, so a failed lookup reads as "not saved".
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null)
                db.close();

        }
        return isItemExist;
    }

    /**
     * delete a single item
     *
     * @param id id of media item
     */
    public void deleteDataItem(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // delete returns the number of rows removed, so an unknown id gives 0 and nothing is
        // logged.
        int success = db.delete(TABLE_DATAITEMS, KEY_ID + " = ?", new String[]{String.valueOf(id)});
        if (success != 0) {
            LogUtil.getInstance().i("Deleted ", id);
        }
        db.close();
    }

    /**
     * Adding a new fav video
     *
     * @param media media item
     */
    public void insertDataItem(MyMedia media) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ID, media.getId());
        values.put(KEY_TITLE, media.getTitle());
        // The summary is written to both content and description, and reading uses only
        // description.
        values.put(KEY_CONTENT, media.getSummary());
        values.put(KEY_PUBDATE, media.getUpdatedDate());
        values.put(KEY_IMAGEURL, media.getImage().getUrl());
        values.put(KEY_VIDEOURL, media.getVideo().getUrl());
        // Content type and channel id are always stored as empty strings.
        values.put(KEY_CONTENTTYPE, "");
        values.put(KEY_DURATION, media.getVideo().getDuration());
        values.put(KEY_VIDEOCHANNEL_ID, "");
        values.put(KEY_DESCRIPTION, media.getSummary());
        values.put(KEY_CREATE_DATE, media.getCreatedDate());

        // insert returns -1 instead of throwing on failure, for example when a row with the same
        // guid already exists.
        long success = db.insert(TABLE_DATAITEMS, null, values); // inserting the row to database
        if (success != -1) {
            LogUtil.getInstance().i("Inserted " + media.getId(), "=" + media.getTitle());
        } else {
            // A failed insert is only logged at error level. The caller is not told.
            LogUtil.getInstance().e("Inserted " + media.getId(), "=" + media.getTitle());
        }
        //Close the DB
        db.close();
    }

    /**
     * Adding a new client ip info
     *
     * @param clientIpInfo geo info
     */
    public void insertLocationServiceInfo(ClientIpInfo clientIpInfo) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // An empty where clause deletes every row, so the table holds only the newest record after
        // this insert.
        db.delete(TABLE_LOCATION_SERVICE_DATA, "", null); // delete the previous data from database
        values.put(DEVICE_IP, clientIpInfo.getIpAddress()); // ip address
        values.put(DEVICE_LATITUDE, clientIpInfo.getLatitude()); // latitude
        values.put(DEVICE_LONGITUDE, clientIpInfo.getLongitude()); // longitude
        values.put(METRO_CODE, clientIpInfo.getMetroCode()); // metro code
        // The current time is stored here, but getLocationServiceInfo only logs it and never
        // passes it to ClientIpInfo.
        values.put(TIME_STAMP, System.currentTimeMillis()); // current timestamps in milliseconds
        long success = db.insert(TABLE_LOCATION_SERVICE_DATA, null, values); // inserting the row to database
        if (success != -1) {
            LogUtil.getInstance().i("Inserted " + clientIpInfo.getIpAddress(), "=" + clientIpInfo.getLatitude());
        } else {
            LogUtil.getInstance().e("Not Inserted " + clientIpInfo.getIpAddress(), "=" + clientIpInfo.getLongitude());
        }
        //Close the DB
        db.close();
    }

    /**
     * getting the geo info
     *
     * @return client ip info
     */
    public ClientIpInfo getLocationServiceInfo() {
        // Stays null when the table is empty or the read fails.
        ClientIpInfo clientIpInfo = null;
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_LOCATION_SERVICE_DATA;
        try (SQLiteDatabase db = this.getReadableDatabase(); Cursor cursor = db.rawQuery(selectQuery, null)) {
            if (cursor.moveToFirst()) {
                int i = 0;
                do {
                    try {
                        // Only columns 0 to 3 (ip, latitude, longitude, metro code) reach the
                        // object. If several rows existed, the last one read would win.
                        clientIpInfo = new ClientIpInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
                        LogUtil.getInstance().d(" i =" + i++, "DATA=0 " + cursor.getString(0));
                        LogUtil.getInstance().d(" i =" + i, "DATA=1 " + cursor.getString(1));
                        LogUtil.getInstance().d(" i =" + i++, "DATA=2 " + cursor.getString(2));
                        LogUtil.getInstance().d(" i =" + i++, "DATA=3 " + cursor.getString(3));
                        LogUtil.getInstance().d(" i =" + i++, "DATA=4 " + cursor.getString(4));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return clientIpInfo;
    }

    /**
     * delete the geo info
     */
    public void deleteLocationServiceInfo() {
        SQLiteDatabase db = this.getWritableDatabase();
        // The empty where clause removes every location row, and the count is only used to decide
        // whether to log.
        int success = db.delete(TABLE_LOCATION_SERVICE_DATA, "", null);
        if (success != 0) {
            LogUtil.getInstance().i("Deleted ", "=====");
        }
        db.close();
    }

}
