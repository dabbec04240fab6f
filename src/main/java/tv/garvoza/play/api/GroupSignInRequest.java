/*
 * Signs the user in to an anchor's fan group. withAnchorId sends the anchor id and returns the
 * same instance so calls can be chained. The reply is parsed into a ResponseDataBean that wraps a
 * list of FansSignBean.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.FansSignBean;

public abstract class GroupSignInRequest extends JsonApiRequest<ResponseDataBean<FansSignBean>> {

    @Override
    public String getPath() {
        return "/group/api/group_sign_in";
    }

    @Override
    public void onRequestResult(String response) {
        // Two levels of generics are kept here: ResponseBean wraps ResponseDataBean, which wraps
        // the FansSignBean list.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<FansSignBean>>>() {
        }.getType();
        // The cast gives the parsed bean the exact generic type of the class's type parameter.
        responseBean = (ResponseBean<ResponseDataBean<FansSignBean>>) gson.fromJson(response, type);
        ResponseDataBean<FansSignBean> fansResponseBean = responseBean.getData();
        if (fansResponseBean != null) {
            List<FansSignBean> fansSignBeans = fansResponseBean.getList();
            if (fansSignBeans == null) {

            }
        }
    }

    /**
     * 签到
     */
    public GroupSignInRequest withAnchorId(String anchorid) {
        Map<String, String> params = new HashMap<>();
        params.put("anchor_id", anchorid);
        // The request starts before this returns, so chained calls run after it has already begun.
        startRequest(params);
        return this;
    }
}
