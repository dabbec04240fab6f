/*
 * Reads and writes link-chat flags and the last pscid in one private preferences file, which each
 * method opens by name.
 */
package tv.garvoza.linkchat.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class RestorePrefs {
    public static String getLastPscid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("SP_LINKCHAT_RESTORE", Context.MODE_PRIVATE);
        // Returns an empty string when no value was stored; no method in this class writes this
        // key.
        return prefs.getString("LINKCHAT_KEY_LAST_PSCID", "");
    }

    /**
     * apply updates the in-memory value at once, so isLiveEntryTip sees it immediately, and the
     * disk write follows in the background.
     */
    public static void setLiveEntryTip(Context context, boolean isEntryTip) {
        SharedPreferences prefs = context.getSharedPreferences("SP_LINKCHAT_RESTORE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("LINKCHAT_LIVE_ENTRY_TIP", isEntryTip);
        editor.apply();
    }

    public static boolean isLiveEntryTip(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("SP_LINKCHAT_RESTORE", Context.MODE_PRIVATE);
        // Defaults to false until setLiveEntryTip stores a value.
        return prefs.getBoolean("LINKCHAT_LIVE_ENTRY_TIP", false);
    }

    /**
     * Whether the link-chat guide has been shown in the card-game room; false until setGuideShown.
     */
    public static boolean isGuideShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("SP_LINKCHAT_RESTORE", Context.MODE_PRIVATE);
        return prefs.getBoolean("LINKCHAT_GUIDE_SHOWN", false);
    }

    /**
     * Passing false resets the flag, so isGuideShown reports false again.
     */
    public static void setGuideShown(Context context, boolean shown) {
        SharedPreferences prefs = context.getSharedPreferences("SP_LINKCHAT_RESTORE", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("LINKCHAT_GUIDE_SHOWN", shown).apply();
    }
}
