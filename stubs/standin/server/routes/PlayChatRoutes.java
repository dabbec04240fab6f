package standin.server.routes;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yzb.msg.bo.BulletMsg;
import com.yzb.msg.bo.RedEnvelopMessage;
import com.yzb.msg.bo.TextMessage;
import com.yzb.msg.server.LongLinkServer;

import java.io.IOException;
import java.util.Map;

import standin.server.ApiCall;
import standin.server.Reply;
import standin.server.RouteArea;
import standin.server.RouteTable;
import standin.server.ServerState;

/**
 * The live room's chat column on loopback (tv.garvoza.play ChatFragment and its dialogs):
 * - comments (SDK stack /live/api_event/send_comment, params scid, comment): the room gets the
 *   comment over the long link (cmd 300, the sender included); needMobile is 1 while the sender has
 *   no bound phone; result 1 (the request builds its local message only on 1);
 * - danmaku: GiftRoutes' /gift/api/buy_gift with a message also sends the room the text as a
 *   bullet (cmd 310, sendBullet);
 * - the room's guard gift (pay host /gift/api/get_room_watch_gift, param scid): the room's
 *   "guardGift" when one is kept on it, else an empty object (no guard gift on screen);
 * - binding a phone (/member/api/bind_member_phone, param phone: 11 digits) sets the member's mobile;
 * - red packets (pay host /redPacket/api/open): a packet is put in a room with sendRedPacket (also
 *   what GiftRoutes' /redPacket/api/buy does; the room sees it over the long link, cmd 207). The
 *   open request sends only payparams (CryptoUtil: its fields, signed by SignUtil2, encrypted): the
 *   stand-in reads them, checks the signature and that toid is the caller (_secdata), and opens the
 *   newest packet of that gift in that room with shares left that the caller has not opened (raw
 *   route: the legacy checks don't know this payparams; the reply is in the legacy encoding).
 *   A gold-coin packet (subtypes 21/22) splits its coins evenly over its count (the last share
 *   takes the rest) and credits the opener's wallet; a ticket packet (23) gives a ticket named
 *   after the gift. Results: 1 ok, 0 "红包已经抢完了" when none is left for the caller, 4010 bad
 *   signature, 4003 not logged in.
 */
public class PlayChatRoutes implements RouteArea {

    private static final Gson GSON = new Gson();
    private static long nextPacketId = 1;

    @Override
    public void register(RouteTable table) {
        table.sdk("/live/api_event/send_comment", this::sendComment);
        table.legacy("/member/api/bind_member_phone", this::bindPhone);
        table.raw("/redPacket/api/open", this::openRedPacket);
        table.legacy("/gift/api/get_room_watch_gift", this::roomGuardGift);
    }

    /** The room's current guard gift (param scid): the room's guardGift, or an empty object (none). */
    private Reply roomGuardGift(ApiCall call) {
        JsonObject room = call.state.room(call.requireParam("scid"));
        if (room == null) {
            return Reply.error(0, "直播不存在");
        }
        synchronized (call.state) {
            return Reply.ok(room.has("guardGift") ? room.getAsJsonObject("guardGift").deepCopy() : new JsonObject());
        }
    }

    private Reply sendComment(ApiCall call) throws IOException {
        long me = call.requireMember();
        String scid = call.requireParam("scid");
        String comment = call.requireParam("comment").trim();
        if (comment.isEmpty() || comment.length() > 140) {
            return Reply.error(100100, "评论内容不合法");
        }
        if (call.state.room(scid) == null) {
            return Reply.error(100100, "直播不存在");
        }
        JsonObject member = call.state.member(me);
        TextMessage.TextMessageRequest push = TextMessage.TextMessageRequest.newBuilder()
                .setScid(scid).setMemberid(String.valueOf(me))
                .setNickname(string(member, "nickname")).setLevel(integer(member, "level"))
                .setContent(comment).setType(300).build();
        LongLinkServer.shared().pushToRoom(scid, 300, push.toByteArray());
        JsonObject data = new JsonObject();
        data.addProperty("needMobile", string(member, "mobile").isEmpty() ? 1 : 0);
        return Reply.ok(data).code(1);
    }

    private Reply bindPhone(ApiCall call) {
        long me = call.requireMember();
        String phone = call.requireParam("phone");
        if (!phone.matches("1\\d{10}")) {
            return Reply.error(0, "手机号格式不正确");
        }
        synchronized (call.state) {
            call.state.member(me).addProperty("mobile", phone);
        }
        return Reply.ok("ok");
    }

