/*
 * Drives the home screen of a live answering show. It fetches the upcoming-show schedule, the
 * user's reward and revive-card info and a slider config, then shows either a countdown or a
 * live-now state, and routes taps to the answer screen, wallet, rank, rules, sharing and team
 * dialogs. Schedule data flows from loadLivingInfo into onLivingInfoLoaded, which sets liveStatus,
 * the static AnswerConfig fields and the countdown, then calls updateTheme to redraw the themed
 * info area. Team taps fetch the member list and choose a tip, a single-team picker or a live-team
 * dialog from the join status and member count.
 */
package com.yixia.liveshow.controllers.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.RequestManager;
import com.yixia.libs.android.SXBaseApplication;
import com.yixia.libs.android.cache.DataCache;
import com.yixia.libs.android.controller.SXBaseFragment;
import com.yixia.libs.android.image.ImageLoader;
import com.yixia.libs.android.lifecycle.LifecycleEvent;
import com.yixia.libs.android.utils.ClickUtils;
import com.yixia.libs.android.utils.DebugLog;
import com.yixia.base.util.DensityUtil;
import com.yixia.libs.android.utils.StringUtils2;
import com.yixia.libs.android.utils.ToastUtils;
import com.yixia.liveplay.activity.AnswerActivity;
import com.yixia.liveplay.bean.ConfigBean;
import com.yixia.liveplay.bean.LiveBean;
import com.yixia.liveplay.bean.QATeam.TeamBean;
import com.yixia.liveplay.bean.QATeam.TeamItemMemberBean;
import com.yixia.liveplay.dialog.InvitationCodeDialog;
import com.yixia.liveplay.net.ConfigRequest;
import com.yixia.liveplay.net.api.team.GetMembersRequest;
import com.yixia.liveplay.util.AnswerConfig;
import com.yixia.liveplay.util.CountdownTimer;
import com.yixia.liveplay.util.ShareImageHelper;
import com.yixia.liveplay.util.TeamCacheHelper;
import com.yixia.liveplay.util.TeamInviteManager;
import com.yixia.liveplay.util.UmengReporter;
import com.yixia.liveplay.view.share.InvitationShareDialog;
import com.yixia.liveplay.view.team.SelectTeamDialog;
import com.yixia.liveplay.view.team.TeamDialog;
import com.yixia.liveplay.view.team.TeamNonSupportDialog;
import com.yixia.liveshow.DimmedProgressHud;
import com.yixia.liveshow.agora.AgoraVoiceManager;
import com.yixia.liveshow.controllers.activtiy.RankActivity;
import com.yixia.liveshow.controllers.activtiy.RuleWebActivity;
import com.yixia.liveshow.controllers.activtiy.WalletActivity;
import com.yixia.liveshow.dialog.SliderDialog;
import com.yixia.liveshow.mainlib.R;
import com.yixia.liveshow.model.HomeLivingAdvanceInfoBean;
import com.yixia.liveshow.model.HomePersonalInfoBean;
import com.yixia.liveshow.model.ShareModel;
import com.yixia.liveshow.model.ShareReportModel;
import com.yixia.liveshow.request.LivingAdvanceRequest;
import com.yixia.liveshow.request.PersonalRewardRankRequest;
import com.yixia.liveshow.utils.AppUtils;
import com.yixia.liveshow.utils.HomeLivingCache;
import com.yixia.liveshow.utils.LiveShowEventLogger;
import com.yixia.liveshow.utils.LiveShowFileUtils;
import com.yixia.liveshow.utils.NumberFormatter;
import com.yixia.liveshow.utils.ShareBitmapCache;
import com.yixia.liveshow.view.LiveAdvancePageView;
import com.yixia.sdk.VideoAd;
import com.yixia.sdk.ad.AdResponse;
import com.yixia.sdk.ad.Size;
import com.yixia.sdk.callback.ListCallback;
import com.yixia.zprogresshud.ProgressHud;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;

/**
 * View fields are assigned in initTopNav, and rootView, activity and handler come from
 * SXBaseFragment, so every method that touches a view depends on initTopNav having run first.
 */
public class HomeFragment extends SXBaseFragment {
    private ProgressHud progressHud = null;
    /**
     * Set true in onResume and false in onPause; the delayed invite check and the TeamBean event
     * act only while it is true, so work that arrives after onPause is dropped, not queued.
     */
    private boolean isResumed = false;
    private Button moreButton;
    private TextView ruleText;
    private TextView rankText;
    private Button enterLiveButton;
    private TextView enterLiveText;
    private TextView liveDataText;
    private TextView liveTimeText;
    private TextView liveMoneyText;
    private Button retryButton;
    /**
     * Server clock from the schedule response; it is compared directly with passTime, which is
     * converted from seconds to milliseconds, so the comparison treats this value as milliseconds.
     */
    private long serverTime;
    private long passTime;
    /**
     * Server time minus local time, taken when the show is found live, and handed to the answer
     * screen through LiveBean; for example, server 1,000,500 and local 1,000,000 give 500.
     */
    private long diffTime;
    /**
     * Starts true and is cleared by the countdown path, by the empty state, or after one
     * auto-entry, so a live result triggers the 500 ms auto-entry only if it is the first schedule
     * result handled.
     */
    private boolean firstLoad = true;
    /**
     * Set after AnswerActivity is launched and cleared only in onActivityResult for code 10001
     * with RESULT_OK; while it stays true, further enter taps do nothing.
     */
    private boolean enteringLive = false;
    /**
     * Follows invitee_info == 1 once personal info loads, and is set true when an invitation code
     * is accepted; it decides whether the share button opens the share dialog or the code-input
     * dialog.
     */
    private boolean shareEnabled = true;
    private SimpleDraweeView avatarView;
    private Button shareButton;
    private CountdownTimer countdownTimer;
    private ImageView systemMessageImage;
    private ImageView systemMessageTips;
    private View bottomLine;

    private TextView homeInfoText;
    private ImageView homeInfoIcon;
    /**
     * Stays -1 until decided; it becomes 1 when the schedule shows the pass time reached. In the
     * normal theme, showNormalInfo replaces any value other than 1 with 2 or 3, based on
     * notification permission.
     */
    private int liveStatus = -1;

