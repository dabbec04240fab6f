/*
 * Loads one page of a rank list from get_rank_list, parsed into a ResponseBean that wraps a
 * ResponseDataBean of RecommendExpertBean entries. requestRankList starts the request and returns
 * the same object.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.RecommendExpertBean;

/**
 * 排行榜Request
 */
public abstract class RankListRequest extends JsonApiRequest<ResponseDataBean<RecommendExpertBean>> {
    @Override
    public String getPath() {
        return "/carousel/api/get_rank_list";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<RecommendExpertBean>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public RankListRequest requestRankList(String memberid, int page, String flag, String scid) {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("flag", flag);
        map.put("scid", scid);
        // The page size is fixed at 50, and page goes out as its decimal string, so 2 becomes "2";
        // flag and scid are passed as given.
        map.put("limit", "50");
        startRequest(map);
        return this;
    }
}
