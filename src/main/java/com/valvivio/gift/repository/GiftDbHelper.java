/*
 * Creates and versions the SQLite file gift.db, holding the one table that GiftDatabase reads and
 * writes; the column names come from GiftDatabase's fields. Any version change, up or down, drops
 * the table and builds it again. Every stored gift is lost and must be written again.
 */
package com.valvivio.gift.repository;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class GiftDbHelper extends SQLiteOpenHelper {

    /**
     * Table name used by every SQL string that GiftDatabase builds.
     */
    static final String TABLE_NAME = "gift";

    GiftDbHelper(Context context) {
        super(context, "gift.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * The drop must come before createTable, because createTable uses IF NOT EXISTS and would
     * otherwise keep the old columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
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
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * giftid is declared INTEGER PRIMARY KEY. That lets INSERT OR REPLACE replace an existing gift
     * by id and makes a plain INSERT fail on a repeated id. Column order here differs from
     * appendValues, which works because inserts name their columns.
     */
    private void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                GiftDatabase.giftIdColumn + " INTEGER PRIMARY Key, " +
                GiftDatabase.giftAmountColumn + " INTEGER, " +
                GiftDatabase.nameColumn + " TEXT, " +
                GiftDatabase.goldCoinColumn + " INTEGER, " +
                GiftDatabase.diamondColumn + " INTEGER, " +
                GiftDatabase.categoryColumn + " INTEGER, " +
                GiftDatabase.type + " INTEGER, " +
                GiftDatabase.subtype + " INTEGER, " +
                GiftDatabase.childTypeColumn + " INTEGER, " +
                GiftDatabase.circleColumn + " INTEGER, " +
                GiftDatabase.coverColumn + " TEXT, " +
                GiftDatabase.filePathColumn + " TEXT, " +
                GiftDatabase.durationColumn + " INTEGER, " +
                GiftDatabase.amountColumn + " TEXT, " +
                GiftDatabase.tabUrlColumn + " TEXT, " +
                GiftDatabase.isFoldColumn + " INTEGER, " +
                GiftDatabase.guardTimeColumn + " INTEGER, " +
                GiftDatabase.monochromeColumn + " TEXT, " +
                GiftDatabase.thirdIdColumn + " TEXT," +
                "priority INTEGER," +
                "combonum INTEGER," +
                "currency INTEGER," +
                "experience INTEGER, " +
                GiftDatabase.animationTypeColumn + " INTEGER " +
                ");");
    }

    /**
     * Raise this whenever the columns in createTable change; installed databases pick up a new
     * schema only through onUpgrade or onDowngrade.
     */
    static final int DATABASE_VERSION = 8;
}
