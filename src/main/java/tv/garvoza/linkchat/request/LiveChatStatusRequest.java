/*
 * Asks for the private chat state of an anchor. requestLiveChat posts the anchor's scid,
 * onRequestResult parses a response carrying a ChatAnchorBean, and onFinish passes it to
 * onAnchorResult. That hook is empty by default, so callers must override it to see the result.
 */
package tv.garvoza.linkchat.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.linkchat.domain.ChatAnchorBean;

public class LiveChatStatusRequest extends JsonApiRequest {

    @Override
    public void onFinish(boolean success, String errorMsg, Object result) {
        // The raw base type hands over an Object; a result that is not a ChatAnchorBean makes this
        // cast throw.
        onAnchorResult(success, errorMsg, (ChatAnchorBean) result);
    }

    @Override
    public String getPath() {
        return "/private_chat/api/get_live_private_chat";
    }

    @Override
    public void onRequestResult(String result) {
        Type beanType = new TypeToken<ResponseBean<ChatAnchorBean>>() {
        }.getType();
        // The parsed bean is stored in the inherited responseBean field.
        responseBean = gson.fromJson(result, beanType);
    }

    public void onAnchorResult(boolean isSuccess, String errorMsg, ChatAnchorBean chatAnchorBean) {
    }

    public void requestLiveChat(String anchorScid) {
        Map<String, String> param = new HashMap<>();
        param.put("scid", anchorScid);
        startRequest(param);
    }
}
