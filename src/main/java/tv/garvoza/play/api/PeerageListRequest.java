/*
 * Requests the peerage list from get_peerage_list with an empty parameter map. The raw reply is
 * logged and then parsed into a ResponseBean of MedalBean. requestPeerageList returns the started
 * request for chaining.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.util.LogUtil;
import tv.garvoza.play.bean.MedalBean;

/**
 * 获取勋章列表的Request
 */
public abstract class PeerageListRequest extends JsonApiRequest<MedalBean> {
    @Override
    public String getPath() {
        return "/peerage/api/get_peerage_list";
    }

    @Override
    public void onRequestResult(String result) {
        // The full raw reply is logged before parsing, so it shows up even when Gson later fails.
        LogUtil.log("系统消息","result:"+result);
        Type type = new TypeToken<ResponseBean<MedalBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public PeerageListRequest requestPeerageList() {
        Map<String, String> map = new HashMap<>();
        startRequest(map);
        return this;
    }
}
