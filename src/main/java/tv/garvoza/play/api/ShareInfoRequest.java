/*
 * Loads share information for a live video by its scid and parses the reply into a ResponseBean of
 * ShareBean, stored in the inherited responseBean field.
 */
package tv.garvoza.play.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import com.yixia.game.library.beans.ShareBean;

/**
 * 分享相关信息
 */

public abstract class ShareInfoRequest extends JsonApiRequest<ShareBean> {

    @Override
    public String getPath() {
        return "/live/api/get_shareinfo";
    }

    @Override
    public void onRequestResult(String response) {
        Type type = new TypeToken<ResponseBean<ShareBean>>() {
        }.getType();
        // A new Gson is made per reply; the TypeToken keeps ShareBean as the inner type instead of
        // a plain map.
        responseBean = new Gson().fromJson(response, type);
    }

    /**
     * 查询分享相关信息
     * @param scid 视频唯一标识
     */
    public void queryShareInfo(String scid) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        startRequest(params);
    }
}
