package tv.yixia.login.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Debug choice of the push streamer ("1" own streamer, "0" the KSY one) and its encoder ("1"
 * hardware, "0" software), kept in the app's preferences. An unset value reads as "".
 */
public class StreamerEncodeUtil {

    /** Broadcast (limited to this app) after a change; extras "streamer" and "encode". */
    public static final String ACTION_CHANGED = "tv.yixia.login.STREAMER_ENCODE_CHANGED";

    private static final String PREFS = "streamer_encode_setting";
    private static final String KEY_STREAMER = "streamer_type";
    private static final String KEY_ENCODE = "encode_type";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveStreamerType(Context context, String streamerType) {
        prefs(context).edit().putString(KEY_STREAMER, streamerType).apply();
    }

    public static String getStreamerType(Context context) {
        return prefs(context).getString(KEY_STREAMER, "");
    }

    /**
     * Saves the encode type; getEncodeType reads the same key.
     */
    public static void saveHardwareEncode(Context context, String encodeType) {
        prefs(context).edit().putString(KEY_ENCODE, encodeType).apply();
    }

    public static String getEncodeType(Context context) {
        return prefs(context).getString(KEY_ENCODE, "");
    }

    public static void notifyChanged(Context context) {
        Intent intent = new Intent(ACTION_CHANGED);
        intent.setPackage(context.getPackageName());
        intent.putExtra("streamer", getStreamerType(context));
        intent.putExtra("encode", getEncodeType(context));
        context.sendBroadcast(intent);
    }
}
