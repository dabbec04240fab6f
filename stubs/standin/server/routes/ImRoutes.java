package standin.server.routes;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yzb.msg.bo.InLiveRoomMsg;
import com.yzb.msg.bo.InteractionMessage;
import com.yzb.msg.bo.LiveRoomLikeMessage;
import com.yzb.msg.bo.PrivateChatReceiveMsg;
import com.yzb.msg.server.LongLinkServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import standin.nativelib.LibGarvoza;
import standin.server.ApiCall;
import standin.server.ApiError;
import standin.server.Handler;
import standin.server.Reply;
import standin.server.RouteArea;
import standin.server.RouteTable;

/**
 * The IM upstream service (com.valvivio.im.request: signed @ApiEndpoint MarsTask requests on the
 * SDK host) and the hand-over to the long-link stand-in (com.yzb.msg.server.LongLinkServer, which
 * carries the pushes). MarsTask reads its reply as plain JSON {result, msg, data} (it is not an
 * encrypted request), so these routes answer plain, errors included. Results: 10000 ok,
 * 100100 missing argument, 4003 not logged in, 100201 IM token not valid.
 */
public class ImRoutes implements RouteArea {

    private static final Gson GSON = new Gson();
    private static final String[] LETTER_TEXTS = {"nickname", "avatar", "message", "image_url", "thumb_image_url",
            "recoder_url", "name", "cover", "warning", "sys_account_id", "link_data"};
    private static final String[] LETTER_NUMBERS = {"ytypevt", "level", "isFollower", "pic_height", "pic_width",
            "recoder_time", "giftid", "amount", "isSysAccount"};

    @Override
    public void register(RouteTable table) {
        table.signed("/im/accbal/access", plain(this::access));
        table.signed("/im/upstream/loginLiveRoom", plain(this::loginLiveRoom));
        table.signed("/im/upstream/logoutLiveRoom", plain(this::logoutLiveRoom));
        table.signed("/im/upstream/liveRoomPraise", plain(this::praise));
        table.signed("/im/upstream/liveInteraction", plain(this::interaction));
        table.signed("/im/upstream/sendPrivateLetter", plain(this::sendPrivateLetter));
        table.signed("/im/upstream/ackPrivateLetter", plain(this::ackPrivateLetter));
        table.signed("/im/upstream/offlinePrivateLetter", plain(this::offlinePrivateLetter));
        table.signed("/im/upstream/offlineDataProcessing", plain(this::offlineData));
        table.raw(UPLOAD_PREFIX + "/common/api/upload_file", this::uploadPicture);
        table.raw(UPLOAD_PREFIX + "/pic/*", this::picture);
    }

    /**
     * The picture-letter upload service is a host of its own (AppUrls.uploadHost); on loopback it
     * sits under this prefix (AppHosts: uploadHost = "127.0.0.1:port" + prefix), beside the chat
     * upload service's /common/api/upload_file (ChatRoutes).
     */
    public static final String UPLOAD_PREFIX = "/im-upload";

    private final Map<String, byte[]> pictures = new HashMap<>();

    /** The members in each room (logged in there on the long link and not out again). */
    private final Map<String, java.util.Set<Long>> viewers = new HashMap<>();

