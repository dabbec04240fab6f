/*
 * Signs a user in with a phone number, a country code and a verification code, then closes with
 * RESULT_OK. Two text watchers restyle the send-code and OK buttons as the fields change. Tapping
 * send-code checks the network and number, starts a countdown driven by messages on the handler
 * field, and calls AccountManager.sendVoiceCode. The OK button runs doLogin, whose success path
 * loads the account before storing it with MemberBean.login. The country chooser (request 4) and
 * the register screen (request 8) report back through onActivityResult, and an EventBus event with
 * id 273 also closes the screen.
 */
package tv.yixia.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.account.AccountManager;
import com.yixia.account.bean.YXSmsBean;
import com.yixia.account.bean.YXSmsCodeLoginBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.util.ToastUtil;
import com.yixia.base.network.BaseRequest;
import com.yixia.zprogresshud.ProgressHud;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.util.AppUtils;
import tv.garvoza.play.view.CommonDialog;
import tv.yixia.login.R;
import tv.yixia.login.bean.MemberBeanConverter;
import tv.yixia.login.profile.LoginAccountLoader;
import tv.yixia.login.register.view.BackHeadView;
import tv.yixia.login.view.EditTextPro;

/**
 * 
 * <p>
 * Description:验证码登录
 * </p> 
 */
public class LoginByEmsActivity extends AppBaseActivity{

    /**
     * 手机号
     */
    private EditTextPro phoneEdit;
    /**
     * 验证码
     */
    private EditText securityCodeEdit;
    /**
     * 发送验证码
     */
    private Button sendSecurityCodeButton;
    /**
     * 确定
     */
    private Button okButton;
    /**
     * 底部提示
     */
    private TextView hintView;
    private TextView countryTextView;
    private BackHeadView backHeadView;
    private CommonDialog dialog;
    /**
     * Sent with both the code request and the login. When it is "86", requestSecurityCode also
     * requires an 11-character number.
     */
    private String countryCode = "86"; //国家代码默认+86
    private String countryName = "";   //国家名字默认空

