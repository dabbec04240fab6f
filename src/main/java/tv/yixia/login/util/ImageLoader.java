/*
 * Lazily creates one shared OkHttp client whose cookie jar remembers the cookies of the latest
 * response and sends them back on later requests. loadImage downloads an image on a background
 * AsyncTask thread, decodes it, and sets it on the given ImageView on the main thread.
 * getSystemCheckCode reads the systemCheckCode cookie from that stored list, so it finds a value
 * only after some request through this client has saved cookies.
 */
package tv.yixia.login.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tv.garvoza.base.network.HttpHelper;

public class ImageLoader {

    private static ImageLoader instance;
    private OkHttpClient client;
    private List<Cookie> cookies;

    private ImageLoader() {

    }


    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
            try {
                OkHttpClient.Builder builder;
                // 声明okhttp
                builder = new OkHttpClient.Builder();
                // 用CookieJar保存并回传cookie
                instance.client = builder.cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookieList) {
                        // Replaces the stored list wholesale, so cookies from earlier responses
                        // are dropped, and the list is not filtered by host.
                        instance.cookies = cookieList;
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        // Before any response has saved cookies, requests go out with an empty
                        // cookie list.
                        if (instance.cookies == null)
                            return new ArrayList<>();
                        return instance.cookies;
                    }
                }).connectTimeout(5000L, TimeUnit.MILLISECONDS).writeTimeout(5000L, TimeUnit.MILLISECONDS).readTimeout(5000L, TimeUnit.MILLISECONDS).build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public void loadImage(String url, final ImageView imageView) {
        AsyncTask<String, Void, Bitmap> asyncTask = new AsyncTask<String, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(String... objects) {
                return decodeBitmap(objects);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                showBitmap(bitmap);
            }

            protected Bitmap decodeBitmap(String... url) {
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(HttpHelper.resolve(url[0]));
                Bitmap bitmap = null;
                try {
                    Response response = client.newCall(requestBuilder.build()).execute();
                    try {
                        // decodeStream returns null when the bytes are not a decodable image, so
                        // showBitmap can receive null.
                        bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    } finally {
                        response.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            protected void showBitmap(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // A null bitmap, from a failed download or decode, clears the view's image.
                imageView.setImageBitmap(bitmap);
            }

        };

        asyncTask.execute(url);
    }

    public String getSystemCheckCode() {
        if (cookies == null)
            return "";
        for (Cookie cookie : cookies) {
            if (cookie.name().equals("systemCheckCode")) {
                return cookie.value();
            }
        }
        return "";
    }
}
