/*
 * Static helpers that read device and app state: network connectivity, the class of the top
 * activity in the most recent task, and values from the application's manifest meta-data. It also
 * holds a helper that shortens text to a display width where each three-byte UTF-8 character
 * counts as one unit and any other character as half. None of the helpers keeps state between
 * calls.
 */
package com.yixia.liveshow.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class AppUtils {

	/**
	 * True only when an active network exists and reports itself connected; with no active network
	 * getActiveNetworkInfo gives null and the result is false.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = mgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}

		return false;
	}

    /**
     * 获取字符按照占位截取字符串
     * @param str
     * @param length 限定的字符
     * @return
     */
    public static String truncateByWidth(String str, int length) {
        // An empty or null string, or a zero length, gives null rather than the input.
        if (TextUtils.isEmpty(str) || length == 0) return null;
        int len = str.length();
        float sum = 0;

        for (int i = 0; i < len; i++) {
            String temp = str.substring(i, i + 1);
            try {
                // Characters that take three bytes in UTF-8 (most CJK text) add 1 to the width and
                // all others add 0.5. For example, with length 2, "abcde" reaches 2.5 at index 4
                // and becomes "abcd...", and "你好吗" reaches 3 at index 2 and becomes "你好...". The
                // appended "..." is not counted in the width, and a string that never exceeds the
                // limit is returned unchanged.
                if (temp.getBytes("utf-8").length == 3) sum += 1;
                else sum += .5;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (sum > length) {
                str = str.substring(0, i) + "...";
                break;
            }
        }

        return str;
    }


    /**
     * 判断传进来的类名是不是正在被应用的top activity
     *
     * @param context
     * @param className
     * @return
     */
    public static boolean isTopActivity(Context context, String className){
        boolean isTop = false;
        if(null != context && !TextUtils.isEmpty(className)){
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            // Asks for at most one task, the most recent, and compares the full class name of its
            // top activity with className.
            List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
            if (null != taskInfos && taskInfos.size() > 0){
                isTop = className.equals(taskInfos.get(0).topActivity.getClassName());
            }
        }
        return isTop;
    }


    /**
     * 获取application meta data
     * @param application
     * @param key
     * @return
     */
    public static String getMetaDataValue(Application application, String key) {
        // Stays "" when the key is absent, when there is no meta-data, or when the package lookup
        // throws.
        String value = "";
        try {
            ApplicationInfo myApp = application.getApplicationContext().getPackageManager()
                    .getApplicationInfo(application.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (null != myApp && null != myApp.metaData
                    && null != myApp.metaData.get(key)) {
                if (myApp.metaData.get(key) instanceof String) {
                    value = myApp.metaData.getString(key);
                } else {
                    // Any non-String value is read through getInt, so integer meta-data such as
                    // 123 comes back as "123".
                    value = myApp.metaData.getInt(key) + "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
