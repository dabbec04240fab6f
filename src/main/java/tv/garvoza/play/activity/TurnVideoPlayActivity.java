/*
 * Runs a full-screen viewing room for a live broadcast or a replay. The play fragment sits in a
 * FrameLayout that addPlayerContainer inserts into playerLayout, a ChatFragment fills chat_layout,
 * PlayInfoView shows the header, and DialogContainerLayout holds every in-room panel. Long-link
 * command 1101 feeds a lazily built TurnMicManager, whose AnchorSwitchListener swaps anchorBean
 * and rebuilds the play fragment; command 700 and EventBus events move between single- and
 * multi-anchor fragments through switchAnchorPlay. Three handlers bring work to the main thread:
 * messageHandler for room info and resets, delayHandler for timed tasks that finishRoom cancels,
 * and heartHandler for hearts. Room status 2 or player progress 21 ends the room once, guarded by
 * liveEnded. initData and findView must run before initView, and initView before setListener,
 * because each reads fields the earlier one sets.
 */
package tv.garvoza.play.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valvivio.custom.ActivityLauncher;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.IMGiftBean;
import com.valvivio.gift.bean.RoomGiftBean;
import com.valvivio.gift.dispatcher.GiftDispatcher;
import com.valvivio.gift.listener.CloseListener;
import com.valvivio.gift.listener.GiftSendListener;
import com.valvivio.gift.listener.PayListener;
import com.valvivio.gift.panel.GiftPanel;
import com.valvivio.gift.panel.GiftStatusManager;
import com.valvivio.gift.util.PKIDUtil;
import com.valvivio.im.ImMessageManager;
import com.valvivio.im.bean.LiveRoomInfoBean;
import com.valvivio.im.bean.MoreMikeLiveRequestBean;
import com.valvivio.im.bean.MoreMikeLiveResponseBean;
import com.valvivio.im.bean.MsgBean;
import com.valvivio.im.bean.UserBean;
import com.valvivio.im.dispatch.ListenerHub;
import com.valvivio.im.dispatch.LongLinkDispatcher;
import com.yixia.base.util.ToastUtil;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.PreferenceHelper;
import com.yzb.msg.bo.InteractionMessage;
import com.yzb.msg.bo.TurnMicMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.CoverBean;
import tv.garvoza.base.bean.DirectBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.LiveShareBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.util.LogUtil2;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.base.util.ViewAnimUtil;
import tv.garvoza.base.util.WindowHelper;
import tv.garvoza.linkchat.domain.ChatHeartResult;
import tv.garvoza.live.media.SharedLivePlayer;
import tv.garvoza.play.R;
import tv.garvoza.play.api.ApiConfigRequest;
import tv.garvoza.play.api.FollowFriendsRequest;
import tv.garvoza.play.api.GamesListRequest;
import tv.garvoza.play.api.MemberNewLiveRequest;
import tv.garvoza.play.api.SendRedPacketRequest;
import tv.garvoza.play.member.LiveRoomLoader;
import tv.garvoza.play.bean.CloseBean;
import tv.garvoza.play.bean.LiveGameBean;
import tv.garvoza.play.bean.LiveGameChildBean;
import tv.garvoza.play.bean.PrivateChatPushBean;
import tv.garvoza.play.fragment.ChatFragment;
import tv.garvoza.play.fragment.MorAnchorsPlayLiveFragment;
import tv.garvoza.play.fragment.PlayFragment;
import tv.garvoza.play.fragment.PlayLiveFragment;
import tv.garvoza.play.fragment.PlayVideoFragment;
import tv.garvoza.play.fragment.PrivateLiveFragment;
import tv.garvoza.play.fragment.WaitAnchorFragment;
import tv.garvoza.play.listener.BatterCallback;
import tv.garvoza.play.listener.PlayEventListener;
import tv.garvoza.play.listener.PlayHost;
import tv.garvoza.play.listener.ProgressListener;
import tv.garvoza.play.listener.SlideListener;
import tv.garvoza.play.listener.UserSelectListener;
import tv.garvoza.play.overlay.RankPromptController;
import tv.garvoza.play.overlay.RoomInfoController;
import tv.garvoza.play.panel.AnchorSwitchLoading;
import tv.garvoza.play.panel.BottomPanelDispatcher;
import tv.garvoza.play.panel.GiftTabPanel;
import tv.garvoza.play.panel.TurnMicManager;
import tv.garvoza.play.record.RecordScreenDialog;
import tv.garvoza.play.reflex.stats.ActionReporter;
import tv.garvoza.play.util.AppConfig;
import tv.garvoza.play.util.DebouncedFetcher;
import tv.garvoza.play.util.GiftManager;
import tv.garvoza.play.util.NotificationPermissions;
import tv.garvoza.play.util.PlayLogger;
import tv.garvoza.play.util.PlaybackRobot;
import tv.garvoza.play.util.ShareHelper;
import tv.garvoza.play.util.ViewIdGenerator;
import tv.garvoza.play.view.AnchorOnLiveDialog;
import tv.garvoza.play.view.BaseDialogView;
import tv.garvoza.play.view.ChooseGameDialog;
import tv.garvoza.play.view.CommonDialog;
import tv.garvoza.play.view.ConnMikeDialog;
import tv.garvoza.play.view.DialogContainerLayout;
import tv.garvoza.play.view.LiveGameHistoryDialog;
import tv.garvoza.play.view.LiveGameView;
import tv.garvoza.play.view.LiveRoomBottomMorePanel;
import tv.garvoza.play.view.PlayInfoView;
import tv.garvoza.play.view.RecordSyntheticView;
import tv.garvoza.play.view.StrengthenFollowDialog;
import tv.garvoza.play.view.BalanceTipDialog;
import tv.garvoza.play.view.UserInfoView;
import tv.garvoza.play.view.WatermarkView;
import tv.garvoza.play.view.finance.FinanceCourseInfoView;
import tv.garvoza.play.view.floating.FloatingHeartView;

public class TurnVideoPlayActivity extends BaseActivity implements PlayHost, ProgressListener, BottomPanelDispatcher.Listener {

    /**
     * Set by both onRecordScreenClick variants just before the capture prompt is launched.
     * onActivityResult reads it for request code 101 to turn the granted result into a
     * MediaProjection, so the prompt must have gone through one of those methods first.
     */
    private MediaProjectionManager mediaProjectionManager;
    /**
     * Non-null while a recording session dialog exists. startScreenRecord builds one only when
     * this is null, and resetRecording and onRestartRecord set it back to null so the next grant
     * can start a fresh session.
     */
    private RecordScreenDialog recordDialog;
    private RecordSyntheticView recordSyntheticView;
    /**
     * Hidden in landscape and while recording; resetRecording, a refused capture and the portrait
     * branch of toggleOrientation show it again.
     */
    private ImageButton closeButton;
    private CommonDialog leaveDialog;
    /**
     * Last room info taken from message 18. A newer bean replaces it only when none is stored yet
     * or the newer bean carries a non-zero hit count; its status is copied over in every case.
     */
    private LiveRoomInfoBean roomInfo;
    private ChooseGameDialog chooseGameDialog;
    private LiveRoomBottomMorePanel bottomMorePanel;
    /**
     * Checked and cleared by onResume, which then shows the notification-permission hint once.
     */
    private boolean needRecordHint;
    @Nullable
    private ShareHelper shareHelper;
    @Nullable
    private LiveShareBean shareBean;
    private CommonDialog endLiveDialog;

    @Nullable
    private TurnMicManager micController;
    /**
     * Bean of the room itself. It starts as the intent's "bean" extra and is replaced by the bean
     * that loadLiveInfo fetches.
     */
    public LiveBean liveBean;
    @Nullable
    private LiveBean anchorBean;
    @Nullable
    private AnchorSwitchLoading anchorSwitchLoading;
    @Nullable
    private GiftPanel giftPanel;
    public DialogContainerLayout dialogContainer;
    /**
     * Fragment currently playing; it is replaced by initView, switchAnchorPlay, resetFragment and
     * replaceLiveFragment, and removeCurrentFragment leaves it null until the next replace.
     */
    public PlayFragment playFragment;
    /**
     * Non-null only while the gift panel is open. onBackPressed closes it before anything else,
     * and its close listener sets this back to null.
     */
    GiftTabPanel giftTabPanel;
    private FloatingHeartView heartView;
    private PlayInfoView infoView;
    private RoomInfoController roomInfoController;
    private RankPromptController rankPromptController;
    private FrameLayout playerLayout;
    private CheckBox lockCheckBox;
    private FinanceCourseInfoView financeView;
    private ChatFragment chatFragment;
    private PrivateLiveFragment privateLiveFragment;
    private WaitAnchorFragment waitAnchorFragment;
    /**
     * Only created on the replay path by startReplay; onDestroy stops it when present.
     */
    private PlaybackRobot replayHelper;
    private DebouncedFetcher praiseDebouncer;
    /**
     * Room start time in seconds, taken from status-10 room info; handleRoomInfo multiplies it by
     * 1000 to get a duration in milliseconds.
     */
    private long startTime;
    /**
     * Running sum of prices of non-popular gifts that this screen handled; once it passes 10000,
     * highlightSelfScore pins the viewer's own entry.
     */
    private int giftScore;
    /**
     * Portrait dimensions measured in initView. toggleOrientation swaps the two for landscape
     * instead of measuring again.
     */
    private int screenWidth, screenHeight;
    /**
     * Set once by finishRoom. After that, room info is ignored, progress 21 no longer ends the
     * room a second time, and the direct dialog receives it as "isCenter".
     */
    private boolean liveEnded;
    /**
     * Makes scheduleSecretRequest queue message 22 at most once per activity, although progress 17
     * can arrive many times.
     */
    private boolean secretRequested;
    private RelativeLayout videoParentLayout;
    private LinearLayout coverClearLayout;
    private FrameLayout privateLiveLayout;
    /**
     * Every play fragment built by getFragmentForMode or createLiveFragment is appended here;
     * createVideoFragment does not append. removeExtraFragments trims from index 0, so the newest
     * entry survives.
     */
    public ArrayList<PlayFragment> fragments = new ArrayList<>();
    private List<GiftBean> giftList = new ArrayList<>();
    private boolean isFinanceCourse = false;

    /**
     * Public flag that is false between onStart and onStop and true afterwards.
     */
    public boolean stopped = false;
    private boolean recordFlag = false;
    /**
     * True between a started screen recording and stopRecording or resetRecording;
     * checkStrengthenFollow skips the follow prompt while it is true.
     */
    private Boolean recording = false;
    /**
     * Whether overlays are hidden; the recording code reads it to decide whether to show the
     * record view or the player controls again.
     */
    private boolean screenCleared = false;
    /**
     * When true, back and break clicks open the leave dialog instead of leaving, and record clicks
     * are refused; finishRoom and the leave dialog's left button reset it.
     */
    private Boolean exitConfirmShowing = false;
    private boolean pendingFlag = false;

