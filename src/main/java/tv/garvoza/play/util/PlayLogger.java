/*
 * Builds analytics events for the play screens and hands them to LogHelper under one project code.
 * Most methods put their fields into a HashMap of strings, encode it with JsonEncoder and pass the
 * result to reportEvent. Some pass it to recordEvent instead, and several send an empty string in
 * place of JSON. The fixed-event wrappers supply only a constant event code or field value to
 * shared helpers such as logEventWithZid or the private map builders. toLtyCode gates the
 * room-type events, so they are sent only for a type of 10 or above.
 */
package tv.garvoza.play.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import com.yixia.base.log.LogHelper;
import com.valvivio.framework.report.JsonEncoder;

public class PlayLogger {
    /**
     * Every event in this class is sent under this one project code.
     */
    static final String PROJECT_CODE = "videoplay_project_log";

    /**
     * Each logEvent100003xx wrapper sends its own code with a single "zid" field through
     * logEventWithZid.
     */
    public static void logEvent10000301(String zid) {
        logEventWithZid("10000301", zid);
    }

    public static void logEvent10000302(String zid) {
        logEventWithZid("10000302", zid);
    }

    public static void logEvent10000303(String zid) {
        logEventWithZid("10000303", zid);
    }

    public static void logEvent10000307(String zid) {
        logEventWithZid("10000307", zid);
    }

    public static void logEvent10000310(String zid) {
        logEventWithZid("10000310", zid);
    }

    public static void logEvent10000311(String zid) {
        logEventWithZid("10000311", zid);
    }

    public static void logEvent10000312(String zid) {
        logEventWithZid("10000312", zid);
    }

    public static void logEvent10000313(String zid) {
        logEventWithZid("10000313", zid);
    }

    public static void logEvent10000315(String zid) {
        logEventWithZid("10000315", zid);
    }

    /**
     * Public so that any event code can be sent with a lone "zid" field; logPay uses it with the
     * code "pay".
     */
    public static void logEventWithZid(String eventCode, String zid) {
        Map<String, String> params = new HashMap<>();
        params.put("zid", zid);
        LogHelper.reportEvent(PROJECT_CODE, eventCode, JsonEncoder.getInstance().toJson(params));
    }

