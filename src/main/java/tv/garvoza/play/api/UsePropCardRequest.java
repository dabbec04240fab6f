/*
 * Uses a prop card, inside a live room when a scid is given and outside one otherwise, and parses
 * the reply into a PropCardBean response. It also keeps the raw result code.
 */
package tv.garvoza.play.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.util.LogUtil2;
import tv.garvoza.play.bean.PropCardBean;

public abstract class UsePropCardRequest extends JsonApiRequest<PropCardBean> {
    /**
     * Raw result field of the last reply, 0 if missing. It stays as before when the body can't be
     * parsed.
     */
    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public String getPath() {
        return "/activity/api/use_prop_card";
    }

    @Override
    public void onRequestResult(String result) {
        // The raw response is logged before it is parsed.
        LogUtil2.log("道具卡", result);
        Type type = new TypeToken<ResponseBean<PropCardBean>>() {
        }.getType();
        try {
            JSONObject jsonObject = new JSONObject(result);
            resultCode = jsonObject.optInt("result");
            this.responseBean = gson.fromJson(result, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用道具卡
     */
    public void usePropCard(int prop_category, Long prop_id, String scid, int num, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("prop_category", prop_category + "");
        // prop_id + "" turns a null Long into "null".
        params.put("prop_id", prop_id + "");
        // scid is sent only when non-empty, and the same test picks buy_location: "1" without a
        // room and "2" with one. For example, usePropCard(1, 5L, "", 2, 0) sends no scid and
        // buy_location "1".
        if (!TextUtils.isEmpty(scid)) {
            params.put("scid", scid);
        }
        params.put("num", num + "");
        params.put("buy_location", TextUtils.isEmpty(scid) ? "1" : "2");
        params.put("type", String.valueOf(type));
        startRequest(params);
    }
}
