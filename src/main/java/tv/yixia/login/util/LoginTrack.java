/*
 * Sends login and registration tracking events. Each public method builds a small map of string
 * values, encodes it to JSON with JsonEncoder, and hands it to LogHelper under the app_project_log
 * tag with a fixed event id; events that carry no data send an empty payload instead. The two
 * register-result methods use LogHelper.reportNow, while every other method uses LogHelper.report.
 * The methods share no state and can be called in any order.
 */
package tv.yixia.login.util;

import android.support.annotation.NonNull;

import com.yixia.base.log.LogHelper;
import com.valvivio.framework.report.JsonEncoder;

import java.util.HashMap;
import java.util.Map;

public class LoginTrack {

    /**
     * The button int is sent as its decimal string, e.g. 2 becomes "2", alongside a fixed isnew of
     * "1".
     */
    public static void reportRegisterResult(int button) {
        Map<String, String> map = new HashMap<>();
        map.put("regbutton", button + "");
        map.put("isnew", "1");
        LogHelper.reportNow("app_project_log", "10003022", JsonEncoder.getInstance().toJson(map));
    }

    /**
     * Unlike reportRegisterResult, isnew here follows the argument: true sends "1" and false sends
     * "0".
     */
    public static void reportRegisterIsNew(boolean isNew) {
        Map<String, String> map = new HashMap<>();
        map.put("isnew", isNew ? "1" : "0");
        LogHelper.reportNow("app_project_log", "10003023", JsonEncoder.getInstance().toJson(map));
    }

    /**
     * Entry event with an empty string payload instead of encoded JSON.
     */
    public static void reportRegisterEntry() {
        LogHelper.report("app_project_log", "10003024", "");
    }


    @NonNull
    private static Map<String, String> regButtonMap(String button) {
        Map<String, String> map = new HashMap<>();
        map.put("regbutton", button);
        return map;
    }

    /**
     * Event 10003025 is sent by five methods with regbutton values 0, 1, 3, 4 and 6, each
     * differing only in the string passed to regButtonMap.
     */
    public static void reportRegButtonZero() {
        LogHelper.report("app_project_log", "10003025", JsonEncoder.getInstance().toJson(regButtonMap("0")));
    }

    public static void reportRegButtonOne() {
        LogHelper.report("app_project_log", "10003025", JsonEncoder.getInstance().toJson(regButtonMap("1")));
    }

    public static void reportRegButtonThree() {
        LogHelper.report("app_project_log", "10003025", JsonEncoder.getInstance().toJson(regButtonMap("3")));
    }

    public static void reportRegButtonFour() {
        LogHelper.report("app_project_log", "10003025", JsonEncoder.getInstance().toJson(regButtonMap("4")));
    }

    public static void reportRegButtonSix() {
        LogHelper.report("app_project_log", "10003025", JsonEncoder.getInstance().toJson(regButtonMap("6")));
    }

    /**
     * Skip event 10003026 carries no payload.
     */
    public static void reportButtonSkip() {
        LogHelper.report("app_project_log", "10003026", "");
    }

    /**
     * buttonMap, buttonOnlyMap, pageButtonMap and backButtonMap all build the same single button
     * entry; only the event id at each call site tells the reports apart.
     */
    @NonNull
    private static Map<String, String> buttonMap(String button) {
        Map<String, String> map = new HashMap<>();
        map.put("button", button);
        return map;
    }

    public static void reportButtonZero() {
        LogHelper.report("app_project_log", "10003027", JsonEncoder.getInstance().toJson(buttonMap("0")));
    }

    public static void reportButtonOne() {
        LogHelper.report("app_project_log", "10003027", JsonEncoder.getInstance().toJson(buttonMap("1")));
    }

    /**
     * Events 10003028 and 10003030 both send a usertype entry of "0" or "1", built by two helpers
     * that produce identical maps.
     */
    @NonNull
    private static Map<String, String> userTypeMap(String userType) {
        Map<String, String> map = new HashMap<>();
        map.put("usertype", userType);
        return map;
    }

    public static void reportUserTypeZero() {
        LogHelper.report("app_project_log", "10003028", JsonEncoder.getInstance().toJson(userTypeMap("0")));
    }

    public static void reportUserTypeOne() {
        LogHelper.report("app_project_log", "10003028", JsonEncoder.getInstance().toJson(userTypeMap("1")));
    }

    @NonNull
    private static Map<String, String> buttonOnlyMap(String button) {
        Map<String, String> map = new HashMap<>();
        map.put("button", button);
        return map;
    }

