/*
 * Bottom-anchored variant of BaseDialog that sits closer to the screen edge and animates with the
 * DialogBottom window style; both overrides run through BaseDialog's constructor hooks.
 */
package com.yixia.liveshow.view;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.yixia.commonlib.R;
import com.yixia.base.util.DensityUtil;

public abstract class BottomDialog extends BaseDialog {
    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void setWindowLayout() {
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Only y differs from BaseDialog: dip2px(10) above the bottom instead of dip2px(40),
            // with the same side margins.
            layoutParams.y = DensityUtil.dip2px(context, 10);
            layoutParams.width = DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context,
                    10) * 2;
            window.setGravity(Gravity.BOTTOM | Gravity
                    .CENTER_HORIZONTAL);
            window.setAttributes(layoutParams);
        }
    }

    @Override
    protected void setWindowAnimation() {
        // The base implementation is empty, so the DialogBottom style set below is the only
        // animation that takes effect.
        super.setWindowAnimation();
        Window window = this.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.DialogBottom);
        }
    }
}
