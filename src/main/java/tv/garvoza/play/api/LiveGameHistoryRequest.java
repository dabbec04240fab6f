/*
 * Starts a game-history request with a map the caller builds and returns the same started request
 * so calls can chain; getPath and onRequestResult are not overridden here.
 */
package tv.garvoza.play.api;

import java.util.Map;

import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.LiveGameHistoryBean;

public abstract class LiveGameHistoryRequest extends JsonApiRequest<LiveGameHistoryBean> {

    public LiveGameHistoryRequest withParams(Map map) {
        startRequest(map);
        return this;
    }

}
