/*
 * Posts two ids to get_live_adv_data and parses the reply into a ResponseBean of AdActivityBean
 * for the base class to deliver.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.AdActivityBean;

/**
 * 直播界面广告
 */

public abstract class LiveAdRequest extends JsonApiRequest<AdActivityBean> {

    @Override
    public String getPath() {
        return "/adv/api/get_live_adv_data";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<AdActivityBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void requestLiveAd(String memberid, String userid) {
        Map<String, String> map = new HashMap<>();
        // Whatever the parameter names, the first argument goes out as scid and the second as
        // ad_id.
        map.put("scid", memberid);
        map.put("ad_id", userid);
        startRequest(map);
    }


}
