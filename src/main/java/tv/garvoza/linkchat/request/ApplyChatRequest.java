/*
 * Applies for a private chat with an anchor. requestApply sends the anchor's scid and a city to
 * the apply path, and onRequestResult parses the JSON reply into a response bean carrying the room
 * info. Being abstract, the class has to be subclassed before a request can be made.
 */
package tv.garvoza.linkchat.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.linkchat.domain.LinkChatRoomInfo;

public abstract class ApplyChatRequest extends JsonApiRequest<LinkChatRoomInfo> {

    @Override
    public String getPath() {
        return "/private_chat/api/apply_private_chat";
    }

    @Override
    public void onRequestResult(String result) {
        // The anonymous TypeToken subclass keeps the nested generic type, so Gson can build the
        // room info inside the response bean.
        Type beanType = new TypeToken<ResponseBean<LinkChatRoomInfo>>() {
        }.getType();

        responseBean = gson.fromJson(result, beanType);
    }


    public void requestApply(String anchorScid, String city) {
        Map<String, String> param = new HashMap<>();
        param.put("scid", anchorScid);
        // The city is sent under the key "address".
        param.put("address", city);
        startRequest(param);
    }
}
