package standin.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yzb.msg.bo.GrabSeatMsg;
import com.yzb.msg.bo.RankPromptMsg;
import com.yzb.msg.server.LongLinkServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
 *   logs it was sent;
 * - the gift animation files (DownloadGiftServer fetches each gift's webpurl): "/gift_res/<id>.zip"
 *   is a zip of the gift's animation frames;
 * - the room's effect pictures (DownLoadWebpServer asks /audio/host/file for the current version
 *   and fetches its zip, "/webpres/<version>.zip", of effects_<n>.webp) and the room's ad videos
 *   ("/play_ad/<name>.mp4", fetched by DownLoadPlayADServer);
 * - a room's details (/live/api/get_live_video, param scid: the room from the server state with its
 *   anchor's nickname and avatar and a play URL on loopback; result 0 for an unknown room; also on the
 *   SDK stack for the room's own reload, followed by /member/api/get_member_shop_info (scid: the
 *   room's product, with_product) and /member/api/get_anchor_level_info (memberid: the member's level));
 *   the shop's rotating cards ask /www/shop/get_product_list_v3 (scid: the room's product as an item);
 *   opening the shop sheet reports the visit (/shop/api/watch_shop_product_members, anchor_id, memberid:
 *   data is the number of members who opened that anchor's shop, as text);
 * - a room's H5 mini-games: /live/api/games_switch (live_id: isShow 1 for a known room, the bar's game
 *   button) and /live/api/games_list (live_id: two games, pages under /res/game/, with their ratio);
 * - shop-room coupons (SDK stack): every room has one coupon "<scid>-c1"; its anchor shows it
 *   (/live/api_coupon/show: show_type countdown or limit, duration in seconds) or takes it back
 *   (/live/api_coupon/cancel_show); viewers ask for the room's current one (/live/api/coupon) and
 *   the list (/live/api_coupon/all);
 * - the VIP seat of a room (pay host): /seat/api/get_seat_info (scid) gives the holder; /seat/api/buy_seat
 *   (fromid, toid, scid, goldcoin) takes the seat for a bid above the current price, paid from the
 *   buyer's coins to the anchor's diamonds, and tells the room over the long link (cmd 1000).
 *   Results: 1 ok, 2 not enough coins, 0 bid too low or bad argument;
 * - following an anchor from the room: /member/api/follow_friends (friendids "a,b": relation 1 per
 *   id) and /member/api/cancle_follow (friendid: 0 when no longer followed);
 * - replays (playback host): /live/api/get_live_playback_members (scid: the anchor's fans as the
 *   recorded audience, total and list) and /live/api/get_playback_event (scid, ts, limit: the
 *   recorded comments from ts on, type 0; recorded with addPlaybackComment);
 * - finance courses (finance host): /finance/order/create (buyer_id, seller_id, course_id,
 *   real_fee) buys a course with coins; msg "金币不足" (the text the app checks) when the coins
 *   don't cover it; /finance/course/watched_save (memberid, course_id, watched_seconds) adds up the
 *   seconds a member watched of a course;
 * - a replay's header (pay host /wallet/api/get_replay_wallet, CryptoUtil payparams with memberid):
 *   the member's received diamonds as giftincomesum/giftgetgoldcoin;
 * - a room's share texts (/live/api/get_shareinfo, scid): one text per platform with the
 *   "{nickname}" placeholder the app fills, and the caller's id to put in shared links;
 * - the room's small-gift button (pay host /gift/api/get_user_panel_gift, memberid, anchorid):
 *   the free gift of the seed (type 4) with what is left of the day's allowance, and the caller's first-buy flags
 *   (isRecharge 1 once one of the caller's recharge orders is paid); productId is the anchor's fans product;
 * - the week-star gift ranking badge (pay host /rank/api/week_star_gift_rank, memberid): the
 *   anchor's place among the rooms' anchors by diamonds received (rank 0 with none), with the star gift's cover;
 * - a room's audience card list (/live/api/get_live_online_members_card, scid): the anchor's fans
 *   as the audience by coins held, the first three as the top; nobles listed apart (none in the seed);
 *   the same audience as a page of UserBeans (/live/api/get_live_online_members: scid, page, limit);
 * - likes of a room (/praise/api/add_praise: scid, type, praises), added to its praises;
 * - the live room's socket chat address (/common/api/get_live_room_config: host "ip:port" of the
 *   chat stand-in, read_timeout, sdkcode), set with setChatHost;
 * - the recharge side of the pay host (tv.garvoza.play.order): the coins per yuan for a custom
 *   amount and recharge orders (the coin products are GameRoutes'). The billing stand-in answers unpaid: an order is
 *   created with status 0 and nothing pays it here; only a test's own call to markPaid pays it
 *   (and credits the coins, pop coins for a pop-coin product). Results: 1 ok, 0 bad argument, 4003 not logged in.
 * - fans-group sign-in (/group/api/get_group_sign_in_days, anchor_id: days signed and todaySign 0/1;
 *   /group/api/group_sign_in, anchor_id: signs today once, the award list {total, list:[{icon,
 *   text, colorText}]}; a second sign-in the same server day is refused with result 0);
 *   /group/api/group_info_fans, anchor_id: the anchor's group (LoveFansBean; a fan once signed;
 *   fansPayBean names the product a join is paid with, the seed member's fans_group_product);
 *   /group/api/group_news, anchor_id: the group's news, a line per fan (days signed in, if any).
 * - a paid ("private") room (pay host /payfee/api/create_fee_order: buyerid, sellerid, realprice,
 *   scid): the caller buys the room with coins, paid to the anchor's diamonds; data {status 1,
 *   goldcoin left}; result 100 when the coins don't cover the price (the app's "recharge" case).
 * - an anchor's guardians (/member/api/get_watch_members, memberid): its fans, the most coins
 *   given to it in room gifts first, then the most coins held; a room gift that moves its giver up
 *   them tells the room over the long link (cmd 22: old and new place, the giver and the member
 *   passed, with their nicknames and avatars); a mic house's anchors (/carousel/api/get_rank_list,
 *   scid: the house), those of the rooms whose micHouseScid is the house, the most fans first;
 *   both one page (page from 1, limit) of {memberid, nickname, avatar, ytypevt, fanstotal,
 *   praises} as {list, total, totalPage}.
 */
