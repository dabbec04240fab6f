/*
 * Shows the member's stored mobile number, sends an SMS code to it with a 59-second resend
 * countdown, and binds the phone with the typed code before opening the phone registration screen.
 * The countdown runs through messageHandler. sendSmsCode posts the first tick with what 17, and
 * updateCountdown schedules the next one each second until the button is clickable again. A failed
 * SMS request cancels pending ticks and resets the button. A successful bind opens
 * RegisterByPhoneActivity, and an OK result from it closes this screen with OK too. onDestroy
 * removes any ticks still pending.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.account.AccountManager;
import com.yixia.account.bean.YXBindPhoneBean;
import com.yixia.account.bean.YXSmsBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.base.network.BaseRequest;
import com.yixia.base.util.ToastUtil;
import com.yixia.liveshow.R;
import com.yixia.zprogresshud.ProgressHud;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ResourceUtil;
import tv.yixia.login.activity.RegisterByPhoneActivity;
import tv.yixia.login.register.view.BackHeadView;
import tv.yixia.login.view.EditTextPro;

/***
 *
 * 手机验证界面
 *
 */
public class VerifyPhoneNumberActivity extends AppBaseActivity {

    private TextView bindedNumberText;
    private EditText securityCodeEdit;
    private Button sendCodeButton;
    private TextView cannotReceiveText;
    private BackHeadView backHeadView;
    private EditTextPro phoneEdit;

    private int verifyStep = 1;


    /**
     * Request code for the registration screen; onActivityResult checks only the result code and
     * never compares against this value.
     */
    private int registerRequestCode = 2;
    @Override
    protected int getContentView() {
        return R.layout.activity_verify_phone_number;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void findView() {
        bindedNumberText = (TextView) findViewById(R.id.tv_binded_number);
        securityCodeEdit = (EditText) findViewById(R.id.security_code_edit);
        sendCodeButton = (Button) findViewById(R.id.send_security_code_btn);
        cannotReceiveText = (TextView) findViewById(R.id.tv_can_not_receive);
        backHeadView = (BackHeadView) findViewById(R.id.bhv_back_title);
        phoneEdit = (EditTextPro) findViewById(R.id.phone_edit);
    }

    @Override
    protected void initView() {
        backHeadView.setValue(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1812), "", 0, false);
        backHeadView.setOnBackHeadViewListener(new BackHeadView.OnBackHeadViewListener() {

            @Override
            public void onRightClick() {
            }

            @Override
            public void onBackClick() {
                finish();
            }
        });

        fillMobile();
        // Paints the active style, but only if the button is already clickable here, because
        // applySendButtonStyle changes nothing otherwise.
        applySendButtonStyle(true);
    }

    private void fillMobile() {
        // A null or empty stored mobile leaves both the label and the editor with their layout
        // text.
        String mobile = MemberBean.getInstance().getMobile();
        if (mobile != null && !"".equals(mobile)) {
            bindedNumberText.setText(mobile);
            phoneEdit.setText(mobile);
        }
    }

