/*
 * Account security screen that shows whether the member has a bound phone and lets an unbound
 * member start binding. The bind state is read from the shared MemberBean singleton in onResume,
 * so the label, number and arrow are refreshed each time the screen comes back to the front,
 * including after the binding screen closes. A tap on the bind row goes through onClick to
 * goBindPhone, which opens the phone registration screen only while the member is still unbound.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.liveshow.R;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.base.view.HeaderView;
import tv.yixia.login.activity.RegisterByPhoneActivity;

/**
 * 账号安全页面
 */
public class AccountSafeActivity extends AppBaseActivity implements View.OnClickListener {

	private HeaderView headerView;
	private TextView phoneText;//手机号
	private TextView bindPhoneText;//绑定手机
	private ImageView arrowView;//箭头
	private LinearLayout bindPhoneLayout;//绑定手机
	
	@Override
	protected int getContentView() {
		return R.layout.activity_account_safe;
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
		headerView = (HeaderView) findViewById(com.yixia.mars.R.id.header_view);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		bindPhoneText = (TextView) findViewById(R.id.tv_bindphone);
		arrowView = (ImageView) findViewById(tv.yixia.login.R.id.iv_arrow);
		bindPhoneLayout = (LinearLayout) findViewById(R.id.ll_bindphone);
	}

	@Override
	protected void initView() {
		headerView.setTitle(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1331));
		headerView.setLeftButton(tv.yixia.share.R.drawable.btn_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void setListener() {
		bindPhoneLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_bindphone:
			goBindPhone();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshBindState();
	}
	
	/**
	 * 刷新绑定状态
	 */
	private void refreshBindState(){
		// A checkmobile value of 1 counts as bound, and any other value, including 0, takes the
		// unbound branch. INVISIBLE hides the arrow but keeps its layout space, so the row does
		// not shift.
		if(MemberBean.getInstance().getCheckmobile() == 1){
			bindPhoneText.setText(R.string.AccoutSafeA_binded);
			showMobile();
			arrowView.setVisibility(View.INVISIBLE);
		}else{
			bindPhoneText.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1515));
			phoneText.setText("");
			arrowView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 显示手机号
	 */
	private void showMobile(){
		String phoneString = MemberBean.getInstance().getMobile();
		// A null or empty number leaves the text view unchanged, so a bound member without a
		// stored number keeps whatever text the view already held.
		if(phoneString != null && !"".equals(phoneString)){
			phoneText.setText(phoneString);
		}
	}
	
	/**
	 * 前往绑定手机
	 */
	private void goBindPhone(){
		// A bound member gets no action from the tap, and the extra type 3 is handed to the
		// registration screen.
		if(MemberBean.getInstance().getCheckmobile() != 1){
			Intent intent = new Intent(this, RegisterByPhoneActivity.class);
			intent.putExtra("type", 3);
			startActivity(intent);
		}
	}
}
