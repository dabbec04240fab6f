package tv.garvoza.base.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plain GET streams for the third-party open APIs (profile and union-id lookups). Each call
 * blocks, so run it off the main thread; the caller closes the stream.
 */
public class HttpHelper {

    private static final int TIMEOUT_MS = 10 * 1000;

    /**
     * Setting: an origin ("https://host") mapped to another one ("http://127.0.0.1:port"), so a
     * run or test can point the open-API hosts at a server on this machine.
     */
    private static final Map<String, String> originOverrides = new ConcurrentHashMap<>();

    public static void setOriginOverride(String origin, String replacement) {
        if (replacement == null) {
            originOverrides.remove(origin);
        } else {
            originOverrides.put(origin, replacement);
        }
    }

    /**
     * GET url with the params as its URL-encoded query.
     */
    public InputStream openStream(String url, Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
        }
        return openStreamWithQuery(url, query.toString());
    }

    /**
     * GET url with the query text appended as it is.
     */
    public InputStream openStreamWithQuery(String url, String query) throws IOException {
        String target = resolve(url);
        if (query != null && !query.isEmpty()) {
            target += (target.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod("GET");
        int code = connection.getResponseCode();
        if (code >= 400) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + target);
        }
        return connection.getInputStream();
    }

    /**
     * The url with its origin replaced when a setOriginOverride entry matches.
     */
    public static String resolve(String url) {
        for (Map.Entry<String, String> entry : originOverrides.entrySet()) {
            if (url.startsWith(entry.getKey())) {
                return entry.getValue() + url.substring(entry.getKey().length());
            }
        }
        return url;
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }
}
