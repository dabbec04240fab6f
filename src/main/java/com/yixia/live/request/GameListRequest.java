/*
 * Loads the game home list into a GameListResponseBean and records whether the load was started as
 * a refresh.
 */
package com.yixia.live.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.GameListResponseBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class GameListRequest extends JsonApiRequest<GameListResponseBean> {

    /**
     * Set by each requestHomeList call before its request starts, so subclass callbacks can see
     * which mode the current load was started with.
     */
    protected boolean refresh;

    @Override
    public String getPath() {
        return "/game_shop/home/get_home_list";
    }

    @Override
    public void onRequestResult(String res) {
        Type type = new TypeToken<ResponseBean<GameListResponseBean>>() {
        }.getType();
        responseBean = gson.fromJson(res, type);
    }

    /**
     * 拉去用户广场数据
     */
    public GameListRequest requestHomeList(int gameType, boolean refresh) {
        this.refresh = refresh;
        // The request goes out with an empty parameter map.
        Map<String, String> param = new HashMap<>();
        startRequest(param);
        return this;
    }

}
