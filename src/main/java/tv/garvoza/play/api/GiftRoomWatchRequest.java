/*
 * Fetches the gifts for a room identified by scid from the pay host and parses the reply into a
 * ResponseBean of IMGiftBean. The request starts through startRequestForGift rather than
 * startRequest, and getRequestUrl builds the whole address.
 */
package tv.garvoza.play.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;
import com.valvivio.gift.bean.IMGiftBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class GiftRoomWatchRequest extends JsonApiRequest<IMGiftBean> {

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        // Scheme, pay host and a path that begins with a slash are joined with no separator added.
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.payHost, "/gift/api/get_room_watch_gift");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<IMGiftBean>>() {
        }.getType();
        // Parses with a fresh Gson instance instead of the inherited gson field.
        responseBean = new Gson().fromJson(result, type);
    }

    public void requestRoomGifts(String scid) {
        Map<String, String> map = new HashMap<>();
        map.put("scid", scid);
        startRequestForGift(map);
    }
}
