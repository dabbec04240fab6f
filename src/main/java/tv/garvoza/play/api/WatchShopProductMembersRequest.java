/*
 * Asks the shop endpoint about members watching an anchor's product and passes the outcome to the
 * overridable onResult with data cast to String.
 */
package tv.garvoza.play.api;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.network.JsonApiRequest;

public class WatchShopProductMembersRequest extends JsonApiRequest {
    @Override
    public void onFinish(boolean success, String message, Object data) {
        onResult(success, message, (String) data);
    }

    @Override
    public String getPath() {
        return "/shop/api/watch_shop_product_members";
    }

    /**
     * Leaves the body unparsed, so this class never sets responseBean.
     */
    @Override
    public void onRequestResult(String result) {

    }

    /**
     * No-op hook that subclasses override to receive the outcome.
     */
    public void onResult(boolean success, String message, String data) {

    }

    /**
     * 请求购买观看人数
     */
    public void watchProductMembers(String anchorid, String memberid) {
        Map<String, String> params = new HashMap<>();
        params.put("anchor_id", anchorid);
        params.put("memberid", memberid);
        startRequest(params);
    }
}
