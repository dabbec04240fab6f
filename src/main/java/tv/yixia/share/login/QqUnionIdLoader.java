/*
 * Fetches a QQ union id for an access token on a background thread and reports it through
 * onUnionIdLoaded on the thread that created the instance. loadUnionId starts the thread, and
 * fetchUnionId performs the request and stores the id in unionId. The empty message sent to
 * handler then carries control back, and the callback reads that field.
 */
package tv.yixia.share.login;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.network.HttpHelper;
import tv.garvoza.base.network.NetUtil;

public abstract class QqUnionIdLoader {
    private String unionId;

    /**
     * Handler(Callback) binds to the constructing thread's Looper, so instances must be created on
     * a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            onUnionIdLoaded(unionId);
            return false;
        }
    });

    public void loadUnionId(String accessToken) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", accessToken);
        params.put("unionid", "1");
        new Thread() {
            @Override
            public void run() {
                fetchUnionId(params);
            }
        }.start();
    }

    private void fetchUnionId(Map<String, String> params) {
        try {
            InputStream input = new HttpHelper().openStreamWithQuery("https://graph.qq.com/oauth2.0/me",
                    String.format(Locale.CHINA, "access_token=%s&unionid=1", params.get("access_token")));
            String content;
            try {
                content = new String(new NetUtil().readAll(input));
            } finally {
                input.close();
            }
            // the response is wrapped as callback(...)
            final String json = content.substring("callback(".length(), content.length() - 1);
            JSONObject root = new JSONObject(json);
            unionId = root.optString("unionid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent after the try on every path, so the callback fires once per load. After a failure
        // it receives null, or the id left by an earlier load on the same instance.
        handler.sendEmptyMessage(0);
    }

    public abstract void onUnionIdLoaded(String unionId);
}
