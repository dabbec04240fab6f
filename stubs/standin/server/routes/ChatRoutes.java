package standin.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import standin.server.ApiCall;
import standin.server.ApiError;
import standin.server.Reply;
import standin.server.RouteArea;
import standin.server.RouteTable;

/**
 * Private chat (part CHAT: com.yixia.privatechat), legacy stack:
 * - /member/api/get_member_info: a member's card (memberid) with isfocus as the caller sees it
 *   (0 none, 1 the caller follows or applied, 2 both follow, 3 the other side follows or applied to
 *   the caller: adding it makes friends at once);
 * - /member/api/get_follows: the members the given member follows {list:[{memberid,nickname,avatar,ytypevt,level}]};
 * - blocks: /member/api/black_members (blackids "1,2"; answers {id:1}), /member/api/cancle_black
 *   (blackid), /member/api/get_blacks (the caller's list), /game_shop/api_friend/remove_black (friendid);
 * - friends (following is PlayRoutes' /member/api/follow_friends): /game_shop/api/relation_friends (friendid,
 *   content: the caller applies; when the other side applied before or follows the caller, both now follow),
 *   /game_shop/api_friend/agree_apply (friendid: both follow);
 * - reports go to LiveRoutes' /widget/api/feedback;
 * - /member/api/get_member_config and /member/api/update_member_config (invite_set, person_letter_set,
 *   distance_state: who sees the member's distance, 0 all, 1 friends, 2 none; unset until saved);
 * - uploads of chat voice (host upload.media-service.example): /common/api/upload_mediafile (multipart
 *   part file) keeps the bytes and answers {url}, served under /chat_upload/ (pictures go through ImRoutes);
 * - /gift/api/get_gift_usable_private (pay host): the gifts a member may send in a private chat, all usable
 *   ({list:[{giftid,isforbbiden,tips,forbbidenTips,number}]}); buying is GiftRoutes' /gift/api/buy_gift.
 */
public class ChatRoutes implements RouteArea {

    private final Map<Long, Set<Long>> blacks = new HashMap<>();
    private final Set<String> applies = new LinkedHashSet<>();
    private final Map<Long, JsonObject> configs = new HashMap<>();

    @Override
    public void register(RouteTable table) {
        table.legacy("/member/api/get_member_info", this::memberInfo);
        table.legacy("/member/api/get_follows", this::follows);
        table.legacy("/member/api/black_members", this::blackMembers);
        table.legacy("/member/api/cancle_black", call -> unblack(call, call.longParam("blackid", 0)));
        table.legacy("/game_shop/api_friend/remove_black", call -> {
            unblack(call, call.longParam("friendid", 0));
            return Reply.ok("");
        });
        table.legacy("/member/api/get_blacks", this::blackList);
        table.legacy("/game_shop/api/relation_friends", this::applyFriend);
        table.legacy("/game_shop/api_friend/agree_apply", this::agreeApply);
        table.legacy("/member/api/get_member_config", this::memberConfig);
        table.legacy("/member/api/update_member_config", this::updateMemberConfig);
        table.legacy("/common/api/upload_mediafile", this::upload);
        table.raw("/chat_upload/*", this::uploaded);
        table.legacy("/gift/api/get_gift_usable_private", this::privateGifts);
    }

    private JsonObject card(ApiCall call, long id) {
        JsonObject member = call.state.member(id);
        if (member == null) {
            throw new ApiError(0, "用户不存在");
        }
        JsonObject data = member.deepCopy();
        data.remove("password");
        data.remove("mobile");
        if (!data.has("ytypevt")) {
            data.addProperty("ytypevt", 0);
        }
        return data;
    }

    private Reply memberInfo(ApiCall call) {
        long id = call.longParam("memberid", call.memberId());
        long me = call.memberId();
        synchronized (call.state) {
            JsonObject data = card(call, id);
            int focus = 0;
            if (me > 0 && me != id) {
                boolean mine = call.state.isFollowing(me, id);
                boolean theirs = call.state.isFollowing(id, me);
                focus = mine && theirs ? 2 : mine || applies.contains(me + ">" + id) ? 1 : theirs || applies.contains(id + ">" + me) ? 3 : 0;
            }
            data.addProperty("isfocus", focus);
            return Reply.ok(data);
        }
    }

