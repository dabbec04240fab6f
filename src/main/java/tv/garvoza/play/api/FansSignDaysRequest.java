/*
 * Queries how many days the member has signed in to an anchor's fan group and parses the reply
 * into a FansSignBean response.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.FansSignBean;

public abstract class FansSignDaysRequest extends JsonApiRequest<FansSignBean> {
    @Override
    public String getPath() {
        return "/group/api/get_group_sign_in_days";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<FansSignBean>>() {
        }.getType();
        this.responseBean = gson.fromJson(result, type);
    }


    /**
     * 查询粉丝团签到信息
     */
    public void querySignDays(String anchorId) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf returns a non-null String unchanged and gives "null" when anchorId is
        // null.
        params.put("anchor_id", String.valueOf(anchorId));
        startRequest(params);
    }
}
