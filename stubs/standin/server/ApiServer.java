package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.nativelib.LibGarvoza;
import standin.nativelib.StandInCrypto;

/**
 * Stand-in for the app's HTTP API servers (api, pay, www, fun, the SDK/account host...), on
 * loopback: one server for all of the app's hosts, routes by path (Routes.AREAS), state in memory
 * (ServerState, seeded from standin/server/seed.json). It checks what the app signs with the
 * native stand-ins (standin.nativelib) and encodes replies as the app's stacks decode them (Stack).
 *
 * Use: {@code ApiServer server = ApiServer.start(0);} (0 = a free port) ... {@code server.stop();}
 * On its own: {@code java standin.server.ApiServer [port]}. Point the app at it with AppHosts.
 */
public final class ApiServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final ServerState state = new ServerState();
    private final RouteTable routes = new RouteTable();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private ApiServer(int port) throws IOException {
        for (RouteArea area : Routes.AREAS) {
            routes.registering(area);
            area.register(routes);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) on background threads. */
    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "127.0.0.1:port": what the app's host settings hold. */
    public String hostPort() {
        return http.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    /** "http://127.0.0.1:port". */
    public String baseUrl() {
        return "http://" + hostPort();
    }

    public ServerState state() {
        return state;
    }

    public RouteTable routes() {
        return routes;
    }

    /** "METHOD path -> result" of every call so far (newest last). */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8808;
        ApiServer server = start(port);
        System.out.println("API stand-in on " + server.baseUrl() + " (" + server.routes.size() + " routes)");
        Thread.currentThread().join();
    }

    // ---- one request ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            RouteTable.Route route = routes.find(path);
            if (route == null) {
                log.add(ex.getRequestMethod() + " " + path + " -> no route");
                System.out.println("[api stand-in] no route for " + path);
                send(ex, 404, "application/json", StandInCrypto.utf8("{\"result\":404,\"msg\":\"no route " + path + "\"}"));
                return;
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            ApiCall call = new ApiCall(path, ex.getRequestMethod(), route.stack, state,
                    "http://" + (host != null ? host : hostPort()));
            Reply reply;
            try {
                readParams(ex, call);
                RouteTable.Route other = routes.onOtherStack(path);
                if (other != null && (LibGarvoza.open375(call.params.get("_secdata")) != null)
                        != (route.stack == Stack.LEGACY)) {
                    route = other;  // the same path called by the other client stack
                    call.stack = other.stack;
                }
                RequestChecks.check(route, call, ex.getRequestHeaders());
                reply = route.handler.handle(call);
            } catch (ApiError e) {
                reply = Reply.error(e.code, e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.error(route.stack == Stack.LEGACY ? 0 : 500, "stand-in error: " + e);
            }
            if (reply.headers != null) {
                for (java.util.Map.Entry<String, String> h : reply.headers.entrySet()) {
                    ex.getResponseHeaders().add(h.getKey(), h.getValue());
                }
            }
            if (reply.rawBody != null) {
                log.add(ex.getRequestMethod() + " " + path + " -> raw");
                send(ex, reply.httpStatus != null ? reply.httpStatus : 200, reply.rawType, reply.rawBody);
                return;
            }
            int result = reply.result != null ? reply.result : route.stack.success;
            log.add(ex.getRequestMethod() + " " + path + " -> " + result);
            send(ex, 200, "text/plain; charset=utf-8", encode(call, reply, result));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", StandInCrypto.utf8(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private byte[] encode(ApiCall call, Reply reply, int result) {
        JsonObject body = new JsonObject();
        body.addProperty("result", result);
        body.addProperty("msg", reply.msg);
        Object data = reply.data;
        body.add("data", data == null ? null : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        if (call.stack == Stack.LEGACY) {
            JsonObject ext = reply.ext != null ? reply.ext : new JsonObject();
            if (call.readMessage && call.memberId > 0 && !ext.has("message")) {
                ext.add("message", state.unreadCounts(call.memberId));
            }
            body.add("ext", ext);
        }
        byte[] json = StandInCrypto.utf8(GSON.toJson(body));
        switch (call.stack) {
            case LEGACY:
                return LibGarvoza.encode(json);
            case SDK:
                // Session errors stay plain: the app can't decrypt them (LibYixia.decrypt passes
                // plain JSON through).
                if (call.encryptReply && call.sessionKey != null && result != 100401 && result != 100402) {
                    return StandInCrypto.utf8(StandInCrypto.encrypt(call.sessionKey, json));
                }
                return json;
            default:
                return json;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    // ---- parameters: query, url-encoded form, multipart form ----

    private static void readParams(HttpExchange ex, ApiCall call) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseUrlEncoded(query, call.params);
        }
        byte[] body = readAll(ex.getRequestBody());
        call.body = body;
        if (body.length == 0) {
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json")) {
            return;
        }
        if (type != null && type.startsWith("multipart/")) {
            Multipart.parse(type, body, call);
        } else {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), call.params);
        }
    }

    static void parseUrlEncoded(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(name, value);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static JsonObject parseObject(String json) {
        try {
            JsonElement e = new JsonParser().parse(json);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
