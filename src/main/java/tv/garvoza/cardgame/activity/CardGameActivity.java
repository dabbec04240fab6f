/*
 * Runs the viewer screen of a card-game live room. It mounts one play fragment next to a chat
 * fragment: a card-game player, a multi-anchor player once a mic connection is accepted, or a
 * video player for statuses above 10. Player progress codes, room-info and heartbeat statuses,
 * long-link commands and EventBus events are turned into overlay fragments for waiting, canceled
 * and ended rooms. liveBean, playFragment, the playFragments list and flags such as isEnding,
 * chatVisible and the landscape-lock fields are shared across the handlers, and isEnding, once
 * set, is not cleared in this class. onInitView and onSetListener read liveBean and fields that
 * onInitData creates, and onSetListener runs again each time the play fragment is replaced. Gift
 * panels are built lazily, and the back key walks a fixed chain of open panels before an online
 * check decides how to leave.
 */
package tv.garvoza.cardgame.activity;

import android.annotation.TargetApi;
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
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.yixia.base.bean.event.SystemEventBean;
import com.yixia.base.bean.event.UIKeyboardDidChangeEventBean;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.base.util.ToastUtil;
import com.valvivio.custom.ActivityLauncher;
import com.valvivio.framework.Scheme;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.IMGiftBean;
import com.valvivio.gift.bean.RoomGiftBean;
import com.valvivio.gift.listener.CloseListener;
import com.valvivio.gift.listener.GiftAnimListener;
import com.valvivio.gift.listener.GiftSendListener;
import com.valvivio.gift.listener.PayListener;
import com.valvivio.gift.dispatcher.GiftDispatcher;
import com.valvivio.gift.panel.GiftPanel;
import com.valvivio.gift.panel.GiftStatusManager;
import com.valvivio.gift.panel.PaidGiftSender;
import com.valvivio.gift.panel.WalletManager;
import com.valvivio.gift.util.PKIDUtil;
import com.valvivio.im.ImMessageManager;
import com.valvivio.im.bean.LiveRoomInfoBean;
import com.valvivio.im.bean.MoreMikeLiveRequestBean;
import com.valvivio.im.bean.MoreMikeLiveResponseBean;
import com.valvivio.im.bean.MsgBean;
import com.valvivio.im.bean.UserBean;
import com.valvivio.im.dispatch.ListenerHub;
import com.valvivio.im.dispatch.LongLinkDispatcher;
import com.yzb.msg.bo.InteractionMessage;
import com.yzb.msg.bo.LinkChatMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.garvoza.base.bean.AllMicstatus;
import tv.garvoza.base.bean.CoverBean;
import tv.garvoza.base.bean.DirectBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.LiveShareBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.network.AsyncRequest;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.base.util.ViewAnimUtil;
import tv.garvoza.base.util.WindowHelper;
import tv.garvoza.cardgame.bean.OnLineBean;
import tv.garvoza.cardgame.fragment.CardGameChatFragment;
import tv.garvoza.cardgame.fragment.CardGamePlayEndFragment;
import tv.garvoza.cardgame.fragment.CardGameWaitAnchorFragment;
import tv.garvoza.cardgame.fragment.PlayCardGameFragment;
import tv.garvoza.cardgame.live.CardGamePlayPresenter;
import tv.garvoza.cardgame.request.OnLineRequest;
import tv.garvoza.cardgame.view.CardGameInfoView;
import tv.garvoza.cardgame.view.LeaveGameDialog;
import tv.garvoza.linkchat.domain.ChatHeartResult;
import tv.garvoza.linkchat.fragment.LinkChatLinkerEndFragment;
import tv.garvoza.linkchat.fragment.LinkChatWaitAnchorFragment;
import tv.garvoza.linkchat.position.LinkChatStatusEvent;
import tv.garvoza.linkchat.position.LinkSeat;
import tv.garvoza.linkchat.position.LinkerReturnEvent;
import tv.garvoza.linkchat.position.PlayerControlEvent;
import tv.garvoza.linkchat.prefs.RestorePrefs;
import tv.garvoza.live.media.SharedLivePlayer;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.BasePlayActivity;
import tv.garvoza.play.api.ApiConfigRequest;
import tv.garvoza.play.api.LiveVideoRequest;
import tv.garvoza.play.api.MemberNewLiveRequest;
import tv.garvoza.play.api.SendRedPacketRequest;
import tv.garvoza.play.member.LiveRoomLoader;
import tv.garvoza.play.bean.PrivateChatPushBean;
import tv.garvoza.play.bean.event.FinishLiveEventBusBean;
import tv.garvoza.play.fragment.MorAnchorsPlayLiveFragment;
import tv.garvoza.play.fragment.PlayFragment;
import tv.garvoza.play.fragment.PlayVideoFragment;
import tv.garvoza.play.fragment.PrivateLiveFragment;
import tv.garvoza.play.listener.BatterCallback;
import tv.garvoza.play.listener.PlayEventListener;
import tv.garvoza.play.listener.PlayHost;
import tv.garvoza.play.listener.ProgressListener;
import tv.garvoza.play.listener.SlideListener;
import tv.garvoza.play.listener.UserSelectListener;
import tv.garvoza.play.overlay.RankPromptController;
import tv.garvoza.play.panel.BatterPanel;
import tv.garvoza.play.panel.BottomPanelDispatcher;
import tv.garvoza.play.panel.GiftTabPanel;
import tv.garvoza.play.panel.ListenerHolder;
import tv.garvoza.play.panel.RankWebPanel;
import tv.garvoza.play.panel.SuperEggGuideView;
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
import tv.garvoza.play.util.js.YXLiveObject;
import tv.garvoza.play.view.AnchorOnLiveDialog;
import tv.garvoza.play.view.BalanceTipDialog;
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
import tv.garvoza.play.view.UserInfoView;
import tv.garvoza.play.view.WatermarkView;
import tv.garvoza.play.view.finance.FinanceCourseInfoView;

public class CardGameActivity extends BasePlayActivity implements PlayHost, ProgressListener, BottomPanelDispatcher.Listener {
    /**
     * Name of the preferences file from which onLinkChatStatusEvent reads the stored reward text
     * and its show flag.
     */
    private static String gamePrefKey = "SHAREPREFERENCE_GAME_MESSAGE";
    private ImageButton closeButton;
    private DialogContainerLayout userInfoContainer;

    /**
     * Set when onShareClick opens a share dialog and cleared when an EventBusBean with id 360
     * arrives; onDestroy posts that same id.
     */
    private boolean isShareFlag;

    public DialogContainerLayout dialogContainer;
    /**
     * Holds the gift panel in both orientations. showGiftPanel attaches only when this container
     * was found in the layout, and the back key empties it before falling back to rotation or exit
     * handling.
     */
    @Nullable
    private DialogContainerLayout landscapeGiftContainer;

    /**
     * The play fragment currently in front. switchPlayFragment and reloadPlayFragment replace it,
     * and rooms with status above 10 get a video fragment here instead of a card-game one.
     */
    public PlayFragment playFragment;
    private PrivateLiveFragment privateLiveFragment;
    private FrameLayout playerLayout;

    private CardGameInfoView infoView;

    private CardGameChatFragment chatFragment;

    private PlaybackRobot playbackRobot;
    public CardGamePlayPresenter cardGameManager;

    public LiveBean liveBean;
    /**
     * Every fragment built by createPlayFragment is appended here; video fragments are not. A size
     * above one means an older fragment is still attached. keepLatestFragment trims the list to
     * its last entry and removeAllFragments empties it.
     */
    public ArrayList<PlayFragment> playFragments = new ArrayList<>();
    /**
     * Makes scheduleRedPacket queue its delayed request at most once per activity, although
     * progress 17 can be reported more than once.
     */
    private boolean hasScheduledWait;
    private boolean isFinanceCourse = false;

    private FinanceCourseInfoView financeCourseView;

