/*
 * Records search terms in the search_history table, together with the time each term was last
 * saved. saveSearch calls findSearch and then either insertSearch or updateSearch, so saving a
 * term again refreshes its timestamp instead of adding a row. Each method opens its own database
 * from the shared helper and closes it before returning. Exceptions inside the try blocks are
 * printed and swallowed, so callers get no failure signal.
 */
package com.yixia.live.searchhistory;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yixia.live.bean.HistoryRecommendExpertBean;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {

    private SearchHistoryHelper helper;

    public SearchHistoryDao(Context context) {
        helper = new SearchHistoryHelper(context);
    }
    /**
     * 查
     */
    public HistoryRecommendExpertBean findSearch(Context context, HistoryRecommendExpertBean historyRecommendExpertBean) {
        if (helper == null) {
            helper = new SearchHistoryHelper(context);
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        // Columns are read by index below, so this SELECT * depends on the column order set in
        // SearchHistoryHelper.createTable: id, name, time.
        Cursor cursor = db.rawQuery(String.format("SELECT * FROM %s WHERE searchname=?;",
                "search_history"), new String[]{historyRecommendExpertBean.getName()});
        List<HistoryRecommendExpertBean> list = new ArrayList<HistoryRecommendExpertBean>();
        try {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String name = cursor.getString(1);
                long time = cursor.getInt(2);
                // On the first matching row, it keeps a copy holding only the name and sets
                // history_type to 4 on the caller's bean, then stops the loop.
                if (name.equals(historyRecommendExpertBean.getName())) {
                    HistoryRecommendExpertBean match = new HistoryRecommendExpertBean();
                    match.setName(name);
                    historyRecommendExpertBean.history_type = 4;
                    list.add(match);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();

            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // Example: after "abc" has been saved, looking up "abc" returns a bean named "abc", while
        // "xyz" returns null. An exception inside the read loop also gives null.
        return list != null && list.size() > 0 ? list.get(0) : null;
    }
    /**
     * 插入
     */
    public void insertSearch(Context context, HistoryRecommendExpertBean historyRecommendExpertBean) {
        if (helper == null) {
            helper = new SearchHistoryHelper(context);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            String sql = "INSERT into search_history(searchname, creattime) values(?,?)";
            db.execSQL(sql, new Object[]{historyRecommendExpertBean.getName(), System.currentTimeMillis()});
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
    /**
     * 更新
     */
    public void updateSearch(Context context, HistoryRecommendExpertBean historyRecommendExpertBean) {
        if (helper == null) {
            helper = new SearchHistoryHelper(context);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            String sql = "UPDATE search_history SET creattime=? WHERE searchname=?";
            // Every row with this name gets the new time, because the WHERE clause matches on the
            // name alone.
            db.execSQL(sql, new Object[]{System.currentTimeMillis(), historyRecommendExpertBean.getName()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
    /**
     * 保存
     */
    public void saveSearch(Context context, HistoryRecommendExpertBean historyRecommendExpertBean) {
        // Example: the first save of "abc" finds nothing and inserts a row with time t1, and a
        // second save finds it and sets creattime to t2.
        HistoryRecommendExpertBean existing = findSearch(context, historyRecommendExpertBean);
        if (existing == null) {
            insertSearch(context, historyRecommendExpertBean);
        } else {
            updateSearch(context, historyRecommendExpertBean);
        }
    }

}
