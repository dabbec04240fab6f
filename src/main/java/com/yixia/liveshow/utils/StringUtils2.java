/*
 * Negates TextUtils.isEmpty, so only a non-null string of length at least one gives true.
 */
package com.yixia.liveshow.utils;

import android.text.TextUtils;

public class StringUtils2 {

	/**
	 * 判断字符串是否非空
	 */
	public static boolean isNotEmpty(String target){
		return !TextUtils.isEmpty(target);
	}

}
