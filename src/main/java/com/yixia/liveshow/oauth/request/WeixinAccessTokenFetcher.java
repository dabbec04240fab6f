/*
 * Exchanges a Weixin authorization code for an access token and reports it on the thread that
 * created the fetcher. fetchToken runs requestToken on a worker thread, parses the body with Gson
 * into WXAccessTokenBean, and marks success only when the parsed access token is non-empty. It
 * then signals handler, which calls onTokenResult with the flag and the parsed bean, and the bean
 * may be null.
 */
package com.yixia.liveshow.oauth.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.yixia.liveshow.oauth.bean.WXAccessTokenBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class WeixinAccessTokenFetcher {

    private WXAccessTokenBean token;

    /**
     * This is set true only when a bean with a non-empty access token was parsed, and nothing
     * resets it to false.
     */
    private boolean succeeded;

    /**
     * Tied to the constructing thread's looper. Returning true marks the message as handled here.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            onTokenResult(succeeded, token);
            return true;
        }

    });

    /**
     * The code is inserted into the query exactly as given, without URL encoding.
     */
    public String buildTokenUrl(String code) {
        return String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code"
                , "", "", code);
    }

    public void fetchToken(final String code) {
        new Thread() {
            @Override
            public void run() {
                String data = requestToken(code);
                try {
                    // A null body from a failed request makes Gson return null, so succeeded stays
                    // false and onTokenResult receives a null token.
                    token = new Gson().fromJson(data, WXAccessTokenBean.class);
                    if (token != null && !TextUtils.isEmpty(token.getAccess_token())) {
                        succeeded = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    private String requestToken(String code) {
        try {
            final HttpURLConnection conn = (HttpURLConnection) new URL(tv.garvoza.base.network.HttpHelper.resolve(buildTokenUrl(code))).openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");
            // Any status other than 200 skips reading the body and falls through to return null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                out.close();

                return new String(out.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public abstract void onTokenResult(boolean succeeded, WXAccessTokenBean token);

}
