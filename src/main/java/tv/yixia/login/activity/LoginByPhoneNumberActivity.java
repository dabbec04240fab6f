/*
 * Lets a user sign in with a phone number and a password, plus an image verification code when the
 * server asks for one. Text watchers on the three inputs recolor the confirm button whenever the
 * inputs change, and the confirm click runs login(), which checks the inputs and sends a
 * YXPasswordLoginBean through AccountManager. On success a LoginAccountLoader finishes the profile
 * and the activity returns RESULT_OK. Error codes lead to a dialog that opens LoginByEmsActivity,
 * a dialog that opens RegisterByPhoneActivity, or the verification code row. The visibility of
 * that row is state shared by the validators, the request builder and the error handler.
 */
package tv.yixia.login.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yixia.account.AccountManager;
import com.yixia.account.bean.YXPasswordLoginBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.base.util.ToastUtil;
import com.yixia.base.network.BaseRequest;
import com.yixia.liveshow.controllers.activity.PreferenceDomainActivity;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.view.CommonDialog;
import tv.yixia.login.R;
import tv.yixia.login.util.ImageLoader;
import tv.yixia.login.util.LoginTypeHelper;
import tv.yixia.login.bean.MemberBeanConverter;
import tv.yixia.login.profile.LoginAccountLoader;
import tv.yixia.login.register.view.BackHeadView;
import tv.yixia.login.view.EditTextPro;

/**
 * A RESULT_OK from the Ems, register or forget-password screens is passed up as this activity's
 * own RESULT_OK, so callers see one result whichever path finished the login.
 */
public class LoginByPhoneNumberActivity extends AppBaseActivity {

    /**
     * Request code for the register screen; onActivityResult compares against it together with
     * requestCodeEms and the literal 16 used by the forget-password link.
     */
    private int requestCodeRegister = 8;
    private int requestCodeEms = 9;

    private TextView loginStatus;
    private TextView sendSecurityCodeBtn;
    private TextView loginEmsText;
    private TextView forgetPasswordText;

    private EditTextPro phoneEdit;
    private EditTextPro passwordEdit;
    private EditText securityCodeEdit;
    private RelativeLayout okBtn;
    private RelativeLayout verificationCodeLayout;

    private BackHeadView backHeadView;
    private ImageView verifyCodeImage;
    private ProgressBar progressBar;
    /**
     * Both dialogs are built lazily in handleLoginError and destroyed in onDestroy, so they can be
     * null at any time before an error arrives.
     */
    private CommonDialog emsLoginDialog;
    private CommonDialog registerDialog;


