package tv.garvoza.base.network;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Response;

/**
 * Posts a form with the shared HttpClient and hands back the raw body (still encoded).
 */
public class HttpStreamClient {

    /**
     * The body stream, or null when the server answers with an error status.
     */
    public InputStream post(String url, Map<String, String> params) throws IOException {
        Response response = HttpClient.getInstance().postForm(url, params);
        if (!response.isSuccessful()) {
            response.close();
            return null;
        }
        return response.body().byteStream();
    }
}
