/*
 * Cancels following another member. cancelFollow first updates the private chat relation locally,
 * then posts the friend id to the cancel_follow endpoint, and the integer reply is parsed into
 * responseBean.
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

public abstract class CancelFollowRequest extends JsonApiRequest<Integer> {

    @Override
    public String getPath() {
        return "/member/api/cancle_follow";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Integer>>() {
        }.getType();
        this.responseBean = new Gson().fromJson(result, type);
    }

    /**
     * 取消关注
     */
    public void cancelFollow(Long friendid) {
        // The local attention update runs before the request is sent and does not depend on the
        // request's outcome.
        PrivateChatBizProxy.updateAttentionAndTmprelation(friendid, PrivateChatConstants.CANCEL_FOLLOW);

        Map<String, String> params = new HashMap<>();
        // String.valueOf on a null Long gives "null", and that string is what would be sent.
        params.put("friendid", String.valueOf(friendid));
        startRequest(params);
    }
}
