/*
 * Sends a praise for a broadcast. The scid, a type code and a praise count are all converted to
 * strings and sent; onRequestResult does not parse the reply body.
 */
package tv.garvoza.play.api;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.network.JsonApiRequest;

public abstract class PraiseRequest extends JsonApiRequest<String> {

    @Override
    public String getPath() {
        return "/praise/api/add_praise";
    }

    @Override
    public void onRequestResult(String json) {
    }

    public void addPraise(String scid, int type, int praises) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        params.put("type", String.valueOf(type));
        params.put("praises", String.valueOf(praises));
        startRequest(params);
    }
}
