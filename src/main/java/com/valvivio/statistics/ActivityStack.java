/*
 * Records activity class simple names in push order, so ReportManager can read the top page, the
 * page below it and the stack depth; every method locks on the class.
 */
package com.valvivio.statistics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;

/**
 * Activity栈
 */
@SuppressWarnings("unused")
public class ActivityStack {

    @NonNull
    private static ArrayList<String> activityNames = new ArrayList<>();

    public synchronized static void pushActivity(@NonNull Context context) {
        activityNames.add(context.getClass().getSimpleName());
    }

    /**
     * ArrayList.remove(Object) drops the first equal name, so when a name appears twice the
     * earliest entry is removed, not the top one.
     */
    public synchronized static void popActivity(@NonNull Context context) {
        if (!activityNames.isEmpty()) {
            activityNames.remove(context.getClass().getSimpleName());
        }
    }

    /**
     * Reports 1 for an empty list, the same value as a list with a single entry.
     */
    @SuppressWarnings("unused")
    synchronized static int getStackDepth() {
        return activityNames.isEmpty() ? 1 : activityNames.size();
    }

    @SuppressWarnings("unused")
    synchronized static
    @Nullable
    String getTopName() {
        return activityNames.size() > 0 ? activityNames.get(activityNames.size() - 1) : "";
    }

    @SuppressWarnings("unused")
    synchronized static
    @Nullable
    String getPreviousName() {
        return activityNames.size() > 1 ? activityNames.get(activityNames.size() - 2) : "";
    }
}