    @Override
    protected int getContentView() {
        return R.layout.activity_login_by_ems;
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected void findView() {
        phoneEdit = (EditTextPro) findViewById(R.id.phone_edit);
        securityCodeEdit = (EditText) findViewById(R.id.security_code_edit);
        sendSecurityCodeButton = (Button) findViewById(R.id.send_security_code_btn);
        okButton = (Button) findViewById(R.id.ok_btn);
        hintView = (TextView) findViewById(R.id.tv_hint);
        countryTextView = (TextView) findViewById(R.id.tv_select_country);
        backHeadView = (BackHeadView) findViewById(R.id.bhv_back_title);
    }

    @Override
    protected void initView() {
        // The back header's title is filled in here; its back and right clicks are wired later in
        // setListener.
        backHeadView.setValue(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1690), "", 0, false);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1696));
        // Colors characters at indices 8 through 11 of the localized hint. The span range is
        // fixed, so the string must be at least 12 characters long.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF834C")), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintView.setText(spannableStringBuilder);
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  联系客服
                Intent intent = new Intent(LoginByEmsActivity.this, ContactCustomerServiceActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void setListener() {
        // Only the back action is handled; the right click is left empty on purpose of the header
        // contract and does nothing.
        backHeadView.setOnBackHeadViewListener(new BackHeadView.OnBackHeadViewListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send-code is styled as active whenever a phone number is present, while OK needs
                // both a number and a valid code. These calls only change background and text
                // color; they do not disable the buttons.
                if (hasPhone() && hasSecurityCode()) {
                    setSendCodeEnabled(true);
                    setOkButtonEnabled(true);
                } else {
                    if (hasPhone()) {
                        setSendCodeEnabled(true);
                    } else {
                        setSendCodeEnabled(false);
                    }
                    setOkButtonEnabled(false);
                }
            }
        });
        securityCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only OK depends on the code field; the send-code look is driven by the phone
                // field alone.
                if (hasPhone() && hasSecurityCode()) {
                    setOkButtonEnabled(true);
                } else {
                    setOkButtonEnabled(false);
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
        // The prefill runs after the watchers are attached, so a passed number also restyles the
        // send-code button at once.
        String number = getIntent().getStringExtra("phone_number");
        if (!TextUtils.isEmpty(number))
            phoneEdit.setText(number);
    }

    private void doLogin() {
        // Only empty fields are rejected here. The four-character rule of hasSecurityCode only
        // affects how OK looks, not whether this runs.
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            ToastUtil.show(LoginByEmsActivity.this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_478));
            return;
        }
        if (TextUtils.isEmpty(securityCodeEdit.getText().toString())) {
            ToastUtil.show(LoginByEmsActivity.this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1429));
            return;
        }

        // The HUD is dismissed in onComplete, so it closes after both success and error.
        final ProgressHud progressHud = new ProgressHud(context);
        progressHud.setLabel(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2860));
        progressHud.show();
        YXSmsCodeLoginBean params = new YXSmsCodeLoginBean(31, phoneEdit.getText().toString(), countryCode, securityCodeEdit.getText().toString());
        AccountManager.getInstance().loginWithSmsCode(params, new BaseRequest.Callback<YXLoginBean>() {
            @Override
            public void onSuccess(YXLoginBean yxLoginBean) {
                // The loader stores the token and fills the member's profile before the login is kept.
                new LoginAccountLoader(MemberBeanConverter.covert(yxLoginBean)) {
                    @Override
                    public void onLoaded(MemberBean memberBean) {
                        // The member is stored only after the loader finishes. The screen then
                        // closes with RESULT_OK for its caller.
                        MemberBean.login(memberBean);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }.start();
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                ToastUtil.show(context, errorInfo);
            }

            @Override
            public void onComplete() {
                progressHud.dismiss();
            }
        });
    }

    /**
     * 判斷是否有手机号码
     *
     * @return 有手机号码返回true，反之，无
     */
    private boolean hasPhone() {
        return !TextUtils.isEmpty(phoneEdit.getText().toString().trim());
    }

    /**
     * 判斷是否有验证码
     *
     * @return 有验证码返回true，反之，无
     */
    private boolean hasSecurityCode() {
        // Trimmed input must be longer than 3 characters. For example, "123" gives false and
        // "1234" gives true.
        return !TextUtils.isEmpty(securityCodeEdit.getText().toString().trim()) && securityCodeEdit.getText().toString().trim().length()>3;
    }

    /**
     * 设置确认按钮是否可点击的状态
     *
     * @param status true:可点击，false:不可点击
     */
    private void setOkButtonEnabled(boolean status) {
        if (status) {
            okButton.setBackgroundResource(R.drawable.button_click);
            okButton.setTextColor(getResources().getColor(R.color.custom_text_color_one));
        } else {
            okButton.setBackgroundResource(R.drawable.button_change);
            okButton.setTextColor(getResources().getColor(R.color.changeColor));
        }
    }

    /**
     * 设置发送验证码按钮是否可点击的状态
     *
     * @param status true:可点击，false:不可点击
     */
    private void setSendCodeEnabled(boolean status) {
        // Nothing changes while the button is not clickable, so during a countdown the phone
        // watcher cannot restyle it. updateCountdown calls this before changing clickability, and
        // so it restyles on its own at the end of the countdown.
        if (sendSecurityCodeButton.isClickable()) {
            if (status) {
                sendSecurityCodeButton.setBackgroundResource(R.drawable.bg_btn_security_click);
                sendSecurityCodeButton.setTextColor(getResources().getColor(R.color.app_red_color));
            } else {
                sendSecurityCodeButton.setBackgroundResource(R.drawable.bg_btn_security_change);
                sendSecurityCodeButton.setTextColor(getResources().getColor(R.color.default_grayColor));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks come in by id, so this handles both the send-code button and the country label.
        if (id == R.id.send_security_code_btn) {
            requestSecurityCode();
        } else if (id == R.id.tv_select_country) {
            Intent countryIntent = new Intent(context, ChooseCountryActivity.class);
            // Request code 4 is matched in onActivityResult to read the chosen country.
            startActivityForResult(countryIntent, 4);
            overridePendingTransition(R.anim.enter_from_buttom, R.anim.exit_from_buttom);
        }
    }

    /**
     * 请求获取验证码
     */
    private void requestSecurityCode() {
        // Focus moves to the code field so the user can type the code as soon as it is requested.
        phoneEdit.clearFocus();
        securityCodeEdit.requestFocus();

        if (!AppUtils.isNetworkAvailable(LoginByEmsActivity.this)) {
            ToastUtil.show(LoginByEmsActivity.this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2413));
            return;
        }
        String mobile = phoneEdit.getText().toString().trim();
        // The 11-character length check applies only to the default "86" country code. Other
        // countries just need a non-empty trimmed number.
        if (countryCode.equals("86") && mobile.length() != 11) {
            ToastUtil.show(LoginByEmsActivity.this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2753));
            return;
        }
        // The countdown starts before the request is sent, so the button locks at once. Message 17
        // with 59 leads the handler to call updateCountdown(59).
        Message msg = Message.obtain();
        msg.obj = 59;
        msg.what = 17;
        handler.sendMessage(msg);

        YXSmsBean params = new YXSmsBean(mobile, countryCode, 31);
        AccountManager.getInstance().sendVoiceCode(params, new BaseRequest.Callback<YXAccountBean>() {
            @Override
            public void onSuccess(YXAccountBean yxAccountBean) {
                ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_38));
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                // The handler is set to null in onDestroy, so a reply that arrives after the
                // screen is destroyed stops here.
                if (handler == null) {
                    return;
                }
                // Removing the pending tick and calling updateCountdown with -1 ends the countdown
                // early. The button becomes clickable again and shows its default text.
                handler.removeMessages(17);
                updateCountdown(-1);
                // Only error code 11010 opens the dialog offering registration. Every other error
                // is shown as a toast.
                if (errorCode == 11010) {
                    showRegisteredHint(errorInfo);
                } else {
                    ToastUtil.show(LoginByEmsActivity.this, errorInfo);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void showRegisteredHint(String message) {
        // The dialog is built once and then reused, so the message from the first call stays on
        // later calls.
        if (dialog == null) {
            dialog = new CommonDialog.Builder(LoginByEmsActivity.this)
                    .setTitleColor(R.color.blackColor)
                    .setMessage(message)
                    .setMessageColor(R.color.grayColor)
                    .setCancelable(false)
                    .setLeftButtonText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_10))
                    .setLeftButtonColor(R.color.text_color_dark_yellow)
                    .setRightButtonText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1692))
                    .setRightButtonColor(R.color.whiteColor)
                    .setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onLeftClick(View v) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightClick(View v) {
                            dialog.dismiss();
                            // Closing first keeps the dialog from remaining on screen behind the
                            // register screen.
                            openRegisterByPhone();
                        }
                    }).build();
        }
        dialog.show();
    }

    private void openRegisterByPhone() {
        Intent intent = new Intent(LoginByEmsActivity.this, RegisterByPhoneActivity.class);
        // The register screen receives the number exactly as typed, without trimming. Request code
        // 8 lets a successful registration close this screen too.
        intent.putExtra("type", 1);
        intent.putExtra("mobile", phoneEdit.getText().toString());
        startActivityForResult(intent, 8);
    }

    /**
     * 更新验证码按钮时间
     *
     * @param second 倒数秒数
     */
    private void updateCountdown(int second) {
        // Any value below 1 means the countdown is over. For example, 59 locks the button and
        // shows "59s", 0 unlocks it, and -1 (used by the error path) unlocks it without scheduling
        // another tick.
        final boolean clickable = second < 1;
        setSendCodeEnabled(clickable);
        sendSecurityCodeButton.setClickable(clickable);
        sendSecurityCodeButton.setText(clickable ? ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2807) : String.format("%ds", new Object[]{second}));
        // Each tick schedules the next value after 998 ms, so 59 steps down to 0 in about 59
        // seconds. No message is scheduled once it reaches 0.
        if (second > 0) {
            Message msg = Message.obtain();
            msg.what = 17;
            msg.obj = second - 1;
            handler.sendMessageDelayed(msg, 998);
        } else {
            // This re-styling is needed because the setSendCodeEnabled call above ran while the
            // button was still not clickable, so it had no effect. The final look depends on
            // whether a number is present now.
            if (hasPhone()) {
                setSendCodeEnabled(true);
            } else {
                setSendCodeEnabled(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful registration is passed on as this screen's own RESULT_OK.
        if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (data != null&&requestCode==4) {
            countryCode = data.getStringExtra("code");
            countryName = data.getStringExtra("country");
            // The label changes only when the chooser returned both extras. countryCode is
            // assigned either way.
            if (data.getStringExtra("code") != null && data.getStringExtra("country") != null)
                countryTextView.setText("+" + countryCode);
        }
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only message 17 is a countdown tick; its obj holds the seconds left, as an Integer.
            // Returning false reports the message as not fully handled to the Handler.Callback
            // contract.
            if (msg.what == 17)
                updateCountdown(Integer.valueOf(msg.obj.toString()));
            return false;
        }
    });

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(EventBusBean eventBusBean) {
        switch (eventBusBean.getId()) {
            case 273:
                // The isFinishing check keeps the result from being set again on a screen that is
                // already closing.
                if (!isFinishing()) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending countdown ticks are dropped first, so updateCountdown cannot run after
        // destruction. Clearing the field is what the null check in the send-code error callback
        // relies on.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
