package standin.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import standin.server.ApiCall;
import standin.server.ApiError;
import standin.server.Reply;
import standin.server.RouteArea;
import standin.server.RouteTable;

/**
 * Part ACC (com.yixia.account, tv.yixia.login, tv.yixia.share): the account service's password,
 * register, reset, phone-binding, open (social) login, device sync and logout calls (signed), the
 * image captcha (raw), the legacy member/share calls of the login and share code, and small
 * replacements of the third-party open APIs the share code reads (Weibo, QQ, WeChat; the app's
 * HttpHelper origin setting / WeiboShareRequest.apiHost point them here).
 * Login errors: 11010 mobile not registered, 11006 wrong password, 11051 image code needed (after
 * 3 wrong passwords) or wrong; 100102 wrong SMS code, 100106 mobile already registered.
 */
public class AccRoutes implements RouteArea {

    /** Wrong passwords before the image code is asked for. */
    public static final int PASSWORD_TRIES = 3;

    private final Random random = new Random();
    private final Map<String, Integer> passwordFailures = new HashMap<>();
    /** Captcha sign (cookie systemCheckCode) -> the code shown in the image. */
    private final Map<String, String> captchas = new HashMap<>();
    /** Statuses posted to the Weibo stand-in: token -> last text. */
    private final Map<String, String> weiboStatuses = new HashMap<>();
    /** Share reports received (path + params), newest last. */
    private final JsonArray shareReports = new JsonArray();

    @Override
    public void register(RouteTable table) {
        table.signed("/user/logic/login", this::passwordLogin);
        table.signed("/user/logic/register", this::register);
        table.signed("/user/logic/reset_password", this::resetPassword);
        table.signed("/user/logic/bindMobile", this::bindMobile);
        table.signed("/user/logic/mobile_change_sms_validate", this::oldMobileValidate);
        table.signed("/user/logic/newmobile_change_sms_validate", this::bindMobile);
        table.signed("/user/logic/open_login", this::openLogin);
        table.signed("/user/logic/sync_device", this::syncDevice);
        table.signed("/user/logic/logout", this::logout);
        table.raw("/checkCode", this::captcha);

        table.legacy("/member/api/bind_member_open", this::bindWeibo);
        table.legacy("/member/api/login_open", this::legacyOpenLogin);
        table.legacy("/member/api/share_live_weibo", this::serverWeiboShare);
        table.legacy("/member/api/share_weibo", this::serverWeiboShare);
        table.legacy("/live/api/share_callback", this::shareReport);
        table.legacy("/live/api/share_info_callback", this::shareReport);
        table.legacy("/member/api/nickname_check", this::nicknameCheck);
        table.legacy("/member/api/get_country_code", this::countryCodes);
        table.legacy("/member/api/user_selected_tags", this::selectedTags);
        table.legacy("/member/api/member_isauthed", this::realNameStatus);
        table.legacy("/common/report/share_register_report", this::shareRegisterReport);
        table.legacy("/member/api/get_member_info_login_after", this::memberInfo);
        table.sdk("/member/api/register_tags", this::registerTags);
        table.legacy("/common/api/upload_headface", this::uploadHeadface);

        table.raw("/2/statuses/share.json", this::weiboStatusShare);
        table.raw("/2/users/show.json", this::weiboUser);
        table.raw("/oauth2.0/me", this::qqMe);
        table.raw("/user/get_user_info", this::qqUser);
        table.raw("/sns/userinfo", this::weixinUser);
    }

    // ---- account service (signed) ----

    /** Headers mobile, password[, code, codesign]: the member's new session (YXLoginBean). */
    private Reply passwordLogin(ApiCall call) {
        String mobile = call.requireHeader("mobile").trim();
        String password = call.requireHeader("password");
        synchronized (call.state) {
            JsonObject member = call.state.memberBy("mobile", mobile);
            if (member == null) {
                throw new ApiError(11010, "该手机号未注册");
            }
            int failures = passwordFailures.containsKey(mobile) ? passwordFailures.get(mobile) : 0;
            if (failures >= PASSWORD_TRIES) {
                String code = captchas.remove(call.header("codesign") == null ? "" : call.header("codesign"));
                if (code == null || !code.equalsIgnoreCase(call.header("code"))) {
                    throw new ApiError(11051, "请输入正确的图片验证码");
                }
            }
            if (!password.equals(str(member, "password"))) {
                passwordFailures.put(mobile, failures + 1);
                throw new ApiError(failures + 1 >= PASSWORD_TRIES ? 11051 : 11006, "密码错误");
            }
            passwordFailures.remove(mobile);
            return Reply.ok(call.state.login(member.get("memberid").getAsLong()));
        }
    }

