package standin.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.server.ApiCall;
import standin.server.ApiError;
import standin.server.Reply;
import standin.server.RouteArea;
import standin.server.RouteTable;

/**
 * The games home's own screens (part LIVE: com.yixia.live), legacy stack:
 * - /widget/api/feedback: the Me tab's feedback (content required, 4001 without); kept in the
 *   order received, with the caller's member id (0 when not logged in);
 * - /live/api/get_new_live_videos: the rooms now live (status 10) and the replays of ended ones
 *   (above 10; the card-game list marks them), newest anchor first, one page
 *   (page from 1, limit) as {list, total, totalPage}, each room as get_live_video gives it (PlayRoutes);
 * - /game_shop/api/get_relation_list: the caller's relations, one page of 30 (page from 1) as
 *   {list, total, totalPage}: relation_status 3 both follow (friends), 1 only the caller follows
 *   (waiting for the other), 2 only the other follows (the caller may follow back).
 * - /message/api/get_member_new_fans: the caller's fans not followed back, one page (page, limit);
 * - /game_shop/api_friend/get_member_info: a member's card (memberid) for the games' chat, with
 *   relation_status as get_relation_list gives it (0 when neither follows) and is_black (always 0:
 *   the blocks are ChatRoutes').
 * - /game_shop/games_match/client_message: a message for another member's match socket (msg_type,
 *   receiver_id, msg; e.g. 302 when the caller blocks the receiver), kept in the order received
 *   (this server reaches no socket; 4001 without a receiver).
 * - search (the seed's members, ids from 10001, and those signed up here, from 20001):
 *   /common/so_api/get_search_default_key gives the search box's suggestion (the first live
 *   anchor's nickname, type 1: a member search); /member/so_api/search_member_tips (key) up to 10
 *   members whose nickname holds the key (any case); /member/so_api/search_member (key, page from 1,
 *   limit) one page of them as {list, total, totalPage}, with fanstotal.
 */
public class LiveRoutes implements RouteArea {

    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<JsonObject> clientMessages = new ArrayList<>();

    @Override
    public void register(RouteTable table) {
        table.legacy("/widget/api/feedback", this::feedback);
        table.legacy("/live/api/get_new_live_videos", this::newLiveVideos);
        table.legacy("/game_shop/api/get_relation_list", this::relationList);
        table.legacy("/message/api/get_member_new_fans", this::newFans);
        table.legacy("/game_shop/api_friend/get_member_info", this::friendMemberInfo);
        table.legacy("/game_shop/games_match/client_message", this::clientMessage);
        table.legacy("/common/so_api/get_search_default_key", this::searchDefaultKey);
        table.legacy("/member/so_api/search_member_tips", call -> searchMembers(call, 1, 10));
        table.legacy("/member/so_api/search_member", call -> searchMembers(call,
                Math.max(1, call.intParam("page", 1)), Math.max(1, call.intParam("limit", 20))));
    }

    private Reply searchDefaultKey(ApiCall call) {
        JsonObject data = new JsonObject();
        data.addProperty("keyword", "");
        data.addProperty("type", 0);
        for (JsonObject room : call.state.rooms()) {
            JsonObject anchor = call.state.member(room.get("memberid").getAsLong());
            if (anchor != null && anchor.has("nickname")) {
                data.add("keyword", anchor.get("nickname"));
                data.addProperty("type", 1);
                break;
            }
        }
        return Reply.ok(data);
    }

    private Reply searchMembers(ApiCall call, int page, int limit) {
        String key = call.requireParam("key").trim().toLowerCase(java.util.Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (long first : new long[]{10001, 20001}) {
            for (long id = first; ; id++) {
                JsonObject m = call.state.member(id);
                if (m == null) {
                    break;
                }
                if (!key.isEmpty() && m.has("nickname")
                        && m.get("nickname").getAsString().toLowerCase(java.util.Locale.ROOT).contains(key)) {
                    found.add(m);
                }
            }
        }
        return memberPage(call, found, page, limit);
    }

    /**
     * One page (from 1) of members as {list: [{memberid, nickname, avatar, ytypevt, fanstotal,
     * praises}], total, totalPage}.
     */
    static Reply memberPage(ApiCall call, List<JsonObject> found, int page, int limit) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++) {
            JsonObject m = found.get(i);
            long id = m.get("memberid").getAsLong();
            JsonObject row = new JsonObject();
            row.addProperty("memberid", id);
            row.add("nickname", m.get("nickname"));
            row.addProperty("avatar", m.has("avatar") ? call.expand(m.get("avatar").getAsString()) : "");
            row.addProperty("ytypevt", m.has("ytypevt") ? m.get("ytypevt").getAsInt() : 0);
            row.addProperty("fanstotal", call.state.fans(id).size());
            row.addProperty("praises", 0);
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", found.size());
        data.addProperty("totalPage", (found.size() + limit - 1) / limit);
        return Reply.ok(data);
    }

