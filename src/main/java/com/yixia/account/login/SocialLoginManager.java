/*
 * Routes third-party logins. Each public method picks a SocialType, and login turns it into its
 * numeric code, fills an OpenLoginRequest from the bean, attaches the optional callback and queues
 * the request on RequestManager. The reply arrives later as a YXLoginBean.
 */
package com.yixia.account.login;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yixia.account.bean.YXSocialBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.RequestManager;

public class SocialLoginManager {

    private static volatile SocialLoginManager instance;

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each creating an instance.
     */
    public static SocialLoginManager getInstance() {
        if(instance == null) {
            synchronized (SocialLoginManager.class) {
                if(instance == null) {
                    instance = new SocialLoginManager();
                }
            }
        }
        return instance;
    }

    public void loginWithWeibo(@NonNull YXSocialBean bean, @Nullable BaseRequest.Callback<YXLoginBean> callback) {
        login(bean, SocialType.Weibo, callback);
    }

    public void loginWithQq(@NonNull YXSocialBean bean, @Nullable BaseRequest.Callback<YXLoginBean> callback) {
        login(bean, SocialType.QQ, callback);
    }

    public void loginWithWeixin(@NonNull YXSocialBean bean, @Nullable BaseRequest.Callback<YXLoginBean> callback) {
        login(bean, SocialType.Weixin, callback);
    }

    /**
     * The enum constant itself stays inside this class; only its integer code reaches the request.
     */
    private void login(@NonNull YXSocialBean bean, @NonNull SocialType type, @Nullable BaseRequest.Callback<YXLoginBean> callback) {
        OpenLoginRequest request = new OpenLoginRequest();
        request.addParams(bean, type.getCode());
        if(callback != null) {
            request.setListener(callback);
        }
        RequestManager.getInstance().enqueue(request);
    }

    private enum SocialType {
        /**
         * Codes sent as the platform type are Weibo 0, QQ 1 and Weixin 2; the other two constants
         * carry 14 and 15.
         */
        Weibo(0), QQ(1), Weixin(2), Miaopai(14), Xiaokaxiu(15);

        private final int code;

        SocialType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

}