    /** Headers mobile, password, smsCode; params country, type: a new member, logged in. */
    private Reply register(ApiCall call) {
        String mobile = mobile(call);
        String password = password(call, "password");
        checkSmsCode(call, mobile);
        synchronized (call.state) {
            if (call.state.memberBy("mobile", mobile) != null) {
                throw new ApiError(100106, "该手机号已注册");
            }
            JsonObject fields = new JsonObject();
            fields.addProperty("mobile", mobile);
            fields.addProperty("country", call.param("country", "86"));
            fields.addProperty("password", password);
            JsonObject member = call.state.createMember(fields);
            return Reply.ok(call.state.login(member.get("memberid").getAsLong()));
        }
    }

    /** Headers mobile, newPassword, smsCode: the password is replaced and the member logged in. */
    private Reply resetPassword(ApiCall call) {
        String mobile = mobile(call);
        String password = password(call, "newPassword");
        checkSmsCode(call, mobile);
        synchronized (call.state) {
            JsonObject member = call.state.memberBy("mobile", mobile);
            if (member == null) {
                throw new ApiError(11010, "该手机号未注册");
            }
            member.addProperty("password", password);
            passwordFailures.remove(mobile);
            return Reply.ok(call.state.login(member.get("memberid").getAsLong()));
        }
    }

    /** Headers mobile, smsCode (code sent to that mobile): the caller's mobile becomes it. */
    private Reply bindMobile(ApiCall call) {
        long caller = call.requireMember();
        String mobile = mobile(call);
        checkSmsCode(call, mobile);
        synchronized (call.state) {
            JsonObject owner = call.state.memberBy("mobile", mobile);
            if (owner != null && owner.get("memberid").getAsLong() != caller) {
                throw new ApiError(100107, "该手机号已绑定其他账号");
            }
            JsonObject member = call.state.member(caller);
            member.addProperty("mobile", mobile);
            member.addProperty("country", call.param("country", "86"));
        }
        return Reply.ok();
    }

    /** Header smsCode: the code sent to the caller's current mobile (first step of a change). */
    private Reply oldMobileValidate(ApiCall call) {
        long caller = call.requireMember();
        String mobile;
        synchronized (call.state) {
            mobile = str(call.state.member(caller), "mobile");
        }
        if (mobile.isEmpty()) {
            throw new ApiError(100108, "未绑定手机号");
        }
        checkSmsCode(call, mobile);
        return Reply.ok();
    }

    /** Headers type (0 Weibo, 1 QQ, 2 WeChat), openId, nickname, avatar...: the open account's member. */
    private Reply openLogin(ApiCall call) {
        String type = call.requireHeader("type");
        String openId = call.requireHeader("openId");
        synchronized (call.state) {
            JsonObject member = call.state.memberBy("open_" + type, openId);
            if (member == null) {
                JsonObject fields = new JsonObject();
                fields.addProperty("open_" + type, openId);
                fields.addProperty("type", Integer.parseInt(type));
                if (call.header("nickname") != null && !call.header("nickname").isEmpty()) {
                    fields.addProperty("nickname", call.header("nickname"));
                }
                if (call.header("avatar") != null && !call.header("avatar").isEmpty()) {
                    fields.addProperty("avatar", call.header("avatar"));
                }
                if (call.header("gender") != null) {
                    fields.addProperty("sex", Integer.parseInt(call.header("gender")));
                }
                member = call.state.createMember(fields);
            }
            return Reply.ok(call.state.login(member.get("memberid").getAsLong()));
        }
    }

    /** Header tokenData (JSON object text): kept with the caller (push tokens of the device). */
    private Reply syncDevice(ApiCall call) {
        String tokenData = call.requireHeader("tokenData");
        JsonObject data;
        try {
            data = new com.google.gson.JsonParser().parse(tokenData).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(100100, "参数错误 tokenData");
        }
        long caller = call.memberId();
        if (caller > 0) {
            synchronized (call.state) {
                call.state.member(caller).add("device_tokens", data);
            }
        }
        return Reply.ok();
    }

