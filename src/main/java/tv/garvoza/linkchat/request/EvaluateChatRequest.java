/*
 * Sends a like or dislike for a private chat. requestEvaluate posts pscid and is_like,
 * onRequestResult parses a response carrying a String, and onFinish forwards the result to
 * onEvaluateResult. That hook does nothing by default and is meant to be overridden.
 */
package tv.garvoza.linkchat.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public class EvaluateChatRequest extends JsonApiRequest {

    @Override
    public void onFinish(boolean success, String errorMsg, Object result) {
        // The raw base type hands over an Object; a result of any type other than String makes
        // this cast throw.
        onEvaluateResult(success, errorMsg, (String) result);
    }

    @Override
    public String getPath() {
        return "/private_chat/api/evaluate_private_chat";
    }

    @Override
    public void onRequestResult(String result) {
        Type beanType = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = gson.fromJson(result, beanType);
    }

    public void onEvaluateResult(boolean success, String errorMsg, String result) {
    }

    public void requestEvaluate(String pscid, int isLike) {
        Map<String, String> param = new HashMap<>();
        param.put("pscid", pscid);
        // isLike goes out as decimal text, for example 1 as "1".
        param.put("is_like", String.valueOf(isLike));
        startRequest(param);
    }
}
