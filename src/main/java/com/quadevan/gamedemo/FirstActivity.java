/*
 * Start screen that shows a hash of the app's first signing signature and requests remote config
 * when created. The run button opens IndexActivity directly if MemberBean reports a login.
 * Otherwise it opens LoginActivity for a result with request code 1001, and onActivityResult then
 * opens IndexActivity only when that login returns RESULT_OK. The server button goes through the
 * activity's own onClick to PreferenceDomainActivity.
 */
package com.quadevan.gamedemo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.live.activity.IndexActivity;
import com.yixia.liveshow.R;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.api.ApiConfigRequest;
import com.yixia.liveshow.controllers.activity.PreferenceDomainActivity;
import com.yixia.liveshow.controllers.activity.LoginActivity;

public class FirstActivity extends FragmentActivity implements View.OnClickListener {

	private LinearLayout topLayout;
	private TextView textView;
	private FrameLayout container;
	private Button serverButton;

	private String signatureHash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstactivity);
		container = (FrameLayout) findViewById(R.id.fl_container);
		topLayout = (LinearLayout) findViewById(R.id.ll_top);
		// This id comes from a different R class than the other views, so the lookup may return
		// null; the null check before setText covers that case.
		textView = (TextView) findViewById(tv.yixia.login.R.id.textView);
		Button run = (Button) findViewById(R.id.run);

		serverButton = (Button) findViewById(R.id.btn_server);

		// This has to run after serverButton is assigned above, because setupButtons registers a
		// listener on it.
		setupButtons(run);

		// If the signature lookup failed, this shows "0".
		signatureHash = String.valueOf(getSignatureHash());
		if (textView != null) {
			textView.setText(signatureHash);
		}

		initSdk();
	}

	private void setupButtons(Button run) {

		run.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isLogined = MemberBean.isLogin();
				if (isLogined) {
					Intent intent = new Intent(FirstActivity.this, IndexActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(FirstActivity.this, LoginActivity.class);
					// The code 1001 has to match the case in onActivityResult, or the return from
					// login is ignored.
					startActivityForResult(intent, 1001);
				}
			}
		});

		serverButton.setOnClickListener(this);
	}

	private int getSignatureHash() {
		int hashCode = 0;
		// Any exception here, such as a missing or empty signatures array, is caught and leaves
		// hashCode at 0.
		try {
			Signature[] signatures = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			hashCode = signatures[0].hashCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hashCode;
	}

	private void initSdk() {
		ApiConfigRequest request = new ApiConfigRequest(getApplicationContext());
		request.requestConfig();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1001:
			// A cancelled login, or any result other than RESULT_OK, keeps the user on this
			// screen.
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(this, IndexActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_server:
			intent = new Intent(this, PreferenceDomainActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
