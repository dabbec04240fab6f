/*
 * Turns a null or empty string into "" and trims any other string.
 */
package com.yixia.liveplay.util;

import android.text.TextUtils;

public class StringUtil2 {

	public static String trimToEmpty(String s){
		return TextUtils.isEmpty(s) ? "" : s.trim();
	}
	
}
