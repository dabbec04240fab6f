/*
 * Fetches the weekly star gift ranking for a member from the pay host and parses it into a
 * WeekStartRankBean response. The request is sent through startRequestForGift.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;
import com.valvivio.im.bean.WeekStartRankBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class WeekStarGiftRankRequest extends JsonApiRequest<WeekStartRankBean> {

    @Override
    public String getPath() {
        return "/rank/api/week_star_gift_rank";
    }

    @Override
    public String getRequestUrl() {
        // The path is repeated here as a literal rather than taken from getPath, so the two
        // strings have to be kept equal by hand.
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.payHost, "/rank/api/week_star_gift_rank");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<WeekStartRankBean>>() {
        }.getType();
        this.responseBean = gson.fromJson(result, type);
    }

    public void query(String memberid) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", memberid);
        startRequestForGift(params);
    }
}
