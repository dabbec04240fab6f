package com.yixia.privatechat.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库工具：查询表结构
 */
public class DbUtils {

    private static final DbUtils instance = new DbUtils();

    public static DbUtils getInstance() {
        return instance;
    }

    /**
     * Whether the table has the column, read from PRAGMA table_info (column "name").
     */
    public boolean isFieldExist(SQLiteDatabase db, String table, String field) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                if (field.equalsIgnoreCase(cursor.getString(nameIndex))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}
