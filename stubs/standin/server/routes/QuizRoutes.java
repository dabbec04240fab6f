package standin.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.ApiCall;
import standin.server.ApiError;
import standin.server.Reply;
import standin.server.RouteArea;
import standin.server.RouteTable;
import standin.socket.QuizSocketServer;

/**
 * The live quiz's API on loopback (part QUIZ: com.yixia.liveplay). A show (scid) runs rounds
 * (scrid); the host side (Show, driven by a test or the start command) asks questions and reveals
 * answers over the answer socket (QuizSocketServer) and the API keeps what the players did:
 * - new stack, signed (@ApiEndpoint requests, headers in the signed payload):
 *   /answer/api_native/access (scid): qualified 1 while the caller is still in the show, else 0
 *   (a member who first checks in after the first question only watches),
 *   with the round, the caller's last answer and revive cards;
 *   /answer/api_native/choose_answer (answer, question_order, scrid, scid): the caller's answer,
 *   once per question (a later one is ignored);
 *   /answer/api_native/card_use (scrid, question_order): after a reveal, a caller whose answer was
 *   not the right one uses a revive card when there is one (use "true", access 1) or is out
 *   (access 0); the reply echoes the question order and the caller's answer;
 *   /team/api_native/get_team_members (teamId, else the caller's team), join_team (teamId),
 *   exit_team (teamId, memberIds: kick them, else leave), team_access (the team's answers to the
 *   current question of the show the caller checked in at; qualified by card_use's rule, before the app asks it),
 *   send_award (type 1 coins / 2 cash, amount: split among the members in).
 * - legacy stack (the show config /common/goldapi/config is StartRoutes'): /goldapp/api/send_comment
 *   (scid, comment: pushed to the show's comment socket), /goldapp/api/preloading_pic_list (scrid:
 *   the round's picture URLs), /app__www/million_answer/setup_invitation_by_invitationcode
 *   (another member's invitationCode: 1 revive card, once per member; the home reads both),
 *   /goldapp/api/get_short_url (teamid), /goldapp/api/get_team_share (teamid: the team's share
 *   texts), /goldapp/api/leave_team (teammemberid: the caller, or members its leader removes),
 *   /goldapp/api/get_living_video_info (scid: a pushed show; status "10" while its host runs it,
 *   and the show's own stream);
 *   raw: /goldapp/api/event_link (url): the award page, a redirect to url.
 * Results: 10000 (new stack) / 1 (legacy) ok; 4003 not logged in; 16002 unknown team; 16003 team full
 * (JoinTeamDialog shows 16001-16005);
 * 5201 bad invitation code; 5202 invitation code already used.
 */
public class QuizRoutes implements RouteArea {

    public static final int TEAM_LIMIT = 3;
    private static final Map<String, Show> SHOWS = new HashMap<>();
    private static final Map<Long, Integer> REVIVE_CARDS = new HashMap<>();
    private static final Map<Long, String> TEAM_OF = new HashMap<>();
    /** The show each member last checked in at (access): the one its team requests are about. */
    private static final Map<Long, Show> PLAYING = new HashMap<>();
    private static final Map<String, List<Long>> TEAMS = new LinkedHashMap<>();
    private static final List<Long> INVITED = new ArrayList<>();
    private static int nextTeam = 100;

    /** A show's state: its stream, its round, the right answers revealed and each member's answers. */
    public static final class Show {
        public final String scid;
        /** The show's own stream, on this machine's play host. */
        public final String stream;
        public volatile String scrid;
        public volatile int order;
        final Map<Integer, String> rightKeys = new HashMap<>();
        final Map<Long, Map<Integer, String>> answers = new HashMap<>();
        final List<Long> out = new ArrayList<>();
        /** The questions (member/order) that members came through on a revive card. */
        final List<String> revived = new ArrayList<>();
        /** Members that checked in before the first question; a later newcomer only watches. */
        final List<Long> entered = new ArrayList<>();
        final List<String> pictures = new ArrayList<>();

        Show(String scid, String scrid) {
            this.scid = scid;
            this.stream = "rtmp://127.0.0.1/live/" + scid;
            this.scrid = scrid;
        }

        /** Pushes a question (status 2) message; the order becomes the current question. */
        public synchronized int ask(int order, String json) {
            this.order = order;
            return QuizSocketServer.shared().pushQuiz(scid, json);
        }

