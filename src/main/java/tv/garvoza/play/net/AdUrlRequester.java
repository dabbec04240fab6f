package tv.garvoza.play.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The CDN server IPs found for each stream host prefix (for example "http://host/live/").
 * GetNGBServer puts what its CDN checks find; the players take the first IP of a prefix and report
 * an IP that failed, which drops it. The lists are kept in preferences, so every instance sees
 * what another one stored.
 */
public class AdUrlRequester {

    private static final String PREFS = "play_cdn_servers";
    private static final String SEPARATOR = ";";

    private final SharedPreferences prefs;

    public AdUrlRequester(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Nothing to read ahead: every resolve reads the stored lists.
     */
    public void load() {
    }

    public synchronized void put(String hostPrefix, String[] ips) {
        if (TextUtils.isEmpty(hostPrefix) || ips == null) {
            return;
        }
        prefs.edit().putString(hostPrefix, TextUtils.join(SEPARATOR, ips)).apply();
    }

    /**
     * The server IPs for the prefix, best first; null when none is known.
     */
    public synchronized String[] resolve(String hostPrefix) {
        String stored = prefs.getString(hostPrefix, null);
        return TextUtils.isEmpty(stored) ? null : stored.split(SEPARATOR);
    }

    /**
     * Drops an IP that failed to play, so the next resolve gives the following one.
     */
    public synchronized void reportFailure(String hostPrefix, String ip) {
        String[] ips = resolve(hostPrefix);
        if (ips == null) {
            return;
        }
        List<String> left = new ArrayList<>(Arrays.asList(ips));
        left.remove(ip);
        if (left.isEmpty()) {
            prefs.edit().remove(hostPrefix).apply();
        } else {
            put(hostPrefix, left.toArray(new String[0]));
        }
    }
}
