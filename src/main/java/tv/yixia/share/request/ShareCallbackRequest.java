package tv.yixia.share.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.game.library.beans.ShareBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * Reports a finished share of a live room: type of the page, its scid, two extra fields and the
 * platform (0 Weibo, 3 QQ, 4 QZone).
 */
public abstract class ShareCallbackRequest extends JsonApiRequest<ShareBean> {

    @Override
    public String getPath() {
        return "/live/api/share_callback";
    }

    @Override
    public void onRequestResult(String content) {
        Type type = new TypeToken<ResponseBean<ShareBean>>() {
        }.getType();
        responseBean = gson.fromJson(content, type);
    }

    public void request(int type, String scid, String extra, String extra2, int shareType) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("scid", scid);
        params.put("extra", extra);
        params.put("extra2", extra2);
        params.put("sharetype", String.valueOf(shareType));
        startRequest(params);
    }
}
