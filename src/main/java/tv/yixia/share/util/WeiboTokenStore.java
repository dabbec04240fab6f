package tv.yixia.share.util;

import android.content.Context;

import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo token of the client-side share flow between runs (through the SDK's keeper).
 */
public class WeiboTokenStore {

    /**
     * The stored token; it is empty (not valid) when nothing was saved.
     */
    public static Oauth2AccessToken readToken(Context context) {
        return AccessTokenKeeper.readAccessToken(context);
    }

    public static void saveToken(Context context, Oauth2AccessToken token) {
        AccessTokenKeeper.writeAccessToken(context, token);
    }
}