public class PlayRoutes implements RouteArea {

    /** Stream host -> CDN node IPs; a host not listed resolves to this machine. */
    private final Map<String, List<String>> cdnNodes = new HashMap<>();
    /** Coins per yuan of a custom recharge amount. */
    private static final int PAY_RATIO = 10;
    /** The room's H5 mini-games: name, page under /res/game/, width/height ratio. */
    private static final String[][] ROOM_GAMES = {
            {"Lucky wheel", "wheel", "0.75"},
            {"Guess the number", "guess", "1.0"},
    };
    /** Recharge orders by orderid: memberid, productid, money, goldcoin (the coins), currency (the wallet's field they go to), status (0 unpaid, 1 paid). */
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private long nextOrder = 1;

    /** Version of the room's effect pictures; a client that has it skips the download. */
    private volatile int webpResVersion = 1;

    /** "ip:port" of the socket chat server handed to the rooms. */
    private volatile String chatHost = "127.0.0.1:8809";

    /** Crash logs received: file name -> text. */
    private final Map<String, String> crashLogs = new HashMap<>();
    /** "memberid/course_id" -> seconds of the course watched (finance host watched_save). */
    private final Map<String, Long> watchedSeconds = new HashMap<>();

    @Override
    public void register(RouteTable table) {
        table.raw("/ACCOUNT_ID/d", this::cdnLookup);
        table.raw("/api/c_crash.osp", this::crashUpload);
        table.raw("/gift_res/*", this::giftAnimation);
        table.legacy("/audio/host/file", this::webpResVersion);
        table.raw("/webpres/*", this::webpRes);
        table.raw("/play_ad/*", this::adVideo);
        table.legacy("/common/api/get_live_room_config", this::liveRoomConfig);
        table.legacy("/live/api/get_live_video", this::liveVideo);
        table.sdk("/live/api/get_live_video", this::liveVideo);  // tv.garvoza.play.member.LiveVideoRequest
        table.sdk("/member/api/get_member_shop_info", this::memberShopInfo);
        table.sdk("/www/shop/get_product_list_v3", this::productList);
        table.legacy("/shop/api/watch_shop_product_members", this::shopVisit);
        table.legacy("/live/api/games_switch", this::gamesSwitch);
        table.legacy("/live/api/games_list", this::gamesList);
        table.sdk("/member/api/get_anchor_level_info", this::anchorLevelInfo);
        table.legacy("/seat/api/get_seat_info", this::seatInfo);
        table.legacy("/member/api/follow_friends", this::followFriends);
        table.legacy("/live/api/get_live_playback_members", this::playbackMembers);
        table.legacy("/finance/order/create", this::buyCourse);
        table.legacy("/finance/course/watched_save", this::watchedSave);
        table.legacy("/wallet/api/get_replay_wallet", this::replayWallet);
        table.legacy("/live/api/get_shareinfo", this::shareInfo);
        table.legacy("/gift/api/get_user_panel_gift", this::panelGift);
        table.legacy("/rank/api/week_star_gift_rank", this::weekStarRank);
        table.legacy("/live/api/get_live_online_members_card", this::audienceCards);
        table.legacy("/live/api/get_live_online_members", this::audienceList);
        table.legacy("/praise/api/add_praise", this::addPraise);
        table.legacy("/group/api/group_news", this::groupNews);
        table.legacy("/live/api/get_playback_event", this::playbackEvents);
        table.legacy("/member/api/cancle_follow", this::cancelFollow);
        table.legacy("/group/api/get_group_sign_in_days", this::fansSignDays);
        table.legacy("/group/api/group_sign_in", this::fansSignIn);
        table.legacy("/group/api/group_info_fans", this::fansGroupInfo);
        table.legacy("/payfee/api/create_fee_order", this::buyPaidRoom);
        table.legacy("/seat/api/buy_seat", this::buySeat);
        table.sdk("/live/api_coupon/all", this::couponList);
        table.sdk("/live/api_coupon/show", this::showCoupon);
        table.sdk("/live/api_coupon/cancel_show", this::cancelCoupon);
        table.sdk("/live/api/coupon", this::currentCoupon);
        table.legacy("/product/api/get_product_payratio", this::payRatio);
        table.legacy("/inpour/api/create_inpour_order", this::createOrder);
        table.legacy("/member/api/get_watch_members", this::watchMembers);
        table.legacy("/carousel/api/get_rank_list", this::houseAnchors);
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

    /** "/gift_res/<id>.zip": frames 1.webp..3.webp of the gift, each holding its id and frame. */
    private Reply giftAnimation(ApiCall call) throws IOException {
        String name = call.path.substring(call.path.lastIndexOf('/') + 1);
        String id = name.endsWith(".zip") ? name.substring(0, name.length() - 4) : name;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int frame = 1; frame <= 3; frame++) {
                zip.putNextEntry(new ZipEntry(frame + ".webp"));
                zip.write(("gift " + id + " frame " + frame).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return Reply.raw(bytes.toByteArray(), "application/zip");
    }

    /** Params memberid: coins per yuan (OrderBean.payratio). */
    private Reply payRatio(ApiCall call) {
        call.longParam("memberid", call.requireMember());
        JsonObject data = new JsonObject();
        data.addProperty("payratio", PAY_RATIO);
        return Reply.ok(data);
    }

    /**
     * Params memberid, paytype, productid (0 with money = a custom amount), money: a new unpaid
     * order (OrderBean: orderid, payratio, status 0).
     */
    private Reply createOrder(ApiCall call) {
        long member = call.longParam("memberid", call.requireMember());
        long productId = call.longParam("productid", 0);
        String money;
        long coins;
        if (productId > 0) {
            // The coin products are the ones GameRoutes lists for /product/api/get_product_list.
            Object[] product = GameRoutes.product(productId);
            if (product == null) {
                return Reply.error(0, "no product " + productId);
            }
            money = (String) product[1];
            coins = (Long) product[2] + (Long) product[3];
        } else {
            money = call.param("money", "");
            long yuan;
            try {
                yuan = Long.parseLong(money);
            } catch (NumberFormatException e) {
                return Reply.error(0, "bad money " + money);
            }
            if (yuan <= 0) {
                return Reply.error(0, "bad money " + money);
            }
            coins = yuan * PAY_RATIO;
        }
        JsonObject order = new JsonObject();
        synchronized (orders) {
            order.addProperty("orderid", "R" + (nextOrder++));
            order.addProperty("memberid", member);
            order.addProperty("productid", productId);
            order.addProperty("paytype", call.intParam("paytype", 0));
            order.addProperty("money", money);
            order.addProperty("goldcoin", coins);
            order.addProperty("currency", productId > GameRoutes.POP_COIN_PRODUCTS ? "popcoin" : "goldcoin");
            order.addProperty("status", 0);
            orders.put(order.get("orderid").getAsString(), order);
        }
        JsonObject data = order.deepCopy();
        data.addProperty("payratio", PAY_RATIO);
        return Reply.ok(data);
    }

    /** An order as created (a copy), or null. */
    public JsonObject order(String orderId) {
        synchronized (orders) {
            JsonObject o = orders.get(orderId);
            return o == null ? null : o.deepCopy();
        }
    }

    /**
     * For tests only: the payment went through. The order turns paid and its coins go to the
     * member's wallet (its currency); false if there is no such unpaid order.
     */
    public boolean markPaid(standin.server.ServerState state, String orderId) {
        JsonObject o;
        synchronized (orders) {
            o = orders.get(orderId);
            if (o == null || o.get("status").getAsInt() != 0) {
                return false;
            }
            o.addProperty("status", 1);
        }
        return state.addToWallet(o.get("memberid").getAsLong(), o.get("currency").getAsString(), o.get("goldcoin").getAsLong());
    }

    /** The effect pictures' version and zip (WebpResBean: version, file). */
    private Reply webpResVersion(ApiCall call) {
        JsonObject data = new JsonObject();
        data.addProperty("version", webpResVersion);
        data.addProperty("file", call.base + "/webpres/" + webpResVersion + ".zip");
        return Reply.ok(data);
    }

    /** "/webpres/<version>.zip": effects_1.webp..effects_3.webp. */
    private Reply webpRes(ApiCall call) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int effect = 1; effect <= 3; effect++) {
                zip.putNextEntry(new ZipEntry("effects_" + effect + ".webp"));
                zip.write(("effect " + effect + " of " + call.path).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return Reply.raw(bytes.toByteArray(), "application/zip");
    }

    /** "/play_ad/<name>.mp4": a short body standing for the ad video. */
    private Reply adVideo(ApiCall call) {
        return Reply.raw(("ad video " + call.path).getBytes(StandardCharsets.UTF_8), "video/mp4");
    }

    /** The socket chat address and its timeouts (seconds), as strings. */
    private Reply liveRoomConfig(ApiCall call) {
        JsonObject data = new JsonObject();
        data.addProperty("host", chatHost);
        data.addProperty("read_timeout", "60");
        data.addProperty("sdkcode", "1");
        return Reply.ok(data);
    }

    /** Param scid: the room (LiveBean) or result 0. */
    private Reply liveVideo(ApiCall call) {
        String scid = call.requireParam("scid");
        JsonObject room = call.state.room(scid);
        if (room == null) {
            return Reply.error(0, "no room " + scid);
        }
        return Reply.ok(liveBean(call, room));
    }

    /** A room of the state as a LiveBean (the room's reply and the room lists'): its covers, anchor and play URL. */
    static JsonObject liveBean(ApiCall call, JsonObject room) {
        String scid = room.get("scid").getAsString();
        // the room's addresses ({base}) on this server as the app reached it
        JsonObject live = new com.google.gson.JsonParser().parse(call.expand(room.toString())).getAsJsonObject();
        if (live.has("cover")) {
            // the big cover (CoverBean.b) the turn room shows while the mic changes hands
            JsonObject covers = new JsonObject();
            covers.addProperty("b", live.get("cover").getAsString());
            live.add("covers", covers);
        }
        long anchor = live.has("memberid") ? live.get("memberid").getAsLong() : 0;
        JsonObject member = call.state.member(anchor);
        if (member != null) {
            for (String field : new String[]{"nickname", "avatar"}) {
                if (member.has(field)) {
                    live.addProperty(field, call.expand(member.get(field).getAsString()));
                }
            }
        }
        if (!live.has("playurl")) {
            // a room of the state without its own (CDN) address plays from this machine
            live.addProperty("playurl", "rtmp://127.0.0.1/live/" + scid);
        }
        return live;
    }

    private static JsonObject coupon(ApiCall call, String scid) {
        JsonObject c = new JsonObject();
        c.addProperty("id", scid + "-c1");
        c.addProperty("title", "Shop coupon");
        c.addProperty("amount", "10");
        c.addProperty("url", call.base + "/res/coupon/" + scid + ".html");
        return c;
    }

    /** The room of a coupon id "<scid>-c1", or null when no such room exists. */
    private static String couponRoom(ApiCall call, String couponId) {
        if (couponId == null || !couponId.endsWith("-c1")) {
            return null;
        }
        String scid = couponId.substring(0, couponId.length() - 3);
        return call.state.room(scid) == null ? null : scid;
    }

    private static String anchorsRoom(ApiCall call) {
        String scid = couponRoom(call, call.requireParam("live_coupon_id"));
        if (scid == null) {
            throw new standin.server.ApiError(100100, "no such coupon");
        }
        long member = call.requireMember();
        if (call.state.room(scid).get("memberid").getAsLong() != member) {
            throw new standin.server.ApiError(100100, "not the room's anchor");
        }
        return scid;
    }

    /** Param live_id: the room's coupons (CouponListResult: list). */
    private Reply couponList(ApiCall call) {
        String scid = call.requireParam("live_id");
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        if (call.state.room(scid) != null) {
            list.add(coupon(call, scid));
        }
        data.add("list", list);
        return Reply.ok(data);
    }

    /** The anchor shows the coupon: params live_coupon_id, show_type, duration (seconds). */
    private Reply showCoupon(ApiCall call) {
        String scid = anchorsRoom(call);
        JsonObject shown = coupon(call, scid);
        shown.addProperty("showType", call.param("show_type", "countdown"));
        shown.addProperty("showBegin", System.currentTimeMillis() / 1000);
        shown.addProperty("duration", call.intParam("duration", 60));
        // Kept on the room in the server state: the coupon plus showType, showBegin (s), duration (s).
        synchronized (call.state) {
            call.state.room(scid).add("shownCoupon", shown);
        }
        return Reply.ok("ok");
    }

    /** The anchor takes the coupon back: param live_coupon_id. */
    private Reply cancelCoupon(ApiCall call) {
        String scid = anchorsRoom(call);
        synchronized (call.state) {
            call.state.room(scid).remove("shownCoupon");
        }
        return Reply.ok("ok");
    }

    /** Param live_id: the coupon the room shows now (CurrentCouponBean.currentCoupon, absent when none). */
    private Reply currentCoupon(ApiCall call) {
        String scid = call.requireParam("live_id");
        JsonObject data = new JsonObject();
        synchronized (call.state) {
            JsonObject room = call.state.room(scid);
            if (room != null && room.has("shownCoupon")) {
                data.add("currentCoupon", room.get("shownCoupon").deepCopy());
            }
        }
        return Reply.ok(data);
    }

    /** SeatInfoBean of the room's seat: isShow 1; memberId 0 while free. */
    private static JsonObject seatOf(ApiCall call, String scid) {
        JsonObject room = call.state.room(scid);
        JsonObject seat = new JsonObject();
        seat.addProperty("scid", scid);
        seat.addProperty("isShow", 1);
        seat.addProperty("memberId", 0);
        seat.addProperty("currentPrice", 0);
        seat.addProperty("totalIncome", 0);
        if (room != null && room.has("seat")) {
            for (Map.Entry<String, com.google.gson.JsonElement> e : room.getAsJsonObject("seat").entrySet()) {
                seat.add(e.getKey(), e.getValue());
            }
        }
        return seat;
    }

    /** Params memberid, live_id: whether the room's game button shows (isShow 1: the room has games). */
    private Reply gamesSwitch(ApiCall call) {
        JsonObject data = new JsonObject();
        data.addProperty("isShow", call.state.room(call.requireParam("live_id")) != null ? 1 : 0);
        data.addProperty("newRewardInfo", "");
        return Reply.ok(data);
    }

    /** Params memberid, live_id: the room's H5 games (LiveGameBean.games: name, h5_url, ratio). */
    private Reply gamesList(ApiCall call) {
        String scid = call.requireParam("live_id");
        if (call.state.room(scid) == null) {
            return Reply.error(0, "no room " + scid);
        }
        JsonArray games = new JsonArray();
        for (String[] g : ROOM_GAMES) {
            JsonObject game = new JsonObject();
            game.addProperty("name", g[0]);
            game.addProperty("h5_url", call.base + "/res/game/" + g[1] + ".html");
            game.addProperty("ratio", Double.parseDouble(g[2]));
            games.add(game);
        }
        JsonObject data = new JsonObject();
        data.addProperty("scid", scid);
        data.add("games", games);
        return Reply.ok(data);
    }

    /**
     * Params memberid, scid: the room's shop flags merged into its LiveBean (with_product, product,
     * product_link), as the room's state holds them (with_product 0 for a room that sells nothing).
     */
    private Reply memberShopInfo(ApiCall call) {
        String scid = call.requireParam("scid");
        JsonObject room = call.state.room(scid);
        if (room == null) {
            return Reply.error(0, "no room " + scid);
        }
        JsonObject live = liveBean(call, room);
        JsonObject data = new JsonObject();
        data.addProperty("with_product", live.has("with_product") ? live.get("with_product").getAsInt() : 0);
        for (String field : new String[]{"product", "product_link"}) {
            if (live.has(field)) {
                data.add(field, live.get(field));
            }
        }
        return Reply.ok(data);
    }

    /** Param scid: {"list": [...]} with the room's product (itemname, price, img, tburl), empty for a room that sells nothing. */
    private Reply productList(ApiCall call) {
        JsonObject room = call.state.room(call.requireParam("scid"));
        if (room == null) {
            return Reply.error(0, "no room");
        }
        JsonObject live = liveBean(call, room);
        JsonArray list = new JsonArray();
        if (live.has("with_product") && live.get("with_product").getAsInt() == 1 && live.has("product")) {
            JsonObject product = live.getAsJsonObject("product");
            JsonObject item = new JsonObject();
            item.add("itemname", product.get("title"));
            item.add("price", product.get("price"));
            item.add("tburl", product.get("tburl"));
            item.add("img", product.getAsJsonArray("imgs").get(0).getAsJsonObject().get("img"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return Reply.ok(data);
    }

    /** Members who opened each anchor's shop sheet. */
    private final Map<Long, java.util.Set<Long>> shopVisitors = new HashMap<>();

    /** Params anchor_id, memberid: notes the visit; data is how many members opened the anchor's shop. */
    private Reply shopVisit(ApiCall call) {
        synchronized (shopVisitors) {
            java.util.Set<Long> visitors = shopVisitors.computeIfAbsent(call.longParam("anchor_id", 0), a -> new java.util.HashSet<>());
            visitors.add(call.longParam("memberid", 0));
            return Reply.ok(String.valueOf(visitors.size()));
        }
    }

    /** Param memberid: the anchor's level (AnchorLevelInfoBean.anchorLevel) from the member's level. */
    private Reply anchorLevelInfo(ApiCall call) {
        JsonObject member = call.state.member(call.longParam("memberid", 0));
        if (member == null) {
            return Reply.error(0, "no member");
        }
        JsonObject data = new JsonObject();
        data.addProperty("anchorLevel", member.has("level") ? member.get("level").getAsInt() : 0);
        return Reply.ok(data);
    }

    /** Param scid: the seat. */
    private Reply seatInfo(ApiCall call) {
        String scid = call.requireParam("scid");
        if (call.state.room(scid) == null) {
            return Reply.error(0, "no room " + scid);
        }
        synchronized (call.state) {
            return Reply.ok(seatOf(call, scid));
        }
    }

    /** Params fromid, toid, scid, goldcoin: a bid for the seat. */
    private Reply buySeat(ApiCall call) throws IOException {
        long from = call.requireMember();
        String scid = call.requireParam("scid");
        long bid = call.longParam("goldcoin", 0);
        JsonObject room = call.state.room(scid);
        if (room == null) {
            return Reply.error(0, "no room " + scid);
        }
        JsonObject seat;
        synchronized (call.state) {
            seat = seatOf(call, scid);
            if (bid <= seat.get("currentPrice").getAsLong()) {
                return Reply.error(0, "bid too low");
            }
            if (!call.state.addToWallet(from, "goldcoin", -bid)) {
                return Reply.error(2, "not enough coins");
            }
            call.state.addToWallet(room.get("memberid").getAsLong(), "diamond", bid);
            JsonObject buyer = call.state.member(from);
            JsonObject held = new JsonObject();
            held.addProperty("memberId", from);
            held.addProperty("nickName", buyer != null && buyer.has("nickname") ? buyer.get("nickname").getAsString() : "");
            held.addProperty("avatar", buyer != null && buyer.has("avatar") ? call.expand(buyer.get("avatar").getAsString()) : "");
            held.addProperty("currentPrice", bid);
            held.addProperty("totalIncome", seat.get("totalIncome").getAsLong() + bid);
            room.add("seat", held);
            seat = seatOf(call, scid);
        }
        GrabSeatMsg.GrabSeatMsgRequest push = GrabSeatMsg.GrabSeatMsgRequest.newBuilder()
                .setScid(scid).setMemberId(from).setNickname(seat.get("nickName").getAsString())
                .setAvatar(seat.get("avatar").getAsString()).setCurPrice((int) bid)
                .setFieldGive(seat.get("totalIncome").getAsInt()).setIsShow(1).build();
        LongLinkServer.shared().pushToRoom(scid, 1000, push.toByteArray());
        return Reply.ok(seat);
    }

    /** Param friendids "a,b": the caller follows each; data maps each id to relation 1. */
    private Reply followFriends(ApiCall call) {
        long me = call.requireMember();
        JsonObject data = new JsonObject();
        for (String id : call.requireParam("friendids").split(",")) {
            long friend;
            try {
                friend = Long.parseLong(id.trim());
            } catch (NumberFormatException e) {
                return Reply.error(0, "bad id " + id);
            }
            if (friend != me && call.state.member(friend) != null) {
                call.state.follow(me, friend);
                data.addProperty(String.valueOf(friend), 1);
            }
        }
        return Reply.ok(data);
    }

    /** Params buyerid (the caller), sellerid, realprice, scid: buys the paid room with coins. */
    private Reply buyPaidRoom(ApiCall call) {
        long buyer = call.requireMember();
        long seller = call.longParam("sellerid", 0);
        long price = call.longParam("realprice", -1);
        if (call.longParam("buyerid", 0) != buyer || price < 0 || call.state.member(seller) == null) {
            return Reply.error(0, "bad order");
        }
        if (!call.state.addToWallet(buyer, "goldcoin", -price)) {
            return Reply.error(100, "金币不足");
        }
        call.state.addToWallet(seller, "diamond", price);
        JsonObject data = new JsonObject();
        data.addProperty("status", 1);
        data.addProperty("goldcoin", call.state.wallet(buyer).get("goldcoin").getAsLong());
        return Reply.ok(data);
    }

    /** Days signed per "member:anchor"; a key in signedToday has signed during this server's day. */
    private final Map<String, Integer> signDays = new HashMap<>();
    private final java.util.Set<String> signedToday = new java.util.HashSet<>();

    /** Param anchor_id: the caller's days signed in the anchor's fans group and whether today is. */
    private Reply fansSignDays(ApiCall call) {
        String key = call.requireMember() + ":" + call.requireParam("anchor_id");
        JsonObject data = new JsonObject();
        synchronized (signDays) {
            data.addProperty("days", signDays.getOrDefault(key, 0));
            data.addProperty("todaySign", signedToday.contains(key) ? 1 : 0);
        }
        return Reply.ok(data);
    }

    /**
     * Params anchor_id, full_screen: the anchor's fans group (LoveFansBean). The caller counts as an
     * active fan (isFans 1, status "0") once signed in there; score = 10 per day signed.
     */
    private Reply fansGroupInfo(ApiCall call) {
        long member = call.requireMember();
        String anchor = call.requireParam("anchor_id");
        int days;
        boolean today;
        synchronized (signDays) {
            days = signDays.getOrDefault(member + ":" + anchor, 0);
            today = signedToday.contains(member + ":" + anchor);
        }
        JsonObject group = new JsonObject();
        group.addProperty("anchorId", anchor);
        JsonObject anchorInfo = call.state.member(Long.parseLong(anchor));
        group.addProperty("anchorName", anchorInfo != null && anchorInfo.has("nickname") ? anchorInfo.get("nickname").getAsString() : anchor);
        group.addProperty("anchorAvatar", anchorInfo != null && anchorInfo.has("avatar") ? anchorInfo.get("avatar").getAsString() : "");
        group.addProperty("groupId", Long.parseLong(anchor));
        group.addProperty("groupName", anchorInfo != null && anchorInfo.has("fans_group") ? anchorInfo.get("fans_group").getAsString() : "");
        group.addProperty("score", String.valueOf(10 * days));
        group.addProperty("status", "0");
        JsonObject level = new JsonObject();
        level.addProperty("level", 1 + days / 10);
        level.addProperty("nextLevel", 2 + days / 10);
        level.addProperty("nextLevelScore", 100 * (1 + days / 10));
        level.addProperty("max", 20);
        level.addProperty("sIcon", "");
        JsonObject tasks = new JsonObject();
        tasks.addProperty("9", today ? 1 : 0);
        JsonObject data = new JsonObject();
        data.addProperty("isFans", days > 0 ? 1 : 0);
        data.addProperty("status", days > 0 ? "0" : "-1");
        data.addProperty("signInDays", days);
        data.addProperty("todaySign", today ? 1 : 0);
        data.add("loveFansGroupBean", group);
        data.add("anchorLevelBean", level);
        data.add("fansLevelBean", level.deepCopy());
        data.add("fansTaskToday", tasks);
        // Joining is paid as the group's coin product (GameRoutes' list), ordered on the pay host.
        if (anchorInfo != null && anchorInfo.has("fans_group_product")) {
            JsonObject pay = new JsonObject();
            pay.add("productId", anchorInfo.get("fans_group_product"));
            data.add("fansPayBean", pay);
        }
        return Reply.ok(data);
    }

    /** Param anchor_id: signs today in (once); data is the award list. */
    private Reply fansSignIn(ApiCall call) {
        String key = call.requireMember() + ":" + call.requireParam("anchor_id");
        int days;
        synchronized (signDays) {
            if (!signedToday.add(key)) {
                return Reply.error(0, "今天已签到");
            }
            days = signDays.getOrDefault(key, 0) + 1;
            signDays.put(key, days);
        }
        JsonObject award = new JsonObject();
        award.addProperty("icon", "");
        award.addProperty("text", "亲密度");
        award.addProperty("colorText", "+" + (10 + days));
        award.addProperty("days", days);
        JsonArray list = new JsonArray();
        list.add(award);
        JsonObject data = new JsonObject();
        data.addProperty("total", 1);
        data.add("list", list);
        return Reply.ok(data);
    }

    /** Param friendid: the caller stops following; data 0. */
    private Reply cancelFollow(ApiCall call) {
        long me = call.requireMember();
        long friend = call.longParam("friendid", 0);
        call.state.unfollow(me, friend);
        return Reply.ok(0);
    }

    /** Param scid: the replay's audience (ResponseDataBean of UserBean: total, list). */
    private Reply playbackMembers(ApiCall call) {
        JsonObject room = call.state.room(call.requireParam("scid"));
        if (room == null) {
            return Reply.error(0, "no room");
        }
        JsonArray list = new JsonArray();
        for (long fan : call.state.fans(room.get("memberid").getAsLong())) {
            JsonObject member = call.state.member(fan);
            if (member != null) {
                JsonObject user = new JsonObject();
                user.addProperty("memberid", fan);
                user.addProperty("nickname", member.has("nickname") ? member.get("nickname").getAsString() : "");
                user.addProperty("avatar", member.has("avatar") ? call.expand(member.get("avatar").getAsString()) : "");
                user.addProperty("level", member.has("level") ? member.get("level").getAsInt() : 0);
                list.add(user);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", list.size());
        data.add("list", list);
        return Reply.ok(data);
    }

    /** Params scid, ts (ms into the replay), limit: the comments recorded in [ts, ts + 5000). */
    private Reply playbackEvents(ApiCall call) {
        JsonObject room = call.state.room(call.requireParam("scid"));
        long ts = call.longParam("ts", 0);
        int limit = call.intParam("limit", 20);
        JsonArray list = new JsonArray();
        if (room != null && room.has("playback")) {
            for (com.google.gson.JsonElement e : room.getAsJsonArray("playback")) {
                long at = e.getAsJsonObject().get("time").getAsLong();
                if (at >= ts && at < ts + 5000 && list.size() < limit) {
                    list.add(e.getAsJsonObject().deepCopy());
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", list.size());
        data.add("list", list);
        return Reply.ok(data);
    }

    /** Records a comment into a room's replay, at ms into the replay. */
    public static void addPlaybackComment(standin.server.ServerState state, String scid, long atMs, long memberId,
                                          String nickname, String content) {
        synchronized (state) {
            JsonObject room = state.room(scid);
            if (!room.has("playback")) {
                room.add("playback", new JsonArray());
            }
            JsonObject event = new JsonObject();
            event.addProperty("time", atMs);
            event.addProperty("type", 0);
            event.addProperty("memberid", memberId);
            event.addProperty("nickname", nickname);
            event.addProperty("level", 1);
            event.addProperty("content", content);
            room.getAsJsonArray("playback").add(event);
        }
    }

    /** A course bought with coins: the buyer pays real_fee, the teacher (seller) gets it as diamonds. */
    private Reply buyCourse(ApiCall call) {
        long buyer = call.requireMember();
        long seller = call.longParam("seller_id", 0);
        String course = call.requireParam("course_id");
        long fee = call.longParam("real_fee", -1);
        if (fee < 0 || call.state.member(seller) == null) {
            return Reply.error(0, "bad order");
        }
        if (!call.state.addToWallet(buyer, "goldcoin", -fee)) {
            return Reply.error(0, "金币不足");
        }
        call.state.addToWallet(seller, "diamond", fee);
        JsonObject data = new JsonObject();
        data.addProperty("course_id", course);
        data.addProperty("real_fee", fee);
        return Reply.ok(data);
    }

    /**
     * Only payparams (CryptoUtil: memberid, paytime, updateip, signed and encrypted; the legacy
     * checks accept it): the member's gift income for a replay's header, giftincomesum and
     * giftgetgoldcoin = the diamonds the member has received.
     */
    private Reply replayWallet(ApiCall call) {
        Map<String, String> fields = GiftRoutes.signedPayFields(call.param("payparams", ""));
        if (fields == null || fields.get("memberid") == null) {
            return Reply.error(0, "bad payparams");
        }
        long member;
        try {
            member = Long.parseLong(fields.get("memberid"));
        } catch (NumberFormatException e) {
            return Reply.error(0, "bad memberid");
        }
        if (call.state.member(member) == null) {
            return Reply.error(0, "no member " + member);
        }
        JsonObject data = new JsonObject();
        data.addProperty("giftincomesum", diamonds(call, member));
        data.addProperty("giftgetgoldcoin", diamonds(call, member));
        return Reply.ok(data);
    }

    /** Params memberid, course_id, watched_seconds: adds the seconds to the caller's total for the course. */
    private Reply watchedSave(ApiCall call) {
        long member = call.requireMember();
        String course = call.requireParam("course_id");
        long seconds = call.longParam("watched_seconds", -1);
        if (seconds < 0) {
            return Reply.error(0, "bad watched_seconds");
        }
        synchronized (watchedSeconds) {
            watchedSeconds.merge(member + "/" + course, seconds, Long::sum);
        }
        return Reply.ok(new JsonObject());
    }

    /** The seconds of a course a member has watched (saved by watched_save), 0 when none. */
    public long watchedSeconds(long member, String course) {
        synchronized (watchedSeconds) {
            Long s = watchedSeconds.get(member + "/" + course);
            return s == null ? 0 : s;
        }
    }

    /** Param scid: ShareBean (weibo, weixin, weixinCircle, qq, qZone, memberid_encrypted). */
    private Reply shareInfo(ApiCall call) {
        JsonObject room = call.state.room(call.requireParam("scid"));
        if (room == null) {
            return Reply.error(0, "no room");
        }
        String title = room.has("title") ? room.get("title").getAsString() : "";
        String text = "{nickname} is live: " + title;
        JsonObject data = new JsonObject();
        data.addProperty("weibo", text + " ");
        data.addProperty("weixin", text);
        data.addProperty("weixinCircle", text);
        data.addProperty("qq", text);
        data.addProperty("qZone", text);
        // An opaque token for the sharer (the app only copies it into shared links).
        data.addProperty("memberid_encrypted", Long.toString(call.memberId(), 36));
        return Reply.ok(data);
    }

    /** SmallGiftBean: giftId of the free gift, the number left today, and whether the caller ever bought. */
    private Reply panelGift(ApiCall call) {
        long member = call.requireMember();
        JsonObject free = null;
        for (JsonObject gift : call.state.gifts()) {
            if (gift.has("type") && gift.get("type").getAsInt() == 4) {
                free = gift;
            }
        }
        if (free == null) {
            return Reply.error(0, "no free gift");
        }
        JsonObject wallet = call.state.wallet(member);
        JsonObject data = new JsonObject();
        data.addProperty("giftId", free.get("giftid").getAsInt());
        JsonObject anchor = call.state.member(call.longParam("anchorid", 0));
        data.addProperty("productId", anchor != null && anchor.has("fans_group_product") ? anchor.get("fans_group_product").getAsInt() : 0);
        data.addProperty("number", GiftRoutes.freeGiftsLeft(member, free.get("giftid").getAsInt()));
        data.addProperty("isHaveBuy", wallet.has("giftincomesum") && wallet.get("giftincomesum").getAsLong() > 0 ? 1 : 0);
        synchronized (orders) {
            data.addProperty("isRecharge", orders.values().stream().anyMatch(o -> o.get("memberid").getAsLong() == member
                    && o.get("status").getAsInt() == 1) ? 1 : 0);
        }
        data.addProperty("isForbidden", 0);
        data.addProperty("forbiddenTips", "");
        data.addProperty("tips", "");
        return Reply.ok(data);
    }

    /** Param memberid: WeekStartRankBean (currentWeek {rank, cover}, lastWeek). */
    private Reply weekStarRank(ApiCall call) {
        long anchor = call.longParam("memberid", 0);
        long own = diamonds(call, anchor);
        int rank = 0;
        if (own > 0) {
            java.util.Set<Long> ahead = new java.util.HashSet<>();
            for (JsonObject room : call.state.rooms()) {
                long other = room.get("memberid").getAsLong();
                if (diamonds(call, other) > own) {
                    ahead.add(other);
                }
            }
            rank = 1 + ahead.size();
        }
        JsonObject week = new JsonObject();
        week.addProperty("rank", rank);
        week.addProperty("cover", call.base + "/res/gift/4.png");
        JsonObject data = new JsonObject();
        data.add("currentWeek", week);
        JsonObject last = new JsonObject();
        last.addProperty("rank", 0);
        data.add("lastWeek", last);
        return Reply.ok(data);
    }

    private static long diamonds(ApiCall call, long member) {
        JsonObject w = call.state.wallet(member);
        return w.has("diamond") ? w.get("diamond").getAsLong() : 0;
    }

    /** Params scid, page (from 1), limit: the room's audience (as the cards give it) as UserBeans, one page. */
    private Reply audienceList(ApiCall call) {
        JsonObject room = call.state.room(call.requireParam("scid"));
        if (room == null) {
            return Reply.error(0, "no room");
        }
        List<JsonObject> audience = audience(call, room);
        int page = Math.max(1, call.intParam("page", 1));
        int limit = Math.max(1, call.intParam("limit", 15));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(audience.size(), page * limit); i++) {
            JsonObject card = audience.get(i);
            JsonObject user = new JsonObject();
            user.addProperty("scid", room.get("scid").getAsString());
            user.add("memberid", card.get("memberId"));
            user.add("nickname", card.get("nickName"));
            user.add("avatar", card.get("avatar"));
            user.add("level", card.get("level"));
            list.add(user);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", audience.size());
        data.addProperty("totalPage", (audience.size() + limit - 1) / limit);
        return Reply.ok(data);
    }

    /** Params scid, type, praises: likes of a room (a replay's taps), added to the room's praises. */
    private Reply addPraise(ApiCall call) {
        JsonObject room = call.state.room(call.requireParam("scid"));
        if (room == null) {
            return Reply.error(0, "no room");
        }
        synchronized (call.state) {
            room.addProperty("praises", (room.has("praises") ? room.get("praises").getAsLong() : 0) + call.longParam("praises", 0));
        }
        return Reply.ok("ok");
    }

    /** Param anchor_id: the fans group's news (ScrollTextBean list): who in it signed in, and its fans. */
    private Reply groupNews(ApiCall call) {
        long anchor = call.longParam("anchor_id", 0);
        JsonObject anchorInfo = call.state.member(anchor);
        if (anchorInfo == null) {
            return Reply.error(0, "no anchor");
        }
        String group = anchorInfo.has("fans_group") ? anchorInfo.get("fans_group").getAsString() : "";
        JsonArray news = new JsonArray();
        for (long fan : call.state.fans(anchor)) {
            JsonObject member = call.state.member(fan);
            int days;
            synchronized (signDays) {
                days = signDays.getOrDefault(fan + ":" + anchor, 0);
            }
            if (member != null) {
                JsonObject line = new JsonObject();
                line.addProperty("content", member.get("nickname").getAsString()
                        + (days > 0 ? " signed in to " + group + " for " + days + " days" : " joined " + group));
                news.add(line);
            }
        }
        return Reply.ok(news);
    }

    /** The room's audience: the anchor's fans, most coins first. */
    private static List<JsonObject> audience(ApiCall call, JsonObject room) {
        List<JsonObject> audience = new ArrayList<>();
        for (long fan : call.state.fans(room.get("memberid").getAsLong())) {
            JsonObject member = call.state.member(fan);
            if (member == null) {
                continue;
            }
            JsonObject card = new JsonObject();
            card.addProperty("memberId", fan);
            card.addProperty("nickName", member.has("nickname") ? member.get("nickname").getAsString() : "");
            card.addProperty("avatar", member.has("avatar") ? call.expand(member.get("avatar").getAsString()) : "");
            card.addProperty("level", member.has("level") ? member.get("level").getAsInt() : 0);
            card.addProperty("nobleLevel", 0);
            card.addProperty("nobleStar", 0);
            JsonObject wallet = call.state.wallet(fan);
            card.addProperty("gold", wallet.has("goldcoin") ? wallet.get("goldcoin").getAsLong() : 0);
            audience.add(card);
        }
        audience.sort((a, b) -> Long.compare(b.get("gold").getAsLong(), a.get("gold").getAsLong()));
        return audience;
    }

    /** Param scid: AudienceListBean (nobleTop, nobleList, commonTop, commonList). */
    private Reply audienceCards(ApiCall call) {
        JsonObject room = call.state.room(call.requireParam("scid"));
        if (room == null) {
            return Reply.error(0, "no room");
        }
        List<JsonObject> audience = audience(call, room);
        JsonArray top = new JsonArray();
        JsonArray rest = new JsonArray();
        for (int i = 0; i < audience.size(); i++) {
            (i < 3 ? top : rest).add(audience.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("nobleTop", new JsonArray());
        data.add("nobleList", new JsonArray());
        data.add("commonTop", top);
        data.add("commonList", rest);
        return Reply.ok(data);
    }

    /**
     * Params memberid (an anchor), page, limit: the anchor's guardians (type and scid are not read).
     */
    private Reply watchMembers(ApiCall call) {
        List<JsonObject> fans = guardians(call, call.longParam("memberid", 0));
        return LiveRoutes.memberPage(call, fans, Math.max(1, call.intParam("page", 1)), Math.max(1, call.intParam("limit", 50)));
    }

    /**
     * An anchor's guardians: its fans, the most coins given to it in room gifts first (the state's
     * given, added by GiftRoutes), then the most coins held.
     */
    static List<JsonObject> guardians(ApiCall call, long anchor) {
        List<JsonObject> fans = new ArrayList<>();
        for (long fan : call.state.fans(anchor)) {
            if (call.state.member(fan) != null) {
                fans.add(call.state.member(fan));
            }
        }
        fans.sort(Comparator.comparingLong((JsonObject m) -> call.state.given(m.get("memberid").getAsLong(), anchor))
                .thenComparingLong(m -> coins(call, m, "goldcoin")).reversed());
        return fans;
    }

    /**
     * After a room gift to the anchor: when it moved the giver up the anchor's guardians (before:
     * their order ahead of the gift), the room is told over the long link (cmd 22) with the giver's
     * old and new place (from 1), the member who held the new place (now passed), and animation 1
     * (the prompt slides in; -1 would only show it).
     */
    static void rankPrompt(ApiCall call, String scid, long anchor, long giver, List<JsonObject> before) throws IOException {
        List<JsonObject> after = guardians(call, anchor);
        int was = before.indexOf(call.state.member(giver));
        int now = after.indexOf(call.state.member(giver));
        if (now < 0 || now >= was) {
            return;
        }
        JsonObject up = after.get(now);
        JsonObject passed = before.get(now);
        LongLinkServer.shared().pushToRoom(scid, 22, RankPromptMsg.RankPromptMsgRequest.newBuilder()
                .setBefore(was + 1).setAfter(now + 1).setAnimation(1)
                .setTranscenderNickName(up.get("nickname").getAsString())
                .setTranscenderAvatar(up.has("avatar") ? call.expand(up.get("avatar").getAsString()) : "")
                .setBackwardNickName(passed.get("nickname").getAsString())
                .setBackwardAvatar(passed.has("avatar") ? call.expand(passed.get("avatar").getAsString()) : "")
                .build().toByteArray());
    }

    private static long coins(ApiCall call, JsonObject member, String field) {
        JsonObject w = call.state.wallet(member.get("memberid").getAsLong());
        return w.has(field) ? w.get(field).getAsLong() : 0;
    }

    /**
     * Params scid (a mic house), page, limit: the house's anchors, those of the rooms whose
     * micHouseScid is the house, the most fans first (flag is not read).
     */
    private Reply houseAnchors(ApiCall call) {
        String house = call.requireParam("scid");
        List<JsonObject> anchors = new ArrayList<>();
        for (JsonObject room : call.state.rooms()) {
            JsonObject anchor = call.state.member(room.get("memberid").getAsLong());
            if (room.has("micHouseScid") && house.equals(room.get("micHouseScid").getAsString())
                    && anchor != null && !anchors.contains(anchor)) {
                anchors.add(anchor);
            }
        }
        anchors.sort((a, b) -> call.state.fans(b.get("memberid").getAsLong()).size()
                - call.state.fans(a.get("memberid").getAsLong()).size());
        return LiveRoutes.memberPage(call, anchors, Math.max(1, call.intParam("page", 1)), Math.max(1, call.intParam("limit", 50)));
    }

    /** Points the rooms at a socket chat server ("ip:port"). */
    public void setChatHost(String hostPort) {
        chatHost = hostPort;
    }

    /** Publishes a new version of the effect pictures. */
    public void setWebpResVersion(int version) {
        webpResVersion = version;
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
