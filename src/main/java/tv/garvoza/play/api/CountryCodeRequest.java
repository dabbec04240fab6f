/*
 * Loads the country dialing codes, which the server groups by sort key, and flattens the groups
 * into one list of ChooseCountryBean, each tagged with its group's sort value. Parsing is done by
 * hand with org.json, copying each group's sort onto every entry in its list.
 */
package tv.garvoza.play.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.ChooseCountryBean;

public abstract class CountryCodeRequest extends JsonApiRequest<List<ChooseCountryBean>> {
    @Override
    public String getPath() {
        return "/member/api/get_country_code";
    }

    @Override
    public void onRequestResult(String result) {
        // A fresh bean is created before parsing, so responseBean is non-null after any call. Its
        // data stays null unless result is 1 and data is present.
        this.responseBean = new ResponseBean<>();
        try {
            JSONObject object = new JSONObject(result);
            responseBean.setResult(object.optInt("result"));
            responseBean.setMsg(object.optString("msg"));
            if (responseBean.getResult() == 1 && object.has("data")) {
                List<ChooseCountryBean> dataList = new ArrayList<>();
                // The list is attached before it is filled, so entries added before a
                // JSONException stay in the response.
                responseBean.setData(dataList);
                JSONArray dataArray = object.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataObj = dataArray.getJSONObject(i);
                    // Groups without a list key are skipped. For example, data [{sort:"A",
                    // list:[{code:"1", country:"X"},{code:"2", country:"Y"}]}, {sort:"B"}] yields
                    // two beans, both with sort "A".
                    if (dataObj.has("list")) {
                        String sort = dataObj.optString("sort");
                        JSONArray jsonArray = dataObj.getJSONArray("list");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject obj = jsonArray.optJSONObject(j);
                            ChooseCountryBean bean = new ChooseCountryBean();
                            bean.setCode(obj.optString("code"));
                            bean.setCountry(obj.optString("country"));
                            bean.setSort(sort);
                            dataList.add(bean);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this so a caller can create, start and keep the request in one expression.
     */
    public CountryCodeRequest query() {
        Map<String, String> params = new HashMap<>();
        startRequest(params);
        return this;
    }
}
