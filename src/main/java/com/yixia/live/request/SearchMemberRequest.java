/*
 * Searches members by keyword one page at a time with a fixed page size, and parses the reply into
 * a ResponseDataBean of SearchBean.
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

public abstract class SearchMemberRequest extends JsonApiRequest<ResponseDataBean<SearchBean>> {

    @Override
    public String getPath() {
        return "/member/so_api/search_member";
    }

    @Override
    public void onRequestResult(String res) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<SearchBean>>>() {
        }.getType();
        responseBean = gson.fromJson(res, type);
        // data is null both when Gson returned null for an empty reply and when the reply carried
        // no data field.
        ResponseDataBean<SearchBean> data = responseBean != null ? responseBean.getData() : null;
        if (data != null && data.getList() == null) {
        }
    }

    public SearchMemberRequest requestSearch(String key, int page) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("key", key);
        param.put("page", String.valueOf(page));
        // Page size is fixed at 50 and _readmessage is always "1", so only key and page vary
        // between calls. For example, key "abc" and page 2 send key=abc, page=2, limit=50.
        param.put("limit", "50");
        param.put("_readmessage", "1");
        startRequest(param);
        return this;
    }


}
