/*
 * Signs a user in by SMS code or through Weibo, QQ or Weixin authorization, then finishes with
 * RESULT_OK. The SMS path checks the inputs, runs a countdown on the send-code button through
 * countdownHandler, and calls AccountManager directly. Weibo and QQ return through
 * onActivityResult with request codes 19 and 20. Weixin returns as an EventBus string event whose
 * auth code is read from WXEntryActivity.authCode. Every successful path converts the response to
 * a MemberBean and ends in completeLogin, which syncs the member and closes the screen. The
 * progressHud dialog is shown before each network step and hidden on error or on completion.
 */
package com.yixia.liveshow.controllers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yixia.account.AccountManager;
import com.yixia.account.bean.YXAccountInfoBean;
import com.yixia.account.bean.YXSmsBean;
import com.yixia.account.bean.YXSmsCodeLoginBean;
import com.yixia.account.bean.YXSocialBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.network.BaseRequest;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.libs.android.utils.AppUtils;
import com.yixia.libs.android.utils.DebugLog;
import com.yixia.libs.android.utils.MessageUtils;
import com.yixia.libs.android.utils.NetworkUtils;
import com.yixia.libs.android.utils.StringUtils2;
import com.yixia.libs.android.utils.ToastUtils;
import com.yixia.liveshow.SdkSetup;
import com.yixia.liveshow.request.MemberSyncTask;
import com.yixia.liveshow.oauth.QQAuthActivity;
import com.yixia.liveshow.oauth.WBAuthActivity;
import com.yixia.liveshow.oauth.bean.WXAccessTokenBean;
import com.yixia.liveshow.oauth.helper.QQLoginHelper;
import com.yixia.liveshow.oauth.helper.WeiboLoginHelper;
import com.yixia.liveshow.oauth.helper.WeixinLoginHelper;
import com.yixia.liveshow.oauth.request.WeixinAccessTokenFetcher;
import com.yixia.liveshow.wxapi.WXEntryActivity;
import com.yixia.userlib.R;
import com.yixia.zprogresshud.ProgressHud;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ResourceUtil;

public class LoginActivity extends SXBaseActivity {
    /**
     * Static, so one Weixin API instance is shared across instances of this activity;
     * loginByWeixin creates it on first use.
     */
    public static IWXAPI wxApi;
    // 输入手机号和验证码
    private EditText phoneInput, codeInput;
    // 登录按钮和发送验证码button
    private TextView sendCodeButton, loginButton, weixinButton, weiboButton, qqButton, policyText;;

    /**
     * Built in initListeners and shared by the Weibo, Weixin and QQ paths; the SMS path passes its
     * own callback with the same body.
     */
    private BaseRequest.Callback<YXLoginBean> loginCallback;
    // 加载login
    private ProgressHud progressHud = null;
    // 设置
    private ImageView settingButton, titleBgImage;

    // 默认手机区号
    private String countryCode = "86";

    /**
     * Counts taps on the title image; the tenth tap shows the channel and version and resets it to
     * 0.
     */
    private int titleClickCount = 0;// 标题栏点击次数