    @Override
    protected void setListener() {
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });

        cannotReceiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    /**
     * Built on the thread that creates the activity, which is the main thread, so updateCountdown
     * may touch views. Only what 17 is handled; returning false also lets Handler.handleMessage
     * run, which is empty by default.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            if(msg.what == 17){
                // obj holds a boxed Integer, which is turned to text and parsed back to the
                // seconds left.
                updateCountdown(Integer.valueOf(msg.obj.toString()));
            }

            return false;
        }
    });

    private void sendSmsCode() {
        // The countdown starts before the request goes out, so the button locks at once; the 59
        // tick is handled on a later pass of the main loop, not inside this call.
        Message message = Message.obtain();
        message.obj = 59;
        message.what = 17;
        messageHandler.sendMessage(message);

        // The code goes to the mobile stored in MemberBean, not to the text typed in phoneEdit.
        YXSmsBean yxSmsBean = new YXSmsBean(MemberBean.getInstance().getMobile(),"86",31);

        AccountManager.getInstance().resendSmsCode( yxSmsBean, new BaseRequest.Callback<YXAccountBean>() {
            @Override
            public void onSuccess(YXAccountBean yxAccountBean) {
                ToastUtil.show(VerifyPhoneNumberActivity.this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_38));
            }

            @Override
            public void onError(int code, String error) {
                ToastUtil.show(VerifyPhoneNumberActivity.this, error);
                // Dropping the pending tick ends the chain, and -1 restores the label and makes
                // the button clickable without scheduling another tick.
                messageHandler.removeMessages(17);
                updateCountdown(-1) ;
            }

            @Override
            public void onComplete() {

            }
        }) ;
    }


    /**
     * Each call shows one step and schedules the next. For example, 59 gives an unclickable button
     * reading 59s and posts 58 after 998 ms, down to 1, which shows 1s and posts 0. 0 or less
     * restores the send label, makes the button clickable and posts nothing.
     */
    private void updateCountdown(int secondsLeft){

        // Style is applied before the clickable flag changes. When a countdown starts the button
        // is still clickable, so it turns gray. When it ends the button is still unclickable, so
        // this call does nothing and the later call paints the active style.
        applySendButtonStyle(secondsLeft < 1);

        sendCodeButton.setClickable(secondsLeft < 1);
        sendCodeButton.setText(secondsLeft < 1 ?
                ResourceUtil.getString(tv.yixia.share.R.string.YXLOCALIZABLESTRING_2807) :
                String.format("%ds", secondsLeft));

        if(secondsLeft > 0){
            Message message = Message.obtain();
            message.what = 17;
            message.obj = secondsLeft - 1 ;
            messageHandler.sendMessageDelayed(message, 998);
        }else{
            // Runs after setClickable(true) above, which is what lets applySendButtonStyle act
            // here.
            applySendButtonStyle(true);
        }
    }


    /**
     * Uses red text and the click background when enable is true, and gray text and the change
     * background otherwise; it does this only while the button is clickable.
     */
    private void applySendButtonStyle(boolean enable){
        if(sendCodeButton.isClickable()){
            if(enable){
                sendCodeButton.setBackgroundResource(tv.yixia.share.R.drawable.bg_btn_security_click);
                sendCodeButton.setTextColor(getResources().getColor(com.yixia.mars.R.color.app_red_color));
            }else{
                sendCodeButton.setBackgroundResource(tv.yixia.share.R.drawable.bg_btn_security_change);
                sendCodeButton.setTextColor(getResources().getColor(com.yixia.mars.R.color.default_grayColor));
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            // Only btn_next is handled; clicks from other views are ignored.
            case R.id.btn_next:
                bindPhone();
                break;

        }

    }

    private void bindPhone() {

        // An empty code shows a toast and sends no request.
        if(TextUtils.isEmpty(securityCodeEdit.getText().toString())){
            ToastUtil.show(context, ResourceUtil.getString(tv.yixia.share.R.string.YXLOCALIZABLESTRING_1814));
            return;
        }

        // The progress hud is dismissed only in onComplete.
        final ProgressHud progressHud = new ProgressHud(this);
        progressHud.setMessage(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2169));
        progressHud.show();

        // Only the typed code goes into this bean; the phone number is not read from phoneEdit.
        YXBindPhoneBean yxBindPhoneBean = new YXBindPhoneBean("86",securityCodeEdit.getText().toString());

        AccountManager.getInstance().bindPhone(yxBindPhoneBean, new BaseRequest.Callback<YXAccountBean>() {
            @Override
            public void onSuccess(YXAccountBean yxAccountBean) {
                Intent intent = new Intent(VerifyPhoneNumberActivity.this, RegisterByPhoneActivity.class) ;
                // Passes type 3 as an extra; the registration screen's result returns to
                // onActivityResult.
                intent.putExtra("type",3);
                startActivityForResult(intent,registerRequestCode);
            }

            @Override
            public void onError(int code, String error) {
                ToastUtil.show(context, error);
            }

            @Override
            public void onComplete() {
                progressHud.dismiss();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result is passed on to this screen's caller and the screen closes. Result 11012
        // resets the send button through updateCountdown(0). Any other result leaves the screen as
        // it is.
        if(resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK);
            finish();
        }else if(resultCode == 11012){
            updateCountdown(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing pending ticks keeps updateCountdown from touching the button after the activity
        // is gone.
        messageHandler.removeMessages(17);
        super.onDestroy();
    }

}
