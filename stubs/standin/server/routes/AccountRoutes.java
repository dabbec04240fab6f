package standin.server.routes;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.server.ApiCall;
import standin.server.ApiError;
import standin.server.Reply;
import standin.server.RouteArea;
import standin.server.RouteTable;

/**
 * The account service of the new stack (com.yixia.account: signed @ApiEndpoint requests on the
 * SDK host): device login, SMS code, SMS-code login, member profile and its update.
 * Errors: 100101 bad mobile, 100102 wrong or expired code, 100104 no such member.
 */
public class AccountRoutes implements RouteArea {

    @Override
    public void register(RouteTable table) {
        table.signed("/user/logic/did_login", this::didLogin);
        table.signed("/user/logic/send_sms", this::sendSms);
        table.signed("/user/logic/check_sms_code_login", this::smsCodeLogin);
        table.signed("/user/logic/get_member_base", this::memberBase);
        table.signed("/user/logic/update_memberbase", this::updateMemberBase);
    }

    /** Header did: the device's member (made on first use) gets a new token (YXLoginBean). */
    private Reply didLogin(ApiCall call) {
        String did = call.header("did");
        if (did == null || did.isEmpty()) {
            did = call.device() != null && call.device().has("deviceId") ? call.device().get("deviceId").getAsString() : null;
        }
        if (did == null || did.isEmpty()) {
            throw new ApiError(100100, "缺少参数 did");
        }
        synchronized (call.state) {
            JsonObject member = call.state.memberBy("did", did);
            if (member == null) {
                JsonObject fields = new JsonObject();
                fields.addProperty("did", did);
                member = call.state.createMember(fields);
            }
            return Reply.ok(call.state.login(member.get("memberid").getAsLong()));
        }
    }

    /** Header mobile, params country, type (1 register ... 6 bind): a new code is "sent". */
    private Reply sendSms(ApiCall call) {
        String mobile = mobile(call);
        call.state.newSmsCode(mobile, call.param("type", "2"));
        return Reply.ok();
    }

    /** Headers mobile, smsCode: the mobile's member (made on first login) gets a new token. */
    private Reply smsCodeLogin(ApiCall call) {
        String mobile = mobile(call);
        if (!call.state.takeSmsCode(mobile, call.requireHeader("smsCode"))) {
            throw new ApiError(100102, "验证码错误");
        }
        synchronized (call.state) {
            JsonObject member = call.state.memberBy("mobile", mobile);
            if (member == null) {
                JsonObject fields = new JsonObject();
                fields.addProperty("mobile", mobile);
                fields.addProperty("country", call.param("country", "86"));
                member = call.state.createMember(fields);
            }
            return Reply.ok(call.state.login(member.get("memberid").getAsLong()));
        }
    }

    /**
     * Header memberid: the member's profile (YXAccountDetailBean); relation is the caller's
     * follow state: 0 none, 1 the caller follows the member, 2 the member follows the caller,
     * 3 both.
     */
    private Reply memberBase(ApiCall call) {
        long target = Long.parseLong(call.requireHeader("memberid"));
        long caller = call.memberId();
        synchronized (call.state) {
            JsonObject m = call.state.member(target);
            if (m == null) {
                throw new ApiError(100104, "用户不存在");
            }
            JsonObject d = new JsonObject();
            d.addProperty("memberid", target);
            d.addProperty("nickname", str(m, "nickname"));
            d.addProperty("gender", m.has("sex") ? m.get("sex").getAsInt() : 0);
            d.addProperty("avatar", call.expand(str(m, "avatar")));
            d.addProperty("icon", call.expand(str(m, "icon")));
            d.addProperty("birthday", m.has("birthday") ? m.get("birthday").getAsLong() : 0);
            d.addProperty("constellation", str(m, "constellation"));
            d.addProperty("desc", str(m, "desc"));
            d.addProperty("followsCount", call.state.following(target).size());
            d.addProperty("fansCount", call.state.fans(target).size());
            d.addProperty("talenttype", m.has("talenttype") ? m.get("talenttype").getAsInt() : 0);
            d.addProperty("talentname", str(m, "talentname"));
            d.addProperty("country", str(m, "country"));
            d.addProperty("province", str(m, "province"));
            d.addProperty("isenumber", 0);
            int relation = (caller > 0 && call.state.isFollowing(caller, target) ? 1 : 0)
                    | (caller > 0 && call.state.isFollowing(target, caller) ? 2 : 0);
            d.addProperty("relation", relation);
            String mobile = str(m, "mobile");
            d.addProperty("isBindMobile", mobile.isEmpty() ? 0 : 1);
            // the mobile is shown only to its owner
            d.addProperty("mobile", caller == target ? mobile : "");
            return Reply.ok(d);
        }
    }

    /** Headers nickname, gender, icon, avatar, birthday, constellation, desc: the caller's profile. */
    private Reply updateMemberBase(ApiCall call) {
        long caller = call.requireMember();
        synchronized (call.state) {
            JsonObject m = call.state.member(caller);
            String nickname = call.header("nickname");
            if (nickname != null) {
                if (nickname.trim().isEmpty() || nickname.length() > 20) {
                    throw new ApiError(100105, "昵称不合法");
                }
                m.addProperty("nickname", nickname.trim());
            }
            if (call.header("gender") != null) {
                m.addProperty("sex", Integer.parseInt(call.header("gender")));
            }
            for (String field : new String[]{"icon", "avatar", "constellation", "desc"}) {
                if (call.header(field) != null) {
                    m.addProperty(field, call.header(field));
                }
            }
            if (call.header("birthday") != null) {
                m.addProperty("birthday", Long.parseLong(call.header("birthday")));
            }
        }
        return Reply.ok();
    }

    private static String mobile(ApiCall call) {
        String mobile = call.requireHeader("mobile").trim();
        if (!mobile.matches("\\d{5,15}")) {
            throw new ApiError(100101, "手机号格式错误");
        }
        return mobile;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
