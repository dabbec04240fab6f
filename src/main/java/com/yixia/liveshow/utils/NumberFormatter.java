/*
 * Formats counts for display, switching to units of 万 (ten thousand) at 10000 and above.
 */
package com.yixia.liveshow.utils;

import com.yixia.libs.android.utils.TextFormatUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberFormatter {

    //int数字格式化 例:1万
    public static String formatIntCount(int num){
        // Integer division truncates: 25000 becomes "2万" and 9999 becomes "9999元".
        return num<10000?TextFormatUtils.format(num+"元"):TextFormatUtils.format(num/10000 + "万");
    }


    /**
     * Zero and negatives give "0". At 10000 and above one decimal is kept, rounded down: 13999
     * gives 1.3999 and then "1.3万", and 10000 gives "1.0万".
     */
    public static String formatLongCount(long num) {
        String str = "";
        if (num <= 0) {
            str = "0";
        } else if (num < 10000) {
            str = num + "";
        } else {
            //大于1w的部分显示成 1.3万
            DecimalFormat df = new DecimalFormat("#.0");
            df.setRoundingMode(RoundingMode.DOWN);
            str = df.format(num / 10000.0) + "万";
        }

        return str;
    }
}
