package standin.server.routes;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import standin.nativelib.StandInCrypto;
import standin.server.ApiCall;
import standin.server.Reply;
import standin.server.RouteArea;
import standin.server.RouteTable;

/**
 * The base libraries' report servers:
 * - network-error reports (com.valvivio.framework.report.NetworkReporter): /api/can_send.osp
 *   answers 200 (reports allowed), /api/network_error.osp keeps each report's form;
 * - behaviour statistics (com.valvivio.statistics): /report/init checks the envelope's signature
 *   (did + app_key + ct) and hands out a token {result:1, token}; /report/data takes gzip bodies of
 *   one JSON envelope a line, each carrying a token handed out before, and keeps the lines.
 */
public class BaseRoutes implements RouteArea {

    private final List<Map<String, String>> networkErrors = new ArrayList<>();
    private final List<String> statLines = new ArrayList<>();
    private final Set<String> tokens = new HashSet<>();

    @Override
    public void register(RouteTable table) {
        table.raw("/api/can_send.osp", call -> json("{\"result\":1}"));
        table.raw("/api/network_error.osp", this::networkError);
        table.raw("/report/init", this::reportInit);
        table.raw("/report/data", this::reportData);
    }

    public List<Map<String, String>> networkErrors() {
        synchronized (networkErrors) {
            return new ArrayList<>(networkErrors);
        }
    }

    public List<String> statLines() {
        synchronized (statLines) {
            return new ArrayList<>(statLines);
        }
    }

    private Reply networkError(ApiCall call) {
        synchronized (networkErrors) {
            networkErrors.add(call.params());
        }
        return json("{\"result\":1}");
    }

    private Reply reportInit(ApiCall call) {
        JsonObject envelope;
        try {
            envelope = new JsonParser().parse(new String(call.body(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return json("{\"result\":0,\"msg\":\"bad body\"}");
        }
        String did = text(envelope, "did");
        String appKey = text(envelope, "app_key");
        String ct = text(envelope, "ct");
        String expected = StandInCrypto.hmacSha1Hex(StandInCrypto.derivedKey("statistics.sign"), did + appKey + ct);
        if (!expected.equals(text(envelope, "sig"))) {
            return json("{\"result\":0,\"msg\":\"bad signature\"}");
        }
        String token = StandInCrypto.randomHex(16);
        synchronized (tokens) {
            tokens.add(token);
        }
        return json("{\"result\":1,\"token\":\"" + token + "\"}");
    }

    private Reply reportData(ApiCall call) {
        String body;
        try {
            body = new String(gunzip(call.body()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return json("{\"result\":0,\"msg\":\"not gzip\"}");
        }
        int kept = 0;
        for (String line : body.split("\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String token;
            try {
                token = text(new JsonParser().parse(line).getAsJsonObject(), "token");
            } catch (RuntimeException e) {
                continue;
            }
            boolean known;
            synchronized (tokens) {
                known = tokens.contains(token);
            }
            if (known) {
                synchronized (statLines) {
                    statLines.add(line);
                }
                kept++;
            }
        }
        return json(kept > 0 ? "{\"result\":1}" : "{\"result\":0,\"msg\":\"no valid line\"}");
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static Reply json(String text) {
        return Reply.raw(StandInCrypto.utf8(text), "application/json; charset=utf-8");
    }
}
