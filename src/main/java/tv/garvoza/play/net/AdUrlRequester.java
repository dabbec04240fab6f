package tv.garvoza.play.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
    private final Map<String, String[]> servers = new HashMap<>();

    public AdUrlRequester(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Reads the stored lists into memory.
     */
    public synchronized void load() {
        servers.clear();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String && !TextUtils.isEmpty((String) value)) {
                servers.put(entry.getKey(), ((String) value).split(SEPARATOR));
            }
        }
    }

    public synchronized void put(String hostPrefix, String[] ips) {
        if (TextUtils.isEmpty(hostPrefix) || ips == null) {
            return;
        }
        servers.put(hostPrefix, ips);
        prefs.edit().putString(hostPrefix, TextUtils.join(SEPARATOR, ips)).apply();
    }

    /**
     * The server IPs for the prefix, best first; null when none is known.
     */
    public synchronized String[] resolve(String hostPrefix) {
        String[] ips = null;
        String stored = prefs.getString(hostPrefix, null);
        if (!TextUtils.isEmpty(stored)) {
            ips = stored.split(SEPARATOR);
            servers.put(hostPrefix, ips);
        } else {
            servers.remove(hostPrefix);
        }
        return ips;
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
            servers.remove(hostPrefix);
            prefs.edit().remove(hostPrefix).apply();
        } else {
            put(hostPrefix, left.toArray(new String[0]));
        }
    }
}
