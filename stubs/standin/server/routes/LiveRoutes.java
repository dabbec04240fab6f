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
 * - /live/api/get_new_live_videos: the rooms now live (status 10), newest anchor first, one page
 *   (page from 1, limit) as {list, total, totalPage}; the anchor's nickname and avatar are added;
 * - /game_shop/api/get_relation_list: the caller's relations, one page of 30 (page from 1) as
 *   {list, total, totalPage}: relation_status 3 both follow (friends), 1 only the caller follows
 *   (waiting for the other), 2 only the other follows (the caller may follow back).
 */
public class LiveRoutes implements RouteArea {

    private final List<JsonObject> feedback = new ArrayList<>();

    @Override
    public void register(RouteTable table) {
        table.legacy("/widget/api/feedback", this::feedback);
        table.legacy("/live/api/get_new_live_videos", this::newLiveVideos);
        table.legacy("/game_shop/api/get_relation_list", this::relationList);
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
            if (room.has("status") && room.get("status").getAsInt() == 10) {
                live.add(room);
            }
        }
        live.sort((a, b) -> Long.compare(b.get("memberid").getAsLong(), a.get("memberid").getAsLong()));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(live.size(), page * limit); i++) {
            JsonObject room = live.get(i).deepCopy();
            if (room.has("cover")) {
                room.addProperty("cover", call.expand(room.get("cover").getAsString()));
            }
            JsonObject anchor = call.state.member(room.get("memberid").getAsLong());
            if (anchor != null) {
                if (anchor.has("nickname")) {
                    room.add("nickname", anchor.get("nickname"));
                }
                if (anchor.has("avatar")) {
                    room.addProperty("avatar", call.expand(anchor.get("avatar").getAsString()));
                }
            }
            list.add(room);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", live.size());
        data.addProperty("totalPage", (live.size() + limit - 1) / limit);
        return Reply.ok(data);
    }
}
