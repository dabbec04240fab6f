/*
 * Stores the chosen filter style string in the shared preferences file under one fixed key.
 */
package com.valvivio.sensetime.prefs;

import android.content.Context;

public class FilterStylePrefs extends PrefsStore {

    public static void saveFilterStyle(final Context context, final String style) {
        putString(context, "LIVE_ROOM_FILTER_STYLE", style);
    }

}
