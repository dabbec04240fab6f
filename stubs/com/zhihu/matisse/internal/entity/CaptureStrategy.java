/*
 * Stand-in for the Matisse photo picker (com.zhihu.matisse, not served by Maven Central): only the
 * members the app calls. The picker is not rebuilt: forResult opens the system image picker and
 * obtainResult reads the picked image(s) from its answer.
 */
package com.zhihu.matisse.internal.entity;

/** Where a photo taken from the picker is stored: the FileProvider authority and its scope. */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
