package standin.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import standin.server.ApiCall;
import standin.server.ApiError;
import standin.server.Reply;
import standin.server.RouteArea;
import standin.server.RouteTable;
import standin.socket.MatchSocketServer;

/**
 * The game shop and the pay sheet (part GAME: com.yixia.game.library, tv.garvoza.cardgame, the
 * pay sheet tv.garvoza.play.activity.LiveSyceePayHalfActivity, whose wallet is GiftRoutes'), all on
 * the legacy stack:
 * - /product/api/get_product_list: the coin products and the caller's pop-coin and gold-coin
 *   (rechargeGoldcoin) balances; for producttype 2 (the pay sheet's) the same rows as pop-coin
 *   products, ids from POP_COIN_PRODUCTS;
 * - /game_shop/api/reward_log: the caller's game reward history (the seed's), newest first, one page;
 * - /game_shop/appid/get_openkey: the caller's key for one game (no game_id: the key of the app's
 *   own pages);
 * - /game_shop/landlord/is_online: whether the caller still sits at a card-game table (never here);
 * - /game_shop/home/get_home_list: the home grid's games (gtype 0 H5, 1 card game, 3 PK) and the
 *   seed's banner (a shop page, type 23);
 * - /game_shop/api_config/get_config: one config value (node=fast_config, config_key=...) as
 *   {config_key: value}; an unknown key gives an empty object; /game_shop/api_config/get
 *   (config_key yzb_game_entrance): the rooms' game entrance of the seed;
 * - /game_shop/games_match/member_info: a member's PK card for a game (PKs played, win rate and best
 *   score as pk_result counted them; no best score before a PK); /game_shop/games_match/match: the caller gets the seconds to wait (tick) and
 *   a match with another member whose search of the game still waits (both matches then name
 *   each other), else with a robot (a live anchor's card marked robot 1); match ids count from 1.
 *   A second after each search, unless cancelled meanwhile, the match socket tells its member the
 *   id (type 100, "found"); with target_member_id it instead asks that member for a
 *   rematch (pending until answered; the match socket tells that member, type 102); /game_shop/games_match/match_info gives the match's two cards to its player;
 *   /game_shop/games_match/cancel_match drops the caller's match (match_id, or all of the caller's
 *   unplayed ones when none is given) and refuses the pending rematch target_member_id asked of the caller: the
 *   match socket tells the asker (type 103, naming a chat's game invite's uuid; 4004 when that invite
 *   is not waiting);
 * - /game_shop/games_match/pk_result: the caller's result of a match (game_id, match_id,
 *   request_id) with both cards, the caller's PK count, best score and win rate for the game and
 *   is_focus (1 when the caller follows the opponent). A score is the seconds played: the caller's
 *   from the match to this call; the opponent plays to its best in the game, a robot to the
 *   caller's best so far; the higher wins (pk_result 1 a win, 0 a loss, 2 even), and each card
 *   carries the PKs its side won against the other (pkScore); a second call for the same match
 *   gives the same result and counts no second PK;
 * - /game_shop/games_match/accept_request: the caller answers the opponent's request after a PK
 *   (target_member_id, game_id): the opponent's pending request to the caller for that game (a
 *   /match with target_member_id; a chat's game invite is kept apart under its uuid) is dropped and the
 *   two get a new match (as /filter_match keeps a real partner's) whose id the match socket tells the
 *   asker (type 105; a chat's game invite (uuid) tells both, naming the uuid); with none waiting, 4004;
 *   /game_shop/games_match/change_game: the caller's choice after a PK (match_type 106 change
 *   the game, 107 agree to the opponent's change) goes to the opponent (target_member_id,
 *   game_id) as a match socket notice of that type. Both answer 4004 for an unknown opponent;
 * - /game_shop/games_match/played_list: the games a member (member_id) has played PKs in (as
 *   pk_result counted them), in grid order, as {list: [{imageUrl}], total, totalPage}. The other
 *   socket pushes that tell the opponent (types 101, 104) have no stand-in.
 * - /game_shop/games_match/filter_match: a random match (no game) with a partner of the asked sex
 *   (1 boy, 2 girl, 3 any) and age (1 same birth year, 2 younger, 3 older, 4 any; an unknown
 *   birthday fits any age) among the anchors now live; with none fitting, the first other anchor's
 *   card plays as a robot. It answers the seconds to wait (tick) and keeps the match like /match
 *   (same ids, match_info gives robot 0 for a real partner); the match socket's "found" tells the id;
 * - /game_shop/games_match/last_match_list: the partners of a member's (member_id) matches, newest
 *   first, each once, 20 a page (page from 1) as {list: [{member_id, nickname, sex, birthday,
 *   avatar, ...}], total, totalPage}; cancelled matches are left out;
 * - /game_shop/games_match/chat_played_list: the games to invite a member (member_id) to from a
 *   chat: the grid's PK games, as {msg, list: [{gid, gameAppid, name, gtype, land, gurl, cover,
 *   cover_chat}]}.
 */