    private HomePersonalInfoBean.MemberInfoBean memberInfo;
    private HomePersonalInfoBean.RewardInfoBean rewardInfo;
    private HomeLivingAdvanceInfoBean livingInfo;
    private RelativeLayout rootLayout;
    private LinearLayout teamLayout;
    private SelectTeamDialog teamDialog;
    private TeamDialog liveTeamDialog;
    private LiveAdvancePageView advancePageView;
    private LinearLayout singleView;
    private RelativeLayout reviveCardLayout;
    private LinearLayout buttonLayout;
    private InvitationCodeDialog inviteDialog;
    private SimpleDraweeView headerImage;
    /**
     * Holds the ad position last answered through onAds. It starts empty, so the first updateTheme
     * always requests an ad. Because only onAds sets it, a no-ad reply lets the next theme refresh
     * ask again.
     */
    private String lastAdPosition = "";
    private VideoAd headerAd;
    private TextView reviveCardCountText;
    private FrameLayout homeInfoLayout;
    private FrameLayout homeInfoSpecialLayout;
    private ImageView specialInfoIcon;
    private TextView specialInfoText;
    /**
     * Config response, kept for its android_log value, which is copied into LiveBean when entering
     * the live screen; it is null until the config request succeeds.
     */
    private ConfigBean config;
    private SliderDialog sliderDialog;
    private String invitationCode;
    private String avatarUrl;
    /**
     * Read only from ShareBitmapCache and passed into the invitation share model; it keeps its
     * earlier value when the avatar is not yet cached.
     */
    private Bitmap avatarBitmap;
    private InvitationShareDialog shareDialog;
    private TeamNonSupportDialog tipDialog;
    private ImageView backImage;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout root's layout_ attributes are not resolved against
        // container, and the inflated view is returned unattached.
        return inflater.inflate(R.layout.fragment_home_layout, null);
    }

    @Override
    protected void initTopNav() {
        super.initTopNav();
        // Paired with unregister in onDestroyView. EventBus throws if the same subscriber
        // registers twice, so this must not run again before that unregister.
        EventBus.getDefault().register(this);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_layout);
        enterLiveButton = (Button) rootView.findViewById(R.id.live_info_enter_live_bt);
        enterLiveText = (TextView) rootView.findViewById(R.id.live_info_enter_live_text);
        liveDataText = (TextView) rootView.findViewById(R.id.live_info_data);
        liveTimeText = (TextView) rootView.findViewById(R.id.live_info_time);
        liveMoneyText = (TextView) rootView.findViewById(R.id.live_info_money);
        retryButton = (Button) rootView.findViewById(R.id.live_error_retry_bt);
        avatarView = (SimpleDraweeView) rootView.findViewById(R.id.personal_info_avatar);
        reviveCardCountText = (TextView) rootView.findViewById(R.id.personal_info_yongyou_fuhuoka_text);
        moreButton = (Button) rootView.findViewById(R.id.personal_info_huoqugengduo);
        shareButton = (Button) rootView.findViewById(R.id.live_advance_share);
        teamLayout = (LinearLayout) rootView.findViewById(R.id.live_advance_team_layout);
        ruleText = (TextView) rootView.findViewById(R.id.bottom_rule);
        rankText = (TextView) rootView.findViewById(R.id.bottom_rank);
        bottomLine = rootView.findViewById(R.id.bottom_layout_line);
        homeInfoText = (TextView) rootView.findViewById(R.id.tv_home_info);
        homeInfoIcon = (ImageView) rootView.findViewById(R.id.iv_home_info);
        advancePageView = (LiveAdvancePageView) rootView.findViewById(R.id.live_advance_page_view);
        singleView = (LinearLayout) rootView.findViewById(R.id.live_advance_single_view);
        reviveCardLayout = (RelativeLayout) rootView.findViewById(R.id.revive_card_layout);
        buttonLayout = (LinearLayout) rootView.findViewById(R.id.live_advance_button_layout);
        // One timer instance for the fragment's life; onLivingInfoLoaded cancels and restarts it
        // for each schedule result, and onDestroyView cancels it.
        countdownTimer = new CountdownTimer();
        systemMessageImage = (ImageView) rootView.findViewById(R.id.system_message_image);
        systemMessageTips = (ImageView) rootView.findViewById(R.id.system_message_tips);
        homeInfoLayout = (FrameLayout) rootView.findViewById(R.id.home_info_layout);
        homeInfoSpecialLayout = (FrameLayout) rootView.findViewById(R.id.home_info_special_layout);
        specialInfoIcon = (ImageView) rootView.findViewById(R.id.iv_home_info_special);
        specialInfoText = (TextView) rootView.findViewById(R.id.tv_home_info_special);
        headerImage = (SimpleDraweeView) rootView.findViewById(R.id.home_header_sdv);
        homeInfoLayout = (FrameLayout) rootView.findViewById(R.id.home_info_layout);
        homeInfoSpecialLayout = (FrameLayout) rootView.findViewById(R.id.home_info_special_layout);
        // Header keeps a 375:296 ratio, the same size requested for the header ad; with a 1080 px
        // screen, 1080*296/375 gives 852, because integer division drops the .48.
        int screenWidth = DensityUtil.getScreenWidth(activity);
        int height = screenWidth * 296 / 375;
        // Edits the existing params object in place; no new params object is set on the view.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerImage.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = height;
        backImage = (ImageView) rootView.findViewById(R.id.home_fragment_back);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        // The three loads below are independent requests, so their callbacks can arrive in any
        // order.
        LiveShowFileUtils.createDir("liveshow");
        loadLivingInfo();
        loadPersonalInfo();
        loadSliderConfig();
        // Cached code is a fallback until loadPersonalInfo replaces it with the server's value.
        invitationCode = ShareBitmapCache.getInvitationCode();
        loadAvatar();
    }

    /**
     * The avatar URL is kept as the view's tag so the same URL is not processed twice. On a cache
     * hit the bitmap is read at once and the read is timed. On a miss, loadAndCacheBitmap runs and
     * avatarBitmap is left as it was; the MEMBERBEAN_UPDATE handler later reads the cache again.
     */
    private void loadAvatar() {
        MemberBean memberBean = MemberBean.getInstance();
        if (memberBean != null) {
            avatarUrl = memberBean.getAvatar();
            // Skips an empty URL, and a URL equal to the current tag, so repeated calls for the
            // same avatar cost nothing.
            if (!TextUtils.isEmpty(avatarUrl) && !avatarUrl.equals(avatarView.getTag())) {
                avatarView.setTag(avatarUrl);
                if (ShareBitmapCache.hasCachedBitmap(avatarUrl)) {
                    long startTime = System.currentTimeMillis();
                    avatarBitmap = ShareBitmapCache.getCachedBitmap(avatarUrl);
                    long endTime = System.currentTimeMillis();
                    DebugLog.debug("MemberPreferencesUtils:", "getAvatar-->" + (endTime - startTime));
                } else {
                    long startTime = System.currentTimeMillis();
                    ShareBitmapCache.loadAndCacheBitmap(activity, avatarUrl);
                    long endTime = System.currentTimeMillis();
                    DebugLog.debug("MemberPreferencesUtils:", "saveAvatar-->" + (endTime - startTime));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawn on every resume; showNormalInfo re-reads notification permission, so a change
        // made on the system settings screen opened by showSettingsDialog shows up on return.
        updateTheme();
        isResumed = true;
        // The 2 s delay is followed by a second isResumed check, so if onPause ran in the meantime
        // the invite checks are skipped.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isResumed) {
                    TeamInviteManager.getInstance().checkGlobalInvite();
                    TeamInviteManager.getInstance().checkClipboardInvite(activity);
                }
            }
        }, 2000);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * Delivered on the main thread; outside the resumed window the team is ignored and no join
     * dialog is shown later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TeamBean team) {
        if (isResumed) {
            TeamInviteManager.getInstance().showJoinDialog(activity, team);
        }
    }

    @Override
    protected void initViews() {
        // Every listener is this fragment, so all taps end up in onClick below and are told apart
        // by view id.
        homeInfoText.setOnClickListener(this);
        homeInfoIcon.setOnClickListener(this);
        enterLiveButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        teamLayout.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        rankText.setOnClickListener(this);
        systemMessageImage.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        homeInfoSpecialLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }

    /**
     * Requests one header slot of 375x296 only when position differs from the last answered one.
     * The special theme uses "504" and the normal theme "499", so a theme switch triggers a new
     * request, while resuming with the same theme does not.
     */
    private void loadHeaderAd(final String position) {
        if (!lastAdPosition.equals(position)) {
            headerAd = new VideoAd(activity, "50", position, Size.of(375, 296), new ListCallback() {
                @Override
                public void onAds(List<AdResponse.AdItem> list) {
                    // Only the first item is used; its impression is reported against headerImage
                    // before the image loads, and an empty URL leaves the placeholder set by
                    // updateTheme.
                    if (list != null && list.size() > 0) {
                        AdResponse.AdItem adItem = list.get(0);
                        adItem.onImpression(headerImage);
                        String url = adItem.getImageUrl();
                        if (!TextUtils.isEmpty(url)) {
                            ImageLoader.displayImageNoResize(headerImage, url);
                        }
                    }
                    DebugLog.debug("headerAd", "onLoaded ");
                    // Recorded on any onAds call, including an empty list; onNoAd leaves it
                    // unchanged, so that position is requested again later.
                    lastAdPosition = position;
                }

                @Override
                public void onNoAd(int i) {
                    DebugLog.debug("headerAd", "onNoAd = " + i);
                }
            });
            headerAd.loadAd(1);
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every tap; the branches below then dispatch on view id.
        super.onClick(v);
        int id = v.getId();
        // Guarded by enteringLive and isActive. A LiveBean extra is attached only when the
        // schedule has a non-empty scid; otherwise AnswerActivity starts with no liveBean extra.
        if (id == R.id.live_info_enter_live_bt) {
            if (!enteringLive) {
                if (isActive()) {
                    Intent intent = new Intent(activity, AnswerActivity.class);
                    if (livingInfo != null && !TextUtils.isEmpty(livingInfo.getScid())) {
                        LiveBean liveBean = new LiveBean();
                        liveBean.setScid(livingInfo.getScid());
                        liveBean.setPlayurl(livingInfo.getRtmpurl());
                        liveBean.setOnline(livingInfo.getOnline());
                        // The server's integer flags become booleans, with 1 meaning true;
                        // answer_is_order below is converted the same way.
                        liveBean.setAnswerStatus(livingInfo.getAnswer_status() == 1);
                        liveBean.setDiffTime(diffTime);
                        liveBean.setScrid(livingInfo.getScrid());
                        if (livingInfo.getConfig() != null) {
                            liveBean.setWebsocket_answer_url(livingInfo.getConfig().getWebsocket_answer_url());
                            liveBean.setWebsocket_comment_url(livingInfo.getConfig().getWebsocket_comment_url());
                            if (livingInfo.getConfig().getGlobalConfigBean() != null) {
                                liveBean.setAnswerIsOrder(livingInfo.getConfig().getGlobalConfigBean().getAnswer_is_order() == 1);
                                liveBean.setValidStreamDelay(livingInfo.getConfig().getGlobalConfigBean().getValidStreamDelay());
                            }
                        }
                        if (config != null) {
                            liveBean.setAndroidLog(config.getAndroid_log());
                        }
                        if (memberInfo != null) {
                            // Revive-card count arrives as a string and is parsed with
                            // StringUtils2.parseInt before being handed to the answer screen.
                            liveBean.setReviveCard(StringUtils2.parseInt(memberInfo.getRelive_card()));
                        }
                        intent.putExtra("liveBean", liveBean);
                    }
                    // Request code 10001 is the one onActivityResult checks before reloading data
                    // and clearing enteringLive.
                    startActivityForResult(intent, 10001);
                    enteringLive = true;
                }
            }
        } else if (id == R.id.personal_info_avatar) {
            Intent oIntent = new Intent(activity, WalletActivity.class);
            oIntent.putExtra("reward_period_sum", "0");
            startActivity(oIntent);
            LiveShowEventLogger.reportEventWithParam(activity, LiveShowEventLogger.myProfileClick, "position", LiveShowEventLogger.myProfileClick);
        } else if (id == R.id.personal_info_huoqugengduo) {
            // ClickUtils throttles rapid taps. The share model is rebuilt on each tap with the
            // current avatarBitmap and invitationCode; the dialog is created once and later only
            // given the new model.
            if (ClickUtils.isClickAllowed()) {
                ShareModel model = ShareImageHelper.createInvitationShareModel(activity, avatarBitmap, invitationCode);
                if (shareDialog == null) {
                    shareDialog = new InvitationShareDialog(activity, R.style.Dialog, model);
                    // The share dialog's invitation action opens the code-input dialog, the same
                    // one the share button opens when shareEnabled is false.
                    shareDialog.setClickListener(new InvitationShareDialog.InvitationClickListener() {
                        @Override
                        public void onInvitationClick() {
                            if (shareButton != null) {
                                showShareDialog();
                            }
                        }
                    });
                } else {
                    shareDialog.setShareModel(model);
                }
                if (!shareDialog.isShowing()) {
                    shareDialog.showWithSource(1);
                }
                LiveShowEventLogger.reportEventWithParam(activity, LiveShowEventLogger.bonusClick, "position", "getMoreButton");
            }
        } else if (id == R.id.live_advance_share) {
            // In share mode this reuses the more button's path, throttle and event report
            // included; otherwise it opens code input.
            if (shareEnabled) {
                moreButton.performClick();
            } else {
                showShareDialog();
            }
        } else if (id == R.id.bottom_rule) {
            Intent intent = new Intent(activity, RuleWebActivity.class);
            startActivity(intent);
            LiveShowEventLogger.reportEventWithParam(activity, LiveShowEventLogger.rulesClick, "position", LiveShowEventLogger.rulesClick);
        } else if (id == R.id.bottom_rank) {
            openRank();
            LiveShowEventLogger.reportEventWithParam(activity, LiveShowEventLogger.rankClick, "position", "viaMyRank");
        } else if (id == R.id.live_error_retry_bt) {
            // Retry reloads schedule and personal info together, as initListeners does, but leaves
            // the slider config alone.
            loadLivingInfo();
            loadPersonalInfo();
        } else if (id == R.id.live_advance_team_layout) {
            joinTeam();
            UmengReporter.reportEventWithParam(activity, UmengReporter.teamUpEvent, "position", "viaIndex");
        } else if (id == R.id.system_message_image) {
            openSystemMessage();
        } else if (id == R.id.tv_home_info || id == R.id.iv_home_info) {
            // Status 2 (notifications off) opens the settings prompt, and status 1 behaves like
            // the enter button; for any other status the tap does nothing.
            if (2 == liveStatus) {
                showSettingsDialog();
            } else if (1 == liveStatus) {
                enterLiveButton.performClick();
            }
        } else if (id == R.id.home_info_special_layout) {
            // Passing false makes joinTeamOnLaunch show tips or team dialogs when the team cannot
            // enter the show directly.
            joinTeamOnLaunch(false);
        } else if (id == R.id.home_fragment_back) {
            getActivity().finish();
        }
    }

    /**
     * Non-cancelable prompt whose confirm button opens this app's details page in system settings.
     * A failed launch is caught and shown as a toast, and finally dismisses the dialog either way;
     * on return, onResume re-reads notification permission.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.home_notification_title));
        builder.setMessage(activity.getResources().getString(R.string.home_notification_content));
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getResources().getString(R.string.home_notification_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent();
                    // The action string equals Settings.ACTION_APPLICATION_DETAILS_SETTINGS, and
                    // the data is a package: URI built from the application's package name.
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", SXBaseApplication.getApplication().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(activity, activity.getResources().getString(R.string.home_notification_tips));
                } finally {
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(activity.getResources().getString(R.string.home_notification_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void showShareDialog() {
        // Created once as an anonymous subclass and reused; onCodeAccepted closes it before
        // updating the counter.
        if (inviteDialog == null) {
            inviteDialog = new InvitationCodeDialog(activity, R.style.Dialog) {
                @Override
                public void onCodeAccepted(String invCode) {
                    if (inviteDialog != null) {
                        inviteDialog.dismiss();
                    }
                    if (!TextUtils.isEmpty(invCode)) {
                        if (reviveCardCountText != null) {
                            // An empty counter counts as "0". The accepted string is parsed as a
                            // number and added: a display of "3" and a code of "2" give 5, and the
                            // share button switches to share mode.
                            int count = StringUtils2.parseInt(TextUtils.isEmpty(reviveCardCountText.getText()) ? "0" : reviveCardCountText.getText().toString());
                            count += StringUtils2.parseInt(invCode);
                            showReviveCount(count);
                            shareEnabled = true;
                            shareButton.setText("分享给好友");
                        }
                    }
                }
            };
        }
        if (!inviteDialog.isShowing()) {
            inviteDialog.show();
        }
        LiveShowEventLogger.reportEventWithParam(activity, UmengReporter.ivtCodeInputClickEvent,
                "position", UmengReporter.ivtCodeInputClickEvent);
    }

    private void showReviveCount(int count) {
        // Counts above 999 are capped: 1200 shows "999+" in the 18 size, while 42 shows "42" in
        // the 22 size.
        if (count > 999) {
            reviveCardCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_18));
        } else {
            reviveCardCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_22));
        }
        String text = count > 999 ? "999+" : "" + count;
        reviveCardCountText.setText(text);
    }

    /**
     * Shows the progress HUD, fetches the member list and picks a response; onComplete dismisses
     * the HUD after both success and error. A response for a different show is dropped after
     * isSceneChanged starts a schedule reload.
     */
    private void joinTeam() {
        showLoading(getResources().getString(R.string.loading));
        GetMembersRequest request = new GetMembersRequest();
        request.prepareParams();
        request.setListener(new BaseRequest.Callback<TeamBean>() {
            @Override
            public void onSuccess(TeamBean teamBean) {
                if (teamBean != null && !isSceneChanged(teamBean)) {
                    List<TeamItemMemberBean> members = teamBean.getQaTeamItemMemberBeanList();
                    // Status 4 always gets the non-support tip, ahead of every other check.
                    if (teamBean.getJoinTeamStatus() == 4) {
                        showTipDialog("本场答题不支持战队模式");
                    } else if (teamBean.getJoinTeamStatus() == 3 && (members == null || members.size() == 1) && !AnswerConfig.enabled) {
                        showTipDialog("节目已开始，无法加入战队");
                    } else if (teamBean.getJoinTeamStatus() == 3 && (members == null || members.size() < AnswerConfig.limit) && AnswerConfig.enabled && !AnswerConfig.testMode) {
                        showTipDialog("组队未成功，无法参与本场答题");
                    } else if (teamBean.getJoinTeamStatus() == 3 && (members == null || members.size() < AnswerConfig.limit || !TeamCacheHelper.hasNewMember(members)) && AnswerConfig.enabled && AnswerConfig.testMode) {
                        showTipDialog("组队未成功，无法参与本场答题");
                    } else if (members != null) {
                        if (members.size() > 1) {
                            showLiveTeamDialog(teamBean);
                        } else {
                            showTeamDialog(teamBean);
                        }
                    }
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                ToastUtils.show(activity, error);
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
        RequestManager.getInstance().enqueue(request);
    }

    /**
     * autoJoin is true only from the first-load live path. When the show is live and the team
     * reaches AnswerConfig.limit (test mode also needs hasNewMember), the enter button is clicked;
     * for example, limit 3 with 3 members enters. Otherwise autoJoin shows nothing, while false
     * shows a tip or team dialog and reports the event.
     */
    private void joinTeamOnLaunch(final boolean autoJoin) {
        showLoading(getResources().getString(R.string.loading));
        GetMembersRequest request = new GetMembersRequest();
        request.prepareParams();
        request.setListener(new BaseRequest.Callback<TeamBean>() {
            @Override
            public void onSuccess(TeamBean teamBean) {
                if (teamBean != null && !isSceneChanged(teamBean)) {
                    List<TeamItemMemberBean> members = teamBean.getQaTeamItemMemberBeanList();
                    if (members != null && members.size() >= AnswerConfig.limit && !AnswerConfig.testMode && 1 == liveStatus) {
                        enterLiveButton.performClick();
                    } else if (members != null && members.size() >= AnswerConfig.limit && AnswerConfig.testMode && TeamCacheHelper.hasNewMember(members) && 1 == liveStatus) {
                        enterLiveButton.performClick();
                    } else {
                        if (!autoJoin) {
                            if (teamBean.getJoinTeamStatus() == 3) {
                                showTipDialog("组队未成功，无法参与本场答题");
                            } else if (members != null) {
                                if (members.size() > 1) {
                                    showLiveTeamDialog(teamBean);
                                } else {
                                    showTeamDialog(teamBean);
                                }
                            }

                            UmengReporter.reportEventWithParam(activity, UmengReporter.teamUpEvent, "position", "viaGoldenTeam");
                        }
                    }
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                ToastUtils.show(activity, error);
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
        RequestManager.getInstance().enqueue(request);
    }

    /**
     * Silent member fetch with no HUD, where errors are ignored; a serial number that
     * TeamCacheHelper reports as changed turns off voice auto-rejoin.
     */
    private void refreshSerialNum() {
        GetMembersRequest request = new GetMembersRequest();
        request.prepareParams();
        request.setListener(new BaseRequest.Callback<TeamBean>() {
            @Override
            public void onSuccess(TeamBean teamBean) {
                if (teamBean != null) {
                    boolean changed = TeamCacheHelper.isSerialNumChanged(teamBean.getSerialNum());
                    if (changed) {
                        AgoraVoiceManager.getInstance().setAutoRejoin(false);
                    }
                }
            }

            @Override
            public void onError(int statusCode, String error) {
            }

            @Override
            public void onComplete() {
            }
        });
        RequestManager.getInstance().enqueue(request);
    }

    /**
     * True only when livingInfo exists and both scrids are non-empty and differ, and the team's
     * scrid is not "0"; for example "a" against "b" is true. A true result also starts a schedule
     * reload as a side effect.
     */
    private boolean isSceneChanged(TeamBean teamBean) {
        boolean changed = false;

        if (livingInfo != null && !TextUtils.isEmpty(teamBean.getScrid())) {
            if ((!TextUtils.isEmpty(livingInfo.getScrid())) && !teamBean.getScrid().equals(livingInfo.getScrid())
                    && !"0".equals(teamBean.getScrid())) {
                changed = true;
                loadLivingInfo();
            }
        }

        return changed;
    }

    /**
     * Rank extras are added only when both member and reward info have loaded; otherwise
     * RankActivity starts with no extras.
     */
    private void openRank() {
        Intent intent = new Intent(activity, RankActivity.class);
        if (memberInfo != null && rewardInfo != null) {
            Bundle data = new Bundle();
            data.putString("member_avatar", memberInfo.getAvatar());
            data.putString("member_nickname", memberInfo.getNickname());
            data.putString("member_rank", rewardInfo.getWeek_rank());
            data.putString("member_all_rank", rewardInfo.getReward_rmb_rank());
            intent.putExtras(data);
        }
        startActivity(intent);
    }

    private void openSystemMessage() {
        Intent intent = new Intent();
        // The target is named by a class-name string, so there is no compile-time reference to
        // that activity.
        intent.setClassName(activity, "com.yixia.liveshow.controllers.activity.SystemMessageActivity");
        startActivity(intent);
        LiveShowEventLogger.reportEvent(activity, LiveShowEventLogger.sysMessageClick, LiveShowEventLogger.sysMessageClick);
    }

    private void showLoading(String msg) {
        // One HUD is created lazily and reused; each call only replaces its message before showing
        // it.
        if (progressHud == null) {
            progressHud = new DimmedProgressHud(activity);
        }
        progressHud.setMessage(msg);
        progressHud.show();
    }

    private void dismissLoading() {
        if (progressHud != null) {
            progressHud.dismiss();
        }
    }

    /**
     * AnswerConfig.enabled, set from the first schedule item, picks the special or normal look.
     * Each branch sets the info area, background, header placeholders, avatar border, bottom text
     * and line colors, and the header ad position. It runs on resume and after each schedule
     * result.
     */
    private void updateTheme() {
        if (AnswerConfig.enabled) {
            showSpecialInfo();
            rootLayout.setBackgroundColor(Color.parseColor("#231f20"));
            GenericDraweeHierarchy hierarchy = headerImage.getHierarchy();
            hierarchy.setPlaceholderImage(R.drawable.special_team_default_head_icon);
            hierarchy.setFailureImage(R.drawable.special_team_default_head_icon);
            // Changes only the border color on the existing rounding params and sets them back, so
            // the rest of the rounding setup is kept.
            avatarView.getHierarchy().setRoundingParams(avatarView.getHierarchy().getRoundingParams().setBorderColor(Color.parseColor("#cfac54")));
            ruleText.setTextColor(Color.parseColor("#cfac54"));
            rankText.setTextColor(Color.parseColor("#cfac54"));
            bottomLine.setBackgroundColor(Color.parseColor("#cfac54"));
            loadHeaderAd("504");
        } else {
            showNormalInfo();
            rootLayout.setBackgroundColor(Color.parseColor("#fb3793"));
            GenericDraweeHierarchy hierarchy = headerImage.getHierarchy();
            hierarchy.setPlaceholderImage(R.drawable.home_header_default);
            hierarchy.setFailureImage(R.drawable.home_header_default);
            avatarView.getHierarchy().setRoundingParams(avatarView.getHierarchy().getRoundingParams().setBorderColor(Color.WHITE));
            ruleText.setTextColor(Color.WHITE);
            rankText.setTextColor(Color.WHITE);
            bottomLine.setBackgroundColor(Color.WHITE);
            loadHeaderAd("499");
        }
    }

    private void showSpecialInfo() {
        homeInfoLayout.setVisibility(View.GONE);
        homeInfoSpecialLayout.setVisibility(View.VISIBLE);
        // liveStatus is left as it is here; only 1 shows the living text and icon, and every other
        // value shows the organize variant.
        if (1 == liveStatus) {
            specialInfoText.setText(getResources().getString(R.string.special_team_living));
            specialInfoIcon.setImageResource(R.drawable.ic_home_special_living);
        } else {
            specialInfoText.setText(getResources().getString(R.string.special_team_organize));
            specialInfoIcon.setImageResource(R.drawable.ic_home_special_organize);
        }
    }

    private void showNormalInfo() {
        homeInfoLayout.setVisibility(View.VISIBLE);
        homeInfoSpecialLayout.setVisibility(View.GONE);

        // Read on every call, so a permission change is picked up at the next redraw.
        boolean areNotificationEnabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        // 1: live, 2: notifications off, 3: notifications on
        if (1 != liveStatus) {
            // A live status is kept over notification state; any other value is recomputed, so -1
            // with notifications off becomes 2, which shows the order text, and a tap then opens
            // the settings prompt.
            liveStatus = areNotificationEnabled ? 3 : 2;
        }

        if (1 == liveStatus) {
            homeInfoText.setText(getResources().getString(R.string.enter_living));
            homeInfoText.setTextColor(getResources().getColor(R.color.color_6C3722));
            homeInfoIcon.setVisibility(View.VISIBLE);
        } else if (2 == liveStatus) {
            homeInfoText.setText(getResources().getString(R.string.order));
            homeInfoText.setTextColor(getResources().getColor(R.color.color_6C3722));
            homeInfoIcon.setVisibility(View.GONE);
        } else if (3 == liveStatus) {
            homeInfoText.setText(getResources().getString(R.string.ordered));
            homeInfoText.setTextColor(getResources().getColor(R.color.color_806C3722));
            homeInfoIcon.setVisibility(View.GONE);
        } else {
            homeInfoText.setTextColor(getResources().getColor(R.color.color_6C3722));
            homeInfoIcon.setVisibility(View.GONE);
        }
    }

    private void loadLivingInfo() {
        // A schedule response cached less than 30 s ago is used once and then cleared. For
        // example, a response fetched 12 s earlier is applied and dropped, while one from 45 s
        // earlier is ignored and a new request is made. Math.abs makes a timestamp up to 30 s
        // ahead also count.
        long lastFetchTime = HomeLivingCache.lastFetchTime;
        ResponseBean<HomeLivingAdvanceInfoBean> responseBean = HomeLivingCache.homeLivingAdvanceInfo;
        if (Math.abs(lastFetchTime - System.currentTimeMillis()) < 30 * 1000 && responseBean != null) {
            onLivingInfoLoaded(responseBean.isSuccess(), responseBean.getMsg(), responseBean.getData(), responseBean.getResult());
            // Clearing both fields means the cached response is applied only once.
            HomeLivingCache.lastFetchTime = 0;
            HomeLivingCache.homeLivingAdvanceInfo = null;
        } else {
            new LivingAdvanceRequest() {
                @Override
                public void onFinish(boolean success, String msg, HomeLivingAdvanceInfoBean data) {
                    onLivingInfo(success, msg, data);
                }

                public void onLivingInfo(boolean success, String msg, HomeLivingAdvanceInfoBean livingInfoBean) {
                    // the request's own response bean, not the cached one
                    onLivingInfoLoaded(success, msg, livingInfoBean, responseBean.getResult());
                }
            }.fetchLivingAdvance("1");
        }
    }

    private void onLivingInfoLoaded(boolean success, String msg, HomeLivingAdvanceInfoBean advanceInfoBean, int result) {
        // Cancelled first, so an old countdown cannot finish and call loadLivingInfo after new
        // data arrives.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        if (success && advanceInfoBean != null) {
            if (advanceInfoBean.getConfig() != null && advanceInfoBean.getConfig().getGlobalConfigBean() != null) {
                // Stored in static AnswerConfig for other screens to read, and updated only when
                // config and global config are both present.
                AnswerConfig.newbieText = advanceInfoBean.getConfig().getGlobalConfigBean().getProfileNewconfig();
            }

            livingInfo = advanceInfoBean;
            serverTime = livingInfo.getServer_time();
            List<HomeLivingAdvanceInfoBean.AdvanceBean> adanceList = livingInfo.getAdvanceList();
            if (adanceList != null) {
                if (adanceList.size() > 0) {
                    HomeLivingAdvanceInfoBean.AdvanceBean firstAdvance = adanceList.get(0);
                    // The first schedule item alone sets the static AnswerConfig mode, team limit
                    // and test flag, which joinTeam, joinTeamOnLaunch, updateTheme and the team
                    // dialogs read.
                    AnswerConfig.enabled = (firstAdvance.getIs_special_team() == 1);
                    AnswerConfig.limit = firstAdvance.getTeam_count();
                    AnswerConfig.testMode = (firstAdvance.getIs_newman() == 1);
                    // More than two items go to the pager; one or two use the single view, which
                    // shows only the first item.
                    if (adanceList.size() > 2) {
                        advancePageView.setVisibility(View.VISIBLE);
                        singleView.setVisibility(View.GONE);
                        advancePageView.setAdvanceData(adanceList, serverTime);
                    } else {
                        advancePageView.setVisibility(View.GONE);
                        singleView.setVisibility(View.VISIBLE);
                        String textNum = firstAdvance.getNexts_time_text();
                        String textTime = firstAdvance.getNexts_time_num();
                        // Empty server text falls back to fixed placeholder strings, so the fields
                        // are never blank.
                        if (TextUtils.isEmpty(textNum)) {
                            textNum = "节目筹备中";
                        }
                        if (TextUtils.isEmpty(textTime)) {
                            textTime = "-";
                        }
                        enterLiveText.setVisibility(View.VISIBLE);
                        liveDataText.setText(textNum);
                        liveTimeText.setText(textTime);

                        // Sizes are reset to 40 because showLivingEmpty shrinks these fields to
                        // 20.
                        liveTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_40));
                        liveMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_40));
                        String livingPrice = NumberFormatter.formatIntCount(StringUtils2.parseInt(firstAdvance.getNexts_award()));
                        SpannableString span = new SpannableString(livingPrice);
                        // The last character of the formatted award is drawn at 20 dp (the true
                        // flag means dip units), and the rest keeps the 40 size set above.
                        span.setSpan(new AbsoluteSizeSpan(20, true), span.length() - 1, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        liveMoneyText.setText(span);
                    }

                    // The first item's scrid overwrites the response's value; it feeds
                    // isSceneChanged and the LiveBean built on entry.
                    livingInfo.setScrid(firstAdvance.getScrid());
                    // Seconds become milliseconds before the comparison. Example: pass_time 5000
                    // gives 5,000,000; a serverTime of 4,940,000 leaves 60,000 ms of countdown,
                    // while 5,001,000 gives -1000 and the live branch.
                    passTime = firstAdvance.getPass_time() * 1000L;
                    retryButton.setVisibility(View.GONE);
                    long remaining = passTime - serverTime;
                    // Not started yet: status goes back to -1 and firstLoad is cleared, so a later
                    // live result will not auto-enter. When the countdown finishes, the schedule
                    // reloads and that reload takes the live branch.
                    if (remaining >= 0) {
                        liveStatus = -1;
                        firstLoad = false;
                        countdownTimer.cancel();
                        countdownTimer.start(remaining, remaining);
                        countdownTimer.setTickListener(new CountdownTimer.TickListener() {
                            @Override
                            public void onTick(long remaining) {
                            }

                            @Override
                            public void onFinish(CountdownTimer timer) {
                                countdownTimer.cancel();
                                loadLivingInfo();
                            }
                        });
                    } else {
                        // Live: status 1, the clock offset is recorded, and after 500 ms the first
                        // load only enters automatically, through the team check in special mode
                        // or through the enter button otherwise.
                        liveStatus = 1;
                        countdownTimer.cancel();
                        enterLiveText.setVisibility(View.VISIBLE);
                        diffTime = advanceInfoBean.getServer_time() - System.currentTimeMillis();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (firstLoad) {
                                    if (AnswerConfig.enabled) {
                                        joinTeamOnLaunch(true);
                                    } else {
                                        enterLiveButton.performClick();
                                    }
                                    firstLoad = false;
                                }
                            }
                        }, 500);
                    }
                    // Redraws the info area so it reflects the liveStatus just set.
                    updateTheme();
                } else {
                    showLivingEmpty();
                }
            } else {
                showLivingEmpty();
            }
        } else {
            // Result 4001 turns the special theme off before the empty state redraws.
            if (result == 4001) {
                AnswerConfig.enabled = false;
            }
            showLivingEmpty();
            ToastUtils.show(activity, msg);
        }
    }

    private void showLivingEmpty() {
        // Resets to placeholders, shows retry, and clears firstLoad and liveStatus before
        // redrawing, so an error never leaves a stale live state on screen.
        firstLoad = false;
        advancePageView.setVisibility(View.GONE);
        singleView.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        enterLiveText.setVisibility(View.GONE);
        liveDataText.setText("-");
        liveTimeText.setText("节目筹备中");
        liveTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_20));
        liveMoneyText.setText("-");
        liveMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_20));
        liveStatus = -1;
        updateTheme();
    }

    private void loadPersonalInfo() {
        // On success with member info, it fills the revive count, invitation code and share mode,
        // and only then makes the share and more buttons visible; if the request fails, they keep
        // their layout visibility.
        new PersonalRewardRankRequest() {
            @Override
            public void onFinish(boolean success, String msg, HomePersonalInfoBean data) {
                onPersonalInfo(success, msg, data);
            }

            public void onPersonalInfo(boolean success, String msg, HomePersonalInfoBean personalInfoBean) {
                if (success && personalInfoBean != null) {
                    rewardInfo = personalInfoBean.getReward_info();
                    memberInfo = personalInfoBean.getMember_info();
                    if (memberInfo != null) {
                        String reviveCardStr = memberInfo.getRelive_card();
                        showReviveCount(StringUtils2.parseInt(reviveCardStr));
                        invitationCode = memberInfo.getInvitationcode();
                        shareButton.setVisibility(View.VISIBLE);
                        moreButton.setVisibility(View.VISIBLE);
                        // Saved so that initListeners has a code from ShareBitmapCache on the next
                        // start, before this request returns.
                        ShareBitmapCache.saveInvitationCode(invitationCode);
                        shareEnabled = memberInfo.getInvitee_info() == 1;
                        if(shareEnabled) {
                            shareButton.setText("分享给好友");
                        }else{
                            shareButton.setText("填写邀请码");
                        }
                    }
                }
            }
        }.fetchRewardRank("100074");
    }

    private void loadSliderConfig() {
        // Sends the last stored slider version time and stores the one returned. A non-empty image
        // URL shows the slider dialog, which is created once with the first URL; later responses
        // only reshow it. Dismissing the dialog reloads personal info.
        new ConfigRequest() {
            @Override
            public void onFinish(boolean success, String msg, ConfigBean data) {
                onConfig(success, msg, data);
            }

            public void onConfig(boolean success, String msg, ConfigBean configBean) {
                if (success && configBean != null) {
                    config = configBean;
                    ConfigBean.SliderImgBean sliderImgBean = configBean.getSlider_img();
                    if (sliderImgBean != null) {
                        final String verson_time = sliderImgBean.getVerson_time();
                        DataCache.getInstance().putData("SLIDER_VERSION_TIME", verson_time);
                        final String imgurl = sliderImgBean.getImgurl();

                        if (!TextUtils.isEmpty(imgurl)) {
                            if (sliderDialog == null) {
                                sliderDialog = new SliderDialog(activity, R.style.Dialog);
                                sliderDialog.setImageUrl(imgurl);
                                sliderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        loadPersonalInfo();
                                    }
                                });
                            }
                            if (!sliderDialog.isShowing()) {
                                sliderDialog.show();
                            }
                        }
                    }
                }
            }
        }.requestConfig(DataCache.getInstance().getData("SLIDER_VERSION_TIME"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the answer screen refreshes schedule, personal info and
        // team serial, and re-enables the enter button.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            loadLivingInfo();
            loadPersonalInfo();
            refreshSerialNum();

            enteringLive = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in initTopNav. The timer and header ad are released here so they do
        // not outlive the views they update.
        EventBus.getDefault().unregister(this);
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (headerAd != null) {
            headerAd.destroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String action) {
        // Action strings come from other screens. A member update refreshes the cached avatar
        // bitmap, without changing avatarView or its tag; clean-tips hides the message badge, and
        // auto-join reopens the team flow.
        if (!TextUtils.isEmpty(action) && "MEMBERBEAN_UPDATE".equals(action)) {
            if (MemberBean.getInstance() != null) {
                avatarUrl = MemberBean.getInstance().getAvatar();
                if (!TextUtils.isEmpty(avatarUrl) && !avatarUrl.equals(avatarView.getTag())) {
                }
                // Re-reads the share bitmap for the current avatar URL, so the next share model
                // uses the updated avatar.
                avatarBitmap = ShareBitmapCache.getCachedBitmap(avatarUrl);
            }
        } else if (!TextUtils.isEmpty(action) && "CLEAN_MESSAGE_TIPS".equals(action)) {
            if (systemMessageTips != null) {
                systemMessageTips.setVisibility(View.GONE);
                DebugLog.log("clean system message tips");
            }
        } else if (!TextUtils.isEmpty(action) && "AUTO_JOIN_SUCCESS".equals(action)) {
            // Runs the same member fetch and dialog choice as a tap on the team layout.
            joinTeam();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LifecycleEvent event) {
        if (event != null) {
            // && binds tighter than ||, so data reloads when the app comes to the foreground with
            // this activity on top, or whenever the splash activity is on top, whatever the
            // event's state.
            if (event.getState() == LifecycleEvent.Stage.FOREGROUND
                    && AppUtils.isTopActivity(activity, activity.getClass().getName())
                    || AppUtils.isTopActivity(activity, "com.yixia.liveshow.controllers.activity.LiveShowSplashActivity")) {
                loadLivingInfo();
                loadPersonalInfo();
                refreshSerialNum();
            }
        }
    }

    // for analytics
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareReportModel model) {
        // Only share-success reports are logged; the from value picks the event and position, with
        // values 1, 6 and 7 each sending two reports, one for position and one for channel.
        if (model != null && "share_stare_success".equals(model.getType())) {
            if (model.getFrom() == 1) {
                LiveShowEventLogger.reportEventWithParam(activity, LiveShowEventLogger.ivtCodeShareSuccess, "position", "getMoreButton");
                LiveShowEventLogger.reportEventWithParam(activity, LiveShowEventLogger.ivtCodeShareSuccess, "channel", model.getChannel());
            } else if (model.getFrom() == 2) {
                LiveShowEventLogger.reportEventWithParam(activity, LiveShowEventLogger.liveWinnerShareClick, "channel", model.getChannel());
            } else if (model.getFrom() == 3) {
                LiveShowEventLogger.reportEventWithParam(activity, LiveShowEventLogger.liveLoserShareClick, "channel", model.getChannel());
            } else if (model.getFrom() == 7) {
                LiveShowEventLogger.reportEventWithParam(activity, LiveShowEventLogger.ivtCodeShareSuccess, "position", "Livelogo");
                LiveShowEventLogger.reportEventWithParam(activity, LiveShowEventLogger.ivtCodeShareSuccess, "channel", model.getChannel());
            } else if (model.getFrom() == 6) {
                LiveShowEventLogger.reportEventWithParam(activity, LiveShowEventLogger.ivtCodeShareSuccess, "position", "LiveIvtcode");
                LiveShowEventLogger.reportEventWithParam(activity, LiveShowEventLogger.ivtCodeShareSuccess, "channel", model.getChannel());
            } else if (model.getFrom() == 8) {
                LiveShowEventLogger.reportEventWithParam(activity, UmengReporter.teamUpShareSuccessEvent, "position", UmengReporter.viaGoldenTeamParam);
            } else if (model.getFrom() == 4) {
                LiveShowEventLogger.reportEventWithParam(activity, UmengReporter.teamUpShareSuccessEvent, "position", UmengReporter.teamUpShareSuccessEvent);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResponseBean.Message message) {
        DebugLog.log("show system message tips 1");
        // Badge appears only for a positive total and stays visible until a CLEAN_MESSAGE_TIPS
        // event hides it.
        if (message != null && message.getTotal() > 0 && systemMessageTips != null) {
            systemMessageTips.setVisibility(View.VISIBLE);
            DebugLog.log("show system message tips");
        }
    }

    private void showTipDialog(String message) {
        // One tip dialog is reused; while it is showing, a new message is not shown.
        if (tipDialog == null) {
            tipDialog = new TeamNonSupportDialog(activity, com.yixia.liveplay.R.style.Dialog);
        }
        if (!tipDialog.isShowing()) {
            tipDialog.showMessage(message);
        }
    }

    private void showTeamDialog(TeamBean team) {
        // The picker is created once; the source label follows the special mode. The kick check
        // runs even when the dialog is already showing.
        if (teamDialog == null) {
            teamDialog = new SelectTeamDialog(activity, com.yixia.liveplay.R.style.Dialog);
        }

        if (!teamDialog.isShowing()) {
            if (AnswerConfig.enabled) {
                teamDialog.showTeams(team, "viaGoldenTeam");
            } else {
                teamDialog.showTeams(team, "viaIndex");
            }
        }

        checkKickedFromTeam(team);
    }

    private void checkKickedFromTeam(TeamBean team) {
        // Ends true only when the serial is unchanged, the team id changed, the team is
        // single-member and the login member is unchanged; that combination shows the kicked toast
        // and turns off voice auto-rejoin.
        boolean serialChanged = TeamCacheHelper.isSerialNum2Changed(team.getSerialNum());
        boolean teamIdChanged = TeamCacheHelper.isTeamIdChanged(team.getTeamId());

        // The non-short-circuit & combines results that are already computed, and every
        // TeamCacheHelper call in this method runs whatever the earlier results are.
        teamIdChanged = !serialChanged & teamIdChanged;
        boolean singleMemberTeam = TeamCacheHelper.isSingleMemberTeam(team);
        singleMemberTeam = singleMemberTeam & teamIdChanged;

        long memberId = MemberBean.getInstance().getMemberid();
        boolean loginMemberChanged = TeamCacheHelper.isLoginMemberChanged(memberId);
        loginMemberChanged = !loginMemberChanged & singleMemberTeam;

        if (loginMemberChanged) {
            ToastUtils.show(activity, "您已被踢出该战队，本场不可再次加入，可加入其他战队继续参与答题～", 1);
            AgoraVoiceManager.getInstance().setAutoRejoin(false);
        }
    }

    private void showLiveTeamDialog(TeamBean team) {
        if (liveTeamDialog == null) {
            liveTeamDialog = new TeamDialog(activity, com.yixia.liveplay.R.style.Dialog);
            // Marked as not answering once, when created; later calls reuse the dialog and only
            // choose the source label.
            liveTeamDialog.setAnswering(false);
        }

        if (!liveTeamDialog.isShowing()) {
            if (AnswerConfig.enabled) {
                liveTeamDialog.showTeam(team, "viaGoldenTeam");
            } else {
                liveTeamDialog.showTeam(team, "viaLive");
            }
        }
    }
}
