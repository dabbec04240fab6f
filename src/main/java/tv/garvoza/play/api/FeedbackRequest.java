/*
 * Submits user feedback with content and contact details. The reply is parsed as a ResponseBean of
 * String, and onFinish forwards the result to the overridable onFeedbackResult hook. A reply that
 * Gson cannot turn into an object is replaced by an empty bean.
 */
package tv.garvoza.play.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public class FeedbackRequest extends JsonApiRequest {

    @Override
    public void onFinish(boolean success, String errorMsg, Object data) {
        // The String cast matches the ResponseBean<String> built in onRequestResult.
        onFeedbackResult(success, errorMsg, (String) data);
    }

    @Override
    public String getPath() {
        return "/widget/api/feedback";
    }

    @Override
    public void onRequestResult(String response) {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = new Gson().fromJson(response, type);
        // Gson returns null for an empty reply; the substitute bean keeps responseBean non-null,
        // with result set to 0.
        if (responseBean == null) {
            responseBean = new ResponseBean<String>();
            responseBean.setResult(0);
        }
    }

    /**
     * 提交反馈结果回调
     *
     * @param success  true:提交成功 false:提交失败
     * @param errorMsg 结果消息
     * @param data     结果数据
     */
    public void onFeedbackResult(boolean success, String errorMsg, String data) {
    }

    /**
     * 提交反馈
     *
     * @param content 反馈内容
     * @param contact 联系方式
     */
    public void submitFeedback(String content, String contact) {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("contact", contact);
        // type and did are sent as fixed values on every submission; only content and contact come
        // from the caller.
        params.put("type", "0");
        params.put("did", "");
        startRequest(params);
    }
}