    /** The caller's token stops being valid. */
    private Reply logout(ApiCall call) {
        long caller = call.requireMember();
        synchronized (call.state) {
            String token = str(call.state.member(caller), "accesstoken");
            call.state.logout(token);
        }
        return Reply.ok();
    }

    /** A PNG and the cookie systemCheckCode naming it; the code is kept for the next login. */
    private Reply captcha(ApiCall call) {
        String code = String.format("%04d", random.nextInt(10000));
        String sign = Long.toHexString(random.nextLong());
        synchronized (captchas) {
            captchas.put(sign, code);
        }
        return Reply.raw(solidPng(80, 40, 0x4C8CFF), "image/png")
                .header("Set-Cookie", "systemCheckCode=" + sign + "; Path=/");
    }

    /** The code shown by the captcha with this sign (for a test that reads the image). */
    public String captchaCode(String sign) {
        synchronized (captchas) {
            return captchas.get(sign);
        }
    }

    // ---- legacy member / share calls ----

    /** Params memberid, openid, token, refreshtoken, refreshtime: the Weibo account is bound. */
    private Reply bindWeibo(ApiCall call) {
        long caller = call.requireMember();
        String openid = call.requireParam("openid");
        String token = call.requireParam("token");
        long refreshtime = call.longParam("refreshtime", 0);
        long expire = refreshtime > System.currentTimeMillis() / 1000 * 100
                ? refreshtime / 1000 : refreshtime > 0 ? refreshtime : System.currentTimeMillis() / 1000 + 30 * 24 * 3600;
        JsonObject bind = new JsonObject();
        bind.addProperty("openid", openid);
        bind.addProperty("token", token);
        bind.addProperty("refreshtoken", call.param("refreshtoken", ""));
        bind.addProperty("expiretime", expire);
        bind.addProperty("is_v", 0);
        synchronized (call.state) {
            JsonObject member = call.state.member(caller);
            member.add("weibo_bind", bind);
            member.addProperty("weibo_token", token);
            member.addProperty("check_weibo", 1);
        }
        JsonObject data = new JsonObject();
        data.add("bindinfo", bind);
        return Reply.ok(data);
    }

    /** Params openid, token, type (0 Weibo, 1 QQ, 2 WeChat): the member of that open account. */
    private Reply legacyOpenLogin(ApiCall call) {
        String type = call.param("type", "0");
        String openId = call.requireParam("openid");
        synchronized (call.state) {
            JsonObject member = call.state.memberBy("open_" + type, openId);
            if (member == null) {
                JsonObject fields = new JsonObject();
                fields.addProperty("open_" + type, openId);
                fields.addProperty("type", Integer.parseInt(type));
                member = call.state.createMember(fields);
            }
            JsonObject login = call.state.login(member.get("memberid").getAsLong());
            JsonObject data = member.deepCopy();
            data.remove("password");
            data.addProperty("accesstoken", login.get("accesstoken").getAsString());
            return Reply.ok(data);
        }
    }

    /** The caller's bound Weibo posts the share (scid or id): the member comes back. */
    private Reply serverWeiboShare(ApiCall call) {
        long caller = call.requireMember();
        synchronized (call.state) {
            JsonObject member = call.state.member(caller);
            if (!member.has("weibo_bind")) {
                throw new ApiError(0, "请先绑定微博");
            }
            String token = member.getAsJsonObject("weibo_bind").get("token").getAsString();
            synchronized (weiboStatuses) {
                weiboStatuses.put(token, call.path + " " + call.params());
            }
            JsonObject data = member.deepCopy();
            data.remove("password");
            return Reply.ok(data);
        }
    }

    /** A share report (type, scid, sharetype...); the share info of the page comes back. */
    private Reply shareReport(ApiCall call) {
        JsonObject report = new JsonObject();
        report.addProperty("path", call.path);
        for (Map.Entry<String, String> e : call.params().entrySet()) {
            if (!e.getKey().startsWith("_")) {
                report.addProperty(e.getKey(), e.getValue());
            }
        }
        synchronized (shareReports) {
            shareReports.add(report);
        }
        JsonObject share = new JsonObject();
        share.addProperty("shareName", "share");
        return Reply.ok(share);
    }

