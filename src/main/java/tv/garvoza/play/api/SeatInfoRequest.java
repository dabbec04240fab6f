/*
 * Requests seat information for a live room, sending the room id, the target user's id and the
 * current time through startRequestForGift. The reply is parsed into a ResponseBean of
 * SeatInfoBean.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import com.valvivio.framework.AppUrls;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.SeatInfoBean;

public abstract class SeatInfoRequest extends JsonApiRequest<SeatInfoBean> {

    @Override
    public String getRequestUrl() {
        // Scheme, pay host and path are joined with no separator; getPath is empty because this
        // URL is used instead.
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.payHost, "/seat/api/get_seat_info");
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public void onRequestResult(String response) {
        Type type = new TypeToken<ResponseBean<SeatInfoBean>>() {
        }.getType();
        // Uses the inherited gson instance; an empty reply gives a null responseBean.
        responseBean = gson.fromJson(response, type);
    }

    /**
     * 查询座位信息
     */
    public void payForSeat(String scid, long toId) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        params.put("toid", String.valueOf(toId));
        // paytime is the current epoch time in milliseconds, read when the request is built, so
        // each call sends a new value.
        params.put("paytime", String.valueOf(System.currentTimeMillis()));
        startRequestForGift(params);
    }
}
