/*
 * Submits the tags a member selected. submitUserTags sends the member id and, when present, the
 * tag string. The reply is parsed as ResponseBean<String>, and onFinish casts the data and
 * forwards it to onTagsSubmitted, which does nothing unless overridden.
 */
package tv.yixia.login.profile;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public class UserTagsRequest extends JsonApiRequest {
    @Override
    public void onFinish(boolean isSuccess, String msg, Object data) {
        // The String cast matches the type token used in onRequestResult.
        onTagsSubmitted(isSuccess, msg, (String) data);
    }

    @Override
    public String getPath() {
        return "/member/api/user_selected_tags";
    }

    @Override
    public void onRequestResult(String content) {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = new Gson().fromJson(content, type);
    }

    public void onTagsSubmitted(boolean isSuccess, String msg, String data) {
        //for override
    }

    public void submitUserTags(Long memberId, String tagIds) {
        Map<String, String> params = new HashMap<>();
        // A null memberId becomes the text "null" through String.valueOf(Object).
        params.put("memberid", String.valueOf(memberId));
        // For a null or empty tagIds, "tags" is left out and only memberid is sent.
        if (!TextUtils.isEmpty(tagIds)) {
            params.put("tags", tagIds);
        }
        startRequest(params);
    }
}
