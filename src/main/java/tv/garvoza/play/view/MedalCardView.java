package tv.garvoza.play.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valvivio.gift.listener.CloseListener;
import com.valvivio.gift.listener.GiftTab;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.R;

/**
 * Medal-card tab of the gift panel (GiftTabPanel). Written for the rebuild: the original class is
 * missing, only its role (a GiftTab that GiftTabPanel.updateLiveBean hands the new LiveBean to) is
 * known, so the tab holds the room bean and shows an empty card area.
 */
public class MedalCardView extends FrameLayout implements GiftTab {

    private LiveBean liveBean;
    private CloseListener closeListener;

    public MedalCardView(Context context) {
        super(context);
    }

    @Override
    public void init(@NonNull Activity activity, @NonNull ViewGroup parent, @NonNull LiveBean liveBean) {
        this.liveBean = liveBean;
    }

    public void setLiveBean(LiveBean liveBean) {
        this.liveBean = liveBean;
    }

    public LiveBean getLiveBean() {
        return liveBean;
    }

    @Override
    public String getTabName() {
        return getContext().getString(R.string.play_medal_card_tab);
    }

    @Override
    public View getTabView() {
        return this;
    }

    @Override
    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onDestroy() {
        closeListener = null;
    }
}
