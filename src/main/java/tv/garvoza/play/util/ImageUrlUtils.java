/*
 * Tells whether a string is an http, https or ftp URL ending in lowercase .gif, .jpg, .jpeg or
 * .png, with no whitespace in between; null or empty input gives false.
 */
package tv.garvoza.play.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 图片URL检查工具
 */

public class ImageUrlUtils {

    /**
     * 检查URL是否为图片URL
     */
    public static boolean isImageUrl(String url) {
        boolean isUrl = false;
        try {
            if (!TextUtils.isEmpty(url)) {
                isUrl = Pattern.compile("^(http|https|ftp)://\\S+\\.(gif|jpg|jpeg|png)$").matcher(url).matches();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isUrl;
    }
}
