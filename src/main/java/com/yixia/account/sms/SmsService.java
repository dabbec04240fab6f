/*
 * Offers one public method per SMS purpose. Each maps to a private SmsType and calls send, which
 * builds a SendSmsRequest, fills it from the bean and the type's number, and enqueues it on the
 * shared RequestManager. The class is a lazily created singleton using double-checked locking.
 * Results reach the caller only through the callback passed in.
 */
package com.yixia.account.sms;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yixia.account.bean.YXSmsBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.RequestManager;

public class SmsService {

    /**
     * Marked volatile so the double-checked locking in getInstance hands other threads a fully
     * built service.
     */
    private static volatile SmsService instance;

    public static SmsService getInstance() {
        if (instance == null) {
            synchronized (SmsService.class) {
                if (instance == null) {
                    instance = new SmsService();
                }
            }
        }
        return instance;
    }

    /**
     * Sends purpose 1. The other five senders differ only in which SmsType they pass to send.
     */
    public void sendRegistSms(@NonNull YXSmsBean smsBean, @Nullable BaseRequest.Callback<YXAccountBean> callback) {
        send(smsBean, SmsType.Regist, callback);
    }

    public void sendLoginSms(@NonNull YXSmsBean smsBean, @Nullable BaseRequest.Callback<YXAccountBean> callback) {
        send(smsBean, SmsType.Login, callback);
    }

    public void sendResetPasswordSms(@NonNull YXSmsBean smsBean, @Nullable BaseRequest.Callback<YXAccountBean> callback) {
        send(smsBean, SmsType.ResetPassword, callback);
    }

    public void sendUnbindPhoneSms(@NonNull YXSmsBean smsBean, @Nullable BaseRequest.Callback<YXAccountBean> callback) {
        send(smsBean, SmsType.UnbindPhone, callback);
    }

    public void sendRebindPhoneSms(@NonNull YXSmsBean smsBean, @Nullable BaseRequest.Callback<YXAccountBean> callback) {
        send(smsBean, SmsType.RebindPhone, callback);
    }

    public void sendBindPhoneSms(@NonNull YXSmsBean smsBean, @Nullable BaseRequest.Callback<YXAccountBean> callback) {
        send(smsBean, SmsType.BindPhone, callback);
    }

    /**
     * Unlike MemberService, this passes the callback to setListener even when it is null. A new
     * request object is built for every send.
     */
    private void send(@NonNull YXSmsBean smsBean, @NonNull SmsType smsType, @Nullable BaseRequest.Callback<YXAccountBean> callback) {
        SendSmsRequest request = new SendSmsRequest();
        request.addParams(smsBean, smsType.getValue());
        request.setListener(callback);
        RequestManager.getInstance().enqueue(request);
    }

    /**
     * Maps each purpose to the integer sent as the type parameter. Only these numbers reach the
     * server, so reordering the constants changes nothing, but editing a value changes what the
     * server receives.
     */
    private enum SmsType {
        Regist(1), // 注册
        Login(2), // 登陆
        ResetPassword(3), // 重置密码
        UnbindPhone(4), // 解绑手机号
        RebindPhone(5), // 绑定新手机号
        BindPhone(6); // 绑定手机号

        private final int value;

        SmsType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
