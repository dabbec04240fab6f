/*
 * Loads a user's profile as seen in a particular live room, keyed by the user, the room's anchor
 * and the room id. The raw reply is logged, then parsed into a ResponseBean of RoomMemberBean
 * stored in responseBean.
 */
package tv.garvoza.play.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.util.LogUtil;
import tv.garvoza.play.bean.RoomMemberBean;

public abstract class MemberInfoForLiveRequest extends JsonApiRequest<RoomMemberBean> {

    @Override
    public String getPath() {
        return "/member/api/get_member_info_for_live";
    }

    @Override
    public void onRequestResult(String response) {
        // Logs the full reply text before parsing.
        LogUtil.log("===wb",response);
        Type type = new TypeToken<ResponseBean<RoomMemberBean>>() {
        }.getType();
        responseBean = new Gson().fromJson(response, type);
    }

    /**
     * 查询直播间用户信息
     */
    public void queryMemberInfo(long memberid, long anchormemberid, String scid) {
        Map<String, String> params = new HashMap<>();
        // Both ids are longs and are sent as decimal text; for example memberid 42 becomes "42"
        // and anchormemberid 7 becomes "7".
        params.put("memberid", String.valueOf(memberid));
        params.put("anchormemberid", String.valueOf(anchormemberid));
        params.put("scid", scid);
        startRequest(params);
    }
}
