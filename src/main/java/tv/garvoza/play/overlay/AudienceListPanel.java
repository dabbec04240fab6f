/*
 * Wires a button to open the audience list in a shared dialog container. The list slides in from
 * the right in landscape or from the bottom otherwise. The list view is built once in the
 * constructor and reused on every click. Each click first logs user type 0 for the viewer's own
 * live and 1 for any other live.
 */
package tv.garvoza.play.overlay;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageButton;

import com.yixia.base.util.DensityUtil;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.util.PlayLogger;
import tv.garvoza.play.view.CommonDialogViewContainer;
import tv.garvoza.play.view.ShowAudienceListView;

public class AudienceListPanel extends BaseOverlay {
    private ImageButton liveButton;
    private CommonDialogViewContainer dialogContainer;
    private String scid;
    private boolean isOwnLive;
    private ShowAudienceListView audienceListView;

    public AudienceListPanel(Context context, ImageButton button,
                             CommonDialogViewContainer viewContainer, String scid, LiveBean bean) {
        super(context);
        liveButton = button;
        dialogContainer = viewContainer;
        this.scid = scid;
        // Own live means the live's member id equals the MemberBean singleton's member id; bean
        // must not be null.
        isOwnLive = bean.getMemberid() == MemberBean.getInstance().getMemberid();
        initView();
    }

    private void initView() {
        audienceListView = new ShowAudienceListView(context, scid, "", isOwnLive);
        liveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOwnLive) {
                    PlayLogger.logUserType(0);
                } else {
                    PlayLogger.logUserType(1);
                }
                showAudienceList();
            }
        });
    }

    /**
     * 展示观众列表
     */
    private void showAudienceList() {
        // A list that still has a parent is already on screen, so repeated clicks while it is open
        // do nothing. Orientation is set before the list is shown, and the slide starts after
        // refresh.
        if (audienceListView.getParent() == null) {
            audienceListView.setOrientation(dialogContainer.getScreenOrientation());
            dialogContainer.showContentView(audienceListView);
            audienceListView.refresh();
            animateIn();
        }
    }

    /**
     * Example: in landscape the list starts 281dp to the right; otherwise it starts 351dp down.
     * Either way it animates back to 0 over 300 ms.
     */
    private void animateIn() {
        if (dialogContainer.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            audienceListView.setTranslationX(DensityUtil.dip2px(context, 281));
            audienceListView.animate().translationX(0).setDuration(300).start();
        } else {
            audienceListView.setTranslationY(DensityUtil.dip2px(context, 351));
            audienceListView.animate().translationY(0).setDuration(300).start();
        }
    }

    /**
     * Only drops references. The button's click listener stays set, and the list is not taken out
     * of the container.
     */
    public void release() {
        context = null;
        liveButton = null;
        dialogContainer = null;
        audienceListView = null;
    }
}
