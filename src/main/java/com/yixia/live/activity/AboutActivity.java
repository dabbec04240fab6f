package com.yixia.live.activity;

import android.view.View;
import android.widget.TextView;

import com.yixia.liveshow.R;

import java.util.Date;
import java.util.Locale;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.util.AppVersionHelper;
import tv.garvoza.base.util.DateUtil;

public class AboutActivity extends AppBaseActivity {

	private TextView versionText;//版本名
	private TextView copyrightText;//版权年
	
	@Override
	protected int getContentView() {
		return R.layout.activity_about;
	}

	@Override
	protected String setTitle() {
		return getString(R.string.AboutA_title);
	}

	@Override
	protected boolean initData() {
		mHeadView.setLeftButton(tv.yixia.share.R.drawable.btn_back);
		return true;
	}

	@Override
	protected void findView() {
		versionText = (TextView) findViewById(R.id.tv_version);
		copyrightText = (TextView) findViewById(R.id.tv_copy_right);
	}

	@Override
	protected void initView() {
		versionText.setText(String.format(Locale.CHINA, getString(R.string.AboutA_version_name), new AppVersionHelper(getApplication()).getVersionName()));
		// The year is read from the device clock when the screen is built and formatted with the
		// pattern yyyy, so it follows the device's date rather than a fixed value.
		copyrightText.setText(String.format(Locale.CHINA, getString(R.string.AcountA_copyright), DateUtil.format(new Date().getTime(), "yyyy")));
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	public void onClick(View v) {
		
	}

}
