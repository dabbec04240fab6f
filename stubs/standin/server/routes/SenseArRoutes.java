package standin.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.server.ApiCall;
import standin.server.Reply;
import standin.server.RouteArea;
import standin.server.RouteTable;

/**
 * Part SOCK: the AR sticker SDK's server (com.sensetime.sensear.network.ApiClient; its base URL
 * com.sensetime.sensear.constant.ApiKeys.BASE_URL is pointed here). Form posts (app_id, timestamp,
 * sdk_version, app_version, data, sign); keys as the SDK's ApiKeys name them.
 * - /sensear/v2/sdk/authorize: checks sign = sha1(sorted query + secret) of a known app; replies
 *   {status:"OK", data: AES(secret, config)} with the app key, client lists, log config and flow
 *   control; an unknown app or a wrong sign gets {status:"AUTH_FAILED"}.
 * - the other SDK calls reply {status:"", data:...}: the SDK's ApiClient reads an empty status as
 *   success on these paths; inner objects carry status "OK" where the SDK reads it.
 * - the client lists, log collection (log_config) and flow control, and the materials, come from
 *   the seed's config "sensear": /sensear/v2/materials/prelist: JSON array text of the materials
 *   to pre-download; /sensear/v2/admatch: the material of the request's ad_type (duration in
 *   seconds); /sensear/files/{fileId}: the material file.
 * - /ar/logreport: the SDK's log upload (LogReporter.reportUrl); the uploads are kept.
 */
public class SenseArRoutes implements RouteArea {

    /** App id -> secret of the apps the stand-in knows (the app ships placeholders). */
    public static final Map<String, String> APPS = new TreeMap<>();
    public static final String APP_KEY = "sensear-app-key-1";

    static {
        APPS.put("YOUR_SENSE_APP_ID", "YOUR_SENSE_APP_SECRET");
    }

    /** Calls received: path + decrypted data, newest last (tests and logs). */
    public final List<String> calls = new ArrayList<>();
    public final List<String> logUploads = new ArrayList<>();

    @Override
    public void register(RouteTable table) {
        table.raw("/sensear/v2/sdk/authorize", this::authorize);
        table.raw("/sensear/v2/materials/prelist", this::prelist);
        table.raw("/sensear/v2/admatch", this::adMatch);
        for (String p : new String[]{"/sensear/v2/userinfo", "/sensear/v2/fans/enter", "/sensear/v2/fans/quit",
                "/sensear/v2/fans/enterquit", "/sensear/v2/fans/ad", "/sensear/v2/fans/ad/action",
                "/sensear/v2/broadcaster/enter", "/sensear/v2/broadcaster/quit", "/sensear/v2/broadcaster/supportad",
                "/sensear/v2/ad/complete", "/sensear/v2/ad/action", "/sensear/v2/mobilephone/start",
                "/sensear/v2/mobilephone/end"}) {
            table.raw(p, this::accepted);
        }
        table.raw("/sensear/files/*", this::file);
        table.raw("/ar/logreport", this::logReport);
    }

    private Reply authorize(ApiCall call) {
        String appId = call.param("app_id");
        String secret = appId == null ? null : APPS.get(appId);
        synchronized (calls) {
            calls.add(call.path);
        }
        if (secret == null || !signOk(call.params(), secret)) {
            return json(status("AUTH_FAILED"));
        }
        // the client lists, log collection and ad flow control of the seed
        JsonObject seed = call.state.config("sensear");
        JsonObject lists = new JsonObject();
        lists.addProperty("client_lists", seed.get("client_lists").toString());
        JsonObject config = new JsonObject();
        config.addProperty("app_key", APP_KEY);
        config.addProperty("feature", lists.toString());
        config.add("log_config", seed.get("log_config"));
        config.add("flow_control", seed.get("flow_control"));
        JsonObject reply = status("OK");
        reply.addProperty("data", encrypt(config.toString(), secret));
        return json(reply);
    }

