package standin.server.routes;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import standin.nativelib.LibYixia;
import standin.nativelib.StandInCrypto;
import standin.server.ApiCall;
import standin.server.ApiError;
import standin.server.Reply;
import standin.server.RouteArea;
import standin.server.RouteTable;

/**
 * Start of the app: the key exchange (KeyExchangeManager / ExchangeKeyRequest), the app config
 * (tv.garvoza.play.request.AppConfigRequest) and the H5 address config
 * (tv.garvoza.play.api.ApiConfigRequest), the quiz config (com.yixia.liveplay.net.ConfigRequest)
 * and the placeholder files the seed's addresses name.
 */
public class StartRoutes implements RouteArea {

    /** A 1x1 grey PNG: the placeholder picture for every seed image address. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");

    @Override
    public void register(RouteTable table) {
        table.raw("/rpcagent/hands/shake", this::handShake);
        table.sdk("/common/api/config", this::appConfig);
        table.legacy("/common/api/api_config", this::apiConfig);
        table.legacy("/common/goldapi/config", this::goldConfig);
        table.raw("/res/*", this::resource);
    }

    /**
     * _p = Encrypt.getSafeKey(): checked, then a new session of its device (did) {x: key, s: session, e: expiry}.
     */
    private Reply handShake(ApiCall call) {
        String safeKey = StandInCrypto.open(call.param("_p"), LibYixia.KEY_SAFE);
        if (safeKey == null) {
            throw new ApiError(100403, "密钥协商失败");
        }
        JsonObject device = new JsonParser().parse(safeKey).getAsJsonObject();
        if (!device.has("nonce")) {
            throw new ApiError(100403, "密钥协商失败");
        }
        com.google.gson.JsonElement did = device.get("did");
        return Reply.ok(call.state.newSession(did == null || did.isJsonNull() ? null : did.getAsString()));
    }

    /**
     * The app config (APPConfigBean) from the seed, addresses on this server (the CDN play
     * prefixes' HTTP-DNS server, ali_ngb_ips, too). AppConfigRequest
     * keeps it only on result 1, so this route answers 1. The optional data param (hardware data,
     * get375) is kept with the caller's device.
     */
    private Reply appConfig(ApiCall call) {
        JsonObject config = new JsonParser().parse(call.expand(call.state.config("app_config").toString())).getAsJsonObject();
        String hardware = call.param("data");
        if (hardware != null) {
            String text = standin.nativelib.LibGarvoza.open375(hardware);
            if (text == null) {
                throw new ApiError(4110, "未授权应用");
            }
            config.addProperty("activation_device_is_new", call.memberId() == 0 ? 1 : 0);
        }
        return Reply.ok(config).code(1);
    }

    /** The H5 addresses (group, rank, wallet FAQ...) of this server. */
    private Reply apiConfig(ApiCall call) {
        return Reply.ok(expandAll(call, call.state.config("api_config")));
    }

    /**
     * The quiz app's config (com.yixia.liveplay.bean.ConfigBean): isupdate when the caller's
     * _appversion is older than the latest; the slider image only when the caller's
     * slider_version_time is not the current one (else an empty imgurl with the current time).
     */
    private Reply goldConfig(ApiCall call) {
        JsonObject seed = call.state.config("gold_config");
        JsonObject data = new JsonObject();
        String latest = seed.get("latest_version").getAsString();
        String version = call.secData("_appversion");
        data.addProperty("isupdate", version != null && compareVersions(version, latest) < 0 ? 1 : 0);
        data.addProperty("updatetip", seed.get("updatetip").getAsString());
        data.addProperty("isonline", seed.get("isonline").getAsInt());
        data.addProperty("android_log", seed.get("android_log").getAsInt());
        JsonObject slider = seed.getAsJsonObject("slider_img");
        String current = slider.get("verson_time").getAsString();
        if (current.equals(call.param("slider_version_time"))) {
            slider.addProperty("imgurl", "");
        }
        data.add("slider_img", expandAll(call, slider));
        data.add("share_video", expandAll(call, seed.getAsJsonObject("share_video")));
        return Reply.ok(data);
    }

    /** Dotted version compare ("1.2.10" > "1.2.9"); non-numeric parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(num(x, i), num(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Reply resource(ApiCall call) {
        if (call.path.endsWith(".png")) {
            return Reply.raw(PNG, "image/png");
        }
        String page = "<html><body><h3>" + call.path + "</h3></body></html>";
        return Reply.raw(StandInCrypto.utf8(page), "text/html; charset=utf-8");
    }

    static JsonObject expandAll(ApiCall call, JsonObject o) {
        for (Map.Entry<String, com.google.gson.JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString()) {
                o.addProperty(e.getKey(), call.expand(e.getValue().getAsString()));
            }
        }
        return o;
    }
}
