/*
 * Fetches international dialing codes and flattens the server's grouped reply into one list of
 * ChooseCountryBean. fetch starts a request with no parameters and returns this so callers can
 * chain. onRequestResult parses by hand with org.json: it copies result and msg, and builds data
 * only on success.
 */
package tv.yixia.login.profile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.yixia.login.bean.ChooseCountryBean;

/**
 * 国际区号
 */
public abstract class CountryCodeRequest extends JsonApiRequest<List<ChooseCountryBean>> {
    @Override
    public String getPath() {
        return "/member/api/get_country_code";
    }

    @Override
    public void onRequestResult(String content) {
        responseBean = new ResponseBean<>();
        try {
            JSONObject jsonObject = new JSONObject(content);
            // optInt and optString give 0 and "" for missing keys, so a reply without "result"
            // counts as a failure.
            responseBean.setResult(jsonObject.optInt("result"));
            responseBean.setMsg(jsonObject.optString("msg"));
            // When result isn't 1 or "data" is absent, responseBean keeps null data.
            if (responseBean.getResult() == 1 && jsonObject.has("data")) {
                List<ChooseCountryBean> data = new ArrayList<>();
                // The list is attached before it is filled, so a JSONException partway through
                // leaves the entries added so far in responseBean.
                responseBean.setData(data);

                JSONArray dataArr = jsonObject.getJSONArray("data");
                for (int i = 0; i < dataArr.length(); i++) {
                    JSONObject obj = dataArr.getJSONObject(i);
                    if (obj.has("list")) {
                        // Each group's sort value is copied onto every country in it; a group
                        // {"sort":"A","list":[two items]} gives two beans, both with sort "A".
                        // Groups without "list" are skipped.
                        String sort = obj.optString("sort");
                        JSONArray listArr = obj.getJSONArray("list");
                        for (int j = 0; j < listArr.length(); j++) {
                            JSONObject jobj = listArr.optJSONObject(j);
                            ChooseCountryBean countryBean = new ChooseCountryBean();
                            countryBean.setCode(jobj.optString("code"));
                            countryBean.setCountry(jobj.optString("country"));
                            countryBean.setSort(sort);
                            data.add(countryBean);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Parse errors are only printed; fields already set stay as they are.
            e.printStackTrace();
        }
    }

    public CountryCodeRequest fetch() {
        startRequest(new HashMap<String, String>());
        return this;
    }
}
