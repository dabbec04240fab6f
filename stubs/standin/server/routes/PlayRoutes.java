package standin.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.ApiCall;
import standin.server.Reply;
import standin.server.RouteArea;
import standin.server.RouteTable;

/**
 * The live room's outside services on loopback (tv.garvoza.play):
 * - the CDN HTTP-DNS lookup the player uses to pick a stream server (AliCdnStreamSource asks each
 *   configured DNS address for "/ACCOUNT_ID/d?host=..."): it answers the node IPs it holds for the
 *   host, by default this machine;
 * - the crash collector (UploadCrashServer posts each crash log as a multipart form): it keeps the
 *   logs it was sent.
 */
public class PlayRoutes implements RouteArea {

    /** Stream host -> CDN node IPs; a host not listed resolves to this machine. */
    private final Map<String, List<String>> cdnNodes = new HashMap<>();
    /** Crash logs received: file name -> text. */
    private final Map<String, String> crashLogs = new HashMap<>();

    @Override
    public void register(RouteTable table) {
        table.raw("/ACCOUNT_ID/d", this::cdnLookup);
        table.raw("/api/c_crash.osp", this::crashUpload);
    }

    /** Param host: {"host": host, "ips": [...]} with the nodes held for the host. */
    private Reply cdnLookup(ApiCall call) {
        String host = call.param("host", "");
        JsonObject body = new JsonObject();
        body.addProperty("host", host);
        JsonArray ips = new JsonArray();
        List<String> nodes;
        synchronized (cdnNodes) {
            nodes = cdnNodes.get(host);
        }
        if (nodes == null) {
            String base = call.base.substring(call.base.indexOf("//") + 2);
            nodes = new ArrayList<>();
            nodes.add(base.contains(":") ? base.substring(0, base.indexOf(':')) : base);
        }
        for (String ip : nodes) {
            ips.add(ip);
        }
        body.add("ips", ips);
        return Reply.raw(body.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /** Multipart fields log (the file), version, brand, model, d_version. */
    private Reply crashUpload(ApiCall call) {
        byte[] log = call.file("log");
        if (log == null) {
            return Reply.raw("{\"result\":0,\"msg\":\"no log\"}".getBytes(StandardCharsets.UTF_8), "application/json");
        }
        synchronized (crashLogs) {
            crashLogs.put(call.fileName("log"), new String(log, StandardCharsets.UTF_8));
        }
        return Reply.raw("{\"result\":1}".getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /** Sets the nodes the lookup gives for a stream host. */
    public void setCdnNodes(String host, List<String> ips) {
        synchronized (cdnNodes) {
            cdnNodes.put(host, new ArrayList<>(ips));
        }
    }

    /** The crash logs received so far, by file name. */
    public Map<String, String> crashLogs() {
        synchronized (crashLogs) {
            return new HashMap<>(crashLogs);
        }
    }
}
