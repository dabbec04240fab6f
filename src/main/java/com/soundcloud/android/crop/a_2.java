/*
 * Builds a crop request as one Intent: the source Uri is the intent data and the destination Uri
 * the "output" extra. Optional calls add a 1:1 aspect, a launch points the intent at
 * CropImageActivity and starts it for a result, and the static reader takes the "output" Uri back
 * from the result.
 */
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

public class a_2 {

    private Intent a;

    public static a_2 a(Uri source, Uri destination){
        return new a_2(source, destination);
    }

    private a_2(Uri source, Uri destination) {
        a = new Intent();
        a.setData(source);
        a.putExtra("output", destination);
    }

    /**
     * Adds the square aspect to the shared intent; returns this so calls can chain before a
     * launch.
     */
    public a_2 a(){
        a.putExtra( "aspect_x", 1 );
        a.putExtra( "aspect_y", 1 );
        return this;
    }

    /**
     * Uses the default request code 6709, which the caller must match in its result handler.
     */
    public void a(Activity activity) {
        a(activity, 6709);
    }

    public void a(Activity activity, int requestCode) {
        activity.startActivityForResult(a((Context) activity), requestCode);
    }

    public void a(Context context, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(a(context), requestCode);
    }

    /**
     * Sets the target class on the same Intent each time, so every call returns that one object.
     */
    public Intent a(Context context) {
        a.setClass(context, CropImageActivity.class);
        return a;
    }

    /**
     * Gives null when the result carries no "output" extra.
     */
    public static Uri a(Intent result) {
        return result.getParcelableExtra("output");
    }
}
