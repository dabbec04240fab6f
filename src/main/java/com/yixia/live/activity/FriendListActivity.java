package com.yixia.live.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.yixia.live.fragment.FriendTabFragment;
import com.yixia.liveshow.R;

import tv.garvoza.base.base.BaseFragmentActivity;

/**
 * Hosts a FriendTabFragment opened from the mine page.
 */
public class FriendListActivity extends BaseFragmentActivity {

	private FriendTabFragment tabFragment;

	@Override
	protected int getContentView() {
		return R.layout.activity_friend_list;
	}

	@Override
	protected String setTitle() {
		return getString(R.string.FriendListA_title);
	}

	@Override
	protected void findView() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		mHeadView.setLeftButton(tv.yixia.share.R.drawable.btn_back);
		initTabFragment();
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Adds the fragment into layout_content with source "index_mine". commitAllowingStateLoss does
	 * not throw after state is saved, but the add may then be lost on restore.
	 */
	private void initTabFragment() {
		Fragment existing = getSupportFragmentManager().findFragmentById(tv.yixia.login.R.id.layout_content);
		if (existing instanceof FriendTabFragment) {
			tabFragment = (FriendTabFragment) existing;
			return;
		}
		tabFragment = new FriendTabFragment();
		Bundle args = new Bundle();
		args.putString("source", "index_mine");
		tabFragment.setArguments(args);
		FragmentManager fragmentmanager = getSupportFragmentManager();
		FragmentTransaction fragmenttransaction = fragmentmanager.beginTransaction();
		fragmenttransaction.add(tv.yixia.login.R.id.layout_content, tabFragment);
		fragmenttransaction.commitAllowingStateLoss();
	}
}
