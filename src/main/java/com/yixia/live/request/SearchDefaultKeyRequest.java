/*
 * Fetches the default search keyword, sending no parameters and parsing the reply into a
 * SearchDefaultBean.
 */
package com.yixia.live.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.SearchDefaultBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class SearchDefaultKeyRequest extends JsonApiRequest<SearchDefaultBean> {

    @Override
    public String getPath() {
        return "/common/so_api/get_search_default_key";
    }

    @Override
    public void onRequestResult(String res) {
        // The fully qualified TypeToken is the same class as the import. Its anonymous subclass
        // captures ResponseBean<SearchDefaultBean>, so Gson fills the typed body.
        Type type = new com.google.gson.reflect.TypeToken<ResponseBean<SearchDefaultBean>>() {
        }.getType();
        responseBean = gson.fromJson(res, type);
    }

    /**
     * 获取搜索默认关键词
     */
    public void requestDefaultKey() {
        Map<String, String> param = new HashMap<String, String>();
        startRequest(param);
    }

}