    /** The share reports received so far (for tests). */
    public JsonArray shareReports() {
        synchronized (shareReports) {
            return shareReports.deepCopy();
        }
    }

    /** The last status the Weibo stand-in got for the token, or null. */
    public String weiboStatus(String token) {
        synchronized (weiboStatuses) {
            return weiboStatuses.get(token);
        }
    }

    /** Calling codes grouped by initial: [{sort, list: [{code, country}]}]. */
    private Reply countryCodes(ApiCall call) {
        String[][] groups = {
                {"C", "86", "中国"},
                {"H", "852", "中国香港"},
                {"J", "81", "日本"},
                {"U", "1", "美国"},
        };
        JsonArray data = new JsonArray();
        for (String[] g : groups) {
            JsonObject country = new JsonObject();
            country.addProperty("code", g[1]);
            country.addProperty("country", g[2]);
            JsonArray list = new JsonArray();
            list.add(country);
            JsonObject group = new JsonObject();
            group.addProperty("sort", g[0]);
            group.add("list", list);
            data.add(group);
        }
        return Reply.ok(data);
    }

    /** Param nickname: whether another member already has it (CheckNameBean). */
    private Reply nicknameCheck(ApiCall call) {
        String nickname = call.requireParam("nickname").trim();
        if (nickname.isEmpty() || nickname.length() > 20) {
            throw new ApiError(0, "昵称不合法");
        }
        JsonObject data = new JsonObject();
        data.addProperty("nickname", nickname);
        JsonObject owner = call.state.memberBy("nickname", nickname);
        data.addProperty("isexist", owner != null && owner.get("memberid").getAsLong() != call.memberId() ? 1 : 0);
        return Reply.ok(data);
    }

    /** Params memberid, tags (ids, comma separated): kept with the caller. */
    private Reply selectedTags(ApiCall call) {
        long caller = call.requireMember();
        String tags = call.param("tags", "");
        synchronized (call.state) {
            call.state.member(caller).addProperty("tags", tags);
        }
        return Reply.ok(tags);
    }

    /** Param memberid: real-name status (TrueNameApproveBean); nobody is verified here. */
    private Reply realNameStatus(ApiCall call) {
        call.requireMember();
        JsonObject data = new JsonObject();
        data.addProperty("status", 0);
        data.addProperty("progress", 0);
        data.addProperty("msg", "未认证");
        data.addProperty("auth_url", call.base + "/res/realname.html");
        return Reply.ok(data);
    }

    /** Param uniqid: the install that came from a shared link (kept as a report). */
    private Reply shareRegisterReport(ApiCall call) {
        shareReport(call);
        return Reply.ok(call.requireParam("uniqid"));
    }

    /** Param memberid: the member's profile (MemberBean) for the login that just happened. */
    private Reply memberInfo(ApiCall call) {
        long id = call.longParam("memberid", call.memberId());
        synchronized (call.state) {
            JsonObject member = call.state.member(id);
            if (member == null) {
                throw new ApiError(0, "用户不存在");
            }
            JsonObject data = member.deepCopy();
            data.remove("password");
            return Reply.ok(data);
        }
    }