        /** Records the right option key of the question and pushes the reveal (status 3) message. */
        public int reveal(int order, String rightKey, String json) {
            synchronized (this) {
                rightKeys.put(order, rightKey);
            }
            return QuizSocketServer.shared().pushQuiz(scid, json);
        }

        /** Any other message (tips, prizes, stream switch, end). */
        public int push(String json) {
            return QuizSocketServer.shared().pushQuiz(scid, json);
        }

        public synchronized void addPicture(String url) {
            pictures.add(url);
        }

        public synchronized String answerOf(long member, int order) {
            Map<Integer, String> mine = answers.get(member);
            return mine == null ? null : mine.get(order);
        }

        public synchronized boolean isOut(long member) {
            return out.contains(member);
        }

        /**
         * card_use's rule after the reveal of the question: a member whose answer is not the right
         * one stays in on a revive card (spent on the question when spend is set), else is out (put
         * out when spend is set). Whether the member is (or, once card_use asks, stays) in.
         */
        synchronized boolean staysIn(long member, int order, boolean spend) {
            String right = rightKeys.get(order);
            if (out.contains(member) || right == null || right.equals(answerOf(member, order))
                    || revived.contains(member + "/" + order)) {
                return !out.contains(member);
            }
            synchronized (QuizRoutes.class) {
                int cards = reviveCards(member);
                if (spend && cards > 0) {
                    REVIVE_CARDS.put(member, cards - 1);
                    revived.add(member + "/" + order);
                } else if (spend) {
                    out.add(member);
                }
                return cards > 0;
            }
        }
    }

    public static synchronized Show show(String scid, String scrid) {
        Show show = SHOWS.get(scid);
        if (show == null) {
            show = new Show(scid, scrid);
            SHOWS.put(scid, show);
        }
        show.scrid = scrid;
        return show;
    }

    private static synchronized Show showOfRound(String scrid) {
        for (Show s : SHOWS.values()) {
            if (s.scrid != null && s.scrid.equals(scrid)) {
                return s;
            }
        }
        throw new ApiError(100100, "unknown round " + scrid);
    }

    public static synchronized int reviveCards(long member) {
        Integer n = REVIVE_CARDS.get(member);
        return n == null ? 1 : n;
    }

    /** The member's invitation code, as the home shows it and the redeem route reads it. */
    static String invitationCode(long member) {
        return "INV" + member;
    }

    /** Whether the member has redeemed an invitation code (the home's invitee_info 1). */
    static synchronized boolean invited(long member) {
        return INVITED.contains(member);
    }

    /** A new team led by the member (who leaves any other team); its id. */
    public static synchronized String createTeam(long leader) {
        leave(leader);
        String teamId = "T" + (nextTeam++);
        List<Long> ids = new ArrayList<>();
        ids.add(leader);
        TEAMS.put(teamId, ids);
        TEAM_OF.put(leader, teamId);
        return teamId;
    }

    public static synchronized String teamOf(long member) {
        return TEAM_OF.get(member);
    }

    @Override
    public void register(RouteTable table) {
        table.signed("/answer/api_native/access", this::access);
        table.signed("/answer/api_native/choose_answer", this::chooseAnswer);
        table.signed("/answer/api_native/card_use", this::cardUse);
        table.signed("/team/api_native/get_team_members", this::teamMembers);
        table.signed("/team/api_native/join_team", this::joinTeam);
        table.signed("/team/api_native/exit_team", this::exitTeam);
        table.signed("/team/api_native/team_access", this::teamAccess);
        table.signed("/team/api_native/send_award", this::sendAward);
        table.legacy("/goldapp/api/send_comment", this::sendComment);
        table.legacy("/goldapp/api/preloading_pic_list", this::pictures);
        table.legacy("/app__www/million_answer/setup_invitation_by_invitationcode", this::invitationCode);
        table.legacy("/goldapp/api/get_short_url", this::shortUrl);
        table.legacy("/goldapp/api/get_team_share", this::teamShare);
        table.legacy("/goldapp/api/leave_team", this::leaveTeam);
        table.legacy("/goldapp/api/get_living_video_info", this::livingVideoInfo);
        table.raw("/goldapp/api/event_link", this::eventLink);
    }

    private static long member(ApiCall call) {
        long me = call.memberId();
        if (me <= 0) {
            String header = call.header("_memberid");
            try {
                me = header == null ? 0 : Long.parseLong(header.trim());
            } catch (NumberFormatException e) {
                me = 0;
            }
        }
        if (me <= 0) {
            throw new ApiError(4003, "请先登录");
        }
        return me;
    }

