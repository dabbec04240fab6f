package tv.yixia.share.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.game.library.beans.ShareBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * Tells the server that the member shared (type 99: a share without a room, the scid may be
 * empty); the reply is the share info of that page.
 */
public abstract class ShareInfoCallback extends JsonApiRequest<ShareBean> {

    @Override
    public String getPath() {
        return "/live/api/share_info_callback";
    }

    @Override
    public void onRequestResult(String content) {
        Type type = new TypeToken<ResponseBean<ShareBean>>() {
        }.getType();
        responseBean = gson.fromJson(content, type);
    }

    public void request(String memberid, String scid) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", memberid);
        params.put("scid", scid == null ? "" : scid);
        startRequest(params);
    }
}
