/*
 * Loads one page of a live room's online audience and removes the anchor from it. loadMembers
 * records the anchor id and sets a loading flag, so calls made while a load is pending are
 * ignored. onRequestResult parses the list and drops every entry whose memberid equals that id.
 * onFinish forwards to onMembersLoaded, which clears the flag.
 */
package tv.garvoza.play.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvivio.im.bean.UserBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class OnlineMembersRequest extends JsonApiRequest<ResponseDataBean<UserBean>> {

    /**
     * Set by loadMembers and cleared only in onMembersLoaded, so a subclass that overrides that
     * hook must call super or every later load is skipped.
     */
    private boolean loading;
    private long anchorId;

    @Override
    public void onFinish(boolean success, String resCode, ResponseDataBean<UserBean> resData) {
        onMembersLoaded(success, resCode, resData);
    }

    @Override
    public String getPath() {
        return "/live/api/get_live_online_members";
    }

    @Override
    public void onRequestResult(String reqResult) {

        Type type = new TypeToken<ResponseBean<ResponseDataBean<UserBean>>>() {
        }.getType();
        responseBean = new Gson().fromJson(reqResult, type);
        if (responseBean != null && responseBean.getData() != null) {
            List<UserBean> list = responseBean.getData().getList();
            // Walks backwards so list.remove(i) does not shift entries still to be checked; with
            // ids [5, 9, 5] and anchorId 5, index 2 and then index 0 go, leaving [9].
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getMemberid() == anchorId) {
                    list.remove(i);
                }
            }
        }
    }

    public void onMembersLoaded(boolean success, String resCode, ResponseDataBean<UserBean> resData) {
        loading = false;
    }

    public void loadMembers(long anchorId,String scid) {
        if (!loading) {
            this.anchorId = anchorId;
            loading = true;
            Map<String, String> map = new HashMap<>();
            // Requests page 1 with a limit of 15.
            map.put("page", String.valueOf(1));
            map.put("scid", scid);
            map.put("limit", String.valueOf(15));
            startRequest(map);
        }
    }
    public void loadMembers(long anchorId, String scid, int page) {
        if (!loading) {
            this.anchorId = anchorId;
            loading = true;
            Map<String, String> map = new HashMap<>();
            map.put("page", String.valueOf(1));
            map.put("scid", scid);
            map.put("limit", String.valueOf(15));
            startRequest(map);
        }
    }
}
