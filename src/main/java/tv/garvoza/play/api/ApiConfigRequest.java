/*
 * Fetches remote configuration from the common api_config endpoint and caches the string fields of
 * its data object in the private YZBH5URL preferences file. The static getters read those values
 * back from the same file. requestConfig starts the call with no parameters, and onRequestResult
 * uses the Context given to the constructor to write each value through a matching static saver.
 * Every saver opens the same file and commits one or three keys synchronously. Most keys are
 * written only when the response holds a non-empty value, so older values survive a response that
 * omits them, while the two audio keys are overwritten on every parsed response.
 */
package tv.garvoza.play.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.network.JsonApiRequest;

public class ApiConfigRequest extends JsonApiRequest<Object> {

    /**
     * Held for the life of the request so onRequestResult can reach the preferences when the
     * response arrives; the static helpers take their own Context instead.
     */
    private Context context;

    public ApiConfigRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getPath() {
        return "/common/api/api_config";
    }

    /**
     * Left empty, so this class acts on the response only through the preference writes in
     * onRequestResult, not through a finish callback.
     */
    @Override
    public void onFinish(boolean success, String result, Object object) {

    }

    @Override
    public void onRequestResult(String jsonStr) {
        // A null or empty body is ignored, and every cached value stays as it was.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject != null) {
                    // getJSONObject throws JSONException when data is absent or is not an object.
                    // The catch below then logs it and nothing is saved, not even the audio keys.
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    if (dataObj != null) {
                        // optString with an empty default turns a missing key into "", so the
                        // isEmpty checks below treat missing and empty values alike.
                        String groupFansListUrl = dataObj.optString("group_fans_list", "");
                        String groupListUrl = dataObj.optString("group_list", "");
                        String groupFaqUrl = dataObj.optString("group_faq", "");
                        String areaRankUrl = dataObj.optString("anchor_area_rank_url", "");
                        String popcoinShowStatus = dataObj.optString("popcoin_show_status", "");
                        String popcoinExchangeAddress = dataObj.optString("apopcoin_exchange_address", "");
                        String popcoinAddressShowStatus = dataObj.optString("popcoin_address_show_status", "");
                        String apopcoinShopAddress = dataObj.optString("apopcoin_shop_address", "");
                        // The one-argument optString also yields "" for a missing key, so this
                        // read behaves like the ones above.
                        String propCardUrl = dataObj.optString("prop_card_url");

                        if (!TextUtils.isEmpty(propCardUrl)) {
                            ApiConfigRequest.savePropCardUrl(context, propCardUrl);
                        }
                        // The three group URLs are saved together or not at all: if any one is
                        // empty, all three keep their previous values. For example,
                        // group_fans_list and group_list set but group_faq empty leaves the whole
                        // group cached as before.
                        if (!TextUtils.isEmpty(groupFansListUrl)
                                && !TextUtils.isEmpty(groupListUrl)
                                && !TextUtils.isEmpty(groupFaqUrl)) {
                            saveGroupUrls(context, groupFansListUrl, groupListUrl, groupFaqUrl);
                        }
                        if (!TextUtils.isEmpty(areaRankUrl)) {
                            ApiConfigRequest.saveAnchorAreaRankUrl(context, areaRankUrl);
                        }
                        String noblePrivilege = dataObj.optString("noble_privilege", "");
                        if (!TextUtils.isEmpty(noblePrivilege)) {
                            ApiConfigRequest.saveNoblePrivilege(context, noblePrivilege);
                        }
                        String walletFaq = dataObj.optString("wallet_faq", "");
                        if (!TextUtils.isEmpty(walletFaq)) {
                            saveWalletFaq(context, walletFaq);
                        }
                        if (!TextUtils.isEmpty(popcoinShowStatus)) {
                            savePopcoinShowStatus(context, popcoinShowStatus);
                        }
                        if (!TextUtils.isEmpty(popcoinExchangeAddress)) {
                            savePopcoinExchangeAddress(context, popcoinExchangeAddress);
                        }
                        if (!TextUtils.isEmpty(popcoinAddressShowStatus)) {
                            savePopcoinAddressShowStatus(context, popcoinAddressShowStatus);
                        }
                        if (!TextUtils.isEmpty(apopcoinShopAddress)) {
                            saveApopcoinShopAddress(context, apopcoinShopAddress);
                        }

                        // Unlike the keys above, both audio values are written on every parsed
                        // response, with "" when absent. A response without audio_rank therefore
                        // clears a previously cached rank.
                        String audioRank = dataObj.optString("audio_rank", "");
                        String audioRankFaq = dataObj.optString("audio_rank_faq", "");
                        if (!TextUtils.isEmpty(audioRank)) {
                            saveAudioRank(context, audioRank);
                        } else {
                            saveAudioRank(context, "");
                        }
                        if (!TextUtils.isEmpty(audioRankFaq)) {
                            saveAudioRankFaq(context, audioRankFaq);
                        } else {
                            saveAudioRankFaq(context, "");
                        }
                    }
                }
            } catch (JSONException e) {
                // Parse failures are only logged. Both throwing calls come before any saver runs,
                // so a malformed body changes nothing in preferences.
                e.printStackTrace();
            }
        }
    }

    /**
     * The endpoint is called with an empty parameter map; results are handled in onRequestResult.
     */
    public void requestConfig() {
        Map<String, String> params = new HashMap<>();
        startRequest(params);
    }

    /**
     * commit writes synchronously on the calling thread, so a getter called right afterwards sees
     * the new values. All three keys go in a single commit.
     */
    public static void saveGroupUrls(Context context, String fansUrl, String groupListUrl, String faqUrl) {
        SharedPreferences.Editor editor = context.getSharedPreferences("YZBH5URL", Context.MODE_PRIVATE).edit();
        editor.putString("group_fans_list", fansUrl);
        editor.putString("group_list", groupListUrl);
        editor.putString("group_faq", faqUrl);
        editor.commit();
    }

    /**
     * Returns a fresh map keyed by the same names as the response fields, with "" for any URL
     * never saved. Callers therefore get three entries even before the first successful config
     * fetch.
     */
    public static Map<String, String> getGroupUrls(Context context) {
        Map<String, String> map = new HashMap<>();
        SharedPreferences sp = context.getSharedPreferences("YZBH5URL", Context.MODE_PRIVATE);
        map.put("group_fans_list", sp.getString("group_fans_list", ""));
        map.put("group_list", sp.getString("group_list", ""));
        map.put("group_faq", sp.getString("group_faq", ""));
        return map;
    }

    /**
     * This key is only written here; the class has no matching getter for it.
     */
    public static void saveAnchorAreaRankUrl(Context context, String areaRankUrl) {
        SharedPreferences.Editor editor = context.getSharedPreferences("YZBH5URL", Context.MODE_PRIVATE).edit();
        editor.putString("anchor_area_rank_url", areaRankUrl);
        editor.commit();
    }

    public static void saveNoblePrivilege(Context context, String noblePrivilege) {
        SharedPreferences.Editor editor = context.getSharedPreferences("YZBH5URL", Context.MODE_PRIVATE).edit();
        editor.putString("noble_privilege", noblePrivilege);
        editor.commit();
    }

    public static void savePopcoinShowStatus(Context context, String popcoinShowStatus) {
        SharedPreferences.Editor editor = context.getSharedPreferences("YZBH5URL", Context.MODE_PRIVATE).edit();
        editor.putString("popcoin_show_status", popcoinShowStatus);
        editor.commit();
    }

    /**
     * Returns "" until a non-empty popcoin_show_status has been saved; otherwise it returns
     * whatever string the server sent.
     */
    public static String getPopcoinShowStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences("YZBH5URL", Context.MODE_PRIVATE);
        return sp.getString("popcoin_show_status", "");
    }

    public static void savePopcoinExchangeAddress(Context context, String popcoinAddress) {
        SharedPreferences.Editor editor = context.getSharedPreferences("YZBH5URL", Context.MODE_PRIVATE).edit();
        editor.putString("apopcoin_exchange_address", popcoinAddress);
        editor.commit();
    }

    /**
     * Reads the same apopcoin_exchange_address key that savePopcoinExchangeAddress writes,
     * defaulting to "".
     */
    public static String getPopcoinExchangeAddress(Context context) {
        SharedPreferences sp = context.getSharedPreferences("YZBH5URL", Context.MODE_PRIVATE);
        return sp.getString("apopcoin_exchange_address", "");
    }

    public static void savePopcoinAddressShowStatus(Context context, String popcoinAddressShowStatus) {
        SharedPreferences.Editor editor = context.getSharedPreferences("YZBH5URL", Context.MODE_PRIVATE).edit();
        editor.putString("popcoin_address_show_status", popcoinAddressShowStatus);
        editor.commit();
    }

    /**
     * Defaults to "" until onRequestResult has saved a non-empty status.
     */
    public static String getPopcoinAddressShowStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences("YZBH5URL", Context.MODE_PRIVATE);
        return sp.getString("popcoin_address_show_status", "");
    }

    public static void saveApopcoinShopAddress(Context context, String apopcoinShopAddress) {
        SharedPreferences.Editor editor = context.getSharedPreferences("YZBH5URL", Context.MODE_PRIVATE).edit();
        editor.putString("apopcoin_shop_address", apopcoinShopAddress);
        editor.commit();
    }

    public static void saveWalletFaq(Context context, String faqAddress) {
        SharedPreferences.Editor editor = context.getSharedPreferences("YZBH5URL", Context.MODE_PRIVATE).edit();
        editor.putString("wallet_faq", faqAddress);
        editor.commit();
    }

    public static void savePropCardUrl(Context context, String propCardUrl) {
        SharedPreferences.Editor editor = context.getSharedPreferences("YZBH5URL", Context.MODE_PRIVATE).edit();
        editor.putString("prop_card_url", propCardUrl);
        editor.commit();
    }

    /**
     * Private, because only onRequestResult writes the audio keys, and it does so on every parsed
     * response.
     */
    private static void saveAudioRank(Context context, String audioRank) {
        SharedPreferences.Editor editor = context.getSharedPreferences("YZBH5URL", Context.MODE_PRIVATE).edit();
        editor.putString("audio_rank", audioRank);
        editor.commit();
    }

    private static void saveAudioRankFaq(Context context, String audioRankFaq) {
        SharedPreferences.Editor editor = context.getSharedPreferences("YZBH5URL", Context.MODE_PRIVATE).edit();
        editor.putString("audio_rank_faq", audioRankFaq);
        editor.commit();
    }
}
