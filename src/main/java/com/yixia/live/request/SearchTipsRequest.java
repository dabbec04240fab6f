/*
 * Fetches search suggestions for a keyword, sending only the key, and parses the reply into a
 * ResponseDataBean of SearchBean.
 */
package com.yixia.live.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.SearchBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class SearchTipsRequest extends JsonApiRequest<ResponseDataBean<SearchBean>> {

    @Override
    public String getPath() {
        return "/member/so_api/search_member_tips";
    }

    @Override
    public void onRequestResult(String res) {
        Type type = new com.google.gson.reflect.TypeToken<ResponseBean<ResponseDataBean<SearchBean>>>() {
        }.getType();
        responseBean = gson.fromJson(res, type);
        // data ends up null when the reply was empty or had no data field; no exception arises
        // here from a null responseBean.
        ResponseDataBean<SearchBean> data = responseBean == null ? null : responseBean.getData();
        if (data != null && data.getList() == null) {
        }
    }

    /**
     * 搜索提示列表
     */
    public void requestSearchTips(String key) {
        Map<String, String> param = new HashMap<String, String>();
        // Only the key is sent; no page or limit is passed, unlike the member search request.
        param.put("key", key);
        startRequest(param);
    }


}
