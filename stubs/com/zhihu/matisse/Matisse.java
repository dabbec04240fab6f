/*
 * Stand-in for the Matisse photo picker (com.zhihu.matisse, not served by Maven Central): only the
 * members the app calls. The picker is not rebuilt: forResult opens the system image picker and
 * obtainResult reads the picked image(s) from its answer.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";

    private final WeakReference<Activity> activity;
    private final WeakReference<Fragment> fragment;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = new WeakReference<>(activity);
        this.fragment = new WeakReference<>(fragment);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    /** The picked images: the selection list, else the clip data, else the single data Uri. */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        ArrayList<Uri> selection = data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
        if (selection != null) {
            result.addAll(selection);
        } else if (data.getClipData() != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; i < clip.getItemCount(); i++) {
                result.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            result.add(data.getData());
        }
        return result;
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    Activity getActivity() {
        return activity.get();
    }

    Fragment getFragment() {
        return fragment.get();
    }
}
