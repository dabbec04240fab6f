/*
 * Keeps the current member in a static cache backed by a JSON preference entry, and pushes id and
 * token to the SDK whenever the member changes. getMember loads the cache lazily on first use.
 * setMember and clearMember replace the cache and rewrite or remove the preference. isLoggedIn
 * treats any id above zero as logged in.
 */
package com.valvivio.framework.member;

import com.google.gson.Gson;
import com.yixia.base.YiXiaSDK;
import com.yixia.base.json.GsonFactory;
import com.yixia.base.util.PreferenceHelper;
import com.valvivio.framework.bean.MineBean;

public class MemberStore {
    private static MineBean cachedMember;

    public static synchronized MineBean getMember() {
        if (cachedMember == null) {
            // A missing entry defaults to "{}", which Gson turns into an empty MineBean. The null
            // check below covers input that Gson maps to null, such as an empty string or JSON
            // null.
            cachedMember = GsonFactory.getGson().fromJson(PreferenceHelper.getInstance().getString("member", "{}"), MineBean.class);
        }

        if (cachedMember == null) {
            cachedMember = new MineBean();
        }
        return cachedMember;
    }

    public static boolean isLoggedIn() {
        return getMember().getId() > 0;
    }

    /**
     * bean must not be null, since its id and token are read right away. The cache is set first,
     * so getMember returns the new bean even before the preference is written.
     */
    public static void setMember(MineBean bean) {
        cachedMember = bean;
        YiXiaSDK.setMemberAndToken(String.valueOf(bean.getId()), bean.getAccessToken());
        PreferenceHelper.getInstance().putString("member", new Gson().toJson(bean));
    }

    public static void clearMember() {
        cachedMember = new MineBean();
        // Resets to a blank MineBean, so isLoggedIn turns false without reloading from
        // preferences.
        YiXiaSDK.setMemberAndToken("", "");
        PreferenceHelper.getInstance().remove("member");
    }


}
