package com.yixia.game.library.request;

import com.yixia.game.library.beans.LiveGameHistoryBean;

import java.util.Map;

import tv.garvoza.base.network.JsonApiRequest;

public abstract class GameHistoryRequest extends JsonApiRequest<LiveGameHistoryBean> {


    /**
     * Starts the request with the map at once, then returns this for chaining.
     */
    public GameHistoryRequest setParams(Map map) {
        startRequest(map);
        return this;
    }
}
