/*
 * Loads the user's prop cards for a broadcast. The show_type number and the scid are sent to the
 * prop-card path, and the raw reply is logged. Gson then parses it into a list of PropCardBean
 * stored in responseBean.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.util.LogUtil2;
import tv.garvoza.play.bean.PropCardBean;

/**
 * 道具卡
 */
public abstract class PropCardRequest extends JsonApiRequest<List<PropCardBean>> {

    public PropCardRequest() {

    }

    @Override
    public String getPath() {
        return "/activity/api/get_user_prop_cards_info";
    }


    @Override
    public void onRequestResult(String json) {
        LogUtil2.log("道具卡", json);
        Type type = new TypeToken<ResponseBean<List<PropCardBean>>>() {
        }.getType();
        responseBean = gson.fromJson(json, type);
    }

    /**
     * 加载道具卡
     */
    public void loadPropCards(int show_type, String scid) {
        // The raw Map is filled with strings only; concatenating with the empty string turns
        // show_type 3 into "3".
        Map map = new HashMap<>();
        map.put("show_type", "" + show_type);
        map.put("scid", scid);
        startRequest(map);
    }
}
