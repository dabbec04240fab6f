package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.nativelib.LibGarvoza;
import standin.nativelib.LibYixia;
import standin.nativelib.StandInCrypto;

/**
 * The checks the API stand-in runs before a route: the signatures and security data that the
 * app's native stand-ins (standin.nativelib) produce, and who the caller is.
 * Results: 4110 unauthorised app (legacy _secdata missing/invalid), 4010 bad pay signature,
 * 100401 no or unknown session (the app re-keys and resends), 100402 bad signature, 4003 access
 * token not valid (the app logs out).
 */
final class RequestChecks {

    private RequestChecks() {
    }

    static void check(RouteTable.Route route, ApiCall call, Headers http) {
        if (route.stack == Stack.LEGACY) {
            checkLegacy(call);
        } else if (route.stack == Stack.SDK) {
            checkSdk(route, call, http);
        } else {
            // a raw route reads the request's own HTTP headers (e.g. Range)
            for (String name : http.keySet()) {
                call.headers.put(name, http.getFirst(name));
            }
        }
    }

    // ---- legacy stack: _secdata = Encrypt.get375("_memberid=..&_did=..&..."), payparams = get563 ----

    private static void checkLegacy(ApiCall call) {
        String source = LibGarvoza.open375(call.params.get("_secdata"));
        if (source == null) {
            throw new ApiError(4110, "未授权应用");
        }
        for (String pair : source.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                call.secData.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        call.readMessage = "1".equals(call.params.get("_readmessage"));
        String payparams = call.params.get("payparams");
        if (payparams != null && !LibGarvoza.check563(payText(call.params), payparams)
                && standin.server.routes.GiftRoutes.signedPayFields(payparams) == null) {
            throw new ApiError(4010, "签名错误");
        }
        identify(call, call.secData.get("_memberid"), call.secData.get("_accesstoken"));
    }

    /** The text ApiRequest.startRequestForGift signs: non-empty params sorted by name, "k=v&...". */
    static String payText(Map<String, String> params) {
        List<String> names = new ArrayList<>(params.keySet());
        names.remove("payparams");
        names.remove("_secdata");
        names.remove("_readmessage");
        Collections.sort(names);
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            String v = params.get(name);
            if (v != null && !v.isEmpty()) {
                sb.append(sb.length() > 0 ? "&" : "").append(name).append('=').append(v);
            }
        }
        return sb.toString();
    }

    // ---- new stack: signed @ApiEndpoint requests and _secdata = Encrypt.getSecData ----

    private static void checkSdk(RouteTable.Route route, ApiCall call, Headers http) {
        boolean signed = false;
        String sid = http.getFirst("i");
        String p = call.params.get("_p");
        if (sid != null && p != null) {
            String key = call.state.sessionKey(sid);
            if (key == null) {
                throw new ApiError(100401, "会话已失效");
            }
            String expected = LibYixia.headerSignature(key, http.getFirst("s"), http.getFirst("m"),
                    http.getFirst("v"), http.getFirst("f"), http.getFirst("t"), sid);
            if (!expected.equals(http.getFirst("k"))
                    || !StandInCrypto.hmacHex(key, p).equals(call.params.get("_s"))) {
                throw new ApiError(100402, "签名错误");
            }
            byte[] plain = StandInCrypto.decrypt(key, p);
            JsonObject payload = plain == null ? null : ApiServer.parseObject(new String(plain, StandardCharsets.UTF_8));
            if (payload == null) {
                throw new ApiError(100402, "签名错误");
            }
            copyStrings(payload.get("params"), call.params);
            copyStrings(payload.get("headers"), call.headers);
            JsonElement device = payload.get("device");
            call.device = device != null && device.isJsonObject() ? device.getAsJsonObject() : null;
            call.sessionKey = key;
            signed = true;
            // The app keeps the signed-in token on DeviceBean (sent as the device JSON); the SDK's
            // own member/token pair is used when the device carries none.
            String deviceToken = call.device == null ? null : string(call.device, "accessToken");
            if (deviceToken != null && !deviceToken.isEmpty()) {
                identify(call, null, deviceToken);
            } else {
                identify(call, string(payload, "memberid"), string(payload, "accesstoken"));
            }
        }
        String secData = call.params.get("_secdata");
        if (secData != null) {
            JsonObject fields = ApiServer.parseObject(String.valueOf(StandInCrypto.readPayload(secData)));
            String secSid = fields == null ? null : string(fields, "sid");
            // Made before any key exchange (sid ""): checked with the no-session key and answered
            // in plain, as the app's Crypto.decrypt passes plain JSON through.
            boolean noSession = "".equals(secSid);
            // A request resent after a session refresh keeps its _secdata and carries the new
            // session in _p/_s (EncryptedRequest.shouldRetry): the signed session counts.
            boolean resent = signed && secSid != null && !noSession && !sid.equals(secSid);
            String key = noSession ? LibYixia.KEY_NO_SESSION : resent ? call.sessionKey : call.state.sessionKey(secSid);
            if (key == null && !signed && secSid != null) {
                // Unsigned (e.g. AppConfigRequest), its session gone: resent after the device that
                // made it exchanged a new session since, whose key counts.
                key = call.state.deviceSessionKey(string(fields, "did"), fields.get("ts").getAsLong());
                resent = key != null;
            }
            if (key == null) {
                throw new ApiError(100401, "会话已失效");
            }
            if (!resent && StandInCrypto.open(secData, key) == null) {
                throw new ApiError(noSession ? 100401 : 100402, "签名错误");
            }
            for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    call.secData.put(e.getKey(), e.getValue().getAsString());
                }
            }
            if (!noSession) {
                call.sessionKey = key;
                call.encryptReply = true;
            }
            if (!signed) {
                identify(call, fields.has("memberid") ? string(fields, "memberid") : null, string(fields, "accesstoken"));
            }
        } else if (!signed) {
            // Every request of this stack is either signed (@ApiEndpoint) or carries _secdata.
            throw new ApiError(100401, "会话无效");
        }
        if (route.signed && !signed) {
            throw new ApiError(100401, "会话无效");
        }
    }

    /** The caller is the member the access token was issued to; a token that isn't valid gets 4003. */
    private static void identify(ApiCall call, String claimedMember, String token) {
        if (token == null || token.isEmpty()) {
            call.memberId = 0;
            return;
        }
        long id = call.state.memberOfToken(token);
        boolean claimMatches = claimedMember == null || claimedMember.isEmpty() || "0".equals(claimedMember)
                || claimedMember.equals(String.valueOf(id));
        if (id == 0 || !claimMatches) {
            throw new ApiError(4003, "登录已失效，请重新登录");
        }
        call.memberId = id;
    }

    private static void copyStrings(JsonElement from, Map<String, String> into) {
        if (from != null && from.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : from.getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    into.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
