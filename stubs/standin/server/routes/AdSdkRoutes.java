package standin.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.server.ApiCall;
import standin.server.Reply;
import standin.server.RouteArea;
import standin.server.RouteTable;

/**
 * Part SOCK: the ad SDK's server (com.yixia.sdk; its domain is the preference "req_domain" of the
 * SDK's config, pointed here; the config reply hands this server's address back as "domain").
 * - GET /v2/yxt_conf?yxt_id&yxt_ver: {code:200, data:{domain, yxt_id, yxt_ver, yxt_view, report}}.
 * - GET /v2/yxt_view?app_key&pos&w&h...: {code:200, data:{plan_id, plan_name, items:[...]}}: one
 *   image ad for the splash position "498" (3 s) and the home header positions 499/504; other
 *   positions get no items; a request without app_key gets {code:400}.
 * - GET /v2/yxt_stats and /v2/track: event reports and tracking pixels, kept in order.
 * Images come from the start area's /res/* placeholders.
 */
public class AdSdkRoutes implements RouteArea {

    public static final String SPLASH_POS = "498";
    /** The home header positions (the two header themes). */
    public static final java.util.Set<String> HOME_POS = new java.util.HashSet<>(java.util.Arrays.asList("499", "504"));
    public static final String YXT_ID = "yxt-standin";
    public static final String YXT_VER = "1";

    /** Event reports and tracking requests received ("stats event=imp", "track imp"...). */
    public final List<String> events = new ArrayList<>();
    /** Positions requested, in order. */
    public final List<String> requests = new ArrayList<>();

    @Override
    public void register(RouteTable table) {
        table.raw("/v2/yxt_conf", this::config);
        table.raw("/v2/yxt_view", this::view);
        table.raw("/v2/yxt_stats", this::stats);
        table.raw("/v2/track", this::track);
    }

    private Reply config(ApiCall call) {
        JsonObject data = new JsonObject();
        data.addProperty("domain", call.base);
        data.addProperty("yxt_id", YXT_ID);
        data.addProperty("yxt_ver", YXT_VER);
        data.addProperty("yxt_view", "/v2/yxt_view");
        data.addProperty("report", "/v2/yxt_stats");
        return ok(data);
    }

    private Reply view(ApiCall call) {
        String pos = call.param("pos", "");
        synchronized (requests) {
            requests.add(pos);
        }
        if (call.param("app_key", "").isEmpty()) {
            JsonObject err = new JsonObject();
            err.addProperty("code", 400);
            err.addProperty("msg", "app_key required");
            return json(err);
        }
        JsonObject data = new JsonObject();
        data.addProperty("plan_id", "plan-" + pos);
        data.addProperty("plan_name", "stand-in plan " + pos);
        JsonArray items = new JsonArray();
        if (SPLASH_POS.equals(pos) || HOME_POS.contains(pos)) {
            JsonObject item = new JsonObject();
            item.addProperty("ad_id", "ad-" + pos);
            item.addProperty("title", "stand-in ad " + pos);
            item.addProperty("image_url", call.base + "/res/ad-" + pos + ".png");
            item.addProperty("landing_url", call.base + "/res/ad-" + pos + ".html");
            item.addProperty("click_type", 0);
            item.addProperty("duration", 3);
            item.addProperty("click_count", 1);
            JsonObject tracking = new JsonObject();
            JsonArray imp = new JsonArray();
            imp.add(call.base + "/v2/track?e=imp&ad=ad-" + pos);
            tracking.add("imp", imp);
            JsonArray click = new JsonArray();
            click.add(call.base + "/v2/track?e=click&ad=ad-" + pos);
            tracking.add("click", click);
            item.add("tracking", tracking);
            items.add(item);
        }
        data.add("items", items);
        return ok(data);
    }

    private Reply stats(ApiCall call) {
        synchronized (events) {
            events.add("stats " + call.param("event", ""));
        }
        return ok(new JsonObject());
    }

    private Reply track(ApiCall call) {
        synchronized (events) {
            events.add("track " + call.param("e", "") + " " + call.param("ad", ""));
        }
        return ok(new JsonObject());
    }

    private static Reply ok(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.add("data", data);
        return json(o);
    }

    private static Reply json(JsonObject o) {
        return Reply.raw(o.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }
}
