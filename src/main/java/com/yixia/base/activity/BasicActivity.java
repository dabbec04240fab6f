package com.yixia.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Template screen: onCreate sets {@link #getContentView()}, then runs onFindView, onInitData
 * (false stops here, e.g. when the intent lacks what the screen needs), onInitView,
 * onSetListener and onRequestData.
 */
public abstract class BasicActivity extends AppCompatActivity {

    protected Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        int layout = getContentView();
        if (layout != 0) {
            setContentView(layout);
        }
        onFindView();
        if (!onInitData()) {
            return;
        }
        onInitView();
        onSetListener();
        onRequestData();
    }

    protected abstract int getContentView();

    protected abstract void onFindView();

    protected abstract boolean onInitData();

    protected abstract void onInitView();

    protected abstract void onSetListener();

    protected void onRequestData() {
    }

    /** Adds a fragment into a container view, keeping state loss silent. */
    protected void addFragment(Fragment fragment, int containerId) {
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment)
                .commitAllowingStateLoss();
    }
}
