/*
 * Asks the QQ graph endpoint for the union id tied to an access token and hands it to onUnionId on
 * the thread that created the fetcher. fetchUnionId starts a worker thread, and requestUnionId
 * makes the blocking request and stores the result in unionId. A message to handler then calls
 * onUnionId even when the request failed.
 */
package com.yixia.liveshow.oauth.request;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.network.HttpHelper;
import tv.garvoza.base.network.NetUtil;

public abstract class QQUnionIdFetcher {

    private String unionId;

    /**
     * Built with the constructing thread's looper, so the fetcher must be created on a thread that
     * has one, such as the main thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            onUnionId(unionId);
            return false;
        }

    });

    public void fetchUnionId(final String token) {
        final Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("unionid", "1");
        new Thread() {
            @Override
            public void run() {
                requestUnionId(params);
            }
        }.start();
    }

    private void requestUnionId(Map<String, String> params) {
        try {
            InputStream in = new HttpHelper().openStreamWithQuery("https://graph.qq.com/oauth2.0/me", String.format(Locale.CHINA, "access_token=%s&unionid=1", params.get("access_token")));

            String data;
            try {
                data = new String(new NetUtil().readAll(in));
            } finally {
                in.close();
            }
            // response is wrapped as callback( ... )
            data = data.substring("callback(".length(), data.length() - 1);

            JSONObject obj = new JSONObject(data);

            // optString gives an empty string when the key is absent. An exception earlier in the
            // method leaves unionId null.
            unionId = obj.optString("unionid");
        } catch (Exception e) {
            e.printStackTrace();
        }

        handler.sendEmptyMessage(0);
    }

    public abstract void onUnionId(String unionId);

}
