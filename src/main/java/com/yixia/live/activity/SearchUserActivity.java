package com.yixia.live.activity;

import android.view.View;

import com.yixia.live.fragment.SearchUserChildFragment;
import com.yixia.liveshow.R;

import tv.garvoza.base.base.BaseFragmentActivity;

/**
 * Hosts the member search (SearchUserChildFragment). The intent's "source" says where the search
 * was opened from; the fragment's cancel closes the page.
 */
public class SearchUserActivity extends BaseFragmentActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_search_user;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void initData() {
        if (getSupportFragmentManager().findFragmentById(R.id.layout_search_content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_search_content, new SearchUserChildFragment())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void setListener() {
    }

    public int getSource() {
        return getIntent().getIntExtra("source", 0);
    }

    public void closePage() {
        finish();
    }

    @Override
    public void onClick(View v) {
    }
}
