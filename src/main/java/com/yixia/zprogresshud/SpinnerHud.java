package com.yixia.zprogresshud;

import android.content.Context;

/**
 * Progress HUD that the user can cancel with the back key (the spinner of long uploads).
 */
public class SpinnerHud extends ProgressHud {

    public SpinnerHud(Context context) {
        super(context);
        setCancelable(true);
    }
}