    /**
     * The argument named zid is sent under the "scid" key, next to position, as event 10000106.
     */
    public static void logScidPosition(String zid, String position) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", zid);
        params.put("position", position);
        LogHelper.reportEvent(PROJECT_CODE, "10000106", JsonEncoder.getInstance().toJson(params));
    }

    @NonNull
    private static Map<String, String> buildScidLtyParams(String scid, String lty) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        params.put("lty", lty);
        return params;
    }

    /**
     * Callers test the result with TextUtils.isEmpty, so the empty string means "send nothing".
     * For example, type 5 sends no event at all.
     */
    @Nullable
    private static String toLtyCode(int rtType) {
        // 10 → "1"，大于 10 → "2"
        if (rtType == 10) {
            return "1";
        } else if (rtType > 10) {
            return "2";
        }
        // 其它无效值不上报
        return "";
    }

    /**
     * The event code comes from the caller, and zid goes out as "scid". For example, type 12 with
     * zid "abc" gives scid "abc" and lty "2".
     */
    public static void logLtyEvent(int type, String zid, String eventCode) {
        String lty = toLtyCode(type);
        if (!TextUtils.isEmpty(lty)) {
            Map<String, String> params = buildScidLtyParams(zid, lty);
            LogHelper.reportEvent(PROJECT_CODE, eventCode, JsonEncoder.getInstance().toJson(params));
        }
    }

    /**
     * Sends zid as "scid" with no lty field, whatever the room type.
     */
    public static void logEvent10000112(String zid) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", zid);
        LogHelper.reportEvent(PROJECT_CODE, "10000112", JsonEncoder.getInstance().toJson(params));
    }

    /**
     * Uses the same type gate as logLtyEvent. zid is sent as "scid", viewName as "icon_id", and id
     * as "zid", all under 10000111.
     */
    public static void logIconClick(int type, String zid, String viewName, String id) {
        String lty = toLtyCode(type);
        if (!TextUtils.isEmpty(lty)) {

            Map<String, String> params = new HashMap<>();
            params.put("scid", zid);
            params.put("lty", lty);
            params.put("icon_id", viewName);
            params.put("zid", id);

            LogHelper.reportEvent(PROJECT_CODE, "10000111", JsonEncoder.getInstance().toJson(params));
        }
    }

    /**
     * The Long goes through String.valueOf, so the value arrives as decimal text under "money" for
     * event 10000113.
     */
    public static void logType1(Long money) {
        Map<String, String> params = new HashMap<>();
        params.put("money", String.valueOf(money));
        LogHelper.reportEvent(PROJECT_CODE, "10000113", JsonEncoder.getInstance().toJson(params));
    }

    /**
     * Price text of a product (PayFragment), whole yuan; text that is not a number is sent as
     * "null" like a null money.
     */
    public static void logType1(String price) {
        Long money = null;
        try {
            // Surrounding spaces are trimmed, and longValue drops any fraction, so " 12.90 " is
            // sent as 12. Catching RuntimeException covers both a NullPointerException for a null
            // price and a NumberFormatException for text that is not a number.
            money = new java.math.BigDecimal(price.trim()).longValue();
        } catch (RuntimeException e) {
            // null or not a number
        }
        logType1(money);
    }

    /**
     * The room's game button (no event code is known for it: the event is named "game_click").
     */
    public static void logGameClick() {
        // Sends an encoded empty map, rather than the empty string that the logEvent10000201-style
        // methods pass.
        LogHelper.reportEvent(PROJECT_CODE, "game_click", JsonEncoder.getInstance().toJson(new HashMap<String, String>()));
    }

    /**
     * A follow of the room's anchor (card-game room), with where it came from (the follow event's
     * from); no event code is known for it: the event is named "follow".
     */
    public static void logFollow(String scid, String from) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        params.put("from", from);
        LogHelper.reportEvent(PROJECT_CODE, "follow", JsonEncoder.getInstance().toJson(params));
    }

    /**
     * The viewer left a private room during its free preview (card-game room); no event code is
     * known for it: the event is named "private_break".
     */
    public static void logPrivateBreak() {
        LogHelper.reportEvent(PROJECT_CODE, "private_break", JsonEncoder.getInstance().toJson(new HashMap<String, String>()));
    }

    /**
     * The pay page opened from the room for this anchor; the id goes out as "zid" under "pay".
     */
    public static void logPay(String anchorId) {
        logEventWithZid("pay", anchorId);
    }

    @NonNull
    private static Map<String, String> buildLinkParams(String value, String type, String behavior) {
        Map<String, String> params = new HashMap<>();
        params.put("link", value);
        params.put("type", type);
        params.put("property", behavior);
        return params;
    }

    /**
     * link is always "2". type is sent as "type" and behavior as "property" under 10000002.
     */
    public static void logLinkEvent(String type, String behavior) {
        Map<String, String> params = buildLinkParams("2", type, behavior);
        LogHelper.reportEvent(PROJECT_CODE, "10000002", JsonEncoder.getInstance().toJson(params));
    }

    /**
     * These ten methods call recordEvent rather than reportEvent and pass an empty string instead
     * of encoded fields; what differs between the two calls lies inside LogHelper.
     */
    public static void logEvent10000201() {
        LogHelper.recordEvent(PROJECT_CODE, "10000201", "");
    }

    public static void logEvent10000202() {
        LogHelper.recordEvent(PROJECT_CODE, "10000202", "");
    }

    public static void logEvent10000203() {
        LogHelper.recordEvent(PROJECT_CODE, "10000203", "");
    }

    public static void logEvent10000204() {
        LogHelper.recordEvent(PROJECT_CODE, "10000204", "");
    }

    public static void logEvent10000205() {
        LogHelper.recordEvent(PROJECT_CODE, "10000205", "");
    }

    public static void logEvent10000206() {
        LogHelper.recordEvent(PROJECT_CODE, "10000206", "");
    }

    public static void logEvent10000207() {
        LogHelper.recordEvent(PROJECT_CODE, "10000207", "");
    }

    public static void logEvent10000208() {
        LogHelper.recordEvent(PROJECT_CODE, "10000208", "");
    }

    public static void logEvent10003075() {
        LogHelper.recordEvent(PROJECT_CODE, "10003075", "");
    }

    public static void logEvent10003077() {
        LogHelper.recordEvent(PROJECT_CODE, "10003077", "");
    }

    @NonNull
    private static Map<String, String> buildButtonParams(String viewName) {
        Map<String, String> params = new HashMap<>();
        params.put("button", viewName);
        return params;
    }

    /**
     * logButtonZero and logButtonOne share event 10003076 and differ only in the "button" value,
     * "0" or "1".
     */
    public static void logButtonZero() {
        Map<String, String> params = buildButtonParams("0");
        LogHelper.reportEvent(PROJECT_CODE, "10003076", JsonEncoder.getInstance().toJson(params));
    }

    public static void logButtonOne() {
        Map<String, String> params = buildButtonParams("1");
        LogHelper.reportEvent(PROJECT_CODE, "10003076", JsonEncoder.getInstance().toJson(params));
    }

    @NonNull
    private static Map<String, String> buildUidParams(String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        return params;
    }

    /**
     * The uid is read from the MemberBean singleton at call time and turned into text, so it
     * reflects whichever member is current when the event fires.
     */
    public static void logUidEvent10008003() {
        Map<String, String> params = buildUidParams(String.valueOf(MemberBean.getInstance().getMemberid()));
        LogHelper.reportEvent(PROJECT_CODE, "10008003", JsonEncoder.getInstance().toJson(params));
    }

    @NonNull
    private static Map<String, String> buildFromUidZidParams(String from, String uid, String zid) {
        Map<String, String> params = new HashMap<>();
        params.put("from", from);
        params.put("uid", uid);
        params.put("zid", zid);
        return params;
    }

    /**
     * logSource3Event, logSource5Event and logSource6Event share event 10003139. They differ only
     * in the fixed "from" value, and all three add the current member id as "uid".
     */
    public static void logSource3Event(String zid) {
        Map<String, String> params = buildFromUidZidParams("3", String.valueOf(MemberBean.getInstance().getMemberid()), zid);
        LogHelper.reportEvent(PROJECT_CODE, "10003139", JsonEncoder.getInstance().toJson(params));
    }

    public static void logSource5Event(String zid) {
        Map<String, String> params = buildFromUidZidParams("5", String.valueOf(MemberBean.getInstance().getMemberid()), zid);
        LogHelper.reportEvent(PROJECT_CODE, "10003139", JsonEncoder.getInstance().toJson(params));
    }

    public static void logSource6Event(String zid) {
        Map<String, String> params = buildFromUidZidParams("6", String.valueOf(MemberBean.getInstance().getMemberid()), zid);
        LogHelper.reportEvent(PROJECT_CODE, "10003139", JsonEncoder.getInstance().toJson(params));
    }

    @NonNull
    private static Map<String, String> buildTypeParams(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        return params;
    }

    /**
     * Here the caller supplies the "type" value; logType7Event through logType10Event send the
     * same event with fixed types "7" to "10".
     */
    public static void logTypeEvent10008005(String type) {
        Map<String, String> params = buildTypeParams(type);
        LogHelper.reportEvent(PROJECT_CODE, "10008005", JsonEncoder.getInstance().toJson(params));
    }

    public static void logType7Event() {
        Map<String, String> params = buildTypeParams("7");
        LogHelper.reportEvent(PROJECT_CODE, "10008005", JsonEncoder.getInstance().toJson(params));
    }

    public static void logType8Event() {
        Map<String, String> params = buildTypeParams("8");
        LogHelper.reportEvent(PROJECT_CODE, "10008005", JsonEncoder.getInstance().toJson(params));
    }

    public static void logType9Event() {
        Map<String, String> params = buildTypeParams("9");
        LogHelper.reportEvent(PROJECT_CODE, "10008005", JsonEncoder.getInstance().toJson(params));
    }

    public static void logType10Event() {
        Map<String, String> params = buildTypeParams("10");
        LogHelper.reportEvent(PROJECT_CODE, "10008005", JsonEncoder.getInstance().toJson(params));
    }

    @NonNull
    private static Map<String, String> buildTypeMap(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        return params;
    }

    /**
     * The argument named from is sent under the "type" key.
     */
    public static void logTypeEvent10008006(String from) {
        LogHelper.reportEvent(PROJECT_CODE, "10008006", JsonEncoder.getInstance().toJson(buildTypeMap(from)));
    }

    /**
     * Only mcCount is sent, as text under "mcandaudience", through recordEvent as 10003054.
     */
    public static void logMcAudience(int mcCount, int audienceCount) {
        Map<String, String> params = new HashMap<>();
        params.put("mcandaudience", mcCount + "");
        LogHelper.recordEvent(PROJECT_CODE, "10003054", JsonEncoder.getInstance().toJson(params));
    }

    /**
     * logRegButton and logRegButtonAlt send the same "regbutton" field under two codes, 10003055
     * and 10003056.
     */
    public static void logRegButton(int regButton) {
        Map<String, String> params = new HashMap<>();
        params.put("regbutton", regButton + "");
        LogHelper.recordEvent(PROJECT_CODE, "10003055", JsonEncoder.getInstance().toJson(params));
    }

    public static void logRegButtonAlt(int regButton) {
        Map<String, String> params = new HashMap<>();
        params.put("regbutton", regButton + "");
        LogHelper.recordEvent(PROJECT_CODE, "10003056", JsonEncoder.getInstance().toJson(params));
    }

    public static void logUserType(int usertype) {
        Map<String, String> params = new HashMap<>();
        params.put("usertype", usertype + "");
        LogHelper.recordEvent(PROJECT_CODE, "10003057", JsonEncoder.getInstance().toJson(params));
    }

    public static void logUserTypeAlt(int usertype, int regButton) {
        Map<String, String> params = new HashMap<>();
        params.put("usertype", usertype + "");
        LogHelper.recordEvent(PROJECT_CODE, "10003058", JsonEncoder.getInstance().toJson(params));
    }

    public static void logResult(int result) {
        Map<String, String> params = new HashMap<>();
        params.put("result", result + "");
        LogHelper.recordEvent(PROJECT_CODE, "10003080", JsonEncoder.getInstance().toJson(params));
    }


    /**
     * String.valueOf turns a null scid or zid into the text "null", so the field is still sent
     * rather than left out. logTypeScidZid and logTypeScidZidAlt build their fields the same way
     * under 10003127 and 10003128.
     */
    public static void logLocationEvent(int location, int type, String scid, String zid) {
        Map<String, String> params = new HashMap<>();
        params.put("location", String.valueOf(location));
        params.put("type", String.valueOf(type));
        params.put("scid", String.valueOf(scid));
        params.put("zid", String.valueOf(zid));
        LogHelper.recordEvent(PROJECT_CODE, "10003126", JsonEncoder.getInstance().toJson(params));
    }

    public static void logTypeScidZid(int type, String scid, String zid) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("scid", String.valueOf(scid));
        params.put("zid", String.valueOf(zid));
        LogHelper.recordEvent(PROJECT_CODE, "10003127", JsonEncoder.getInstance().toJson(params));
    }

    public static void logTypeScidZidAlt(int type, String scid, String zid) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("scid", String.valueOf(scid));
        params.put("zid", String.valueOf(zid));
        LogHelper.recordEvent(PROJECT_CODE, "10003128", JsonEncoder.getInstance().toJson(params));
    }

    /**
     * logEvent10003129 to logEvent10003132 call reportEvent with an empty string in place of
     * encoded fields.
     */
    public static void logEvent10003129() {
        LogHelper.reportEvent(PROJECT_CODE, "10003129", "");
    }

    public static void logEvent10003130() {
        LogHelper.reportEvent(PROJECT_CODE, "10003130", "");
    }

    public static void logEvent10003131() {
        LogHelper.reportEvent(PROJECT_CODE, "10003131", "");
    }

    public static void logEvent10003132() {
        LogHelper.reportEvent(PROJECT_CODE, "10003132", "");
    }

    /**
     * The keys come from buildTimeParams: time is passed through as given, and the numeric
     * arguments are sent as decimal text.
     */
    public static void logTimeEvent(int type, String time, int scid, long timestamp) {
        Map<String, String> params = buildTimeParams(type, time, scid, timestamp);
        LogHelper.reportEvent(PROJECT_CODE, "10003135", JsonEncoder.getInstance().toJson(params));
    }

    private static Map<String, String> buildTimeParams(int type, String time, int scid, long timestamp) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("time", time);
        params.put("from", String.valueOf(scid));
        params.put("zid", String.valueOf(timestamp));
        return params;
    }

    /**
     * Banner exposure (10003015) and banner click (10003014) send the same four fields. link goes
     * out as "channelid" and time as decimal text under "bannerframe".
     */
    public static void logBannerExposure(String id, String link, String title, int time) {
        Map<String, String> params = new HashMap<>();
        params.put("bannerid", id);
        params.put("channelid", link);
        params.put("bannertitle", title);
        params.put("bannerframe", String.valueOf(time));
        LogHelper.reportEvent(PROJECT_CODE, "10003015", JsonEncoder.getInstance().toJson(params));
    }

    public static void logBannerClick(String id, String link, String title, int time) {
        Map<String, String> params = new HashMap<>();
        params.put("bannerid", id);
        params.put("channelid", link);
        params.put("bannertitle", title);
        params.put("bannerframe", String.valueOf(time));
        LogHelper.reportEvent(PROJECT_CODE, "10003014", JsonEncoder.getInstance().toJson(params));
    }

    /**
     * Pairs a banner id with mid under event 10003140; both strings are sent as given.
     */
    public static void logBannerMid(String id, String mid) {
        Map<String, String> params = new HashMap<>();
        params.put("bannerid", id);
        params.put("mid", mid);
        LogHelper.reportEvent(PROJECT_CODE, "10003140", JsonEncoder.getInstance().toJson(params));
    }
}
