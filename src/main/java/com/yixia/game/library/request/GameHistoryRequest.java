/*
 * Wraps a request typed to LiveGameHistoryBean; setParams starts it with the caller's map and
 * returns the request for chaining.
 */
package com.yixia.game.library.request;

import tv.garvoza.play.bean.LiveGameHistoryBean;

import java.util.Map;

import tv.garvoza.base.network.JsonApiRequest;

public abstract class GameHistoryRequest extends JsonApiRequest<LiveGameHistoryBean> {


    public GameHistoryRequest setParams(Map map) {
        startRequest(map);
        return this;
    }
}