    private Reply access(ApiCall call) {
        long me = member(call);
        String scid = call.requireHeader("scid");
        Show show;
        synchronized (QuizRoutes.class) {
            show = SHOWS.get(scid);
            PLAYING.put(me, show);
        }
        if (show != null) {
            synchronized (show) {
                if (!show.entered.contains(me)) {
                    show.entered.add(me);
                    if (show.order > 0) {
                        show.out.add(me);
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("scrid", show == null ? "" : show.scrid);
        data.addProperty("question_order", show == null ? 0 : show.order);
        String answer = show == null ? null : show.answerOf(me, show.order);
        data.addProperty("your_answer", answer == null ? "none" : answer);
        data.addProperty("revive_card_cnt", reviveCards(me));
        data.addProperty("teamId", teamOf(me));
        data.addProperty("qualified", show != null && show.isOut(me) ? 0 : 1);
        return Reply.ok(data);
    }

    private Reply chooseAnswer(ApiCall call) {
        long me = member(call);
        Show show = showOfRound(call.requireHeader("scrid"));
        int order = Integer.parseInt(call.requireHeader("question_order").trim());
        String answer = call.requireHeader("answer");
        synchronized (show) {
            Map<Integer, String> mine = show.answers.get(me);
            if (mine == null) {
                mine = new HashMap<>();
                show.answers.put(me, mine);
            }
            if (!mine.containsKey(order) && !show.out.contains(me)) {
                mine.put(order, answer);
            }
        }
        return Reply.ok();
    }

    private Reply cardUse(ApiCall call) {
        long me = member(call);
        Show show = showOfRound(call.requireHeader("scrid"));
        int order = Integer.parseInt(call.requireHeader("question_order").trim());
        JsonObject data = new JsonObject();
        synchronized (QuizRoutes.class) { // the order team_access takes: class, then show
            synchronized (show) {
                if (!show.rightKeys.containsKey(order)) {
                    throw new ApiError(100100, "question " + order + " not revealed");
                }
                String mine = show.answerOf(me, order);
                int cards = reviveCards(me);
                show.staysIn(me, order, true);
                boolean used = reviveCards(me) < cards;
                data.addProperty("use", used ? "true" : "false");
                data.addProperty("used", used ? 1 : 0);
                data.addProperty("userAmount", reviveCards(me));
                data.addProperty("qid", order);
                data.addProperty("answer", mine == null ? "none" : mine);
                data.addProperty("access", show.out.contains(me) ? 0 : 1);
            }
        }
        return Reply.ok(data);
    }

    private static JsonObject teamJson(ApiCall call, String teamId, long me) {
        JsonObject data = new JsonObject();
        // the team plays the next show of the home's schedule (ShellRoutes): its id and start, in seconds
        long now = System.currentTimeMillis();
        long show = ShellRoutes.nextStarts(now, 1)[0] / 1000;
        data.addProperty("currentTime", now / 1000);
        data.addProperty("noticeStartTime", show);
        data.addProperty("serialNum", String.valueOf(show));
        data.addProperty("screenId", "show" + show);
        data.addProperty("memberId", me);
        data.addProperty("allowedJoin", 1);
        JsonArray members = new JsonArray();
        List<Long> ids = teamId == null ? null : TEAMS.get(teamId);
        if (ids != null) {
            data.addProperty("teamId", teamId);
            data.addProperty("joinTeamStatus", 1);
            for (int i = 0; i < ids.size(); i++) {
                members.add(teamMember(call, ids.get(i), i == 0));
            }
        } else {
            data.addProperty("joinTeamStatus", 0);
        }
        data.add("members", members);
        return data;
    }

    /** A member of a team as the team replies list it: id, name and avatar from the profile. */
    private static JsonObject teamMember(ApiCall call, long id, boolean leader) {
        JsonObject m = new JsonObject();
        JsonObject profile = call.state.member(id);
        m.addProperty("memberId", id);
        m.addProperty("nickName", profile != null && profile.has("nickname") ? profile.get("nickname").getAsString() : "member " + id);
        m.addProperty("photoUrl", profile != null && profile.has("avatar") ? call.expand(profile.get("avatar").getAsString()) : "");
        m.addProperty("isLeader", leader);
        return m;
    }

    private Reply teamMembers(ApiCall call) {
        long me = member(call);
        synchronized (QuizRoutes.class) {
            String teamId = call.header("teamId");
            if (teamId == null || teamId.isEmpty()) {
                teamId = TEAM_OF.get(me);
                if (teamId == null) {
                    teamId = "T" + (nextTeam++);
                    List<Long> ids = new ArrayList<>();
                    ids.add(me);
                    TEAMS.put(teamId, ids);
                    TEAM_OF.put(me, teamId);
                }
            } else if (!TEAMS.containsKey(teamId)) {
                throw new ApiError(16002, "战队不存在");
            }
            return Reply.ok(teamJson(call, teamId, me));
        }
    }

    private Reply joinTeam(ApiCall call) {
        join(member(call), call.requireHeader("teamId"));
        return Reply.ok();
    }

    /** The member joins the team (leaving any other): 16002 no such team, 16003 the team is full. */
    public static synchronized void join(long me, String teamId) {
        List<Long> ids = TEAMS.get(teamId);
        if (ids == null) {
            throw new ApiError(16002, "战队不存在");
        }
        if (!ids.contains(me)) {
            if (ids.size() >= TEAM_LIMIT) {
                throw new ApiError(16003, "战队已满");
            }
            leave(me);
            ids.add(me);
            TEAM_OF.put(me, teamId);
        }
    }

    /** The member leaves its team (a team left empty is gone). */
    public static synchronized void leave(long me) {
        String old = TEAM_OF.remove(me);
        if (old != null && TEAMS.containsKey(old)) {
            TEAMS.get(old).remove(me);
            if (TEAMS.get(old).isEmpty()) {
                TEAMS.remove(old);
            }
        }
    }

    private Reply exitTeam(ApiCall call) {
        long me = member(call);
        String teamId = call.requireHeader("teamId");
        String kicked = call.header("memberIds");
        synchronized (QuizRoutes.class) {
            List<Long> ids = TEAMS.get(teamId);
            if (ids == null || !ids.contains(me)) {
                throw new ApiError(16002, "战队不存在");
            }
            if (kicked == null || kicked.isEmpty()) {
                leave(me);
            } else if (ids.get(0) == me) {
                for (String id : kicked.split(",")) {
                    long other = Long.parseLong(id.trim());
                    if (other != me && ids.contains(other)) {
                        leave(other);
                    }
                }
            } else {
                throw new ApiError(100100, "只有队长可以移除队员");
            }
        }
        return Reply.ok();
    }

    private Reply teamAccess(ApiCall call) {
        return Reply.ok(teamAccessData(call));
    }

    private static JsonObject teamAccessData(ApiCall call) {
        long me = member(call);
        JsonObject data = new JsonObject();
        JsonArray members = new JsonArray();
        synchronized (QuizRoutes.class) {
            String teamId = TEAM_OF.get(me);
            Show current = PLAYING.get(me);
            if (teamId != null && current != null) {
                data.addProperty("teamId", teamId);
                data.addProperty("questionOrder", current.order);
                for (long id : TEAMS.get(teamId)) {
                    String answer = current.answerOf(id, current.order);
                    JsonObject m = teamMember(call, id, TEAMS.get(teamId).get(0) == id);
                    m.addProperty("isAnswered", answer != null);
                    m.addProperty("answer", answer == null ? "none" : answer);
                    m.addProperty("qualified", current.staysIn(id, current.order, false));
                    members.add(m);
                }
            }
        }
        data.add("members", members);
        return data;
    }

    private Reply sendAward(ApiCall call) {
        JsonObject data = teamAccessData(call);
        int type = Integer.parseInt(call.requireHeader("type").trim());
        double amount = Double.parseDouble(call.requireHeader("amount").trim());
        int in = 0;
        for (com.google.gson.JsonElement m : data.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("qualified").getAsBoolean()) {
                in++;
            }
        }
        data.addProperty("accessMembers", in);
        if (type == 1) {
            data.addProperty("allGoldCoins", (long) amount * in);
            data.addProperty("goldCoins", (long) amount);
        } else {
            data.addProperty("allMoney", amount * in);
            data.addProperty("money", amount);
        }
        return Reply.ok(data);
    }

    private Reply sendComment(ApiCall call) {
        long me = member(call);
        String scid = call.requireParam("scid");
        String comment = call.requireParam("comment");
        JsonObject profile = call.state.member(me);
        String nickname = profile != null && profile.has("nickname") ? profile.get("nickname").getAsString() : "member " + me;
        QuizSocketServer.shared().pushComment(scid, nickname, comment);
        JsonObject data = new JsonObject();
        data.addProperty("scid", scid);
        data.addProperty("comment", comment);
        return Reply.ok(data);
    }

    private Reply pictures(ApiCall call) {
        String scrid = call.requireParam("scrid");
        JsonArray urls = new JsonArray();
        Show show = showOfRound(scrid);
        synchronized (show) {
            for (String url : show.pictures) {
                urls.add(call.expand(url));
            }
        }
        return Reply.ok(urls);
    }

    private Reply invitationCode(ApiCall call) {
        long me = member(call);
        String code = call.requireParam("invitationcode").trim();
        long inviter;
        try {
            inviter = code.startsWith("INV") ? Long.parseLong(code.substring(3)) : 0;
        } catch (NumberFormatException e) {
            inviter = 0;
        }
        if (inviter <= 0 || inviter == me || call.state.member(inviter) == null) {
            throw new ApiError(5201, "邀请码无效");
        }
        synchronized (QuizRoutes.class) {
            if (INVITED.contains(me)) {
                throw new ApiError(5202, "已使用过邀请码");
            }
            INVITED.add(me);
            REVIVE_CARDS.put(me, reviveCards(me) + 1);
        }
        return Reply.ok("1");
    }

    /** Param teamid (ShareTeamDialog's copy): the team's invite page. */
    private Reply shortUrl(ApiCall call) {
        String teamId = call.requireParam("teamid");
        synchronized (QuizRoutes.class) {
            if (!TEAMS.containsKey(teamId)) {
                throw new ApiError(16002, "战队不存在");
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", call.expand("{base}/res/team/") + teamId + ".html");
        return Reply.ok(data);
    }

    /** Param teamid (ShareTeamDialog's): the team's share texts. */
    private Reply teamShare(ApiCall call) {
        String teamId = call.requireParam("teamid");
        synchronized (QuizRoutes.class) {
            if (!TEAMS.containsKey(teamId)) {
                throw new ApiError(16002, "战队不存在");
            }
        }
        String text = "快来加入我的答题战队（战队码：" + teamId + "）";
        JsonObject data = new JsonObject();
        data.addProperty("weibo", text);
        data.addProperty("weixin", text);
        data.addProperty("weixinCircle", text);
        data.addProperty("qq", text);
        data.addProperty("qZone", text);
        data.addProperty("share_desc", "一起答题，一起赢奖金");
        return Reply.ok(data);
    }

    /** The award page: the app opens it with its security data; it forwards to the show's award link. */
    private Reply eventLink(ApiCall call) {
        String url = call.requireParam("url");
        return Reply.raw(new byte[0], "text/html").httpStatus(302).header("Location", call.expand(url));
    }

    /**
     * Param scid (a show push's): the show as the quiz room opens it; status "10" while its host
     * runs it (a started Show), else "11".
     */
    private Reply livingVideoInfo(ApiCall call) {
        String scid = call.requireParam("scid");
        Show show;
        synchronized (QuizRoutes.class) {
            show = SHOWS.get(scid);
        }
        JsonObject data = new JsonObject();
        data.addProperty("scid", scid);
        data.addProperty("scrid", show == null ? "" : show.scrid);
        data.addProperty("status", show == null ? "11" : "10");
        data.addProperty("server_time", System.currentTimeMillis());
        data.addProperty("rtmpurl", show == null ? "" : show.stream);
        data.addProperty("relive_card", reviveCards(call.memberId()));
        data.addProperty("websocket_answer_url", QuizSocketServer.shared().answerUrl());
        data.addProperty("websocket_comment_url", QuizSocketServer.shared().commentUrl());
        return Reply.ok(data);
    }

    /** Param teammemberid: the members leaving (comma separated): the caller, or members the leader removes; none: the caller. */
    private Reply leaveTeam(ApiCall call) {
        long me = member(call);
        String named = call.param("teammemberid", String.valueOf(me));
        synchronized (QuizRoutes.class) {
            String mine = TEAM_OF.get(me);
            for (String id : named.split(",")) {
                long other = Long.parseLong(id.trim());
                if (other == me || (mine != null && mine.equals(TEAM_OF.get(other)) && TEAMS.get(mine).get(0) == me)) {
                    leave(other);
                }
            }
        }
        return Reply.ok("");
    }
}
