package standin.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

import standin.server.ApiCall;
import standin.server.ApiError;
import standin.server.Reply;
import standin.server.RouteArea;
import standin.server.RouteTable;
import standin.server.ServerState;

/**
 * The app shell's quiz-show home (part SHELL: com.yixia.liveshow), legacy stack:
 * - /goldapp/api/get_living_advance_info: the show schedule. Shows start every day at the hours of
 *   SHOW_HOURS (Beijing time) and run SHOW_MINUTES; the answer lists the next three starts
 *   (pass_time / nexts_time in epoch seconds, server_time in ms). While a show runs, the first
 *   entry's pass_time lies in the past (the app then treats it as live), and the answer names
 *   that show and its own stream.
 * - the quiz ledger of each server (prizes won, withdrawals, real-name checks, system messages;
 *   money in fen, shown in yuan): /app__www/million_answer/get_answer_rank_list (this week's and
 *   all-time prize rankings and the caller's places), .../get_member_reward_rank_list (the caller's
 *   prize summary), .../get_member_detail_record_list (the caller's prizes, paged),
 *   .../get_rmb_record_list (the caller's withdrawals, paged), /api/api/apply_withdraw (moves the
 *   whole prize balance into a pending withdrawal to the given Alipay account; needs a passed
 *   real-name check, else 5001; nothing to withdraw: 5002; answers the amount),
 *   /goldapp/api_auth/check_user_auth, /hjmessage/api/get_member_system_msg.
 * - the real-name check (com.yixia.alicertification): /goldapp/api_auth/get_certify_param (name
 *   and ID number; a malformed ID number is refused, else a Zhima business number is issued),
 *   /goldapp/api_auth/decrypt_verify_sign (the business number and its certinfo as issued: the
 *   member passes, flag 1; anything else flag 0), /goldapp/api_auth/man_auth_commit (the manual
 *   check's name, ID number, phone and photo address: the member's check becomes "checking", 2),
 *   /common/goldapi/upload_file (a multipart file, kept; answers its address under /res/upload/).
 * - WeChat's sign-in token exchange as the login screen calls it (/sns/oauth2/access_token, reached
 *   through HttpHelper's origin setting): an authorization code is exchanged once for an access
 *   token and the openid / unionid of the WeChat user it stands for.
 * - /common/goldapi/get_voicechannel_key: a team voice channel's key for the caller (channelname
 *   required), bound to the member and the channel.
 * - /res/apk/*: an update package for the in-app download, served by byte ranges ("Range:
 *   bytes=N-" answers 206 with the rest from N, as the downloader resumes).
 * - /common/goldapi/check_version: an update only when the caller's _appversion is older than
 *   LATEST_VERSION (the _appversion of the signed security data); otherwise result 0.
 */
public class ShellRoutes implements RouteArea {

    /** Start hours of the daily shows, Beijing time. */
    static int[] SHOW_HOURS = {12, 20};

    /** Moves the daily show to start hours after this hour (Beijing time): tests that need no show near. */
    public static void nextShowInHours(int hours) {
        SHOW_HOURS = new int[]{(Calendar.getInstance(BEIJING, Locale.CHINA).get(Calendar.HOUR_OF_DAY) + hours) % 24};
    }

    /** How long a show runs. */
    static int SHOW_MINUTES = 30;

    /** A show started this hour and runs two hours (tests that enter a running show); restoreShows undoes it. */
    public static void showRunningNow() {
        nextShowInHours(0);
        SHOW_MINUTES = 120;
    }

    public static void restoreShows() {
        SHOW_HOURS = new int[]{12, 20};
        SHOW_MINUTES = 30;
    }

    /** Prize of each show, in yuan. */
    static final String[] AWARDS = {"100000", "500000"};

    static final String LATEST_VERSION = "1.0.0";

    private static final TimeZone BEIJING = TimeZone.getTimeZone("GMT+8");

