package com.yixia.base.util;

import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps track of short-lived animation views so they can be released from their parents
 * together; recycle detaches one view from any old parent before it is added again.
 */
public class ViewManager {

    private static final ViewManager INSTANCE = new ViewManager();

    private final List<WeakReference<View>> views = new ArrayList<>();

    public static ViewManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(View view) {
        if (view == null) {
            return;
        }
        Iterator<WeakReference<View>> it = views.iterator();
        while (it.hasNext()) {
            View v = it.next().get();
            if (v == null) {
                it.remove();
            } else if (v == view) {
                return;
            }
        }
        views.add(new WeakReference<>(view));
    }

    public synchronized void recycle(View view) {
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        Iterator<WeakReference<View>> it = views.iterator();
        while (it.hasNext()) {
            View v = it.next().get();
            if (v == null || v == view) {
                it.remove();
            }
        }
    }

    /** Removes every registered view that is still attached. */
    public synchronized void releaseAll() {
        for (WeakReference<View> ref : views) {
            View v = ref.get();
            if (v != null && v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        }
        views.clear();
    }
}