    private Reply clientMessage(ApiCall call) {
        long me = call.requireMember();
        String receiver = call.param("receiver_id", "");
        if (receiver.isEmpty()) {
            throw new ApiError(4001, "缺少参数 receiver_id");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("from", me);
        entry.addProperty("to", receiver);
        entry.addProperty("msg_type", call.param("msg_type", ""));
        entry.addProperty("msg", call.param("msg", ""));
        synchronized (clientMessages) {
            clientMessages.add(entry);
        }
        return Reply.ok(new JsonObject());
    }

    private Reply friendMemberInfo(ApiCall call) {
        long me = call.requireMember();
        long other = Long.parseLong(call.requireParam("memberid"));
        JsonObject member = call.state.member(other);
        if (member == null) {
            throw new ApiError(4004, "用户不存在");
        }
        JsonObject data = member.deepCopy();
        data.remove("password");
        data.remove("mobile");
        if (data.has("avatar")) {
            data.addProperty("avatar", call.expand(data.get("avatar").getAsString()));
        }
        boolean mine = call.state.isFollowing(me, other);
        boolean theirs = call.state.isFollowing(other, me);
        data.addProperty("relation_status", mine && theirs ? 3 : mine ? 1 : theirs ? 2 : 0);
        data.addProperty("is_black", 0);
        return Reply.ok(data);
    }

    private Reply relationList(ApiCall call) {
        long me = call.requireMember();
        int page = Math.max(1, call.intParam("page", 1));
        int limit = 30;
        List<long[]> relations = new ArrayList<>();
        synchronized (call.state) {
            List<Long> following = call.state.following(me);
            List<Long> fans = call.state.fans(me);
            for (long other : following) {
                relations.add(new long[]{other, fans.contains(other) ? 3 : 1});
            }
            for (long other : fans) {
                if (!following.contains(other)) {
                    relations.add(new long[]{other, 2});
                }
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(relations.size(), page * limit); i++) {
            long other = relations.get(i)[0];
            JsonObject member = call.state.member(other);
            JsonObject row = new JsonObject();
            row.addProperty("memberid", other);
            row.addProperty("relation_status", relations.get(i)[1]);
            row.addProperty("from_id", String.valueOf(me));
            row.addProperty("follow_id", String.valueOf(other));
            row.add("nickname", member != null && member.has("nickname") ? member.get("nickname") : null);
            row.addProperty("avatar", member != null && member.has("avatar") ? call.expand(member.get("avatar").getAsString()) : "");
            row.addProperty("apply_msg", "");
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", relations.size());
        data.addProperty("totalPage", (relations.size() + limit - 1) / limit);
        return Reply.ok(data);
    }

    /** Page (from 1), limit: the caller's new fans (who follow the caller, not followed back) as {list, new_list, total, totalPage}. */
    private Reply newFans(ApiCall call) {
        long me = call.requireMember();
        int page = Math.max(1, call.intParam("page", 1));
        int limit = Math.max(1, call.intParam("limit", 30));
        List<Long> fans = new ArrayList<>();
        synchronized (call.state) {
            for (long fan : call.state.fans(me)) {
                if (!call.state.isFollowing(me, fan)) {
                    fans.add(fan);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(fans.size(), page * limit); i++) {
            JsonObject member = call.state.member(fans.get(i));
            JsonObject row = new JsonObject();
            row.addProperty("memberid", fans.get(i));
            row.add("nickname", member != null ? member.get("nickname") : null);
            row.addProperty("avatar", member != null && member.has("avatar") ? call.expand(member.get("avatar").getAsString()) : "");
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("new_list", list);
        data.addProperty("total", fans.size());
        data.addProperty("totalPage", (fans.size() + limit - 1) / limit);
        return Reply.ok(data);
    }

    private Reply feedback(ApiCall call) {
        String content = call.param("content", "").trim();
        if (content.isEmpty()) {
            throw new ApiError(4001, "反馈内容不能为空");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("memberid", call.memberId());
        entry.addProperty("content", content);
        entry.addProperty("contact", call.param("contact", ""));
        synchronized (feedback) {
            feedback.add(entry);
            entry.addProperty("id", feedback.size());
        }
        return Reply.ok("ok");
    }

    private Reply newLiveVideos(ApiCall call) {
        int page = Math.max(1, call.intParam("page", 1));
        int limit = Math.max(1, call.intParam("limit", 20));
        List<JsonObject> live = new ArrayList<>();
        for (JsonObject room : call.state.rooms()) {
            if (room.has("status") && room.get("status").getAsInt() >= 10) {
                live.add(room);
            }
        }
        live.sort((a, b) -> Long.compare(b.get("memberid").getAsLong(), a.get("memberid").getAsLong()));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(live.size(), page * limit); i++) {
            list.add(PlayRoutes.liveBean(call, live.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", live.size());
        data.addProperty("totalPage", (live.size() + limit - 1) / limit);
        return Reply.ok(data);
    }
}