    /**
     * com.valvivio.im.PictureMessageSender: multipart "file" with the legacy _secdata of a signed-in
     * member; the reply is plain JSON {result 1, data {url}} (the new-stack client passes plain
     * JSON through its decrypt).
     */
    private Reply uploadPicture(ApiCall call) {
        String source = LibGarvoza.open375(call.param("_secdata"));
        byte[] file = call.file("file");
        if (source == null || !source.contains("_accesstoken=")) {
            return Reply.error(4110, "未授权应用");
        }
        if (file == null || file.length == 0) {
            return Reply.error(4006, "文件为空");
        }
        String name = System.nanoTime() + ".jpg";
        synchronized (pictures) {
            pictures.put(name, file);
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", call.base + UPLOAD_PREFIX + "/pic/" + name);
        return Reply.ok(data).code(1);
    }

    private Reply picture(ApiCall call) {
        byte[] bytes;
        synchronized (pictures) {
            bytes = pictures.get(call.path.substring(call.path.lastIndexOf('/') + 1));
        }
        return bytes == null ? Reply.error(404, "no such picture").httpStatus(404) : Reply.raw(bytes, "image/jpeg");
    }

    private interface Body {
        JsonElement handle(ApiCall call) throws Exception;
    }

    private static Handler plain(final Body body) {
        return call -> {
            JsonObject reply = new JsonObject();
            try {
                JsonElement data = body.handle(call);
                reply.addProperty("result", 10000);
                reply.addProperty("msg", "");
                reply.add("data", data);
            } catch (ApiError e) {
                reply.addProperty("result", e.code);
                reply.addProperty("msg", e.getMessage());
            }
            return Reply.raw(GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        };
    }

    private static LongLinkServer link() throws IOException {
        return LongLinkServer.shared();
    }

    /** An IM token the caller sends (header traceId; empty before the link is up) must be one the long link issued. */
    private static void checkToken(ApiCall call) throws IOException {
        String token = call.header("traceId");
        if (token != null && !token.isEmpty() && !link().isTokenValid(token)) {
            throw new ApiError(100201, "IM token 无效");
        }
    }

    /** Header scid: the long-link servers to use and a new IM token for the caller (SocketConfig). */
    private JsonElement access(ApiCall call) throws IOException {
        long member = call.requireMember();
        JsonObject config = new JsonObject();
        JsonArray servers = new JsonArray();
        servers.add(link().address());
        config.add("servers", servers);
        config.addProperty("imToken", link().issueToken(member));
        return config;
    }

    /**
     * Headers scid, traceId: the room's status (liveInfo) and its welcome line (sysMsg), as JSON
     * texts; the entrant's entry is pushed to the room's other members.
     */
    private JsonElement loginLiveRoom(ApiCall call) throws IOException {
        checkToken(call);
        String scid = call.requireHeader("scid");
        JsonObject room = call.state.room(scid);
        if (room == null) {
            throw new ApiError(100100, "直播间不存在");
        }
        synchronized (call.state) {
            room.addProperty("online", intOf(room, "online") + 1);
            room.addProperty("hits", intOf(room, "hits") + 1);
        }
        long me = call.memberId();
        JsonObject member = call.state.member(me);
        java.util.List<Long> inRoom;
        synchronized (viewers) {
            viewers.computeIfAbsent(scid, k -> new java.util.LinkedHashSet<>()).add(me);
            inRoom = new java.util.ArrayList<>(viewers.get(scid));
        }
        // the room's other members see the entrant come in (cmd 600)
        if (member != null) {
            byte[] enter = InLiveRoomMsg.InLiveRoomMsgRequest.newBuilder().setScid(scid).setMemberid(String.valueOf(me))
                    .setNickname(string(member, "nickname")).setAvatar(call.expand(string(member, "avatar")))
                    .setDesc(string(member, "desc")).setLevel(intOf(member, "level")).setYtypevt(intOf(member, "ytypevt"))
                    .setSex(intOf(member, "sex")).setOnline(intOf(room, "online")).setOnlines(intOf(room, "online"))
                    .build().toByteArray();
            for (long other : inRoom) {
                if (other != me) {
                    link().pushToMember(other, 600, enter);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("scid", scid);
        data.addProperty("liveInfo", GSON.toJson(liveInfo(room)));
        JsonArray sysMsg = new JsonArray();
        JsonObject welcome = new JsonObject();
        welcome.addProperty("type", 1);
        welcome.addProperty("preffix", "系统");
        welcome.addProperty("message", room.has("title") ? room.get("title").getAsString() : scid);
        sysMsg.add(welcome);
        data.addProperty("sysMsg", GSON.toJson(sysMsg));
        return data;
    }

    private JsonElement logoutLiveRoom(ApiCall call) throws IOException {
        String scid = call.requireHeader("scid");
        JsonObject room = call.state.room(scid);
        if (room != null) {
            synchronized (call.state) {
                room.addProperty("online", Math.max(0, intOf(room, "online") - 1));
            }
        }
        synchronized (viewers) {
            if (viewers.containsKey(scid)) {
                viewers.get(scid).remove(call.memberId());
            }
        }
        return new JsonObject();
    }

    /** Headers scid, praises: added to the room and pushed to its viewers (cmd 1103). */
    private JsonElement praise(ApiCall call) throws IOException {
        checkToken(call);
        String scid = call.requireHeader("scid");
        int praises = Integer.parseInt(call.requireHeader("praises"));
        JsonObject room = call.state.room(scid);
        if (room == null) {
            throw new ApiError(100100, "直播间不存在");
        }
        long total;
        synchronized (call.state) {
            total = longOf(room, "praises") + praises;
            room.addProperty("praises", total);
        }
        link().pushToRoom(scid, 1103, LiveRoomLikeMessage.LiveRoomLikeMessageRequest.newBuilder()
                .setScid(scid).setPraises((int) total).setMemberid(String.valueOf(call.memberId())).build().toByteArray());
        return new JsonObject();
    }

    /** Mic request/answer: pushed to toMemberId (cmd 700). */
    private JsonElement interaction(ApiCall call) throws IOException {
        checkToken(call);
        long to = Long.parseLong(call.requireHeader("toMemberId"));
        InteractionMessage.InteractionMessageRequest msg = InteractionMessage.InteractionMessageRequest.newBuilder()
                .setScid(call.requireHeader("scid"))
                .setFrom(call.requireHeader("fromMemberId"))
                .setTo(String.valueOf(to))
                .setType(Integer.parseInt(call.requireHeader("type")))
                .setAgree("true".equals(call.header("agree")) ? 1 : 0)
                .build();
        link().pushToMember(to, 700, msg.toByteArray());
        return new JsonObject();
    }

    /**
     * Headers fromMemberId, toMemberId, ackId, message (the letter as JSON), type: kept for the
     * receiver, pushed to them at once when they are on the long link (cmd 500); the reply echoes
     * ackId.
     */
    private JsonElement sendPrivateLetter(ApiCall call) throws IOException {
        checkToken(call);
        long from = call.requireMember();
        long to = Long.parseLong(call.requireHeader("toMemberId"));
        String ackId = call.requireHeader("ackId");
        int type = Integer.parseInt(call.header("type") == null ? "0" : call.header("type"));
        JsonObject letter = parse(call.header("message"));
        String text = letter.has("message") ? letter.get("message").getAsString() : "";
        JsonObject stored = call.state.addMessage(from, to, type, text);
        JsonObject sent;
        synchronized (call.state) {
            stored.addProperty("ackId", ackId);
            stored.addProperty("delivered", false);
            stored.add("letter", letter);
            sent = letterJson(call, stored);
        }
        // the same fields as the offline path (ImManager copies LetterBean into this builder)
        link().pushToMember(to, 500, PrivateChatReceiveMsg.PrivateChatReceiveMsgRequest.newBuilder()
                .setFrom(string(sent, "from")).setTo(string(sent, "to")).setAckId(ackId).setNickname(string(sent, "nickname"))
                .setAvatar(string(sent, "avatar")).setYtypevt(intOf(sent, "ytypevt")).setLevel(intOf(sent, "level"))
                .setIsFollower(intOf(sent, "isFollower")).setType(type).setTime(longOf(sent, "time")).setMessage(text)
                .setImageUrl(string(sent, "image_url")).setPicHeight(intOf(sent, "pic_height")).setPicWidth(intOf(sent, "pic_width"))
                .setThumbImageUrl(string(sent, "thumb_image_url")).setRecoderTime(intOf(sent, "recoder_time"))
                .setRecoderUrl(string(sent, "recoder_url")).setGiftid(intOf(sent, "giftid")).setAmount(intOf(sent, "amount"))
                .setName(string(sent, "name")).setCover(string(sent, "cover")).setWarning(string(sent, "warning"))
                .setSysAccountId(string(sent, "sys_account_id")).setIsSysAccount(intOf(sent, "isSysAccount"))
                .setLinkData(string(sent, "link_data")).build().toByteArray());
        JsonObject data = new JsonObject();
        data.addProperty("ackId", ackId);
        return data;
    }

    /** Headers fromMemberId (the letter's sender), msgKey = from + ackId + time: marks it delivered. */
    private JsonElement ackPrivateLetter(ApiCall call) {
        long me = call.requireMember();
        String key = call.requireHeader("msgKey");
        synchronized (call.state) {
            for (JsonObject m : call.state.messagesTo(me)) {
                if (m.has("ackId") && key.equals(m.get("from").getAsLong() + m.get("ackId").getAsString() + m.get("time").getAsLong())) {
                    m.addProperty("delivered", true);
                    return new JsonObject();
                }
            }
        }
        throw new ApiError(100100, "消息不存在");
    }

    /** The caller's letters not yet acknowledged, oldest first, each a LetterBean JSON text. */
    private JsonElement offlinePrivateLetter(ApiCall call) throws IOException {
        checkToken(call);
        long me = call.requireMember();
        JsonArray list = new JsonArray();
        synchronized (call.state) {
            java.util.List<JsonObject> mine = call.state.messagesTo(me);
            for (int i = mine.size() - 1; i >= 0; i--) {
                JsonObject m = mine.get(i);
                if (!m.has("ackId") || m.get("delivered").getAsBoolean()) {
                    continue;
                }
                list.add(GSON.toJson(letterJson(call, m)));
            }
        }
        JsonObject data = new JsonObject();
        data.add("offlineChatList", list);
        return data;
    }

    /** A kept letter with every LetterBean field (the client copies them into protobuf builders). */
    private static JsonObject letterJson(ApiCall call, JsonObject m) {
        JsonObject sent = m.has("letter") ? m.getAsJsonObject("letter") : new JsonObject();
        JsonObject letter = new JsonObject();
        for (String name : LETTER_TEXTS) {
            letter.addProperty(name, string(sent, name));
        }
        for (String name : LETTER_NUMBERS) {
            letter.addProperty(name, sent.has(name) && sent.get(name).isJsonPrimitive() ? sent.get(name).getAsLong() : 0);
        }
        letter.addProperty("from", String.valueOf(m.get("from").getAsLong()));
        letter.addProperty("to", String.valueOf(m.get("to").getAsLong()));
        // 1 when the receiver follows the sender (the receiver's relation to keep), whatever the sender sent
        letter.addProperty("isFollower", call.state.isFollowing(m.get("to").getAsLong(), m.get("from").getAsLong()) ? 1 : 0);
        letter.addProperty("ackId", m.get("ackId").getAsString());
        letter.addProperty("type", m.get("type").getAsInt());
        letter.addProperty("time", m.get("time").getAsLong());
        letter.addProperty("message", m.get("content").getAsString());
        JsonObject sender = call.state.member(m.get("from").getAsLong());
        if (sender != null) {
            letter.addProperty("nickname", string(sender, "nickname"));
            letter.addProperty("avatar", call.expand(string(sender, "avatar")));
            letter.addProperty("level", intOf(sender, "level"));
        }
        return letter;
    }

    /**
     * Headers scid (and smallScid): what a viewer missed, as JSON texts: the room's status and its
     * cabin (firstClass: the viewers in the room, as their entries show them; no chat is kept).
     */
    private JsonElement offlineData(ApiCall call) throws IOException {
        checkToken(call);
        String scid = call.requireHeader("scid");
        JsonObject room = call.state.room(scid);
        JsonObject data = new JsonObject();
        JsonArray cabin = new JsonArray();
        if (room != null) {
            data.addProperty("liveInfo", GSON.toJson(liveInfo(room)));
            synchronized (viewers) {
                for (long id : viewers.getOrDefault(scid, java.util.Collections.<Long>emptySet())) {
                    JsonObject member = call.state.member(id);
                    if (member != null) {
                        JsonObject entry = new JsonObject();
                        entry.addProperty("scid", scid);
                        entry.addProperty("memberId", String.valueOf(id));
                        entry.addProperty("nickname", string(member, "nickname"));
                        entry.addProperty("avatar", call.expand(string(member, "avatar")));
                        entry.addProperty("level", intOf(member, "level"));
                        entry.addProperty("ytypevt", intOf(member, "ytypevt"));
                        entry.addProperty("sex", intOf(member, "sex"));
                        entry.addProperty("online", intOf(room, "online"));
                        entry.addProperty("onlines", intOf(room, "online"));
                        cabin.add(entry);
                    }
                }
            }
        }
        data.addProperty("firstClass", GSON.toJson(cabin));
        return data;
    }

    private static JsonObject liveInfo(JsonObject room) {
        JsonObject info = new JsonObject();
        info.addProperty("scid", room.get("scid").getAsString());
        info.addProperty("status", intOf(room, "status"));
        info.addProperty("hits", intOf(room, "hits"));
        info.addProperty("comments", intOf(room, "comments"));
        info.addProperty("online", intOf(room, "online"));
        info.addProperty("onlines", intOf(room, "online"));
        info.addProperty("maxOnline", intOf(room, "online"));
        info.addProperty("goldcoins", longOf(room, "goldcoins"));
        info.addProperty("praises", longOf(room, "praises"));
        info.addProperty("starttime", longOf(room, "starttime"));
        info.addProperty("enttime", longOf(room, "enttime"));
        return info;
    }

    private static JsonObject parse(String json) {
        try {
            JsonElement e = new com.google.gson.JsonParser().parse(json == null ? "{}" : json);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static int intOf(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsInt() : 0;
    }

    private static long longOf(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsLong() : 0;
    }
}