    /** A danmaku (a paid gift sent with a message): the room gets the text as a bullet (cmd 310). */
    static void sendBullet(ApiCall call, String scid, long from, String message) throws IOException {
        if (message == null || message.trim().isEmpty()) {
            return;
        }
        JsonObject sender = call.state.member(from);
        BulletMsg.BulletMsgRequest push = BulletMsg.BulletMsgRequest.newBuilder()
                .setScid(scid).setMemberid(String.valueOf(from)).setNickname(string(sender, "nickname"))
                .setAvatar(call.expand(string(sender, "avatar"))).setLevel(integer(sender, "level"))
                .setContent(message.trim()).build();
        LongLinkServer.shared().pushToRoom(scid, 310, push.toByteArray());
    }

    /** Puts a red packet in the room and tells the room (cmd 207); returns the packet. */
    public static synchronized JsonObject sendRedPacket(ServerState state, String scid, long from, int giftId,
                                                        int subtype, int coins, int count) throws IOException {
        JsonObject sender = state.member(from);
        JsonObject packet = new JsonObject();
        packet.addProperty("id", nextPacketId++);
        packet.addProperty("giftid", giftId);
        packet.addProperty("subtype", subtype);
        packet.addProperty("coinsLeft", coins);
        packet.addProperty("countLeft", count);
        packet.add("openedBy", new JsonArray());
        synchronized (state) {
            JsonObject room = state.room(scid);
            if (!room.has("redPackets")) {
                room.add("redPackets", new JsonArray());
            }
            room.getAsJsonArray("redPackets").add(packet);
        }
        RedEnvelopMessage.RedEnvelopMessageRequest push = RedEnvelopMessage.RedEnvelopMessageRequest.newBuilder()
                .setScid(scid).setGiftid(giftId).setSubtype(subtype).setPacketGoldCoin(coins).setCount(count)
                .setMemberid(String.valueOf(from)).setNickname(string(sender, "nickname"))
                .setLevel(integer(sender, "level")).build();
        LongLinkServer.shared().pushToRoom(scid, 207, push.toByteArray());
        return packet;
    }

    private Reply openRedPacket(ApiCall call) {
        long me = GiftRoutes.legacyCaller(call);
        if (me <= 0) {
            return GiftRoutes.legacy(4003, "登录已失效，请重新登录", null);
        }
        Map<String, String> fields = GiftRoutes.readPayParams(call.param("payparams", ""));
        String sign = fields == null ? null : fields.remove("sign");
        if (fields != null) {
            // optional fields the request leaves out of the text when empty, but signs as "k="
            for (String optional : new String[]{"anchorid", "sharedoc", "iscom"}) {
                if (!fields.containsKey(optional)) {
                    fields.put(optional, "");
                }
            }
        }
        if (sign == null || !sign.equals(GiftRoutes.sha1Hex(fields)) || !String.valueOf(me).equals(fields.get("toid"))) {
            return GiftRoutes.legacy(4010, "签名错误", null);
        }
        JsonObject room = call.state.room(fields.get("scid"));
        if (room == null) {
            return GiftRoutes.legacy(0, "直播不存在", null);
        }
        synchronized (call.state) {
            JsonObject packet = null;
            if (room.has("redPackets")) {
                for (JsonElement e : room.getAsJsonArray("redPackets")) {
                    JsonObject p = e.getAsJsonObject();
                    if (String.valueOf(p.get("giftid").getAsInt()).equals(fields.get("giftid"))
                            && p.get("countLeft").getAsInt() > 0 && !p.getAsJsonArray("openedBy").contains(GSON.toJsonTree(me))
                            && (packet == null || p.get("id").getAsLong() > packet.get("id").getAsLong())) {
                        packet = p;
                    }
                }
            }
            if (packet == null) {
                return GiftRoutes.legacy(0, "红包已经抢完了", null);
            }
            int countLeft = packet.get("countLeft").getAsInt();
            long coinsLeft = packet.get("coinsLeft").getAsLong();
            long share = countLeft == 1 ? coinsLeft : coinsLeft / countLeft;
            packet.addProperty("countLeft", countLeft - 1);
            packet.getAsJsonArray("openedBy").add(me);
            JsonObject data = new JsonObject();
            if (packet.get("subtype").getAsInt() == 23) {
                JsonObject gift = call.state.gift(packet.get("giftid").getAsInt());
                JsonObject desc = new JsonObject();
                desc.addProperty("name", (gift != null ? string(gift, "name") : "") + "礼券");
                data.add("desc", desc);
                data.addProperty("sendmax", 1);
                data.addProperty("goldcoin", 0);
            } else {
                packet.addProperty("coinsLeft", coinsLeft - share);
                call.state.addToWallet(me, "goldcoin", share);
                data.addProperty("goldcoin", share);
            }
            return GiftRoutes.legacy(1, "", data);
        }
    }

    private static String string(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static int integer(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsInt() : 0;
    }
}
