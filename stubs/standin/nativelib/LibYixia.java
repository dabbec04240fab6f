package standin.nativelib;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the missing native library "yixia" (behind com.yixia.base.YiXiaSDK,
 * com.yixia.base.Encrypt and com.yixia.base.util.Crypto): it keeps the SDK state the app feeds in
 * (ids, member, token, the exchanged key and session) and signs, seals and decrypts with it in
 * formats of its own (see StandInCrypto), which the loopback API stand-in checks and produces.
 * - getSafeKey: a sealed JSON {did, appid, nonce, ts} for the key exchange;
 * - getSecData: a JSON {sid, memberid, accesstoken, did, appid, ver, url, ts} sealed with the
 *   session key (with no session yet: sid "" and a key of the stand-in's own);
 * - getInfo: p = the request (service, method, device, headers, params, member, token) encrypted
 *   with the session key, s = keyed hash of p, k = keyed hash of the header values;
 * - decrypt: the reply encrypted with the session key; a plain JSON reply is returned as it is.
 */
public final class LibYixia {

    public static final String KEY_SAFE = StandInCrypto.derivedKey("yixia.safekey");
    public static final String KEY_NO_SESSION = StandInCrypto.derivedKey("yixia.nosession");

    private static volatile boolean initialized;
    private static volatile String key;
    private static volatile String session;
    private static volatile String appId;
    private static volatile String appVersion;
    private static volatile String memberId = "0";
    private static volatile String accessToken;
    private static volatile String deviceId;
    private static volatile String sdk;
    private static volatile String channel;
    private static volatile String network;
    private static volatile String networkType;
    private static volatile String latitude;
    private static volatile String longitude;
    private static volatile String deviceToken;
    private static volatile String deviceType;
    private static volatile String amd;
    private static volatile String simtype;

    private LibYixia() {
    }

    public static void load() {
        // nothing to load: the library's functions are the Java methods of this class
    }

    // ---- SDK state (YiXiaSDK) ----

    /**
     * True until the SDK is initialised and has the device id (YiXiaSDK.setDeviceId, whose caller
     * is the splash's device setup): the splash then runs that setup.
     */
    public static boolean isNeedInit() {
        return !initialized || deviceId == null;
    }

    public static void init(Object context) {
        initialized = true;
    }

    public static boolean updateSession(String sessionId) {
        if (sessionId == null || sessionId.isEmpty()) {
            return false;
        }
        session = sessionId;
        return true;
    }

    public static boolean updateKey(String newKey) {
        if (newKey == null || newKey.isEmpty()) {
            return false;
        }
        key = newKey;
        return true;
    }

    public static void updateSdkAndChannel(String sdkVer, String channelName) {
        sdk = sdkVer;
        channel = channelName;
    }

    public static void updateAppId(String id) {
        appId = id;
    }

    public static void updateAppVersion(String version) {
        appVersion = version;
    }

    public static void updateMember(String id) {
        memberId = id;
    }

    public static void updateAccessToken(String token) {
        accessToken = token;
    }

    public static void updateDeviceId(String id) {
        deviceId = id;
    }

    public static void updateNetwork(String net, String type) {
        network = net;
        networkType = type;
    }

    public static void updateLocation(String lat, String lon) {
        latitude = lat;
        longitude = lon;
    }

    public static void updateDeviceTokenAndType(String token, String type) {
        deviceToken = token;
        deviceType = type;
    }

    public static void setAmd(String value) {
        amd = value;
    }

    public static void setSimtype(String value) {
        simtype = value;
    }

    public static String getSession() {
        return session;
    }

    // ---- Encrypt ----

    public static String getSafeKey() {
        JsonObject o = new JsonObject();
        o.addProperty("did", deviceId);
        o.addProperty("appid", appId);
        o.addProperty("nonce", StandInCrypto.randomHex(8));
        o.addProperty("ts", System.currentTimeMillis() / 1000);
        return StandInCrypto.seal(o.toString(), KEY_SAFE);
    }

    public static String getSecData(String url, boolean isForPrivacy) {
        String sid = session;
        String k = key;
        boolean hasSession = sid != null && k != null;
        JsonObject o = new JsonObject();
        o.addProperty("sid", hasSession ? sid : "");
        o.addProperty("memberid", memberId);
        o.addProperty("accesstoken", accessToken);
        o.addProperty("did", deviceId);
        o.addProperty("appid", appId);
        o.addProperty("ver", appVersion);
        o.addProperty("channel", channel);
        o.addProperty("network", network);
        o.addProperty("url", url);
        o.addProperty("privacy", isForPrivacy);
        o.addProperty("ts", System.currentTimeMillis() / 1000);
        return StandInCrypto.seal(o.toString(), hasSession ? k : KEY_NO_SESSION);
    }

    /**
     * Returns {p, s, trace, session, signature}, or null when no session has been exchanged yet
     * (the request then goes out unsigned).
     */
    public static String[] getInfo(String service, String method, String version, String flavor,
                                   String deviceJson, String headersJson, String[][] params) {
        String sid = session;
        String k = key;
        if (sid == null || k == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("service", service);
        o.addProperty("method", method);
        o.add("device", parseOrNull(deviceJson));
        o.add("headers", parseOrNull(headersJson));
        JsonObject p = new JsonObject();
        if (params != null) {
            for (String[] pair : params) {
                p.addProperty(pair[0], pair[1]);
            }
        }
        o.add("params", p);
        o.addProperty("memberid", memberId);
        o.addProperty("accesstoken", accessToken);
        String sealedP = StandInCrypto.encrypt(k, StandInCrypto.utf8(o.toString()));
        String trace = StandInCrypto.randomHex(8);
        String signature = headerSignature(k, service, method, version, flavor, trace, sid);
        return new String[]{sealedP, StandInCrypto.hmacHex(k, sealedP), trace, sid, signature};
    }

    public static String getSignatureForGift(String plainText) {
        String k = key;
        return StandInCrypto.hmacHex(k != null ? k : KEY_NO_SESSION, plainText);
    }

    // ---- Crypto ----

    public static byte[] decrypt(byte[] body) {
        if (body == null) {
            return null;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1).trim();
        if (text.startsWith("{") || text.startsWith("[")) {
            return body;
        }
        String k = key;
        byte[] plain = k == null ? null : StandInCrypto.decrypt(k, text);
        return plain != null ? plain : body;
    }

    // ---- shared with the server stand-in ----

    public static String headerSignature(String k, String service, String method, String version,
                                         String flavor, String trace, String sid) {
        return StandInCrypto.hmacHex(k, nz(service) + "\n" + nz(method) + "\n" + nz(version) + "\n"
                + nz(flavor) + "\n" + nz(trace) + "\n" + nz(sid));
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static com.google.gson.JsonElement parseOrNull(String json) {
        if (json == null || json.isEmpty()) {
            return com.google.gson.JsonNull.INSTANCE;
        }
        try {
            return new JsonParser().parse(json);
        } catch (RuntimeException e) {
            return new com.google.gson.JsonPrimitive(json);
        }
    }
}
