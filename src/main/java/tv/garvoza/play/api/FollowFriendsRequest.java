/*
 * Follows one or more members. Each id is joined into a comma-separated friendids string. For each
 * id, the local private-chat relation is also set to follow through PrivateChatBizProxy before the
 * request starts. The second overload also sends scid, livetype, followut and followedut. Gson
 * parses the reply, a map from id to integer, into responseBean.
 */
package tv.garvoza.play.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvivio.im.PrivateChatBizProxy;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.reflex.privatechat.constants.PrivateChatConstants;

/**
 * 加关注
 */
public abstract class FollowFriendsRequest extends JsonApiRequest<Map<Long, Integer>> {

    @Override
    public String getPath() {
        return "/member/api/follow_friends";
    }

    @Override
    public void onRequestResult(String json) {
        Type typeResponse = new TypeToken<ResponseBean<Map<Long, Integer>>>() {
        }.getType();
        responseBean = new Gson().fromJson(json, typeResponse);
    }

    public void followFriends(Long ... friendids) {
        StringBuilder sb = new StringBuilder();
        for (Long id : friendids) {
            // With ids 7 and 9 the builder holds "7,9," after the loop, and the trailing comma is
            // removed below, giving "7,9".
            sb.append(id).append(",");
            // This runs before startRequest, so the local relation is set to follow whatever the
            // server later answers.
            PrivateChatBizProxy.updateAttentionAndTmprelation(id, PrivateChatConstants.RELATION_FOLLOW);
        }
        // Covers followFriends() called with no ids, which leaves the builder empty; friendids is
        // then sent as an empty string.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        Map<String, String> params = new HashMap<>();
        params.put("friendids", sb.toString());
        startRequest(params);
    }

    /**
     * Joins the ids and updates relations the same way as the one-argument form; the four extra
     * strings are put into the map unchanged.
     */
    public void followFriends(String scid, String followedut, String followut, String livetype, Long ... friendids) {
        StringBuilder sb = new StringBuilder();
        for (Long id : friendids) {
            sb.append(id).append(",");
            PrivateChatBizProxy.updateAttentionAndTmprelation(id, PrivateChatConstants.RELATION_FOLLOW);
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        params.put("friendids", sb.toString());
        params.put("livetype", livetype);
        params.put("followut", followut);
        params.put("followedut", followedut);
        startRequest(params);
    }
}
