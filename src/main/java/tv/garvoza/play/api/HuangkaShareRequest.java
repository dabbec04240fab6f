/*
 * Loads share information for a live broadcast. loadWithLive takes the room id, nickname and
 * member id from a LiveBean and starts the request. onRequestResult logs the raw reply and parses
 * it into a ResponseBean of ShareBean.
 */
package tv.garvoza.play.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import com.yixia.game.library.beans.ShareBean;

public abstract class HuangkaShareRequest extends JsonApiRequest<ShareBean> {

    @Override
    public String getPath() {
        return "/live/api/get_huangka_shareinfo";
    }

    @Override
    public void onRequestResult(String response) {
        Log.d("Sam","Share text = "+response);
        Type type = new TypeToken<ResponseBean<ShareBean>>() {
        }.getType();
        // Parses with a new Gson each time; an empty reply leaves responseBean null.
        responseBean = new Gson().fromJson(response, type);
    }

    /**
     * 查询分享信息
     */
    public void loadWithLive(LiveBean liveBean) {
        Map<String, String> params = new HashMap<>();
        // liveBean must be non-null, as its getters are called directly.
        params.put("scid", liveBean.getScid());
        params.put("nickname", liveBean.getNickname());
        // String.valueOf turns the member id into text; for example 1024 becomes "1024".
        params.put("memberid", String.valueOf(liveBean.getMemberid()));
        startRequest(params);
    }
}
