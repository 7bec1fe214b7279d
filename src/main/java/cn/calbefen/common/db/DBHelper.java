/*
 * Opens calbefen_sdk.db at schema version 1. onCreate builds tbl_resource once, the first time the
 * file is opened. onUpgrade does nothing. deleteDatabase removes the whole file.
 */
package cn.calbefen.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SDK数据库, 表tbl_resource记录已下载的资源
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "calbefen_sdk.db";

    public DBHelper(Context ctx) {
        super(ctx, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id integer primary key aliases the rowid, so a row inserted with a null id gets a new
        // number from SQLite.
        db.execSQL("create table tbl_resource (id integer primary key, name text, file_path text, version integer, type integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static boolean deleteDatabase(Context ctx) {
        return ctx.deleteDatabase(DB_NAME);
    }
}
