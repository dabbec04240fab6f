package tv.garvoza.play.activity;

import android.view.View;

import com.valvivio.framework.BaseActivity;

import tv.garvoza.play.R;

/**
 * Base of the live-room screens (the card-game room extends it). It holds the controls a room
 * may install over its player: the play control (private rooms lock and unlock playback through
 * it) and the small floating window. A room without them leaves both null.
 */
public abstract class BasePlayActivity extends BaseActivity {

    /** Play control of the current player; null when the room installs none. */
    protected PlayControl playController;

    /** Floating small-window control; null when the room installs none. */
    protected FloatControl floatController;

    /** True when the room's shop panel (R.id.eb_parent_layout of its info view) is on screen. */
    public boolean isEbParentShowing() {
        View ebParent = findViewById(R.id.eb_parent_layout);
        return ebParent != null && ebParent.isShown();
    }

    public interface PlayControl {
        void setPlayable(boolean playable);

        void pausePlay();

        void resumePlay();

        void stopPlay();

        void onOrientationChanged();

        /** Returns true when the control took the back press. */
        boolean handleBack();
    }

    public interface FloatControl {
        void resume();
    }
}