    @Override
    protected int getContentView() {
        return R.layout.activity_login_by_phone_number;
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void findView() {
        backHeadView = (BackHeadView) findViewById(R.id.bhv_back_title);
        phoneEdit = (EditTextPro) findViewById(R.id.phone_edit);
        passwordEdit = (EditTextPro) findViewById(R.id.password_edit);
        securityCodeEdit = (EditText) findViewById(R.id.security_code_edit);
        sendSecurityCodeBtn = (TextView) findViewById(R.id.send_security_code_btn);
        okBtn = (RelativeLayout) findViewById(R.id.ok_btn);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        loginStatus = (TextView) findViewById(R.id.tv_login_status);
        verifyCodeImage = (ImageView) findViewById(R.id.img_verify_code);
        loginEmsText = (TextView) findViewById(R.id.tv_login_ems);
        forgetPasswordText = (TextView) findViewById(R.id.tv_forget_passwd);
        // Setting the paint flag underlines the forget-password link; this replaces any other
        // flags the paint already had.
        forgetPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        verificationCodeLayout = (RelativeLayout) findViewById(R.id.rl_verification_code);
    }

    @Override
    protected void initView() {
        backHeadView.setValue(
                ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2986),
                ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_3987),
                0, false);
    }

    @Override
    protected void setListener() {
        // Back finishes without calling setResult, so the caller gets the default canceled result;
        // the right-hand click does nothing.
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
                // All three checks must pass to style the button as active; isVerifyCodeValid
                // passes on its own while the code row is hidden, so normally only phone and
                // password matter.
                if (isPhoneValid() && isPasswordValid() && isVerifyCodeValid()) {
                    updateLoginButton(true);
                } else {
                    updateLoginButton(false);
                }
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The left icon is reset on every edit while the right one (index 2) is kept;
                // setCompoundDrawables does not size drawables, which is why bounds are set from
                // the minimum size first.
                Drawable nav_up = getResources().getDrawable(R.drawable.focus_lock);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                passwordEdit.setCompoundDrawables(nav_up,
                        null, passwordEdit.getCompoundDrawables()[2], null);
                if (isPhoneValid()&&isPasswordValid()) {
                    if (isVerifyCodeValid()) {
                        updateLoginButton(true);
                    } else {
                        updateLoginButton(false);
                    }
                } else {
                    updateLoginButton(false);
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
                // Same result as the phone watcher, written as nested checks: the button is active
                // only if password, phone and code all pass.
                if (isPasswordValid()&&isPhoneValid()) {
                    if (isVerifyCodeValid()) {
                        updateLoginButton(true);
                    } else {
                        updateLoginButton(false);
                    }
                } else {
                    updateLoginButton(false);
                }
            }
        });

        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 marks the forget-password flow for RegisterByPhoneActivity (openRegister
                // sends 1); the typed number is passed only when not empty, and request code 16 is
                // matched in onActivityResult.
                Intent intent = new Intent(LoginByPhoneNumberActivity.this, RegisterByPhoneActivity.class);
                if(!TextUtils.isEmpty(phoneEdit.getText().toString())){
                    intent.putExtra("mobile",phoneEdit.getText().toString());
                }
                intent.putExtra("type", 2);
                startActivityForResult(intent, 16);
            }
        });
        loginEmsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEmsLogin();
            }
        });
        sendSecurityCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads a new verification image and clears the old code, because a typed code
                // would not match the new picture.
                ImageLoader.getInstance().loadImage("http://checksum.service.example/checkCode?k=YOUR_CHECKSUM_KEY", verifyCodeImage);
                securityCodeEdit.setText("");
            }
        });
    }

    /**
     * Passes the typed phone number on as "phone_number" when there is one, and waits for a result
     * under requestCodeEms so a successful login there also closes this screen.
     */
    private void openEmsLogin() {
        Intent intent = new Intent(LoginByPhoneNumberActivity.this, LoginByEmsActivity.class);
        if(!TextUtils.isEmpty(phoneEdit.getText())){
            intent.putExtra("phone_number",phoneEdit.getText().toString());
        }
        startActivityForResult(intent, requestCodeEms);
    }

    /**
     * Unlike the forget-password link, this always sends "mobile", even when the field is empty.
     */
    private void openRegister() {
        Intent intent = new Intent(this, RegisterByPhoneActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("mobile", phoneEdit.getText().toString());
        startActivityForResult(intent, requestCodeRegister);
    }

    /**
     * Only the confirm button is handled here; clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ok_btn) {
            login();
        }
    }

    /**
     * Checks run in a fixed order and the first failing one shows its toast and stops; for example
     * a password of "12345" passes the empty check and then stops at the length check, since 5 is
     * less than 6.
     */
    private void login() {
        // Both values are trimmed, so "  abc  " is sent as "abc" and a field of only spaces counts
        // as empty.
        String userName = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_482));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2549));
        } else if (password.length() < 6) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2806));
        } else if ("13800138000".equals(userName) && ("888888".equals(password) || "111111".equals(password))) {
            //更改设置
            Intent intentChange = new Intent(context, PreferenceDomainActivity.class);
            startActivity(intentChange);
        } else if ("10000".equals(userName) && "10000".equals(password)) {
            //推流参数配置
            Intent intentStreamer = new Intent(context, StreamerEncodeSettingActivity.class);
            startActivity(intentStreamer);
        } else if ("13800138000".equals(userName) && "anbslst".equals(password)) {
            //直播日志打开
            PreferenceHelper.getInstance().put("ISOPENLIVELOG", true);
        } else if (verificationCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(securityCodeEdit.getText().toString())) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2419));
        } else {
            // The button becomes unclickable until onComplete calls setLoading(false), so a second
            // request cannot be sent while one is in flight.
            setLoading(true);
            focusInput(verificationCodeLayout.getVisibility() == View.VISIBLE);
            YXPasswordLoginBean loginBean;
            // With the code row shown, the typed code and the check code held by ImageLoader are
            // added to the request; otherwise the shorter constructor sends only account and
            // password.
            if (verificationCodeLayout.getVisibility() == View.VISIBLE) {
                loginBean = new YXPasswordLoginBean(31, userName, "86", password,
                        securityCodeEdit.getText().toString(), ImageLoader.getInstance().getSystemCheckCode());
            } else {
                loginBean = new YXPasswordLoginBean(31, userName, "86", password);
            }

            AccountManager.getInstance().loginWithPassword(loginBean, new BaseRequest.Callback<YXLoginBean>() {
                @Override
                public void onSuccess(YXLoginBean yxLoginBean) {
                    // The loader stores the token and fills the member's profile before the login is kept.
                    new LoginAccountLoader(MemberBeanConverter.covert(yxLoginBean)) {
                        @Override
                        public void onLoaded(MemberBean memberBean) {
                            // The member is saved as logged in before the result is set and the
                            // activity finished, so the caller sees a stored login when it gets
                            // RESULT_OK.
                            MemberBean.login(memberBean);
                            setResult(RESULT_OK);
                            finish();
                        }
                    }.start();
                }

                @Override
                public void onError(int code, String s) {
                    // The error message is reported with login type 3 before the error is handled,
                    // so every failed password login is reported whatever its code.
                    LoginTypeHelper.reportLoginType(s, 3);
                    handleLoginError(code, s);
                }

                @Override
                public void onComplete() {
                    // Runs after success or error, so the button is always clickable again and the
                    // label restored, even when the login ends in a dialog.
                    setLoading(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                        return;
                    }
                }
            });
        }
    }

    /**
     * Moves focus to the code field when the code row is shown, otherwise to the password field.
     */
    public void focusInput(boolean isVerifyCode) {
        if (isVerifyCode) {
            securityCodeEdit.requestFocus();
        } else {
            passwordEdit.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state instead of setting it, so an open
        // keyboard is hidden and a closed one may be shown.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * One switch drives three views: clickability of the button, the spinner and the button label,
     * all from the same flag.
     */
    private void setLoading(boolean isLoading) {
        okBtn.setClickable(!isLoading);
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        loginStatus.setText(isLoading ? ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1693) : ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1685));
    }

    private void handleLoginError(int code, String s) {
        // The dialog for these two codes is destroyed and rebuilt on each error, so its message
        // always shows the latest server text s.
        if (code == 11006 || code == 11050) {
            if (emsLoginDialog != null) {
                emsLoginDialog.destroy();
                emsLoginDialog = null;
            }
            // Always true after the block above has cleared the field; the right button closes the
            // dialog and then opens the Ems login screen.
            if (emsLoginDialog == null) {
                emsLoginDialog = new CommonDialog.Builder(this)
                        .setBackground(R.color.blackColor)
                        .setMessage(s)
                        .setMessageColor(R.color.grayColor)
                        .setCancelable(false)
                        .setLeftButtonText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_10))
                        .setLeftButtonColor(R.color.text_color_dark_yellow)
                        .setRightButtonText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1690))
                        .setButtonTextColor(R.color.whiteColor)
                        .setLeftButtonColor(R.color.grayColor)
                        .setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                            @Override
                            public void onLeftClick(View v) {
                                emsLoginDialog.dismiss();
                            }

                            @Override
                            public void onRightClick(View v) {
                                emsLoginDialog.dismiss();
                                openEmsLogin();
                            }
                        }).build();
            }
            emsLoginDialog.show();

        } else if (code == 11010) {
            // This dialog is built only on the first such error and then reused, so it keeps the
            // message s it was first built with.
            if (registerDialog == null) {
                registerDialog = new CommonDialog.Builder(this)
                        .setBackground(R.color.blackColor)
                        .setMessage(s)
                        .setMessageColor(R.color.grayColor)
                        .setCancelable(false)
                        .setLeftButtonText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_10))
                        .setLeftButtonColor(R.color.text_color_dark_yellow)
                        .setRightButtonText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1692))
                        .setButtonTextColor(R.color.whiteColor)
                        .setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                            @Override
                            public void onLeftClick(View v) {
                                registerDialog.dismiss();
                            }

                            @Override
                            public void onRightClick(View v) {
                                registerDialog.dismiss();
                                openRegister();
                            }
                        }).build();
            }
            registerDialog.show();
        } else if (code == 11051) {
            ToastUtil.show(context, s);
            verificationCodeLayout.setVisibility(View.VISIBLE);
            securityCodeEdit.setText("");
            ImageLoader.getInstance().loadImage("http://checksum.service.example/checkCode?w=200&h=100&l=4&t=0&ak=demo&f=app", verifyCodeImage);
            updateLoginButton(false);
        } else {
            // Any other error is shown as a plain toast; if the code row is already shown, the
            // image and the typed code are both refreshed, because the old pair cannot be used
            // again.
            Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
            if (verificationCodeLayout.getVisibility() == View.VISIBLE) {
                ImageLoader.getInstance().loadImage("http://checksum.service.example/checkCode?w=200&h=100&l=4&t=0&ak=demo&f=app", verifyCodeImage);
                securityCodeEdit.setText("");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result other than RESULT_OK, leaves this screen open so the
        // user can try again.
        if ((requestCode == requestCodeEms || requestCode == requestCodeRegister || requestCode == 16) && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (emsLoginDialog != null) {
            emsLoginDialog.destroy();
        }
        if (registerDialog != null) {
            registerDialog.destroy();
        }
        emsLoginDialog = null;
        registerDialog = null;
    }

    /**
     * Changes only the look of the button; whether it can be clicked is controlled separately by
     * setLoading.
     */
    private void updateLoginButton(boolean enable) {
        if (enable) {
            okBtn.setBackgroundResource(R.drawable.button_click);
            loginStatus.setTextColor(getResources().getColor(R.color.custom_text_color_one));
        } else {
            okBtn.setBackgroundResource(R.drawable.button_change);
            loginStatus.setTextColor(getResources().getColor(R.color.changeColor));
        }
    }

    /**
     * Trimmed length decides, so "12345 " (five characters plus a space) fails the six-character
     * minimum.
     */
    private boolean isPasswordValid() {
        return !TextUtils.isEmpty(passwordEdit.getText().toString().trim()) &&
                passwordEdit.getText().toString().trim().length() >= 6;
    }

    private boolean isPhoneValid(){
        return !TextUtils.isEmpty(phoneEdit.getText().toString().trim());
    }

    /**
     * While the code row is hidden this always returns true; while it is shown the trimmed code
     * must be non-empty and the untrimmed code at least four characters, so "12 " fails with three
     * characters.
     */
    private boolean isVerifyCodeValid(){
        return verificationCodeLayout.getVisibility() != View.VISIBLE || (!TextUtils.isEmpty(securityCodeEdit.getText().toString().trim()) &&
                securityCodeEdit.getText().toString().length() >= 4);
    }

}
