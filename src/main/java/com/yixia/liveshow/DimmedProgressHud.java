package com.yixia.liveshow;

import android.content.Context;
import android.view.WindowManager;

import com.yixia.zprogresshud.ProgressHud;

/**
 * A ProgressHud that dims the screen behind it while it shows.
 */
public class DimmedProgressHud extends ProgressHud {

    private static final float DIM_AMOUNT = 0.5f;

    public DimmedProgressHud(Context context) {
        super(context);
        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setDimAmount(DIM_AMOUNT);
        }
    }
}
