/*
 * Binds an open-platform account to a member on the server and, on success, copies the returned
 * binding credentials into the shared MemberBean instance. requestBind packs five string
 * parameters and hands them to startRequest. The reply then arrives in onRequestResult, which
 * parses the same text twice: once with Gson into responseBean, and once with org.json to read
 * result, msg and the nested data.bindinfo fields.
 */
package tv.yixia.share.login;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.util.ResourceUtil;
import tv.yixia.share.R;

public abstract class BindMemberRequest extends JsonApiRequest<MemberBean> {
    @Override
    public String getPath() {
        return "/member/api/bind_member_open";
    }
    
    @Override
    public void onRequestResult(String content) {
        Type responseType = new TypeToken<ResponseBean<MemberBean>>(){}.getType();
        // Gson fills responseBean first, and the org.json pass below then overwrites its result
        // and msg from the same content.
        responseBean = gson.fromJson(content, responseType);
        try {
            JSONObject root = new JSONObject(content);
            // getInt throws when result is absent or not numeric; the catch only logs it, so
            // responseBean keeps whatever Gson produced.
            responseBean.setResult(root.getInt("result"));
            if(responseBean.getResult() == 1){
                // The singleton is changed before login. If data or bindinfo is missing,
                // getJSONObject throws after check_weibo is already 1, and login is skipped.
                MemberBean member = MemberBean.getInstance();
                member.setCheck_weibo(1);
                // check is only ever raised to 1 here; it is not reset when is_v is 0 or absent.
                if(root.getJSONObject("data").getJSONObject("bindinfo").optInt("is_v", 0) == 1){
                	member.setCheck(1);
                }
                member.setWeibo_expiretime(root.getJSONObject("data").getJSONObject("bindinfo").optLong("expiretime", 0L));
                member.setWeibo_openid(root.getJSONObject("data").getJSONObject("bindinfo").optString("openid", ""));
                member.setWeibo_refreshtoken(root.getJSONObject("data").getJSONObject("bindinfo").optString("refreshtoken", ""));
                member.setWeibo_token(root.getJSONObject("data").getJSONObject("bindinfo").optString("token", ""));
                MemberBean.login(member);
            }else if(root.has("msg")){
            	responseBean.setMsg(root.optString("msg",ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2817)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void requestBind(String memberid, String openid, String token,String refreshtoken,String refreshtime) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberid", memberid);
        params.put("openid", openid);
        params.put("token", token);
        params.put("refreshtoken", refreshtoken);
        params.put("refreshtime", refreshtime);
        startRequest(params);
    }
}
