package tv.garvoza.play.activity;

import android.os.Bundle;
import android.view.View;

import com.yixia.base.bean.event.SystemEventBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.valvivio.framework.BaseActivity;

import tv.garvoza.base.bean.event.EventBusBean;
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

    /** The room's subscriber methods (its own and these) get the app's events while it lives. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Logout or exit closes the room. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedEvent(SystemEventBean bean) {
        if (bean.getAction() == SystemEventBean.Action.LOGOUT || bean.getAction() == SystemEventBean.Action.EXIT) {
            finish();
        }
    }

    /** App events for the room; a room overrides it to act on the ids it knows. */
    public void onEventMainThread(EventBusBean busBean) {
    }

    /** The room's close button. */
    public void onBreakClick(View target) {
        finish();
    }

    /** A back button in the room's layout: the same as the back key. */
    public void onBackPressed(View target) {
        onBackPressed();
    }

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
