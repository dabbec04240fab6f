/*
 * Formats Unix timestamps given in seconds and splits a duration in seconds into whole days and
 * leftover hours.
 */
package tv.garvoza.play.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    // 格式创建时间
    public static String formatTime(long timestamp,String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Multiplied by 1000 because Date takes milliseconds.
        Date date = new Date(timestamp*1000);
        return sdf.format(date);
    }

    /**
     * 拆分天和小时数
     *
     * @param time 秒
     * @return 长度为2的数组，形如：[天，小时]
     */
    public static int[] splitDaysHours(long time) {
        // For example, 90000 s gives 1 day (86400 s) and 1 hour from the remaining 3600 s.
        int days = (int) (time / 86400);    // 天
        int hours = (int) ((time % 86400) / 3600);    // 小时
        return new int[]{days, hours};
    }
}
