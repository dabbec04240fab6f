/*
 * Loads fan-group info for an anchor. requestFans posts anchor_id and full_screen to
 * group_info_fans, and the reply is parsed into a ResponseBean of LoveFansBean.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.LoveFansBean;

public abstract class GroupFansRequest extends JsonApiRequest<LoveFansBean> {

    @Override
    public String getPath() {
        return "/group/api/group_info_fans";
    }

    @Override
    public void onRequestResult(String reqResult) {
        Type type = new TypeToken<ResponseBean<LoveFansBean>>() {
        }.getType();
        responseBean = gson.fromJson(reqResult, type);
    }

    public void requestFans(String memberid, String full_screen) {
        Map<String, String> map = new HashMap<String, String>();
        // The memberid argument goes out under the key anchor_id; full_screen is passed through as
        // the caller's string.
        map.put("anchor_id", memberid);
        map.put("full_screen", full_screen);
        startRequest(map);
    }

}
