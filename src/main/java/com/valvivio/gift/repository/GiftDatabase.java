/*
 * Stores gift records in a local SQLite table and turns rows back into GiftBean objects. Callers
 * share one instance from getInstance. Writes build literal SQL strings through buildInsertSql,
 * buildInsertOrReplaceSql and appendValues, while reads run raw queries and map each row with
 * readCursor. Every method gets a database handle from the shared GiftDbHelper and closes it
 * before returning. Errors are printed and swallowed, so a failure shows up as an empty result,
 * null or unchanged rows. Writes lock both the instance and the class object, while reads lock
 * only the instance.
 */
package com.valvivio.gift.repository;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.valvivio.gift.bean.GiftBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GiftDatabase {

    /**
     * Created once in the constructor and kept for the life of the singleton; each call asks it
     * for a database handle and closes that handle when done.
     */
    private GiftDbHelper dbHelper;

    /**
     * These column names are shared by GiftDbHelper.createTable, appendValues and readCursor.
     * Renaming one changes the schema, the inserts and the reads together, but a table that
     * already exists keeps its old names until DATABASE_VERSION changes.
     */
    static String giftIdColumn = "giftid";
    static String giftAmountColumn = "giftamount";
    static String nameColumn = "name";
    static String goldCoinColumn = "goldcoin";
    static String diamondColumn = "diamond";
    static String categoryColumn = "category";
    /**
     * type and subtype are public, unlike the other column names; type is also the column that
     * typeQuerySql filters on.
     */
    public static String type = "type";
    public static String subtype = "subtype";
    static String childTypeColumn = "child_type";
    static String circleColumn = "circle";
    static String coverColumn = "cover";
    static String filePathColumn = "file_path";
    static String durationColumn = "duration";
    static String isFoldColumn = "isfold";
    static String animationTypeColumn = "animationtype";
    static String amountColumn = "amount";
    static String tabUrlColumn = "taburl";
    static String thirdIdColumn = "thirdid";
    static String guardTimeColumn = "guardtime";
    static String monochromeColumn = "monochrome";

    /**
     * Set by the first getInstance call and never reset.
     */
    private static GiftDatabase instance;

    private GiftDatabase(Context context) {
        this.dbHelper = new GiftDbHelper(context);
    }

    /**
     * Only the Context from the first call is kept; later calls return the existing instance and
     * ignore their context.
     */
    public static synchronized GiftDatabase getInstance(Context context) {

        synchronized (GiftDatabase.class) {
            if (instance == null) {
                instance = new GiftDatabase(context);
            }
        }

        return instance;
    }

    /**
     * Deletes every row but keeps the table, so later inserts need no schema work.
     */
    public synchronized void clear() {
        SQLiteDatabase db = null;

        synchronized (GiftDatabase.class) {
            try {
                db = dbHelper.getWritableDatabase();

                if (db.isOpen()) {
                    db.execSQL("DELETE FROM " + GiftDbHelper.TABLE_NAME + ";");
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Writes the whole list in one transaction with plain INSERT, so the batch succeeds or fails
     * as a unit. If any giftid is already stored, that statement throws and the catch skips
     * setTransactionSuccessful. endTransaction then rolls back every row of the call. For example,
     * inserting ids 1, 2 and 3 when 2 already exists leaves the table as it was. A null or empty
     * list returns without opening the database.
     */
    public synchronized void insert(List<GiftBean> giftBeans) {
        if (giftBeans == null || giftBeans.size() == 0) {
            return;
        }

        SQLiteDatabase db = null;

        synchronized (GiftDatabase.class) {
            try {
                db = dbHelper.getWritableDatabase();

                if (db != null && db.isOpen()) {
                    db.beginTransaction();

                    for (GiftBean giftBean : giftBeans) {
                        db.execSQL(buildInsertSql(giftBean));
                    }

                    // Reached only after every statement has run; without this mark,
                    // endTransaction discards the rows.
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // endTransaction must run before close, and the nested finally still closes the
                // handle if ending the transaction throws.
                if (db != null) {
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (db != null) {
                            try {
                                db.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same transaction flow as insert. The difference is that INSERT OR REPLACE deletes
     * any row with the same giftid and writes a new one. appendValues never lists file_path, so a
     * replaced row comes back with no file path, even if updateFilePath set one earlier.
     */
    public synchronized void insertOrReplace(List<GiftBean> giftBeans) {
        if (giftBeans == null || giftBeans.size() == 0) {
            return;
        }

        SQLiteDatabase db = null;

        synchronized (GiftDatabase.class) {
            try {
                db = dbHelper.getWritableDatabase();

                if (db != null && db.isOpen()) {
                    db.beginTransaction();

                    for (GiftBean giftBean : giftBeans) {
                        db.execSQL(buildInsertOrReplaceSql(giftBean));
                    }

                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (db != null) {
                            try {
                                db.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the whole table into a SparseArray keyed by giftid. Because giftid is the primary key,
     * no two rows compete for one key. On an error, the entries read so far are returned. The
     * handle is closed here, so the next call reopens it through the helper.
     */
    public synchronized SparseArray<GiftBean> getGiftMap() {
        SparseArray<GiftBean> results = new SparseArray<>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null && db.isOpen()) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT * FROM " + GiftDbHelper.TABLE_NAME, new String[]{});
                while (cursor.moveToNext()) {
                    GiftBean giftBean = readCursor(cursor);
                    results.put(giftBean.getGiftid(), giftBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }

        return results;
    }

    /**
     * Flattens getGiftMap. SparseArray keeps its keys sorted, so the list comes out in ascending
     * giftid order: ids stored as 7, 3, 5 come back as 3, 5, 7.
     */
    public List<GiftBean> getAll() {
        SparseArray<GiftBean> gifts = getGiftMap();
        List<GiftBean> all = new ArrayList<>();
        for (int i = 0; i < gifts.size(); i++) {
            all.add(gifts.valueAt(i));
        }
        return all;
    }

    /**
     * Returns the rows whose type column equals the given value, which is bound as a query
     * argument rather than pasted into the SQL. The result is an empty list, never null, when
     * nothing matches or the query fails.
     */
    @NonNull
    private synchronized List<GiftBean> queryByType(String type) {
        List<GiftBean> dataList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null && db.isOpen()) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(typeQuerySql(), new String[]{type});
                while (cursor.moveToNext()) {
                    GiftBean giftBean = readCursor(cursor);
                    dataList.add(giftBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }
        return dataList;
    }

    /**
     * Returns null when no row has this id or the query fails. Since giftid is the primary key, at
     * most one row matches, and only the first row is read.
     */
    public synchronized GiftBean queryById(int giftId) {
        GiftBean result = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null && db.isOpen()) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT * FROM " + GiftDbHelper.TABLE_NAME + " WHERE " + giftIdColumn + " = ?", new String[]{String.valueOf(giftId)});
                if (cursor.moveToNext()) {
                    result = readCursor(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * Sets only file_path, the one column that neither insert method writes, so this is the only
     * path that gives it a value. The path is pasted into the SQL text, so it is quoted and
     * escaped, while giftId goes in through %d as a number. An unknown giftId changes no rows and
     * raises no error.
     */
    public synchronized void updateFilePath(int giftId, String filePath) {
        SQLiteDatabase db = null;

        synchronized (GiftDatabase.class) {
            try {
                db = dbHelper.getWritableDatabase();
                if (db != null && db.isOpen()) {
                    db.execSQL(String.format(Locale.CHINA, "UPDATE %s SET %s = '%s' WHERE %s = %d",
                            GiftDbHelper.TABLE_NAME, filePathColumn, escapeSql(filePath), giftIdColumn, giftId));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Maps one row to a new bean by column name, so the order of columns in the table does not
     * matter. file_path fills the bean's webp URL and duration fills its animation time. The
     * checked flag is always reset to 0 because appendValues never stores it.
     */
    @NonNull
    private GiftBean readCursor(@NonNull Cursor cursor) {
        GiftBean giftBean = new GiftBean();

        giftBean.setGiftid(cursor.getInt(cursor.getColumnIndex(giftIdColumn)));
        giftBean.setGiftamount(cursor.getInt(cursor.getColumnIndex(giftAmountColumn)));
        giftBean.setName(cursor.getString(cursor.getColumnIndex(nameColumn)));
        giftBean.setGoldcoin(cursor.getInt(cursor.getColumnIndex(goldCoinColumn)));
        giftBean.setDiamond(cursor.getLong(cursor.getColumnIndex(diamondColumn)));
        giftBean.setCategory(cursor.getInt(cursor.getColumnIndex(categoryColumn)));
        giftBean.setType(cursor.getInt(cursor.getColumnIndex(type)));
        giftBean.setSubtype(cursor.getInt(cursor.getColumnIndex(subtype)));
        giftBean.setChildtype(cursor.getInt(cursor.getColumnIndex(childTypeColumn)));
        giftBean.setWebpurl(cursor.getString(cursor.getColumnIndex(filePathColumn)));
        giftBean.setAnimationtime(cursor.getInt(cursor.getColumnIndex(durationColumn)));
        giftBean.setCircle(cursor.getInt(cursor.getColumnIndex(circleColumn)));
        giftBean.setCover(cursor.getString(cursor.getColumnIndex(coverColumn)));
        giftBean.setIsfold(cursor.getInt(cursor.getColumnIndex(isFoldColumn)));
        giftBean.setAnimationtype(cursor.getInt(cursor.getColumnIndex(animationTypeColumn)));
        giftBean.setAmount(cursor.getString(cursor.getColumnIndex(amountColumn)));
        giftBean.setTaburl(cursor.getString(cursor.getColumnIndex(tabUrlColumn)));
        giftBean.setGuardtime(cursor.getInt(cursor.getColumnIndex(guardTimeColumn)));
        giftBean.setMonochrome(cursor.getString(cursor.getColumnIndex(monochromeColumn)));
        giftBean.setPriority(cursor.getInt(cursor.getColumnIndex("priority")));
        giftBean.setCombonum(cursor.getInt(cursor.getColumnIndex("combonum")));
        giftBean.setCurrency(cursor.getInt(cursor.getColumnIndex("currency")));
        giftBean.setThirdid(cursor.getString(cursor.getColumnIndex(thirdIdColumn)));
        giftBean.setExperience(cursor.getLong(cursor.getColumnIndex("experience")));
        giftBean.setIsChecked(0);

        return giftBean;
    }

    /**
     * The ? is filled from the argument array in queryByType.
     */
    private String typeQuerySql() {
        return "SELECT * FROM " + GiftDbHelper.TABLE_NAME + " WHERE " + type + " = ?;";
    }

    /**
     * Both builders hand off to appendValues, which adds the column list and values after the
     * opening parenthesis; the two differ only in the conflict clause.
     */
    @NonNull
    private String buildInsertSql(@NonNull GiftBean giftBean) {
        StringBuilder insertSqlBuilder = new StringBuilder();
        insertSqlBuilder.append("INSERT INTO ").append(GiftDbHelper.TABLE_NAME).append("(");
        return appendValues(insertSqlBuilder, giftBean);
    }

    @NonNull
    private String buildInsertOrReplaceSql(@NonNull GiftBean giftBean) {
        StringBuilder insertSqlBuilder = new StringBuilder();
        insertSqlBuilder.append("INSERT OR REPLACE INTO ").append(GiftDbHelper.TABLE_NAME).append("(");
        return appendValues(insertSqlBuilder, giftBean);
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal; null stays the text "null".
    @NonNull
    private static String escapeSql(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Column names and values are appended in the same order and must stay paired, so a new column
     * has to be added to both halves at the same position. Numbers go in unquoted. Text fields are
     * wrapped in single quotes after escapeSql, so it's becomes 'it''s'. A null name is stored as
     * that text rather than SQL NULL, and readCursor later returns it as a string. For a bean with
     * id 5, the statement reads INSERT INTO gift(giftid,...) VALUES (5,...).
     */
    @NonNull
    private String appendValues(@NonNull StringBuilder stringBuilder, @NonNull GiftBean giftBean) {
        stringBuilder.append(giftIdColumn).append(",");
        stringBuilder.append(giftAmountColumn).append(",");
        stringBuilder.append(nameColumn).append(",");
        stringBuilder.append(goldCoinColumn).append(",");
        stringBuilder.append(diamondColumn).append(",");
        stringBuilder.append(categoryColumn).append(",");
        stringBuilder.append(type).append(",");
        stringBuilder.append(subtype).append(",");
        stringBuilder.append(childTypeColumn).append(",");
        stringBuilder.append(durationColumn).append(",");
        stringBuilder.append(circleColumn).append(",");
        stringBuilder.append(coverColumn).append(",");
        stringBuilder.append(isFoldColumn).append(",");
        stringBuilder.append(animationTypeColumn).append(",");
        stringBuilder.append(amountColumn).append(",");
        stringBuilder.append(tabUrlColumn).append(",");
        stringBuilder.append(guardTimeColumn).append(",");
        stringBuilder.append(monochromeColumn).append(",");
        stringBuilder.append("priority").append(",");
        stringBuilder.append("combonum").append(",");
        stringBuilder.append("currency").append(",");
        stringBuilder.append("experience").append(",");
        // thirdid is last in the column list and also last in VALUES, which keeps the two lists
        // aligned.
        stringBuilder.append(thirdIdColumn).append(")");

        stringBuilder.append(" VALUES (");
        stringBuilder.append(giftBean.getGiftid()).append(",");
        stringBuilder.append(giftBean.getGiftamount()).append(",");
        stringBuilder.append("'").append(escapeSql(giftBean.getName())).append("'").append(",");
        stringBuilder.append(giftBean.getGoldcoin()).append(",");
        stringBuilder.append(giftBean.getDiamond()).append(",");
        stringBuilder.append(giftBean.getCategory()).append(",");
        stringBuilder.append(giftBean.getType()).append(",");
        stringBuilder.append(giftBean.getSubtype()).append(",");
        stringBuilder.append(giftBean.getChildtype()).append(",");
        stringBuilder.append(giftBean.getAnimationtime()).append(",");
        stringBuilder.append(giftBean.getCircle()).append(",");
        stringBuilder.append("'").append(escapeSql(giftBean.getCover())).append("'").append(",");
        stringBuilder.append(giftBean.getIsfold()).append(",");
        stringBuilder.append(giftBean.getAnimationtype()).append(",");
        stringBuilder.append("'").append(escapeSql(giftBean.getAmount())).append("'").append(",");
        stringBuilder.append("'").append(escapeSql(giftBean.getTaburl())).append("'").append(",");
        stringBuilder.append(giftBean.getGuardtime()).append(",");
        stringBuilder.append("'").append(escapeSql(giftBean.getMonochrome())).append("'").append(",");
        stringBuilder.append(giftBean.getPriority()).append(",");
        stringBuilder.append(giftBean.getCombonum()).append(",");
        stringBuilder.append(giftBean.getCurrency()).append(",");
        stringBuilder.append(giftBean.getExperience()).append(",");
        // The final value has no trailing comma so the VALUES list closes cleanly.
        stringBuilder.append("'").append(escapeSql(giftBean.getThirdid())).append("'");
        stringBuilder.append(")");
        stringBuilder.append(";");

        return stringBuilder.toString();
    }
}
