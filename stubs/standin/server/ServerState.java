package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.nativelib.StandInCrypto;

/**
 * In-memory state of the loopback API stand-in: members and their tokens, wallets, follows,
 * rooms, the gift catalogue, messages, SMS codes and exchanged sessions. Starts from the seed file
 * beside the server (standin/server/seed.json on the class path). Records are JSON objects, so
 * routes of any area can keep fields of their own on them. All methods are synchronized.
 */
public class ServerState {

    public static final String SEED = "/standin/server/seed.json";

    private final SecureRandom random = new SecureRandom();
    private final JsonObject seed;
    private final Map<Long, JsonObject> members = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, JsonObject> wallets = new HashMap<>();
    private final Set<String> follows = new LinkedHashSet<>();
    private final Map<String, JsonObject> rooms = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> gifts = new LinkedHashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /**
     * Exchanged sessions are kept for the whole JVM, like the key service behind every API host: a
     * session the app exchanged with one server instance stays valid on the next (tests start one
     * server each, while the app's process state lives on).
     */
    private static final Map<String, String[]> sessions = new HashMap<>();
    /** Each device's (did's) latest exchange: {session id, epoch second}. */
    private static final Map<String, String[]> deviceSessions = new HashMap<>();
    private long nextMemberId = 20001;
    private long nextMessageId = 1;

