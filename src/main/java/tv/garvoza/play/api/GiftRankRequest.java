/*
 * Fetches one page of the gift ranking for a room from the fun host and parses it into a
 * ResponseWealthBean of WealthBean entries. It matches GiftRankDetailRequest except for its path
 * and the absent gift_id parameter.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.util.LogUtil;
import tv.garvoza.play.bean.ResponseWealthBean;
import tv.garvoza.play.bean.WealthBean;

public abstract class GiftRankRequest extends JsonApiRequest<ResponseWealthBean<WealthBean>> {

    @Override
    public String getPath() {
        // Returns null because the URL comes entirely from getRequestUrl.
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/wealth_rank/gift_rank");
    }

    @Override
    public void onRequestResult(String result) {
        LogUtil.log("===总榜===", result);
        Type type = new TypeToken<ResponseBean<ResponseWealthBean<WealthBean>>>() {
        }.getType();
        this.responseBean = gson.fromJson(result, type);
    }

    public GiftRankRequest query(String memberId, int page, String scid){
        Map<String, String> map = new HashMap<>();
        map.put("member_id", memberId);
        map.put("page", String.valueOf(page));
        map.put("scid", scid);
        // The page size is fixed at 50 entries per request.
        map.put("limit", "50");
        startRequest(map);
        return this;
    }
}