    /**
     * Event 10003029 takes button values 0, 1 and 2.
     */
    public static void reportThirdButtonZero() {
        LogHelper.report("app_project_log", "10003029", JsonEncoder.getInstance().toJson(buttonOnlyMap("0")));
    }

    public static void reportThirdButtonOne() {
        LogHelper.report("app_project_log", "10003029", JsonEncoder.getInstance().toJson(buttonOnlyMap("1")));
    }

    public static void reportThirdButtonTwo() {
        LogHelper.report("app_project_log", "10003029", JsonEncoder.getInstance().toJson(buttonOnlyMap("2")));
    }


    @NonNull
    private static Map<String, String> loginUserTypeMap(String userType) {
        Map<String, String> map = new HashMap<>();
        map.put("usertype", userType);
        return map;
    }


    public static void reportLoginUserTypeZero() {
        LogHelper.report("app_project_log", "10003030", JsonEncoder.getInstance().toJson(loginUserTypeMap("0")));
    }

    public static void reportLoginUserTypeOne() {
        LogHelper.report("app_project_log", "10003030", JsonEncoder.getInstance().toJson(loginUserTypeMap("1")));
    }

    /**
     * Flow start event 10003031 carries no payload.
     */
    public static void reportFlowStart() {
        LogHelper.report("app_project_log", "10003031", "");
    }

    @NonNull
    private static Map<String, String> fromUserTypeMap(String from, String userType) {
        Map<String, String> map = new HashMap<>();
        map.put("from", from);
        map.put("usertype", userType);
        return map;
    }

    /**
     * Maps the source code to a from/usertype pair: 1 sends from 0 usertype 0, 2 sends from 1
     * usertype 0, and 3 sends from 0 usertype 1; any other source sends nothing.
     */
    public static void reportFromUserType(int source) {
        if (source == 1) {
            LogHelper.report("app_project_log", "10003032", JsonEncoder.getInstance().toJson(fromUserTypeMap("0", "0")));
        } else if (source == 2) {
            LogHelper.report("app_project_log", "10003032", JsonEncoder.getInstance().toJson(fromUserTypeMap("1", "0")));
        } else if (source == 3) {
            LogHelper.report("app_project_log", "10003032", JsonEncoder.getInstance().toJson(fromUserTypeMap("0", "1")));
        }
    }

    @NonNull
    private static Map<String, String> pageButtonMap(String button) {
        Map<String, String> map = new HashMap<>();
        map.put("button", button);
        return map;
    }

    /**
     * Event 10003033 sends button 0 or 1.
     */
    public static void reportPageButtonZero() {
        LogHelper.report("app_project_log", "10003033", JsonEncoder.getInstance().toJson(pageButtonMap("0")));
    }

    public static void reportPageButtonOne() {
        LogHelper.report("app_project_log", "10003033", JsonEncoder.getInstance().toJson(pageButtonMap("1")));
    }

    @NonNull
    private static Map<String, String> sourceUserTypeMap(String from, String userType) {
        Map<String, String> map = new HashMap<>();
        map.put("from", from);
        map.put("usertype", userType);
        return map;
    }


    /**
     * Same source mapping as reportFromUserType, reported as event 10003034 instead; values
     * outside 1 to 3 are ignored here too.
     */
    public static void reportSourceUserType(int source) {
        if (source == 1) {
            LogHelper.report("app_project_log", "10003034", JsonEncoder.getInstance().toJson(sourceUserTypeMap("0", "0")));
        } else if (source == 2) {
            LogHelper.report("app_project_log", "10003034", JsonEncoder.getInstance().toJson(sourceUserTypeMap("1", "0")));
        } else if (source == 3) {
            LogHelper.report("app_project_log", "10003034", JsonEncoder.getInstance().toJson(sourceUserTypeMap("0", "1")));
        }
    }

    /**
     * Back start event 10003036 carries no payload, while the back button choice goes out
     * separately as event 10003037 with button 0 or 1.
     */
    public static void reportBackStart() {
        LogHelper.report("app_project_log", "10003036", "");
    }

    @NonNull
    private static Map<String, String> backButtonMap(String button) {
        Map<String, String> map = new HashMap<>();
        map.put("button", button);
        return map;
    }


    public static void reportBackButtonZero() {
        LogHelper.report("app_project_log", "10003037", JsonEncoder.getInstance().toJson(backButtonMap("0")));
    }

    public static void reportBackButtonOne() {
        LogHelper.report("app_project_log", "10003037", JsonEncoder.getInstance().toJson(backButtonMap("1")));
    }
}
