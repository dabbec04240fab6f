/*
 * Resolves a stream URL by sending it to a fixed HTTP endpoint, with the URL, a type and a count
 * in request headers; the newline-separated reply becomes ips.
 */
package tv.garvoza.play.stream.cdn;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

import tv.garvoza.play.stream.StreamSource;

public class ChinaNetCenterStreamSource extends StreamSource {

    public ChinaNetCenterStreamSource(boolean useWs, String url) {
        super(useWs, url);
    }

    @Override
    public boolean resolve() {
        String res = fetchIpList(url);
        boolean flag = false;
        if (!TextUtils.isEmpty(res)) {
            // Example: a body of a, newline, b gives two entries; a body made only of newlines
            // splits into an empty array, which the length check reports as false.
            ips = res.split("\n");
            if (ips.length > 0) {
                flag = true;
            }
        }
        return flag;
    }

    private String fetchIpList(String url) {
        Request.Builder builder = new Request.Builder();
        builder.url("http://sdkoptedge.chinanetcenter.com");
        builder.addHeader("WS_URL_TYPE", useWs ? "3" : "1");
        builder.addHeader("WS_RETIP_NUM", "3");
        builder.addHeader("WS_URL", url);
        Request request = builder.build();
        Response response = null;
        try {
            response = httpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
