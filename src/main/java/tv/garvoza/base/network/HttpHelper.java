package tv.garvoza.base.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain GET requests to outside services (for example the share platforms' user info), returning
 * the body as a stream. Every URL goes through resolve(), so a setting can send the calls for one
 * origin to another (a loopback stand-in).
 */
public class HttpHelper {
    private static final Map<String, String> originOverrides = new ConcurrentHashMap<>();

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * URLs starting with origin (like "https://graph.qq.com") go to replacement instead (like
     * "http://127.0.0.1:8808"); a null replacement removes the override.
     */
    public static void setOriginOverride(String origin, String replacement) {
        if (replacement == null) {
            originOverrides.remove(origin);
        } else {
            originOverrides.put(origin, replacement);
        }
    }

    public static String resolve(String url) {
        if (url == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : originOverrides.entrySet()) {
            String origin = entry.getKey();
            if (url.startsWith(origin) && (url.length() == origin.length() || "/?#".indexOf(url.charAt(origin.length())) >= 0)) {
                return entry.getValue() + url.substring(origin.length());
            }
        }
        return url;
    }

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
     * The query is appended as given, already encoded.
     */
    public InputStream openStreamWithQuery(String url, String query) throws IOException {
        String full = query == null || query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        Response response = client.newCall(new Request.Builder().url(resolve(full)).build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("server error：" + response.code());
        }
        return response.body().byteStream();
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