    @Override
    public void register(RouteTable table) {
        table.legacy("/goldapp/api/get_living_advance_info", this::livingAdvance);
        table.legacy("/common/goldapi/check_version", this::checkVersion);
        table.legacy("/app__www/million_answer/get_answer_rank_list", this::rankList);
        table.legacy("/app__www/million_answer/get_member_reward_rank_list", this::rewardSummary);
        table.legacy("/app__www/million_answer/get_member_detail_record_list", this::incomeRecords);
        table.legacy("/app__www/million_answer/get_rmb_record_list", this::withdrawRecords);
        table.legacy("/api/api/apply_withdraw", this::applyWithdraw);
        table.legacy("/goldapp/api_auth/check_user_auth", this::checkUserAuth);
        table.legacy("/hjmessage/api/get_member_system_msg", this::systemMessages);
        table.legacy("/goldapp/api_auth/get_certify_param", this::certifyParam);
        table.legacy("/goldapp/api_auth/decrypt_verify_sign", this::decryptVerify);
        table.legacy("/goldapp/api_auth/man_auth_commit", this::manualAuth);
        table.legacy("/common/goldapi/upload_file", this::uploadFile);
        table.raw("/sns/oauth2/access_token", this::weixinAccessToken);
        table.legacy("/common/goldapi/get_voicechannel_key", this::voiceChannelKey);
        table.raw("/res/apk/*", this::apkFile);
    }

    /** The package's bytes: a zip header and the name, repeated to 64 KiB. */
    static byte[] apkBytes(String name) {
        byte[] seed = ("PK\u0003\u0004" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] out = new byte[64 * 1024];
        for (int i = 0; i < out.length; i++) {
            out[i] = seed[i % seed.length];
        }
        return out;
    }

    private Reply apkFile(ApiCall call) {
        byte[] all = apkBytes(call.path.substring(call.path.lastIndexOf('/') + 1));
        String range = call.header("Range") != null ? call.header("Range") : call.header("range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            try {
                from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            } catch (RuntimeException e) {
                from = 0;
            }
        }
        if (range == null || from < 0 || from > all.length) {
            return Reply.raw(all, "application/vnd.android.package-archive");
        }
        return Reply.raw(java.util.Arrays.copyOfRange(all, from, all.length), "application/vnd.android.package-archive")
                .httpStatus(206).header("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
    }

    private Reply voiceChannelKey(ApiCall call) {
        long me = call.requireMember();
        String channel = call.param("channelname", "").trim();
        if (channel.isEmpty()) {
            throw new ApiError(4001, "channelname is required");
        }
        JsonObject data = new JsonObject();
        data.addProperty("channelkey", Integer.toHexString((me + ":" + channel).hashCode()) + Long.toHexString(System.currentTimeMillis() / 1000));
        return Reply.ok(data);
    }

    private final java.util.Set<String> usedWeixinCodes = new java.util.HashSet<>();