public class GameRoutes implements RouteArea {

    /** The coin products: id, price in yuan, coins, bonus coins, bonus label. */
    private static final Object[][] PRODUCTS = {
            {1L, "6", 60L, 0L, ""},
            {2L, "30", 300L, 0L, ""},
            {3L, "98", 980L, 20L, "2%"},
            {4L, "298", 2980L, 100L, "3%"},
            {5L, "518", 5180L, 260L, "5%"},
            {6L, "998", 9980L, 800L, "8%"},
            {7L, "1998", 19980L, 2000L, "10%"},
    };

    /** Pop-coin product ids (producttype 2) are the coin products' plus this. */
    public static final long POP_COIN_PRODUCTS = 100;

    /** The product row {productid, price, goldcoin, subsidygoldcoin, giverate} (of a pop-coin id too), or null. */
    public static Object[] product(long productId) {
        for (Object[] p : PRODUCTS) {
            if ((Long) p[0] == productId % POP_COIN_PRODUCTS) {
                return p;
            }
        }
        return null;
    }

    /** The home grid: gid, name, gtype, land, page under /res/. */
    private static final String[][] GAMES = {
            {"1", "H5 Game", "0", "0", "game_1.html"},
            {"2", "Landlord", "1", "0", "landlord.html"},
            {"3", "PK Game", "3", "1", "pk_3.html"},
    };

    /** Seconds a PK match request waits for a partner. */
    private static final int MATCH_TICK = 30;

    /** Members at a card-game table: they asked for the open key of a card game (gtype 1). */
    private final java.util.Set<Long> seated = java.util.Collections.synchronizedSet(new java.util.HashSet<Long>());

    /** match id -> {member, robot's card}. */
    private final java.util.Map<String, long[]> matches = new java.util.HashMap<>();

    /** match id -> game id of the searches (/match) still waiting for a partner, oldest first. */
    private final java.util.Map<String, String> waiting = new java.util.LinkedHashMap<>();

    /** The service number shown under the products. */
    private static final String TELEPHONE = "400-000-0000";

    @Override
    public void register(RouteTable table) {
        table.legacy("/product/api/get_product_list", this::productList);
        table.legacy("/game_shop/api/reward_log", this::rewardLog);
        table.legacy("/game_shop/appid/get_openkey", this::openKey);
        table.legacy("/game_shop/landlord/is_online", this::isOnline);
        table.legacy("/game_shop/home/get_home_list", this::homeList);
        table.legacy("/game_shop/home/get_landlords_list", this::landlordsList);
        table.legacy("/game_shop/api_config/get_config", this::config);
        table.legacy("/game_shop/api_config/get", this::entranceConfig);
        table.legacy("/game_shop/games_match/member_info", this::matchMemberInfo);
        table.legacy("/game_shop/games_match/match", this::match);
        table.legacy("/game_shop/games_match/match_info", this::matchInfo);
        table.legacy("/game_shop/games_match/cancel_match", this::cancelMatch);
        table.legacy("/game_shop/games_match/pk_result", this::pkResult);
        table.legacy("/game_shop/games_match/accept_request", this::acceptRequest);
        table.legacy("/game_shop/games_match/change_game", this::changeGame);
        table.legacy("/game_shop/games_match/played_list", this::playedList);
        table.legacy("/game_shop/games_match/filter_match", this::filterMatch);
        table.legacy("/game_shop/games_match/last_match_list", this::lastMatchList);
        table.legacy("/game_shop/games_match/chat_played_list", this::chatPlayedList);
    }