    private int screenHeight;
    /**
     * 屏幕宽度
     */
    private int screenWidth;
    private CheckBox lockCheckBox;
    /**
     * Set in onStop and cleared in onStart, so code holding the activity can tell whether it is in
     * the background.
     */
    public boolean isStopped = false;
    private boolean actionBusy = false;
    private Boolean recordPending = false;
    private View topBackgroundView;
    private RecordSyntheticView recordSyntheticView;
    private RecordScreenDialog recordHelper;
    private CommonDialog leaveDialog;
    /**
     * Last value passed to showControls. onBatterStart toggles from it in landscape, and
     * onConfigurationChanged and onActivityResult read it to decide whether the controls and the
     * record view come back.
     */
    private boolean chatVisible = false;
    /**
     * Set by the first call of showPlayEnd or showAnchorCanceled, which turns the other one into a
     * no-op. From then on it stops room-status handling, the player controller's back handling and
     * sensor rotation.
     */
    private boolean isEnding;
    /**
     * While true, back presses open the leave dialog and the no-argument screen-record handler
     * refuses with a toast. Confirming the leave dialog and both end screens reset it to false.
     */
    private Boolean leavePending = false;
    /**
     * Built only for rooms with status above 10. The replay video fragment's like listeners call
     * it.
     */
    private DebouncedFetcher praiseDebouncer;
    /**
     * Built only for rooms with status up to 10. showControls and setPanelsVisible ask it to
     * replay its prompt when the info view comes back.
     */
    private RankPromptController rankPromptController;
    private boolean hintShown = false;
    /**
     * True after the activity last asked for landscape through the lock button or the sensor
     * listener, and false after a portrait request from either.
     */
    private boolean landscapeLocked = false;
    /**
     * Sensor angle at the last automatic landscape request. While locked, a reading more than 90
     * degrees away flips the side: last 270 and a new 90 differ by 180 and request reverse
     * landscape, while 250 differs by 20 and changes nothing.
     */
    private int lastOrientationAngle;
    /**
     * Set by a manual toggle in onLockChanged. The sensor listener then stops rotating on its own
     * until the device reaches the posture just chosen; see OrientationListener.
     */
    private boolean orientationPending = false;
    /**
     * Cleared when the lock button forces landscape and set again once the sensor reports a
     * landscape angle. While false, a portrait reading cannot end that pending manual landscape.
     */
    private boolean reverseAllowed = true;
    /**
     * The portrait counterpart of reverseAllowed. It is cleared when the lock button forces
     * portrait, so a landscape reading cannot end that pending state until a portrait reading sets
     * it again.
     */
    private boolean portraitAllowed = true;
    private OrientationEventListener orientationListener;
    /**
     * Viewer count from the last room-info update that reported a positive value. Status 1 or 2
     * passes it to showAnchorCanceled, which adds its screen only when the count is not 0.
     */
    private int hits;
    private SharedPreferences gamePrefs;
    /**
     * Set and cleared through LinkerReturnEvent types 2 and 3. While it is present,
     * showLinkChatWait and hideLinkChatWait only toggle its waiting state instead of adding or
     * removing their own overlay.
     */
    private LinkChatLinkerEndFragment linkerEndFragment;
    private ListenerHolder playEventHelper;
    private Handler giftMsgHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return true;
        }
    });
    /**
     * Message 21 rebuilds the play fragment; switchPlayFragment sends it with a one second delay
     * after tearing down the tracked fragments. Its runnables also carry long-link mic responses
     * onto the main thread and run the two second mic-status check.
     */
    private Handler reloadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 21:
                    reloadPlayFragment();
                    break;
            }
            return true;
        }
    });
    /**
     * Codes 20, 22 and 23 run the new-live request, the red-packet request and the super egg
     * guide. showPlayEnd and onDestroy drop everything queued here, so none of these, nor the
     * runnables posted on it, fire after the room ends.
     */
    private Handler delayHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 20:
                    requestAnchorNewLive();
                    break;
                case 22:
                    sendRedPacket();
                    break;
                case 23:
                    showSuperEggGuide();
                    break;
            }
            return true;
        }
    });
    private boolean isPendingChat = false;
    private boolean isPendingShow;
    /**
     * 1 while a game dialog from showGameDialog is open and 0 after it closes. An EventBusBean
     * with id 279 empties dialogContainer only when this is 0, so an open game survives that
     * event.
     */
    private int gameDialogState;
    private int comboCount = 0;
    private ShareHelper shareHelper;
    @Nullable
    private LiveShareBean liveShareBean;
    private MediaProjectionManager mediaProjectionManager;
    private KeyboardListener keyboardHelper;
    /**
     * Non-null while the gift tab panel is open. showGiftPanel builds nothing new while it exists,
     * back presses and the charge button clear it, and the sensor listener skips rotation while it
     * is set.
     */
    GiftTabPanel giftPanelHelper;
    private ChooseGameDialog chooseGameDialog;
    private boolean isKeyboardShown;
    private LiveRoomBottomMorePanel anchorBottomPanel;
    private boolean isOrientationSetup;
    private boolean isRecording;
    @Nullable
    private PaidGiftSender giftSender;
    /**
     * Running sum of the coin value of each non-popular gift sent; markHighSpender acts once it
     * passes 10000.
     */
    private int giftCoins;
    @Nullable
    private GiftPanel giftPanel;
    @Nullable
    private SuperEggGuideView superEggGuide;
    @Nullable
    private BatterPanel bigGiftView;
    private LeaveGameDialog exitDialog;

    /**
     * Set on player progress 17. Link-chat status 1 shows the stored reward text only after this,
     * while status 0 relies on the guide flag instead.
     */
    private boolean linkInitReady = false;
    /**
     * Registered for command 700 in onCreate and removed in onDestroy. Each request becomes a
     * MoreMikeLiveResponseBean, where an agree value of 1 counts as agreement, and is posted to
     * the main thread so it runs the same handler as a response delivered through EventBus.
     */
    private LongLinkDispatcher.CmdListener micCmdListener = new LongLinkDispatcher.CmdListener<InteractionMessage.InteractionMessageRequest>() {
        @Override
        public Class<InteractionMessage.InteractionMessageRequest> getMessageClass() {
            return InteractionMessage.InteractionMessageRequest.class;
        }

        @Override
        public void onMessage(int i, InteractionMessage.InteractionMessageRequest interactionMessageRequest) {
            if (i == 700
                    && interactionMessageRequest != null) {
                final MoreMikeLiveResponseBean response = new MoreMikeLiveResponseBean(Long.valueOf(interactionMessageRequest.getFrom()), interactionMessageRequest.getScid(), (byte) interactionMessageRequest.getType(), interactionMessageRequest.getAgree() == 1);
                reloadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onEventMoreMikeLive(response);
                    }
                });
            }
        }
    };
    /**
     * Shared by the paid gift sender and the gift panel, so sends from both are reported through
     * the same path.
     */
    private GiftSendHandler giftListener = new GiftSendHandler();
    /**
     * 上一次返回的时间
     */
    private long lastBackTime;

    /**
     * Added for command 94000 by registerImListener, which onSetListener calls. Status 21 swaps
     * the wait-for-anchor overlay for the link-chat wait overlay, the same as a heartbeat with
     * status 21.
     */
    private LongLinkDispatcher.CmdListener linkChatCmdListener = new LongLinkDispatcher.CmdListener<LinkChatMessage.LinkChatMessageRequest>() {

        @Override
        public Class<LinkChatMessage.LinkChatMessageRequest> getMessageClass() {
            return LinkChatMessage.LinkChatMessageRequest.class;
        }

        @Override
        public void onMessage(int i, final LinkChatMessage.LinkChatMessageRequest linkChatMessage) {
            if (linkChatMessage != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (linkChatMessage.getStatus()) {
                            case 21:
                                hideWaitAnchor();
                                showLinkChatWait();
                                break;
                        }
                    }
                });
            }
        }
    };
    /**
     * Set by room status 4. While true, checkMicStatus does not show the link-chat wait overlay
     * for a mic2 value of 2.
     */
    private boolean isMicBigGiftShown = false;
    /**
     * These three flags are set by LinkSeat events 4, 5 and 2. Once all are true,
     * onBtnInitFinishEvent schedules the one-time bottom panel guide.
     */
    private boolean linkBtnInitFinished = false;
    private boolean gameBtnInitFinished = false;
    private boolean anchorReady = false;

    @Override
    public boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    public PlayInfoView getPlayInfoView() {
        return getInfoView();
    }


    /**
     * If the base class throws during creation and the exception text mentions a webview, the
     * screen shows a toast and finishes instead of crashing; any other exception is rethrown. The
     * persisted player count raised here is lowered again in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains("webview")) {
                ToastUtil.show(this, "no webiew installed");
                finish();
                return;
            }
            throw e;
        }
        keyboardHelper = new KeyboardListener(this);
        // Count of open player screens kept in preferences. onDestroy subtracts one and stores 0
        // instead of a negative value, so a stored 0 stays 0.
        long playerCount = PreferenceHelper.getInstance().getLong(PlayCardGameFragment.START_UP_VIDEO_PLAYER_KEY, 0L) + 1L;
        PreferenceHelper.getInstance().putLong(PlayCardGameFragment.START_UP_VIDEO_PLAYER_KEY, playerCount);
        LongLinkDispatcher.getInstance().addListener(700, micCmdListener);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_card_game_play;
    }

    @Override
    protected void onFindView() {
        dialogContainer = (DialogContainerLayout) findViewById(R.id.dialog_frame);
        landscapeGiftContainer = (DialogContainerLayout) findViewById(R.id.landscape_gift_panel_container);
        playerLayout = (FrameLayout) findViewById(R.id.player_layout);
        lockCheckBox = (CheckBox) findViewById(R.id.btn_play_lock);
        recordSyntheticView = (RecordSyntheticView) findViewById(R.id.record_synthetic_view);
        closeButton = (ImageButton) findViewById(R.id.close_btn);
        userInfoContainer = (DialogContainerLayout) findViewById(R.id.user_info_layout);
        topBackgroundView =  findViewById(R.id.view_bg_player_top);
    }

    @Override
    public void onReceivedEvent(SystemEventBean bean) {
        super.onReceivedEvent(bean);
    }

    /**
     * Marks app_state 1 in the "directSP" preferences and stops the shared player before reading
     * the room from the intent. Returns false without a room bean or when the intent asks for a
     * re-request, and true only on a normal entry, after starting the detail load, share data and
     * listener holder.
     */
    @Override
    protected boolean onInitData() {
        getSharedPreferences("directSP", MODE_PRIVATE).edit().putInt("app_state", 1).apply();
        SharedLivePlayer.getSharedInstance(getApplicationContext(), true).stopPlay();
        liveBean = getIntent().getParcelableExtra("bean");
        gameId = getIntent().getStringExtra("gameid");
        infoView = (CardGameInfoView) findViewById(R.id.info_layout);
        cardGameManager = new CardGamePlayPresenter(false, liveBean, infoView);
        dialogContainer.registerListeners();
        dialogContainer.registerListeners();
        if (liveBean == null) {
            return false;
        }
        checkMicStatus(liveBean.getAllMicstatus());
        // A null source is compared as an empty string, so only play_type 1 or a source of "10018"
        // marks a finance course.
        isFinanceCourse = liveBean.getPlay_type() == 1 || ("10018".equals(liveBean.getSource() == null ? "" : liveBean.getSource()));
        if (liveBean.getLivetype() == 1) {
            ActionReporter.report(context, "VideoChatClickIn", "VideoChatClickIn");
        }

        // 设置背景为封面
        CoverBean covers = liveBean.getCovers();
        if (covers != null) {
            infoView.setCover(covers.getB());
        }

        if (!getIntent().getBooleanExtra("re_request", false)) {
            loadLiveDetail();
            shareHelper = new ShareHelper(liveBean, this.context, 2);
            shareHelper.refresh();
            playEventHelper = new ListenerHolder();
            // Status above 10 is treated as a replay here and in later code: it also picks the
            // video fragment, the playback robot and the like debouncer.
            ActionReporter.report(context, liveBean.getStatus() > 10 ? "enter_playback_room" : "enter_live_room", Scheme.can_jumpTo_scene);
            infoView.setAnchorPopRankInVisible();
            infoView.setWeekRankInvisible();
            return true;
        }
        return false;
    }

    /**
     * Starts in portrait and mounts the play and chat fragments in one transaction, the play
     * fragment in a container made fresh by createPlayContainer. The rest fills the info view,
     * sets up replay or live extras, the finance course and the purchase gate, and sizes the
     * player to the screen.
     */
    @Override
    protected void onInitView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        chatFragment = CardGameChatFragment.newInstance(liveBean, this);
        chatFragment.setFullScreen(true);
        playFragment = liveBean.getStatus() > 10 ? createVideoFragment() : createPlayFragment(false);
        playFragment.setProgressListener(this);
        if (playFragment instanceof PlayVideoFragment) {
            chatFragment.setLandscapeBottomMargin(true);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(createPlayContainer(), playFragment);
        transaction.replace(R.id.chat_layout, chatFragment);
        transaction.commitAllowingStateLoss();

        // The PK icon is passed only when present and non-empty; otherwise an empty icon string is
        // given.
        if (liveBean.getPkLevelInfoBean() != null && !TextUtils.isEmpty(liveBean.getPkLevelInfoBean().getPkIcon())) {
            infoView.setInfo(liveBean.getMemberid(), liveBean.getNickname(), liveBean.getAvatar(), false, liveBean.getYtypevt(), liveBean.getPkLevelInfoBean().getPkIcon());
        } else {
            infoView.setInfo(liveBean.getMemberid(), liveBean.getNickname(), liveBean.getAvatar(), false, liveBean.getYtypevt(), "");
        }
        infoView.setScidAndStatus(liveBean.getScid(), liveBean.getMemberid(), liveBean.getStatus());
        infoView.setWeekStarId(liveBean.getMemberid());
        infoView.setScid(liveBean.getMicHouseScid());
        // The shop of a product room (with_product 1); the close button hides while a product is explained.
        infoView.getEBView(liveBean, null, closeButton);

        // A card-game fragment keeps the normal chat margin, and a show_link_dialog extra makes it
        // re-run its permission check at once.
        if (playFragment instanceof PlayCardGameFragment) {
            chatFragment.setLandscapeBottomMargin(false);
            if (getIntent().getBooleanExtra("show_link_dialog", false)) {
                ((PlayCardGameFragment) playFragment).retryPermissionCheck();
            }
        }

        updateAnchorLevelInfo();


        if (liveBean.getStatus() > 10) {
            startPlaybackRobot(liveBean);
            infoView.setMaxOnline(liveBean.getViews());
            infoView.loadIncome(liveBean.getMemberid());
            praiseDebouncer = new DebouncedFetcher();
        } else {
            infoView.setTagMsg(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2556));
            rankPromptController = new RankPromptController(this, liveBean, infoView);
        }

        // The info view listener is set only when the viewer is not the anchor of this room.
        if (liveBean.getMemberid() != MemberBean.getInstance().getMemberid() && !AppConfig.infoListenerDisabled) {
            infoView.setListener(new PlayInfoView.PlayInfoListener() {
            });
        }

        delayHandler.sendEmptyMessageDelayed(19, 30000L);

        // Only a room whose status is exactly 10 gets the super egg guide, shown 60 seconds later
        // through message 23 when the guide reports it should appear.
        if (liveBean.getStatus() == 10) {
            initSuperEggGuide();
            if (superEggGuide != null && superEggGuide.shouldShow()) {
                delayHandler.sendEmptyMessageDelayed(23, 60000L);
            }
        }

        // A room whose width is at least its height gets the full-screen icon on the lock box.
        if (liveBean.getWidth() >= liveBean.getHeight()) {
            lockCheckBox.setButtonDrawable(R.drawable.btn_full_screen);
        }

        if (isFinanceCourse) {
            // Course states: 2 brings back the lock, chat and video and hides the controls; 3
            // hides the lock, chat and video and closes any user card; 1 hides the lock and chat
            // but leaves the video as it is.
            financeCourseView = FinanceCourseInfoView.create(this, getIntent().<LiveBean>getParcelableExtra("finance_bean"), new FinanceCourseInfoView.CourseListener() {
                @Override
                public void onCourseStateChanged(int cidCode, int stateCode) {
                    if (stateCode == 2) {
                        lockCheckBox.setVisibility(View.VISIBLE);
                        findViewById(R.id.chat_layout).setVisibility(View.VISIBLE);
                        playFragment.showVideo();
                        showControls(false);
                    }
                    if (stateCode == 3) {
                        if (userInfoContainer != null && !userInfoContainer.allChildrenHidden()) {
                            userInfoContainer.removeAllViews();
                        }
                        lockCheckBox.setVisibility(View.GONE);
                        showCourseMode();
                        findViewById(R.id.chat_layout).setVisibility(View.GONE);
                        playFragment.hideVideo();
                    }
                    if (stateCode == 1) {
                        lockCheckBox.setVisibility(View.GONE);
                        showCourseMode();
                        findViewById(R.id.chat_layout).setVisibility(View.GONE);
                    }
                }
            });
            ((FrameLayout) findViewById(R.id.private_live_layout)).addView(financeCourseView);
            lockCheckBox.setVisibility(View.VISIBLE);
            lockCheckBox.setButtonDrawable(R.drawable.course_detail_icon);
        }
        // Play type 2 or showtype "3" puts the room behind a purchase gate. The player may play
        // only when is_purchased is 1, and the gate fragment reports its state changes back
        // through this listener.
        if (liveBean.getPlay_type() == 2 || "3".equals(liveBean.getShowtype())) {
            if (playController != null) {
                playController.setPlayable(liveBean.getIs_purchased() == 1);
            }
            privateLiveFragment = PrivateLiveFragment.newInstance(liveBean, new PrivateLiveFragment.PrivateLiveStateListener() {
                @Override
                public void onStateChanged(int from, int to) {
                    // For a wider-than-tall room the sensor listener is created on the gate's
                    // first state change, and only if none exists yet.
                    if (liveBean.getWidth() > liveBean.getHeight() && orientationListener == null) {
                        setupOrientationListener();
                    }
                    // When the gate reaches its ended state, sensor rotation stops, any user card
                    // closes and playback pauses with the video hidden.
                    if (to == PrivateLiveFragment.STATE_ENDED) {
                        if (orientationListener != null) {
                            orientationListener.disable();
                        }
                        if (userInfoContainer != null && !userInfoContainer.allChildrenHidden()) {
                            userInfoContainer.removeAllViews();
                        }
                        if (playController != null) {
                            playController.pausePlay();
                        }
                        if (playFragment instanceof PlayVideoFragment) {
                            playFragment.hideVideo();
                        } else if (playFragment instanceof PlayCardGameFragment) {
                            playFragment.hideVideo();
                        }
                    }
                    if (to == PrivateLiveFragment.STATE_PURCHASED) {
                        if (orientationListener != null) {
                            orientationListener.enable();
                        }
                        if (playController != null) {
                            playController.setPlayable(true);
                        }
                        refreshFragmentPanel();
                        // The video is shown again only when unlocking from a state other than
                        // STATE_PREVIEW.
                        if (from != PrivateLiveFragment.STATE_PREVIEW) {
                            if (playFragment instanceof PlayVideoFragment) {
                                playFragment.showVideo();
                            } else {
                                playFragment.showVideo();
                            }
                        }
                        playFragment.setUiVisible(false);
                    }
                }
            });
            getSupportFragmentManager().beginTransaction().replace(R.id.private_live_layout, privateLiveFragment).commitAllowingStateLoss();
            // A room still in STATE_PREVIEW gets its play UI shown after 100 ms.
            if (privateLiveFragment.getState() == PrivateLiveFragment.STATE_PREVIEW) {
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playFragment.setUiVisible(true);
                    }
                }, 100);
            }
        }

        final DisplayMetrics metrics = ScreenUtil.getDisplayMetrics(getApplicationContext());

        // The player layout is sized to the full screen. Below KitKat the status bar height is
        // taken off, so a 1920 pixel screen with a 75 pixel bar gives 1845.
        screenHeight = ScreenUtil.getScreenHeight(getApplicationContext());
        screenWidth = metrics.widthPixels;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            screenHeight = screenHeight - ScreenUtil.getStatusBarHeight(CardGameActivity.this.context);
        }

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        playerLayout.setLayoutParams(params);

        // 记录已经显示过封面
        if (!PreferenceHelper.getInstance().getBoolean("isShowConver", false)) {
            PreferenceHelper.getInstance().putBoolean("isShowConver", true);
        }

        infoView.setHost(this);

        infoView.setAnchorId(liveBean.getMemberid());
        infoView.loadAnchorInfo(liveBean.getMemberid());
    }

    /**
     * Runs again from switchPlayFragment and reloadPlayFragment, so its callbacks always land on
     * whichever playFragment is current. Each run also sets the chat, info view and lock listeners
     * again, registers the link-chat command listener, queues a fresh free-gift request two
     * seconds later and installs a new GiftManager callback.
     */
    @Override
    protected void onSetListener() {
        registerImListener();
        chatFragment.setUserInfoListener(new UserSelectListener() {
            @Override
            public void onUserSelected(UserBean user) {
            }
        });
        chatFragment.setJumpDataListener(new CardGameChatFragment.JumpDataListener() {
            @Override
            public void onDataAction(String content, double ratio) {
                showGameDialog(content, ratio);
            }
        });
        // Remembers the last reported progress and resets it to 0 when a batch ends; onBatterStart
        // reads it.
        playFragment.setBatterCallback(new BatterCallback() {
            int lastProgress = 0;
            @Override
            public void onBatterEnd() {
                lastProgress = 0;
            }

            @Override
            public void onBatterCount(int progress) {
               lastProgress = progress;
            }

            @Override
            public void onBatterStart() {
                // Taps while the soft keyboard is up change nothing.
                if (keyboardHelper.keyboardShown)
                    return;

                // In landscape with no dialog, gift panel or user card open, each start flips the
                // controls from their current state. The thresholds below can then override that
                // flip.
                final boolean panelHidden = dialogContainer.getChildCount() <= 0
                        && landscapeGiftContainer.getChildCount() <= 0
                        && userInfoContainer.getChildCount() <= 0;

                if (isLandscape() && panelHidden) {
                    showControls(!chatVisible);
                }

                // A last reported progress below -20 hides the controls and
                // above 200 shows them. In a finance course both apply only while the course watch
                // status is 2. Values from -20 to 200 leave the controls as they are.
                if ((lastProgress < -20 && !isFinanceCourse) ||
                        (lastProgress < -20 && isFinanceCourse && financeCourseView.getWatchStatus() == 2)) {
                    showControls(false);
                }

                if ((lastProgress > 200 && !isFinanceCourse) ||
                        (lastProgress > 200 && isFinanceCourse && financeCourseView.getWatchStatus() == 2)) {
                    showControls(true);
                }
            }
        });
        playFragment.setSlideListener(new SlideListener() {
            @Override
            public void onSlide(int videoWidth, int videoHeight) {
                if (videoWidth >= videoHeight) {
                    infoView.setIconForHorizontalScreen();
                }
            }

            @Override
            public void onSlideDirection(SlideDirection direction) {
                // A paid room not yet purchased refuses the slide with a toast. Otherwise a NORMAL
                // slide acts like checking the lock box and any other direction like clearing it.
                if(liveBean.getPlay_type() == 2 && privateLiveFragment != null && privateLiveFragment.getState() != PrivateLiveFragment.STATE_PURCHASED) {
                    ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2516));
                } else {
                    boolean isNormal = SlideDirection.NORMAL == direction;
                    onLockChanged(isNormal);
                }
            }
        });
        chatFragment.setMessageListener(new PlayEventListener() {

            // Room statuses are handled on the main thread through an Rx just and observeOn hop,
            // and not at all once the room is ending. Statuses 1 and 2 show the canceled screen, 3
            // the wait overlay, 4 hides both wait overlays after three seconds, and 10 hides the
            // wait overlay.
            @Override
            public void onRoomInfo(LiveRoomInfoBean info) {
                // hits keeps its old value when an update reports 0 or less.
                if (info.getHits() > 0) {
                    hits = info.getHits();
                }

                io.reactivex.Observable.just(Integer.valueOf(info.getStatus()))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer<Integer>() {
                            @Override
                            public void accept(Integer status) throws Exception {
                                if (isEnding) return;
                                switch (status) {
                                    case 1:
                                    case 2:
                                        showAnchorCanceled(hits);
                                        break;
                                    case 3:
                                        showWaitAnchor();
                                        break;
                                    case 4:
                                        isMicBigGiftShown = true;

                                        delayHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideWaitAnchor();
                                                hideLinkChatWait();
                                            }
                                        }, 3000L);
                                        break;
                                    case 10:
                                        hideWaitAnchor();
                                        break;
                                }
                            }
                        });
            }

            @Override
            public void onGift(IMGiftBean giftBean) { }

            @Override
            public void onCount(int count) {
                giftMsgHandler.sendEmptyMessage(count);
            }

            @Override
            public void onMessage(final MsgBean msg) {
                CardGameActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only messages of type 24 are handed on, and none in a finance course.
                        if (msg.getMtype() == 24 && !isFinanceCourse) {
                            handleMsg(msg);
                        }
                    }
                });

            }

            @Override
            public void onRoomGift(final RoomGiftBean gift) {
                onGiftSent(gift.getGoldcoins(), gift);
            }

            @Override
            public void onHeartbeat(final ChatHeartResult chatHeartBean) {
                if (chatHeartBean != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (chatHeartBean.getStatus()) {
                                case 21:
                                    hideWaitAnchor();
                                    showLinkChatWait();
                                    break;
                            }
                        }
                    });
                }
            }
        });

        // The free gift request is delayed two seconds after listeners are attached.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GiftManager.getInstance().requestFreeGift(context.getApplicationContext(), liveBean);
            }
        }, 2000);
        GiftManager.getInstance().setListener(new GiftCallback(this));

        // The anchor's card is built from the room bean's own fields rather than fetched.
        infoView.setUserInfoClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            public void onUserSelected(UserBean user) {
                showUserInfo(user);
                ActionReporter.report(context, "LiveAvatarClick", "LiveAvatarClick");
                ActionReporter.report(context, "audience_publisher", "audience_publisher");
            }
        });

        lockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onLockChanged(isChecked);
            }
        });

        // Message buttons exist only for live rooms. The card game fragment's bar sends its message
        // button to onPrivateChatClick.
        if (liveBean.getStatus() <= 10) {
            if (playFragment instanceof MorAnchorsPlayLiveFragment) {
                ((MorAnchorsPlayLiveFragment) playFragment).setPrivateMessageClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (liveBean != null) {
                            PlayLogger.logLtyEvent(liveBean.getStatus(), liveBean.getScid(), "10000107");
                        }
                        ActionReporter.report(context, "audience_message", "audience_message");

                        openPrivateChat(0L);
                    }
                });
            }
        }
    }

    /**
     * Logs the click and opens the private chat screen with member id 0 and the anchor bean;
     * onConnectionClick does the same.
     */
    @Override
    public void onMoreClick() {
        if (liveBean != null) {
            PlayLogger.logLtyEvent(liveBean.getStatus(), liveBean.getScid(), "10000107");
        }
        ActionReporter.report(context, "audience_message", "audience_message");

        openPrivateChat(0L);
    }

    @Override
    public void onChatClick() {
        if (liveBean.getIsblack() == 1) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_766));
        } else {
            chatFragment.showKeyboard("");
            ActionReporter.report(context, "CommentClick", "CommentClick");
            ActionReporter.report(context, "audience_comment", "audience_comment");
        }
    }

    @Override
    public void onConnectionClick() {
        onMoreClick();
    }

    /**
     * Asks the system for a screen capture grant with request code 101, which onActivityResult
     * handles. Any exception thrown while asking ends in a toast instead of a crash, and nothing
     * is asked while leavePending is set.
     */
    @Override
    public void onRecordScreenClick() {
        if (leavePending) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_287));
        } else {
            if (liveBean != null) {
                PlayLogger.logLtyEvent(liveBean.getStatus(), liveBean.getScid(), "10000108");
            }
            ActionReporter.report(context, "Audience_REC", "Audience_REC");

            try {
                mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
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

    /**
     * A finance course opens the share dialog directly with whatever share data is cached.
     * Otherwise blacklisted viewers get a toast, and the share data is fetched from shareHelper on
     * first use; without it a toast is shown and no dialog opens.
     */
    @Override
    public void onShareClick() {
        if (isFinanceCourse) {
            new ActivityLauncher().startShareDialog(context, liveBean, liveShareBean);
            isShareFlag = true;
        }else if (liveBean.getIsblack()==1){
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_766));
        }else {
            if (liveShareBean == null) {
                // The assignment inside the condition caches the helper's result, so later taps
                // reuse it without asking again.
                if (shareHelper == null || (liveShareBean = shareHelper.getLiveShare()) == null) {
                    ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2466));
                    return;
                }
            }
            PlayLogger.logLtyEvent(liveBean.getStatus(), liveBean.getScid(), "10000109");
            new ActivityLauncher().startShareDialog(context, liveBean, liveShareBean);
            isShareFlag = true;
            ActionReporter.report(context, "audience_share", "audience_share");
        }
    }

    /**
     * Opens the coin shop page only when its URL is stored. The secdata parameter is joined with &
     * when the URL already has a query and with ? otherwise.
     */
    @Override
    public void onGameClick() {
        String urlString = PreferenceHelper.getInstance().getString("popCoinShop", "");
        if (!TextUtils.isEmpty(urlString)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), "com.yixia.live.activity.PopCoinShopWebActivity"));
            intent.putExtra("url",
                    urlString.contains("?")
                            ? String.format("%s&secdata=%s", urlString, AsyncRequest.getSecData())
                            : String.format("%s?secdata=%s", urlString, AsyncRequest.getSecData()));
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ClosePlayer(FinishLiveEventBusBean clearEventBusBean) {
        finish();
    }

    /**
     * Opens the bottom "more" panel only when none is showing. Its dismiss listener removes it and
     * clears the field, so the next click builds a new one.
     */
    @Override
    public void onRecordClick() {
        if (anchorBottomPanel == null) {
            anchorBottomPanel = new LiveRoomBottomMorePanel(getBaseContext());
            anchorBottomPanel.setData(liveBean);
            dialogContainer.addView(anchorBottomPanel);
            anchorBottomPanel.setDialogListener(new BaseDialogView.DialogListener() {
                @Override
                public void onDismiss() {
                    dialogContainer.removeView(anchorBottomPanel);
                    anchorBottomPanel = null;
                }
            });
            anchorBottomPanel.show();
        }
    }

    @Override
    public void onGiftPanelClick() {
        if (liveBean.getIsblack() == 1) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_766));
        } else {
            showGiftPanel(isLandscape());

            ActionReporter.report(context, "audience_gift", "audience_gift");
        }
    }

    @Override
    public void onPhotoClick() {

    }

    /**
     * The card-game fragment's message button lands here and only re-runs its permission check.
     */
    @Override
    public void onPrivateChatClick() {
        if (playFragment instanceof PlayCardGameFragment) {
            ((PlayCardGameFragment) playFragment).retryPermissionCheck();
        }
    }

    /**
     * Sends a gift for this room through GiftManager unless the viewer is blacklisted.
     */
    @Override
    public void onShare(GiftManager.GiftSendCallback callback) {
        if (liveBean.getIsblack() == 1) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_766));
        } else {
            GiftManager.getInstance().sendGift(liveBean, getApplicationContext(), callback);
        }
    }

    @Override
    protected void onRequestData() {

    }


    /**
     * 切换横竖屏
     *
     */
    private void onLockChanged(final boolean isLock) {
        // Posted to the UI thread because both the slide listener and the lock box call this. For
        // a wider-than-tall room with landscapeLocked false, toggleOrientation requests one side,
        // then the else branch below requests landscape, sets landscapeLocked and clears
        // reverseAllowed, so the last request wins. A taller-than-wide room only shows or hides
        // the controls.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // In a finance course with the course view hidden, the tap only brings the course
                // view back.
                if(isFinanceCourse && financeCourseView.getVisibility() != View.VISIBLE){
                    financeCourseView.show();
                } else {
                    if (liveBean.getWidth() > liveBean.getHeight()) {
                        toggleOrientation();
                    }
                    if (liveBean.getWidth() < liveBean.getHeight()) {
                        showControls(isLock);
                    } else {
                        orientationPending = true;
                        if (!landscapeLocked) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            landscapeLocked = true;
                            reverseAllowed = false;
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            landscapeLocked = false;
                            portraitAllowed = false;
                        }
                    }
                }
            }
        });

        // The click is reported even when the tap only reopened the course view.
        ActionReporter.report(context, "LockClick", "LockClick");
    }

    /**
     * Popular gifts are left out of the coin total and the listener notification but are still
     * dispatched as messages. A gift whose combo number is 10 fires the big effect only when the
     * room's combo number is also 10, while any positive room combo number shows the plus-one.
     */
    private void onGiftSent(long balance, RoomGiftBean room) {
        if (room != null) {
            if (!room.getGiftBean().isPopularGift()) {
                giftCoins += balance;
                markHighSpender();
            }

            // The receiver is taken from PKIDUtil before dispatch, so the message goes out with
            // that member id.
            room.setReceivememberid(PKIDUtil.getInstance().onGetMemberId());
            GiftDispatcher.getInstance().sendGiftMessage(liveBean.getScid(), room);
            if (!room.getGiftBean().isPopularGift()) {
                // The value sent is the gift's coins plus the presenter's diamonds.
                ListenerHub.getInstance().notifyListeners(liveBean.getScid(), room.getGoldcoins() + cardGameManager.getDiamond());
            }
            GiftBean giftBean = room.getGiftBean();
            if (giftBean != null) {
                int comboNum = giftBean.getCombonum();
                if (comboNum > 0 && comboNum == room.getCombonum()) {
                    showComboGift();
                }
            }
            if (room.getCombonum() > 0) {
                showComboContinue();
            }
        }
    }

    /**
     * Any requested orientation other than landscape, including reverse landscape or unspecified,
     * switches to landscape.
     */
    private void toggleOrientation() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    /**
     * Opens the private chat screen by class name, passing the member id and the anchor bean.
     */
    private void openPrivateChat(long id) {
        ComponentName componentName = new ComponentName(getPackageName(), "com.yixia.privatechat.activity.LivePrivateChatNewActivity");
        Intent intent = new Intent();
        intent.putExtra("memberID", id);
        intent.putExtra("anchorBean", liveBean);
        intent.setComponent(componentName);
        startActivity(intent);
    }

    /**
     * Stores the state in chatVisible and animates the info view, top background and chat view to
     * it over 200 ms; the close button follows orientation, not the state. The play fragment's own
     * UI follows only when there is no purchase gate or the room is purchased.
     */
    private void showControls(boolean visible) {

        chatVisible = visible;

        if (chatFragment != null) {
            chatFragment.setChatVisible(visible);
        }

        ViewAnimUtil.animateVisible(infoView, visible, 200L);
        // A rank prompt that came while the info view was hidden plays once it is back.
        if (visible && rankPromptController != null) {
            rankPromptController.showRankPrompt(null);
        }
        ViewAnimUtil.animateVisible(topBackgroundView, visible, 200L);
        if (isLandscape()) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        if (((playFragment instanceof PlayCardGameFragment) || playFragment instanceof PlayVideoFragment)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && liveBean.getPlay_type() != 0) {
        }

        if (chatFragment != null && chatFragment.getView() != null) {
            ViewAnimUtil.animateVisible(chatFragment.getView(), visible, 200L);
            chatFragment.setMessageListVisible(visible);
        }

        if (playFragment != null && ((privateLiveFragment == null || privateLiveFragment.getState() == PrivateLiveFragment.STATE_PURCHASED) )) {
            playFragment.setUiVisible(visible);
            if (chatFragment != null) {
                chatFragment.setHideInput(lockCheckBox.isChecked());
            }
        }

        // Every call closes all dialogs in dialogContainer and forgets the choose-game dialog, so
        // toggling the controls also shuts an open game or panel.
        if (dialogContainer.getChildCount() > 0) {
            dialogContainer.removeAllViews();
        }
        chooseGameDialog = null;
        // In landscape the record view is shown whether the controls are being shown or hidden.
        if (isLandscape()) {
            ViewAnimUtil.animateVisible(recordSyntheticView, true, 200L);
        }

        if (chatVisible) {
        }
    }

    /**
     * Used for course states 1 and 3: hides the info view but keeps the chat view and play UI
     * shown, with chat input hidden while the lock box is checked.
     */
    private void showCourseMode() {
        ViewAnimUtil.animateVisible(infoView, false, 200L);
        if (chatFragment != null && chatFragment.getView() != null) {
            ViewAnimUtil.animateVisible(chatFragment.getView(), true, 200L);
        }

        if (playFragment != null) {
            playFragment.setUiVisible(true);
            chatFragment.setHideInput(lockCheckBox.isChecked());
        }
    }

    @Override
    @Nullable
    public ActionBar getActionBar() {
        return super.getActionBar();
    }

    /**
     * Routes by view id: chat opens the keyboard unless the viewer is blacklisted, gift opens the
     * gift panel, and the guardian list opens the watch list.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_chat) {
            if (liveBean.getIsblack() == 1) {
                ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_766));
            } else {
                chatFragment.showKeyboard("");
                ActionReporter.report(context, "CommentClick", "CommentClick");

                ActionReporter.report(context, "audience_comment", "audience_comment");
            }

        } else if (id == R.id.btn_gift) {
            showGiftPanel(isLandscape());
            ActionReporter.report(context, "audience_gift", "audience_gift");

        } else if (id == R.id.guardian_list) {
            openAnchorWatchList();
            ActionReporter.report(context, "audience_gold", "audience_gold");
        }
    }

    public void onShareClick(View target) {
        onShareClick();
    }

    /**
     * Same capture request as the no-argument version, without its leavePending check, and marked
     * as needing Lollipop.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onRecordScreenClick(View target) {
        if (liveBean != null) {
            PlayLogger.logLtyEvent(liveBean.getStatus(), liveBean.getScid(), "10000108");
        }
        ActionReporter.report(context, "Audience_REC", "Audience_REC");

        try {
            mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

            Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
            startActivityForResult(captureIntent, 101);
        } catch (Exception e) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2972));
        }

    }

    /**
     * The room's scid is passed only for status 10 or 11; any other status sends an empty string.
     */
    public void openAnchorWatchList() {
        new ActivityLauncher().startAnchorWatchList(
                this.context,
                this.liveBean.getMemberid(),
                this.liveBean.getNickname(),
                (this.liveBean.getStatus() == 10 || this.liveBean.getStatus() == 11) ?
                        this.liveBean.getScid() : "",
                true);
    }

    /**
     * Clears isStopped, installs the page-jump callback and listens to the bottom panel
     * dispatcher; onStop undoes all three.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isStopped = false;

        installJumpUserHomePage();
        BottomPanelDispatcher.getInstance().addListener(this);
    }

    /**
     * Re-hides the system UI, records that video is playing, resumes the float controller, and
     * shows the record notification hint once if one was left pending.
     */
    @Override
    protected void onResume() {
        super.onResume();

        WindowHelper.of(CardGameActivity.this.getWindow()).hideSystemUi();
        saveVideoPlayState(true);
        if (floatController != null) {
            floatController.resume();
        }
        if (isPendingShow) {
            isPendingShow = false;
            showNotificationHint("IS_SHOWED_HINT_DIALOG_RECORD");
        }

    }

    /**
     * Leaving the foreground stops any screen recording.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopRecording();
    }

    @Override
    protected void onStop() {
        super.onStop();
        clearJumpUserHomePage();
        isStopped = true;
        BottomPanelDispatcher.getInstance().removeListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }



    /**
     * Ignored once the activity is finishing or destroyed. Code 21 shows the canceled screen with
     * the room's view count and returns without forwarding. Code 17 schedules the red packet,
     * trims old fragments, resumes playback and hides both wait overlays; code 23 sets the failure
     * cover. Every code other than 21 then reaches the info view, purchase gate and course view.
     */
    @Override
    public void onProgress(int progress) {
        if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()))
            return;

        if (progress == 21) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAnchorCanceled(liveBean.getViews());
                }
            });
            return;
        }

        if (progress == 17) {
            scheduleRedPacket();
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (liveBean.getWidth() > liveBean.getHeight() && privateLiveFragment == null) {
                        setupOrientationListener();
                    }

                    // Once playback starts, older play fragments and their containers are removed,
                    // leaving only the newest.
                    keepLatestFragment();

                    if (infoView != null) {
                        infoView.getEbParentView().setVisibility(View.VISIBLE);
                    }
                    if (playController != null) {
                        playController.resumePlay();
                    }
                }
            });

            linkInitReady = true;
            notifyLinkChatReady();
            hideWaitAnchor();
            hideLinkChatWait();
            // LinkSeat(2) is what sets anchorReady in onBtnInitFinishEvent.
            EventBus.getDefault().post(new LinkSeat(2));
        } else if (progress == 23) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The failure cover is set only when no wait overlay is shown and the room has
                    // covers.
                    if (waitAnchorFragment == null && liveBean.getCovers() != null) {
                        infoView.setFailCover(liveBean.getCovers().getB());
                        if (infoView != null) {
                        }
                    }
                }
            });
        }

        if (infoView != null) {
            infoView.onProgress(progress);
        }

        if (privateLiveFragment != null) {
            privateLiveFragment.onProgress(progress);
        }
        if (financeCourseView != null) {
            financeCourseView.onProgress(progress);
        }

    }

    /**
     * Logs where the follow came from when that value is positive, then starts a background reload
     * of the room info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForFollow(FollowEventBean bean) {
        if(liveBean == null || bean == null) {
            return;
        }
        if (bean.getFrom() > 0 && liveBean != null) PlayLogger.logFollow(liveBean.getScid(), String.valueOf(bean.getFrom()));
        reloadLiveInfo();

        // Because reloadLiveInfo copies isfocus from the current bean when its result arrives, the
        // focus written here survives the reload started just above.
        if(bean.getMember() == liveBean.getMemberid()){
            liveBean.setIsfocus(bean.getFocus());
            // A yourfans value of 1 also marks the viewer as in the fan group, when the room has
            // one.
            if (bean.getYourfans() == 1 && liveBean.getGroup() != null) {
                liveBean.getGroup().setInGroup(1);
                liveBean.setFansExpiry(1);
            }
            refreshFollowState();
        }
    }

    /**
     * Id 515 finishes the screen. Ids 11322, 11390 and 11356 click the chat, gift or share button,
     * only when the event data is this room's scid and the button is in the layout. Id 279 closes
     * dialogs unless a game is open, and id 360 clears isShareFlag.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean busBean) {
        super.onEventMainThread(busBean);
        if (busBean.getId() == 515) {
            finish();
        } else if (busBean.getId() == 11322 && busBean.getData().equals(liveBean.getScid())) {
            View btnChat = findViewById(R.id.bt_chat);
            if (btnChat != null) btnChat.performClick();
        } else if (busBean.getId() == 11390 && busBean.getData().equals(liveBean.getScid())) {
            View btnGift = findViewById(R.id.bt_giftpanel);
            if (btnGift != null) btnGift.performClick();
        } else if (busBean.getId() == 11356 && busBean.getData().equals(liveBean.getScid())) {
            View btnShare = findViewById(R.id.btn_share);
            if (btnShare != null) btnShare.performClick();
        } else if (busBean.getId() == 279) {
            if (gameDialogState == 0) {
                dialogContainer.removeAllViews();
            }
        } else if (busBean.getId() == 360) {
            isShareFlag = false;
        }
    }

    /**
     * Builds the combo view, sender and gift panel, then opens the tab panel once; while it is
     * open, further calls do nothing. Both orientations hide the other panels first, and portrait
     * also resets the combo count. Nothing opens when the panel or its container is missing.
     */
    private void showGiftPanel(boolean landscape) {
        if (giftPanelHelper == null) {
            initBigGiftView();
            initPaidGiftPanel();

            if (giftPanel != null && landscapeGiftContainer != null) {
                giftPanel.attach(landscape, landscapeGiftContainer);

                giftPanelHelper = new GiftTabPanel(this, landscapeGiftContainer, liveBean, landscape);

                if (landscape) {
                    setPanelsVisible(false);
                    giftPanelHelper.addGiftWithInit(giftPanel);
                } else {
                    setPanelsVisible(false);
                    giftPanelHelper.addGiftWithInit(giftPanel);
                    resetCombo();
                }
                String popCoinInfo = ApiConfigRequest.getPopcoinShowStatus(context);
                giftPanel.setCoinInfo(popCoinInfo);

                // Closing restores the hidden panels and clears the helper so the next call builds
                // a new one.
                giftPanelHelper.setCloseListener(new CloseListener() {
                    @Override
                    public void onClose() {
                        if (giftPanelHelper != null) {
                            giftPanelHelper.clear();
                            giftPanelHelper = null;
                            setPanelsVisible(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Once the total passes 10000, for example 9000 coins plus a 2000 coin gift, the viewer's own
     * entry in the audience list gets the largest possible score and the list is refreshed.
     */
    private void markHighSpender() {
        if (giftCoins > 10000) {
            UserBean user = infoView.findUserById(MemberBean.getInstance().getMemberid());
            if (user != null) {
                user.setScore(Double.MAX_VALUE);
                infoView.addUserWithRefresh(user, false);
            }
        }
    }

    /**
     * Hides or shows the chat list, the play UI and the info view together while the gift panel
     * opens or closes.
     */
    private void setPanelsVisible(boolean show) {
        if (chatFragment != null) {
            chatFragment.setMessageListVisible(show);
        }

        if (playFragment != null) {
            playFragment.setUiVisible(show);
        }
        ViewAnimUtil.animateVisible(infoView, show, 200L);
        // A rank prompt that came while the info view was hidden plays once it is back.
        if (show && rankPromptController != null) {
            rankPromptController.showRankPrompt(null);
        }

        if (floatController != null) {
        }
    }

    /**
     * The player tap and the like button share one listener. The fragment is not added to
     * playFragments.
     */
    public PlayFragment createVideoFragment() {
        PlayVideoFragment fragment = PlayVideoFragment.newInstance(liveBean);
        // A tap on the player and the replay's own like button both like it.
        View.OnClickListener like = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // praiseDebouncer is created in onInitView for the same status above 10. That happens
                // after this fragment is built but before it can be clicked.
                praiseDebouncer.scheduleRequest(CardGameActivity.this.context, liveBean.getScid(), 0);
            }
        };
        fragment.setClickListener(like);
        fragment.setLikeClickListener(like);
        return fragment;
    }

    /**
     * pickFriends picks the multi-anchor fragment, otherwise the card-game fragment with this
     * room's gameId. The chat fragment's hide-input state is copied when chat exists, a tap on the
     * player sends a like, and the fragment is appended to playFragments.
     */
    public PlayFragment createPlayFragment(boolean pickFriends) {
        PlayFragment fragment;
        if (pickFriends) {
            fragment = MorAnchorsPlayLiveFragment.newInstance(liveBean);
        } else {
            fragment = PlayCardGameFragment.newInstance(liveBean, gameId, this);
        }

        if (chatFragment != null) {
            fragment.setHideInput(chatFragment.isHideInput());
        }
        fragment.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatFragment.sendPraise();
                ActionReporter.report(context, "LikeNumber", "LikeNumber");
                ActionReporter.report(context, "audience_like", "audience_like");
            }
        });
        playFragments.add(fragment);
        return fragment;
    }

    /**
     * Returns at once when the current fragment already has the requested kind. With more than one
     * tracked fragment it tears all of them down and rebuilds after one second through message 21,
     * and reloadPlayFragment always builds a card-game fragment. Otherwise the old fragment leaves
     * the mic if it is multi-anchor, is released and replaced in a new container, and listeners
     * are attached again.
     */
    public void switchPlayFragment(boolean pickFriends) {
        if(!pickFriends && playFragment instanceof PlayCardGameFragment) return;
        if(pickFriends && playFragment instanceof MorAnchorsPlayLiveFragment) return;
        if(playFragments.size() > 1) {
            removeAllFragments();
            reloadHandler.sendEmptyMessageDelayed(21, 1000);
        }else {
            if (playFragment instanceof MorAnchorsPlayLiveFragment) {
                ((MorAnchorsPlayLiveFragment) playFragment).getMikeController().exitMike();
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            playFragment.release();
            playFragment = liveBean.getStatus() > 10 ? createVideoFragment() : createPlayFragment(pickFriends);
            playFragment.setProgressListener(this);
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(createPlayContainer(), playFragment);
            transaction.commitAllowingStateLoss();
            onSetListener();
            if(pickFriends) {
                recordSyntheticView.setIsUploadMode(false);
            }
        }
        // app_state becomes 1 for a card-game fragment and 3 otherwise, judged from playFragment
        // at this point; in the delayed branch that is still the fragment just released.
        SharedPreferences system = getSharedPreferences("directSP", MODE_PRIVATE);
        if(playFragment instanceof PlayCardGameFragment) {
            system.edit().putInt("app_state", 1).apply();
        }else{
            system.edit().putInt("app_state", 3).apply();
        }
    }

    /**
     * Removes each tracked fragment but the last, each in its own transaction. Because
     * createPlayContainer inserts each new container at index 0, the newest container is the first
     * child, so removing children from index 1 keeps only it.
     */
    public void keepLatestFragment() {
        while (playFragments.size() > 1) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(playFragments.get(0));
            transaction.commitAllowingStateLoss();
            playFragments.remove(0);
        }
        while (playerLayout.getChildCount() > 1) {
            playerLayout.removeViewAt(1);
        }
    }

    /**
     * Removes each tracked fragment and each player container. Release is called on the current
     * playFragment once per entry in the list.
     */
    public void removeAllFragments() {
        while (playFragments.size() > 0) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(playFragments.get(0));
            transaction.commitAllowingStateLoss();
            playFragment.release();
            playFragments.remove(0);
        }
        while (playerLayout.getChildCount() > 0) {
            playerLayout.removeViewAt(0);
        }
    }

    /**
     * Runs from message 21 after removeAllFragments, building a fresh fragment in a new container
     * and attaching listeners again.
     */
    public void reloadPlayFragment() {
        playFragment = liveBean.getStatus() > 10 ? createVideoFragment() : createPlayFragment(false);
        playFragment.setProgressListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(createPlayContainer(), playFragment);
        transaction.commitAllowingStateLoss();
        onSetListener();
    }

    /**
     * Each fragment gets its own full-size container with a newly generated id, so the replace
     * targets it alone. Insertion at index 0 draws it beneath any older container until
     * keepLatestFragment removes those.
     */
    private int createPlayContainer() {
        int id = ViewIdGenerator.generateId();
        FrameLayout container = new FrameLayout(this.context);
        container.setId(id);
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.setBackgroundResource(R.color.clearColor);
        playerLayout.addView(container, 0);
        return id;
    }

    /**
     * Opens a user card only when no card is visible; an anonymous sender, with msgFrom 0 and
     * isAnnoy 1, gets a toast instead. The layout is sized for the orientation first, the report
     * entry shows when the user is the anchor, and a tap on the player closes the card.
     */
    protected void showUserInfo(UserBean user) {
        if (userInfoContainer.allChildrenHidden()) {
            if (chatFragment != null) {
                chatFragment.hideKeyboard();
            }
            if (user.getMsgFrom() == 0 && user.getIsAnnoy() == 1) {
                ToastUtil.show(getBaseContext(), ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_789));
                return;
            }

            updateUserInfoLayout();
            final UserInfoView userInfoView = new UserInfoView(CardGameActivity.this.context);
            userInfoView.setUserBean(user,liveBean);
            userInfoView.setPrivateChatClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view's tag holds the member id to chat with.
                    openPrivateChat((Long) v.getTag());
                }
            });
            if (!(playFragment instanceof MorAnchorsPlayLiveFragment)) {
                userInfoView.setHeaderIVClick();
            }
            userInfoView.setReportShow(liveBean.getMemberid() == user.getMemberid());

            userInfoView.setAlpha(0f);

            userInfoView.setDialogListener(new BaseDialogView.DialogListener() {
                @Override
                public void onDismiss() {
                    userInfoContainer.removeView(userInfoView);
                }
            });
            userInfoContainer.addViewTransparent(userInfoView);

            userInfoView.show();

            final long time = System.currentTimeMillis();
            View playView = playFragment.getView();
            if (playView != null) {
                playView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps within 100 ms of opening are ignored, so the tap that opened the
                        // card does not close it.
                        if ((System.currentTimeMillis() - time) >= 100) userInfoView.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Non-null while the wait-for-anchor overlay is added; showAnchorCanceled keeps its own screen
     * out of this field.
     */
    private CardGameWaitAnchorFragment waitAnchorFragment;
    /**
     * Non-null while the link-chat wait overlay is added. Its presence blocks the wait-for-anchor
     * overlay and the bottom panel guide.
     */
    private LinkChatWaitAnchorFragment linkChatWaitFragment;

    /**
     * Adds the overlay only when neither wait overlay is shown and the activity is not destroyed,
     * and stops any recording.
     */
    private void showWaitAnchor() {
        if (waitAnchorFragment == null && linkChatWaitFragment == null && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
            waitAnchorFragment = new CardGameWaitAnchorFragment();
            CoverBean covers = liveBean.getCovers();
            if (covers != null) {
                waitAnchorFragment.setCover(covers);
            }
            waitAnchorFragment.setCanceled(false);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_with_alpha, R.anim.exit_with_alpha);
            transaction.add(R.id.end_live_frame, waitAnchorFragment);
            transaction.commitAllowingStateLoss();
            stopRecording();
        }
    }

    /**
     * Removes the overlay with a fade and clears the field so it can be added again.
     */
    private void hideWaitAnchor() {
        if (waitAnchorFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_with_alpha, R.anim.exit_with_alpha);
            transaction.remove(waitAnchorFragment);
            transaction.commitAllowingStateLoss();
            waitAnchorFragment = null;
        }
    }

    /**
     * Runs once per activity. It stops playback, posts id 516, drops delayed work, detaches chat
     * and releases the player before swapping in the end screen. With viewers 0, which onDestroy
     * passes, the transaction is never committed, so only removeAllFragments below takes fragments
     * off. Exceptions are printed and swallowed.
     */
    private void showPlayEnd(long viewers) {
        if (!isEnding) {
            try {
                isEnding = true;
                if (playController != null) {
                    playController.stopPlay();
                }

                // A locked landscape room returns to portrait before the end screen.
                if (liveBean.getWidth() > liveBean.getHeight() && lockCheckBox.isChecked()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                findViewById(R.id.close_btn).setVisibility(View.GONE);

                EventBusBean chatAdapterEvent = new EventBusBean(516, null);
                EventBus.getDefault().post(chatAdapterEvent);

                // Clearing delayHandler here stops queued red packet, guide and overlay-hiding
                // work from firing on an ended room.
                delayHandler.removeCallbacksAndMessages(null);
                if (chatFragment != null) {
                    chatFragment.hideKeyboard();
                    chatFragment.resetChatState();
                    chatFragment.setMessageListener(null);
                }

                if (playFragment != null) {
                    playFragment.release();
                }

                if (playFragment != null) {
                    playFragment.setProgressListener(null);
                }

                dialogContainer.removeAllViews();

                if (orientationListener != null) {
                    orientationListener.disable();
                }

                if (playFragment != null) {
                    playFragment.onDestroy();
                }

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                BottomPanelDispatcher.getInstance().removeListener(this);


                CardGamePlayEndFragment endFragment = CardGamePlayEndFragment.newInstance(liveBean.getScid(), liveBean.getNickname(), viewers,liveBean);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_with_alpha, R.anim.exit_with_alpha);
                if (chatFragment != null && playFragment != null) {
                    transaction.remove(chatFragment);
                    transaction.remove(playFragment);
                }
                if (privateLiveFragment != null) {
                    transaction.remove(privateLiveFragment);
                }
                if (viewers != 0) {
                    transaction.add(R.id.end_live_frame, endFragment);
                    transaction.commitAllowingStateLoss();
                }

                removeAllFragments();

                hideLinkChatWait();
                // chatFragment is null from here on, so later checks on it skip chat work.
                chatFragment = null;


                if (financeCourseView != null) {
                    financeCourseView.setVisibility(View.GONE);
                }

                if (cardGameManager != null) {
                    cardGameManager.resume();
                }

                stopRecording();
                leavePending = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shares isEnding with showPlayEnd, so only the first of the two runs. It adds a canceled wait
     * screen only for a nonzero viewer count, removes any purchase gate, stops recording and
     * clears leavePending, but neither stops the player nor removes the play fragment.
     */
    private void showAnchorCanceled(long viewers) {
        if (!isEnding) {
            try {
                isEnding = true;
                // Kept apart from the waitAnchorFragment field, so hideWaitAnchor
                // never removes the canceled screen.
                CardGameWaitAnchorFragment canceledFragment = new CardGameWaitAnchorFragment();
                canceledFragment.setCanceled(true);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_with_alpha, R.anim.exit_with_alpha);
                if (privateLiveFragment != null) {
                    transaction.remove(privateLiveFragment);
                }
                if (viewers != 0) {
                    transaction.add(R.id.end_live_frame, canceledFragment);
                    transaction.commitAllowingStateLoss();
                }

                hideLinkChatWait();
                if (financeCourseView != null) {
                    financeCourseView.setVisibility(View.GONE);
                }

                if (cardGameManager != null) {
                    cardGameManager.resume();
                }
                stopRecording();
                leavePending = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In landscape the user card container takes the right half of the screen, for example 960
     * pixels of a 1920 pixel width; in portrait it fills the parent. The player controller is told
     * the orientation changed.
     */
    private void updateUserInfoLayout() {
        if (isLandscape()) {
            int width = com.blankj.utilcode.utils.ScreenUtils.getScreenWidth() / 2;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            userInfoContainer.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            userInfoContainer.setLayoutParams(params);
        }
        // When isOrientationSetup is set, the gift panel is reopened for the new orientation and
        // the flag cleared.
        if (isOrientationSetup) {
            if (isPortrait()) {
                showGiftPanel(false);
            } else {
                showGiftPanel(true);
            }
            isOrientationSetup = false;
        }

        if (playController != null) {
            playController.onOrientationChanged();
        }
    }

    /**
     * Updates the follow button only for viewers who are not the anchor.
     */
    private void refreshFollowState() {
        if (liveBean.getMemberid() != MemberBean.getInstance().getMemberid()) {
            infoView.showFollowButton(false);
            infoView.refreshFollow();
        }
    }

    /**
     * Feeds members and audience counts from the robot into the info view, and writes the count
     * into liveBean's views.
     */
    private void startPlaybackRobot(LiveBean liveBean) {
        playbackRobot = new PlaybackRobot();
        playbackRobot.setListener(new PlaybackRobot.AudienceListener() {
            @Override
            public void onMemberJoined(UserBean user) {
                CardGameActivity.this.infoView.addUserWithRefresh(user, false);
            }

            @Override
            public void onAudienceCount(int num) {
                CardGameActivity.this.liveBean.setViews(num);
                CardGameActivity.this.infoView.setMaxOnline(num);
            }

            @Override
            public void onPraise(int num) {

            }
        });
        playbackRobot.start(liveBean);
    }

    /**
     * Logs a break from the paid preview before the base handling.
     */
    @Override
    public void onBreakClick(View target) {
        if (privateLiveFragment != null && privateLiveFragment.getState() == PrivateLiveFragment.STATE_PREVIEW) {
            PlayLogger.logPrivateBreak();
        }
        super.onBreakClick(target);
    }

    /**
     * Closes the gift panel first, refuses to leave while a multi-anchor fragment is in front,
     * opens the leave dialog when one is pending, and only otherwise defers to the base class.
     */
    @Override
    public void onBackPressed(View target) {
        if (giftPanelHelper != null) {
            setPanelsVisible(true);
            giftPanelHelper.clear();
            giftPanelHelper = null;
        } else if (playFragment instanceof MorAnchorsPlayLiveFragment && playFragments.size() > 0) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_756));
        } else if (leavePending) {
            showLeaveDialog();
        } else {
            super.onBackPressed(target);
        }
    }

    /**
     * Each press does only the first step that applies: close the gift panel, let the super egg
     * guide or info view consume it, close a user card, let the player controller consume it,
     * dismiss the top dialog, empty the landscape gift container, return from landscape to
     * portrait, refuse while multi-anchor, open the leave dialog, or run the online check.
     */
    @Override
    public void onBackPressed() {
        if (giftPanelHelper != null) {
            setPanelsVisible(true);
            giftPanelHelper.clear();
            giftPanelHelper = null;
        } else if ((superEggGuide != null && superEggGuide.hide()) || (infoView != null && infoView.handleBack())) {
        } else if (userInfoContainer != null && !userInfoContainer.allChildrenHidden()) {
            userInfoContainer.removeAllViews();
        } else if (!isEnding && playController != null && playController.handleBack()) {
        } else if (dialogContainer.dismissTopDialog()) {
        } else if (landscapeGiftContainer.getChildCount() > 0) {
            landscapeGiftContainer.removeAllViews();
        }else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (playFragment instanceof MorAnchorsPlayLiveFragment && playFragments.size() > 0) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_756));
        } else if (leavePending) {
            showLeaveDialog();
        } else {
            checkOnlineAndExit();
        }
    }

    /**
     * 两秒内只响应一次返回
     */
    private boolean isBackIntervalPassed() {
        // The first press always passes, since lastBackTime starts at 0. Presses at 0 s and 1.5 s
        // give true then false; a third at 2.5 s gives true, because the time is only updated on a
        // passing press.
        boolean isTwiceToExit = true;
        if ((System.currentTimeMillis() - lastBackTime) < 2000) {
            isTwiceToExit = false;
        } else {
            lastBackTime = System.currentTimeMillis();
        }
        return isTwiceToExit;
    }

    /**
     * Asks the server whether the viewer is online. A reply of "1" opens the exit dialog, while
     * any other reply or a failed request releases the player and finishes.
     */
    private void checkOnlineAndExit() {
        if (isBackIntervalPassed()) {
            OnLineRequest request = new OnLineRequest() {
                @Override
                public void onFinish(boolean success, String error, OnLineBean result) {
                    if (success == true && result != null && !TextUtils.isEmpty(result.getOnline())) {
                        if (result.getOnline().equals("1")) {
                            showExitDialog();
                        } else {
                            if (playFragment != null) {
                                playFragment.release();
                            }
                            finish();
                        }
                    } else {
                        if (playFragment != null) {
                            playFragment.release();
                        }
                        finish();
                    }
                }

            };
            request.load();
        }
    }

    /**
     * Builds a new dialog on each call; leaving releases the player and finishes, staying
     * dismisses it.
     */
    private boolean showExitDialog() {
        exitDialog = new LeaveGameDialog(context);
        exitDialog.setListener(new LeaveGameDialog.LeaveListener() {
            @Override
            public void onChoice(boolean isLeave) {
                if (isLeave) {
                    if (playFragment != null) {
                        playFragment.release();
                    }
                    finish();
                } else {
                    exitDialog.dismiss();
                }
            }
        });
        exitDialog.show();
        return true;

    }

    /**
     * Runs from message 20. On success it shows a dialog offering the anchor's new room, and
     * entering it restarts this activity with that room.
     */
    private void requestAnchorNewLive() {
        MemberNewLiveRequest request = new MemberNewLiveRequest() {
            @Override
            public void onFinish(boolean success, String error, LiveBean result) {
                if (success) {
                    final AnchorOnLiveDialog dialog = new AnchorOnLiveDialog(CardGameActivity.this.context);
                    dialog.setBean(result);
                    dialog.setClickListener(new AnchorOnLiveDialog.ClickListener() {
                        @Override
                        public void onClose() {
                            dialogContainer.removeView(dialog);
                        }

                        @Override
                        public void onEnter(LiveBean result) {
                            restartActivity(result);
                        }
                    });
                    dialogContainer.addView(dialog);
                }
            }

        };
        request.loadByMemberId(liveBean.getMemberid());
    }

    /**
     * Only play types 0 and 1 restart; other types are ignored. The new instance gets the same
     * gameId and this one finishes.
     */
    protected void restartActivity(LiveBean result) {
        if ((result.getPlay_type() == 0 || result.getPlay_type() == 1)) {
            Intent intent = new Intent(this.context, CardGameActivity.class);
            intent.putExtra("bean", result);
            intent.putExtra("gameid", gameId);
            intent.putExtra("play_type", result.getPlay_type());
            this.startActivity(intent);
            this.finish();
        }

    }

    /**
     * Written true from onResume and false from onDestroy.
     */
    private void saveVideoPlayState(boolean isVideoPlay) {
        SharedPreferences.Editor sp = getSharedPreferences("directSP", MODE_PRIVATE).edit();
        sp.putBoolean("isVideoPlay", isVideoPlay);
        sp.apply();
    }

    /**
     * If the direct dialog activity is already on top, id 1024 is posted first. Then, for a
     * non-null event, that dialog is started with no transition and receives isEnding as its
     * isCenter extra.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final DirectBean event) {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
        String dialogName = runningTaskInfo.topActivity.getClassName();
        if (dialogName.equals("com.yixia.live.view.profession." + "DirectActivityDialog")) {
            EventBus.getDefault().post(new EventBusBean(1024, ""));
        }

        if (event != null) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.yixia.live.view.profession." + "DirectActivityDialog");
            intent.putExtra("directBean", event);
            intent.putExtra("isCenter", isEnding);
            intent.putExtra("isPlay", true);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }

    }

    /**
     * A multi-anchor room ignores the push. A card-game room finishes before the chat screen
     * opens, and a video room opens it while staying open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPrivateChatPush(PrivateChatPushBean pushBean) {
        if (!(this.playFragment instanceof PlayVideoFragment)) {
            if (this.playFragment instanceof MorAnchorsPlayLiveFragment) {
                return;
            }
            finish();
        }
        int type = pushBean.getType();
        long from_user_id = pushBean.getFrom_user_id();
        boolean isToIndex = pushBean.isToIndex();
        int isSys = pushBean.getIsSys();
        openPrivateChatActivity(type, from_user_id, isToIndex, isSys);

    }

    /**
     * 打开聊天界面
     *
     * @param type 聊天类别，10 为聊天
     * @param id   聊天id
     */
    public void openPrivateChatActivity(int type, long id, boolean isToIndex, int isSys) {
        // Type 10 opens the chat screen and any other type the list screen; the flags start it in
        // a new task and clear screens above an existing copy.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(context, type == 10 ? "com.yixia.privatechat.activity.ChatActivity" : "com.yixia.privatechat.activity.NoAttentionListActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("isToIndex", isToIndex);
        intent.putExtra("isSys", isSys);
        intent.putExtra("user_id", id);
        this.startActivity(intent);
    }

    /**
     * A ratio of 0 or less keeps the view's default. gameDialogState stays 1 until the game closes
     * through dismiss or its else listener; the history dialog stacks on top of it.
     */
    private void showGameDialog(String content, double ratio) {
        final LiveGameView gameView = new LiveGameView(context);
        if (ratio > 0) {
            gameView.setRatio(ratio);
        }

        gameDialogState = 1;
        gameView.loadGame(context, content, liveBean);
        gameView.setDialogListener(new BaseDialogView.DialogListener() {
            @Override
            public void onDismiss() {
                gameView.closeGame();
                dialogContainer.removeView(gameView);
                gameDialogState = 0;
            }
        });
        dialogContainer.addViewTransparent(gameView);
        gameView.show();

        gameView.setGameElseListener(new LiveGameView.GameElseListener() {
            @Override
            public void onGameElse() {
                gameView.closeGame();
                dialogContainer.removeView(gameView);
                gameDialogState = 0;
            }
        });
        gameView.setSoftHistoryListener(new LiveGameView.SoftHistoryListener() {
            @Override
            public void onSoftHistory() {
                final LiveGameHistoryDialog historyDialog = new LiveGameHistoryDialog(context);
                historyDialog.setDialogListener(new BaseDialogView.DialogListener() {
                    @Override
                    public void onDismiss() {
                        dialogContainer.removeView(historyDialog);
                    }
                });
                dialogContainer.addViewTransparent(historyDialog);
                historyDialog.show();
            }
        });
    }

    /**
     * Read from the "gameid" extra and passed to each card-game fragment and to restartActivity.
     */
    private String gameId;

    @Override
    public DialogContainerLayout getDialogContainer() {
        return dialogContainer;
    }

    @Override
    public ArrayList<PlayFragment> getFragments() {
        return playFragments;
    }

    @Override
    public LiveBean getLiveBean() {
        return liveBean;
    }

    @Override
    public PlayFragment getCurrentFragment() {
        return playFragment;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    public CardGameInfoView getInfoView() {
        return infoView;
    }

    /**
     * The host shows one room with no pager, so page index, page count and viewer count report -1.
     */
    @Override
    public int getPageIndex() {
        return -1;
    }

    @Override
    public int getPageCount() {
        return -1;
    }

    @Override
    public int getViewerCount(long liveId) {
        return -1;
    }

    /**
     * Undoes onCreate's count and listener, then runs showPlayEnd with 0 viewers to reuse its
     * teardown without adding an end screen. All of this sits inside a try, so the presenter
     * release and super.onDestroy still run if a step throws.
     */
    @Override
    protected void onDestroy() {
        try {
            long playerCount = PreferenceHelper.getInstance().getLong(PlayCardGameFragment.START_UP_VIDEO_PLAYER_KEY, 0L) - 1L;
            PreferenceHelper.getInstance().putLong(PlayCardGameFragment.START_UP_VIDEO_PLAYER_KEY, playerCount >= 0L ? playerCount : 0L);
            LongLinkDispatcher.getInstance().removeListener(700, micCmdListener);
            if (rankPromptController != null) {
                rankPromptController.release();
            }
            dialogContainer.unregisterListeners();


            showPlayEnd(0L);
            if (infoView != null) {
                infoView.release();
            }
            saveVideoPlayState(false);

            // A viewer leaving from a multi-anchor fragment sends a type 3 mic request for this
            // room.
            if (playFragment instanceof MorAnchorsPlayLiveFragment) {
                ImMessageManager.getInstance().sendMikeRequest(new MoreMikeLiveRequestBean(liveBean.getMemberid(), (byte) 3, liveBean.getScid()));
            }
            if (chatFragment != null) {
                chatFragment.resetChatState();
            }
            // Pending work on all three handlers is dropped so no callback runs on the destroyed
            // activity.
            reloadHandler.removeCallbacksAndMessages(null);
            giftMsgHandler.removeCallbacksAndMessages(null);
            delayHandler.removeCallbacksAndMessages(null);
            infoView.cancelRequests();

            if (playbackRobot != null) {
                playbackRobot.stop();
            }
            shareHelper = null;
            GiftManager.getInstance().reset();

            if(isFinanceCourse){
                financeCourseView.release();
            }

            if (playFragment != null) {
                playFragment.onDestroy();
            }

            SharedPreferences.Editor system = getSharedPreferences("directSP", MODE_PRIVATE).edit();
            system.putInt("app_state", 0);
            system.apply();
            if (giftPanel != null) {
                giftPanel.release();
            }

            if (orientationListener != null) {
                orientationListener.disable();
                orientationListener = null;
            }
            PKIDUtil.getInstance().onDestory();
            unregisterImListener();
            if (playEventHelper != null) {
                playEventHelper.release();
                playEventHelper = null;
            }
            // Id 360 is the same event that clears isShareFlag on receipt.
            EventBus.getDefault().post(new EventBusBean(360, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cardGameManager != null) {
            cardGameManager.release();
        }
        super.onDestroy();
    }

    /**
     * The loaded room is moved to the main thread, where it replaces liveBean and refreshes the
     * watermark, info view, chat and play fragments. checkMicStatus is called on the loader's
     * thread with the raw result and posts its own check to the main thread.
     */
    private void loadLiveDetail() {
        LiveRoomLoader loader = new LiveRoomLoader();
        loader.setParams(liveBean.getScid(), liveBean.getMemberid()).setListener(new LiveRoomLoader.LiveRoomListener() {
            @Override
            public void onLiveLoaded(LiveBean live) {
                io.reactivex.Observable.just(live)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer<LiveBean>() {
                            @Override
                            public void accept(LiveBean loaded) throws Exception {
                                if (loaded.getShow_watermark() == 1) {
                                    WatermarkView waterMarkTV = (WatermarkView) findViewById(R.id.water_mark);
                                    // An enumber of 0 or less falls back to the member id;
                                    // createtime is scaled by 1000 before use.
                                    long mark = (loaded.getEnumber() > 0) ? loaded.getEnumber() : loaded.getMemberid();
                                    waterMarkTV.setWatermark(mark, loaded.getWatermark(), loaded.getCreatetime() * 1000L);
                                }
                                // The panel refresh and configuration push run with the old
                                // liveBean, before it is replaced below.
                                refreshFragmentPanel();
                                if (playFragment instanceof PlayCardGameFragment) {
                                    playFragment.onConfigurationChanged(getResources().getConfiguration());
                                }

                                liveBean = loaded;

                                if (liveBean.getPkLevelInfoBean() != null && !TextUtils.isEmpty(liveBean.getPkLevelInfoBean().getPkIcon())) {
                                    infoView.setInfo(liveBean.getMemberid(), liveBean.getNickname(), liveBean.getAvatar(), false, liveBean.getYtypevt(), liveBean.getPkLevelInfoBean().getPkIcon());
                                } else {
                                    infoView.setInfo(liveBean.getMemberid(), liveBean.getNickname(), liveBean.getAvatar(), false, liveBean.getYtypevt(), "");
                                }
                                // Category 100 rooms put the anchor's avatar into the covers' B
                                // field.
                                if (liveBean.getCategory_id() == 100) {
                                    liveBean.getCovers().setB(liveBean.getAvatar());
                                }

                                if (chatFragment != null) {
                                    chatFragment.updateLiveBean(liveBean);
                                }

                                refreshFollowState();

                                if (playFragment != null) {
                                    playFragment.updateLiveBean(liveBean);
                                }
                                infoView.setBtnClick(loaded);
                                updateAnchorLevelInfo();
                                infoView.setAnchorId(liveBean.getMemberid());
                            }
                        });
                checkMicStatus(live.getAllMicstatus());
            }

            @Override
            public void onError(String message) {
            }
        });
        loader.load();
    }

    /**
     * Refreshes the card-game bottom panel only when a player controller exists and the info
     * view's panel parent is visible.
     */
    private void refreshFragmentPanel() {
        if (playController != null && infoView != null && infoView.getEbParentView().getVisibility() == View.VISIBLE) {
            if (playFragment != null && playFragment instanceof PlayCardGameFragment) {
                ((PlayCardGameFragment) playFragment).refreshBottomPanel();
            }
        }
    }

    /**
     * Replaces liveBean with a fresh copy that keeps the current isfocus, and passes it to chat
     * only.
     */
    private void reloadLiveInfo() {
        LiveRoomLoader loader = new LiveRoomLoader();
        loader.setParams(liveBean.getScid(), liveBean.getMemberid()).setListener(new LiveRoomLoader.LiveRoomListener() {
            @Override
            public void onLiveLoaded(LiveBean live) {
                io.reactivex.Observable.just(live)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer<LiveBean>() {
                            @Override
                            public void accept(LiveBean loaded) throws Exception {
                                loaded.setIsfocus(liveBean.getIsfocus());

                                liveBean = loaded;

                                if (chatFragment != null) {
                                    chatFragment.updateLiveBean(liveBean);
                                }
                            }
                        });
            }

            @Override
            public void onError(String message) {
            }
        });
        loader.load();
    }


    /**
     * Only status 10 rooms qualify, and the request goes out three seconds later through message
     * 22.
     */
    private void scheduleRedPacket() {
        if (liveBean.getStatus() == 10 && !hasScheduledWait) {
            hasScheduledWait = true;
            delayHandler.sendEmptyMessageDelayed(22, 3000L);
        }
    }


    /**
     * Skipped when the room has no secret key.
     */
    private void sendRedPacket() {
        if (!TextUtils.isEmpty(liveBean.getSecretkey())) {
            SendRedPacketRequest request = new SendRedPacketRequest();
            request.sendRedPacket(liveBean.getSecretkey(), liveBean.getScid());
        }
    }

    /**
     * Responses for other rooms are ignored. Type 2 with agreement switches to the multi-anchor
     * fragment, while a refusal resets the connect dialog state to 0 and toggles the button back.
     * Types 3 and 6 return to the card-game fragment, with toasts for a blacklisted viewer, a
     * refusal or, for type 6, leaving the mic first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMoreMikeLive(MoreMikeLiveResponseBean connectMikeResponse) {
        if (connectMikeResponse.getScid().equals(liveBean.getScid())) {
            if (connectMikeResponse.getType() == 2) {
                if (connectMikeResponse.isAgree()) {
                    if (playFragment instanceof PlayCardGameFragment) {
                        ((PlayCardGameFragment) playFragment).toggleConnMike();
                    }
                    switchPlayFragment(true);
                } else {
                    ToastUtil.show(this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2086));
                    if (playFragment instanceof PlayCardGameFragment) {
                        ConnMikeDialog.setConnMikeState(0);
                        ((PlayCardGameFragment) playFragment).toggleConnMike();
                    }
                }

            } else if (connectMikeResponse.getType() == 3) {
                if (playFragment instanceof MorAnchorsPlayLiveFragment) {
                    if (liveBean.getIsblack() == 1) {
                        ToastUtil.show(this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1943));
                    } else if (!connectMikeResponse.isAgree()) {
                        ToastUtil.show(this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_940));
                    }
                }
                switchPlayFragment(false);
            } else if (connectMikeResponse.getType() == 6) {
                if (playFragment instanceof MorAnchorsPlayLiveFragment) {
                    ToastUtil.show(this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_753));
                    ((MorAnchorsPlayLiveFragment) playFragment).getMikeController().exitMike();
                }
                switchPlayFragment(false);
            }
        }
    }

    /**
     * Every result goes to the course view first. Request 101 is handled only for card-game and
     * video fragments; no projection, as below Lollipop or when the grant is refused, restores the
     * record view and close button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(financeCourseView != null) {
            financeCourseView.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 101 && (playFragment instanceof PlayCardGameFragment || playFragment instanceof PlayVideoFragment)) {
            MediaProjection mediaProjection = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
            }

            if (mediaProjection == null) {
                if (chatVisible) {
                    recordSyntheticView.setVisibility(View.VISIBLE);
                }

                closeButton.setVisibility(View.VISIBLE);
            } else {
                if (chatVisible) {
                    recordSyntheticView.setVisibility(View.GONE);
                }

                startRecording(mediaProjection);
            }
        }
    }

    /**
     * Acts only while a recording is pending and a helper exists, and clears both flags.
     */
    private void stopRecording() {
        if (recordPending && recordHelper != null) {
            isRecording = false;
            recordHelper.stopRecording();
            recordPending = false;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startRecording(MediaProjection mediaProjection) {
    }


    /**
     * Shown only while the activity is alive, after dismissing any earlier dialog. It cannot be
     * cancelled by back or outside touch; confirming finishes and clears leavePending, cancelling
     * keeps the screen.
     */
    private void showLeaveDialog() {
        if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
            if (leaveDialog != null) {
                leaveDialog.dismiss();
                leaveDialog = null;
            }
            // The buttons do not dismiss the dialog by themselves. Each handler dismisses it and
            // clears leaveDialog.
            leaveDialog = new CommonDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2670))
                    .setTitleColor(R.color.blackColor)
                    .setTitleSize(15)
                    .setMessage(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2744))
                    .setMessageColor(R.color.blackColor)
                    .setMessageSize(12)
                    .setPositiveText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2664))
                    .setPositiveColor(R.color.orangeColor)
                    .setNegativeText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2418))
                    .setNegativeColor(R.color.whiteColor)
                    .setListener(new CommonDialog.ButtonListener() {
                        @Override
                        public void onConfirm(View v) {
                            finish();
                            leaveDialog.dismiss();
                            leaveDialog = null;
                            leavePending = false;
                        }

                        @Override
                        public void onCancel(View v) {
                            leaveDialog.dismiss();
                            leaveDialog = null;
                        }
                    })
                    .build();
            leaveDialog.show();
        }
    }

    /**
     * Skipped for finance courses and before a room bean exists.
     */
    private void updateAnchorLevelInfo() {
        if (liveBean != null && !isFinanceCourse) {
            updateAnchorLevel(false, false);
        }
    }

    /**
     * With both flags false the combined entrance is shown, enabled only for livetype 0 rooms
     * whose showtype is not "3". An open level system with a level above 24, so 25 but not 24,
     * installs the page-jump callback.
     */
    private void updateAnchorLevel(boolean showLevelLog, boolean showPkLog) {
        if (showLevelLog) {
            infoView.setAnchorLevelInfo(liveBean.getAnchorLevelInfo());
        } else if(showPkLog){
            infoView.setPkRankInfo(liveBean.getPkRankInfo());
        } else {
            infoView.setAnchorAndPKLevelEntrance(false, liveBean.getLivetype() == 0 && !"3".equals(liveBean.getShowtype()), liveBean.getAnchorLevelInfo(), liveBean.getPkRankInfo());
        }
        if (liveBean.getAnchorLevelInfo() != null && liveBean.getAnchorLevelInfo().getLevelOpen() == 1 &&
                liveBean.getAnchorLevelInfo().getAnchorLevel() > 24) {
            installJumpUserHomePage();
        }
    }


    private void handleMsg(final MsgBean msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }


    /**
     * Called from onStop; onStart and updateAnchorLevel install the callback again.
     */
    private void clearJumpUserHomePage() {
        YXLiveObject.getInstance().setJumpUserHomePage(null);
    }

    /**
     * Installs a callback only when none is set, keeping any existing one.
     */
    private synchronized void installJumpUserHomePage() {
        if (YXLiveObject.getInstance().getJumpUserHomePage() == null) {
            YXLiveObject.getInstance().setJumpUserHomePage(new JumpHomeCallback(this));
        }
    }

    /**
     * Builds the combo view and the paid sender the first time its container exists, then hides
     * the combo view on every call.
     */
    private void initBigGiftView() {
        if (bigGiftView == null) {
            View parent = findViewById(R.id.continuous_for_big_gift_container);
            if (parent != null) {
                bigGiftView = new BatterPanel(parent);
                bigGiftView.setHitListener(new ContinuousGiftListener());
                initGiftPanel();
            }
        }
        resetBigGiftView();
    }

    private void showBatterForGift(int giftId) {
        if (bigGiftView != null) {
            bigGiftView.showForGift(giftId);
        }
    }

    private void resetBigGiftView() {
        if (bigGiftView != null) {
            bigGiftView.hide();
        }
    }

    private void showComboGift() {
        if (bigGiftView != null) {
            bigGiftView.showFire();
        }
    }

    private void showComboContinue() {
        if (bigGiftView != null) {
            bigGiftView.showPlusOne();
        }
    }

    /**
     * Runs from message 23; it wires the guide button, shows the guide and makes sure the paid
     * sender exists for a purchase.
     */
    private void showSuperEggGuide() {
        if (superEggGuide != null) {
            superEggGuide.bindButton();
            superEggGuide.show();
            initGiftPanel();
        }
    }

    /**
     * Built once, only when its container is in the layout; a buy sends one unit of the chosen
     * gift.
     */
    private void initSuperEggGuide() {
        if (superEggGuide == null) {
            View parent = findViewById(R.id.super_egg_guide_container);
            if (parent != null) {
                superEggGuide = new SuperEggGuideView(getApplicationContext(), parent);
                superEggGuide.setCallback(new SuperEggCallback());
            }
        }
    }

    /**
     * Builds the paid sender once and wires it to the shared send handler.
     */
    private void initGiftPanel() {
        if (giftSender == null) {
            giftSender = new PaidGiftSender(getApplicationContext());
            giftSender.setListener(giftListener);
        }
    }

    /**
     * Needs a sender, a known gift and a room. The wallet must cover price times hits, so 10 coins
     * times 5 hits needs 50; otherwise a toast is shown and nothing is sent.
     */
    private void sendGiftById(int giftId, int hit) {
        if (giftSender != null) {
            GiftBean gift = giftSender.findGift(giftId);
            if (gift != null && liveBean != null) {
                if (WalletManager.getInstance().hasEnough(gift.getGoldcoin() * hit)) {
                    giftSender.sendGift(gift, hit, liveBean.getMemberid(), liveBean.getScid(), liveBean.getSource(), liveBean.getMicHouseScid(), liveBean.getMemberid(), -1);
                } else {
                    ToastUtil.show(getApplicationContext(), ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2791), 2, 0);
                }
            }
        }
    }

    /**
     * Built once when a room and dialog container exist. It can be closed, reports combos to the
     * combo view, sends through the shared handler and routes payment prompts.
     */
    private void initPaidGiftPanel() {
        if (giftPanel == null && liveBean != null && dialogContainer != null) {
            giftPanel = new GiftPanel(getApplicationContext(), liveBean);
            giftPanel.setCloseable(true);
            giftPanel.setGiftAnimListener(new GiftPanelCallback());
            giftPanel.setGiftSendListener(giftListener);
            giftPanel.setPayListener(new GiftDialogListener());
        }
    }

    /**
     * Reads the current resource configuration, not the requested orientation.
     */
    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Landscape swaps the stored sizes, so a 1080 by 1920 portrait player becomes 1920 by 1080,
     * goes full screen, hides the close button and record view, and lowers the watermark. Portrait
     * restores the sizes and close button and shows the controls again if they were visible.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int height = screenHeight;
        int width = this.screenWidth;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (playFragment != null) {
                playFragment.onScreenModeChanged(true, height, width);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(height, width);
            playerLayout.setLayoutParams(params);
            closeButton.setVisibility(View.GONE);
            recordSyntheticView.setVisibility(View.GONE);
            if (liveBean.getShow_watermark() == 1) {
                WatermarkView waterMarkView = (WatermarkView) findViewById(R.id.water_mark);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) waterMarkView.getLayoutParams();
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp50);
                waterMarkView.setLayoutParams(layoutParams);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.screenWidth, screenHeight);
            if (playFragment != null) {
                playFragment.onScreenModeChanged(false, this.screenWidth, screenHeight);
            }
            playerLayout.setLayoutParams(params);
            closeButton.setVisibility(View.VISIBLE);
            if (chatVisible) {
                showControls(true);
            }
            if (liveBean.getShow_watermark() == 1) {
                WatermarkView waterMarkView = (WatermarkView) findViewById(R.id.water_mark);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) waterMarkView.getLayoutParams();
                layoutParams.topMargin = (int) getResources().getDimension(R.dimen.water_padding_top_height);
                waterMarkView.setLayoutParams(layoutParams);
            }
        }
        updateUserInfoLayout();
    }

    /**
     * Replaces any earlier listener and starts the new one.
     */
    private void setupOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        orientationListener = new OrientationListener(this);
        orientationListener.disable();
        orientationListener.enable();
    }

    private void openChargePage() {
        new ActivityLauncher().startTestPayWithScid(this, String.valueOf(liveBean.getMemberid()), liveBean.getScid());
        PlayLogger.logEvent10000112(liveBean.getScid());
    }

    /**
     * Opens the exchange page only when the config status is non-empty.
     */
    private void openExchangePage() {
        String exchangeStatus = ApiConfigRequest.getPopcoinAddressShowStatus(context);
        if (exchangeStatus != null && !TextUtils.isEmpty(exchangeStatus)) {
            new ActivityLauncher().startLiveSyceePay(context, String.valueOf(liveBean.getMemberid()), liveBean.getScid());
            PlayLogger.logPay(String.valueOf(liveBean.getMemberid()));
        }
    }

    /**
     * The charge button closes the gift panel and restores the other panels before opening the
     * charge page; the other button only dismisses.
     */
    private void showChargeDialog() {
        if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
            View content = getLayoutInflater().inflate(R.layout.are_you_pay, null);
            content.setVisibility(View.VISIBLE);
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setView(content, 0, 0, 0, 0);
            content.findViewById(R.id.dialog_charge_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (giftPanelHelper != null) {
                        giftPanelHelper.clear();
                        giftPanelHelper = null;
                    }
                    setPanelsVisible(true);
                    openChargePage();
                }
            });
            content.findViewById(R.id.cancle_charge_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * While the keyboard is up, touches in the send area pass through. A down touch elsewhere
     * hides the keyboard and is consumed, so it never reaches the view below, and other actions
     * pass through.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean dispatched;
        if (chatFragment != null && isKeyboardShown) {
            if (chatFragment.isTouchInSendLayout(event)) {
                dispatched = super.dispatchTouchEvent(event);
            } else if (event.getAction() == MotionEvent.ACTION_DOWN && isKeyboardShown) {
                chatFragment.hideKeyboard();
                dispatched = true;
            } else {
                dispatched = super.dispatchTouchEvent(event);
            }
        } else {
            dispatched = super.dispatchTouchEvent(event);
        }
        return dispatched;
    }

    /**
     * Shown on KitKat and later only without notification permission and only if the flag for this
     * key is not set yet.
     */
    private void showNotificationHint(final String key) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && !NotificationPermissions.hasNotificationPermission(context)
                && !NotificationPermissions.getBooleanFlag(context, key)) {
            NotificationPermissions.showPermissionTip(CardGameActivity.this.context, key);
        }
    }

    private void resetCombo() {
        comboCount = 0;

        if (giftPanelHelper != null) {
        }
    }

    /**
     * Paired with unregisterImListener in onDestroy for command 94000.
     */
    private void registerImListener() {
        LongLinkDispatcher.getInstance().addListener(94000, linkChatCmdListener);
    }

    private void unregisterImListener() {
        LongLinkDispatcher.getInstance().removeListener(94000, linkChatCmdListener);
    }

    /**
     * Both statuses need stored reward text, a nonzero show flag and a card-game fragment. Status
     * 0 also needs the guide shown and a room not ending; status 1 needs linkInitReady.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLinkChatStatusEvent(LinkChatStatusEvent event) {
        gamePrefs = getSharedPreferences(gamePrefKey, MODE_PRIVATE);
        String rewardInfo = gamePrefs.getString("SHAREPREFERENCE_GAME_REWORD_INFO", "");
        int isShow = gamePrefs.getInt("SHAREPREFERENCE_GAME_IS_SHOW", 0);
        Boolean guideShown = RestorePrefs.isGuideShown(context);
        switch (event.getStatus()) {
            case 0:
                if (!TextUtils.isEmpty(rewardInfo) && isShow != 0 && guideShown && !isEnding && playFragment != null && playFragment instanceof PlayCardGameFragment) {
                    ((PlayCardGameFragment) playFragment).onTextReceived(rewardInfo);
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(rewardInfo) && isShow != 0 && playFragment != null && playFragment instanceof PlayCardGameFragment && linkInitReady) {
                    ((PlayCardGameFragment) playFragment).onTextReceived(rewardInfo);
                }
                break;
        }
    }

    /**
     * Once all three flags are true and the guide has not been shown, the guide runs three seconds
     * later unless a link-chat wait overlay appeared or the screen is finishing. It marks the
     * guide shown, so later events do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBtnInitFinishEvent(LinkSeat event) {
        switch (event.getIndex()) {
            case 2:
                anchorReady = true;
                break;
            case 4:
                linkBtnInitFinished = true;
                break;
            case 5:
                gameBtnInitFinished = true;
                break;
        }
        if (!RestorePrefs.isGuideShown(context) && linkBtnInitFinished && gameBtnInitFinished && anchorReady && playFragment != null && playFragment instanceof PlayCardGameFragment) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (linkChatWaitFragment == null && !isFinishing()) {
                        RestorePrefs.setGuideShown(CardGameActivity.this, true);
                        ((PlayCardGameFragment) playFragment).resetBottomPanel();
                    }
                }
            }, 3000L);
        }
    }

    /**
     * Waits two seconds, then, for mic2 equal to 2 with no status 4 seen, reports progress 17 to
     * the info view and shows the link-chat wait overlay.
     */
    private void checkMicStatus(final AllMicstatus micStatus) {
        reloadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (micStatus != null) {
                    int mic2 = micStatus.getMic2();
                    if (!isMicBigGiftShown && mic2 == 2) {
                        infoView.onProgress(17);
                        showLinkChatWait();
                        isMicBigGiftShown = false;
                    }
                }
            }
        }, 2000L);
    }

    /**
     * An existing linker end screen just switches to waiting; otherwise the overlay is added once
     * while the activity is alive and any recording stops.
     */
    private void showLinkChatWait() {
        if (linkerEndFragment != null) {
            linkerEndFragment.showWaiting(true);
        } else if (linkChatWaitFragment == null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
            linkChatWaitFragment = new LinkChatWaitAnchorFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_with_alpha, R.anim.exit_with_alpha);
            transaction.add(R.id.end_live_frame, linkChatWaitFragment);
            transaction.commitAllowingStateLoss();
            stopRecording();
        }
    }

    /**
     * Removing the overlay also sets mic2 to 1, pushes the bean to the play fragment and posts
     * LinkSeat(1).
     */
    private void hideLinkChatWait() {
        if (linkerEndFragment != null) {
            linkerEndFragment.showWaiting(false);
        }
        if (linkChatWaitFragment != null) {
            if (liveBean != null && liveBean.getAllMicstatus() != null) {
                liveBean.getAllMicstatus().setMic2(1);
                playFragment.updateLiveBean(liveBean);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_with_alpha, R.anim.exit_with_alpha);
            transaction.remove(linkChatWaitFragment);
            transaction.commitAllowingStateLoss();
            linkChatWaitFragment = null;
            EventBus.getDefault().post(new LinkSeat(1));
        }
    }

    /**
     * Queries the room again and rechecks mic status on success.
     */
    private void requestMicStatus() {
        new LiveVideoRequest() {
            @Override
            public void onFinish(boolean success, String error, LiveBean result) {
                if (success) {
                    checkMicStatus(result.getAllMicstatus());
                }
            }
        }.queryLiveVideo(liveBean.getScid());
    }

    private void notifyLinkChatReady() {
        if (linkChatWaitFragment != null && chatFragment != null) {
            chatFragment.updateLiveBean(liveBean);
        }
    }

    /**
     * Action 0 hides the video; action 1 shows it and re-queries mic status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerControlEvent(PlayerControlEvent event) {
        switch (event.getAction()) {
            case 0:
                if (playFragment != null) {
                    playFragment.hideVideo();
                }
                break;
            case 1:
                requestMicStatus();
                if (playFragment != null) {
                    playFragment.showVideo();
                }
                break;
        }
    }

    /**
     * Type 2 shows and keeps the linker end screen, type 3 forgets it and type 4 shows the
     * link-chat wait.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLinkerReturnEvent(LinkerReturnEvent event) {
        switch (event.getType()) {
            case 2:
                linkerEndFragment = LinkChatLinkerEndFragment.show(this, R.id.end_live_frame, event.getLinkerData(), event.getExtraData());
                break;
            case 3:
                linkerEndFragment = null;
                break;
            case 4:
                showLinkChatWait();
                break;
        }
    }

    /**
     * Holds the activity weakly so the sensor does not keep it alive. Readings are ignored while
     * the room is ending or a bottom panel, info panel, dialog, keyboard, recording or gift panel
     * is active.
     */
    private static class OrientationListener extends OrientationEventListener {
        private WeakReference<CardGameActivity> activityRef;

        public OrientationListener(CardGameActivity context) {
            super(context);
            activityRef = new WeakReference<>(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            CardGameActivity activity = activityRef.get();
            if (activity.isEnding || activity.infoView.getEbParentView().isBottomShown() || activity.infoView.isPanelShowing() || activity.infoView.isDialogShowing()
                    || activity.isKeyboardShown || activity.isRecording || activity.giftPanelHelper != null) {
                return;
            }

            // Portrait covers 0 to 44 and 315 to 359; 45 to 135 and 225 to 314 count as landscape.
            // Other angles, and -1 when the device lies flat, change nothing.
            if (orientation >= 0 && orientation < 45 || orientation >= 315) {
                // After a manual portrait lock landscapeLocked is false, so the first portrait
                // reading ends the pending state and sets portraitAllowed again. After a manual
                // landscape lock reverseAllowed is false, so portrait readings are ignored.
                if (activity.orientationPending) {
                    if (!activity.landscapeLocked || activity.reverseAllowed) {
                        activity.portraitAllowed = true;
                        activity.orientationPending = false;
                        activity.landscapeLocked = false;
                    }
                } else {
                    // Without a pending lock, a portrait reading undoes an automatic landscape.
                    if (activity.landscapeLocked) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        activity.landscapeLocked = false;
                        activity.orientationPending = false;
                    }
                }
            } else if (orientation >= 225 && orientation <= 315 || orientation >= 45 && orientation <= 135) {
                // After a manual landscape lock, the first landscape reading ends the pending
                // state and sets reverseAllowed. After a manual portrait lock portraitAllowed is
                // false, so landscape readings wait until the device has been upright.
                if (activity.orientationPending) {
                    if (activity.landscapeLocked || activity.portraitAllowed) {
                        activity.reverseAllowed = true;
                        activity.orientationPending = false;
                        activity.landscapeLocked = true;
                    }
                } else {
                    // landscapeLocked is set even when an open dialog blocks the request, so later
                    // readings only rotate when they differ from lastOrientationAngle by more than
                    // 90.
                    if (!activity.landscapeLocked || Math.abs(activity.lastOrientationAngle - orientation) > 90) {
                        if (activity.dialogContainer.getChildCount() == 0) {
                            // 225 to 314 request landscape, and 45 to 135 reverse landscape.
                            activity.setRequestedOrientation(orientation >= 225 && orientation <= 315 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            activity.lastOrientationAngle = orientation;
                        }
                        activity.landscapeLocked = true;
                        activity.orientationPending = false;
                    }
                }
            }
        }
    }

    /**
     * Holds the activity weakly. A loaded gift goes to the card-game fragment, a sent gift goes
     * through onGiftSent plus the send hint, and a block goes to the card-game fragment's bottom
     * panel.
     */
    private static class GiftCallback implements GiftManager.GiftListener {
        private WeakReference<CardGameActivity> activityRef;

        GiftCallback(CardGameActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onGiftLoaded(GiftBean gift) {
            if (activityRef != null && activityRef.get() != null) {
                PlayFragment fragment = activityRef.get().playFragment;
                if (fragment instanceof PlayCardGameFragment) {
                    ((PlayCardGameFragment) fragment).showSmallGift(gift);
                }
            }
        }

        @Override
        public void onGiftSent(long balance, RoomGiftBean room) {
            if (activityRef != null && activityRef.get() != null) {
                CardGameActivity activity = activityRef.get();
                activity.onGiftSent(balance, room);
                activity.showNotificationHint("IS_SHOWED_HINT_DIALOG_SEND_GIFT");
            }
        }

        @Override
        public void onBlocked(int code, String message, int productId) {
            if (activityRef != null && activityRef.get() != null) {
                PlayFragment fragment = activityRef.get().playFragment;
                if (fragment instanceof PlayCardGameFragment) {
                    ((PlayCardGameFragment) fragment).dispatchBottomEvent(code, message, productId);
                }
            }
        }
    }

    /**
     * Ignored while a multi-anchor fragment is in front or the room is paid. Member id and focus
     * arrive as strings; an empty, unparsable or non-positive id opens nothing, and an unparsable
     * or negative focus leaves the member's focus unset.
     */
    private static class JumpHomeCallback implements RankWebPanel.ResultCallback {
        private WeakReference<CardGameActivity> activityRef;

        JumpHomeCallback(CardGameActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResult(final JSONObject result) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            final CardGameActivity activity = activityRef.get();
            if (activity.getCurrentFragment() instanceof MorAnchorsPlayLiveFragment && activity.playFragments.size() > 0) {
                return;
            }

            if (activity.liveBean != null && (activity.liveBean.getPlay_type() == 2
                    || "3".equals(activity.liveBean.getShowtype()))) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result != null) {
                        String memberStr = result.optString("memberid");
                        long memberId = 0;
                        if (!TextUtils.isEmpty(memberStr)) {
                            try {
                                memberId = Long.parseLong(memberStr);
                            } catch (final NumberFormatException e) { }
                        }

                        String isFocusStr = result.optString("isfocus");
                        int isFocus = -1;
                        if (!TextUtils.isEmpty(isFocusStr)) {
                            try {
                                isFocus = Integer.parseInt(isFocusStr);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (memberId > 0) {
                            MemberBean member = new MemberBean();
                            member.setMemberid(memberId);
                            member.setAvatar(result.optString("avatar"));
                            member.setNickname(result.optString("nickname"));
                            member.setDesc(result.optString("desc"));
                            if (isFocus > -1) {
                                member.setIsfocus(isFocus);
                            }
                            new ActivityLauncher().startMemberInfo(activity, member);
                        }
                    }

                }
            });
        }
    }

    /**
     * Maps the gift panel's payment prompts: charging asks through a confirm dialog, paying opens
     * the charge page directly, and phone binding opens the exchange page.
     */
    private class GiftDialogListener implements PayListener {

        @Override
        public void onChargeRequired() {
            showChargeDialog();
        }

        @Override
        public void onPayRequired() {
            openChargePage();
        }

        @Override
        public void onPhoneBindRequired() {
            openExchangePage();
        }

        /**
         * The failure dialog puts the voucher between two localized strings and is dismissed only
         * by its button.
         */
        @Override
        public void onPayFailed(String voucher) {
            if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
                new AlertDialog.Builder(CardGameActivity.this, 3)
                        .setMessage(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2473) + voucher + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2005))
                        .setCancelable(false)
                        .setPositiveButton(
                                ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_142),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        )
                        .create()
                        .show();
            }
        }

        /**
         * Landscape shows a toast, while portrait shows the balance dialog bound to the room and
         * info view.
         */
        @Override
        public void onTipRequired(int money) {
            if (isLandscape()) {
                ToastUtil.show(getApplicationContext(), ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2331));
            } else {
                if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
                    BalanceTipDialog tipDialog = new BalanceTipDialog(CardGameActivity.this, R.style.tips_dialog_trans, money);
                    tipDialog.show();
                    tipDialog.bind(liveBean, infoView);
                }
            }
        }
    }

    /**
     * Received gifts go through the send hint and onGiftSent. For a positive id, success marks its
     * tips loaded and failure marks it sent in GiftStatusManager; the result is then forwarded to
     * the panel.
     */
    private class GiftSendHandler implements GiftSendListener {
        @Override
        public void onGiftReceived(long balance, RoomGiftBean room) {
            showNotificationHint("IS_SHOWED_HINT_DIALOG_SEND_GIFT");
            onGiftSent(balance, room);
        }

        @Override
        public void onSendResult(int count, long id, int exchange, boolean success) {
            if (success) {
                if (id > 0) GiftStatusManager.getInstance().markTipsLoaded(id);
            } else {
                if (id > 0) GiftStatusManager.getInstance().markSent(id);
            }
            if (giftPanel != null) {
                giftPanel.onSendResult(count, id, exchange);
            }
        }
    }

    private class SuperEggCallback implements SuperEggGuideView.GuideCallback {
        @Override
        public void onBuy(int giftId) {
            sendGiftById(giftId, 1);
        }
    }

    /**
     * Each hit on the combo view sends that many units of its gift.
     */
    private class ContinuousGiftListener implements BatterPanel.HitListener {
        @Override
        public void onHit(int giftId, int hit) {
            sendGiftById(giftId, hit);
        }
    }

    /**
     * A combo reported by the gift panel opens the combo view for that gift.
     */
    private class GiftPanelCallback implements GiftAnimListener {
        @Override
        public void onComboCount(int giftId) {
            showBatterForGift(giftId);
        }
    }

    /**
     * Watches global layout of the content view and treats the keyboard as shown when more than a
     * quarter of the root view is hidden: with a 1920 root and 1100 visible, 820 exceeds 480. Work
     * happens only when the visible height changes.
     */
    public class KeyboardListener {
        private int lastVisibleHeight;
        private boolean keyboardShown;
        private View chatLayout;
        private RelativeLayout.LayoutParams chatLayoutParams;

        private KeyboardListener(Activity activity) {
            FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
            chatLayout = activity.findViewById(R.id.chat_layout);

            content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    onLayoutChanged();
                }
            });

            if (chatLayout != null) {
                chatLayoutParams = (RelativeLayout.LayoutParams) chatLayout.getLayoutParams();
            }
        }

        private void onLayoutChanged() {
            if (chatLayout != null) {
                int visibleHeight = getVisibleHeight();
                int bottom = getVisibleBottom();
                if (visibleHeight != lastVisibleHeight) {
                    // The root height minus the visible bottom is the height the keyboard covers,
                    // passed to chat and the card-game fragment.
                    int rootHeight = chatLayout.getRootView().getHeight();
                    if ((rootHeight - visibleHeight) > (rootHeight / 4)) {
                        isKeyboardShown = true;
                        if (chatFragment != null) {
                            chatFragment.onKeyboardChanged(false, visibleHeight, rootHeight - bottom);
                        }
                        if (playFragment instanceof PlayCardGameFragment) {
                            ((PlayCardGameFragment) playFragment).onMicStateChanged(true, (rootHeight - bottom));
                        }
                        EventBus.getDefault().post(new UIKeyboardDidChangeEventBean(UIKeyboardDidChangeEventBean.Action.SHOW, visibleHeight));
                        infoView.onKeyboardChanged(true, true, true);
                        // keyboardShown is read by onBatterStart, while the outer isKeyboardShown
                        // drives touch handling and rotation.
                        keyboardShown = true;
                    } else {
                        isKeyboardShown = false;
                        if (chatFragment != null) {
                            chatFragment.onKeyboardChanged(true, 0, rootHeight - bottom);
                        }
                        if (playFragment instanceof PlayCardGameFragment) {
                            ((PlayCardGameFragment) playFragment).onMicStateChanged(false, (rootHeight - bottom));
                        }
                        WindowHelper.of(CardGameActivity.this.getWindow()).hideSystemUi();
                        infoView.onKeyboardChanged(false, true, false);
                        EventBus.getDefault().post(new UIKeyboardDidChangeEventBean(UIKeyboardDidChangeEventBean.Action.HIDE, 0));
                        keyboardShown = false;
                    }
                    chatLayout.requestLayout();
                    lastVisibleHeight = visibleHeight;
                }
            }
        }

        private int getVisibleHeight() {
            Rect rect = new Rect();
            chatLayout.getWindowVisibleDisplayFrame(rect);
            return (rect.bottom - rect.top);
        }
        private int getVisibleBottom() {
            Rect rect = new Rect();
            chatLayout.getWindowVisibleDisplayFrame(rect);
            return rect.bottom;
        }
    }

}
