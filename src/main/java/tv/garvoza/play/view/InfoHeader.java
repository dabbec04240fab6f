/*
 * Header bar for a live room, showing the avatar, a status line, a counter line and a follow
 * button whose click behaviour depends on followState and followEnabled. In the plain follow
 * state, a click sends a follow request built from the StatsProvider's degrees, posts a
 * FollowEventBean on EventBus, reports an action and may prompt for notification permission. After
 * setFansMode, a click opens a FansGroupDialog of type 0 or 1 instead, except in landscape, where
 * it only shows a toast. setFansMode also schedules a tip popup 500 ms later, and a
 * SharedPreferences flag keeps each tip from showing again. The click reads memberId and the scid
 * fields, so setMemberId and setScidAndStatus should be called first; release or detaching from
 * the window stops pending tips.
 */
package tv.garvoza.play.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.ToastUtil;
import com.yixia.base.util.DensityUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.util.CountFormatter;
import tv.garvoza.base.util.LogUtil2;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.api.FollowFriendsRequest;
import tv.garvoza.play.listener.StatsProvider;
import tv.garvoza.play.reflex.stats.ActionReporter;
import tv.garvoza.play.util.AppConfig;
import tv.garvoza.play.util.BadgeIconHelper;
import tv.garvoza.play.util.NotificationPermissions;

public class InfoHeader extends RelativeLayout {

    private SimpleDraweeView headerImage;
    private TextView nameText;
    private TextView numberText;
    private ImageButton followButton;
    private ImageView celebrityVipView;
    /**
     * 0 means plain follow, 1 is set by setFansMode(false) and 2 by setFansMode(true);
     * updateFollowButton never resets it.
     */
    private int followState = 0;
    /**
     * Gates the fans branches of the click: updateFollowButton sets it to !canFollow and
     * setFansMode sets it to true, so after updateFollowButton(true) every click takes the follow
     * branch, whatever followState holds.
     */
    private boolean followEnabled = false;
    /**
     * Used both as the SharedPreferences file name and as the boolean key inside that file.
     */
    private static String savePopsKey = "SHAREPREFERENCE_SAVE_POPS";
    private static String fansPopsKey = "SHAREPREFERENCE_FANS_POPS";
    /**
     * Set while a tip is showing, and cleared by each tip's dismiss listener.
     */
    private TipPopupWindow tipPopup;
    private Handler handler = new Handler();
    private long memberId;
    private String tagMsg;
    /**
     * Shared by both setOnline overloads, so together they update the counter at most once every
     * 1000 ms.
     */
    private long lastOnlineUpdate;
    private long maxOnline;
    private View directTypeView;
    private boolean destroyed;
    private StatsProvider degreeProvider;
    private int scidStatus;
    private long scid;
    private String scidString;

    /**
     * Set when a fans dialog opens and cleared only by that dialog's cancel listener; a dismiss
     * that is not a cancel leaves it true.
     */
    private boolean fansGroupShowing;

    public InfoHeader(Context context) {
        super(context);
        init(context);
    }

