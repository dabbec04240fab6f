/*
 * Loads scrolling text items for an anchor's group from the group-news path and parses them into a
 * list of ScrollTextBean. onFinish passes the outcome to onNewsResult, whose body here is empty,
 * so callers override that hook.
 */
package tv.garvoza.play.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.ScrollTextBean;

/**
 * 公会信息
 */

public class GroupNewsRequest extends JsonApiRequest<List<ScrollTextBean>> {

    @Override
    public void onFinish(boolean success, String error, List<ScrollTextBean> result) {
        // Forwards all three values unchanged, so subclasses get a news-specific callback name.
        onNewsResult(success, error, result);
    }

    public void onNewsResult(boolean success, String error, List<ScrollTextBean> result) {

    }

    @Override
    public String getPath() {
        return "/group/api/group_news";
    }

    @Override
    public void onRequestResult(String json) {
        Type type = new TypeToken<ResponseBean<List<ScrollTextBean>>>() {
        }.getType();
        responseBean = new Gson().fromJson(json, type);
    }

    public void loadGroupNews(long anchorId) {
        Map<String, String> params = new HashMap<>();
        // Concatenating with an empty string turns the long into its decimal text, e.g. 1024
        // becomes "1024".
        params.put("anchor_id", anchorId + "");
        startRequest(params);
    }
}
