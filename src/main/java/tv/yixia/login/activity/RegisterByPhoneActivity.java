/*
 * Drives a phone-number form in one of three modes chosen by the intent's "type" extra: normal
 * registration, forgotten password, or binding or replacing the member's phone. getContentView
 * reads the mode; initView sets the title and builds two shared request callbacks; initData hides
 * the buttons and fields the mode does not use; setListener wires text watchers that restyle the
 * send-code, register and ok buttons as the fields change. Clicks send an SMS code, submit
 * registration or binding, register and log in, or open a country picker whose dialing code goes
 * into each later request. A Handler message with what 17 runs a per-second countdown on the
 * send-code button, and onDestroy drops any tick still queued.
 */
package tv.yixia.login.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.account.AccountManager;
import com.yixia.account.bean.YXBindPhoneBean;
import com.yixia.account.bean.YXRegistBean;
import com.yixia.account.bean.YXSmsBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.util.ToastUtil;
import com.yixia.base.network.BaseRequest;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.util.DeviceInfoCollector;
import tv.yixia.login.R;
import tv.yixia.login.bean.MemberBeanConverter;
import tv.yixia.login.register.view.BackHeadView;
import tv.yixia.login.view.EditTextPro;

public class RegisterByPhoneActivity extends AppBaseActivity {

    private EditTextPro phoneEdit, //手机－邮箱
    		passwordEdit; //密码
	private EditText securityCodeEdit; //验证码
	private Button sendSecurityCodeBtn; //发送验证码按钮
	private Button registerBtn; //注册
	private Button okBtn; //确定
	private TextView  selectCountryText; //选择国家
	private BackHeadView backHeadView;//标题
	private View linePass; //密码分割线

	/**
	 * Dialing code sent with every SMS, register and bind request; replaced by the "code" extra
	 * returned from the country picker.
	 */
	private String countryCode = "86" ;
	private String countryName = "" ;
	private Map<String, String> extraParams ;

	@Override
	protected int getContentView() {
		// The mode is read here, so initView, initData, setListener and every click handler rely
		// on getContentView having run first; a missing extra falls back to normal registration.
		type = getIntent().getIntExtra("type", TYPE_NORMAL_REGISTER);
		return R.layout.activity_regist_layout ;
	}

	private int type ;
	private static final int TYPE_NORMAL_REGISTER = 1 ; //普通的注册
	private static final int TYPE_FORGET_PASSWORD = 2 ; //忘记密码
	private static final int TYPE_BIND_PHONE = 3 ; //绑定手机号

	@Override
	protected String setTitle() {
		return "";
	}

