package com.yixia.base.activity;

import android.app.Application;

/**
 * Splash template: before its views are set up it initialises the application (initApplication,
 * then onInitApplication), and once they are it schedules the next screen through startJump.
 */
public abstract class SplashActivity extends BasicActivity {

    @Override
    protected boolean onInitData() {
        initApplication(getApplication());
        onInitApplication(getApplication());
        return true;
    }

    @Override
    protected void onRequestData() {
        startJump();
    }

    /** Sets up the SDKs and settings the whole app needs. */
    protected void initApplication(Application application) {
    }

    /** The app's own start-up work (config prefetch and the like), after initApplication. */
    protected void onInitApplication(Application application) {
    }

    /** Schedules the move to the next screen. */
    protected abstract void startJump();
}
