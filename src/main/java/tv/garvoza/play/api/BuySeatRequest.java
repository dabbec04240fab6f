/*
 * Buys a seat for a member in a live room by posting to the seat purchase endpoint on the pay
 * host, and parses the reply into a SeatInfoBean response.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.SeatInfoBean;

public abstract class BuySeatRequest extends JsonApiRequest<SeatInfoBean> {

    @Override
    public String getRequestUrl() {
        // The full URL is scheme + payHost + /seat/api/buy_seat. It is built here rather than from
        // a path, which is why getPath returns an empty string.
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.payHost, "/seat/api/buy_seat");
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<SeatInfoBean>>() {
        }.getType();
        this.responseBean = gson.fromJson(result, type);
    }

    /**
     * 购买宝座
     */
    public void buySeat(long fromid, long toid, String scid, long goldcoin) {
        // All values are sent as strings. source is fixed at "0", and paytime is the epoch time in
        // milliseconds at the moment of the call.
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        params.put("goldcoin", String.valueOf(goldcoin));
        params.put("fromid", String.valueOf(fromid));
        params.put("toid", String.valueOf(toid));
        params.put("source", "0");
        params.put("paytime", String.valueOf(System.currentTimeMillis()));
        startRequestForGift(params);
    }
}
