/*
 * Sends blocking form-encoded POST requests through one shared OkHttp client with 5-second
 * timeouts and returns the response body as text.
 */
package tv.yixia.share.util;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpClientUtil {
    public static final OkHttpClient client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS).connectTimeout(5, TimeUnit.SECONDS)
            .build();

    public static String postForm(String url,Map<String,String> params){
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(),entry.getValue());
        }
        FormBody formBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        try {
            // execute() blocks the calling thread, so run this off the Android main thread.
            return client.newCall(request).execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IOException, including a timeout, returns "", which callers see the same way as an
        // empty reply.
        return "";
    }
}