    private Reply follows(ApiCall call) {
        long id = call.longParam("memberid", call.requireMember());
        JsonArray list = new JsonArray();
        synchronized (call.state) {
            for (long friend : call.state.following(id)) {
                JsonObject m = call.state.member(friend);
                if (m == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("memberid", friend);
                row.add("nickname", m.get("nickname"));
                row.add("avatar", m.get("avatar"));
                row.addProperty("ytypevt", m.has("ytypevt") ? m.get("ytypevt").getAsInt() : 0);
                row.addProperty("level", m.has("level") ? m.get("level").getAsInt() : 0);
                list.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", list.size());
        return Reply.ok(data);
    }

    private synchronized Set<Long> blacksOf(long me) {
        Set<Long> set = blacks.get(me);
        if (set == null) {
            set = new LinkedHashSet<>();
            blacks.put(me, set);
        }
        return set;
    }

    private Reply blackMembers(ApiCall call) {
        long me = call.requireMember();
        JsonObject data = new JsonObject();
        for (String id : call.requireParam("blackids").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            long other = Long.parseLong(id.trim());
            synchronized (this) {
                blacksOf(me).add(other);
            }
            data.addProperty(String.valueOf(other), 1);
        }
        return Reply.ok(data);
    }

    private Reply unblack(ApiCall call, long other) {
        long me = call.requireMember();
        if (other <= 0) {
            throw new ApiError(0, "参数错误");
        }
        synchronized (this) {
            blacksOf(me).remove(other);
        }
        JsonObject data = new JsonObject();
        data.addProperty(String.valueOf(other), 0);
        return Reply.ok(data);
    }

    private Reply blackList(ApiCall call) {
        long me = call.longParam("memberid", call.requireMember());
        JsonArray list = new JsonArray();
        synchronized (this) {
            for (long id : blacksOf(me)) {
                JsonObject row = new JsonObject();
                row.addProperty("memberid", id);
                JsonObject m = call.state.member(id);
                if (m != null) {
                    row.add("nickname", m.get("nickname"));
                    row.addProperty("avatar", m.has("avatar") ? call.expand(m.get("avatar").getAsString()) : "");
                }
                list.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", list.size());
        data.addProperty("totalPage", list.size() > 0 ? 1 : 0);
        return Reply.ok(data);
    }

    private Reply applyFriend(ApiCall call) {
        long me = call.requireMember();
        long other = Long.parseLong(call.requireParam("friendid"));
        synchronized (this) {
            if (applies.remove(other + ">" + me) || call.state.isFollowing(other, me)) {
                call.state.follow(me, other);
                call.state.follow(other, me);
            } else {
                applies.add(me + ">" + other);
            }
        }
        return Reply.ok(new JsonObject());
    }

    private Reply agreeApply(ApiCall call) {
        long me = call.requireMember();
        long other = Long.parseLong(call.requireParam("friendid"));
        synchronized (this) {
            applies.remove(other + ">" + me);
        }
        call.state.follow(me, other);
        call.state.follow(other, me);
        return Reply.ok("");
    }

    private synchronized JsonObject configOf(long me) {
        JsonObject c = configs.get(me);
        if (c == null) {
            c = new JsonObject();
            c.addProperty("invite_set", 1);
            c.addProperty("person_letter_set", 1);
            configs.put(me, c);
        }
        return c;
    }

    private Reply memberConfig(ApiCall call) {
        return Reply.ok(configOf(call.requireMember()).deepCopy());
    }

    private Reply updateMemberConfig(ApiCall call) {
        JsonObject c = configOf(call.requireMember());
        synchronized (this) {
            for (String key : new String[]{"invite_set", "person_letter_set", "distance_state"}) {
                if (call.param(key) != null) {
                    c.addProperty(key, call.intParam(key, 0));
                }
            }
            return Reply.ok(c.deepCopy());
        }
    }

    private final Map<String, byte[]> uploads = new HashMap<>();

    private Reply upload(ApiCall call) {
        call.requireMember();
        byte[] file = call.file("file");
        if (file == null || file.length == 0) {
            throw new ApiError(4006, "文件为空");
        }
        String name = System.nanoTime() + ".amr";
        synchronized (uploads) {
            uploads.put(name, file);
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", call.base + "/chat_upload/" + name);
        return Reply.ok(data);
    }

    private Reply uploaded(ApiCall call) {
        String name = call.path.substring(call.path.lastIndexOf('/') + 1);
        byte[] body;
        synchronized (uploads) {
            body = uploads.get(name);
        }
        if (body == null) {
            throw new ApiError(404, "not found");
        }
        return Reply.raw(body, "audio/amr");
    }

    private Reply privateGifts(ApiCall call) {
        call.requireMember();
        JsonArray list = new JsonArray();
        for (JsonObject gift : call.state.gifts()) {
            JsonObject usable = new JsonObject();
            usable.addProperty("giftid", gift.get("giftid").getAsInt());
            usable.addProperty("isforbbiden", 0);
            usable.addProperty("tips", "");
            usable.addProperty("forbbidenTips", "");
            usable.addProperty("number", 0);
            list.add(usable);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return Reply.ok(data);
    }
}