	@Override
	protected void findView() {
		phoneEdit = (EditTextPro)findViewById(R.id.phone_edit) ;

		passwordEdit = (EditTextPro)findViewById(R.id.password_edit) ;
		securityCodeEdit = (EditText)findViewById(R.id.security_code_edit) ;
		sendSecurityCodeBtn = (Button)findViewById(R.id.send_security_code_btn) ;
		registerBtn = (Button)findViewById(R.id.register_btn) ;
		okBtn = (Button)findViewById(R.id.ok_btn) ;
		selectCountryText = (TextView)findViewById(R.id.tv_select_country) ;
		backHeadView = (BackHeadView) findViewById(R.id.bhv_back_title);
		linePass = findViewById(R.id.line_pass);
	}
	/**
	 * Each message with what 17 carries the seconds left in obj; handleMessage hands it to
	 * startCountdown, which posts the next message, so the queue holds at most one pending tick
	 * per countdown.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what){
				case 17:
					startCountdown(Integer.valueOf(msg.obj.toString()));
					break;
			}
			return false;
		}
	});

	@Override
	protected void initView() {
		// Keeps the soft keyboard open while the form is shown; the title then depends on the mode
		// and, when binding, on whether the member already has a verified mobile (getCheckmobile()
		// == 1).
		context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		if (type == TYPE_FORGET_PASSWORD) {
			backHeadView.setValue(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1731), "", 0, false);
		} else if (type == TYPE_BIND_PHONE) {
			backHeadView.setValue(MemberBean.getInstance().getCheckmobile() == 1 ?
					ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1803)
					: ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1590), "", 0, false);
			linePass.setVisibility(View.GONE);
		} else {
			backHeadView.setValue(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_3692), "", 0, false);
		}
		// Shared by the forgot-password and bind branches of sendSecurityCode, so it must exist
		// before any send-code click.
		sendCodeCallback = new BaseRequest.Callback<YXAccountBean>() {

			@Override
			public void onSuccess(YXAccountBean yxAccountBean) {
				ToastUtil.show(RegisterByPhoneActivity.this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_38));
			}

			@Override
			public void onComplete() {

			}

			@Override
			public void onError(int i, String s) {
				ToastUtil.show(RegisterByPhoneActivity.this, s);
				// The countdown was started before the request went out; removing the queued tick
				// and calling startCountdown(-1) unlocks the button at once so the user can retry.
				handler.removeMessages(17);
				startCountdown(-1);
			}
		};
		bindPhoneCallback = new BaseRequest.Callback<YXAccountBean>() {


			@Override
			public void onSuccess(YXAccountBean yxAccountBean) {
				// pendingMobile was set by submitRegister just before the request, so the member
				// record gets the number that was actually bound.
				MemberBean bean = MemberBean.getInstance();
				bean.setCheck(1);
				bean.setCheckmobile(1);
				bean.setMobile(pendingMobile);
				MemberBean.login(bean);
				setResult(RESULT_OK);
				EventBus.getDefault().post(new EventBusBean(279, null));
				finish();
			}

			@Override
			public void onError(int i, String s) {
				ToastUtil.show(context, s);
				// A failed bind closes the screen with result code 11012 instead of RESULT_OK, so
				// the caller can tell the two outcomes apart.
				setResult(11012);
				finish();
			}

			@Override
			public void onComplete() {
				// Cleared once the request finishes, whatever its outcome.
				pendingMobile = "";
			}
		};
	}

	@Override
	protected boolean initData() {
		if (type == TYPE_NORMAL_REGISTER) {
			findViewById(R.id.ok_btn).setVisibility(View.GONE);
		} else if (type == TYPE_FORGET_PASSWORD) {
			findViewById(R.id.register_btn).setVisibility(View.GONE);
		} else if (type == TYPE_BIND_PHONE) {
			findViewById(R.id.ok_btn).setVisibility(View.GONE);
			passwordEdit.setVisibility(View.GONE);
			((Button) findViewById(R.id.register_btn))
					.setText(MemberBean.getInstance().getCheckmobile() == 1 ?
							ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2997)
							: ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1515));
			// Only members whose type is 3 see the extra hint text in bind mode.
			if(MemberBean.getInstance().getType() == 3){
				findViewById(R.id.tv_hint).setVisibility(View.VISIBLE);
			}
			phoneEdit.setHint(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2736));
		}
		// Device details are collected once here, after the mode-specific layout changes.
		extraParams = new DeviceInfoCollector(context).collect();
		return true;
	}

	@Override
	protected void setListener() {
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
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Send-code styling depends only on the phone field; setSendCodeButtonStyle
				// ignores the call while a countdown holds the button unclickable.
				if (isPhoneFilled()) {//如果不为空，则设置可发送验证码
					setSendCodeButtonStyle(true);
				} else {
					setSendCodeButtonStyle(false);
				}
				// The register and ok buttons only look active once phone, a password of at least
				// six characters and a code are all present.
				if(isPhoneFilled() && isPasswordValid() && isSecurityCodeFilled()){
					setRegisterButtonStyle(true);
					setOkButtonStyle(true);
				}else{
					setRegisterButtonStyle(false);
					setOkButtonStyle(false);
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
				//设置焦点图标
				Drawable drawable = getResources().getDrawable(R.drawable.focus_lock);
            	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            	// Puts the lock icon on the left and keeps whatever drawable sits on the right
            	// (index 2), whereas the code field below replaces all of its drawables.
            	passwordEdit.setCompoundDrawables(drawable, null, passwordEdit.getCompoundDrawables()[2], null);
				if(isPhoneFilled()){
                	setSendCodeButtonStyle(true);//验证码按钮设置为可发送
                }

				if(isPhoneFilled()&&isPasswordValid()){
					if (isSecurityCodeFilled()) {//设置注册按钮为可点击
						setRegisterButtonStyle(true);
						setOkButtonStyle(true);
					} else {//否则为灰色
						setRegisterButtonStyle(false);
						setOkButtonStyle(false);
					}
				}else{
					setRegisterButtonStyle(false);
					setOkButtonStyle(false);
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

				//设置焦点图标
				Drawable drawable = getResources().getDrawable(R.drawable.focus_key);
            	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            	securityCodeEdit.setCompoundDrawables(drawable, null, null, null);

				// The password field is hidden when binding, so that mode needs only the phone and
				// the code to activate the buttons.
				if(type == TYPE_BIND_PHONE){
					if(isPhoneFilled() && isSecurityCodeFilled()){
						setRegisterButtonStyle(true);
						setOkButtonStyle(true);
					}else{
						setRegisterButtonStyle(false);
						setOkButtonStyle(false);
					}
				}else {
					if (isPasswordValid() && isPhoneFilled() && isSecurityCodeFilled()) {
						//如果手机号和密码不为空,且验证码不为空，则设置注册按钮为可点击
						setRegisterButtonStyle(true);
						setOkButtonStyle(true);
					} else {//否则为灰色
						setRegisterButtonStyle(false);
						setOkButtonStyle(false);
					}
				}
			}
		});
		// The watchers are already attached, so prefilling the phone here runs the phone watcher
		// and styles the send-code button at once.
		if(type == TYPE_NORMAL_REGISTER || type == TYPE_FORGET_PASSWORD){
			if (!TextUtils.isEmpty(getIntent().getStringExtra("mobile"))) {
				phoneEdit.setText(getIntent().getStringExtra("mobile"));
			}
		}

	}

    /**
     * Compares the trimmed length: "  abc12 " trims to five characters and fails, while "abc123"
     * passes.
     */
    private boolean isPasswordValid() {
    	boolean isPasswordNotEmpty = (!TextUtils.isEmpty(passwordEdit.getText().toString().trim()));

    	return isPasswordNotEmpty && (passwordEdit.getText().toString().trim().length()>=6);
    }

