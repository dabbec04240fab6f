package standin.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yzb.msg.bo.GiftMessage;
import com.yzb.msg.server.LongLinkServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.nativelib.LibGarvoza;

import standin.server.ApiCall;
import standin.server.ApiError;
import standin.server.Reply;
import standin.server.RouteArea;
import standin.server.RouteTable;

/**
 * Gifts and wallets on the pay host (com.valvivio.gift.request, tv.garvoza.wallet: legacy stack,
 * payparams checked) and the paid 1-to-1 chat (tv.garvoza.linkchat.request). A bought gift is
 * paid from the sender's gold coins, credited to the receiver's diamonds, and pushed to the room
 * over the long link (cmd 200); in a room it also adds to the sender's coins given to the
 * receiver, which rank the receiver's guardians (PlayRoutes: cmd 22 when the sender moves up).
 * Results: 1 ok, 2 not enough coins, 3 no free gift left, 0 bad argument, 4003 not logged in.
 */
public class GiftRoutes implements RouteArea {

    /** Version of the gift list; a client sending it gets an empty list (nothing changed). */
    private static final int GIFT_VERSION = 1;
    /** Seconds before the client asks for the gift list again. */
    private static final int GIFT_EXPIRE = 600;
    /** Free gifts (type 4) a member may send per day. */
    private static final int FREE_GIFTS_PER_DAY = 5;
    /** A combo goes on while the same gift is sent again within this time. */
    private static final long COMBO_WINDOW_MS = 3000;

    private static final Map<String, Integer> freeUsed = new HashMap<>();
    private final Map<String, long[]> combos = new HashMap<>();

    @Override
    public void register(RouteTable table) {
        table.legacy("/gift/api/get_gift_all_new", this::allGifts);
        table.legacy("/gift/api/buy_gift", this::buyGift);
        table.legacy("/gift/api/buy_free_gift", this::buyFreeGift);
        table.legacy("/gift/api/buy_gift_popcoin", this::buyPopcoinGift);
        table.legacy("/gift/api/get_gift_usable", this::usableGifts);
        table.legacy("/wallet/api/get_simple_wallet", this::simpleWallet);
        table.legacy("/wallet/api/get_wallet", this::wallet);
        table.legacy("/private_chat/api/get_live_private_chat", this::anchorCard);
        table.legacy("/private_chat/api/apply_private_chat", this::applyChat);
        table.legacy("/private_chat/api/evaluate_private_chat", this::evaluateChat);
        table.raw("/redPacket/api/buy", this::buyRedPacket);
    }

    /**
     * A red-packet gift (RedPacketGiftRequest): the only field, payparams, is the encrypted
     * "giftid=..&fromid=..&scid=..&paytime=..&anchor=..[&couponnum=..&coupontype=..]&sign=..."
     * (tv.garvoza.base.util.CryptoUtil with the 563 key; sign = SignUtil2's SHA-1 of the other
     * fields sorted). The caller is named by the legacy _secdata (so the route is raw: payparams is
     * no get563 signature here) and must be fromid. The gift's coins are paid and put in the room as
     * a packet of giftamount shares (PlayChatRoutes.sendRedPacket: cmd 207, opened by
     * /redPacket/api/open). Reply in the legacy encoding, data = the gift.
     */
    private Reply buyRedPacket(ApiCall call) throws IOException {
        Map<String, String> fields = readPayParams(call.param("payparams", ""));
        long me = legacyCaller(call);
        if (me <= 0) {
            return legacy(4003, "登录已失效，请重新登录", null);
        }
        String sign = fields == null ? null : fields.remove("sign");
        if (sign == null || !sign.equals(sha1Hex(fields)) || !String.valueOf(me).equals(fields.get("fromid"))) {
            return legacy(4010, "签名错误", null);
        }
        JsonObject gift = call.state.gift(Integer.parseInt(fields.get("giftid")));
        String scid = fields.get("scid");
        if (gift == null || intOf(gift, "type") != 2 || call.state.room(scid) == null) {
            return legacy(0, "礼物不存在", null);
        }
        long coins = longOf(gift, "goldcoin");
        synchronized (call.state) {
            if (!call.state.addToWallet(me, "goldcoin", -coins)) {
                return legacy(2, "金币不足", null);
            }
        }
        PlayChatRoutes.sendRedPacket(call.state, scid, me, intOf(gift, "giftid"), intOf(gift, "subtype"),
                (int) coins, Math.max(1, intOf(gift, "giftamount")));
        return legacy(1, "", gift);
    }