    /** The seed's materials to pre-download (preload 1). */
    private Reply prelist(ApiCall call) {
        record(call);
        JsonArray list = new JsonArray();
        for (com.google.gson.JsonElement m : call.state.config("sensear").getAsJsonArray("materials")) {
            if (m.getAsJsonObject().has("preload")) {
                list.add(material(call, m.getAsJsonObject()));
            }
        }
        JsonObject reply = status("");
        reply.addProperty("data", list.toString());
        return json(reply);
    }

    /** The seed's ad material of the request's ad_type ({} when there is none). */
    private Reply adMatch(ApiCall call) {
        JsonObject request;
        try {
            request = new JsonParser().parse(String.valueOf(record(call))).getAsJsonObject();
        } catch (RuntimeException e) {
            request = new JsonObject();
        }
        JsonObject ad = new JsonObject();
        for (com.google.gson.JsonElement m : call.state.config("sensear").getAsJsonArray("materials")) {
            JsonObject material = m.getAsJsonObject();
            if (material.has("ad_type") && request.has("ad_type")
                    && material.get("ad_type").getAsString().equals(request.get("ad_type").getAsString())) {
                ad = material(call, material);
            }
        }
        JsonObject reply = status("");
        reply.addProperty("data", ad.toString());
        return json(reply);
    }

    private Reply accepted(ApiCall call) {
        record(call);
        JsonObject reply = status("");
        reply.addProperty("data", status("OK").toString());
        return json(reply);
    }

    private Reply file(ApiCall call) {
        String id = call.path.substring(call.path.lastIndexOf('/') + 1);
        return Reply.raw(("stand-in AR material " + id).getBytes(StandardCharsets.UTF_8), "application/octet-stream");
    }

    private Reply logReport(ApiCall call) {
        synchronized (logUploads) {
            logUploads.add(String.valueOf(call.params()));
        }
        return json(status("OK"));
    }

    /** A seed material as the SDK reads it (duration in seconds), its file on this server. */
    private static JsonObject material(ApiCall call, JsonObject seed) {
        String id = seed.get("material_id").getAsString();
        String fileId = seed.get("material_file_id").getAsString();
        JsonObject m = new JsonObject();
        m.addProperty("material_id", id);
        m.addProperty("material_file_id", fileId);
        m.addProperty("materials", call.expand("{base}/sensear/files/" + fileId));
        m.addProperty("file_name", fileId + ".zip");
        m.add("type", seed.get("type"));
        m.add("duration", seed.get("duration"));
        m.addProperty("idea_id", "idea-" + id);
        m.addProperty("name", "sticker " + id);
        return m;
    }

    /** Notes the call and returns its data as the app sent it (decrypted), or null. */
    private String record(ApiCall call) {
        String data = call.param("data");
        String plain = null;
        String secret = APPS.get(call.param("app_id"));
        if (data != null && secret != null) {
            try {
                plain = decrypt(data, secret);
            } catch (Exception e) {
                plain = "?";
            }
        }
        synchronized (calls) {
            calls.add(call.path + " " + plain);
        }
        return plain;
    }

    private static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private static Reply json(JsonObject o) {
        return Reply.raw(o.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /** sign = sha1(sorted "k=urlencoded(v)&..." without sign, + secret); no sign is accepted. */
    static boolean signOk(Map<String, String> params, String secret) {
        String sign = params.get("sign");
        if (sign == null || sign.isEmpty()) {
            return true;
        }
        StringBuilder q = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().equals("sign")) {
                continue;
            }
            try {
                if (q.length() > 0) {
                    q.append('&');
                }
                q.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException x) {
                throw new IllegalStateException(x);
            }
        }
        return sha1(q + secret).equals(sign);
    }

    static String sha1(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The SDK's data cipher: AES/CBC/PKCS5Padding, key MD5(secret), zero IV, Base64. */
    static String encrypt(String plain, String secret) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, secret)
                    .doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(String b64, String secret) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, secret).doFinal(Base64.getDecoder().decode(b64)),
                StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String secret) throws Exception {
        byte[] k = MessageDigest.getInstance("MD5").digest(secret.getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(new byte[16]));
        return c;
    }
}
