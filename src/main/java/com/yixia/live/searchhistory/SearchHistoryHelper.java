/*
 * Opens history.db at schema version 1 and creates the search_history table that SearchHistoryDao
 * reads and writes. Any version change, up or down, drops that table and recreates it empty, so
 * all stored history is lost.
 */
package com.yixia.live.searchhistory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchHistoryHelper extends SQLiteOpenHelper {

    private static String DB_NAME = "history.db";

    SearchHistoryHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            try {
                db.execSQL("DROP TABLE IF EXISTS search_history;");
                createTable(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            try {
                db.execSQL("DROP TABLE IF EXISTS search_history;");
                 createTable(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void createTable(SQLiteDatabase db) {
        // The column order matters, because findSearch reads id, name and time at indexes 0, 1 and
        // 2.
        db.execSQL("CREATE Table search_history (searchid integer primary key autoincrement, searchname varchar,creattime long)");
    }
}
