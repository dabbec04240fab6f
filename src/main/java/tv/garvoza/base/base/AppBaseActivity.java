/*
 * Sets up the status bar for activities built on it. onCreate gives Lollipop and later a fixed bar
 * color with a stable layout, then switches to the light style. Subclasses can flip between the
 * two looks with changeDarkStatusBar and changeLightStatusBar, which act only from Marshmallow on
 * and also call StatusBarUtil on ROMs that ScreenUtil flags.
 */
package tv.garvoza.base.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import tv.garvoza.base.util.ScreenUtil;
import com.yixia.libs.android.utils.StatusBarUtil;

public abstract class AppBaseActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.parseColor("#121314"));

        }

        // On Marshmallow and later this replaces the color just set with white and dark icons;
        // between Lollipop and Marshmallow it does nothing, so the color set above stays.
        changeLightStatusBar();

    }

    protected void changeDarkStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.parseColor("#121314"));
            // setSystemUiVisibility replaces the whole flag set, so this also clears the
            // light-status-bar flag and the icons turn light again.
            getWindow().getDecorView().setSystemUiVisibility(View
                    .SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (ScreenUtil.isCustomStatusBarRom()) {
                StatusBarUtil.setStatusBarDarkText(getWindow(), false);
            }
        }


    }

    protected void changeLightStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.parseColor("#FFFFFF"));
            getWindow().getDecorView().setSystemUiVisibility(View
                    .SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            if (ScreenUtil.isCustomStatusBarRom()) {
                StatusBarUtil.setStatusBarDarkText(getWindow(), true);
            }
        }

    }

}
