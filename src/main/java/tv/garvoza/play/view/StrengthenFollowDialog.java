/*
 * Dialog that shows an anchor's avatar and VIP badge and lets the viewer follow them. setInfo
 * stores the member id that the follow button uses. Pressing the button logs an action, sends an
 * asynchronous follow request, posts a FollowEventBean on the default EventBus and dismisses, all
 * without waiting for the server. Only a successful response leads on, through showHintDialog, to
 * a notification-permission tip, and a failed response is dropped without feedback.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.play.R;
import tv.garvoza.play.api.FollowFriendsRequest;
import tv.garvoza.play.reflex.stats.ActionReporter;
import tv.garvoza.play.util.BadgeIconHelper;
import tv.garvoza.play.util.NotificationPermissions;

/**
 * 加强版关注的dialog
 */

public class StrengthenFollowDialog extends BaseDialogView {

    private SimpleDraweeView headerImage;

    private ImageView vipIcon;

    /**
     * Set by setInfo and read by both the follow request and the posted event, so setInfo must
     * come before a follow tap.
     */
    private long memberId;

    public StrengthenFollowDialog(Context context) {
        super(context);
    }

    public StrengthenFollowDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrengthenFollowDialog(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initContent(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.dialog_strengthen_follow, this);

        headerImage = (SimpleDraweeView) findViewById(R.id.header_iv);
        vipIcon = (ImageView) findViewById(R.id.celebrity_vip);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The empty listener stops taps on the card from reaching the root listener that
        // dismisses.
        findViewById(R.id.tag2).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.btn_follow).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ActionReporter.report(getContext(), "audience_cover_follow", "audience_cover_follow");
                followAnchor();

                // The event is posted at once, before the request completes, so listeners see the
                // follow even if the server later rejects it.
                FollowEventBean followEvent = new FollowEventBean();
                followEvent.setMember(memberId);
                followEvent.setFocus(1);
                followEvent.setFrom(2);
                EventBus.getDefault().post(followEvent);

                dismiss();
            }
        });

    }

    @Override
    protected Animator getEnterAnim() {
        return AnimatorInflater.loadAnimator(getContext(), R.animator.enter_bottom_from);
    }

    @Override
    protected Object getEnterAnimView() {
        return findViewById(R.id.tag2);
    }

    @Override
    protected Animator getExitAnim() {
        return AnimatorInflater.loadAnimator(getContext(), R.animator.exit_bottom_to);
    }

    @Override
    protected Object getExitAnimView() {
        return findViewById(R.id.tag2);
    }

    public void setInfo(String avatar, int vip, long memberId) {
        this.memberId = memberId;
        if (!TextUtils.isEmpty(avatar)) {
            headerImage.setImageURI(Uri.parse(avatar));
        }
        // The VIP level is passed to the helper unchanged, and the helper decides which icon it
        // shows.
        BadgeIconHelper.setVipWhiteIcon(vipIcon, vip);

    }

    private void followAnchor() {
        new FollowFriendsRequest() {

            @Override
            public void onFinish(boolean success, String error, Map<Long, Integer> data) {
                handleResult(success, error, data);
            }

            private void handleResult(boolean success, String error, Map<Long, Integer> data) {
                if (!success) {
                    return;
                }
                // Reached only on success, and the returned map is not read.
                showHintDialog();
            }
        }.followFriends(memberId);
    }

    private void showHintDialog(){
        // The tip appears only when all three conditions hold: API level 19 or higher,
        // notification permission missing, and the named flag not yet set. On API 18, for example,
        // nothing is shown whatever the permission.
        if (Build.VERSION.SDK_INT >= 19 && !NotificationPermissions.hasNotificationPermission(getContext())
                && !NotificationPermissions.getBooleanFlag(getContext(), "IS_SHOWED_HINT_DIALOG_FOLLOW")) {
            // The same key that the flag check reads is passed here, which ties the tip to that
            // flag.
            NotificationPermissions.showPermissionTip(getContext(), "IS_SHOWED_HINT_DIALOG_FOLLOW");
        }
    }
}