    /**
     * Adds one heart per message whatever its what value; onCount passes the count as what, so
     * onCount(5) still adds a single heart.
     */
    private Handler heartHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            heartView.addHeart();
            return true;
        }
    });

    /**
     * Main-thread handler for room state: what 17 sets online counts from arg1 and arg2, 18
     * carries a LiveRoomInfoBean from the chat listener, and 21 rebuilds the play fragment.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 17:
                    infoView.setOnline(msg.arg1, msg.arg2);
                    break;
                case 18:
                    LiveRoomInfoBean newInfo = (LiveRoomInfoBean) msg.obj;
                    // Example: stored hits 300 and a new bean with hits 0 and status 2 keeps the
                    // stored bean, copies status 2 onto it, and handleRoomInfo ends the room with
                    // 300 hits.
                    if (roomInfo == null || newInfo.getHits() != 0) {
                        roomInfo = newInfo;
                    }
                    if (roomInfo != null) {
                        roomInfo.setStatus(newInfo.getStatus());
                        handleRoomInfo(roomInfo);
                    }
                    break;
                // Sent one second after switchAnchorPlay has removed every fragment, so the
                // rebuild happens after those removals are committed.
                case 21:
                    resetFragment();
                    break;
            }
            return true;
        }
    });
    /**
     * Handler for timed work: 19 checks the follow prompt, 20 shows the anchor hint, and 22 sends
     * the secret key. Runnables are posted here too, so finishRoom clearing it cancels the
     * free-gift request and the wait-anchor hide as well.
     */
    private Handler delayHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 19:
                    checkStrengthenFollow();
                    break;
                case 20:
                    showWaitAnchorHint();
                    break;
                case 22:
                    requestSecretKey();
                    break;
            }
            return true;
        }
    });
    /**
     * Created in onCreate; checkStrengthenFollow reads its keyboardShown flag so the follow prompt
     * never opens over the keyboard.
     */
    private KeyboardWatcher keyboardWatcher;
    /**
     * Registered for command 1101 in setListener and removed in onDestroy. It forwards every
     * turn-mic message to micController, creating that controller on the first one.
     */
    private LongLinkDispatcher.CmdListener<TurnMicMessage.TurnMicMessageRequest> turnMicListener = new LongLinkDispatcher.CmdListener<TurnMicMessage.TurnMicMessageRequest>() {
        @Override
        public void onMessage(int cmd, TurnMicMessage.TurnMicMessageRequest data) {
            if (micController == null) {
                initMicController();
            }
            micController.onTurnMicMessage(data);
        }

        @Override
        public Class<TurnMicMessage.TurnMicMessageRequest> getMessageClass() {
            return TurnMicMessage.TurnMicMessageRequest.class;
        }
    };
    private LongLinkDispatcher.CmdListener<InteractionMessage.InteractionMessageRequest> interactionListener = new LongLinkDispatcher.CmdListener<InteractionMessage.InteractionMessageRequest>() {
        @Override
        public void onMessage(int cmd, InteractionMessage.InteractionMessageRequest data) {
            // Only command 700 with a body is handled. The sender id string is parsed to a Long,
            // the type is narrowed to a byte, and agree == 1 becomes true, so any other agree
            // value counts as a refusal.
            if (cmd == 700 && data != null) {
                final MoreMikeLiveResponseBean response = new MoreMikeLiveResponseBean(Long.valueOf(data.getFrom()), data.getScid(), (byte) data.getType(), data.getAgree() == 1);
                // Listeners run on the IM thread; the reply changes fragments and shows toasts.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onEventMoreMikeLive(response);
                    }
                });
            }
        }

        @Override
        public Class<InteractionMessage.InteractionMessageRequest> getMessageClass() {
            return InteractionMessage.InteractionMessageRequest.class;
        }
    };
    /**
     * One instance shared by every GiftPanel built in initGiftManager, so gift results reach this
     * activity.
     */
    private GiftCallback giftCallback = new GiftCallback();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // KeyboardWatcher looks up chat_layout and casts its layout params to RelativeLayout
        // params, so the content view must already be set when super.onCreate returns.
        keyboardWatcher = new KeyboardWatcher(this);
        // Paired with the removal in onDestroy; command 700 is registered here once, while command
        // 1101 is registered in setListener.
        LongLinkDispatcher.getInstance().addListener(700, interactionListener);
        // System messages (cmd 19 and 6) show in the room's dialog container, as in the card room.
        dialogContainer.registerListeners();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_turn_video_play;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean initData() {
        boolean shouldLoadInfo = false;
        // app_state is 1 for a single-anchor room; switchAnchorPlay rewrites it to 1 or 3 and
        // onDestroy resets it to 0.
        getSharedPreferences("directSP", MODE_PRIVATE).edit().putInt("app_state", 1).apply();

        // Stops the shared player instance so that the old page and this one do not play at the
        // same time.
        SharedLivePlayer.getSharedInstance(getApplicationContext(), true).stopPlay();// 关掉老页面播放

        // Both fields refer to the same object until loadLiveInfo or an anchor switch replaces one
        // of them.
        anchorBean = liveBean = getIntent().getParcelableExtra("bean");
        infoView = (PlayInfoView) findViewById(R.id.info_layout);
        isFinanceCourse = liveBean.getPlay_type() == 1 || "10018".equals(liveBean.getSource()); // 财经直播间

        if (liveBean != null) {
            // Play type 1 or source "10018" marks a course room; the flag adds the course view,
            // changes lock and share behavior, and gates financeView calls elsewhere.
            isFinanceCourse = (liveBean.getPlay_type() == 1 || "10018".equals(liveBean.getSource() == null ? "" : liveBean.getSource()));
            if (liveBean.getLivetype() == 1) {
                ActionReporter.report(context, "VideoChatClickIn", "VideoChatClickIn");
            }
            // Built before any load finishes; handleGiftReceived reads its running diamond total
            // and onDestroy releases it.
            roomInfoController = new RoomInfoController(true, liveBean, infoView);
            CoverBean covers = liveBean.getCovers();
            if (covers != null) {
                infoView.setTurnCover(covers.getB());
            }
            // With "re_request" set, neither the room info nor the share data is fetched.
            // shareHelper then stays null, and onShareClick reports that no share data is
            // available.
            if (!getIntent().getBooleanExtra("re_request", false)) {
                loadLiveInfo();
                shareHelper = new ShareHelper(liveBean, context, 2);
                shareHelper.refresh();
                shouldLoadInfo = true;
            }
        }
        // Returns true only when the room info load was started.
        return shouldLoadInfo;
    }

    @Override
    protected void findView() {
        heartView = (FloatingHeartView) findViewById(R.id.floating_heart_view);
        // Must be found before onCreate finishes, since onCreate registers listeners on it right
        // after super.onCreate.
        dialogContainer = (DialogContainerLayout) findViewById(R.id.dialog_frame);
        playerLayout = (FrameLayout) findViewById(R.id.player_layout);
        lockCheckBox = (CheckBox) findViewById(R.id.btn_play_lock);
        videoParentLayout = (RelativeLayout) findViewById(R.id.video_parent_layout);
        coverClearLayout = (LinearLayout) findViewById(R.id.conver_clear_screen_hine);
        privateLiveLayout = (FrameLayout) findViewById(R.id.private_live_layout);
        recordSyntheticView = (RecordSyntheticView) findViewById(R.id.record_synthetic_view);
        closeButton = (ImageButton) findViewById(R.id.close_btn);
    }

    @Override
    protected void initView() {
        // chatFragment is built first because getFragmentForMode hands the chat view to the play
        // fragment when chatFragment exists.
        chatFragment = ChatFragment.newInstance(liveBean, this);
        chatFragment.setTurnRoom(true);
        // Status above 10 means a replay. Example: status 10 gives a single-anchor
        // PlayLiveFragment, status 11 a PlayVideoFragment.
        playFragment = liveBean.getStatus() > 10 ? createVideoFragment() : getFragmentForMode(false);
        playFragment.setProgressListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // addPlayerContainer adds a fresh FrameLayout to playerLayout and returns its generated
        // id, which the replace call then fills.
        transaction.replace(addPlayerContainer(), playFragment);
        transaction.replace(R.id.chat_layout, chatFragment);
        transaction.commitAllowingStateLoss();
        // The header starts from the intent bean; loadLiveInfo refreshes the owner id and follow
        // state once the full room bean arrives.
        infoView.setInfo(liveBean.getMemberid(), liveBean.getNickname(), liveBean.getCarouselCover(), false, liveBean.getYtypevt(), "");
        infoView.setHouseOwerId(liveBean.getCarouselMemberid());
        infoView.setWeekStarId(liveBean.getMemberid());
        refreshFollowerCount();

        // praiseDebouncer is created only on this replay path. The like handler built in
        // createVideoFragment calls it on click, so the video fragment is only usable where this
        // branch has run.
        if (liveBean.getStatus() > 10) {
            startReplay(liveBean);
            infoView.setMaxOnline(liveBean.getViews());
            infoView.loadIncome(liveBean.getMemberid());
            praiseDebouncer = new DebouncedFetcher();
        } else {
            infoView.setTagMsg(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2556));
            rankPromptController = new RankPromptController(this, liveBean, infoView);
        }

        // The listener is attached only when the viewer is not the room's anchor and AppConfig has
        // not disabled it.
        if ((liveBean.getMemberid() != MemberBean.getInstance().getMemberid()) && !AppConfig.infoListenerDisabled) {
            infoView.setListener(new PlayInfoView.PlayInfoListener() {
            });
        }

        // Landscape or square video shows the full-screen drawable, because for such video the
        // lock box doubles as the rotate toggle in its change listener.
        if (liveBean.getWidth() >= liveBean.getHeight()) {
            lockCheckBox.setButtonDrawable(R.drawable.btn_full_screen);
        }

        if(isFinanceCourse){ // 财经直播
            // Course state 2 shows the lock and chat and starts playback, state 3 hides them and
            // stops playback, and state 1 hides them but leaves playback running.
            financeView = FinanceCourseInfoView.create(this, (LiveBean) getIntent().getParcelableExtra("finance_bean"), new FinanceCourseInfoView.CourseListener() {
                @Override
                public void onCourseStateChanged(int courseId, int state) {
                    if (state == 2) {
                        lockCheckBox.setVisibility(View.VISIBLE);
                        findViewById(R.id.chat_layout).setVisibility(View.VISIBLE);
                        playFragment.startPlay();
                        setScreenCleared(false);
                    }
                    if (state == 3) {
                        lockCheckBox.setVisibility(View.GONE);
                        restoreControls();
                        findViewById(R.id.chat_layout).setVisibility(View.GONE);
                        playFragment.stopPlay();
                    }
                    if (state == 1) {
                        lockCheckBox.setVisibility(View.GONE);
                        restoreControls();
                        findViewById(R.id.chat_layout).setVisibility(View.GONE);
                    }
                }
            });
            // The course view takes the private-live layout and the lock box becomes its detail
            // button; the change listener opens the course view while it is hidden.
            privateLiveLayout.addView(financeView);
            lockCheckBox.setVisibility(View.VISIBLE);
            lockCheckBox.setButtonDrawable(R.drawable.course_detail_icon);
            heartView.setPaused(true);
        }

        // 私密直播
        if (liveBean.getPlay_type() == 2 || "3".equals(liveBean.getShowtype())) {
            // The private-room fragment stops playback when the room ends and starts it, with
            // controls shown, once the room is purchased.
            privateLiveFragment = PrivateLiveFragment.newInstance(liveBean, new PrivateLiveFragment.PrivateLiveStateListener() {
                @Override
                public void onStateChanged(int position, int param) {
                    if (param == PrivateLiveFragment.STATE_ENDED) {
                        playFragment.stopPlay();
                    }
                    if (param == PrivateLiveFragment.STATE_PURCHASED) {
                        playFragment.startPlay();
                        playFragment.setControlsHidden(false);
                    }
                }
            });
            getSupportFragmentManager().beginTransaction().replace(R.id.private_live_layout, privateLiveFragment).commitAllowingStateLoss();

            // In preview state the player controls are hidden after 100 ms on delayHandler.
            if (privateLiveFragment.getState() == PrivateLiveFragment.STATE_PREVIEW) {
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playFragment.setControlsHidden(true);
                    }
                }, 100);
            }

        }
        DisplayMetrics dm = ScreenUtil.getDisplayMetrics(this.getApplicationContext());
        screenHeight = ScreenUtil.getScreenHeight(this.getApplicationContext());
        screenWidth = dm.widthPixels;
        // Below API 19 the status bar height is subtracted, so playerLayout is sized to the area
        // under the status bar.
        if (Build.VERSION.SDK_INT <19) {
            screenHeight -= ScreenUtil.getStatusBarHeight(context);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.screenWidth, this.screenHeight);
        playerLayout.setLayoutParams(layoutParams);
        // The "isShowConver" preference is set to true on the first room opened.
        if (!PreferenceHelper.getInstance().getBoolean("isShowConver", false)) {
            PreferenceHelper.getInstance().putBoolean("isShowConver", true);
        }

        // Runs two seconds later on delayHandler, so a room that ends sooner never requests its
        // free gift.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GiftManager.getInstance().requestFreeGift(context.getApplicationContext(), liveBean);
            }
        }, 2000);

        infoView.setScid(liveBean.getMicHouseScid());
        // Follow state values 1 and 2 count as followed; see updateFollowFromState.
        updateFollowFromState(liveBean.getIsfocus());
    }

    @Override
    protected void setListener() {
        // setListener runs again after every play-fragment replacement (switchAnchorPlay,
        // resetFragment, replaceLiveFragment), so each listener here is attached anew to the
        // current fragment and replaces the previous one on chat and GiftManager.
        LongLinkDispatcher.getInstance().addListener(1101, turnMicListener);
        chatFragment.setUserInfoListener(new UserSelectListener() {
            @Override
            public void onUserSelected(UserBean bean) {
                showUserInfo(bean);
            }
        });
        chatFragment.setDataListener(new ChatFragment.DataListener() {
            @Override
            public void onDataSelected(String gameUrl, double ratio) {
                showH5Game(gameUrl, ratio);
            }
        });
        // The swipe callback is attached only for portrait video; landscape video uses the lock
        // box as a rotate toggle instead.
        if (liveBean.getWidth() < liveBean.getHeight()) {
            playFragment.setBatterCallback(new BatterCallback() {
                // Holds the last count seen; onBatterEnd resets it to 0, so a start after an end
                // changes nothing.
                int previousValue = 0;

                @Override
                public void onBatterEnd() {
                    previousValue = 0;
                }

                @Override
                public void onBatterCount(int count) {
                    previousValue = count;
                }

                @Override
                public void onBatterStart() {
                    // A previous count below -20 restores the overlays and one above 200 clears
                    // them. Example: counts 120 then 250, then a start, clears the screen. Course
                    // rooms act only while the course view reports watch status 2 and call
                    // setScreenCleared directly; other rooms toggle the lock box, whose listener
                    // does the clearing.
                    if ((previousValue < -20 && !isFinanceCourse) || (previousValue < -20 && isFinanceCourse && financeView.getWatchStatus() == 2)) {
                        if (isFinanceCourse) {
                            setScreenCleared(false);
                        } else {
                            lockCheckBox.setChecked(false);
                        }
                    }
                    if ((previousValue > 200 && !isFinanceCourse) || (previousValue > 200 && isFinanceCourse && financeView.getWatchStatus() == 2)) {
                        if (isFinanceCourse) {
                            setScreenCleared(true);
                        } else {
                            lockCheckBox.setChecked(true);
                        }
                    }
                }
            });
        }
        // GiftManager is a shared instance, so this listener replaces any earlier one; gift
        // display and block messages reach only a PlayLiveFragment.
        GiftManager.getInstance().setListener(new GiftManager.GiftListener() {
            @Override
            public void onGiftLoaded(GiftBean gift) {
                if (playFragment instanceof PlayLiveFragment) {
                    ((PlayLiveFragment) playFragment).showGift(gift);
                }
            }

            @Override
            public void onGiftSent(long goldPrice, RoomGiftBean bean) {
                handleGiftReceived(goldPrice, bean);
            }

            @Override
            public void onBlocked(int code, String message, int productId) {
                if (playFragment instanceof PlayLiveFragment) {
                    ((PlayLiveFragment) playFragment).showBottomMessage(code, message, productId);
                }
            }
        });
        playFragment.setSlideListener(new SlideListener() {
            @Override
            public void onSlide(int videoWidth, int videoHeight) {
                // Landscape or square video switches the header icons to their horizontal variant.
                if (videoWidth >= videoHeight) {
                    infoView.setIconForHorizontalScreen();
                }
            }

            @Override
            public void onSlideDirection(SlideDirection direction) {
                // Direction NORMAL checks the lock box and any other direction unchecks it; its
                // listener then clears or restores the screen.
                if (SlideDirection.NORMAL == direction) {
                    lockCheckBox.setChecked(true);
                } else {
                    lockCheckBox.setChecked(false);
                }
            }
        });

        chatFragment.setChatListener(new PlayEventListener() {
            @Override
            public void onRoomInfo(LiveRoomInfoBean info) {
                // Room info arrives from the chat fragment and goes through messageHandler as
                // message 18, so handleRoomInfo always runs on the main thread.
                Message msg = messageHandler.obtainMessage(18);
                msg.obj = info;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onGift(IMGiftBean gift) {

            }

            @Override
            public void onCount(int heartCount) {
                heartHandler.sendEmptyMessage(heartCount);
            }

            @Override
            public void onMessage(MsgBean gift) {

            }

            @Override
            public void onRoomGift(RoomGiftBean bean) {
                // Only guard gifts from the chat stream are counted here; other gifts reach
                // handleGiftReceived through GiftManager or the gift panel.
                if (bean.getGiftBean().isGuardGift()) {
                    handleGiftReceived(bean.getGiftBean().getGoldcoin(), bean);
                }
            }

            @Override
            public void onHeartbeat(ChatHeartResult result) {
            }
        });

        infoView.setUserInfoClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the profile from liveBean, the room owner; micAnchorNameClick builds the
                // same profile from the anchor currently on the mic.
                UserBean bean = new UserBean();
                bean.setMemberid(liveBean.getMemberid());
                bean.setAvatar(liveBean.getAvatar());
                bean.setDesc(liveBean.getDesc());
                bean.setNickname(liveBean.getNickname());
                bean.setIsfocus(liveBean.getIsfocus());
                bean.setYtypevt(liveBean.getYtypevt());
                bean.setYtypename(liveBean.getYtypename());

                showUserInfo(bean);
            }
        });

        infoView.setUserInfoListener(new UserSelectListener() {
            @Override
            public void onUserSelected(UserBean bean) {
                showUserInfo(bean);
                ActionReporter.report(context, "LiveAvatarClick", "LiveAvatarClick");
                ActionReporter.report(context, "audience_publisher", "audience_publisher");

            }
        });

        lockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Runs in a posted runnable. For a course room whose course view is hidden,
                // checking only reopens that view and clears nothing. Otherwise the screen follows
                // the checked state, preview rooms keep controls hidden, and landscape video
                // rotates on every toggle and fades the record view back in.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinanceCourse && financeView.getVisibility() != View.VISIBLE) {
                            financeView.show();
                        } else {
                            setScreenCleared(isChecked);
                            if (liveBean.getPlay_type() == 2 || "3".equals(liveBean.getShowtype())) {
                                if (privateLiveFragment.getState() == PrivateLiveFragment.STATE_PREVIEW) {
                                    playFragment.setControlsHidden(true);
                                }
                            }
                            if (liveBean.getWidth() > liveBean.getHeight()) {
                                toggleOrientation();
                                if (playFragment instanceof PlayLiveFragment && android.os.Build.VERSION.SDK_INT >= 21 && liveBean.getPlay_type() == 0) {
                                    ViewAnimUtil.fade(recordSyntheticView, true, 200);
                                }
                            }
                        }
                    }
                });
                // Reported on every change, including changes caused by swipe, back press or the
                // batter callback.
                ActionReporter.report(context, "LockClick", "LockClick");

            }
        });

        // Private messages are wired only for live rooms; replays (status above 10) get no
        // handler. PlayLiveFragment's bar opens them from its more panel (onMoreClick).
        if (liveBean.getStatus() <= 10) {
            if (playFragment instanceof MorAnchorsPlayLiveFragment) {
                ((MorAnchorsPlayLiveFragment) playFragment).setPrivateMessageClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionReporter.report(context, "audience_message", "audience_message");
                        openPrivateChat(0);
                    }
                });
            }
        }

        coverClearLayout.setOnClickListener(new View.OnClickListener() {
            // The hint layout closes on its first click and nothing here shows it again.
            @Override
            public void onClick(View v) {
                coverClearLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onMoreClick() {
        // Logs event "10000107" with the room status and scid, then opens private chat with member
        // id 0, that is with no member chosen.
        if (liveBean != null) {
            PlayLogger.logLtyEvent(liveBean.getStatus(), liveBean.getScid(), "10000107");
        }
        ActionReporter.report(context, "audience_message", "audience_message");
        openPrivateChat(0);
    }

    @Override
    public void onChatClick() {
        // isblack == 1 blocks commenting with a toast; otherwise the input opens empty.
        if (liveBean.getIsblack() == 1) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_766));
        } else {
            chatFragment.openInput("");
            ActionReporter.report(context, "CommentClick", "CommentClick");
            ActionReporter.report(context, "audience_comment", "audience_comment");
        }
    }

    @Override
    public void onConnectionClick() {

    }

    @Override
    public void onRecordScreenClick() {
        // Recording is refused while the exit confirmation is active.
        if (exitConfirmShowing) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_287));
        } else {
            if (liveBean != null) {
                PlayLogger.logLtyEvent(liveBean.getStatus(), liveBean.getScid(), "10000108");
            }
            ActionReporter.report(context, "Audience_REC", "Audience_REC");
            // The service lookup and the launch share one try block, so any exception shows the
            // error toast. On API 21 and above the system capture prompt opens and its result
            // returns to onActivityResult with code 101.
            try {
                mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
                Intent captureIntent = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    captureIntent = mediaProjectionManager.createScreenCaptureIntent();
                }
                startActivityForResult(captureIntent, 101);
            } catch (Exception e) {
                ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2972));
            }
        }
    }

    @Override
    public void onShareClick() {
        // 财经跳转
        if (isFinanceCourse) {
            // Course rooms skip the blacklist check and the share-data lookup and pass shareBean
            // as it stands.
            new ActivityLauncher().startShareDialog(context, liveBean, shareBean);
        } else {
            if (liveBean.getIsblack() == 1) {
                ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_766));
            } else {
                // The share bean is taken from shareHelper the first time it is available and
                // then kept in shareBean. Without it the user gets a toast and no dialog.
                if (shareBean == null && (shareHelper == null || (shareBean = shareHelper.getLiveShare()) == null)) {
                    ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2466));
                    return;
                }
                new ActivityLauncher().startShareDialog(context, liveBean, shareBean);
                ActionReporter.report(context, "audience_share", "audience_share");
            }
        }
    }

    @Override
    public void onGameClick() {
        requestGame();
        PlayLogger.logGameClick();
    }

    @Override
    public void onRecordClick() {

        // Only one more-panel at a time: a click while it is open does nothing, and dismissing it
        // removes and clears it so the next click builds a fresh one.
        if (bottomMorePanel == null) {
            bottomMorePanel = new LiveRoomBottomMorePanel(getBaseContext());
            bottomMorePanel.setData(liveBean);
            dialogContainer.addView(bottomMorePanel);
            bottomMorePanel.setDialogListener(new BaseDialogView.DialogListener() {
                @Override
                public void onDismiss() {
                    dialogContainer.removeView(bottomMorePanel);
                    bottomMorePanel = null;
                }
            });

            bottomMorePanel.show();
        }

    }

    @Override
    public void onGiftPanelClick() {
        showGiftPanel();
        ActionReporter.report(context, "audience_gift", "audience_gift");
    }

    @Override
    public void onPhotoClick() {

    }

    @Override
    public void onPrivateChatClick() {
        // Only a PlayLiveFragment has a link permission to retry; other fragments ignore this
        // click.
        if (playFragment instanceof PlayLiveFragment) {
            ((PlayLiveFragment) playFragment).retryLinkPermission();
        }
    }

    @Override
    public void onShare(GiftManager.GiftSendCallback callback) {
        // Hands the send to GiftManager for the room bean; the result comes back through the given
        // callback.
        GiftManager.getInstance().sendGift(liveBean, getApplicationContext(), callback);
    }

    /**
     * Popular gifts add nothing to giftScore. Example: three other gifts priced 4000 add up to
     * 12000, which passes 10000 and pins the viewer. The gift is then stamped with the receiver id
     * from PKIDUtil and dispatched under the current anchor's scid; with no anchorBean nothing is
     * dispatched.
     */
    private void handleGiftReceived(long price, RoomGiftBean gift) {
        if (gift != null) {
            if (!gift.getGiftBean().isPopularGift()) {
                giftScore += price;
                highlightSelfScore();
            }
            gift.setReceivememberid(PKIDUtil.getInstance().onGetMemberId());
            if (anchorBean != null) {
                GiftDispatcher.getInstance().sendGiftMessage(anchorBean.getScid(), gift);
                // Listeners receive this gift's coins added to the running total held by
                // roomInfoController.
                ListenerHub.getInstance().notifyListeners(anchorBean.getScid(), gift.getGoldcoins() + roomInfoController.getDiamond());
            }
        }
    }

    private void toggleOrientation() {
        FrameLayout.LayoutParams layoutParams;
        // Chooses the new orientation from the requested one: landscape becomes portrait at
        // screenWidth by screenHeight with the close button shown; any other value becomes
        // full-screen landscape with the sizes swapped and the close button hidden.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            layoutParams = new FrameLayout.LayoutParams(this.screenWidth, this.screenHeight);
            playFragment.onOrientationChanged(false, screenWidth, screenHeight);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            closeButton.setVisibility(View.VISIBLE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            layoutParams = new FrameLayout.LayoutParams(this.screenHeight, this.screenWidth);
            playFragment.onOrientationChanged(true, screenHeight, screenWidth);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            closeButton.setVisibility(View.GONE);
        }
        playerLayout.setLayoutParams(layoutParams);
        // The watermark margin is read after the change: 20 dp from the top in landscape and 75 dp
        // in portrait.
        if(liveBean.getShow_watermark() == 1){
            WatermarkView wm = (WatermarkView) findViewById(R.id.water_mark);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) wm.getLayoutParams();
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                lp.topMargin = DensityUtil.dp2px(context, 20f);
            } else {
                lp.topMargin = DensityUtil.dp2px(context, 75f);
            }
            wm.requestLayout();
        }
    }

    private void openPrivateChat(long memberid) {
        // Starts the private chat screen by class name inside this package; member id 0 is passed
        // by the more and message clicks.
        ComponentName component = new ComponentName(getPackageName(), "com.yixia.privatechat.activity.LivePrivateChatNewActivity");
        Intent intent = new Intent();
        intent.putExtra("memberID", memberid);
        intent.setComponent(component);
        startActivity(intent);
    }

    /**
     * true hides the overlays and records the mode in screenCleared; the recording code reads
     * screenCleared to decide what to restore. The record button fades opposite to the other
     * overlays. Any open dialogs are removed.
     */
    private void setScreenCleared(boolean hidden) {
        screenCleared = hidden;
        chatFragment.setMsgListHidden(hidden);
        ViewAnimUtil.fade(infoView, hidden, 200);
        ViewAnimUtil.fade(heartView, hidden, 200);

        if (playFragment instanceof PlayLiveFragment && android.os.Build.VERSION.SDK_INT >= 21 && liveBean.getPlay_type() == 0) {
            // The record view fades opposite to hidden, so it appears when overlays go and
            // vanishes when they return; only a PlayLiveFragment on API 21 or higher with play
            // type 0 shows it.
            ViewAnimUtil.fade(recordSyntheticView, !hidden, 200);
        }

        if (chatFragment != null && chatFragment.getView() != null) {
            ViewAnimUtil.fade(chatFragment.getView(), hidden, 200);
            chatFragment.setInBackground(hidden);
        }
        if (playFragment != null) {
            playFragment.setControlsHidden(hidden);
            // Input visibility follows the lock box, not the hidden argument, so course-state
            // calls that leave the box alone keep the input as it was.
            chatFragment.setInputVisible(!lockCheckBox.isChecked());
        }

        // Clearing or restoring the screen removes every open panel, including gift and user
        // dialogs.
        if (dialogContainer.getChildCount() > 0) {
            dialogContainer.removeAllViews();
        }

    }

    /**
     * Used for course states 1 and 3: shows the info view but hides the hearts, the chat view and
     * the player controls, so only the course view and header stay.
     */
    private void restoreControls() {
        ViewAnimUtil.fade(infoView, false, 200);
        ViewAnimUtil.fade(heartView, true, 200);
        if (chatFragment != null && chatFragment.getView() != null) {
            ViewAnimUtil.fade(chatFragment.getView(), true, 200);
        }
        if (playFragment != null) {
            playFragment.setControlsHidden(true);
            chatFragment.setInputVisible(!lockCheckBox.isChecked());
        }
    }

    @Nullable
    @Override
    public ActionBar getActionBar() {
        return super.getActionBar();
    }

    @Override
    public void onClick(View view) {
        // Layout click handler covering chat, gift and guardian buttons; the chat branch applies
        // the same blacklist rule as onChatClick.
        int id = view.getId();
        if (id == R.id.btn_chat) {
            if (liveBean.getIsblack() == 1) {
                ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_766));
            } else {
                chatFragment.openInput("");
                ActionReporter.report(context, "CommentClick", "CommentClick");
                ActionReporter.report(context, "audience_comment", "audience_comment");
            }
        } else if (id == R.id.btn_gift) {
            showGiftPanel();
            ActionReporter.report(context, "audience_gift", "audience_gift");
        } else if (id == R.id.guardian_list) {
            showGuardianList();
            ActionReporter.report(context, "audience_gold", "audience_gold");
        }
    }

    /**
     * Layout variant of onShareClick with the same course, blacklist and cached share-data rules.
     */
    public void onShareClick(View view) {
        // 财经跳转
        if (isFinanceCourse) {
            new ActivityLauncher().startShareDialog(context, liveBean, shareBean);
        } else {
            if (liveBean.getIsblack() == 1) {
                ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_766));
            } else {
                if (shareBean == null && (shareHelper == null || (shareBean = shareHelper.getLiveShare()) == null)) {
                    ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2466));
                    return;
                }
                new ActivityLauncher().startShareDialog(context, liveBean, shareBean);
                ActionReporter.report(context, "audience_share", "audience_share");
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onRecordScreenClick(View view) {
        ActionReporter.report(context, "Audience_REC", "Audience_REC");
        try {
            mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
            startActivityForResult(captureIntent, 101);
        } catch (Exception e) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2972));
        }

    }

    public void showGuardianList() {
        // The scid is sent only while the room status is exactly 10; other statuses send an empty
        // string.
        new ActivityLauncher().startAnchorWatchList(context, liveBean.getMemberid(), liveBean.getNickname(), liveBean.getStatus() == 10 ? liveBean.getScid() : "", true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
        if (liveBean != null && !TextUtils.isEmpty(liveBean.getMicHouseScid())) {
        }
        // Registration is paired with removal in onStop and in finishRoom.
        BottomPanelDispatcher.getInstance().addListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WindowHelper.with(getWindow()).applyImmersive();

        // Marks video as playing; onDestroy writes false to the same key.
        saveVideoPlayState(true);

        if (needRecordHint) {
            needRecordHint = false;
            showRecordHint();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any running recording stops as soon as the screen loses focus.
        stopRecording();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (infoView != null) {
            // The header is released on every stop, and onDestroy releases it again.
            infoView.release();
        }
        stopped = true;
        BottomPanelDispatcher.getInstance().removeListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Replacing the support library's saved fragment state with null means that on
            // recreation no fragments are restored, and the play and chat fragments are built anew
            // instead.
            outState.putParcelable("android:support:fragments", null);
        }
    }

    @Override
    public void onProgress(int progress) {
        // Ignores progress once the activity is finishing or, on API 17 and above, destroyed.
        if (!isFinishing() && (Build.VERSION.SDK_INT < 17 || !isDestroyed())) {
            // Progress 21 ends the room on the UI thread with the bean's view count and duration,
            // unless finishRoom already ran; 21 is not forwarded to the views below.
            if (progress == 21) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!liveEnded) {
                            finishRoom(liveBean.getViews(), liveBean.getDuration());
                        }
                    }
                });
            } else {
                // Progress 17 schedules the secret-key request, hides the switch overlay, drops
                // older fragments and the wait-anchor screen, and is then forwarded like any other
                // value.
                if (progress == 17) {
                    scheduleSecretRequest();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideAnchorSwitchLoading();
                            removeExtraFragments();
                        }
                    });
                    hideWaitAnchor();
                }
                if (infoView != null) {
                    infoView.onProgress(progress);
                }
                if (privateLiveFragment != null) {
                    privateLiveFragment.onProgress(progress);
                }
                if (financeView != null) {
                    financeView.onProgress(progress);
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForFollow(FollowEventBean bean) {
        // Either bean may match: a matching room owner updates liveBean and the follow button, and
        // a matching anchor on the mic updates the mic follow label; both run when the same member
        // is both.
        if (liveBean == null || bean == null)
            return;
        if (bean.getMember() == liveBean.getMemberid()) {
            liveBean.setIsfocus(bean.getFocus());
            // yourfans == 1 also marks the viewer as a member of the owner's fan group when the
            // room has a group.
            if (bean.getYourfans() == 1 && liveBean.getGroup() != null) {
                liveBean.getGroup().setInGroup(1);
            }
            refreshFollowState();
        }
        if (anchorBean != null && bean.getMember() == anchorBean.getMemberid()) {
            updateFollowFromState(bean.getFocus());
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        // Event 515 closes the room; event 519 sets focus from data "1" or "0", and any other data
        // leaves it as it was before the header refresh.
        if (bean.getId() == 515) {
            finish();
        } else if (bean.getId() == 519) {
            if (liveBean == null)
                return;
            if ("1".equals(bean.getData())) {
                liveBean.setFocus(1);
            } else if ("0".equals(bean.getData())) {
                liveBean.setFocus(0);
            }
            refreshFollowerCount();
        }
    }

    /**
     * The gift panel is created lazily and needs anchorBean. Closing it clears giftTabPanel, so the
     * next click builds a new one.
     */
    private void showGiftPanel() {
        // The panel is only built while none is open. setControlsVisible(true) hides the chat,
        // controls and header behind it, and the close listener restores them with
        // setControlsVisible(false).
        if (giftTabPanel == null) {
            initGiftManager();
            setControlsVisible(true);
            if (giftPanel != null) {
                giftTabPanel = new GiftTabPanel(this, dialogContainer, anchorBean, false);
                giftTabPanel.addGiftWithInit(giftPanel);
                giftTabPanel.setCloseListener(new CloseListener() {
                    @Override
                    public void onClose() {
                        if (giftTabPanel != null) {
                            giftTabPanel.clear();
                            giftTabPanel = null;
                            setControlsVisible(false);
                        }
                    }
                });
            }
        }
    }

    private void highlightSelfScore() {
        // Gives the viewer's entry the largest double score before re-adding it; nothing happens
        // if the viewer is not in the header's user list.
        if (giftScore > 10000) {
            UserBean self = infoView.findUserById(MemberBean.getInstance().getMemberid());
            if (self != null) {
                self.setScore(Double.MAX_VALUE);
                infoView.addUserWithRefresh(self, false);
            }
        }
    }

    /**
     * true hides the chat, the player controls and the info view, false shows them again, as the
     * argument is passed as a hidden flag to each.
     */
    private void setControlsVisible(boolean visible) {
        if (chatFragment != null) {
            chatFragment.setInBackground(visible);
        }
        if (playFragment != null) {
            playFragment.setControlsHidden(visible);
        }
        ViewAnimUtil.fade(infoView, visible, 200);
        // A rank prompt that came while the info view was hidden plays once it is back.
        if (!visible && rankPromptController != null) {
            rankPromptController.showRankPrompt(null);
        }
    }

    /**
     * 创建视频直播/回放 PlayFragment
     *
     * @return 视频直播PlayFragment
     */
    public PlayFragment createVideoFragment() {
        PlayVideoFragment fragment = PlayVideoFragment.newInstance(liveBean);
        // The replay fragment is not added to fragments. Its like click sends a debounced praise
        // request for the scid and adds a heart, so praiseDebouncer must already exist from
        // initView's replay branch.
        fragment.setLikeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                praiseDebouncer.scheduleRequest(context, liveBean.getScid(), 0);
                heartView.addHeart();
            }
        });
        return fragment;
    }

    /**
     * 创建PlayFragment
     *
     * @param isMultiAnchor true:多人直播; false:单人直播
     */
    public PlayFragment getFragmentForMode(boolean isMultiAnchor) {
        PlayFragment playFragment;
        if (isMultiAnchor) {
            playFragment = MorAnchorsPlayLiveFragment.newInstance(liveBean);
        } else {
            playFragment = PlayLiveFragment.newInstance(liveBean, this);
        }
        // chatFragment is null only on the first call in initView; later calls hand the chat view
        // to the new fragment.
        if (chatFragment != null) {
            playFragment.setChatView(chatFragment.getView());
        }
        playFragment.setLikeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A like click reports a room visit, adds one heart and logs two events.
                chatFragment.reportRoomVisit();
                heartView.addHeart();
				ActionReporter.report(context, "LikeNumber", "LikeNumber");
				ActionReporter.report(context, "audience_like", "audience_like");
            }
        });
        // Every live fragment is tracked here, so removeExtraFragments and removeAllFragments can
        // find it later.
        fragments.add(playFragment);
        return playFragment;
    }

    /**
     * 单多人直播切换
     */
    public void switchAnchorPlay(boolean isMultiAnchor) {
        // Does nothing when the current fragment already matches the requested mode.
        if ((!isMultiAnchor) && (playFragment instanceof PlayLiveFragment)) return;
        if (isMultiAnchor && (playFragment instanceof MorAnchorsPlayLiveFragment)) return;
        // With more than one tracked fragment, all are removed and message 21 rebuilds one second
        // later through resetFragment, which always builds a single-anchor fragment for a live
        // room, whatever isMultiAnchor asked for.
        if (fragments.size() > 1) {
            removeAllFragments();
            messageHandler.sendEmptyMessageDelayed(21, 1000);
        } else {
            // Leaving multi-anchor mode exits the mic before the new fragment replaces the old
            // one.
            if (playFragment instanceof MorAnchorsPlayLiveFragment) {
                ((MorAnchorsPlayLiveFragment) playFragment).getMikeController().exitMike();
            }
            getSupportFragmentManager().beginTransaction();
            playFragment = liveBean.getStatus() > 10 ? createVideoFragment() : getFragmentForMode(isMultiAnchor);
            playFragment.setProgressListener(this);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(addPlayerContainer(), playFragment);
            ft.commitAllowingStateLoss();
            // Rewires all listeners onto the new fragment; entering multi-anchor mode also turns
            // off upload mode on the record view.
            setListener();
            if (isMultiAnchor) {
                recordSyntheticView.setIsUploadMode(false);
            }
        }
        SharedPreferences sharedPreferences = getSharedPreferences("directSP", MODE_PRIVATE);
        // app_state 1 marks single-anchor play and 3 anything else, read from playFragment as it
        // stands at this point.
        if (playFragment instanceof PlayLiveFragment) {   // 单直播
            sharedPreferences.edit().putInt("app_state", 1).apply();
        } else {
            sharedPreferences.edit().putInt("app_state", 3).apply();
        }
    }

    /**
     * 清除多余Fragment
     */
    public void removeExtraFragments() {
        // Example: fragments [A, B, C] loses A and then B, keeping C. addPlayerContainer inserts
        // new containers at index 0, so playerLayout keeps child 0, the newest container, and
        // drops the rest.
        while (fragments.size() > 1) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(fragments.get(0));
            ft.commitAllowingStateLoss();
            fragments.remove(0);
        }
        while (playerLayout.getChildCount() > 1) {
            playerLayout.removeViewAt(1);
        }
    }

    /**
     * 清除所有fragment
     */
    public void removeAllFragments() {
        // Each fragment gets its own committed removal, and every container is then dropped,
        // leaving playerLayout empty until addPlayerContainer runs again.
        while (fragments.size() > 0) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(fragments.get(0));
            ft.commitAllowingStateLoss();
            fragments.remove(0);
        }
        while (playerLayout.getChildCount() > 0) {
            playerLayout.removeViewAt(0);
        }
    }

    /**
     * 重置PlayFragment
     */
    public void resetFragment() {
        // Runs from message 21 after removeAllFragments; builds a replay fragment for status above
        // 10, otherwise a single-anchor live fragment, then rewires listeners.
        playFragment = liveBean.getStatus() > 10 ? createVideoFragment() : getFragmentForMode(false);
        playFragment.setProgressListener(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(addPlayerContainer(), playFragment);
        ft.commitAllowingStateLoss();
        setListener();

    }

    /**
     * 添加直播、回放播放容器
     *
     * @return rootViewId
     */
    private int addPlayerContainer() {
        // The id comes from ViewIdGenerator so that each container is a distinct transaction
        // target; -1 is MATCH_PARENT for both sides.
        int rootViewId = ViewIdGenerator.generateId();
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setId(rootViewId);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        frameLayout.setBackgroundResource(R.color.clearColor);
        // Index 0 draws the new container beneath older ones until removeExtraFragments clears
        // them.
        playerLayout.addView(frameLayout, 0);
        return rootViewId;
    }

    protected void showUserInfo(UserBean bean) {
        // Opens only when no other panel is showing in dialogContainer.
        if (!dialogContainer.hasChildViews()) {
            chatFragment.hideKeyboard();
            // A message from an anonymous sender (msgFrom 0 and isAnnoy 1) gets a toast instead of
            // a profile.
            if (bean.getMsgFrom() == 0 && bean.getIsAnnoy() == 1) {
                ToastUtil.show(getBaseContext(), ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_789));
            } else {
                final UserInfoView userInfoView = new UserInfoView(context);
                userInfoView.setPrivateChatClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The private-chat button carries the member id as a Long tag; a click
                        // without a tag does nothing.
                        if (v.getTag() != null) {
                            long memberid = ((Long) v.getTag()).longValue();
                            openPrivateChat(memberid);
                        }
                    }
                });
                // The profile is shown relative to the current anchor, falling back to the room
                // bean when no anchor is set.
                userInfoView.setUserBean(bean, anchorBean == null ? liveBean : anchorBean);
                userInfoView.setAtAndCommentListener(new UserInfoView.OnAtClickListener() {
                    @Override
                    public void onClick(String nickName) {
                        if (liveBean.getIsblack() == 1){
                            ToastUtil.show(context,ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_766));
                        } else {
                            userInfoView.dismiss();
                            chatFragment.openInput("@" + nickName + " ");
                            ActionReporter.report(context, "CommentClick", "CommentClick");
                            ActionReporter.report(context, "audience_comment", "audience_comment");
                        }
                    }
                });
                if (!(playFragment instanceof MorAnchorsPlayLiveFragment)) {
                    userInfoView.setHeaderIVClick();
                }

                // The report option is shown only when the selected user is the room owner.
                userInfoView.setReportShow(liveBean.getMemberid() == bean.getMemberid());
                userInfoView.setAlpha(0);
                userInfoView.setDialogListener(new BaseDialogView.DialogListener() {
                    @Override
                    public void onDismiss() {
                        dialogContainer.removeView(userInfoView);
                    }
                });
                dialogContainer.addView(userInfoView);
                userInfoView.show();
            }
        }
    }

    private void handleRoomInfo(LiveRoomInfoBean roomInfo) {
        if (liveEnded) {
            return;
        }
        // Status 2 ends the room, 3 shows the wait screen, 4 hides it after three seconds, and 10
        // records the start time and online counts; other statuses are ignored.
        switch (roomInfo.getStatus()) {
            case 2:
                long duration = 0;
                // Example: startTime 1,000 seconds gives now minus 1,000,000 ms; with startTime 0
                // the duration stays 0.
                if (startTime != 0) {
                    duration = System.currentTimeMillis() - startTime * 1000L;
                }
                LogUtil2.log("------------------轮麦房结束消息");
                finishRoom(roomInfo.getHits(), duration);
                break;
            case 3:
                showWaitAnchor();
                break;
            case 4:
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideWaitAnchor();
                    }
                }, 3000);
                break;
            case 10:
                startTime = roomInfo.getStarttime();
                infoView.setOnline(roomInfo.getOnlines(), roomInfo.getOnline());
                hideWaitAnchor();
                break;
        }
    }

    private void showWaitAnchor() {
        // Needs API 17 for isDestroyed and adds at most one wait screen at a time; any running
        // recording stops with it.
        if (Build.VERSION.SDK_INT >= 17 && waitAnchorFragment==null && !isDestroyed()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.enter_with_alpha, R.anim.exit_with_alpha);
            ft.add(R.id.end_live_frame,waitAnchorFragment = new WaitAnchorFragment());
            ft.commitAllowingStateLoss();

            stopRecording();
        }
    }

    private void hideWaitAnchor(){
        // Safe to call repeatedly: it removes only when a wait screen exists and then clears the
        // field.
        if (waitAnchorFragment!=null){
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.enter_with_alpha, R.anim.exit_with_alpha);
            ft.remove(waitAnchorFragment);
            ft.commitAllowingStateLoss();
            waitAnchorFragment = null;
        }
    }

    private void finishRoom(long duration, long processTime) {
        try {
            // Set first so that room info and progress 21 arriving during the teardown cannot end
            // the room again.
            liveEnded = true;

            // A landscape video that is locked in landscape is turned back to portrait for the end
            // dialog.
            if (liveBean.getWidth() > liveBean.getHeight() && lockCheckBox.isChecked()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            findViewById(R.id.close_btn).setVisibility(View.GONE);
            EventBusBean eventBean = new EventBusBean(516,null);
            org.greenrobot.eventbus.EventBus.getDefault().post(eventBean);

            // Cancels every pending delayed message and runnable before the fragments go away.
            delayHandler.removeCallbacksAndMessages(null);
            if (chatFragment != null) {
                chatFragment.hideKeyboard();
                chatFragment.resetChatState();
                // Detaching the chat listener stops further room info from reaching
                // messageHandler.
                chatFragment.setChatListener((PlayEventListener) null);
            }
            if (playFragment != null) {
                playFragment.onDestroy();
            }
            BottomPanelDispatcher.getInstance().removeListener(this);
            dialogContainer.removeAllViews();

            if (infoView != null) {
                CoverBean covers = null;
                // The end screen shows the current anchor's cover, falling back to the room's.
                if (anchorBean != null) {
                    covers = anchorBean.getCovers();
                } else if (liveBean != null) {
                    covers = liveBean.getCovers();
                }
                if (covers != null) {
                    infoView.setTurnCover(covers.getB());
                }
            }

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.enter_with_alpha, R.anim.exit_with_alpha);
            ft.remove(chatFragment);
            ft.remove(playFragment);
            if (privateLiveFragment != null) {
                ft.remove(privateLiveFragment);
            }
            // The end dialog is shown before the removals are committed, then every tracked
            // fragment and container is dropped and chatFragment is cleared.
            showEndLiveDialog();
            ft.commitAllowingStateLoss();
            removeAllFragments();
            chatFragment = null;

            if (financeView != null) {
                financeView.setVisibility(View.GONE);
            }
            stopRecording();
            exitConfirmShowing = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEndLiveDialog() {
        // The dialog cannot be cancelled; its only button dismisses it and runs
        // onBreakClick(null), which leaves the room through the usual back and exit checks.
        endLiveDialog = new CommonDialog.Builder(this)
                .setTitleVisible(true)
                .setTitle(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2089))
                .setTitleColor(R.color.blackColor)
                .setMessage(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2578))
                .setMessageColor(R.color.grayColor)
                .setSingleButton(true)
                .setSingleButtonText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_54))
                .setSingleButtonTextColor(R.color.whiteColor)
                .setCancelable(false)
                .setSingleButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        endLiveDialog.dismissDialog();
                        onBreakClick(null);
                    }
                }).build();
        endLiveDialog.showDialog();
    }

    private void refreshFollowState() {
        // Only viewers who are not the room owner get a follow button.
        if (liveBean.getMemberid() != MemberBean.getInstance().getMemberid()) {
            // 粉丝团
            if (liveBean.getGroup() != null && liveBean.getGroup().getHasGroup() != 0) {
                // With a fan group, focus 0 or 3 shows plain follow; any other focus also shows
                // the button, flagged as a fan-group button when fansExpiry is 1.
                if ((liveBean.getIsfocus() == 0 || liveBean.getIsfocus() == 3)) {
                    infoView.showFollowButton(true);
                } else {
                    if (liveBean.getFansExpiry() == 1) {
                        infoView.showFollowButton(true);
                        infoView.setIsFansGroup(true);
                    } else {
                        infoView.showFollowButton(true);
                        infoView.setIsFansGroup(false);
                    }
                }
            } else {
                // Without a group, focus 0 or 3 shows the button, 1 or 2 hides it, and any other
                // value leaves it as it was.
                switch (liveBean.getIsfocus()) {
                    case 0:
                    case 3:
                        infoView.showFollowButton(true);
                        break;
                    case 1:
                    case 2:
                        infoView.showFollowButton(false);
                        break;
                }
            }
        }
    }

    private void startReplay(LiveBean bean) {
        // Replay events drive the header and hearts: joins add users, counts update the view total
        // on the bean and in the header, and praise adds one heart per call.
        replayHelper = new PlaybackRobot();
        replayHelper.setListener(new PlaybackRobot.AudienceListener() {
            @Override
            public void onMemberJoined(UserBean user) {
                infoView.addUserWithRefresh(user, false);
            }

            @Override
            public void onAudienceCount(int count) {
                liveBean.setViews(count);
                infoView.setMaxOnline(count);
            }

            @Override
            public void onPraise(int heartCount) {
                heartView.addHeart();
            }
        });
        replayHelper.start(bean);
        Log.d("Robin", "getReplayEvent()");
    }

    @Override
    public void onBreakClick(View view) {
        // In multi-anchor mode with tracked fragments, leaving is refused with a toast.
        if (playFragment instanceof MorAnchorsPlayLiveFragment && fragments.size() > 0) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_756));
        } else {
            if (exitConfirmShowing) {
                showLeaveDialog();
            } else {
                // Runs the back press logic first and then the base class's break handling.
                onBackPressed();
                super.onBreakClick(view);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the top layer first: the gift panel, then panels in the container, then the
        // container's top dialog; landscape unchecks the lock box, which rotates back; only after
        // that do the multi-anchor and exit checks run.
        if (giftTabPanel != null) {
            giftTabPanel.clear();
            giftTabPanel = null;
        } else if (dialogContainer != null && dialogContainer.hasChildViews()) {
            dialogContainer.removeAllViews();
        } else if (!dialogContainer.dismissTopDialog()) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                lockCheckBox.setChecked(false);
            } else if (playFragment instanceof MorAnchorsPlayLiveFragment && fragments.size() > 0) {
                ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_756));
            } else {
                if (exitConfirmShowing) {
                    showLeaveDialog();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    private void showWaitAnchorHint() {
        new MemberNewLiveRequest() {
            @Override
            public void onFinish(boolean isSuccess, String errorMsg, LiveBean bean) {
                // The response is dropped once the activity is finishing or destroyed.
                if (isFinishing() || (Build.VERSION.SDK_INT >= 17 && isDestroyed())) {
                    return;
                }
                if (isSuccess) {
                    final AnchorOnLiveDialog anchorDialog = new AnchorOnLiveDialog(context);
                    anchorDialog.setBean(bean);
                    anchorDialog.setClickListener(new AnchorOnLiveDialog.ClickListener() {
                        @Override
                        public void onClose() {
                            dialogContainer.removeView(anchorDialog);
                        }

                        @Override
                        public void onEnter(LiveBean bean) {
                            showAnchorDetail(bean);
                        }
                    });
                    dialogContainer.addView(anchorDialog);
                }
            }
        }.loadByMemberId(liveBean.getMemberid());
    }

    protected void showAnchorDetail(LiveBean bean) {
        // Only play types 0 and 1 open; this room is replaced by a new instance of the same
        // activity for that bean.
        if (bean.getPlay_type() == 0 || bean.getPlay_type() == 1) {
            Intent intent = new Intent(context, TurnVideoPlayActivity.class);
            intent.putExtra("bean", bean);
            intent.putExtra("play_type", bean.getPlay_type());
            startActivity(intent);
            finish();
        }
    }

    private void checkStrengthenFollow() {
        // The follow prompt needs no recording, an unfollowed room (focus not 1 or 2), the
        // AppConfig switch on and a viewer other than the owner; it also waits for a closed
        // keyboard and an empty panel container.
        if (!recording && liveBean != null && liveBean.getIsfocus() != 1 && liveBean.getIsfocus() != 2 && AppConfig.strengthenFollowEnabled && liveBean.getMemberid() != MemberBean.getInstance().getMemberid()) {
            // 弹出强化关注
            if (!keyboardWatcher.keyboardShown && !dialogContainer.hasChildViews()) {
                showStrengthenFollowDialog(liveBean);
            }
        }
    }

    /**
     * Stores whether video is playing under "isVideoPlay" in the "directSP" preferences.
     */
    private void saveVideoPlayState(boolean check) {
        SharedPreferences sharedPreferences = getSharedPreferences("directSP", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isVideoPlay", check);
        editor.apply();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DirectBean bean) {
        ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads the single top task; when the direct dialog is already on top, event 1024 is
        // posted first, and a new dialog then opens with isCenter set to liveEnded and no
        // transition.
        List list = mActivityManager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo info = (ActivityManager.RunningTaskInfo) list.get(0);
        if (info.topActivity.getClassName().equals("com.yixia.live.view.profession.DirectActivityDialog")) {
            EventBusBean eventBean = new EventBusBean(1024, "");
            org.greenrobot.eventbus.EventBus.getDefault().post(eventBean);
        }
        if (bean != null) {
            Intent intent = new Intent();
            intent.setClassName(TurnVideoPlayActivity.this.context, "com.yixia.live.view.profession.DirectActivityDialog");
            intent.putExtra("directBean", bean);
            intent.putExtra("isCenter", liveEnded);
            intent.putExtra("isPlay", true);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPrivateChatPush(PrivateChatPushBean pushBean) {
        // Replays keep this room open, multi-anchor rooms ignore the push entirely, and other live
        // rooms finish before the chat opens.
        if (!(playFragment instanceof PlayVideoFragment)) {
            if (playFragment instanceof MorAnchorsPlayLiveFragment) {
                return;
            }
            finish();
        }
        openChatActivity(pushBean.getType(), pushBean.getFrom_user_id(), pushBean.isToIndex(), pushBean.getIsSys());
    }

    /**
     * 跳到聊天页
     */
    public void openChatActivity(int type, long user_id, boolean isToIndex, int isSys) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Type 10 opens the chat screen and any other type opens the no-attention list; the flags
        // start it as a new task with the stack above it cleared.
        if (type == 10) {
            intent.setClassName(context, "com.yixia.privatechat.activity.ChatActivity");
        } else {
            intent.setClassName(context, "com.yixia.privatechat.activity.NoAttentionListActivity");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("isToIndex", isToIndex);
        intent.putExtra("isSys", isSys);
        intent.putExtra("user_id", user_id);
        startActivity(intent);

    }

    public void requestGame() {
        new GamesListRequest() {
            @Override
            public void onFinish(boolean isSuccess, String errorMsg, LiveGameBean data) {
                handleGames(isSuccess, errorMsg, data);
            }

            public void handleGames(boolean isSuccess, String errorMsg, LiveGameBean data) {
                // A chooser opens only when none is showing; a failed request shows a toast.
                if (isSuccess) {
                    if (chooseGameDialog == null) {
                        showGameChooser(data);
                    }
                } else {
                    ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2319));
                }
            }
        }.requestGames(liveBean.getMemberid(), liveBean.getScid());
    }

    private void showGameChooser(LiveGameBean data) {
        if (data != null) {
            if (chooseGameDialog == null) {
                // Two or more games open the chooser dialog; fewer start the first game directly.
                if (data.getGames().size() >= 2) {
                    chooseGameDialog = new ChooseGameDialog(context);
                    chooseGameDialog.setInfoBean(context, data, liveBean.getMemberid(), liveBean.getScid());
                    chooseGameDialog.setDialogListener(new BaseDialogView.DialogListener() {
                        @Override
                        public void onDismiss() {
                            dialogContainer.removeView(chooseGameDialog);
                            chooseGameDialog = null;
                        }
                    });
                    dialogContainer.addView(chooseGameDialog);
                    chooseGameDialog.show();
                    chooseGameDialog.setGameElseListener(new ChooseGameDialog.GameElseListener() {
                        @Override
                        public void onElse() {
                            dialogContainer.removeView(chooseGameDialog);
                            chooseGameDialog = null;
                        }
                    });
                    chooseGameDialog.setGameListener(new ChooseGameDialog.GameChooseListener() {
                        @Override
                        public void onGameChosen(LiveGameBean infoBean, int position) {
                            startGame(infoBean, position);
                            // Picking a game starts it and closes the chooser before its own
                            // dismiss runs.
                            dialogContainer.removeView(chooseGameDialog);
                            chooseGameDialog = null;
                        }
                    });
                } else {
                    startGame(data, 0);
                }
            }
        }
    }

    private void startGame(LiveGameBean infoBean, int position) {
        // Reads the H5 url and ratio of the game at the given position.
        showH5Game(((LiveGameChildBean) infoBean.getGames().get(position)).getH5_url(), ((LiveGameChildBean) infoBean.getGames().get(position)).getRatio());
    }

    private void showH5Game(String gameUrl, double ratio) {
        final LiveGameView gameView = new LiveGameView(this.context);
        // A ratio of zero or below keeps the game view's default shape.
        if (ratio > 0) {
            gameView.setRatio(ratio);
        }
        gameView.loadGame(this.context, gameUrl, liveBean);
        gameView.setDialogListener(new BaseDialogView.DialogListener() {
            @Override
            public void onDismiss() {
                // Both dismiss and the "else" action close the game before removing its view.
                gameView.closeGame();
                dialogContainer.removeView(gameView);
            }
        });
        dialogContainer.addView(gameView);
        gameView.show();
        gameView.setGameElseListener(new LiveGameView.GameElseListener() {
            @Override
            public void onGameElse() {
                gameView.closeGame();
                dialogContainer.removeView(gameView);
            }
        });
        gameView.setSoftHistoryListener(new LiveGameView.SoftHistoryListener() {
            @Override
            public void onSoftHistory() {
                // The history dialog stacks above the game in dialogContainer and removes itself
                // on dismiss.
                final LiveGameHistoryDialog historyDialog = new LiveGameHistoryDialog(context);
                historyDialog.setDialogListener(new BaseDialogView.DialogListener() {
                    @Override
                    public void onDismiss() {
                        dialogContainer.removeView(historyDialog);
                    }
                });
                dialogContainer.addView(historyDialog);
                historyDialog.show();
            }
        });
    }

    public void showStrengthenFollowDialog(LiveBean bean) {
        // Does nothing once the activity is finishing or destroyed, or when the bean is already
        // followed (focus 1 or 2).
        if (!isFinishing() && (Build.VERSION.SDK_INT < 17 || !isDestroyed())) {
            if (bean == null) {
                return;
            }
            if (bean.getIsfocus() != 1 && bean.getIsfocus() != 2) {
                final StrengthenFollowDialog followDialog = new StrengthenFollowDialog(this.context);
                followDialog.setInfo(bean.getAvatar(), bean.getYtypevt(), bean.getMemberid());
                followDialog.setDialogListener(new BaseDialogView.DialogListener() {
                    @Override
                    public void onDismiss() {
                        dialogContainer.removeView(followDialog);
                    }
                });
                // Added at index 0, beneath any panel already showing.
                dialogContainer.addView(followDialog, 0);
                followDialog.show();
            }
        }
    }

    @Override
    public DialogContainerLayout getDialogContainer() {
        return this.dialogContainer;
    }

    @Override
    public ArrayList<PlayFragment> getFragments() {
        return this.fragments;
    }

    @Override
    public LiveBean getLiveBean() {
        return this.liveBean;
    }

    @Override
    public PlayFragment getCurrentFragment() {
        return this.playFragment;
    }

    @Override
    public boolean isActive() {
        // Always true here; page index, page count and viewer count all return -1 because this
        // room has no paging.
        return true;
    }

    @Override
    public PlayInfoView getPlayInfoView() {
        return this.infoView;
    }

    @Override
    public int getPageIndex() {
        return -1;
    }

    @Override
    public int getPageCount() {
        return -1;
    }

    @Override
    public int getViewerCount(long memberid) {
        return -1;
    }

    /** The chat column follows the room layout: it fits the system windows when the layout does. */
    @Override
    public boolean isFitsSystemWindows() {
        View chatLayout = findViewById(R.id.chat_layout);
        return chatLayout != null && chatLayout.getFitsSystemWindows();
    }

    @Override
    protected void onDestroy() {
        // The long-link listeners are unregistered so that no message reaches a destroyed screen.
        LongLinkDispatcher.getInstance().removeListener(700, interactionListener);
        // Removed here because setListener registered it.
        LongLinkDispatcher.getInstance().removeListener(1101, turnMicListener);
        dialogContainer.unregisterListeners();
        if (rankPromptController != null) {
            rankPromptController.release();
        }
        if (infoView != null) {
            infoView.release();
        }
        roomInfoController.release();
        saveVideoPlayState(false);

        // Leaving a multi-anchor room sends a mic request of type 3 for the room owner and scid.
        if (playFragment instanceof MorAnchorsPlayLiveFragment) {
            ImMessageManager.getInstance().sendMikeRequest(new MoreMikeLiveRequestBean(liveBean.getMemberid(), (byte) 3, liveBean.getScid()));
        }

        if (chatFragment != null) {
            chatFragment.resetChatState();
        }
        // Clears all three handlers so no queued message runs against released views.
        messageHandler.removeCallbacksAndMessages(null);
        heartHandler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacksAndMessages(null);
        infoView.release();
        if (replayHelper != null) {
            replayHelper.stop();
        }
        shareHelper = null;
        // GiftManager is shared, so it is reset when this room goes.
        GiftManager.getInstance().reset();
        super.onDestroy();

        // Course-view, gift-panel and player releases run after super.onDestroy.
        if (isFinanceCourse) {
            financeView.release();
        }
        getSharedPreferences("directSP", MODE_PRIVATE).edit().putInt("app_state", 0).apply();
        if (giftPanel != null) {
            giftPanel.release();
        }
        if(playFragment != null){
            playFragment.releasePlayer();
        }
    }

    private void loadLiveInfo() {
        LiveRoomLoader loader = new LiveRoomLoader();
        loader.setParams(liveBean.getScid(), liveBean.getMemberid()).setListener(new LiveRoomLoader.LiveRoomListener() {
            @Override
            public void onLiveLoaded(LiveBean result) {
                // The loaded bean is handed to the main thread through RxJava before any view is
                // touched.
                io.reactivex.Observable.just(result).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<LiveBean>() {
                    @Override
                    public void accept(LiveBean bean) throws Exception {
                        // 延用之前的MicHouseScid
                        bean.setMicHouseScid(TurnVideoPlayActivity.this.liveBean.getMicHouseScid());
                        // The watermark shows the bean's enumber when positive, else the member
                        // id, with createtime converted from seconds to milliseconds.
                        if(bean.getShow_watermark() == 1){
                            WatermarkView wm = (WatermarkView) findViewById(R.id.water_mark);
                            wm.setWatermark(bean.getEnumber() > 0 ? bean.getEnumber() : bean.getMemberid(),
                                    bean.getWatermark(), bean.getCreatetime() * 1000L);
                        }
                        // Both fields point at the fetched bean, so a completed load also resets
                        // the anchor to the room owner.
                        liveBean = anchorBean = bean;
                        if (infoView != null) {
                            infoView.setHouseOwerId(liveBean.getCarouselMemberid());
                        }
                        refreshFollowerCount();
                        chatFragment.setLiveBean(liveBean);
                        updateFollowFromState(liveBean.getIsfocus());
                        refreshFollowState();
                        if (playFragment != null){
                            playFragment.updateLiveBean(anchorBean);
                        }
                    }
                });
            }

            // Load errors are ignored and the intent bean stays in use.
            @Override
            public void onError(String errorMsg) {
            }
        });
        loader.load();
    }

    private void scheduleSecretRequest() {
        // Only a room with status 10 schedules message 22, once, three seconds after the first
        // progress 17.
        if (liveBean.getStatus()==10 && !secretRequested){
            secretRequested = true;
            delayHandler.sendEmptyMessageDelayed(22,3000);
        }
    }

    private void requestSecretKey() {
        // Nothing is sent when the bean has no secret key.
        if (!TextUtils.isEmpty(liveBean.getSecretkey())){
            new SendRedPacketRequest().sendRedPacket(liveBean.getSecretkey(), liveBean.getScid());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMoreMikeLive(MoreMikeLiveResponseBean moreMikeLiveResponseBean) {
        // Replies for another scid are ignored.
        if (moreMikeLiveResponseBean.getScid().equals(liveBean.getScid())) {
            // Type 2 agreed closes the link and moves to multi-anchor play; refused, it shows a
            // toast and resets the link state to 0.
            if (moreMikeLiveResponseBean.getType() == 2) {
                if (moreMikeLiveResponseBean.isAgree()) {
                    if (playFragment instanceof PlayLiveFragment) {
                        ((PlayLiveFragment) playFragment).closeConnMike();
                    }
                    switchAnchorPlay(true);
                } else {
                    ToastUtil.show(TurnVideoPlayActivity.this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2086));

                    // 重置下连麦状态
                    if (playFragment instanceof PlayLiveFragment) {
                        ConnMikeDialog.setConnMikeState(0);
                        ((PlayLiveFragment) playFragment).refreshConnMikeState();
                    }

                }
            } else if (moreMikeLiveResponseBean.getType() == 3) {
                // Type 3 in multi-anchor mode shows a blacklist or refusal toast; type 3 and type
                // 6 both end in single-anchor play.
                if (playFragment instanceof MorAnchorsPlayLiveFragment) {
                    if (liveBean.getIsblack() == 1) {
                        ToastUtil.show(TurnVideoPlayActivity.this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1943));
                    } else if (!moreMikeLiveResponseBean.isAgree()) {
                        ToastUtil.show(TurnVideoPlayActivity.this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_940));
                    }
                }

                switchAnchorPlay(false);

            } else if (moreMikeLiveResponseBean.getType() == 6) {

                if (playFragment instanceof MorAnchorsPlayLiveFragment) {
                    ToastUtil.show(TurnVideoPlayActivity.this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_753));
                    ((MorAnchorsPlayLiveFragment) playFragment).getMikeController().exitMike();
                }

                switchAnchorPlay(false);

            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The course view sees every result before the capture check.
        if (financeView != null) {
            financeView.onActivityResult(requestCode, resultCode, data);
        }
        // Capture results are used only while a PlayLiveFragment plays.
        if (requestCode == 101 && (playFragment instanceof PlayLiveFragment)) {
            MediaProjection mediaProjection = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
            }
            // A refused grant gives a null projection: the record view comes back if the screen
            // was cleared, and the close button returns.
            if (mediaProjection == null) {
                if (screenCleared) {
                    recordSyntheticView.setVisibility(View.VISIBLE);
                }
                closeButton.setVisibility(View.VISIBLE);
            } else {
                if(screenCleared){
                    recordSyntheticView.setVisibility(View.GONE);
                }
                startScreenRecord(mediaProjection);
            }
        }
    }

    private void stopRecording() {
        // Stops only a running session with a dialog and leaves recordDialog set; the dialog's
        // listener callbacks clear it.
        if (recording && recordDialog != null) {
            recordDialog.stopRecording();
            recording = false;
        }
    }

    private void startScreenRecord(MediaProjection mediaProjection) {
        // Close button and player controls are hidden for the whole recording.
        closeButton.setVisibility(View.GONE);
        playFragment.setControlsHidden(true);
        // A session starts only when none exists. The third argument is true for a live fragment,
        // which onActivityResult requires before calling here.
        if (recordDialog == null) {
            recordDialog = new RecordScreenDialog(this, R.style.FansGroupDialog);
            recordDialog.show();
            playFragment.setRecording(true);
            recordDialog.startRecording(mediaProjection, false , playFragment instanceof PlayLiveFragment ? true : false);
            recording = true;
            recordDialog.setListener(new RecordScreenDialog.RecordListener() {
                @Override
                public void onRecordFinished(int resultCode, File file, int seconds) {
                    // Result code 1 passes the file to saveRecordedFile; every outcome then resets
                    // the recording state.
                    if(resultCode == 1){
                        saveRecordedFile(file, seconds);
                    }
                    resetRecording();
                    ActionReporter.report(context, "Audience_REC_Cancel", "Audience_REC_Cancel");
                }

                @Override
                public void onStopRecord() {
                    resetRecording();
                }

                @Override
                public void onAutoStop() {
                    ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2101));
                    resetRecording();
                }

                @Override
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                public void onRestartRecord() {
                    // Asks for a new grant through the layout variant, restores controls unless
                    // the screen is cleared, and drops the dialog so the new grant can build a
                    // fresh one.
                    View view = new View(context);
                    onRecordScreenClick(view);
                    if(!screenCleared){
                        playFragment.setControlsHidden(false);
                    }
                    recordDialog = null;
                    ActionReporter.report(context, "Audience_REC_Reset", "Audience_REC_Reset");

                }
            });
        }
    }

    private void resetRecording() {
        // Restores controls unless the screen is cleared, in which case the record view returns
        // instead; the close button always returns.
        if(playFragment != null){
            playFragment.setRecording(false);
        }
        if(!screenCleared){
            playFragment.setControlsHidden(false);
        }else{
            recordSyntheticView.setVisibility(View.VISIBLE);
        }
        recording = false;
        recordDialog = null;
        closeButton.setVisibility(View.VISIBLE);
    }


    private void saveRecordedFile(File file, int seconds) {
    }

    private void showLeaveDialog() {
        // Any earlier leave dialog is dismissed first so that only one shows.
        if (leaveDialog != null) {
            leaveDialog.dismissDialog();
            leaveDialog = null;
        }
        leaveDialog = new CommonDialog.Builder(context)
                .setTitleVisible(false)
                .setMessage(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2670))
                .setMessageColor(R.color.blackColor)
                .setMessageSize(15)
                .setSubMessage(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2744))
                .setSubMessageColor(R.color.blackColor)
                .setSubMessageSize(12)
                .setSingleButton(false)
                .setLeftButtonText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2664))
                .setLeftButtonTextColor(R.color.orangeColor)
                .setRightButtonText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2754))
                .setRightButtonTextColor(R.color.whiteColor)
                .setCancelable(false)
                .setButtonListener(new CommonDialog.ButtonListener() {
                    @Override
                    public void onLeftClick(View view) {
                        // The left button leaves the room and clears the exit flag; the right
                        // button only closes the dialog.
                        finish();
                        leaveDialog.dismissDialog();
                        leaveDialog = null;
                        exitConfirmShowing = false;
                    }

                    @Override
                    public void onRightClick(View view) {
                        leaveDialog.dismissDialog();
                        leaveDialog = null;
                    }
                }).build();

        leaveDialog.showDialog();
    }


    /**
     * Maps payment callbacks by what they call: onPayRequired opens the charge tip dialog,
     * onChargeRequired the charge page, onPhoneBindRequired the payment page when a phone is
     * bound, and onPayFailed an alert with the error text.
     */
    private class PlayErrorHandler implements PayListener {

        @Override
        public void onPayRequired() {
            showPhoneBindTip();
        }

        @Override
        public void onChargeRequired() {
            openChargePage();
        }

        @Override
        public void onPhoneBindRequired() {
            requestGiftsInfo();
        }

        @Override
        public void onPayFailed(String errorMsg) {
            new AlertDialog.Builder(TurnVideoPlayActivity.this, 3).setMessage(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2473) + errorMsg + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2005)).setCancelable(false)
                    .setPositiveButton(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_142), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }

        @Override
        public void onTipRequired(int coins) {
            // The balance tip is bound to the room bean and the header view after it is shown.
            BalanceTipDialog tip = new BalanceTipDialog(context, R.style.tips_dialog_trans, coins);
            tip.show();
            tip.bind(liveBean,infoView);
        }

    }

    private void removeCurrentFragment() {
        // Leaves playFragment null, so replaceLiveFragment must follow before anything reads it.
        if (playFragment != null) {
            playFragment.stopPlay();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(playFragment);
            transaction.commitAllowingStateLoss();
            playFragment = null;
        }
    }

    public void replaceLiveFragment() {
        // Builds a live fragment for the current anchor in a new container and rewires listeners.
        playFragment = createLiveFragment();
        playFragment.setProgressListener(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(addPlayerContainer(), playFragment);
        ft.commitAllowingStateLoss();
        setListener();
    }

    public PlayFragment createLiveFragment() {
        // Uses anchorBean rather than liveBean, so the new fragment plays the anchor now on the
        // mic.
        PlayFragment playFragment = PlayLiveFragment.newInstance(anchorBean, this);
        if (chatFragment != null) {
            playFragment.setChatView(chatFragment.getView());
        }
        playFragment.setLikeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chatFragment.reportRoomVisit();
                heartView.addHeart();
				ActionReporter.report(context, "LikeNumber", "LikeNumber");
				ActionReporter.report(context, "audience_like", "audience_like");
            }
        });
        fragments.add(playFragment);
        return playFragment;
    }

    private class AnchorSwitchListener implements TurnMicManager.Callback {

        @Override
        public void showSwitchLoading(@NonNull String nextScid, String name, String avatar) {
            LogUtil2.log("-----------------activity show loading when load next anchor info");
            // The loading overlay is shown only when the next scid differs from the current
            // anchor's, using the room's cover.
            if (anchorBean != null && !nextScid.equals(anchorBean.getScid())) {
                CoverBean covers = liveBean.getCovers();
                String cover = covers != null ? covers.getB() : "";
                showAnchorSwitchLoading(cover, avatar, name);
            }
        }

        @Override
        public void onSwitchEmpty() {
            LogUtil2.log("-----------------activity waiting next anchor");
            if (infoView != null) {
                // With no next anchor, the header shows the room's cover.
                CoverBean covers = liveBean.getCovers();
                if (covers != null) {
                    infoView.setTurnCover(covers.getB());
                }
            }
        }

        @Override
        public void onSwitchFailed() {
            // A failed switch only hides the overlay; the current fragment keeps playing.
            hideAnchorSwitchLoading();
        }

        @Override
        public void onPrepareLive(@NonNull LiveBean nextLive) {
            LogUtil2.log("-----------------activity anchor ready");
            if (infoView != null) {
                infoView.showTurnMessage(nextLive.getNickname());
            }
        }

        @Override
        public void onSwitchLive(@NonNull LiveBean live) {
            LogUtil2.log("-----------------activity anchor switch");
            if (anchorBean != null) {
                String pastStreamId = anchorBean.getScid();
                String presentStreamId = live.getScid();
                // The switch is skipped when the scids match and at least one is non-empty.
                // Example: "a" and "a" is skipped, while "" and "" goes ahead with a switch.
                if (!TextUtils.isEmpty(pastStreamId) && pastStreamId.equals(presentStreamId) || !TextUtils.isEmpty(presentStreamId) && presentStreamId.equals(pastStreamId)) {
                    hideAnchorSwitchLoading();
                    LogUtil2.log("-----------------activity same anchor do not need switch");
                    return;
                }
            }
            anchorBean = live;
            // The new anchor keeps the room's MicHouseScid.
            anchorBean.setMicHouseScid(liveBean.getMicHouseScid());

            if (anchorBean != null) {
                // Switch order: stop recording, update follow and share, show the new cover, move
                // chat, release the old player, retarget the gift panels, then swap the fragment;
                // progress 17 from the new player hides the overlay.
                stopRecording();
                updateFollowFromState(anchorBean.getIsfocus());
                if (infoView != null) {
                    infoView.hideTurnMessage();
                }
                if (shareHelper != null) {
                    shareHelper.setLiveBean(anchorBean);
                }

                CoverBean covers = anchorBean.getCovers();
                if (covers != null) {
                    showAnchorSwitchLoading(covers.getB(), anchorBean.getAvatar(), anchorBean.getNickname());
                }

                if (chatFragment != null) {
                    chatFragment.setLiveAndSubscribe(anchorBean);
                }
                if (playFragment != null) {
                    playFragment.releasePlayer();
                }

                if (giftPanel != null) {
                    giftPanel.setAnchor(anchorBean);
                }
                if (giftTabPanel != null) {
                    giftTabPanel.updateLiveBean(anchorBean);
                }

                removeCurrentFragment();
                replaceLiveFragment();
            }
        }
    }

    /**
     * Watches the visible window height to detect the soft keyboard.
     */
    public class KeyboardWatcher {

        /**
         * Last visible height measured; layout passes that leave it unchanged do nothing.
         */
        private int lastVisibleHeight;
        private boolean keyboardShown;
        private View chatLayout;
        private RelativeLayout.LayoutParams chatParams;

        private KeyboardWatcher(Activity activity) {
            FrameLayout activityRootView = (FrameLayout) activity.findViewById(android.R.id.content);
            chatLayout = activity.findViewById(R.id.chat_layout);
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    checkKeyboard();
                }
            });
            chatParams = (RelativeLayout.LayoutParams) chatLayout.getLayoutParams();
        }

        private void checkKeyboard() {
            int visibleHeight = visibleHeight();
            if (visibleHeight != lastVisibleHeight) {
                int rootHeight = chatLayout.getRootView().getHeight();
                int heightDiff = rootHeight - visibleHeight;
                // The keyboard counts as shown when it covers over a quarter of the root. Example:
                // root 2000 and visible 1200 gives 800 > 500, so the input moves to 1200 plus 3
                // dp; visible 1900 gives 100, so the keyboard counts as hidden and immersive mode
                // returns.
                if (heightDiff > rootHeight / 4) {
                    if (chatFragment != null) {
                        chatFragment.adjustInputLayout(false, rootHeight - heightDiff + DensityUtil.dp2px(context, 3));
                    }
                    infoView.onKeyboardChanged(true, true, true);
                    keyboardShown = true;
                } else {
                    if (chatFragment != null) {
                        chatFragment.adjustInputLayout(true, 0);
                    }
                    WindowHelper.with(getWindow()).applyImmersive();
                    infoView.onKeyboardChanged(true, false, false);
                    keyboardShown = false;
                }
                chatLayout.requestLayout();
                lastVisibleHeight = visibleHeight;
            }
        }

        private int visibleHeight() {
            // Height of the window's visible frame, which shrinks while the keyboard is open.
            Rect rect = new Rect();
            chatLayout.getWindowVisibleDisplayFrame(rect);
            return rect.bottom - rect.top;
        }
    }

    private class GiftCallback implements GiftSendListener {

        @Override
        public void onGiftReceived(long diamond, RoomGiftBean giftBean) {
            handleGiftReceived(diamond, giftBean);
        }

        @Override
        public void onSendResult(int scoreDelta, long clientGiftId, int currentGoldcoin, boolean loadGiftTips) {
            // Tips-loaded results and sent results mark different states, and only for positive
            // client ids; the panel hears every result.
            if (loadGiftTips) {
                if (clientGiftId > 0) {
                    GiftStatusManager.getInstance().markTipsLoaded(clientGiftId);
                }
            } else {
                if (clientGiftId > 0) {
                    GiftStatusManager.getInstance().markSent(clientGiftId);
                }
            }
            if (giftPanel != null) {
                giftPanel.onSendResult(scoreDelta, clientGiftId, currentGoldcoin);
            }
        }
    }

    private void initMicController() {
        // Idempotent: the manager is built once, with an AnchorSwitchListener as its callback.
        if (micController == null) {
            micController = new TurnMicManager(new AnchorSwitchListener());
        }
    }

    private void initAnchorSwitchLoading(){
        // Built lazily on the anchor_switch_loading_container view.
        if (anchorSwitchLoading == null) {
            anchorSwitchLoading = new AnchorSwitchLoading(findViewById(R.id.anchor_switch_loading_container), getApplicationContext());
        }
    }

    private void hideAnchorSwitchLoading(){
        if(anchorSwitchLoading != null){
            anchorSwitchLoading.hideLoading();
        }
    }

    /**
     * Builds the overlay on first use before showing it.
     */
    private void showAnchorSwitchLoading(@NonNull String cover, @NonNull String avatar, @NonNull String name) {
        initAnchorSwitchLoading();
        if (anchorSwitchLoading != null) {
            anchorSwitchLoading.showLoading(cover, avatar, name);

        }
    }

    public void micAnchorNameClick(View view) {
        // Shows the profile of the anchor now on the mic, built from anchorBean.
        if (anchorBean != null) {
            UserBean bean = new UserBean();
            bean.setMemberid(anchorBean.getMemberid());
            bean.setAvatar(anchorBean.getAvatar());
            bean.setDesc(anchorBean.getDesc());
            bean.setNickname(anchorBean.getNickname());
            bean.setIsfocus(anchorBean.getIsfocus());
            bean.setYtypevt(anchorBean.getYtypevt());
            bean.setYtypename(anchorBean.getYtypename());
            showUserInfo(bean);
        }
    }

    public void micFollowClick(View view) {
        if (anchorBean != null) {
            // A successful follow updates the mic label; a failure shows the server's message.
            new FollowFriendsRequest() {
                @Override
                public void onFinish(boolean isSuccess, String errorMsg, Map<Long, Integer> data) {
                    handleFollow(isSuccess, errorMsg, data);
                }

                public void handleFollow(boolean isSuccess, String errorMsg, Map<Long, Integer> data) {
                    if (isSuccess) {
                        setFollowButton(true);
                    } else {
                        ToastUtil.show(getApplicationContext(), errorMsg);
                    }
                }

            }.followFriends(anchorBean.getMemberid());
        }
    }

    /**
     * Focus 1 or 2 counts as followed. Example: 3 shows the follow option.
     */
    private void updateFollowFromState(int focus) {
        setFollowButton(focus == 1 || focus == 2);
    }

    private void setFollowButton(boolean follow) {
        // Needs both the header and a current anchor.
        if (infoView == null || anchorBean == null) {
            return;
        }
        infoView.setMicAnchorInfo(anchorBean.getNickname(), follow);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventClose(CloseBean bean) {
        // A CloseBean event finishes the room.
        finish();
    }

    private void initGiftManager() {
        // Built only once and only with an anchor and a container; results come back through
        // giftCallback and payment errors through PlayErrorHandler.
        if (giftPanel == null && anchorBean != null && dialogContainer != null) {
            giftPanel = new GiftPanel(getApplicationContext(), anchorBean);
            giftPanel.attach(false,dialogContainer);
            giftPanel.setGiftSendListener(giftCallback);
            giftPanel.setPayListener(new PlayErrorHandler());
        }
    }

    private void requestGiftsInfo() {
        String phone = MemberBean.getInstance().getMobile();
        // The payment page opens only when the member has a non-empty mobile number.
        if (phone != null && !TextUtils.isEmpty(phone)) {
            new ActivityLauncher().startLiveSyceePay(context, String.valueOf(liveBean.getMemberid()), liveBean.getScid());
            PlayLogger.logPay(String.valueOf(liveBean.getMemberid()));
        }
    }

    private void openChargePage() {
        new ActivityLauncher().startTestPayWithScid(this, String.valueOf(liveBean.getMemberid()), liveBean.getScid());
    }

    private void showPhoneBindTip() {
        // The charge button closes the dialog and opens the charge page; cancel only closes it.
        View mView = getLayoutInflater().inflate(R.layout.are_you_pay, null);
        mView.setVisibility(View.VISIBLE);
        final AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
        mAlertDialog.setView(mView, 0, 0, 0, 0);
        mView.findViewById(R.id.dialog_charge_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();
                openChargePage();
            }
        });
        mView.findViewById(R.id.cancle_charge_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.show();
    }

    private void refreshFollowerCount() {
        // Refreshes the follow button once the header and room bean exist.
        if (infoView != null && liveBean != null) {
            refreshFollowState();
        }
    }

    private void showRecordHint() {
        // The hint shows on API 19 and above when notifications are off, and only if the
        // "IS_SHOWED_HINT_DIALOG_RECORD" flag is not yet set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !NotificationPermissions.hasNotificationPermission(context)) {
            if (!NotificationPermissions.getBooleanFlag(context, "IS_SHOWED_HINT_DIALOG_RECORD")) {
                NotificationPermissions.showPermissionTip(context, "IS_SHOWED_HINT_DIALOG_RECORD");
            }
        }
    }

}