    /** Param sex: the interest tags offered at registration (ResponseDataBean of RegisterTagBean). */
    private Reply registerTags(ApiCall call) {
        JsonArray list = new JsonArray();
        String[] names = "1".equals(call.param("sex")) ? new String[]{"game", "sport", "music"} : new String[]{"music", "dance", "beauty"};
        for (int i = 0; i < names.length; i++) {
            JsonObject tag = new JsonObject();
            tag.addProperty("id", i + 1);
            tag.addProperty("name", names[i]);
            list.add(tag);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", names.length);
        return Reply.ok(data);
    }

    /** Multipart field headface: stored as the caller's new picture; data {url}. */
    private Reply uploadHeadface(ApiCall call) {
        byte[] file = call.file("headface");
        if (file == null || file.length == 0) {
            throw new ApiError(0, "请选择图片");
        }
        String name = "headface-" + Long.toHexString(random.nextLong()) + ".jpg";
        JsonObject data = new JsonObject();
        data.addProperty("url", call.base + "/res/" + name);
        return Reply.ok(data);
    }

    // ---- third-party open APIs ----

    /** Weibo statuses/share: access_token, status; a token of a bound member is accepted. */
    private Reply weiboStatusShare(ApiCall call) {
        String token = call.param("access_token", "");
        JsonObject reply = new JsonObject();
        if (token.isEmpty() || call.state.memberBy("weibo_token", token) == null) {
            reply.addProperty("error", "invalid_access_token");
            reply.addProperty("error_code", 21332);
        } else {
            synchronized (weiboStatuses) {
                weiboStatuses.put(token, call.param("status", ""));
            }
            reply.addProperty("created_at", new java.util.Date().toString());
            reply.addProperty("text", call.param("status", ""));
        }
        return json(reply);
    }

    /** Weibo users/show: uid -> name, avatar_large, gender. */
    private Reply weiboUser(ApiCall call) {
        JsonObject reply = new JsonObject();
        reply.addProperty("id", call.param("uid", ""));
        reply.addProperty("name", "weibo_" + call.param("uid", ""));
        reply.addProperty("avatar_large", call.base + "/res/avatar.png");
        reply.addProperty("gender", "m");
        return json(reply);
    }

    /** QQ oauth2.0/me: callback( {client_id, openid, unionid} ) for the access token. */
    private Reply qqMe(ApiCall call) {
        String token = call.param("access_token", "");
        JsonObject reply = new JsonObject();
        reply.addProperty("client_id", "stand-in");
        reply.addProperty("openid", "qq-open-" + token);
        if ("1".equals(call.param("unionid"))) {
            reply.addProperty("unionid", "qq-union-" + token);
        }
        return Reply.raw(("callback( " + reply + " );").getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/plain");
    }

    /** QQ user/get_user_info: nickname, figureurl_qq_1, gender. */
    private Reply qqUser(ApiCall call) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 0);
        reply.addProperty("nickname", "qq_" + call.param("openid", ""));
        reply.addProperty("figureurl_qq_1", call.base + "/res/avatar.png");
        reply.addProperty("gender", "男");
        return json(reply);
    }

    /** WeChat sns/userinfo: nickname, headimgurl, sex, unionid. */
    private Reply weixinUser(ApiCall call) {
        JsonObject reply = new JsonObject();
        reply.addProperty("openid", call.param("openid", ""));
        reply.addProperty("nickname", "wx_" + call.param("openid", ""));
        reply.addProperty("headimgurl", call.base + "/res/avatar.png");
        reply.addProperty("sex", 1);
        reply.addProperty("unionid", "wx-union-" + call.param("openid", ""));
        return json(reply);
    }

    // ---- helpers ----

    /** A solid-colour PNG of the given size (the captcha picture). */
    private static byte[] solidPng(int width, int height, int rgb) {
        try {
            java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
            for (int y = 0; y < height; y++) {
                raw.write(0);
                for (int x = 0; x < width; x++) {
                    raw.write((rgb >> 16) & 0xFF);
                    raw.write((rgb >> 8) & 0xFF);
                    raw.write(rgb & 0xFF);
                }
            }
            java.io.ByteArrayOutputStream idat = new java.io.ByteArrayOutputStream();
            try (java.util.zip.DeflaterOutputStream z = new java.util.zip.DeflaterOutputStream(idat)) {
                z.write(raw.toByteArray());
            }
            java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13);
            ihdr.putInt(width).putInt(height).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(png, "IHDR", ihdr.array());
            chunk(png, "IDAT", idat.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        byte[] t = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static Reply json(JsonObject body) {
        return Reply.raw(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8), "application/json");
    }

    private static void checkSmsCode(ApiCall call, String mobile) {
        if (!call.state.takeSmsCode(mobile, call.requireHeader("smsCode"))) {
            throw new ApiError(100102, "验证码错误");
        }
    }

    private static String mobile(ApiCall call) {
        String mobile = call.requireHeader("mobile").trim();
        if (!mobile.matches("\\d{5,15}")) {
            throw new ApiError(100101, "手机号格式错误");
        }
        return mobile;
    }

    private static String password(ApiCall call, String header) {
        String password = call.requireHeader(header);
        if (password.length() < 6) {
            throw new ApiError(100103, "密码至少6位");
        }
        return password;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
