package com.yixia.privatechat.util;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 私信列表的时间显示
 */
public class DateUtil {

    /**
     * 相邻两条消息间隔超过该值（毫秒）时显示时间
     */
    public static long SHOW_TIME_INTERVAL = 5 * 60 * 1000L;

    /**
     * 聊天记录的时间行：第一条，或与上一条（游标中前一行）的 createtime 相隔超过 SHOW_TIME_INTERVAL 时显示
     */
    public static void binTime(Cursor cursor, TextView timeView, int position) {
        long time = cursor.getLong(cursor.getColumnIndex("createtime"));
        boolean show = true;
        if (position > 0 && cursor.moveToPosition(position - 1)) {
            long before = cursor.getLong(cursor.getColumnIndex("createtime"));
            show = time - before > SHOW_TIME_INTERVAL;
        }
        cursor.moveToPosition(position);
        if (show) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(formatTimeCustomTwo(time));
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    /**
     * 今天 HH:mm；昨天 "昨天 HH:mm"；今年 MM-dd HH:mm；更早 yyyy-MM-dd
     */
    public static String formatTimeCustomTwo(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1) {
            pattern = "昨天 HH:mm";
        } else {
            pattern = "MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
