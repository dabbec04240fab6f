/*
 * Resolves a stream host to addresses through an HTTP DNS query, trying each server in the app
 * config list in turn. Without useWs the bare answer list becomes ips; with it each address is
 * built into a copy of the original URL. retryIndex tracks which server to try next, and a
 * successful answer resets it to the first.
 */
package tv.garvoza.play.stream.cdn;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URL;

import okhttp3.Request;
import okhttp3.Response;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.play.bean.AlCdnBean;
import tv.garvoza.play.stream.StreamSource;

public class AliCdnStreamSource extends StreamSource {

    int retryIndex = 0;

    public AliCdnStreamSource(boolean useWs, String url) {
        super(useWs, url);
    }

    @Override
    public boolean resolve() {
        ips = useWs ? addScheme(url) : fetchAliIps(url);
        return ips != null && ips.length > 0;
    }

    /**
     * Tries the configured DNS servers in turn until one returns a non-empty answer.
     */
    private String[] fetchAliIps(String url) {
        if (APPConfigBean.getInstance().getAliNgbIps() == null || APPConfigBean.getInstance().getAliNgbIps().size() < 1) {
            return null;
        }
        // An empty reply or an exception moves on to the next configured server; once the list
        // runs out the result is null.
        while (retryIndex < APPConfigBean.getInstance().getAliNgbIps().size()) {
            try {
                URL urlInstance = new URL(url.replace("rtmp://", "http://"));
                String res = queryCdnRaw(urlInstance.getHost(), (String) APPConfigBean.getInstance().getAliNgbIps().get(retryIndex));
                if (TextUtils.isEmpty(res)) {
                    retryIndex++;
                } else {
                    final Type resType = new TypeToken<AlCdnBean>() {
                    }.getType();
                    retryIndex = 0;
                    return ((AlCdnBean) new Gson().fromJson(res, resType)).getIps();
                }
            } catch (Exception e) {
                e.printStackTrace();
                retryIndex++;
            }
        }
        return null;
    }

    private String[] addScheme(String url) {
        String[] ips = fetchAliIps(url);
        if (ips == null) {
            return null;
        }
        for (int i = 0; i < ips.length; i++) {
            ips[i] = url.substring(0, url.indexOf("//") + 2) + ips[i] + "/" + url.substring(url.indexOf("//") + 2, url.length());
        }
        return ips;
    }

    private String queryCdnRaw(String host, String baseHost) throws Exception {

        // The host to look up goes after host= in the query string; a non-2xx status throws, and
        // the body is read before the finally block closes the response.
        String url = "http://" + baseHost + "/ACCOUNT_ID/d?host=";
        Request.Builder builder = new Request.Builder();
        builder.url(url + host);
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
