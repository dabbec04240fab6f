package com.yixia.live.utils;

import com.yixia.liveshow.R;

import java.util.Calendar;

import tv.garvoza.base.util.ResourceUtil;

/**
 * Age and star sign of a birthday given in milliseconds.
 */
public class DateUtil2 {

    /**
     * The names of the signs from Capricorn on; the last entry repeats the first, for late
     * December.
     */
    private static final int[] SIGNS = {
            R.string.YXLOCALIZABLESTRING_1763, R.string.YXLOCALIZABLESTRING_1764,
            R.string.YXLOCALIZABLESTRING_1765, R.string.YXLOCALIZABLESTRING_1766,
            R.string.YXLOCALIZABLESTRING_1767, R.string.YXLOCALIZABLESTRING_1768,
            R.string.YXLOCALIZABLESTRING_1769, R.string.YXLOCALIZABLESTRING_1770,
            R.string.YXLOCALIZABLESTRING_1771, R.string.YXLOCALIZABLESTRING_1772,
            R.string.YXLOCALIZABLESTRING_1773, R.string.YXLOCALIZABLESTRING_1774,
            R.string.YXLOCALIZABLESTRING_1763,
    };

    /**
     * The first day of the next sign in each month, January to December.
     */
    private static final int[] FIRST_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * Whole years from the birthday to today; 0 for a birthday in the future.
     */
    public static int getAge(long birthdayMillis) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthdayMillis);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int birthMonth = birth.get(Calendar.MONTH);
        if (nowMonth < birthMonth
                || (nowMonth == birthMonth && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }

    public static String getConstellation(long birthdayMillis) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthdayMillis);
        int month = birth.get(Calendar.MONTH) + 1;
        int day = birth.get(Calendar.DAY_OF_MONTH);
        int index = day < FIRST_DAYS[month - 1] ? month - 1 : month;
        return ResourceUtil.getString(SIGNS[index]);
    }
}