    private Reply weixinAccessToken(ApiCall call) {
        String code = call.param("code", "");
        JsonObject reply = new JsonObject();
        boolean fresh;
        synchronized (usedWeixinCodes) {
            fresh = !code.isEmpty() && usedWeixinCodes.add(code);
        }
        if (!fresh) {
            reply.addProperty("errcode", 40029);
            reply.addProperty("errmsg", "invalid code");
        } else {
            String user = Integer.toHexString(code.hashCode());
            reply.addProperty("access_token", "wxat" + Long.toHexString(System.nanoTime()));
            reply.addProperty("expires_in", 7200);
            reply.addProperty("refresh_token", "wxrt" + Long.toHexString(System.nanoTime()));
            reply.addProperty("openid", "wxopen" + user);
            reply.addProperty("scope", "snsapi_userinfo");
            reply.addProperty("unionid", "wxunion" + user);
        }
        return Reply.raw(reply.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8), "application/json");
    }

    // ---- real-name check ----

    /** Issued Zhima checks: biz_no -> {memberid, truename, idcard, certinfo}. */
    private final Map<String, String[]> certifications = new HashMap<>();

    /** The GB 11643 check character of an 18-character ID number. */
    static boolean idNumberOk(String id) {
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String checks = "10X98765432";
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return Character.toUpperCase(id.charAt(17)) == checks.charAt(sum % 11);
    }

    private Reply certifyParam(ApiCall call) {
        long me = call.requireMember();
        String name = call.param("truename", "").trim();
        String id = call.param("identification", "").trim();
        if (name.isEmpty() || !idNumberOk(id)) {
            throw new ApiError(4005, "姓名或身份证号不正确");
        }
        String bizNo = "ZM" + me + "_" + System.nanoTime();
        String certinfo = Long.toHexString(Double.doubleToLongBits(Math.random())) + Long.toHexString(System.nanoTime());
        synchronized (certifications) {
            certifications.put(bizNo, new String[]{String.valueOf(me), name, id, certinfo});
        }
        JsonObject data = new JsonObject();
        data.addProperty("biz_no", bizNo);
        data.addProperty("merchant_id", "standin-merchant");
        data.addProperty("certinfo", certinfo);
        return Reply.ok(data);
    }

    private Reply decryptVerify(ApiCall call) {
        long me = call.requireMember();
        String bizNo = call.param("biz_no", "");
        String certinfo = call.param("certinfo", "");
        String[] issued;
        synchronized (certifications) {
            issued = certifications.remove(bizNo);
        }
        JsonObject data = new JsonObject();
        if (issued != null && issued[0].equals(String.valueOf(me)) && issued[3].equals(certinfo)) {
            ledger(call.state).setAuth(me, 1, issued[1], issued[2], "");
            data.addProperty("flag", 1);
        } else {
            data.addProperty("flag", 0);
        }
        return Reply.ok(data);
    }

    private Reply manualAuth(ApiCall call) {
        long me = call.requireMember();
        String name = call.param("truename", "").trim();
        String id = call.param("identification", "").trim();
        String phone = call.param("phone", "").trim();
        String photo = call.param("profile", "").trim();
        if (name.isEmpty() || !idNumberOk(id) || !phone.matches("1\\d{10}") || photo.isEmpty()) {
            throw new ApiError(4005, "认证资料不完整");
        }
        ledger(call.state).setAuth(me, 2, name, id, "");
        return Reply.ok();
    }

    private final Map<String, byte[]> uploads = new HashMap<>();

    private Reply uploadFile(ApiCall call) {
        call.requireMember();
        byte[] file = call.file("file");
        if (file == null || file.length == 0) {
            throw new ApiError(4006, "文件为空");
        }
        String name = "upload/" + System.nanoTime() + ".jpg";
        synchronized (uploads) {
            uploads.put(name, file);
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", call.base + "/res/" + name);
        return Reply.ok(data);
    }

    // ---- the quiz ledger ----

    /** One server's quiz money and messages. */
    public static final class Ledger {
        final List<long[]> prizes = new ArrayList<>();          // {memberid, fen, time ms, correct answers}
        final List<Object[]> withdrawals = new ArrayList<>();   // {memberid, fen, time ms, status, reason, account}
        final Map<Long, JsonObject> auth = new HashMap<>();      // memberid -> {status, comment, truename, idcard}
        final List<Object[]> messages = new ArrayList<>();      // {memberid (0: everyone), title, time s, t, d}

        Ledger() {
            long now = System.currentTimeMillis();
            prizes.add(new long[]{10001, 52000, now - 2 * 86400_000L, 12});
            prizes.add(new long[]{10002, 26000, now - 2 * 86400_000L, 12});
            prizes.add(new long[]{10002, 18050, now - 10 * 86400_000L, 12});
            messages.add(new Object[]{0L, "欢迎来到答题直播，每天 12:00 和 20:00 准时开播", now / 1000 - 3600, "-1", ""});
        }

        /** Records a prize the member won (a show's payout). */
        public synchronized void addPrize(long memberId, long fen, int correct) {
            prizes.add(new long[]{memberId, fen, System.currentTimeMillis(), correct});
        }

        /** Sets the member's real-name state (0 none, 1 passed, 2 checking, 3 refused). */
        public synchronized void setAuth(long memberId, int status, String truename, String idcard, String comment) {
            JsonObject a = new JsonObject();
            a.addProperty("status", status);
            a.addProperty("truename", truename == null ? "" : truename);
            a.addProperty("idcard", idcard == null ? "" : idcard);
            a.addProperty("comment", comment == null ? "" : comment);
            auth.put(memberId, a);
        }

        public synchronized JsonObject auth(long memberId) {
            return auth.get(memberId);
        }

        /** A system message to one member (0: everyone) leading to push type t with data d. */
        public synchronized void addMessage(long memberId, String title, String t, String d) {
            messages.add(new Object[]{memberId, title, System.currentTimeMillis() / 1000, t, d});
        }

        synchronized long won(long memberId, long since) {
            long sum = 0;
            for (long[] p : prizes) {
                if (p[0] == memberId && p[2] >= since) {
                    sum += p[1];
                }
            }
            return sum;
        }

        /** Fen the member has asked to withdraw (pending or paid). */
        public synchronized long withdrawn(long memberId) {
            long sum = 0;
            for (Object[] w : withdrawals) {
                if ((Long) w[0] == memberId && (Integer) w[3] != 2) {
                    sum += (Long) w[1];
                }
            }
            return sum;
        }

        /** Members by prize money won since the time, most first: {memberid, fen}. */
        synchronized List<long[]> ranking(long since) {
            Map<Long, Long> sums = new LinkedHashMap<>();
            for (long[] p : prizes) {
                if (p[2] >= since) {
                    Long old = sums.get(p[0]);
                    sums.put(p[0], (old == null ? 0 : old) + p[1]);
                }
            }
            List<long[]> out = new ArrayList<>();
            for (Map.Entry<Long, Long> e : sums.entrySet()) {
                out.add(new long[]{e.getKey(), e.getValue()});
            }
            Collections.sort(out, new Comparator<long[]>() {
                @Override
                public int compare(long[] a, long[] b) {
                    return Long.compare(b[1], a[1]);
                }
            });
            return out;
        }
    }

    private static final Map<ServerState, Ledger> LEDGERS = new WeakHashMap<>();

    /** The ledger of the server's state (made on first use). */
    public static synchronized Ledger ledger(ServerState state) {
        Ledger l = LEDGERS.get(state);
        if (l == null) {
            l = new Ledger();
            LEDGERS.put(state, l);
        }
        return l;
    }

    static String yuan(long fen) {
        return String.format(Locale.US, "%d.%02d", fen / 100, fen % 100);
    }

    private static long weekStart(long now) {
        return now - 7 * 86400_000L;
    }

    private static String place(List<long[]> ranking, long memberId) {
        for (int i = 0; i < ranking.size(); i++) {
            if (ranking.get(i)[0] == memberId) {
                return String.valueOf(i + 1);
            }
        }
        return "未上榜";
    }

    private JsonArray rankArray(ApiCall call, List<long[]> ranking, int limit) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < ranking.size() && i < limit; i++) {
            JsonObject m = call.state.member(ranking.get(i)[0]);
            JsonObject item = new JsonObject();
            item.addProperty("memberid", ranking.get(i)[0]);
            item.addProperty("nickname", m == null ? String.valueOf(ranking.get(i)[0]) : m.get("nickname").getAsString());
            item.addProperty("avatar", m == null || !m.has("avatar") ? "" : call.expand(m.get("avatar").getAsString()));
            item.addProperty("score", yuan(ranking.get(i)[1]));
            out.add(item);
        }
        return out;
    }

    private Reply rankList(ApiCall call) {
        long me = call.requireMember();
        Ledger ledger = ledger(call.state);
        int limit = call.intParam("limit", 100);
        long now = System.currentTimeMillis();
        List<long[]> week = ledger.ranking(weekStart(now));
        List<long[]> all = ledger.ranking(0);
        JsonObject member = call.state.member(me);
        JsonObject info = new JsonObject();
        info.addProperty("nickname", member.get("nickname").getAsString());
        info.addProperty("avatar", member.has("avatar") ? call.expand(member.get("avatar").getAsString()) : "");
        info.addProperty("week_rank", place(week, me));
        info.addProperty("reward_rmb_rank", place(all, me));
        JsonObject data = new JsonObject();
        data.add("week_rank", rankArray(call, week, limit));
        data.add("total_rank", rankArray(call, all, limit));
        data.add("member_info", info);
        return Reply.ok(data);
    }

    private JsonObject rewardInfo(Ledger ledger, long me) {
        long won = ledger.won(me, 0);
        int rounds = 0;
        synchronized (ledger) {
            for (long[] p : ledger.prizes) {
                if (p[0] == me) {
                    rounds++;
                }
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("reward_period_sum", String.valueOf(rounds));
        info.addProperty("reward_rmb_sum", yuan(won));
        info.addProperty("member_wallet_money", yuan(won - ledger.withdrawn(me)));
        return info;
    }

    private Reply rewardSummary(ApiCall call) {
        long me = call.requireMember();
        Ledger ledger = ledger(call.state);
        long now = System.currentTimeMillis();
        JsonObject reward = rewardInfo(ledger, me);
        reward.addProperty("reward_rmb_rank", place(ledger.ranking(0), me));
        reward.addProperty("week_score", yuan(ledger.won(me, weekStart(now))));
        reward.addProperty("week_rank", place(ledger.ranking(weekStart(now)), me));
        JsonObject member = call.state.member(me);
        JsonObject info = new JsonObject();
        info.addProperty("memberid", me);
        info.addProperty("nickname", member.get("nickname").getAsString());
        info.addProperty("avatar", member.has("avatar") ? call.expand(member.get("avatar").getAsString()) : "");
        // the quiz's revive cards and invitation codes (QuizRoutes)
        info.addProperty("relive_card", String.valueOf(QuizRoutes.reviveCards(me)));
        info.addProperty("invitationcode", QuizRoutes.invitationCode(me));
        info.addProperty("invitee_info", QuizRoutes.invited(me) ? 1 : 0);
        JsonObject data = new JsonObject();
        data.add("reward_info", reward);
        data.add("member_info", info);
        return Reply.ok(data);
    }

    private static String time(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        f.setTimeZone(BEIJING);
        return f.format(ms);
    }

    /** One page (1-based) of rows, newest first. */
    private static <T> List<T> page(List<T> rows, int page, int limit) {
        List<T> out = new ArrayList<>();
        int from = Math.max(0, (page - 1) * limit);
        for (int i = from; i < rows.size() && i < from + limit; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    private Reply incomeRecords(ApiCall call) {
        long me = call.requireMember();
        Ledger ledger = ledger(call.state);
        int page = call.intParam("page", 1);
        int limit = Math.max(1, call.intParam("limit", 10));
        List<long[]> mine = new ArrayList<>();
        synchronized (ledger) {
            for (long[] p : ledger.prizes) {
                if (p[0] == me) {
                    mine.add(0, p);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (long[] p : page(mine, page, limit)) {
            JsonObject item = new JsonObject();
            item.addProperty("money", yuan(p[1]));
            item.addProperty("time", time(p[2]));
            item.addProperty("reward_type", "答对" + p[3] + "题");
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("reward_info", rewardInfo(ledger, me));
        data.add("list", list);
        data.addProperty("total", mine.size());
        data.addProperty("limit", limit);
        return Reply.ok(data);
    }

    private static final String[] WITHDRAW_STATES = {"审核中", "已到账", "未通过"};

    private Reply withdrawRecords(ApiCall call) {
        long me = call.requireMember();
        Ledger ledger = ledger(call.state);
        int page = call.intParam("page", 1);
        int limit = Math.max(1, call.intParam("limit", 10));
        List<Object[]> mine = new ArrayList<>();
        synchronized (ledger) {
            for (Object[] w : ledger.withdrawals) {
                if ((Long) w[0] == me) {
                    mine.add(0, w);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (Object[] w : page(mine, page, limit)) {
            JsonObject item = new JsonObject();
            item.addProperty("money", yuan((Long) w[1]));
            item.addProperty("time", time((Long) w[2]));
            item.addProperty("status", (Integer) w[3]);
            item.addProperty("reason", (String) w[4]);
            item.addProperty("status_text", WITHDRAW_STATES[(Integer) w[3]]);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", mine.size());
        data.addProperty("limit", limit);
        return Reply.ok(data);
    }

    private Reply applyWithdraw(ApiCall call) {
        long me = call.requireMember();
        String account = call.param("account", "").trim();
        if (account.isEmpty()) {
            throw new ApiError(4002, "请输入支付宝账号");
        }
        Ledger ledger = ledger(call.state);
        synchronized (ledger) {
            JsonObject auth = ledger.auth(me);
            if (auth == null || auth.get("status").getAsInt() != 1) {
                throw new ApiError(5001, "请先完成实名认证");
            }
            long balance = ledger.won(me, 0) - ledger.withdrawn(me);
            if (balance <= 0) {
                throw new ApiError(5002, "暂无可提现的奖金");
            }
            ledger.withdrawals.add(new Object[]{me, balance, System.currentTimeMillis(), 0, "", account});
            return Reply.ok(yuan(balance));
        }
    }

    private Reply checkUserAuth(ApiCall call) {
        long me = call.requireMember();
        JsonObject auth = ledger(call.state).auth(me);
        JsonObject data = new JsonObject();
        data.addProperty("status", auth == null ? 0 : auth.get("status").getAsInt());
        data.addProperty("comment", auth == null ? "" : auth.get("comment").getAsString());
        data.addProperty("truename", auth == null ? "" : auth.get("truename").getAsString());
        return Reply.ok(data);
    }

    private Reply systemMessages(ApiCall call) {
        long me = call.requireMember();
        Ledger ledger = ledger(call.state);
        int page = call.intParam("page", 1);
        int limit = Math.max(1, call.intParam("limit", 10));
        List<Object[]> mine = new ArrayList<>();
        synchronized (ledger) {
            for (Object[] m : ledger.messages) {
                long to = (Long) m[0];
                if (to == 0 || to == me) {
                    mine.add(0, m);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (Object[] m : page(mine, page, limit)) {
            JsonObject item = new JsonObject();
            item.addProperty("title", (String) m[1]);
            item.addProperty("nickname", "系统消息");
            item.addProperty("avatvar", call.base + "/res/avatar/system.png");
            item.addProperty("createtime", (Long) m[2]);
            JsonObject link = new JsonObject();
            link.addProperty("t", (String) m[3]);
            link.addProperty("d", (String) m[4]);
            item.add("linkUrlModel", link);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", mine.size());
        data.addProperty("limit", limit);
        data.add("list", list);
        return Reply.ok(data);
    }

    /** The start (epoch ms) of the show running at now, or of the next one. */
    static long[] nextStarts(long now, int count) {
        long[] out = new long[count];
        Calendar day = Calendar.getInstance(BEIJING, Locale.CHINA);
        day.setTimeInMillis(now);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        int n = 0;
        while (n < count) {
            for (int hour : SHOW_HOURS) {
                long start = day.getTimeInMillis() + hour * 3600_000L;
                if (n < count && start + SHOW_MINUTES * 60_000L > now) {
                    out[n++] = start;
                }
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return out;
    }

    private static int showIndex(long start) {
        Calendar c = Calendar.getInstance(BEIJING, Locale.CHINA);
        c.setTimeInMillis(start);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        for (int i = 0; i < SHOW_HOURS.length; i++) {
            if (SHOW_HOURS[i] == hour) {
                return i;
            }
        }
        return 0;
    }

    private Reply livingAdvance(ApiCall call) {
        long now = System.currentTimeMillis();
        long[] starts = nextStarts(now, 3);
        boolean live = starts[0] <= now;
        SimpleDateFormat dayText = new SimpleDateFormat("M月d日", Locale.CHINA);
        dayText.setTimeZone(BEIJING);
        SimpleDateFormat timeText = new SimpleDateFormat("HH:mm", Locale.CHINA);
        timeText.setTimeZone(BEIJING);
        JsonArray advance = new JsonArray();
        for (long start : starts) {
            int index = showIndex(start);
            JsonObject show = new JsonObject();
            show.addProperty("scrid", "show" + (start / 1000));
            show.addProperty("nexts_time", start / 1000);
            show.addProperty("pass_time", start / 1000);
            show.addProperty("nexts_award", AWARDS[index % AWARDS.length]);
            show.addProperty("nexts_time_text", dayText.format(start));
            show.addProperty("nexts_time_num", timeText.format(start));
            show.addProperty("desc", "答题赢奖金");
            show.addProperty("is_special_team", 0);
            show.addProperty("team_count", 3);
            show.addProperty("is_newman", 0);
            advance.add(show);
        }
        JsonObject data = new JsonObject();
        data.addProperty("server_time", now);
        data.addProperty("live_type", call.intParam("live_type", 1));
        data.addProperty("answer_status", live ? 1 : 0);
        data.addProperty("is_in_answer", 0);
        data.addProperty("online", 0);
        if (live) {
            data.addProperty("scid", "show" + (starts[0] / 1000));
            data.addProperty("scrid", "show" + (starts[0] / 1000));
            // the show's round and its own stream (QuizRoutes)
            data.addProperty("rtmpurl", QuizRoutes.show("show" + (starts[0] / 1000), "show" + (starts[0] / 1000)).stream);
        }
        JsonObject global = new JsonObject();
        global.addProperty("answer_is_order", 0);
        global.addProperty("valid_stream_delay_sec", 5);
        global.addProperty("profile_newconfig", "新人组队可得复活卡");
        JsonObject config = new JsonObject();
        config.add("global_config", global);
        // the live quiz's answer and comment sockets (QuizSocketServer)
        config.addProperty("websocket_answer_url", standin.socket.QuizSocketServer.shared().answerUrl());
        config.addProperty("websocket_comment_url", standin.socket.QuizSocketServer.shared().commentUrl());
        data.add("config", config);
        data.add("advance", advance);
        return Reply.ok(data);
    }

    /** Compares dotted versions: negative when a is older than b. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Reply checkVersion(ApiCall call) {
        String version = call.secData("_appversion");
        if (version == null) {
            version = LATEST_VERSION;
        }
        if (compareVersions(version, LATEST_VERSION) >= 0) {
            return Reply.error(0, "已是最新版本");
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", "发现新版本");
        data.addProperty("message", "新版本 " + LATEST_VERSION);
        data.addProperty("confirmtitle", "立即升级");
        data.addProperty("cancletitle", "下次再说");
        data.addProperty("force", 0);
        data.addProperty("url", call.base + "/res/apk/app-" + LATEST_VERSION + ".apk");
        return Reply.ok(data);
    }
}
