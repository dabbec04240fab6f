/*
 * Base for stream sources that resolve a stream URL into a list of addresses through an HTTP
 * query; resolve() fills ips. All instances share one OkHttpClient with 5-second connect, write
 * and read timeouts.
 */
package tv.garvoza.play.stream;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public abstract class StreamSource {

    /**
     * Subclasses change their query or their output format based on this flag.
     */
    protected boolean useWs;
    protected String url;
    protected String[] ips;

    protected static OkHttpClient httpClient;

    public StreamSource(boolean useWs, String url) {
        this.useWs = useWs;
        this.url = url;
        // Double-checked locking builds the shared client once, on the first constructor call; the
        // outer check skips the lock after that.
        if (httpClient == null) {
            synchronized (StreamSource.class) {
                if (httpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(5, TimeUnit.SECONDS);
                    builder.writeTimeout(5, TimeUnit.SECONDS);
                    builder.readTimeout(5, TimeUnit.SECONDS);
                    httpClient = builder.build();
                }
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public String[] getIps() {
        return ips;
    }

    /**
     * Resolves {@link #url} into {@link #ips}; returns whether any entries were found.
     */
    public abstract boolean resolve();
}