    public InfoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InfoHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_info_header, this);
        headerImage = (SimpleDraweeView) findViewById(R.id.header_iv);
        nameText = (TextView) findViewById(R.id.name_tv);
        numberText = (TextView) findViewById(R.id.number_tv);
        followButton = (ImageButton) findViewById(R.id.follow_btn);
        celebrityVipView = (ImageView) findViewById(R.id.celebrity_vip);
        directTypeView = findViewById(R.id.view_direct_type);
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followState == 1 && followEnabled) {
                    // In landscape the dialog is never opened; only a toast is shown.
                    if (isLandscape()) {
                        com.blankj.utilcode.utils.ToastUtils.showShortToast(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_774));
                    } else {
                        LogUtil2.log("点击粉TA按钮啦");
                        if (tipPopup != null) {
                            tipPopup.dismiss();
                        }
                        fansGroupShowing = true;
                        ActionReporter.report(context, "Audience_FansGroup", "Audience_FansGroup");
                        // The last argument 0 selects the dialog type for state 1, while state 2
                        // below passes 1; setScidInfo is called after show, using the values
                        // stored by setScidAndStatus.
                        FansGroupDialog fansGroupDialog = new FansGroupDialog(context, R.style.FansGroupDialog, memberId, 0);
                        fansGroupDialog.show();
                        fansGroupDialog.setScidInfo(scidString, scid, scidStatus);
                        fansGroupDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                fansGroupShowing = false;
                            }
                        });
                    }
                } else if (followState == 2 && followEnabled) {
                    if (isLandscape()) {
                        com.blankj.utilcode.utils.ToastUtils.showShortToast(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_774));
                    } else {
                        LogUtil2.log("点击超级超级粉丝团按钮啦");
                        fansGroupShowing = true;
                        FansGroupDialog fansGroupDialog = new FansGroupDialog(context, R.style.FansGroupDialog, memberId, 1);
                        fansGroupDialog.show();
                        fansGroupDialog.setScidInfo(scidString, scid, scidStatus);
                        fansGroupDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                fansGroupShowing = false;
                            }
                        });
                    }
                } else {
                    // In the follow branch, the request, the event (with focus 1 and from 1), the
                    // report and the permission hint fire on every such click, without changing
                    // followState or the button here.
                    requestRelation();
                    FollowEventBean bean = new FollowEventBean();
                    bean.setMember(memberId);
                    bean.setFocus(1);
                    bean.setFrom(1);
                    EventBus.getDefault().post(bean);
                    ActionReporter.report(getContext(), "audience_follow", "audience_follow");
                    showFollowHint(context);
                }
            }
        });
    }


    public void setDirectType(int state) {
        directTypeView.setVisibility(VISIBLE);
        findViewById(R.id.bg_direct_circle).setVisibility(VISIBLE);
        // State 2 hides the dot and its circle; any value other than 0, 1 or 2 leaves both visible
        // with their previous background.
        switch (state) {
            case 0:
                directTypeView.setBackgroundResource(R.drawable.icon_circle_red);
                break;
            case 1:
                directTypeView.setBackgroundResource(R.drawable.icon_circle_green);
                break;
            case 2:
                directTypeView.setVisibility(GONE);
                findViewById(R.id.bg_direct_circle).setVisibility(GONE);
                break;
        }
    }

    public void setAvatar(String url, boolean isFlashChat) {
        // An empty or null URL keeps whatever image was shown before.
        if (!TextUtils.isEmpty(url)) {
            headerImage.setImageURI(Uri.parse(url));
        }
    }

    public void setCelebrityVip(int type, String url) {
        // Without a URL, the helper picks the badge from the type; with one, the URL image is
        // loaded and the view is forced visible.
        if (TextUtils.isEmpty(url)) {
            BadgeIconHelper.setVipIcon(celebrityVipView, type);
        } else {
            celebrityVipView.setImageURI(Uri.parse(url));
            celebrityVipView.setVisibility(VISIBLE);
        }
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setStatusInfo(String info) {
        nameText.setText(info);
    }


    public void setLinkChatTime(String time) {
        numberText.setText(time);
    }

    public void setMaxOnline(long value) {
        // Writes the shared counter line without the 1000 ms throttle and without touching
        // maxOnline or lastOnlineUpdate.
        numberText.setText(String.format(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2780), CountFormatter.format(value)));
    }


    public void setOnline(int online) {


        long curTime = System.currentTimeMillis();
        // Calls inside the window are dropped rather than deferred: updates at 0, 400 and 1100 ms
        // show only the first and the last value.
        if (curTime - lastOnlineUpdate >= 1000) {
            numberText.setText(String.format(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2893), CountFormatter.format(online)));
            lastOnlineUpdate = curTime;
        }
    }

    public void setOnline(long max, int online) {
        long curTime = System.currentTimeMillis();
        if (curTime - lastOnlineUpdate >= 1000) {
            // maxOnline keeps a running maximum, but it only sees values that pass the throttle,
            // and it is not displayed here.
            if (max > maxOnline) {
                maxOnline = max;
            }
            numberText.setText(String.format(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2893), CountFormatter.format(online)));
            lastOnlineUpdate = curTime;
        }

    }

    public void updateFollowButton(boolean canFollow) {
        // The button is shown only when canFollow and the global follow switch are both true; the
        // icon is reset to the follow image either way.
        followButton.setVisibility(canFollow && AppConfig.followSwitch ? VISIBLE : GONE);
        followButton.setImageResource(R.drawable.ic_follow);
        followEnabled = !canFollow;
    }

    public void setFansMode(boolean toFans) {
        followEnabled = true;
        followButton.setVisibility(VISIBLE);
        if (toFans) {
            followButton.setImageResource(R.drawable.btn_fans_is_bg);
            followState = 2;
            // The tip waits 500 ms; onDetachedFromWindow removes this runnable, and after release
            // it returns early because destroyed is set.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFansTip();
                }
            }, 500);
        } else {
            followButton.setImageResource(R.drawable.btn_fans_add_bg);
            followState = 1;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFollowTip();
                }
            }, 500);
        }
    }

    private void showFansTip() {
        if (destroyed) {
            return;
        }
        // Stops before creating a popup when the hosting Activity is finishing.
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        SharedPreferences sp = getContext().getSharedPreferences(fansPopsKey, Context.MODE_PRIVATE);
        // The flag is written right after the first tip is shown, so every later call returns
        // here.
        boolean show = sp.getBoolean(fansPopsKey, false);
        if (show) {
            return;
        }
        tipPopup = new TipPopupWindow(getContext(), ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_438), 5000);
        tipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tipPopup = null;
            }
        });
        tipPopup.showAsDropDown(followButton, 0, DensityUtil.dipToPx(getContext(), 2));
        // commit writes synchronously, so the flag is stored before this method returns.
        sp.edit().putBoolean(fansPopsKey, true).commit();
    }

    public void setBackgroundForHorizontalScreen() {
    }

    public void setTagMsg(String tagMsg) {
        this.tagMsg = tagMsg;
    }

    private void requestRelation() {
        int frienddegree;
        int mydegree;
        int livetype;
        if (degreeProvider != null) {
            Map<String, Integer> degrees = degreeProvider.getStats(memberId, MemberBean.getInstance().getMemberid());
            // Turns the provider's values into 0/1 strings: a frienddegree of -2 becomes 1 and
            // anything else 0, and a mydegree of -1 becomes 0 and anything else 1. For example, -2
            // and 3 send "1" and "1", livetype is passed through unchanged, and with no provider
            // all three are 0.
            frienddegree = degrees.get("frienddegree") == -2 ? 1 : 0;
            mydegree = degrees.get("mydegree") == -1 ? 0 : 1;
            livetype = degrees.get("livetype");
        } else {
            frienddegree = 0;
            mydegree = 0;
            livetype = 0;
        }
        new FollowFriendsRequest() {
            @Override
            public void onFinish(boolean rs, String msg, Map<Long,Integer> map) {
                handleResult(rs, msg, map);
            }

            public void handleResult(boolean rs, String msg, Map<Long, Integer> map) {
                // Only failures produce feedback, as a toast with the returned message; success is
                // silent.
                if (!rs) {
                    ToastUtil.showToast(InfoHeader.this.getContext(), msg);
                }
            }
        }.followFriends(scidString, String.valueOf(frienddegree), String.valueOf(mydegree), String.valueOf(livetype), memberId);
    }

    private void showFollowTip() {
        if (destroyed) {
            return;
        }
        if (((Activity) getContext()).isFinishing()) {
            return;
        }
        SharedPreferences sp = getContext().getSharedPreferences(savePopsKey, Context.MODE_PRIVATE);
        boolean show = sp.getBoolean(savePopsKey, false);
        if (show) {
            return;
        }
        // Unlike showFansTip, this tip is also skipped while the header is not visible, and the
        // flag then stays unset, so a later call can still show it.
        if (getVisibility() != VISIBLE) {
            return;
        }
        tipPopup = new TipPopupWindow(getContext(), ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2645), 5000);
        tipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tipPopup = null;
            }
        });
        tipPopup.showAsDropDown(followButton, 0, DensityUtil.dipToPx(getContext(), 2));
        sp.edit().putBoolean(savePopsKey, true).commit();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (handler != null) {
            // Drops any pending tip runnables so that none fires after the view has left the
            // window.
            handler.removeCallbacksAndMessages(null);
        }
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
        super.onDetachedFromWindow();
    }

    public void setScidAndStatus(String scid, long scidLong, int scidStatus) {
        this.scid = scidLong;
        this.scidStatus = scidStatus;
        this.scidString = scid;
    }

    public void release() {
        // destroyed is read only by showFollowTip and showFansTip.
        destroyed = true;
        // Pending handler runnables stay queued, but they return early because destroyed is now
        // true.
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    private boolean isLandscape() {
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        return ori == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isFansGroupShowing() {
        return fansGroupShowing;
    }

    private void showFollowHint(Context context) {
        // The prompt appears only on API 19 and above, only when notifications are not permitted,
        // and only while the flag for this key is unset.
        if (Build.VERSION.SDK_INT >= 19) {
            if (!NotificationPermissions.hasNotificationPermission(getContext()) && !NotificationPermissions.getBooleanFlag(context, "IS_SHOWED_HINT_DIALOG_FOLLOW")) {

                NotificationPermissions.showPermissionTip(context, "IS_SHOWED_HINT_DIALOG_FOLLOW");
            }
        }
    }

    /**
     * Supplies the degree map that requestRelation reads; without it, the follow request sends
     * zeros for all three values.
     */
    public void setOnGetSomeMultiParamsListener(StatsProvider degreeProvider) {
        this.degreeProvider = degreeProvider;
    }
}