    /**
     * The fields of a CryptoUtil payparams whose sign (SignUtil2's SHA-1 of the other fields) holds,
     * without the sign; null for anything else (a get563 signature, say).
     */
    public static Map<String, String> signedPayFields(String payparams) {
        Map<String, String> fields = payparams == null ? null : readPayParams(payparams);
        String sign = fields == null ? null : fields.remove("sign");
        return sign != null && sign.equals(sha1Hex(fields)) ? fields : null;
    }

    /** The fields of CryptoUtil's payparams, or null when it is not one. */
    static Map<String, String> readPayParams(String payparams) {
        try {
            byte[] all = Base64.getDecoder().decode(payparams);
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest(LibGarvoza.key563().getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(all, 0, 16));
            String text = new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
            Map<String, String> fields = new HashMap<>();
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            return fields;
        } catch (Exception e) {
            return null;
        }
    }

    static String sha1Hex(Map<String, String> fields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The member the legacy _secdata names, checked against its access token; 0 if none. */
    static long legacyCaller(ApiCall call) {
        String source = LibGarvoza.open375(call.param("_secdata"));
        String claimed = null;
        String token = null;
        for (String pair : source == null ? new String[0] : source.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && "_memberid".equals(pair.substring(0, eq))) {
                claimed = pair.substring(eq + 1);
            } else if (eq > 0 && "_accesstoken".equals(pair.substring(0, eq))) {
                token = pair.substring(eq + 1);
            }
        }
        long id = token == null ? 0 : call.state.memberOfToken(token);
        return id > 0 && (claimed == null || claimed.equals(String.valueOf(id))) ? id : 0;
    }

    /** A reply in the legacy stack's encoding, for a raw route. */
    static Reply legacy(int result, String msg, JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("result", result);
        body.addProperty("msg", msg);
        body.add("data", data);
        body.add("ext", new JsonObject());
        return Reply.raw(LibGarvoza.encode(body.toString().getBytes(StandardCharsets.UTF_8)), "text/plain; charset=utf-8");
    }

