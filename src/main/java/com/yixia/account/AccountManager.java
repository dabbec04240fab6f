/*
 * Forwards account operations to other singletons: each public method hands its bean or id and
 * callback unchanged to SmsService, LoginManager, SocialLoginManager, MemberService or
 * DeviceSyncManager. Beyond the lazily created instance it keeps no state. Results reach the
 * caller only through the callback, which each method accepts as null, and the delegate called
 * does not always follow the method name, so go by the call inside each method.
 */
package com.yixia.account;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yixia.account.device.DeviceSyncManager;
import com.yixia.account.login.LoginManager;
import com.yixia.account.login.SocialLoginManager;
import com.yixia.account.member.MemberService;
import com.yixia.account.sms.SmsService;
import com.yixia.account.bean.YXAccountInfoBean;
import com.yixia.account.bean.YXBindPhoneBean;
import com.yixia.account.bean.YXPasswordLoginBean;
import com.yixia.account.bean.YXRegistBean;
import com.yixia.account.bean.YXSmsBean;
import com.yixia.account.bean.YXSmsCodeLoginBean;
import com.yixia.account.bean.YXSocialBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.account.bean.response.YXAccountDetailBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.network.BaseRequest;

import java.util.HashMap;

public class AccountManager {

    /**
     * Volatile, so a thread that reads a non-null instance sees it fully constructed.
     */
    private volatile static AccountManager instance;

    /**
     * Creates the instance on first use; the lock is entered only while the field still reads
     * null.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                instance = new AccountManager();
            }
        }
        return instance;
    }

    /**
     * The six SMS methods below each request one SMS type from SmsService: this one the
     * registration code, then in order the login, password-reset, unbind-phone, rebind-phone and
     * bind-phone codes.
     */
    public void sendSmsCode(@NonNull YXSmsBean smsBean, @Nullable BaseRequest.Callback<YXAccountBean> callback) {
        SmsService.getInstance().sendRegistSms(smsBean, callback);
    }

    public void sendVoiceCode(@NonNull YXSmsBean smsBean, @Nullable BaseRequest.Callback<YXAccountBean> callback) {
        SmsService.getInstance().sendLoginSms(smsBean, callback);
    }

    public void verifySmsCode(@NonNull YXSmsBean smsBean, @Nullable BaseRequest.Callback<YXAccountBean> callback) {
        SmsService.getInstance().sendResetPasswordSms(smsBean, callback);
    }

    public void resendSmsCode(@NonNull YXSmsBean smsBean, @Nullable BaseRequest.Callback<YXAccountBean> callback) {
        SmsService.getInstance().sendUnbindPhoneSms(smsBean, callback);
    }

    public void checkSmsCode(@NonNull YXSmsBean smsBean, @Nullable BaseRequest.Callback<YXAccountBean> callback) {
        SmsService.getInstance().sendRebindPhoneSms(smsBean, callback);
    }

    public void validateSmsCode(@NonNull YXSmsBean smsBean, @Nullable BaseRequest.Callback<YXAccountBean> callback) {
        SmsService.getInstance().sendBindPhoneSms(smsBean, callback);
    }

    /**
     * Passes the ticket, which may be null, to the device-id login.
     */
    public void loginWithTicket(@Nullable String ticket, @Nullable BaseRequest.Callback<YXLoginBean> callback) {
        LoginManager.getInstance().loginWithDid(ticket, callback);
    }

    public void loginWithPassword(@NonNull YXPasswordLoginBean loginBean, @Nullable BaseRequest.Callback<YXLoginBean> callback) {
        LoginManager.getInstance().loginWithPassword(loginBean, callback);

    }

    /**
     * Logs in with a phone and SMS code held in the bean; the callback receives a YXLoginBean.
     */
    public void loginWithSmsCode(@NonNull YXSmsCodeLoginBean loginBean,
                                 @Nullable BaseRequest.Callback<YXLoginBean> callback) {
        LoginManager.getInstance().loginWithSmsCode(loginBean, callback);
    }

    /**
     * Goes to resetPassword: the forgotten-password screen submits through here.
     */
    public void register(@NonNull YXRegistBean registBean, @Nullable BaseRequest.Callback<YXLoginBean> callback) {
        LoginManager.getInstance().resetPassword(registBean, callback);
    }

    /**
     * Creates the account through LoginManager.register; register above resets a password instead.
     */
    public void registerByPhone(@NonNull YXRegistBean registBean, @Nullable BaseRequest.Callback<YXLoginBean> callback) {
        LoginManager.getInstance().register(registBean, callback);
    }

    /**
     * Each of the three deprecated social methods performs a social login: this one through Weibo,
     * the next through QQ, and bindSocial through Weixin.
     */
    @Deprecated
    public void loginWithSocial(@NonNull YXSocialBean socialBean, @Nullable BaseRequest.Callback<YXLoginBean> callback) {
        SocialLoginManager.getInstance().loginWithWeibo(socialBean, callback);
    }

    @Deprecated
    public void registerWithSocial(@NonNull YXSocialBean socialBean,
                                   @Nullable BaseRequest.Callback<YXLoginBean> callback) {
        SocialLoginManager.getInstance().loginWithQq(socialBean, callback);
    }

    @Deprecated
    public void bindSocial(@NonNull YXSocialBean socialBean, @Nullable BaseRequest.Callback<YXLoginBean> callback) {
        SocialLoginManager.getInstance().loginWithWeixin(socialBean, callback);
    }

    /**
     * Requests SMS validation for changing the bound mobile number through LoginManager.
     */
    public void bindPhone(@NonNull YXBindPhoneBean bindPhoneBean, @Nullable BaseRequest.Callback<YXAccountBean> callback) {
        LoginManager.getInstance().sendMobileChangeSmsValidate(bindPhoneBean, callback);
    }

    /**
     * Requests SMS validation for the new mobile number in a phone change.
     */
    public void unbindPhone(@NonNull YXBindPhoneBean bindPhoneBean, @Nullable BaseRequest.Callback<YXAccountBean> callback) {
        LoginManager.getInstance().sendNewMobileChangeSmsValidate(bindPhoneBean, callback);
    }

    /**
     * Binds the mobile number given in the bean through LoginManager.bindMobile.
     */
    public void changePhone(@NonNull YXBindPhoneBean bindPhoneBean, @Nullable BaseRequest.Callback<YXAccountBean> callback) {
        LoginManager.getInstance().bindMobile(bindPhoneBean, callback);
    }

    /**
     * Sends the bean to MemberService as the member's base profile update.
     */
    public void updateAccountInfo(@NonNull YXAccountInfoBean accountInfoBean, @Nullable BaseRequest.Callback<YXAccountBean> callback) {
        MemberService.getInstance().updateMemberBase(accountInfoBean, callback);
    }

    /**
     * Fetches the base profile of the given member id; the callback receives a
     * YXAccountDetailBean.
     */
    public void getAccountDetail(long memberId, @Nullable BaseRequest.Callback<YXAccountDetailBean> callback) {
        MemberService.getInstance().getMemberBase(memberId, callback);
    }

    /**
     * Ends the session on the server; the caller clears the local member.
     */
    public void logout(@Nullable BaseRequest.Callback<YXAccountBean> callback) {
        LoginManager.getInstance().logout(callback);
    }

    /**
     * Sends the map's entries to DeviceSyncManager as a device sync, not as a profile edit.
     */
    public void modifyAccount(@NonNull HashMap<String, String> accountBean, @Nullable BaseRequest.Callback<YXAccountBean> callback) {
        DeviceSyncManager.getInstance().syncDevice(accountBean, callback);
    }
}