	private boolean isPhoneFilled(){
		return !TextUtils.isEmpty(phoneEdit.getText().toString().trim());
	}

	private boolean isSecurityCodeFilled(){
		return !TextUtils.isEmpty(securityCodeEdit.getText().toString().trim());
	}

	private void setRegisterButtonStyle(boolean isEnable){
		if(isEnable){
			registerBtn.setBackgroundResource(R.drawable.button_click);
			registerBtn.setTextColor(getResources().getColor(R.color.custom_text_color_one));
		}else{
			registerBtn.setBackgroundResource(R.drawable.button_change);
			registerBtn.setTextColor(getResources().getColor(R.color.changeColor));
		}
	}
	private void setOkButtonStyle(boolean isEnable){
		if(isEnable){
			okBtn.setBackgroundResource(R.drawable.button_click);
			okBtn.setTextColor(getResources().getColor(R.color.custom_text_color_one));
		}else{
			okBtn.setBackgroundResource(R.drawable.button_change);
			okBtn.setTextColor(getResources().getColor(R.color.changeColor));
		}
	}

	/**
	 * isClickable doubles as the countdown lock: while it is false, styling requests from the text
	 * watchers are ignored so the grey countdown look stays.
	 */
	private void setSendCodeButtonStyle(boolean isEnable){
		if(sendSecurityCodeBtn.isClickable()){
			if(isEnable){
				sendSecurityCodeBtn.setBackgroundResource(R.drawable.bg_btn_security_click);
				sendSecurityCodeBtn.setTextColor(getResources().getColor(R.color.app_red_color));
			}else{
				sendSecurityCodeBtn.setBackgroundResource(R.drawable.bg_btn_security_change);
				sendSecurityCodeBtn.setTextColor(getResources().getColor(R.color.default_grayColor));
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each button id maps to one action; request code 4 for the country picker is matched
		// again in onActivityResult.
		if (id == R.id.send_security_code_btn) { //发送验证码
			sendSecurityCode();
		} else if (id == R.id.register_btn) { //注册
			submitRegister();
		} else if (id == R.id.ok_btn) {
			registerAndLogin();
		} else if (id == R.id.tv_select_country) {
			Intent it = new Intent(context , ChooseCountryActivity.class);
			startActivityForResult(it, 4);
			overridePendingTransition(R.anim.enter_from_buttom, R.anim.exit_from_buttom);
		}
	}
	private BaseRequest.Callback<YXAccountBean> sendCodeCallback;
	private void sendSecurityCode() {
		String phone = phoneEdit.getText().toString().trim();
		// The countdown starts from 59 before the request is sent, locking the button at once; the
		// error callbacks cancel it again.
		if(checkPhone(phone)) {
			Message msg = Message.obtain();
			msg.obj = 59;
			msg.what = 17 ;
			handler.sendMessage(msg);
			//发送手机验证码
			YXSmsBean bean = new YXSmsBean(phone, countryCode, 31);
			// Forgot-password uses verifySmsCode, bind with a verified mobile uses checkSmsCode,
			// bind without one uses validateSmsCode, and normal registration goes through
			// sendSmsCode with its own callback.
			if(type == TYPE_FORGET_PASSWORD) {
				AccountManager.getInstance().verifySmsCode(bean, sendCodeCallback);
			} else if(type == TYPE_BIND_PHONE && MemberBean.getInstance().getCheckmobile() == 1) {
				AccountManager.getInstance().checkSmsCode(bean, sendCodeCallback);
			} else if(type == TYPE_BIND_PHONE){
				AccountManager.getInstance().validateSmsCode(bean, sendCodeCallback);
			} else if(type == TYPE_NORMAL_REGISTER) {
				sendSmsCode(bean);
			}
		}
	}

	private void sendSmsCode(YXSmsBean bean) {
		AccountManager.getInstance().sendSmsCode(bean, new BaseRequest.Callback<YXAccountBean>() {

			@Override
			public void onSuccess(YXAccountBean yxAccountBean) {
				ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_38));
			}

			@Override
			public void onComplete() {

			}

			@Override
			public void onError(int i, String s) {
				ToastUtil.show(context, s);
				handler.removeMessages(17);
				startCountdown(-1);
			}
		});
	}

