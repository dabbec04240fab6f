/*
 * Base for the app's dialogs. The constructor runs four hooks in a fixed order: content setup,
 * window layout, window animation, then event binding. Later, onCreate runs initViews. The default
 * layout pins the window to the bottom centre with side margins, and show() does nothing unless
 * the context is an Activity that is still alive.
 */
package com.yixia.liveshow.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.yixia.base.util.DensityUtil;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    protected Context context;
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        initBase(context);
    }

    /**
     * These hooks run inside the constructor, before any subclass field initializers, so a
     * subclass field assigned here and also given an initializer would be reset afterwards.
     * bindEvents runs last so the views made in initContentView already exist.
     */
    private void initBase(Context cxt) {
        this.context = cxt;
        initContentView();
        setWindowLayout();
        setWindowAnimation();
        bindEvents();
    }

    protected void setWindowAnimation() {
    }

    protected void setWindowLayout() {
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // With bottom gravity, y = dip2px(40) lifts the window that far above the bottom edge.
            // The width leaves dip2px(10) on each side; for example, a 1080px screen where that
            // gives 30px leaves 1020px.
            layoutParams.y = DensityUtil.dip2px(context, 40);
            layoutParams.width = DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context,
                    10) * 2;
            window.setGravity(Gravity.BOTTOM | Gravity
                    .CENTER_HORIZONTAL);
            window.setAttributes(layoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void show() {
        // Only shown for a live Activity context
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
            if (!activity.isFinishing() && (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed())) {
                super.show();
            }
        }
    }

    /**
     * 初始化布局
     *
     */
    protected abstract void initContentView();

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 绑定事件
     */
    protected abstract void bindEvents();
}