    // 短信验证码计时器
    private Handler countdownHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Message code 17 carries the seconds left in obj; requestSmsCode and startCountdown
            // both post it, and onDestroy and the SMS error path remove it by the same code.
            if (msg.what == 17) {
                startCountdown(Integer.valueOf(msg.obj.toString()).intValue());
            }
            // Returning false lets the Handler run its own handleMessage after this callback,
            // which does nothing for a plain Handler.
            return false;
        }
    });

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for onEventMainThread to receive the Weixin auth event; onDestroy
        // unregisters to match.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTopNav() {
        // The layout is set before any findViewById call below, since every lookup needs it.
        setContentView(R.layout.liveshow_activity_login_code);
        super.initTopNav();
        phoneInput = (EditText) findViewById(R.id.et_phone);
        codeInput = (EditText) findViewById(R.id.et_code);
        sendCodeButton = (TextView) findViewById(R.id.tv_code);
        loginButton = (TextView) findViewById(R.id.tv_login);

        settingButton = (ImageView) findViewById(R.id.setting_btn);
        weixinButton = (TextView) findViewById(R.id.login_weixin_button);
        weiboButton = (TextView) findViewById(R.id.login_weibo_button);
        qqButton = (TextView) findViewById(R.id.login_qq_button);
        policyText = (TextView) findViewById(R.id.tv_policy);


        titleBgImage = (ImageView) findViewById(R.id.img_title_bg);

        // The settings entry, which opens PreferenceDomainActivity, is shown only when
        // AppConstants.enabled is true.
        if (com.yixia.base.AppConstants.enabled) {
            settingButton.setVisibility(View.VISIBLE);
        } else {
            settingButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {
        // On success the response is stored as the current member before completeLogin syncs it
        // further; on error the dialog is hidden and the server message is toasted.
        loginCallback = new BaseRequest.Callback<YXLoginBean>() {
            @Override
            public void onSuccess(YXLoginBean data) {
                MemberBean loginMember = com.yixia.liveshow.convert.LoginMemberConverter.toMemberBean(data);
                MemberBean.login(loginMember);
                completeLogin(loginMember);
            }

            @Override
            public void onError(int code, String msg) {
                hideLoadingDialog();
                com.yixia.base.util.ToastUtil.show(LoginActivity.this, msg);
            }

            @Override
            public void onComplete() {
            }
        };
    }

    @Override
    protected void initViews() {
        sendCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        policyText.setOnClickListener(this);

        weixinButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        titleBgImage.setOnClickListener(this);
        // One watcher serves both fields, so editing either one re-evaluates both buttons through
        // updateSubmitState.
        phoneInput.addTextChangedListener(phoneWatcher);
        codeInput.addTextChangedListener(phoneWatcher);
    }

    /**
     * 如果手机号和验证码都不为空 就激活
     * 登入按钮，否则就不点亮
     */

    private TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitState();
        }
    };

    /**
     * Send-code depends on the trimmed phone alone; login needs both trimmed fields non-empty, so
     * "  " counts as empty here.
     */
    private void updateSubmitState() {
        if (com.yixia.liveshow.utils.StringUtils2.isNotEmpty(phoneInput.getText().toString().trim())) {
            setSendCodeEnabled(true);
        } else {
            setSendCodeEnabled(false);
        }

        if (com.yixia.liveshow.utils.StringUtils2.isNotEmpty(phoneInput.getText().toString().trim()) && com.yixia.liveshow.utils.StringUtils2.isNotEmpty(codeInput.getText().toString().trim())) {
            setLoginButtonEnabled(true);
        } else {
            setLoginButtonEnabled(false);
        }
    }

    @Override
    protected void setupStatusBar() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.tv_code) {// 发送短信验证码
            requestSmsCode();

        } else if (viewId == R.id.tv_login) {// 提交登录
            loginBySmsCode();

        } else if (viewId == R.id.setting_btn) {// 设置
            // Opened by class name string, so a rename of that activity is not caught at compile
            // time.
            startActivity(new Intent().setClassName(this, "com.yixia.liveshow.controllers.activity.PreferenceDomainActivity"));

        } else if (viewId == R.id.login_weixin_button) {// 微信登入
            loginByWeixin();

        } else if (viewId == R.id.login_weibo_button) {// 微博登入
            loginByWeibo();

        } else if (viewId == R.id.login_qq_button) {// qq登入
            loginByQq();

        } else if (viewId == R.id.tv_policy) {
            startActivity(new Intent(context, PolicyActivity.class));

        } else if (viewId == R.id.img_title_bg) {// 标题栏点击事件
            // Example: taps one to nine only count up; the tenth shows "<channel> V<version>" and
            // sets the count back to 0.
            titleClickCount = titleClickCount + 1;
            if (titleClickCount >= 10) {
                MessageUtils.show(context.getApplicationContext(), getInstallChannel() + " V" + AppUtils.getVersionName());
                titleClickCount = 0;
            }
        }
    }

    public String getInstallChannel() {
        return new com.yixia.base.util.ChannelHelper().getChannel(getApplicationContext());
    }

    /**
     * 微博登入
     */
    private void loginByWeibo() {
        // Request code 19 is matched in onActivityResult; the dialog is shown after launch and
        // hidden there on any result.
        startActivityForResult(new Intent(context, WBAuthActivity.class), 19);
        showLoadingDialog(getString(R.string.call_weibo));
    }

    /**
     * 微信登入
     */
    private void loginByWeixin() {
        // The API is created once and kept in the static field for later calls.
        if (null == wxApi) {// 发送到微信
            wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WEIXIN_APP_ID");
        }
        // Stops with a toast if Weixin is not installed or its supported API level is below the
        // SDK minimum; only otherwise is a request sent.
        if (wxApi.isWXAppInstalled() == false) {
            ToastUtils.show(context, R.string.sns_weixin_uninstall);
        } else if (wxApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT) {
            ToastUtils.show(context, R.string.sns_weixin_version_low);
        } else {
            // Sets a static value on WXEntryActivity before the auth request is sent.
            WXEntryActivity.requestType = "wx_login";
            wxApi.registerApp("YOUR_WEIXIN_APP_ID");
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The state string is "liveshow" plus the current time in milliseconds, so each
            // request gets a different value.
            req.state = "liveshow" + (new Date().getTime());
            // No loading dialog is shown here; the result arrives later as the "weixin_auth_code"
            // event handled in onEventMainThread.
            wxApi.sendReq(req);
        }
    }

    /**
     * qq登入
     */
    private void loginByQq() {
        showLoadingDialog(getString(R.string.call_qq));
        // Request code 20 routes the result to handleQqResult.
        startActivityForResult(new Intent(context, QQAuthActivity.class), 20);
    }


    /**
     * 短信验证码登录
     */
    private void loginBySmsCode() {
        // These checks use the raw text, not trimmed, unlike updateSubmitState, so a field of
        // spaces passes here.
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            com.yixia.base.util.ToastUtil.show(this, ResourceUtil.getString(R.string.please_input_phone));
            return;
        }
        if (TextUtils.isEmpty(codeInput.getText().toString())) {
            com.yixia.base.util.ToastUtil.show(this, ResourceUtil.getString(R.string.please_input_code));
            return;
        }

        showLoadingDialog(ResourceUtil.getString(R.string.liveshow_login_tip));
        // The phone and code go untrimmed with countryCode, which stays "86" in this class.
        YXSmsCodeLoginBean smsCodeLoginBean = new YXSmsCodeLoginBean(SdkSetup.loginAccountType, phoneInput.getText().toString(), countryCode, codeInput.getText().toString());
        AccountManager.getInstance().loginWithSmsCode(smsCodeLoginBean, new BaseRequest.Callback<YXLoginBean>() {

            @Override
            public void onSuccess(YXLoginBean data) {
                MemberBean loginMember = com.yixia.liveshow.convert.LoginMemberConverter.toMemberBean(data);
                MemberBean.login(loginMember);

                completeLogin(loginMember);
            }

            @Override
            public void onError(int code, String msg) {
                hideLoadingDialog();
                com.yixia.base.util.ToastUtil.show(LoginActivity.this, msg);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 发送短信验证码
     */
    private void requestSmsCode() {
        // Without a network the request is skipped and no countdown starts.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            com.yixia.base.util.ToastUtil.show(this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2413));
            return;
        }
        String mphone = phoneInput.getText().toString().trim();
        // The 11-digit length rule applies only when the country code is "86"; other codes are not
        // length-checked.
        if (countryCode.equals("86") && mphone.length() != 11) {
            com.yixia.base.util.ToastUtil.show(this, ResourceUtil.getString(R.string.phone_format_error));
            return;
        }
        // 短信验证码计时器
        Message message = Message.obtain();
        // The countdown starts before the request is sent: startCountdown(59) shows "59s", then
        // ticks down about once a second to 0.
        message.obj = 59;
        message.what = 17;
        countdownHandler.sendMessage(message);

        // The value 31 is passed through to YXSmsBean unchanged.
        YXSmsBean yxSmsBean = new YXSmsBean(mphone, countryCode, 31);
        AccountManager.getInstance().sendVoiceCode(yxSmsBean, new BaseRequest.Callback<YXAccountBean>() {

            @Override
            public void onSuccess(YXAccountBean bean) {
                com.yixia.base.util.ToastUtil.show(LoginActivity.this, ResourceUtil.getString(R.string.send_seccess));
            }

            @Override
            public void onError(int code, String msg) {
                com.yixia.base.util.ToastUtil.show(LoginActivity.this, msg);

                // On failure the pending tick is removed and startCountdown(-1) restores the retry
                // label and button state at once.
                countdownHandler.removeMessages(17);
                startCountdown(-1);
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * 完成登入，回调
     *
     * @param loginMember
     */
    private void completeLogin(MemberBean loginMember) {
        // completeLogin is reached only after MemberBean.login has stored the converted member;
        // the sync result is stored again before the screen closes.
        new MemberSyncTask(loginMember) {
            @Override
            public void onMemberReady(MemberBean member) {
                hideLoadingDialog();
                MemberBean.login(member);
                // A member with no nickname gets one made of the member id plus four random
                // characters, for example id 123 gives "123" plus four characters.
                if (TextUtils.isEmpty(member.getNickname())) {
                    callUmengGameAgent(member.getMemberid() + StringUtils2.randomString(4));
                }
                setResult(RESULT_OK);
                finish();
            }
        }.sync();
        // The access token is set right after the sync is started, without waiting for
        // onMemberReady.
        DeviceBean.getInstance().setAccessToken(loginMember.getAccesstoken());
    }


    /**
     * 设置昵称并同步到帐号信息
     *
     * @param nickname
     */
    private void callUmengGameAgent(String nickname) {
        if (MemberBean.getInstance() != null) {
            MemberBean.getInstance().setNickname(nickname);
            // A sex of 0 is sent as 1; any other value is kept, for example 2 stays 2.
            int sex = MemberBean.getInstance().getSex() == 0 ? 1 : MemberBean.getInstance().getSex();
            YXAccountInfoBean yxAccountInfoBean = new YXAccountInfoBean(nickname.trim(), sex, MemberBean.getInstance().getAvatar(), MemberBean.getInstance().getBirthday(), MemberBean.getInstance().getConstellation(), MemberBean.getInstance().getDesc());
            AccountManager.getInstance().updateAccountInfo(yxAccountInfoBean, new BaseRequest.Callback<YXAccountBean>() {

                @Override
                public void onSuccess(YXAccountBean data) {
                    DebugLog.log("YXAccountInfoBean", "onSuccess");
                }

                @Override
                public void onError(int code, String msg) {
                    DebugLog.log("YXAccountInfoBean", "onFailure");
                }

                @Override
                public void onComplete() {
                    DebugLog.log("YXAccountInfoBean", "onComplete");
                }
            });
        }
    }

    private void showLoadingDialog(String text) {
        // One ProgressHud is created lazily and reused; each call replaces its message and shows
        // it again.
        if (progressHud == null) {
            progressHud = new ProgressHud(this);
        }
        progressHud.setMessage(text);
        progressHud.show();
    }

    private void hideLoadingDialog() {
        if (progressHud != null) {
            progressHud.dismiss();
        }
    }

    private boolean hasPhoneInput() {
        return !TextUtils.isEmpty(phoneInput.getText().toString().trim());
    }

    private void setLoginButtonEnabled(boolean enabled) {
        if (enabled) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    private void setSendCodeEnabled(boolean enabled) {
        // Acts only while the button is clickable, so during a countdown (clickable false) text
        // edits cannot re-enable it.
        if (sendCodeButton.isClickable()) {
            if (enabled) {
                sendCodeButton.setEnabled(true);
            } else {
                sendCodeButton.setEnabled(false);
            }
        }
    }

    /**
     * 短信验证码计时器
     *
     * @param waitSecond
     */
    private void startCountdown(int waitSecond) {
        // Order matters: for 59 the button is still clickable, so it gets disabled, then made
        // unclickable; for 0 the enable call is ignored because clickable is still false.
        setSendCodeEnabled(waitSecond < 1 ? true : false);
        sendCodeButton.setClickable(waitSecond < 1 ? true : false);
        // Shows the remaining seconds, such as "42s", or the retry label once the count is below
        // 1.
        sendCodeButton.setText(waitSecond < 1 ? "重新获取" : String.format("%ds", waitSecond));
        if (waitSecond > 0) {
            Message message = Message.obtain();
            message.what = 17;
            message.obj = waitSecond - 1;
            // Each tick posts the next value, one lower, about a second later until it reaches 0.
            countdownHandler.sendMessageDelayed(message, 998);
        } else {
            // At 0 the button is clickable again, so it is enabled only if the phone field still
            // has text.
            if (hasPhoneInput()) {
                setSendCodeEnabled(true);
            } else {
                setSendCodeEnabled(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so startCountdown does not run on this destroyed
        // activity.
        if (countdownHandler != null) {
            countdownHandler.removeMessages(17);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dialog shown when Weibo or QQ was launched is hidden for any result, including
        // cancel.
        hideLoadingDialog();
        // Only successful results are handled; other request codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 19:
                    handleWeiboResult(data);
                    break;
                case 20:
                    handleQqResult(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 微博授权回调
     *
     * @param data
     */
    private void handleWeiboResult(Intent data) {
        // The auth activity returns its values in the "openid" and "token" extras; helper login
        // shows the dialog again.
        String authOpenId = data.getStringExtra("openid");
        String authToken = data.getStringExtra("token");

        showLoadingDialog(getString(R.string.liveshow_login_tip));
        WeiboLoginHelper weiboLoginHelper = new WeiboLoginHelper();
        weiboLoginHelper.setListener(new WeiboLoginHelper.LoginListener() {
            @Override
            public void onSuccess(String thridType, int thridSex, String token, String openid, String thridAvatar, String thridNickname) {
                DebugLog.log("login by weibo-->\nopenid=" + openid + "\r\nuid=" + "\nthridnNickname=" + thridNickname
                        + "\nthridAvatar=" + thridAvatar + "\nsex=" + thridSex);
                // Weibo gives no separate uid here, so openid fills both of the first two fields.
                YXSocialBean yxSocialBean = new YXSocialBean(
                        openid,
                        openid,
                        thridNickname,
                        thridAvatar,
                        token,
                        "", "", "", 0l, 0l, thridSex, false, 0l);

                // Weibo signs in with loginWithSocial, Weixin uses bindSocial, and QQ uses
                // registerWithSocial, all ending in loginCallback.
                AccountManager.getInstance().loginWithSocial(yxSocialBean, loginCallback);
            }

            @Override
            public void onError() {
                hideLoadingDialog();
            }

            @Override
            public void onFinish() {
            }
        });
        weiboLoginHelper.login(LoginActivity.this, authOpenId, authToken);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String title) {
        // Only the "weixin_auth_code" string is acted on; other String events are ignored.
        if (title.equals("weixin_auth_code")) {// 微信登录回调
            showLoadingDialog(getString(R.string.liveshow_login_tip));
            new WeixinAccessTokenFetcher() {
                @Override
                public void onTokenResult(boolean success, WXAccessTokenBean tokenBean) {
                    // On failure the dialog switches to an error message instead of being
                    // dismissed.
                    if (!success || tokenBean == null) {
                        // progressHud is non-null here because it was shown just above.
                        progressHud.showError(ResourceUtil.getString(R.string.auth_fail));
                    } else {
                        handleWeixinToken(tokenBean);
                    }
                }
            }.fetchToken(WXEntryActivity.authCode);
        }
    }

    /**
     * 微信授权回调
     *
     * @param tokenBean
     */
    private void handleWeixinToken(WXAccessTokenBean tokenBean) {
        WeixinLoginHelper weixinLoginHelper = new WeixinLoginHelper();
        weixinLoginHelper.setListener(new WeixinLoginHelper.LoginListener() {
            @Override
            public void onSuccess(String thridType, int thridSex, String token, String openid, String thridTempuid, String thridAvatar, String thridNickname) {
                DebugLog.log("login by weixin-->\nopenid=" + openid + "\r\nuid=" + thridTempuid
                        + "\nthridnNickname=" + thridNickname + "\nthridAvatar=" + thridAvatar + "\nsex=" + thridSex);
                YXSocialBean yxSocialBean = new YXSocialBean(
                        openid,
                        thridTempuid,
                        thridNickname,
                        thridAvatar,
                        token,
                        "", "", "", 0l, 0l, thridSex, false, 0l);

                // The temporary uid from the helper fills the second field, unlike Weibo.
                AccountManager.getInstance().bindSocial(yxSocialBean, loginCallback);
            }

            @Override
            public void onError() {
                hideLoadingDialog();
            }

            @Override
            public void onFinish() {
            }
        });
        // The helper takes openid, unionid and access token from the token response, in that
        // order.
        weixinLoginHelper.login(LoginActivity.this, tokenBean.getOpenid(), tokenBean.getUnionid(), tokenBean.getAccess_token());
    }

    /**
     * qq授权回调
     *
     * @param data
     */
    private void handleQqResult(Intent data) {
        String authOpenId = data.getStringExtra("openid");
        String authToken = data.getStringExtra("token");
        // QQ also returns a "unionId" extra, passed to the helper before the token.
        String authUnionID = data.getStringExtra("unionId");

        showLoadingDialog(getString(R.string.liveshow_login_tip));
        QQLoginHelper qqLoginHelper = new QQLoginHelper();
        qqLoginHelper.setListener(new QQLoginHelper.LoginListener() {
            @Override
            public void onSuccess(String thridType, int thridSex, String token, String openid, String thridTempuid, String thridAvatar, String thridNickname) {
                DebugLog.log("login by qq-->\nopenid=" + openid + "\r\nuid=" + thridTempuid
                        + "\nthridnNickname=" + thridNickname + "\nthridAvatar=" + thridAvatar + "\nsex=" + thridSex);
                YXSocialBean yxSocialBean = new YXSocialBean(
                        openid,
                        thridTempuid,
                        thridNickname,
                        thridAvatar,
                        token,
                        "", "", "", 0l, 0l, thridSex, false, 0l);

                AccountManager.getInstance().registerWithSocial(yxSocialBean, loginCallback);
            }

            @Override
            public void onError() {
                hideLoadingDialog();
            }

            @Override
            public void onFinish() {
            }
        });

        qqLoginHelper.login(LoginActivity.this, authOpenId, authUnionID, authToken);
    }
}
