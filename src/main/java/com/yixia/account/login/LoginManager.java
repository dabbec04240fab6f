/*
 * Offers one entry point per account operation. Each public method creates the matching request
 * class, fills it from the given bean, attaches the callback if one is given and queues it through
 * send. Login, registration and password reset deliver a YXLoginBean; mobile validation, binding
 * and logout deliver a YXAccountBean. Nothing is sent synchronously and no state is kept between
 * calls. The class enforces no order between operations, so any sequencing, such as validating an
 * SMS code before binding, is up to the caller.
 */
package com.yixia.account.login;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yixia.account.bean.YXBindPhoneBean;
import com.yixia.account.bean.YXPasswordLoginBean;
import com.yixia.account.bean.YXRegistBean;
import com.yixia.account.bean.YXSmsCodeLoginBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.Request;
import com.yixia.base.network.RequestManager;

public class LoginManager {

    private static volatile LoginManager instance;

    public static LoginManager getInstance() {
        if(instance == null) {
            synchronized (LoginManager.class) {
                instance = new LoginManager();
            }
        }
        return instance;
    }

    /**
     * did may be null; DidLoginRequest then leaves out the did header.
     */
    public void loginWithDid(@Nullable String did, @Nullable BaseRequest.Callback<YXLoginBean> callback) {
        DidLoginRequest request = new DidLoginRequest();
        request.setDid(did);
        if(callback != null) {
            request.setListener(callback);
        }
        send(request);
    }

    /**
     * The bean's optional code and codesign are only sent when non-empty, as PasswordLoginRequest
     * shows.
     */
    public void loginWithPassword(@NonNull YXPasswordLoginBean bean, @Nullable BaseRequest.Callback<YXLoginBean> callback) {
        PasswordLoginRequest request = new PasswordLoginRequest();
        request.addParams(bean);
        if(callback != null) {
            request.setListener(callback);
        }
        send(request);
    }

    public void loginWithSmsCode(@NonNull YXSmsCodeLoginBean bean, @Nullable BaseRequest.Callback<YXLoginBean> callback) {
        SmsCodeLoginRequest request = new SmsCodeLoginRequest();
        request.addParams(bean);
        if(callback != null) {
            request.setListener(callback);
        }
        send(request);
    }

    /**
     * Takes the same YXRegistBean as register; its password field is sent as the new password.
     */
    public void resetPassword(@NonNull YXRegistBean bean, @Nullable BaseRequest.Callback<YXLoginBean> callback) {
        ResetPasswordRequest request = new ResetPasswordRequest();
        request.addParams(bean);
        if(callback != null) {
            request.setListener(callback);
        }
        send(request);
    }

    public void register(@NonNull YXRegistBean bean, @Nullable BaseRequest.Callback<YXLoginBean> callback) {
        RegisterRequest request = new RegisterRequest();
        request.addParams(bean);
        if(callback != null) {
            request.setListener(callback);
        }
        send(request);
    }

    /**
     * Sends only the SMS code and country from the bean. The mobile and account type are ignored
     * here, unlike in sendNewMobileChangeSmsValidate.
     */
    public void sendMobileChangeSmsValidate(@NonNull YXBindPhoneBean bean, @Nullable BaseRequest.Callback<YXAccountBean> callback) {
        MobileChangeSmsValidateRequest request = new MobileChangeSmsValidateRequest();
        request.addParams(bean);
        if(callback != null) {
            request.setListener(callback);
        }
        send(request);
    }

    public void sendNewMobileChangeSmsValidate(@NonNull YXBindPhoneBean bean, @Nullable BaseRequest.Callback<YXAccountBean> callback) {
        NewMobileChangeSmsValidateRequest request = new NewMobileChangeSmsValidateRequest();
        request.addParams(bean);
        if(callback != null) {
            request.setListener(callback);
        }
        send(request);
    }

    /**
     * Sends the same four fields as sendNewMobileChangeSmsValidate, but to the bindMobile
     * endpoint.
     */
    public void bindMobile(@NonNull YXBindPhoneBean bean, @Nullable BaseRequest.Callback<YXAccountBean> callback) {
        BindMobileRequest request = new BindMobileRequest();
        request.addParams(bean);
        if(callback != null) {
            request.setListener(callback);
        }
        send(request);
    }

    /**
     * No bean is passed; the request is queued with only the optional listener.
     */
    public void logout(@Nullable BaseRequest.Callback<YXAccountBean> callback) {
        LogoutRequest request = new LogoutRequest();
        if(callback != null) {
            request.setListener(callback);
        }
        send(request);
    }

    /**
     * Every method of this class funnels through here, so all of its requests go to the shared
     * RequestManager queue.
     */
    private void send(@NonNull Request request) {
        RequestManager.getInstance().enqueue(request);
    }

}
