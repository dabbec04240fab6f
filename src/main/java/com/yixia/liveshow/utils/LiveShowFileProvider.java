/*
 * Subclasses the support FileProvider unchanged, giving the app its own provider class.
 */
package com.yixia.liveshow.utils;

import android.support.v4.content.FileProvider;

public class LiveShowFileProvider extends FileProvider {
}
