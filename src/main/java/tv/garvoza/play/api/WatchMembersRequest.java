/*
 * Fetches one page of the members watching a room, filtered by a type string, and parses the reply
 * into a ResponseDataBean of RecommendExpertBean. query returns the request so the caller can keep
 * it.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.util.LogUtil;
import tv.garvoza.play.bean.RecommendExpertBean;

public abstract class WatchMembersRequest extends JsonApiRequest<ResponseDataBean<RecommendExpertBean>> {

    @Override
    public String getPath() {
        return "/member/api/get_watch_members";
    }

    @Override
    public void onRequestResult(String result) {
        // The raw response is logged before it is parsed.
        LogUtil.log("===总榜===", result);
        Type type = new TypeToken<ResponseBean<ResponseDataBean<RecommendExpertBean>>>() {
        }.getType();
        this.responseBean = gson.fromJson(result, type);
    }

    public WatchMembersRequest query(String memberId, int page, String type,String scid) {
        Map<String, String> map = new HashMap<>();
        map.put("memberid", memberId);
        map.put("page", String.valueOf(page));
        map.put("type", type);
        map.put("scid", scid);
        // The page size is fixed at 50. The member id goes under memberid here, not member_id as
        // in the rank requests.
        map.put("limit", "50");
        startRequest(map);
        return this;
    }
}
