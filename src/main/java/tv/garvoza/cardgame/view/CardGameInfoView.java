package tv.garvoza.cardgame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.R;
import tv.garvoza.play.listener.PlayHost;
import tv.garvoza.play.view.PlayInfoView;

/**
 * The card-game room's info bar: the live room's info view (anchor header, viewers, diamonds)
 * without the anchor rank and week-star entries, which the card room hides, plus the back-key and
 * follow handling the room asks of it.
 */
public class CardGameInfoView extends PlayInfoView {

    private PlayHost host;

    public CardGameInfoView(Context context) {
        super(context);
    }

    public CardGameInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardGameInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The room whose live data (anchor, follow state) this bar shows. */
    public void setHost(PlayHost host) {
        this.host = host;
    }

    public void setAnchorPopRankInVisible() {
        View entrance = findViewById(R.id.anchor_level_entrance_view);
        if (entrance != null) {
            entrance.setVisibility(GONE);
        }
    }

    public void setWeekRankInvisible() {
        if (weekRankingParent != null) {
            weekRankingParent.setVisibility(GONE);
        }
    }

    /** Loads the anchor's received diamonds into the header and shows the follow state. */
    public void loadAnchorInfo(long memberid) {
        loadIncome(memberid);
        refreshFollow();
    }

    /** The follow button shows while the viewer does not follow the anchor (isfocus 0 or 3). */
    public void refreshFollow() {
        LiveBean bean = host != null ? host.getLiveBean() : null;
        if (bean != null) {
            showFollowButton(bean.getIsfocus() == 0 || bean.getIsfocus() == 3);
        }
    }

    /** A card (user card, notice...) is open in the bar's pop container. */
    public boolean isDialogShowing() {
        ViewGroup container = (ViewGroup) findViewById(R.id.fl_common_pop_container);
        return container != null && container.getChildCount() > 0;
    }

    /** The daily rank panel or the fans-group panel is open. */
    public boolean isPanelShowing() {
        return isDailyRankVisible() || isHeaderExpanded();
    }

    /** Closes the open card, else the shop's bottom sheet; false when nothing was open. */
    public boolean handleBack() {
        if (isDialogShowing()) {
            ((ViewGroup) findViewById(R.id.fl_common_pop_container)).removeAllViews();
            return true;
        }
        return getEbParentView() != null && getEbParentView().hideBottomView();
    }

    /**
     * The keyboard shown (true, true, true) hides the anchor header, the turn header and the user
     * list; hidden (false, true, false) shows the anchor header and the user list again, the turn
     * (mic-house) header staying hidden in a card room, as do the rank entries the room hides.
     */
    @Override
    public void onKeyboardChanged(boolean hideInfo, boolean hideHeader, boolean hideUserList) {
        super.onKeyboardChanged(hideInfo, hideHeader, hideUserList);
        setAnchorPopRankInVisible();
        setWeekRankInvisible();
    }

    /** Drops the room; later follow refreshes do nothing. */
    public void cancelRequests() {
        host = null;
    }
}
