/*
 * Requests the list of games played in chat with a member and builds the result by hand with
 * org.json instead of Gson. start sends member_id and force, and onRequestResult hands the body to
 * getData. getData fills a ResponseBean with result and msg, plus a ChatGame4ChatBean whose
 * description and game list come from the data object.
 */
package com.yixia.privatechat.network;

import com.yixia.privatechat.bean.ChatGame4ChatBean;
import com.yixia.privatechat.bean.ChatGameList4ChatBean;
import com.yixia.privatechat.request.BaseHttp;
import com.valvivio.framework.AppUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.ResponseBean;

public abstract class GameLikeRequest extends BaseHttp<ChatGame4ChatBean> {

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/games_match/chat_played_list");
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public void onRequestResult(String result) {
        responseBean = getData(result);
    }

    public void start(String memberID, int force) {
        Map<String, String> map = new HashMap<>();
        map.put("member_id", memberID);
        map.put("force", String.valueOf(force));
        startRequest(map);
    }

    /**
     * Returns a bean even on malformed input: a JSONException is caught and whatever was set
     * before it remains, so a body that is not JSON yields a bean with nothing set.
     */
    private ResponseBean getData(String result) {
        ResponseBean responseBean = new ResponseBean();
        ChatGame4ChatBean chatGame4ChatBean = new ChatGame4ChatBean();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing result field reads as 0, and a missing msg as the empty string.
            int resultCode = jsonObject.optInt("result", 0);
            String msg = jsonObject.optString("msg");
            responseBean.setResult(resultCode);
            responseBean.setMsg(msg);
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                // The data bean is attached before the list is read, so if a later entry throws,
                // the result keeps the entries added so far.
                responseBean.setData(chatGame4ChatBean);
                chatGame4ChatBean.setRecommend_description(dataObject.optString("msg", ""));
                JSONArray jsonArray = dataObject.optJSONArray("list");
                // A missing or empty list leaves recommend_games unset rather than set to an empty
                // list.
                if (jsonArray != null && jsonArray.length() != 0) {
                    List<ChatGameList4ChatBean> chatGameList4ChatBeanList = new ArrayList<>();
                    chatGame4ChatBean.setRecommend_games(chatGameList4ChatBeanList);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getJSONObject throws when an entry is not an object, which ends the loop
                        // and skips the remaining entries.
                        JSONObject object = jsonArray.getJSONObject(i);
                        ChatGameList4ChatBean chatGameList4ChatBean = new ChatGameList4ChatBean();
                        chatGameList4ChatBean.setGame_appid(object.optString("gameAppid", ""));
                        chatGameList4ChatBean.setGame_gid(object.optString("gid", ""));
                        // cover_chat feeds game_img and cover feeds game_img_s; e.g.
                        // {"gid":"7","cover":"a.png"} gives gid 7, game_img_s a.png and empty
                        // strings elsewhere.
                        chatGameList4ChatBean.setGame_img(object.optString("cover_chat", ""));
                        chatGameList4ChatBean.setGame_img_s(object.optString("cover", ""));
                        chatGameList4ChatBean.setGame_land(object.optString("land", ""));
                        chatGameList4ChatBean.setGame_name(object.optString("name", ""));
                        chatGameList4ChatBean.setGame_type(object.optString("gtype", ""));
                        chatGameList4ChatBean.setGame_url(object.optString("gurl", ""));
                        chatGameList4ChatBeanList.add(chatGameList4ChatBean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseBean;
    }
}