    private Reply chatPlayedList(ApiCall call) {
        call.requireMember();
        JsonArray list = new JsonArray();
        for (String[] g : GAMES) {
            if ("3".equals(g[2])) {
                JsonObject game = new JsonObject();
                game.addProperty("gid", g[0]);
                game.addProperty("gameAppid", g[0]);
                game.addProperty("name", g[1]);
                game.addProperty("gtype", g[2]);
                game.addProperty("land", g[3]);
                game.addProperty("gurl", call.expand("{base}/res/" + g[4]));
                game.addProperty("cover", call.expand("{base}/res/game_" + g[0] + ".png"));
                game.addProperty("cover_chat", call.expand("{base}/res/game_" + g[0] + ".png"));
                list.add(game);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("msg", "");
        data.add("list", list);
        return Reply.ok(data);
    }

    private Reply filterMatch(ApiCall call) {
        long memberId = call.requireMember();
        int sex = call.intParam("sex", 3);
        int age = call.intParam("age", 4);
        JsonObject me = call.state.member(memberId);
        long myBirthday = me != null && me.has("birthday") && !me.get("birthday").isJsonNull() ? me.get("birthday").getAsLong() : 0;
        long partner = 0;
        long robot = 0;
        for (JsonObject room : call.state.rooms()) {
            long id = room.get("memberid").getAsLong();
            JsonObject other = call.state.member(id);
            if (id == memberId || other == null) {
                continue;
            }
            if (robot == 0) {
                robot = id;
            }
            int otherSex = other.has("sex") ? other.get("sex").getAsInt() : 0;
            long birthday = other.has("birthday") && !other.get("birthday").isJsonNull() ? other.get("birthday").getAsLong() : 0;
            boolean sexFits = sex == 3 || otherSex == sex;
            boolean ageFits = age == 4 || birthday == 0 || myBirthday == 0
                    || (age == 1 && Math.abs(birthday - myBirthday) < 365L * 24 * 3600)
                    || (age == 2 && birthday > myBirthday) || (age == 3 && birthday < myBirthday);
            if (sexFits && ageFits) {
                partner = id;
                break;
            }
        }
        if (partner == 0 && robot == 0) {
            throw new ApiError(4004, "暂无可匹配的用户");
        }
        String id = keepMatch(partner != 0 ? new long[]{memberId, partner, 0} : new long[]{memberId, robot, 1});
        announce(id, memberId, 0);
        JsonObject data = new JsonObject();
        data.addProperty("tick", MATCH_TICK);
        data.addProperty("msg", "waiting");
        return Reply.ok(data);
    }

    private Reply lastMatchList(ApiCall call) {
        long memberId = call.longParam("member_id", call.requireMember());
        int page = Math.max(1, call.intParam("page", 1));
        int limit = 20;
        java.util.List<Long> partners = new java.util.ArrayList<>();
        synchronized (matches) {
            for (int i = matches.size(); i >= 1; i--) {
                long[] match = matches.get(String.valueOf(i));
                if (match != null && match[0] == memberId && match[1] != 0 && !partners.contains(match[1])) {
                    partners.add(match[1]);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(partners.size(), page * limit); i++) {
            JsonObject other = call.state.member(partners.get(i));
            if (other == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("member_id", partners.get(i));
            row.add("nickname", other.get("nickname"));
            row.addProperty("sex", other.has("sex") ? other.get("sex").getAsInt() : 0);
            row.addProperty("birthday", other.has("birthday") && !other.get("birthday").isJsonNull() ? other.get("birthday").getAsLong() : 0L);
            row.addProperty("avatar", other.has("avatar") ? call.expand(other.get("avatar").getAsString()) : "");
            row.addProperty("score", 0);
            row.addProperty("pk_result", 0);
            row.addProperty("game_id", "");
            row.addProperty("game_name", "");
            row.addProperty("join_time", "");
            row.addProperty("playing", "0");
            row.addProperty("logout_time", "");
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", partners.size());
        data.addProperty("totalPage", (partners.size() + limit - 1) / limit);
        return Reply.ok(data);
    }

    private Reply playedList(ApiCall call) {
        long memberId = call.longParam("member_id", call.memberId());
        JsonArray list = new JsonArray();
        synchronized (matches) {
            for (String[] g : GAMES) {
                if (pkCounts.containsKey(memberId + ":" + g[0])) {
                    JsonObject game = new JsonObject();
                    game.addProperty("imageUrl", call.expand("{base}/res/game_" + g[0] + ".png"));
                    list.add(game);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", list.size());
        data.addProperty("totalPage", list.size() > 0 ? 1 : 0);
        return Reply.ok(data);
    }

    /** match id -> its result, once asked for. */
    private final java.util.Map<String, JsonObject> results = new java.util.HashMap<>();

    /** "member:game" -> PKs played. */
    private final java.util.Map<String, Integer> pkCounts = new java.util.HashMap<>();

    /** "member:game" -> PKs won and the best score (seconds played). */
    private final java.util.Map<String, Integer> pkWins = new java.util.HashMap<>();
    private final java.util.Map<String, Long> bestScores = new java.util.HashMap<>();

    /** "member>opponent" -> PKs the member won against the opponent. */
    private final java.util.Map<String, Integer> pairWins = new java.util.HashMap<>();

    /** match id -> when it was made (ms): the game runs from then until the result is asked. */
    private final java.util.Map<String, Long> started = new java.util.HashMap<>();

    /** requestKey -> the pending request or the last change-game choice (match_type). */
    private final java.util.Map<String, String> requests = new java.util.HashMap<>();

    /** "from>to:game", then ":uuid" for a chat's game invitation, which is kept apart from the others. */
    private static String requestKey(long from, long to, ApiCall call) {
        String uuid = call.param("uuid", "");
        return from + ">" + to + ":" + call.param("game_id", "") + (uuid.isEmpty() ? "" : ":" + uuid);
    }

    private Reply pkResult(ApiCall call) {
        long memberId = call.requireMember();
        String gameId = call.requireParam("game_id");
        String matchId = call.param("match_id", "");
        synchronized (matches) {
            long[] match = matches.get(matchId);
            if (match == null || match[0] != memberId) {
                throw new ApiError(4004, "匹配不存在");
            }
            JsonObject result = results.get(matchId);
            if (result == null) {
                // The member's score is the seconds played (from the match to this result); the
                // opponent plays to its best in the game, a robot to the member's best so far.
                String counter = memberId + ":" + gameId;
                long now = System.currentTimeMillis();
                long mine = (now - started.getOrDefault(matchId, now)) / 1000;
                Long best = bestScores.get(counter);
                boolean robot = match.length < 3 || match[2] == 1;
                long theirs = robot ? (best == null ? 0 : best) : bestScores.getOrDefault(match[1] + ":" + gameId, 0L);
                int outcome = mine > theirs ? 1 : mine < theirs ? 0 : 2;
                int played = pkCounts.containsKey(counter) ? pkCounts.get(counter) + 1 : 1;
                pkCounts.put(counter, played);
                pkWins.merge(counter, outcome == 1 ? 1 : 0, Integer::sum);
                bestScores.put(counter, best == null ? mine : Math.max(best, mine));
                if (outcome != 2) {
                    pairWins.merge(outcome == 1 ? memberId + ">" + match[1] : match[1] + ">" + memberId, 1, Integer::sum);
                }
                result = new JsonObject();
                result.add("member", pkEndCard(call, memberId, mine, match[1]));
                result.add("enemy", pkEndCard(call, match[1], theirs, memberId));
                result.addProperty("game_id", gameId);
                result.addProperty("pk_num", String.valueOf(played));
                result.addProperty("best_score", String.valueOf(bestScores.get(counter)));
                result.addProperty("best_rate", winRate(counter));
                result.addProperty("pk_result", outcome);
                result.addProperty("show_grade", 1);
                result.addProperty("best_im", best == null || mine > best ? 1 : 0);
                result.addProperty("unit", "秒");
                results.put(matchId, result);
            }
            result = result.deepCopy();
            result.addProperty("is_focus", call.state.isFollowing(memberId, match[1]) ? 1 : 0);
            return Reply.ok(result);
        }
    }

    /** Percent of the PKs won, as a whole number ("0" before any). */
    private String winRate(String counter) {
        int played = pkCounts.getOrDefault(counter, 0);
        return String.valueOf(played == 0 ? 0 : 100 * pkWins.getOrDefault(counter, 0) / played);
    }

    /** A side's card of a PK result: its score and the PKs it won against the other side. */
    private JsonObject pkEndCard(ApiCall call, long memberId, long score, long other) {
        JsonObject card = pkCard(call, memberId, false);
        JsonObject data = new JsonObject();
        data.add("memberId", card.get("memberId"));
        data.add("nickname", card.get("nickName"));
        data.add("avatar", card.get("avatar"));
        data.addProperty("sex", Integer.parseInt(card.get("sex").getAsString()));
        data.addProperty("score", String.valueOf(score));
        data.addProperty("pkScore", String.valueOf(pairWins.getOrDefault(memberId + ">" + other, 0)));
        data.addProperty("birthday", card.get("birthday").getAsString());
        return data;
    }

    private Reply acceptRequest(ApiCall call) {
        long memberId = call.requireMember();
        long target = opponent(call);
        synchronized (requests) {
            if (!"match".equals(requests.remove(requestKey(target, memberId, call)))) {
                throw new ApiError(4004, "邀请已失效");
            }
        }
        String id = keepMatch(new long[]{target, memberId, 0});
        String uuid = call.param("uuid", "");
        MatchSocketServer.shared().pushTo(target, 105, Integer.parseInt(id), call.intParam("game_id", 0), uuid);
        if (!uuid.isEmpty()) {
            // a chat's game invite: its two players open the game its letter names
            MatchSocketServer.shared().pushTo(memberId, 105, Integer.parseInt(id), call.intParam("game_id", 0), uuid);
        }
        return Reply.ok();
    }

    private Reply changeGame(ApiCall call) {
        long memberId = call.requireMember();
        long target = opponent(call);
        MatchSocketServer.shared().pushTo(target, call.intParam("match_type", 0), 0, call.intParam("game_id", 0));
        return Reply.ok();
    }

    private static long opponent(ApiCall call) {
        long target = call.longParam("target_member_id", 0);
        if (call.state.member(target) == null) {
            throw new ApiError(4004, "用户不存在");
        }
        return target;
    }

    private Reply productList(ApiCall call) {
        long memberId = call.requireMember();
        long ids = call.intParam("producttype", 0) == 2 ? POP_COIN_PRODUCTS : 0;
        JsonArray list = new JsonArray();
        for (Object[] p : PRODUCTS) {
            JsonObject product = new JsonObject();
            product.addProperty("productid", (Long) p[0] + ids);
            product.addProperty("price", (String) p[1]);
            product.addProperty("goldcoin", (Long) p[2]);
            product.addProperty("subsidygoldcoin", (Long) p[3]);
            product.addProperty("giverate", (String) p[4]);
            product.addProperty("saleinfo", (Long) p[3] > 0 ? "+" + p[3] : "");
            list.add(product);
        }
        JsonObject data = new JsonObject();
        data.addProperty("popcoin", popcoin(call, memberId));
        data.addProperty("rechargeGoldcoin", call.state.wallet(memberId).get("goldcoin").getAsLong());
        data.addProperty("telephone", TELEPHONE);
        data.add("list", list);
        return Reply.ok(data);
    }

    /** The caller's bets in the rooms' games (the seed's reward log), newest first, one page. */
    private Reply rewardLog(ApiCall call) {
        long me = call.requireMember();
        int page = Math.max(1, call.intParam("page", 1));
        int limit = Math.max(1, call.intParam("limit", 20));
        java.util.List<JsonObject> mine = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement e : call.state.config("game_home").getAsJsonArray("reward_log")) {
            if (e.getAsJsonObject().get("member_id").getAsLong() == me) {
                mine.add(e.getAsJsonObject());
            }
        }
        mine.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(mine.size(), page * limit); i++) {
            JsonObject row = mine.get(i);
            JsonObject anchor = call.state.member(row.get("anchor_id").getAsLong());
            row.add("anchor_nick", anchor == null ? null : anchor.get("nickname"));
            row.addProperty("anchor_icon", anchor == null || !anchor.has("avatar") ? "" : call.expand(anchor.get("avatar").getAsString()));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", mine.size());
        data.addProperty("totalPage", (mine.size() + limit - 1) / limit);
        data.addProperty("limit", limit);
        return Reply.ok(data);
    }

    private Reply openKey(ApiCall call) {
        long memberId = call.requireMember();
        // No game id (the catch-doll page sends "", which the request leaves out) asks for the
        // member's key of the app's own pages.
        String gameId = call.param("game_id", "");
        for (String[] g : GAMES) {
            if (g[0].equals(gameId) && "1".equals(g[2])) {
                seated.add(memberId);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("openkey", key(memberId + ":" + gameId));
        return Reply.ok(data);
    }

    /** "1" while the member sits at a card-game table (the room then asks before leaving). */
    private Reply isOnline(ApiCall call) {
        long memberId = call.requireMember();
        JsonObject data = new JsonObject();
        data.addProperty("online", seated.contains(memberId) ? "1" : "0");
        return Reply.ok(data);
    }

    /** The landlord tables: every room now live (status 10), as get_live_video gives it (PlayRoutes). */
    private Reply landlordsList(ApiCall call) {
        JsonArray list = new JsonArray();
        for (JsonObject room : call.state.rooms()) {
            if (room.has("status") && room.get("status").getAsInt() == 10) {
                list.add(PlayRoutes.liveBean(call, room));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", list.size());
        data.addProperty("totalPage", 1);
        return Reply.ok(data);
    }

    private Reply homeList(ApiCall call) {
        JsonArray games = new JsonArray();
        for (String[] g : GAMES) {
            JsonObject game = new JsonObject();
            game.addProperty("gid", g[0]);
            game.addProperty("gameAppid", g[0]);
            game.addProperty("name", g[1]);
            game.addProperty("title", g[1]);
            game.addProperty("gtype", g[2]);
            game.addProperty("land", g[3]);
            game.addProperty("gurl", call.expand("{base}/res/" + g[4]));
            game.addProperty("cover", call.expand("{base}/res/game_" + g[0] + ".png"));
            game.addProperty("num", 0);
            games.add(game);
        }
        JsonObject data = new JsonObject();
        data.add("games", games);
        data.add("sliders", new com.google.gson.JsonParser().parse(call.expand(
                call.state.config("game_home").get("sliders").toString())));
        return Reply.ok(data);
    }

    private Reply config(ApiCall call) {
        String key = call.param("config_key", "");
        JsonObject value = new JsonObject();
        if ("zhw_api_config".equals(key)) {
            value.addProperty("apopcoinShopAddress", call.expand("{base}/res/coin_shop.html"));
            value.addProperty("doudizhu_update_url", call.expand("{base}/res/landlord.zip"));
        } else if ("h5wawa".equals(key)) {
            value.addProperty("url", call.expand("{base}/res/wawa.html"));
        } else if ("zhw_chat_games".equals(key)) {
            // the games a private chat can invite to (CHAT's game panel): the home grid's PK games
            com.google.gson.JsonArray games = new com.google.gson.JsonArray();
            for (String[] g : GAMES) {
                if (!"3".equals(g[2])) {
                    continue;
                }
                JsonObject game = new JsonObject();
                game.addProperty("gid", g[0]);
                game.addProperty("name", g[1]);
                game.addProperty("title", g[1]);
                game.addProperty("gtype", g[2]);
                game.addProperty("land", g[3]);
                game.addProperty("gurl", call.expand("{base}/res/" + g[4]));
                game.addProperty("cover", call.expand("{base}/res/game_" + g[0] + ".png"));
                game.addProperty("gameAppid", g[0]);
                game.addProperty("num", 2);
                games.add(game);
            }
            value.add("games", games);
        } else if (call.state.config(key).size() > 0) {
            // the seed's configs: the live room's ad widget (activity_landlord_ad), the home's
            // red-packet promo (hjsk_taobao_discount), the game invite share (zhw_invite_config)
            // and the quiz's signal switch and entry countdown (hjsk_api_config)
            value = new com.google.gson.JsonParser().parse(call.expand(call.state.config(key).toString())).getAsJsonObject();
        } else if ("game_vc_ui".equals(key)) {
            value.addProperty("backicon", call.expand("{base}/res/back.png"));
            value.addProperty("shareicon", call.expand("{base}/res/share.png"));
            value.addProperty("hasshare", "1");
        }
        JsonObject data = new JsonObject();
        if (value.size() > 0) {
            data.add(key, value);
        }
        return Reply.ok(data);
    }

    /** config_key yzb_game_entrance: the rooms' game entrance (PopShopTipsBean.yzbGameEntrance, JSON text) from the seed. */
    private Reply entranceConfig(ApiCall call) {
        JsonObject data = new JsonObject();
        if ("yzb_game_entrance".equals(call.param("config_key", ""))) {
            data.addProperty("yzbGameEntrance", call.expand(call.state.config("yzb_game_entrance").toString()));
        }
        return Reply.ok(data);
    }

    private Reply matchMemberInfo(ApiCall call) {
        call.requireMember();
        return Reply.ok(pkCard(call, call.longParam("member_id", 0), false));
    }

    private JsonObject pkCard(ApiCall call, long memberId, boolean robot) {
        JsonObject member = call.state.member(memberId);
        if (member == null) {
            throw new ApiError(4004, "用户不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("memberId", String.valueOf(memberId));
        data.add("nickName", member.get("nickname"));
        data.addProperty("avatar", member.has("avatar") ? call.expand(member.get("avatar").getAsString()) : "");
        data.addProperty("sex", member.has("sex") ? member.get("sex").getAsString() : "0");
        data.addProperty("birthday", member.has("birthday") ? member.get("birthday").getAsLong() : 0L);
        data.addProperty("robot", robot ? 1 : 0);
        // the member's PKs in the game asked for, as pk_result counted them
        String counter = memberId + ":" + call.param("game_id", "");
        synchronized (matches) {
            data.addProperty("pkNum", String.valueOf(pkCounts.getOrDefault(counter, 0)));
            data.addProperty("winRate", winRate(counter));
            data.addProperty("bestScore", bestScores.containsKey(counter) ? String.valueOf(bestScores.get(counter)) : "");
        }
        data.addProperty("ruleUrl", call.expand("{base}/res/pk_rules_" + call.param("game_id", "") + ".html"));
        return data;
    }

    private Reply match(ApiCall call) {
        long memberId = call.requireMember();
        if (call.param("game_id", "").isEmpty()) {
            throw new ApiError(4001, "缺少参数 game_id");
        }
        // the robot plays with the card of an anchor now live
        long robot = 0;
        for (JsonObject room : call.state.rooms()) {
            long id = room.get("memberid").getAsLong();
            if (id != memberId) {
                robot = id;
                break;
            }
        }
        long target = call.longParam("target_member_id", 0);
        String game = call.param("game_id", "");
        String id;
        synchronized (matches) {
            // another member's search of the game, still waiting, gets the caller instead of its robot
            long partner = 0;
            for (java.util.Map.Entry<String, String> other : waiting.entrySet()) {
                if (target == 0 && other.getValue().equals(game) && matches.get(other.getKey())[0] != memberId) {
                    partner = matches.get(other.getKey())[0];
                    matches.put(other.getKey(), new long[]{partner, memberId, 0});
                    waiting.remove(other.getKey());
                    break;
                }
            }
            id = keepMatch(partner != 0 ? new long[]{memberId, partner, 0} : new long[]{memberId, robot});
            if (target == 0 && partner == 0) {
                waiting.put(id, game);
            }
        }
        if (target > 0) {
            // a rematch asked of the last opponent waits for the answer (accept_request)
            synchronized (requests) {
                requests.put(requestKey(memberId, target, call), "match");
            }
            MatchSocketServer.shared().pushTo(target, 102, 0, call.intParam("game_id", 0));
        } else {
            announce(id, memberId, call.intParam("game_id", 0));
        }
        JsonObject data = new JsonObject();
        data.addProperty("tick", MATCH_TICK);
        data.addProperty("msg", "等待对手加入");
        return Reply.ok(data);
    }

    /** Keeps a new match of the players (its start time too) under the next id, which it returns. */
    private String keepMatch(long[] players) {
        synchronized (matches) {
            String id = String.valueOf(matches.size() + 1);
            started.put(id, System.currentTimeMillis());
            matches.put(id, players);
            return id;
        }
    }

    /**
     * The match socket's "found" (type 100) for a kept match, to its member a second after the
     * request (the search's wait), unless the member cancelled it meanwhile.
     */
    private void announce(final String id, final long memberId, final int gameId) {
        Thread found = new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (matches) {
                waiting.remove(id);
                if (matches.get(id)[0] != memberId) {
                    return;
                }
            }
            MatchSocketServer.shared().pushTo(memberId, 100, Integer.parseInt(id), gameId);
        }, "match-found");
        found.setDaemon(true);
        found.start();
    }

    private Reply matchInfo(ApiCall call) {
        long memberId = call.requireMember();
        long[] match;
        synchronized (matches) {
            match = matches.get(call.param("match_id", ""));
        }
        if (match == null || match[0] != memberId) {
            throw new ApiError(4004, "匹配不存在");
        }
        JsonObject data = new JsonObject();
        data.add("member", pkCard(call, memberId, false));
        data.add("enemy", pkCard(call, match[1], match.length < 3 || match[2] == 1));
        return Reply.ok(data);
    }

    private Reply cancelMatch(ApiCall call) {
        long memberId = call.requireMember();
        String matchId = call.param("match_id", "");
        synchronized (matches) {
            java.util.Iterator<java.util.Map.Entry<String, long[]>> it = matches.entrySet().iterator();
            while (it.hasNext()) {
                java.util.Map.Entry<String, long[]> match = it.next();
                if (match.getValue()[0] == memberId && (matchId.isEmpty() ? !results.containsKey(match.getKey()) : matchId.equals(match.getKey()))) {
                    match.setValue(new long[]{0, 0});
                    waiting.remove(match.getKey());
                }
            }
        }
        long asker = call.longParam("target_member_id", 0);
        boolean refused;
        synchronized (requests) {
            refused = requests.remove(requestKey(asker, memberId, call), "match");
        }
        if (refused) {
            MatchSocketServer.shared().pushTo(asker, 103, 0, call.intParam("game_id", 0), call.param("uuid", ""));
        } else if (!call.param("uuid", "").isEmpty()) {
            throw new ApiError(4004, "邀请已失效");
        }
        return Reply.ok();
    }

    private static long popcoin(ApiCall call, long memberId) {
        JsonObject wallet = call.state.wallet(memberId);
        return wallet.has("popcoin") ? wallet.get("popcoin").getAsLong() : 0L;
    }

    private static String key(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                hex.append(String.format("%02x", digest[i]));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
