package tv.yixia.share.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import tv.yixia.share.util.HttpClientUtil;

/**
 * Posts a status to the member's Weibo account through Weibo's open API with the member's bound
 * token. onResult runs on the main thread with the reply (it has "created_at" when the status was
 * posted), or null when the call failed.
 */
public abstract class WeiboShareRequest {

    /** Setting: origin of Weibo's open API (a run or test may point it at this machine). */
    public static String apiHost = "https://api.weibo.com";

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * @param needBitmap whether the room's cover should go with the text; the open API's text
     *                   status takes no picture and no cover address is handed in, so the room's
     *                   scid goes along as its own parameter.
     * @param scid       the room shared (may be empty)
     */
    public void share(String token, String text, boolean needBitmap, String scid) {
        final Map<String, String> params = new HashMap<>();
        params.put("access_token", token == null ? "" : token);
        params.put("status", text == null ? "" : text);
        if (needBitmap && !TextUtils.isEmpty(scid)) {
            params.put("scid", scid);
        }
        new Thread() {
            @Override
            public void run() {
                JSONObject result = null;
                try {
                    String content = HttpClientUtil.postForm(apiHost + "/2/statuses/share.json", params);
                    if (!TextUtils.isEmpty(content)) {
                        result = new JSONObject(content);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final JSONObject reply = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(reply);
                    }
                });
            }
        }.start();
    }

    public abstract void onResult(JSONObject jo);
}
