package tv.garvoza.cardgame.fragment;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.liveshow.R;

import tv.garvoza.base.bean.CoverBean;
import tv.garvoza.play.fragment.WaitAnchorFragment;

/**
 * The card-game room's screen over the player while the anchor is away (setCanceled(false)) or
 * once the anchor has ended the live (setCanceled(true)); the room's cover shows behind the text.
 * Both are set before the fragment is added.
 */
public class CardGameWaitAnchorFragment extends WaitAnchorFragment {

    private CoverBean cover;
    private boolean canceled;

    public void setCover(CoverBean cover) {
        this.cover = cover;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_card_game_wait_anchor;
    }

    @Override
    protected void initView() {
        SimpleDraweeView coverView = (SimpleDraweeView) rootView.findViewById(R.id.wait_anchor_cover);
        if (cover != null && !TextUtils.isEmpty(cover.getB())) {
            coverView.setImageURI(Uri.parse(cover.getB()));
        }
        ((TextView) rootView.findViewById(R.id.wait_anchor_text))
                .setText(canceled ? R.string.cardgame_anchor_canceled : R.string.cardgame_wait_anchor);
    }
}
