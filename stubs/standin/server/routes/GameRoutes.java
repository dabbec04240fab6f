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

/**
 * The game shop and the pay sheet (part GAME: com.yixia.game.library, tv.garvoza.cardgame, the
 * pay sheet tv.garvoza.play.activity.LiveSyceePayHalfActivity, whose wallet is GiftRoutes'), all on
 * the legacy stack:
 * - /product/api/get_product_list: the coin products and the caller's pop-coin balance;
 * - /game_shop/api/reward_log: the caller's game reward history, one page (none is kept here, so
 *   every page is empty);
 * - /game_shop/appid/get_openkey: the caller's key for one game (game_id required, 4001 without);
 * - /game_shop/landlord/is_online: whether the caller still sits at a card-game table (never here).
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

    /** The service number shown under the products. */
    private static final String TELEPHONE = "400-000-0000";

    @Override
    public void register(RouteTable table) {
        table.legacy("/product/api/get_product_list", this::productList);
        table.legacy("/game_shop/api/reward_log", this::rewardLog);
        table.legacy("/game_shop/appid/get_openkey", this::openKey);
        table.legacy("/game_shop/landlord/is_online", this::isOnline);
    }

    private Reply productList(ApiCall call) {
        long memberId = call.requireMember();
        JsonArray list = new JsonArray();
        for (Object[] p : PRODUCTS) {
            JsonObject product = new JsonObject();
            product.addProperty("productid", (Long) p[0]);
            product.addProperty("price", (String) p[1]);
            product.addProperty("goldcoin", (Long) p[2]);
            product.addProperty("subsidygoldcoin", (Long) p[3]);
            product.addProperty("giverate", (String) p[4]);
            product.addProperty("saleinfo", (Long) p[3] > 0 ? "+" + p[3] : "");
            list.add(product);
        }
        JsonObject data = new JsonObject();
        data.addProperty("popcoin", popcoin(call, memberId));
        data.addProperty("telephone", TELEPHONE);
        data.add("list", list);
        return Reply.ok(data);
    }

    private Reply rewardLog(ApiCall call) {
        call.requireMember();
        int limit = Math.max(1, call.intParam("limit", 20));
        JsonObject page = new JsonObject();
        page.add("list", new JsonArray());
        page.addProperty("total", 0);
        page.addProperty("totalPage", 0);
        page.addProperty("limit", limit);
        return Reply.ok(page);
    }

    private Reply openKey(ApiCall call) {
        long memberId = call.requireMember();
        String gameId = call.param("game_id");
        if (gameId == null || gameId.isEmpty() || "null".equals(gameId)) {
            throw new ApiError(4001, "缺少参数 game_id");
        }
        JsonObject data = new JsonObject();
        data.addProperty("openkey", key(memberId + ":" + gameId));
        return Reply.ok(data);
    }

    private Reply isOnline(ApiCall call) {
        call.requireMember();
        JsonObject data = new JsonObject();
        data.addProperty("online", "0");
        return Reply.ok(data);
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