    public ServerState() {
        seed = loadSeed();
        for (JsonElement e : seed.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            members.put(m.get("memberid").getAsLong(), m);
        }
        for (JsonElement e : seed.getAsJsonArray("wallets")) {
            JsonObject w = e.getAsJsonObject().deepCopy();
            wallets.put(w.get("memberid").getAsLong(), w);
        }
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            JsonArray pair = e.getAsJsonArray();
            follows.add(pair.get(0).getAsLong() + ">" + pair.get(1).getAsLong());
        }
        for (JsonElement e : seed.getAsJsonArray("rooms")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            rooms.put(r.get("scid").getAsString(), r);
        }
        for (JsonElement e : seed.getAsJsonArray("gifts")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            gifts.put(g.get("giftid").getAsInt(), g);
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            addMessage(m.get("from").getAsLong(), m.get("to").getAsLong(), m.get("type").getAsInt(),
                    m.get("content").getAsString());
        }
    }

    private static JsonObject loadSeed() {
        try (InputStream in = ServerState.class.getResourceAsStream(SEED)) {
            if (in == null) {
                throw new IllegalStateException("seed data not on the class path: " + SEED);
            }
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A section of the seed's "config" (e.g. "app_config"), as a copy. */
    public synchronized JsonObject config(String name) {
        JsonElement e = seed.getAsJsonObject("config").get(name);
        return e == null ? new JsonObject() : e.getAsJsonObject().deepCopy();
    }

    public synchronized long configLong(String name, long def) {
        JsonElement e = seed.getAsJsonObject("config").get(name);
        return e == null ? def : e.getAsLong();
    }

    // ---- members and tokens ----

    /** The member record (live, not a copy: change it only inside a synchronized(state) block). */
    public synchronized JsonObject member(long memberId) {
        return members.get(memberId);
    }

    public synchronized JsonObject memberBy(String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonObject m : members.values()) {
            if (m.has(field) && value.equals(m.get(field).getAsString())) {
                return m;
            }
        }
        return null;
    }

    /** A new member with the seed's defaults and the given fields. */
    public synchronized JsonObject createMember(JsonObject fields) {
        long id = nextMemberId++;
        JsonObject defaults = seed.getAsJsonObject("new_member");
        JsonObject m = new JsonObject();
        m.addProperty("memberid", id);
        m.addProperty("nickname", defaults.get("nickname_prefix").getAsString() + id);
        m.addProperty("avatar", defaults.get("avatar").getAsString());
        m.addProperty("level", defaults.get("level").getAsInt());
        m.addProperty("sex", defaults.get("sex").getAsInt());
        m.addProperty("desc", "");
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            m.add(e.getKey(), e.getValue());
        }
        members.put(id, m);
        return m;
    }

    /** Issues a new access token (and refresh token) for the member; returns the login data. */
    public synchronized JsonObject login(long memberId) {
        String token = StandInCrypto.randomHex(16);
        String refresh = StandInCrypto.randomHex(16);
        long expire = System.currentTimeMillis() / 1000 + configLong("session_seconds", 604800);
        tokens.put(token, memberId);
        JsonObject m = members.get(memberId);
        m.addProperty("accesstoken", token);
        m.addProperty("refreshtoken", refresh);
        JsonObject data = new JsonObject();
        data.addProperty("memberid", memberId);
        data.addProperty("accesstoken", token);
        data.addProperty("refreshtoken", refresh);
        data.addProperty("expiretime", expire);
        return data;
    }

    /** The member the token was issued to, or 0. */
    public synchronized long memberOfToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? 0 : id;
    }

    public synchronized void logout(String token) {
        tokens.remove(token);
    }

    // ---- wallets ----

    /** The member's wallet (created with the seed's defaults), live. */
    public synchronized JsonObject wallet(long memberId) {
        JsonObject w = wallets.get(memberId);
        if (w == null) {
            w = seed.getAsJsonObject("new_wallet").deepCopy();
            w.addProperty("memberid", memberId);
            wallets.put(memberId, w);
        }
        return w;
    }

    /** Adds delta (may be negative) to a wallet field; false (and no change) if it would go below 0. */
    public synchronized boolean addToWallet(long memberId, String field, long delta) {
        JsonObject w = wallet(memberId);
        long now = w.has(field) ? w.get(field).getAsLong() : 0;
        if (now + delta < 0) {
            return false;
        }
        w.addProperty(field, now + delta);
        return true;
    }

    /** Coins a member gave a receiver in room gifts ("from>to"), kept beside the wallets so wallet replies don't carry them. */
    private final Map<String, Long> given = new HashMap<>();

    public synchronized void addGiven(long from, long to, long coins) {
        given.merge(from + ">" + to, coins, Long::sum);
    }

    public synchronized long given(long from, long to) {
        return given.getOrDefault(from + ">" + to, 0L);
    }

    // ---- follows ----

    public synchronized boolean follow(long from, long to) {
        return from != to && follows.add(from + ">" + to);
    }

    public synchronized boolean unfollow(long from, long to) {
        return follows.remove(from + ">" + to);
    }

    public synchronized boolean isFollowing(long from, long to) {
        return follows.contains(from + ">" + to);
    }

    public synchronized List<Long> following(long memberId) {
        List<Long> out = new ArrayList<>();
        for (String f : follows) {
            String[] p = f.split(">");
            if (Long.parseLong(p[0]) == memberId) {
                out.add(Long.parseLong(p[1]));
            }
        }
        return out;
    }

    public synchronized List<Long> fans(long memberId) {
        List<Long> out = new ArrayList<>();
        for (String f : follows) {
            String[] p = f.split(">");
            if (Long.parseLong(p[1]) == memberId) {
                out.add(Long.parseLong(p[0]));
            }
        }
        return out;
    }

    // ---- rooms and gifts ----

    public synchronized JsonObject room(String scid) {
        return rooms.get(scid);
    }

    public synchronized List<JsonObject> rooms() {
        return new ArrayList<>(rooms.values());
    }

    public synchronized JsonObject putRoom(JsonObject room) {
        rooms.put(room.get("scid").getAsString(), room);
        return room;
    }

    public synchronized JsonObject gift(int giftId) {
        return gifts.get(giftId);
    }

    public synchronized List<JsonObject> gifts() {
        return new ArrayList<>(gifts.values());
    }

    // ---- messages ----

    public synchronized JsonObject addMessage(long from, long to, int type, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("msgid", nextMessageId++);
        m.addProperty("from", from);
        m.addProperty("to", to);
        m.addProperty("type", type);
        m.addProperty("content", content);
        m.addProperty("time", System.currentTimeMillis());
        m.addProperty("read", false);
        messages.add(m);
        return m;
    }

    /** Messages to the member, newest first. */
    public synchronized List<JsonObject> messagesTo(long memberId) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).get("to").getAsLong() == memberId) {
                out.add(messages.get(i));
            }
        }
        return out;
    }

    /** Unread counts for the reply's ext.message: {gift_message, total}. */
    public synchronized JsonObject unreadCounts(long memberId) {
        int total = 0;
        int gift = 0;
        for (JsonObject m : messages) {
            if (m.get("to").getAsLong() == memberId && !m.get("read").getAsBoolean()) {
                total++;
                if (m.get("type").getAsInt() == 1) {
                    gift++;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("gift_message", gift);
        o.addProperty("total", total);
        return o;
    }

    // ---- SMS codes ----

    /** A new 6-digit code for the mobile (the last one sent counts); also printed to the log. */
    public synchronized String newSmsCode(String mobile, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[api stand-in] sms code for " + mobile + " (type " + purpose + "): " + code);
        return code;
    }

    /** The code last sent to the mobile (for a test that plays the phone's owner). */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Checks and uses up the code. */
    public synchronized boolean takeSmsCode(String mobile, String code) {
        if (code != null && code.equals(smsCodes.get(mobile))) {
            smsCodes.remove(mobile);
            return true;
        }
        return false;
    }

    // ---- key exchange sessions ----

    /** A new session of the device: {x: key, s: session id, e: expiry in epoch seconds}. */
    public JsonObject newSession(String device) {
        String s = StandInCrypto.randomHex(12);
        String x = StandInCrypto.randomHex(16);
        long now = System.currentTimeMillis() / 1000;
        long e = now + configLong("session_seconds", 604800);
        synchronized (sessions) {
            sessions.put(s, new String[]{x, String.valueOf(e)});
            deviceSessions.put(device, new String[]{s, String.valueOf(now)});
        }
        JsonObject o = new JsonObject();
        o.addProperty("x", x);
        o.addProperty("s", s);
        o.addProperty("e", e);
        return o;
    }

    /** The key of a live session, or null for an unknown or expired one. */
    public String sessionKey(String sessionId) {
        String[] s;
        synchronized (sessions) {
            s = sessionId == null ? null : sessions.get(sessionId);
        }
        if (s == null || Long.parseLong(s[1]) < System.currentTimeMillis() / 1000) {
            return null;
        }
        return s[0];
    }

    /** The key of the live session the device exchanged at or after the epoch second, or null. */
    public String deviceSessionKey(String device, long since) {
        String[] d;
        synchronized (sessions) {
            d = deviceSessions.get(device);
        }
        return d == null || Long.parseLong(d[1]) < since ? null : sessionKey(d[0]);
    }

    public void dropSession(String sessionId) {
        synchronized (sessions) {
            sessions.remove(sessionId);
        }
    }
}
