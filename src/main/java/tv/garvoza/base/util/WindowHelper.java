package tv.garvoza.base.util;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * System bar handling for a screen's or dialog's window: hide the navigation bar (apply), go full
 * immersive, or restore the bars.
 */
public class WindowHelper {
    private static final int HIDE_NAVIGATION = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    private static final int IMMERSIVE = HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    private final Window window;

    private WindowHelper(Window window) {
        this.window = window;
    }

    public static WindowHelper of(Window window) {
        return new WindowHelper(window);
    }

    public static WindowHelper from(Window window) {
        return new WindowHelper(window);
    }

    public static WindowHelper with(Window window) {
        return new WindowHelper(window);
    }

    public static WindowHelper create(Window window) {
        return new WindowHelper(window);
    }

    /**
     * Stretches the window to the screen width first.
     */
    public static WindowHelper adjustWidth(Window window) {
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return new WindowHelper(window);
    }

    public void apply() {
        setFlags(HIDE_NAVIGATION);
    }

    public void hideNavigation() {
        setFlags(HIDE_NAVIGATION);
    }

    public void applyImmersive() {
        setFlags(IMMERSIVE);
    }

    public void hideSystemUi() {
        setFlags(IMMERSIVE);
    }

    /**
     * Applies the navigation-hiding flags again (after the keyboard or a dialog brought the bars
     * back).
     */
    public void refresh() {
        setFlags(HIDE_NAVIGATION);
    }

    public void restore() {
        setFlags(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    private void setFlags(int flags) {
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(flags);
        }
    }
}
