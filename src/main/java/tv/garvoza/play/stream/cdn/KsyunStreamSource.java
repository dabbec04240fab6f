/*
 * Resolves a stream host through an HTTP DNS query whose answer lists addresses separated by
 * semicolons. Without useWs the addresses themselves become ips; with it each one is turned into
 * an rtmp URL that names the original host as vhost. Errors on either path are logged and give
 * null, so resolve() reports false.
 */
package tv.garvoza.play.stream.cdn;

import android.text.TextUtils;

import java.io.IOException;
import java.net.URL;

import okhttp3.Request;
import okhttp3.Response;

import tv.garvoza.play.stream.StreamSource;

public class KsyunStreamSource extends StreamSource {

    public KsyunStreamSource(boolean useWs, String url) {
        super(useWs, url);
    }

    @Override
    public boolean resolve() {
        ips = useWs ? fetchRtmpUrls(url) : fetchHostIps(url);
        return ips != null && ips.length > 0;
    }

    private String[] fetchHostIps(String url) {
        String[] ips = null;
        try {
            // Here the URL is parsed as given, so it needs a scheme that java.net.URL knows, such
            // as http.
            URL urlInstance = new URL(url);
            String ipStr = queryKsyunHost(urlInstance.getHost());
            if (!TextUtils.isEmpty(ipStr)) {
                ips = ipStr.split(";");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ips;
    }

    private String[] fetchRtmpUrls(String url) {
        String[] urls = null;
        try {
            URL urlInstance = new URL(url.replace("rtmp://", "http://"));
            String host = urlInstance.getHost();
            String ipStr = queryKsyunHost(host);
            if (!TextUtils.isEmpty(ipStr)) {
                String[] ips = ipStr.split(";");
                if (ips.length > 0) {
                    urls = new String[ips.length];
                    for (int i = 0; i < ips.length; i++) {
                        urls[i] = "rtmp://" + ips[i] + "/live?vhost=" + host + "/" + url.substring(url.indexOf("live/") + 5);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urls;
    }

    private String queryKsyunHost(String host) throws Exception {
        Request.Builder builder = new Request.Builder();
        builder.url("http://hdns.ksyun.com/d?dn=" + host);
        Request request = builder.build();
        Response response = httpClient.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
