/*
 * Subclasses the support-library FileProvider without adding or overriding any members.
 */
package com.yixia.liveshow.util;

import android.support.v4.content.FileProvider;

public class LiveShowFileProvider extends FileProvider {
}