	//注册
	private void submitRegister() {
		final String phone = phoneEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		String securityCode = securityCodeEdit.getText().toString().trim();
		if(checkPhone(phone)) {
			// Password checks are skipped in bind mode, where the password field is hidden; the
			// code must then be at least four characters.
			if (TextUtils.isEmpty(password) && type != TYPE_BIND_PHONE) {
				ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2549));
			} else if (password.length() < 6 && type != TYPE_BIND_PHONE) {
				ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2806));
			} else if (TextUtils.isEmpty(securityCode)) {
				ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1814));
			} else if (securityCode.length() < 4) {
				ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2845));
			} else {

				// Only normal registration and binding send a request here; in forgot-password
				// mode initData hides the register button.
				if(type == TYPE_NORMAL_REGISTER) { //普通注册
					YXRegistBean bean = new YXRegistBean(31, phone, countryCode, password, securityCode);
					AccountManager.getInstance().registerByPhone(bean, new BaseRequest.Callback<YXLoginBean>() {
						@Override
						public void onSuccess(YXLoginBean yxAccountBean) {
							// On success the converted member gets the typed phone, is logged in,
							// the access token is stored on DeviceBean, event 273 is posted, and
							// the screen closes with RESULT_OK.
							MemberBean bean = MemberBeanConverter.covert(yxAccountBean);
							bean.setMobile(phone);
							MemberBean.login(bean);
							DeviceBean.getInstance().setAccessToken(yxAccountBean.getAccesstoken());
							EventBus.getDefault().post(new EventBusBean(273, ""));
							setResult(RESULT_OK);
							finish();
						}

						@Override
						public void onError(int i, String s) {
							ToastUtil.show(context, s);
						}

						@Override
						public void onComplete() {

						}
					});
				} else if(type == TYPE_BIND_PHONE) {//绑定手机号
					pendingMobile = phone;
					YXBindPhoneBean bindPhoneBean = new YXBindPhoneBean(phone, countryCode, securityCode, 31);
					// A member with a verified mobile (1) goes through unbindPhone, any other
					// value through changePhone; both share bindPhoneCallback.
					if (MemberBean.getInstance().getCheckmobile() == 1) {
						AccountManager.getInstance().unbindPhone(bindPhoneBean, bindPhoneCallback);
					} else {
						AccountManager.getInstance().changePhone(bindPhoneBean, bindPhoneCallback);
					}
				}
			}
		}
	}

	/**
	 * Accepts any non-empty number of at most 11 characters and shows a toast otherwise; a
	 * 12-digit entry is rejected, while a 3-digit one passes.
	 */
	private boolean checkPhone(String phone) {
		if(TextUtils.isEmpty(phone)) {
			ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1920));
		} else if(phone.length() > 11) {
			ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2332));
		} else {
			return true;
		}
		return false;
	}

	private BaseRequest.Callback<YXAccountBean> bindPhoneCallback;
	private String pendingMobile = "";

	//注册/登录
	private void registerAndLogin() {
		String phone = phoneEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		String securityCode = securityCodeEdit.getText().toString().trim();
		// Same checks as submitRegister, but the password is always required here.
		if(checkPhone(phone)) {
			if (TextUtils.isEmpty(password)) {
				ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2549));
			} else if (password.length() < 6) {
				ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2806));
			} else if (TextUtils.isEmpty(securityCode)) {
				ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1814));
			} else if (securityCode.length() < 4) {
				ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2845));
			} else {
				YXRegistBean bean = new YXRegistBean(31, phone, countryCode, password, securityCode);
				AccountManager.getInstance().register(bean, new BaseRequest.Callback<YXLoginBean>() {
					@Override
					public void onSuccess(YXLoginBean yxAccountBean) {
						// Unlike submitRegister, this stores no mobile or access token and posts
						// no event; it only logs in and returns RESULT_OK.
						MemberBean.login(MemberBeanConverter.covert(yxAccountBean));
						setResult(RESULT_OK, new Intent());
						finish();
					}

					@Override
					public void onError(int i, String s) {
						ToastUtil.show(context, s);
					}

					@Override
					public void onComplete() {

					}
				});//登录
			}
		}
	}

	//验证码倒计时
	private void startCountdown(int countdown){
		// Styling runs before setClickable: on the first tick the button is still clickable so it
		// turns grey, and at zero it is still locked so the restyle is skipped and the else branch
		// below does it.
		setSendCodeButtonStyle(countdown<1);
		sendSecurityCodeBtn.setClickable(countdown<1);
		// Shows the seconds left, e.g. "59s", then "58s" about a second later, down to "1s"; at
		// zero or below the label reverts to the send-code text.
		sendSecurityCodeBtn.setText(countdown<1?ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2807):String.format("%ds", countdown));
		if(countdown>0){
			Message msg = Message.obtain();
			msg.what = 17 ;
			msg.obj = countdown-1 ;
			// 998 ms between ticks, so a countdown of 59 unlocks the button after about a minute.
			handler.sendMessageDelayed(msg,998);

		}else{
			// The button is clickable again here, so this restyle takes effect and follows the
			// phone field.
			if(isPhoneFilled()){
				setSendCodeButtonStyle(true);
			}else{
				setSendCodeButtonStyle(false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Drops any queued tick so startCountdown never runs after the activity is torn down.
		handler.removeMessages(17);
		super.onDestroy();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null && requestCode == 4 ){
            countryCode = data.getStringExtra("code");
            countryName = data.getStringExtra("country");
            // countryCode is always overwritten above, but the label only shows "+code" when both
            // extras came back.
            if(data.getStringExtra("code")!=null&&data.getStringExtra("country")!=null){
                selectCountryText.setText("+"+countryCode);
            }
        }

    }
}
