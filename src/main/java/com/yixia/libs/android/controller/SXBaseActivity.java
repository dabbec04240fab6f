/*
 * Abstract activity base that fixes the order of setup steps and ties every instance to
 * ActivityStack. onCreate makes the semi-transparent status bar color transparent, runs the
 * onPreCreate hook, builds the loading dialog and finds the top navigation widgets. It then calls
 * initData, initViews and initListeners before pushing itself onto the stack, and onDestroy drops
 * it from the stack and clears its handler. Messages sent to handler reach handleActivityMessage,
 * and the optional analytics agent is called by reflection at create, resume and pause.
 */
package com.yixia.libs.android.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yixia.libs.android.R;
import com.yixia.libs.android.utils.StatusBarUtil;
import com.yixia.libs.android.view.LoadingDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Activity基类
 *
 */
public abstract class SXBaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context context = this;
    protected Activity activity = this;

    protected Handler handler = new MessageHandler();

    protected Button leftButton;
    protected Button rightButton;
    protected ImageButton leftImageButton;
    protected ImageButton rightImageButton;
    protected TextView titleView;

    private LoadingDialog loadingDialog;

    private final int mode = 16;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clearSemiTransparentStatusBar(); //Android 7.0及以上清除状态栏半透明颜色

        // initTopNav below looks views up with findViewById, which finds nothing until a layout is
        // set, so a subclass sets its content view here for the navigation widgets to be found.
        onPreCreate(savedInstanceState);

        context = this;
        activity = this;

        this.loadingDialog = createLoadingDialog();

        initTopNav();

        initData();
        initViews();
        initListeners();

        // Pushed after the init methods, so setupBackButton, reached through initTopNav earlier,
        // counts only activities opened before this one.
        addActivity(this);

        callUmengGameAgent("init");

        setupStatusBar();
    }

    protected void onPreCreate(Bundle savedInstanceState) {}


    protected void setupStatusBar() {
        StatusBarUtil.setStatusBarColor(this, R.color.transparent);
        StatusBarUtil.setStatusBarTint(this, getTintView(), getTitleBackgroundColor());
    }

    private void clearSemiTransparentStatusBar() { //Android 7.0及以上清除状态栏半透明颜色
        // The field is private to the platform's internal DecorView class on API 24 and above; any
        // reflection failure is printed and ignored, leaving the default color.
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected int getTitleBackgroundColor() {
        return R.color.title_bg_img_color;
    }

    /**
     * 状态栏着色所用的视图，默认没有
     */
    protected View getTintView() {
        return null;
    }


    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    public void onResume() {
        super.onResume();
        callUmengGameAgent("onResume");
        onFullScreenChanged(false);
    }

    protected void onPause() {
        super.onPause();
        callUmengGameAgent("onPause");
    }

    protected void initTopNav() {
        // Each widget is optional: a layout without the id leaves the field null, and the null
        // checks below skip it.
        leftImageButton = findViewById(R.id.ibt_top_nav_left) != null ? (ImageButton) findViewById(R.id.ibt_top_nav_left)
                : null;
        leftButton = findViewById(R.id.bt_top_nav_left) != null ? (Button) findViewById(R.id.bt_top_nav_left) : null;
        rightImageButton = findViewById(R.id.ibt_top_nav_right) != null ? (ImageButton) findViewById(R.id.ibt_top_nav_right)
                : null;
        rightButton = findViewById(R.id.bt_top_nav_right) != null ? (Button) findViewById(R.id.bt_top_nav_right) : null;
        titleView = findViewById(R.id.tv_top_nav_title) != null ? (TextView) findViewById(R.id.tv_top_nav_title) : null;

        // leftImageButton gets no listener here; setupBackButton wires it to onBackClick when an
        // earlier activity is on the stack.
        if (leftButton != null) {
            leftButton.setOnClickListener(this);
        }
        if (rightImageButton != null) {
            rightImageButton.setOnClickListener(this);
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(this);
        }
        setupBackButton();
    }

    protected LoadingDialog createLoadingDialog() {
        return new LoadingDialog(activity);
    }

    /**
     * 默认初始化视图
     */
    protected abstract void initViews();

    /**
     * 默认数据初始化方法
     */
    protected abstract void initData();

    /**
     * 默认监听器初始化
     */
    protected abstract void initListeners();

    public void onClick(View v) {
    }

    class MessageHandler extends Handler {
        public void handleMessage(Message msg) {
            handleActivityMessage(msg);
        }
    }

    protected void handleActivityMessage(Message msg) {
        if (this != null && !isFinishing()) {
            switch (msg.what) {
                // A message with this what value shows the loading dialog; while the activity is
                // finishing, every message is dropped.
                case 65537://显示加载框
                    if (!isFinishing()) {
                        showLoading(context);
                    }
                    break;

                default:
                    break;
            }
            return;
        }
    }

    protected void setupBackButton() {
        if (leftImageButton != null) {
            // For the first activity of the app the count is still 0 here, since it is pushed only
            // at the end of onCreate, so its back button keeps its layout visibility; from the
            // second activity on the count is at least 1 and the button is shown.
            if (ActivityStack.getInstance().getActivityCount() > 0) {
                leftImageButton.setVisibility(View.VISIBLE);
                leftImageButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onBackClick(v);
                    }
                });
            }
        }
    }

    protected void onBackClick(View v) {
        // Finishes this activity and removes it from the stack at once, without waiting for
        // onDestroy.
        removeActivity(this);
    }

    /**
     * 将该activity添加到 ActivityStack
     *
     * @param activityToAdd 需要添加的Activity
     */
    public void addActivity(Activity activityToAdd) {
        ActivityStack.getInstance().pushActivity(activityToAdd);
    }

    /**
     * 移除一个activity，且finish()
     *
     * @param activityToRemove 需要移除的Activity
     */
    public void removeActivity(Activity activityToRemove) {
        ActivityStack.getInstance().finishActivity(activityToRemove);
    }


    /**
     * @param clazz    需要结束的Activity类型，为null时使用当前类
     * @param activity 不需要移除的Activity
     */
    public void finishOtherActivities(Class clazz, Activity activity) {
        // A null clazz means the caller's own class, so other instances of the same screen are
        // finished while activity is kept.
        if (clazz == null) {
            clazz = this.getClass();
        }
        ActivityStack.getInstance().finishOtherActivities(clazz, activity);
    }

    protected void onFullScreenChanged(boolean fromFullScreen) {

    }

    protected void showLoading(Context context) {
        if (!isFinishing()) {
            // The dialog is shown only once; a second request while it is visible does nothing.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        // Only leaves the stack: one destroyed for a configuration change is not finishing, and
        // finishing it would close the recreated screen.
        ActivityStack.getInstance().removeActivity(this);
        releaseHandler();
    }

    protected void releaseHandler() {
        // Passing null removes every pending callback and message, so none runs after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    protected boolean replaceFragment(Fragment fragment, int id) {
        try {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(id, fragment);
            // commitAllowingStateLoss does not throw when called after the state is saved; any
            // exception still raised is printed and reported as false.
            transaction.commitAllowingStateLoss();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void callUmengGameAgent(String methodName) {
        try {
            // When the analytics class is absent, Class.forName throws and the catch prints it, so
            // the app runs without the library; otherwise the named static method is invoked with
            // this activity as its Context.
            Class umGameAgent = Class.forName("com.umeng.analytics.game.UMGameAgent");
            if(umGameAgent != null) {
                Method method = umGameAgent.getMethod(methodName, Context.class);
                if(method != null) {
                    method.invoke(null, this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setLightStatusBar(boolean isLight) {
        Window window = getWindow();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Needed on Lollipop and above for the window to draw its own status bar background.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        int visibility = window.getDecorView().getSystemUiVisibility();
        // On M and above the platform light-status-bar flag is set or cleared; from KitKat up to
        // M, bit 0x10 is toggled the same way; below KitKat the visibility is written back
        // unchanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(isLight) {
                visibility = visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                visibility = visibility & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            if(isLight) {
                visibility = visibility | 0x10;
            } else {
                visibility = visibility & (~0x10);
            }
        }
        window.getDecorView().setSystemUiVisibility(visibility);
    }
}