    /** Param giftVersion: the whole list (GiftResponseBean) unless the client has this version. */
    private Reply allGifts(ApiCall call) {
        JsonArray list = new JsonArray();
        if (call.intParam("giftVersion", -1) != GIFT_VERSION) {
            for (JsonObject gift : call.state.gifts()) {
                JsonObject g = gift.deepCopy();
                if (g.has("cover")) {
                    g.addProperty("cover", call.expand(g.get("cover").getAsString()));
                }
                list.add(g);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("giftVersion", GIFT_VERSION);
        data.addProperty("expire", GIFT_EXPIRE);
        return Reply.ok(data);
    }

    /**
     * Params toid, giftid, scid, amount: the sender pays goldcoin x amount, the receiver gets the
     * gift's diamonds; the room sees the gift (cmd 200). Reply: the sender's wallet plus combonum,
     * animation, surpriseid, amount (WalletBean).
     */
    private Reply buyGift(ApiCall call) throws IOException {
        long from = call.requireMember();
        // the private chat's gift (privatechat P2pChatBuyGiftsRequest) seals its fields in payparams
        Map<String, String> sealed = signedPayFields(call.param("payparams"));
        if (sealed != null) {
            if (!String.valueOf(from).equals(sealed.get("fromid"))) {
                throw new ApiError(4010, "签名错误");
            }
            call.params().putAll(sealed);
        }
        long to = call.longParam("toid", 0);
        int giftId = call.intParam("giftid", 0);
        int amount = Math.max(1, call.intParam("amount", 1));
        String scid = call.param("scid", "");
        JsonObject gift = call.state.gift(giftId);
        if (gift == null || to <= 0) {
            throw new ApiError(0, "礼物不存在");
        }
        long cost = gift.get("goldcoin").getAsLong() * amount;
        int combo;
        List<JsonObject> guardians;
        synchronized (call.state) {
            guardians = PlayRoutes.guardians(call, to);
            if (!call.state.addToWallet(from, "goldcoin", -cost)) {
                return Reply.error(2, "金币不足");
            }
            call.state.addToWallet(to, "diamond", longOf(gift, "diamond") * amount);
            call.state.addToWallet(to, "giftincomesum", longOf(gift, "diamond") * amount);
            combo = nextCombo(from + "/" + giftId);
            JsonObject room = scid.isEmpty() ? null : call.state.room(scid);
            if (room != null) {
                room.addProperty("goldcoins", longOf(room, "goldcoins") + cost);
                call.state.addGiven(from, to, cost);
            }
        }
        JsonObject sender = call.state.member(from);
        GiftMessage.GiftMessageRequest.Builder push = GiftMessage.GiftMessageRequest.newBuilder()
                .setMemberid(String.valueOf(from)).setScid(scid).setGiftid(giftId).setAmount(amount)
                .setCombonum(combo).setGoldcoins(cost).setReceivememberid(to)
                .setAnimation(intOf(gift, "animationtype"));
        if (sender != null) {
            push.setNickname(string(sender, "nickname")).setAvatar(call.expand(string(sender, "avatar")))
                    .setLevel(intOf(sender, "level")).setSenderGender(intOf(sender, "sex"));
        }
        if (!scid.isEmpty()) {
            LongLinkServer.shared().pushToRoom(scid, 200, push.build().toByteArray());
            // a gift with a message is a danmaku: the room also gets the text as a bullet (cmd 310)
            PlayChatRoutes.sendBullet(call, scid, from, call.param("message", ""));
            PlayRoutes.rankPrompt(call, scid, to, from, guardians);
        }
        JsonObject data = call.state.wallet(from).deepCopy();
        data.addProperty("combonum", combo);
        data.addProperty("animation", intOf(gift, "animationtype"));
        data.addProperty("surpriseid", 0);
        data.addProperty("amount", amount);
        return Reply.ok(data);
    }

    /**
     * Params giftid (a popular gift: currency 1), toid, amount, scid: paid with pop coins (the gift's
     * price each); the receiver gets its diamonds. Reply: the sender's wallet plus combonum, amount.
     */
    private Reply buyPopcoinGift(ApiCall call) {
        long from = call.requireMember();
        int giftId = call.intParam("giftid", 0);
        int amount = Math.max(1, call.intParam("amount", 1));
        JsonObject gift = call.state.gift(giftId);
        if (gift == null || intOf(gift, "currency") != 1) {
            throw new ApiError(0, "不是人气礼物");
        }
        long cost = gift.get("goldcoin").getAsLong() * amount;
        int combo;
        synchronized (call.state) {
            if (!call.state.addToWallet(from, "popcoin", -cost)) {
                return Reply.error(2, "人气币不足");
            }
            call.state.addToWallet(call.longParam("toid", 0), "diamond", longOf(gift, "diamond") * amount);
            combo = nextCombo(from + "/" + giftId);
        }
        JsonObject data = call.state.wallet(from).deepCopy();
        data.addProperty("combonum", combo);
        data.addProperty("amount", amount);
        return Reply.ok(data);
    }

    /** The free gifts (type 4) of this id the member has left today. */
    static int freeGiftsLeft(long member, int giftId) {
        synchronized (freeUsed) {
            Integer used = freeUsed.get(member + "/" + giftId + "/" + (System.currentTimeMillis() / 86400000L));
            return FREE_GIFTS_PER_DAY - (used == null ? 0 : used);
        }
    }

    /** Params giftid (a free gift, type 4): one of the day's free gifts is used; reply {count} left. */
    private Reply buyFreeGift(ApiCall call) {
        long from = call.requireMember();
        int giftId = call.intParam("giftid", 0);
        JsonObject gift = call.state.gift(giftId);
        if (gift == null || intOf(gift, "type") != 4) {
            throw new ApiError(0, "不是免费礼物");
        }
        String key = from + "/" + giftId + "/" + (System.currentTimeMillis() / 86400000L);
        int left;
        synchronized (freeUsed) {
            int used = freeUsed.containsKey(key) ? freeUsed.get(key) : 0;
            if (used >= FREE_GIFTS_PER_DAY) {
                return Reply.error(3, "免费礼物已用完");
            }
            freeUsed.put(key, used + 1);
            left = FREE_GIFTS_PER_DAY - used - 1;
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", left);
        return Reply.ok(data);
    }

    /**
     * Param scid: the gifts the caller may send there beyond the coin gifts: free gifts with the
     * number left today, and pop-coin gifts (forbidden, with a tip, when the pop coins don't cover one).
     */
    private Reply usableGifts(ApiCall call) {
        long member = call.requireMember();
        long popcoins = longOf(call.state.wallet(member), "popcoin");
        JsonArray list = new JsonArray();
        for (JsonObject gift : call.state.gifts()) {
            int giftId = gift.get("giftid").getAsInt();
            JsonObject usable = new JsonObject();
            usable.addProperty("giftid", giftId);
            if (intOf(gift, "type") == 4) {
                int left = freeGiftsLeft(member, giftId);
                usable.addProperty("number", left);
                usable.addProperty("isforbbiden", left <= 0 ? 1 : 0);
            } else if (intOf(gift, "currency") == 1) {
                boolean enough = popcoins >= longOf(gift, "goldcoin");
                usable.addProperty("number", 0);
                usable.addProperty("isforbbiden", enough ? 0 : 1);
                usable.addProperty("forbbidenTips", enough ? "" : "人气币不足");
            } else {
                continue;
            }
            list.add(usable);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return Reply.ok(data);
    }

    /** Param memberid: gold coins, diamonds and pop coins of the member. */
    private Reply simpleWallet(ApiCall call) {
        long member = call.longParam("memberid", call.requireMember());
        JsonObject w = call.state.wallet(member);
        JsonObject data = new JsonObject();
        data.addProperty("goldcoin", longOf(w, "goldcoin"));
        data.addProperty("diamond", longOf(w, "diamond"));
        data.addProperty("popcoin", longOf(w, "popcoin"));
        // the private chat's wallet request (privatechat GetWalletRequest) needs the cash value too
        data.addProperty("totalcash", longOf(w, "diamond") / 10.0);
        return Reply.ok(data);
    }

    /**
     * The full wallet; totalcash is the diamonds' cash value (10 diamonds = 1.0), rechargeGoldcoin
     * the gold coins (the charge page shows it).
     */
    private Reply wallet(ApiCall call) {
        long member = call.longParam("memberid", call.requireMember());
        JsonObject data = call.state.wallet(member).deepCopy();
        data.addProperty("totalcash", longOf(data, "diamond") / 10.0);
        data.addProperty("rechargeGoldcoin", longOf(data, "goldcoin"));
        data.addProperty("totaldiamond", longOf(data, "diamond"));
        return Reply.ok(data);
    }

    /** Param scid (a live room): its anchor's card for a paid chat; the price grows with the anchor's level. */
    private Reply anchorCard(ApiCall call) {
        call.requireMember();
        JsonObject room = call.state.room(call.requireParam("scid"));
        if (room == null) {
            throw new ApiError(0, "直播间不存在");
        }
        JsonObject anchor = call.state.member(room.get("memberid").getAsLong());
        JsonObject card = new JsonObject();
        card.addProperty("scid", room.get("scid").getAsString());
        card.addProperty("memberid", room.get("memberid").getAsLong());
        if (anchor != null) {
            card.addProperty("nickname", string(anchor, "nickname"));
            card.addProperty("avatar", call.expand(string(anchor, "avatar")));
            card.addProperty("sex", intOf(anchor, "sex"));
            card.addProperty("address", string(anchor, "province"));
            card.addProperty("ytypename", string(anchor, "talentname"));
            card.addProperty("is_show_ytype", anchor.has("talentname") ? 1 : 0);
            card.addProperty("ytype_color", "#FFFF8A00");
            card.addProperty("ytype_icon", call.expand("{base}/res/label/" + intOf(anchor, "talenttype") + ".png"));
        }
        card.addProperty("per_minutegolds", perMinute(anchor));
        card.addProperty("discount_status", 0);
        card.addProperty("discount", 10);
        card.addProperty("discount_golds", perMinute(anchor));
        return Reply.ok(card);
    }

    /** Params scid (the anchor's room), address: the chat room; balance_status 1 when a minute is affordable. */
    private Reply applyChat(ApiCall call) {
        long member = call.requireMember();
        JsonObject room = call.state.room(call.requireParam("scid"));
        if (room == null) {
            throw new ApiError(0, "直播间不存在");
        }
        long anchorId = room.get("memberid").getAsLong();
        int price = perMinute(call.state.member(anchorId));
        JsonObject info = new JsonObject();
        info.addProperty("scid", "chat-" + anchorId + "-" + member);
        info.addProperty("memberid", anchorId);
        info.addProperty("per_minutegolds", price);
        info.addProperty("balance_status", longOf(call.state.wallet(member), "goldcoin") >= price ? 1 : 0);
        return Reply.ok(info);
    }

    /** Params pscid (the chat room), is_like: the viewer's rating of a finished chat. */
    private Reply evaluateChat(ApiCall call) {
        call.requireMember();
        String pscid = call.requireParam("pscid");
        if (!pscid.startsWith("chat-")) {
            throw new ApiError(0, "私聊不存在");
        }
        call.requireParam("is_like");
        return Reply.ok("");
    }

    private int nextCombo(String key) {
        long now = System.currentTimeMillis();
        synchronized (combos) {
            long[] c = combos.get(key);
            if (c == null || now - c[1] > COMBO_WINDOW_MS) {
                c = new long[]{0, now};
                combos.put(key, c);
            }
            c[0]++;
            c[1] = now;
            return (int) c[0];
        }
    }

    private static int perMinute(JsonObject anchor) {
        return 10 * Math.max(1, anchor == null ? 1 : intOf(anchor, "level"));
    }

    private static String string(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static int intOf(JsonObject o, String name) {
        return o != null && o.has(name) ? o.get(name).getAsInt() : 0;
    }

    private static long longOf(JsonObject o, String name) {
        return o != null && o.has(name) ? o.get(name).getAsLong() : 0;
    }
}
