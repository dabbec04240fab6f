/*
 * Runs one live quiz room: it plays the room's video stream, shows chat, comment and online-count
 * overlays, and opens question, answer, tip and team cards as quiz messages arrive. The LiveBean
 * read from the intent is the shared state that every stage keys on. Its scid selects the two
 * websocket clients, filters room-exit and stream-change messages, and tags the analytics events.
 * onInitView and onSetListener use the player, clients and chat fragment built in onInitData, so
 * they must run after it. Player callbacks drive the buffering bar, comment messages update the
 * count and display layer, and the question manager's GoldTenListener opens the cards. While a
 * question card is open the video moves into a small surface, and it moves back when the answer
 * animation ends.
 */
package com.yixia.liveplay.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.bean.event.UIKeyboardDidChangeEventBean;
import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.RequestManager;
import com.yixia.libs.android.cache.DataCache;
import com.yixia.libs.android.log.Logger;
import com.yixia.libs.android.utils.DebugLog;
import com.yixia.base.util.DensityUtil;
import com.yixia.libs.android.utils.StringUtils2;
import com.yixia.libs.android.utils.ToastUtils;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.ConfigBean;
import com.yixia.liveplay.bean.DisplayMsgBean;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.bean.LiveBean;
import com.yixia.liveplay.bean.QATeam.TeamAccessBean;
import com.yixia.liveplay.bean.QATeam.TeamAwardBean;
import com.yixia.liveplay.bean.QATeam.TeamBean;
import com.yixia.liveplay.bean.TextMessage;
import com.yixia.liveplay.fragment.ChatFragment;
import com.yixia.liveplay.dialog.InvitationCodeDialog;
import com.yixia.liveplay.callback.BooleanCallback;
import com.yixia.liveplay.callback.GoldTenListener;
import com.yixia.liveplay.manager.GoldTenMsgManager;
import com.yixia.liveplay.manager.LivePlayerManager;
import com.yixia.liveplay.net.ConfigRequest;
import com.yixia.liveplay.net.api.team.GetMembersRequest;
import com.yixia.liveplay.util.AgoraSignalClient;
import com.yixia.liveplay.util.AnswerConfig;
import com.yixia.liveplay.util.HandlerHolder;
import com.yixia.liveplay.util.ShareImageHelper;
import com.yixia.liveplay.util.SoundPlayer;
import com.yixia.liveplay.util.TeamInviteManager;
import com.yixia.liveplay.util.UmengReporter;
import com.yixia.liveplay.service.XLogReportService;
import com.yixia.liveplay.view.GoldTenAnswer.QuestionCardView;
import com.yixia.liveplay.view.GoldTenAnswerTips.GoldTenTipsCallback;
import com.yixia.liveplay.view.GoldTenAnswerTips.PiaoPingView;
import com.yixia.liveplay.view.GoldTenAnswerTips.TipsCloseListener;
import com.yixia.liveplay.view.share.InvitationShareDialog;
import com.yixia.liveplay.view.share.LittleWindowShareDialog;
import com.yixia.liveplay.view.chat.TextDisplayRecyclerLayout;
import com.yixia.liveplay.view.dialog.AnswerModeDialog;
import com.yixia.liveplay.view.dialog.TipsCardDialog;
import com.yixia.liveplay.view.team.SelectTeamDialog;
import com.yixia.liveplay.view.team.TeamDialog;
import com.yixia.liveplay.view.team.TeamNonSupportDialog;
import com.yixia.liveplay.websocket.GoldTenQAWebSocketManager;
import com.yixia.liveplay.websocket.WebSocketMessageController;
import com.yixia.liveshow.AppRunState;
import com.yixia.liveshow.DimmedProgressHud;
import com.yixia.liveshow.model.ShareModel;
import com.yixia.liveshow.utils.ShareBitmapCache;
import com.yixia.liveshow.agora.AgoraVoiceManager;
import com.yixia.zprogresshud.ProgressHud;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.WindowHelper;
import tv.garvoza.base.view.dialog.common.DialogBuilder;
import tv.garvoza.base.view.dialog.common.DialogFactory;
import tv.garvoza.base.view.dialog.common.DialogListeners;

public class AnswerActivity extends BaseActivity {
    /**
     * Tag for the Logger calls made when question and answer cards open and close.
     */
    private String logTag = "AnswerActivity";
    private RelativeLayout rootLayout;
    private SurfaceView surfaceView;
    private RelativeLayout container;
    private LivePlayerManager playerManager;
    private ImageView loadingImage;
    private TextView onlineCountView;
    private WebSocketMessageController commentClient;
    private TextView reviveCardCountView;
    /**
     * Starts as an empty bean so the unsuccessful-tip cards always get a non-null value;
     * loadShareConfig replaces it only when the config request succeeds.
     */
    private ConfigBean.ShareVideoBean shareVideo = new ConfigBean.ShareVideoBean();
    private ImageView reviveIcon;
    /**
     * Takes answerClient and the possibly null signalClient in its constructor; its
     * GoldTenListener, set in bindQuestionEvents, is the source of every quiz card shown here.
     */
    private GoldTenMsgManager questionManager;
    private GoldTenQAWebSocketManager answerClient;
    private AgoraSignalClient signalClient;
    private SmoothProgressBar progressBar;
    private AnswerModeDialog answerModeDialog;
    private TipsCardDialog tipsModeDialog;
    private TipsCardDialog tipsReviewDialog;
    private PiaoPingView piaoPingView;
    private SimpleDraweeView shareImage;
    private TextDisplayRecyclerLayout textDisplayLayout;
    /**
     * Built in initAnswerListener and handed to the answer panels, which call it with true or
     * false to shrink or restore the video surface.
     */
    private BooleanCallback surfaceListener;
    /**
     * Created on the first showLoading call and reused after that.
     */
    private ProgressHud loadingDialog = null;

    /**
     * Set by KeyboardHelper on each detected keyboard change: true when the keyboard is judged
     * visible, false when hidden.
     */
    private boolean keyboardShown;
    private ChatFragment chatFragment;
    private InvitationCodeDialog invitationCodeDialog;
    private LittleWindowShareDialog shareDialog;
    private RelativeLayout surfaceLayout;
    private RelativeLayout surfaceSmallLayout;
    private TeamDialog teamGoldDialog;
    private SelectTeamDialog teamJoinDialog;
    private TeamNonSupportDialog teamTipDialog;
    /**
     * Watches window layout changes to detect the soft keyboard and resize chat input; see the
     * inner class at the end.
     */
    private KeyboardHelper keyboardHelper;
    /**
     * Set in onFindView; reportPage posts nothing while this is still null.
     */
    private Activity activity;
    private LiveBean liveBean;
    /**
     * True only between onResume and onPause, so team invites that arrive as events open a join
     * dialog only while the room is in front.
     */
    boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_answer;
    }

    @Override
    protected void onFindView() {
        // Built first, because its constructor looks up chat_layout and registers a global layout
        // listener on the content frame.
        keyboardHelper = new KeyboardHelper(this);
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        surfaceView = (SurfaceView) findViewById(R.id.surface);
        container = (RelativeLayout) findViewById(R.id.container);
        textDisplayLayout = (TextDisplayRecyclerLayout) findViewById(R.id.ry_text);
        onlineCountView = (TextView) findViewById(R.id.tv_person_number);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        reviveCardCountView = (TextView) findViewById(R.id.text_revive_card_number);
        reviveIcon = (ImageView) findViewById(R.id.img_revive_icon);
        progressBar = (SmoothProgressBar) findViewById(R.id.living_cache_pb);
        answerModeDialog = (AnswerModeDialog) findViewById(R.id.answer_mode_dialog);
        tipsModeDialog = (TipsCardDialog) findViewById(R.id.tips_mode_dialog);
        tipsReviewDialog = (TipsCardDialog) findViewById(R.id.tips_review_dialog);
        surfaceLayout = (RelativeLayout) findViewById(R.id.surface_layout);
        surfaceSmallLayout = (RelativeLayout) findViewById(R.id.surface_small_layout);
        shareImage = (SimpleDraweeView) findViewById(R.id.answer_share);
        // Must be assigned before reportPage below, or the ACTIVITY_CREATE payload would be
        // skipped.
        activity = this;
        // Needs surfaceSmallLayout, which is found a few lines above.
        resizeSmallSurface();
        reportPage("ACTIVITY_CREATE");
    }


    @Override
    protected boolean onInitData() {
        // The room description comes only from the "liveBean" extra; everything later depends on
        // its scid and URLs.
        liveBean = (LiveBean) getIntent().getSerializableExtra("liveBean");

        // With no bean or an empty scid the room cannot be joined. The method swaps in a blank
        // bean so later reads of liveBean do not dereference null, finishes, shows a toast that
        // the live room does not exist, and returns false. In that case playerManager, the clients
        // and chatFragment are never built here.
        if (liveBean == null || TextUtils.isEmpty(liveBean.getScid())) {
            liveBean = new LiveBean();
            finish();
            ToastUtils.show(this, "直播不存在");
            DebugLog.info("GoldTenMsgManager", "scid is null");
            return false;
        }

        // Binds the player to the SurfaceView found in onFindView, which therefore has to run
        // first.
        playerManager = new LivePlayerManager(surfaceView);
        SoundPlayer.loadSounds(getApplicationContext());

        // Asynchronous; until it completes, the tip cards use the empty default shareVideo.
        loadShareConfig();

        chatFragment = new ChatFragment();
        // The fragment gets the bean before it is attached to the chat_layout container.
        chatFragment.setLiveBean(liveBean);
        addFragment(chatFragment, R.id.chat_layout);
        return true;
    }

    @Override
    protected void onInitView() {
        DebugLog.info("GoldTenMsgManager", "liveplayUrl=" + liveBean.getPlayurl());
        String playUrl;
        // An empty play URL falls back to a hard-coded stream address, so the player is always
        // started with a non-empty URL.
        if (TextUtils.isEmpty(liveBean.getPlayurl())) {
            playUrl = "rtmp://live.hkstv.hk.lxdns.com/live/hks";
        } else {
            playUrl = liveBean.getPlayurl();
        }

        playerManager.startStream(playUrl);

        textDisplayLayout.setLiveBean(liveBean);
        // The comment and answer sockets are separate connections for the same scid, each with its
        // own URL from the bean.
        commentClient = new WebSocketMessageController(this, liveBean.getScid(), liveBean.getWebsocket_comment_url());
        answerClient = new GoldTenQAWebSocketManager(context, liveBean.getScid(), liveBean.getWebsocket_answer_url());
        // The signal client exists only when a member is logged in and signalling is enabled.
        // Otherwise null goes to the message manager, and onDestroy skips release.
        if (MemberBean.getInstance() != null && AnswerConfig.useAgoraSignal) {
            signalClient = new AgoraSignalClient(this, liveBean.getScid(), MemberBean.getInstance().getMemberid());
        }
        // signalClient may be null here, as the comment above explains.
        questionManager = new GoldTenMsgManager(liveBean, context, answerClient, signalClient);
        // Fills the overlays from the bean's snapshot; later websocket messages update them.
        refreshRoomInfo();
    }

    private void refreshRoomInfo() {
        // Shows the starting online count and revive-card count carried in the bean, then sizes
        // the video surface.
        onlineCountView.setVisibility(View.VISIBLE);
        onlineCountView.setText(liveBean.getOnline() + "");
        updateReviveCard(liveBean.getReviveCard(), liveBean.isAnswerStatus());
        adjustSurfaceSize();
    }

    // Scales the video surface to 16:9 and hides the overflow behind negative margins
    private void adjustSurfaceSize() {
        int screenW = DensityUtil.getScreenWidth(getApplicationContext());
        int screenH = DensityUtil.getScreenHeight(this);
        // The 16/9f float keeps the ratio exact. Example: a 1080x2340 screen has a ratio of about
        // 2.17, above 1.78, so the width is 2340/(16/9) = 1316 and 118 px is pushed off each side.
        // A 1200x1920 screen has a ratio of 1.6, so it takes the else branch with a height of 2133
        // and 106 px hidden at the top and bottom.
        if (screenH / (float) screenW > 16 / 9f) {
            int surfaceW = (int) (screenH / (16 / 9f));
            int hideLine = (surfaceW - screenW) / 2;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(surfaceW, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(-hideLine, 0, -hideLine, 0);
            layoutParams.addRule(RelativeLayout.RIGHT_OF);
            surfaceLayout.setLayoutParams(layoutParams);
        } else {
            // A screen exactly 16:9 tall, such as 1080x1920, lands here with surfaceH 1920 and
            // hideLine 0, so nothing is cropped.
            int surfaceH = (int) (screenW * (16 / 9f));
            int hideLine = (surfaceH - screenH) / 2;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, surfaceH);
            layoutParams.setMargins(0, -hideLine, 0, -hideLine);
            layoutParams.addRule(RelativeLayout.START_OF);
            surfaceLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onSetListener() {
        // Player callbacks that touch views hop to the UI thread and do nothing once the activity
        // is finishing. onClick and onTimestamp run on the caller's thread.
        playerManager.setListener(new LivePlayerManager.PlayerListener() {
            @Override
            public void onStop() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            loadingImage.setVisibility(View.GONE);
                            hideProgress();
                        }
                    }
                });
            }

            @Override
            public void onStateChanged(final int state) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            // A state of 0 shows the buffering bar; any other value hides it.
                            if (state == 0) {
                                showProgress();
                            } else {
                                hideProgress();
                            }
                        }
                    }
                });
            }

            @Override
            public void onClick() {
                // Tapping the video only closes the chat input, and only if the fragment's chat
                // manager exists yet.
                if (chatFragment.getChatManager() != null) {
                    chatFragment.getChatManager().hideInput();
                }
            }

            @Override
            public void onError() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            // An error shows the buffering bar rather than a message; the bar
                            // stays until a later onStop or non-zero state hides it.
                            showProgress();
                        }
                    }
                });
            }

            @Override
            public void onTimestamp(long timestamp) {
                // Playback time goes to the singleton GoldTenMsgManager from the
                // com.yixia.goldtenmsg package, not to this activity's questionManager.
                com.yixia.goldtenmsg.GoldTenMsgManager.getInstance().setPlayTimestamp(timestamp);
            }
        });

        // Text messages only carry the online count here; display messages go to the scrolling
        // text layer.
        commentClient.setListener(new WebSocketMessageController.OnMessageListener() {
            @Override
            public void onTextMessage(final TextMessage message) {
                if (message == null) {
                    return;
                }
                // The count update is posted through HandlerHolder's handler instead of being
                // applied on the socket callback's thread.
                HandlerHolder.getHandler(true).post(new Runnable() {
                    @Override
                    public void run() {
                        onlineCountView.setVisibility(View.VISIBLE);
                        onlineCountView.setText(message.getOnline() + "");
                    }

                });
            }

            @Override
            public void onDisplayMessage(DisplayMsgBean displayMsgBean) {
                if (displayMsgBean != null) {
                    // Handed straight to the layout without a thread hop, unlike the online count
                    // above.
                    textDisplayLayout.postMessage(displayMsgBean);
                }
            }
        });
        // Must create surfaceListener; the answer-card callbacks read the field when they fire.
        initAnswerListener();
        // Needs questionManager, which onInitView builds.
        bindQuestionEvents();
    }

    @Override
    protected void onRequestData() {
    }

    @Override
    public void onClick(View v) {
        // One handler serves every clickable view in the layout, dispatching on the view id.
        if (v.getId() == R.id.iv_close) {
            confirmLeave();
        } else if (v.getId() == R.id.bt_chat) {
            // With no chat manager yet, the tap does nothing and no event is reported.
            if (chatFragment.getChatManager() != null) {
                chatFragment.getChatManager().showInput();
                if (!TextUtils.isEmpty(liveBean.getScrid())) {
                    UmengReporter.reportEventWithParam(context, UmengReporter.commentBarClickEvent, "name", liveBean.getScrid());
                }
            }
        } else if (v.getId() == R.id.answer_share || v.getId() == R.id.revive_rl) {
            // The share model is rebuilt on each click so it carries the current invitation code;
            // the dialog is created once, then only its model is replaced.
            ShareModel shareModel = ShareImageHelper.createInvitationShareModel(context, null, ShareBitmapCache.getInvitationCode());
            if (shareDialog == null) {
                shareDialog = new LittleWindowShareDialog(activity, R.style.Dialog, shareModel);
                shareDialog.setClickListener(new InvitationShareDialog.InvitationClickListener() {
                    @Override
                    public void onInvitationClick() {
                        showInvitationCodeDialog();
                    }
                });
            } else {
                shareDialog.setShareModel(shareModel);
            }
            // The source code passed in tells the dialog which entry point opened it: 7 for the
            // share logo, 6 for the revive-card area.
            if (!shareDialog.isShowing()) {
                if (v.getId() == R.id.answer_share) {
                    shareDialog.showWithSource(7);
                } else {
                    shareDialog.showWithSource(6);
                }
            }

            // Each analytics report carries the scrid, and is skipped when the bean has none.
            if (!TextUtils.isEmpty(liveBean.getScrid())) {
                UmengReporter.reportEventWithParam(context, UmengReporter.liveShareClickEvent, "name", liveBean.getScrid());
            }
            if (v.getId() == R.id.answer_share) {
                UmengReporter.reportEventWithParam(context, UmengReporter.ivtCodeShareClickEvent, "position", "Livelogo");
            }
            if (v.getId() == R.id.revive_rl) {
                UmengReporter.reportEventWithParam(context, UmengReporter.ivtCodeShareClickEvent, "position", "LiveIvtcode");
            }

        } else if (v.getId() == R.id.ib_team) {
            // Team membership is fetched fresh on every tap, and the dialog is chosen from that
            // reply.
            requestTeam();
            UmengReporter.reportEventWithParam(context, UmengReporter.teamUpEvent, "position", "viaLive");
        }
    }

    /**
     * The dialog is created once, as a subclass whose onCodeAccepted closes it and adds the
     * accepted code, parsed as an integer, to the revive count. That count is read back from the
     * text view, so a view showing "3" and an accepted "2" redraw as 5.
     */
    private void showInvitationCodeDialog() {
        if (invitationCodeDialog == null) {
            invitationCodeDialog = new InvitationCodeDialog(context, R.style.Dialog) {
                @Override
                public void onCodeAccepted(String invitationCode) {
                    if (invitationCodeDialog != null) {
                        invitationCodeDialog.dismiss();
                    }

                    if (!TextUtils.isEmpty(invitationCode) && reviveCardCountView != null) {
                        int currentCount = 0;

                        // An empty label counts as zero before the addition.
                        if (!TextUtils.isEmpty(reviveCardCountView.getText())) {
                            currentCount = StringUtils2.toInt(reviveCardCountView.getText().toString());
                        }

                        currentCount += StringUtils2.toInt(invitationCode);
                        updateReviveCard(currentCount, false);
                    }
                }
            };
        }

        // Repeated taps reuse the dialog and do not stack a second copy.
        if (!invitationCodeDialog.isShowing()) {
            invitationCodeDialog.show();
        }

        // Reported on every call, even when the dialog was already showing.
        UmengReporter.reportEventWithParam(context, UmengReporter.ivtCodeInputClickEvent, "position", UmengReporter.ivtCodeInputClickEvent);
    }

    /**
     * Shows a loading hud, then queues a GetMembersRequest through RequestManager. The reply
     * decides which team dialog opens, and the hud is dismissed in onComplete.
     */
    private void requestTeam() {
        showLoading(getResources().getString(R.string.loading));

        GetMembersRequest request = new GetMembersRequest();

        request.prepareParams();

        request.setListener(new BaseRequest.Callback<TeamBean>() {
            @Override
            public void onSuccess(TeamBean bean) {
                if (bean != null) {
                    // Status 4 means no team mode for this round. Status 3 with a null list or
                    // exactly one member shows the "already started" tip. Otherwise, a list with
                    // more than one member opens the group dialog, and a list of zero or one opens
                    // the solo dialog. Example: status 3 with three members reaches showGroupTeam.
                    // A null bean, or a null list with any status but 3 or 4, shows nothing.
                    if (bean.getJoinTeamStatus() == 4) {
                        showTeamTip("本场答题不支持战队模式");
                    } else if (bean.getJoinTeamStatus() == 3 && (bean.getQaTeamItemMemberBeanList() == null || bean.getQaTeamItemMemberBeanList() != null && bean.getQaTeamItemMemberBeanList().size() == 1)) {
                        showTeamTip("节目已开始，无法加入战队");
                    } else if (bean.getQaTeamItemMemberBeanList() != null) {
                        if (bean.getQaTeamItemMemberBeanList().size() > 1) {
                            showGroupTeam(bean);
                        } else {
                            showSoloTeam(bean);
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Only the server's error message is shown; the hud is closed by onComplete, not
                // here.
                ToastUtils.show(AnswerActivity.this, errorMessage);
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });

        RequestManager.getInstance().enqueue(request);
    }

    private void showLoading(String msg) {
        // One hud instance is kept and its message swapped on each use.
        if (loadingDialog == null) {
            loadingDialog = new DimmedProgressHud(this);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Each return to the foreground rechecks pending invites, both the global one and any
        // invite in the clipboard.
        TeamInviteManager.getInstance().checkGlobalInvite();
        TeamInviteManager.getInstance().checkClipboardInvite(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TeamBean teamBean) {
        // Team beans arriving while paused are dropped, not queued.
        if (resumed) {
            TeamInviteManager.getInstance().showJoinDialog(this, teamBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // Only the AUTO_JOIN_SUCCESS string triggers a refresh, which reopens the team dialog with
        // fresh data; any other string is ignored.
        if (!TextUtils.isEmpty(event) && TeamInviteManager.AUTO_JOIN_SUCCESS.equals(event)) {
            requestTeam();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending logs are uploaded only when the bean's android log flag is 0.
        if (liveBean != null && liveBean.getAndroidLog() == 0) {
            XLogReportService.uploadPendingLogs(this);
        }
        // The destroy event is posted while activity is still set, before the base class tears
        // down.
        reportPage("ACTIVITY_DESTROY");
        super.onDestroy();
        // Each release is null-checked because onInitData may have returned early before these
        // objects were built, and signalClient may never exist.
        if (playerManager != null) {
            playerManager.stopAndRelease();
        }
        if (answerClient != null)
            answerClient.release();
        if (commentClient != null) {
            commentClient.release();
        }
        if (questionManager != null) {
            questionManager.release();
        }
        if (signalClient != null) {
            signalClient.release();
        }

        // The card overlays are closed as well, so none of them stays attached after the activity
        // ends.
        if (answerModeDialog != null) {
            answerModeDialog.dismissDefault();
        }

        if (tipsModeDialog != null) {
            tipsModeDialog.hide();
        }

        if (tipsReviewDialog != null) {
            tipsReviewDialog.hide();
        }

        if (piaoPingView != null) {
            piaoPingView.dismiss();
        }
    }

    private void reportPage(String action) {
        if (activity != null) {
            // The ActivityPayload goes out on the default EventBus; it carries the action string
            // and this activity.
            EventBus.getDefault().post(new com.yixia.liveshow.payload.ActivityPayload(action, activity));
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation as the close button, so the room is never left
        // without the prompt.
        confirmLeave();
    }

    private void bindQuestionEvents() {

        // Tip callbacks clear tipsModeDialog, fill it, and hide it from the close callback. Revive
        // callbacks update the open answer panel. Question callbacks clear other overlays, shrink
        // the video and open a question panel.
        questionManager.setListener(new GoldTenListener() {
            @Override
            public void onShowTeamSuccessTipsCard(GoldTenMsgBean msgBean, TeamAwardBean teamAwardBean) {
                if (tipsModeDialog != null) {
                    tipsModeDialog.clear();
                }
                tipsModeDialog.showTeamSuccessTips(msgBean, teamAwardBean, liveBean.getScrid(), new GoldTenTipsCallback() {
                    @Override
                    public void onTipsDismissed() {
                        tipsModeDialog.hide();
                    }

                    @Override
                    public String saveShareImage(String prize) {
                        // For a team success only the team share image is produced; the plain
                        // share image returns null.
                        return null;
                    }

                    @Override
                    public String saveTeamShareImage(String prize, TeamAccessBean teamAccessBean, boolean isQualified) {
                        return ShareImageHelper.saveTeamSuccessShareImage(context, prize, teamAccessBean, isQualified);
                    }
                });
            }

            @Override
            public void onShowTeamUnSuccessTipsCard(GoldTenMsgBean goldTenMsgBean, TeamAccessBean teamAccessBean) {
                if (tipsModeDialog != null) {
                    tipsModeDialog.clear();
                }
                tipsModeDialog.showTeamUnSuccessTips(goldTenMsgBean, teamAccessBean, shareVideo, liveBean.getScrid(), new TipsCloseListener() {
                    @Override
                    public void onCloseClick() {
                        tipsModeDialog.hide();
                    }
                });
            }

            @Override
            public void onShowTeamXiafaJinBiTipsCard(GoldTenMsgBean goldTenMsgBean, TeamAwardBean teamAwardBean) {
                if (tipsModeDialog != null) {
                    tipsModeDialog.clear();
                }
                tipsModeDialog.showTeamBonusTips(goldTenMsgBean, teamAwardBean, new TipsCloseListener() {
                    @Override
                    public void onCloseClick() {
                        tipsModeDialog.hide();
                    }
                });
            }

            @Override
            public void onShowPicReviveTipsCard(GoldTenMsgBean msgBean) {
                if (answerModeDialog != null) {
                    // All three revive variants, picture, shopping and words, refresh the same
                    // answer panel with the message.
                    answerModeDialog.updateReviveTips(msgBean);
                }
            }

            @Override
            public void onShowShoppingReviveTipsCard(GoldTenMsgBean msgBean) {
                if (answerModeDialog != null) {
                    answerModeDialog.updateReviveTips(msgBean);
                }
            }

            @Override
            public void onShowWordsReviveTipsCard(GoldTenMsgBean msgBean) {
                if (answerModeDialog != null) {
                    answerModeDialog.updateReviveTips(msgBean);
                }
            }

            @Override
            public void onShowExitRoomTipsCard(String scid, String errMsg) {
                // An exit message for another room's scid is ignored.
                if (!TextUtils.isEmpty(scid) && scid.equals(liveBean.getScid())) {
                    showFinishDialog(errMsg);
                }
            }

            @Override
            public void onUpdateReviveNumberView(int reviveCard, boolean isAnswer) {
                // Same path as the initial bean values: capped label plus an icon chosen by count.
                updateReviveCard(reviveCard, isAnswer);
            }

            @Override
            public void onShowPiaoPinTipsCard(GoldTenMsgBean goldTenMsgBean) {
                // The floating view is created only when none exists, and the dismiss listener
                // clears the field. A message that arrives while one is showing rebinds it, and
                // the first message after dismissal builds a new one.
                if (piaoPingView == null) {
                    piaoPingView = new PiaoPingView(context);
                    piaoPingView.showIn(rootLayout);
                    piaoPingView.setOnPiaoPingDismissListener(new PiaoPingView.DismissListener() {
                        @Override
                        public void onDismiss() {
                            piaoPingView = null;
                        }
                    });
                }
                if (piaoPingView != null) {
                    piaoPingView.bind(goldTenMsgBean);
                }
            }

            @Override
            public void onShowWitnessTipsCard() {
                if (tipsModeDialog != null) {
                    tipsModeDialog.clear();
                }
                tipsModeDialog.showWitnessTips(new TipsCloseListener() {
                    @Override
                    public void onCloseClick() {
                        tipsModeDialog.hide();
                    }
                });
            }

            @Override
            public void onShowXiaFaJinBiTipsCard(GoldTenMsgBean msgBean) {
                if (tipsModeDialog != null) {
                    tipsModeDialog.clear();
                }
                tipsModeDialog.showBonusTips(msgBean, new TipsCloseListener() {
                    @Override
                    public void onCloseClick() {
                        tipsModeDialog.hide();
                    }
                });
            }


            @Override
            public void onShowUnSuccessTipsCard(GoldTenMsgBean goldTenMsgBean) {
                if (tipsModeDialog != null) {
                    tipsModeDialog.clear();
                }
                tipsModeDialog.showUnSuccessTips(goldTenMsgBean, shareVideo, liveBean.getScrid(), new TipsCloseListener() {
                    @Override
                    public void onCloseClick() {
                        tipsModeDialog.hide();
                    }
                });
            }


            @Override
            public void onShowSuccessTipsCard(GoldTenMsgBean goldTenMsgBean) {
                if (tipsModeDialog != null) {
                    tipsModeDialog.clear();
                }
                tipsModeDialog.showSuccessTips(goldTenMsgBean, liveBean.getScrid(), new GoldTenTipsCallback() {
                    @Override
                    public void onTipsDismissed() {
                        tipsModeDialog.hide();
                    }

                    @Override
                    public String saveShareImage(String prize) {
                        // Plain success saves the live share image for the prize; the team variant
                        // returns null.
                        return ShareImageHelper.saveLivingShareImage(context, prize);
                    }

                    @Override
                    public String saveTeamShareImage(String prize, TeamAccessBean teamAccessBean, boolean isQualified) {
                        return null;
                    }
                });
            }


            @Override
            public void onShowOtherReviveTipsCard(GoldTenMsgBean goldTenMsgBean) {
            }


            @Override
            public void onShowShoppingAnswerCard(final GoldTenMsgBean goldTenMsgBean) {
                Logger.logInfoWithTag(logTag, "onShowShoppingAnswerCard start.....");
                // Team, share and invite dialogs are closed so they do not cover the card, and any
                // panel already showing is hidden before the new one opens.
                resetOverlays();
                if (answerModeDialog != null) {
                    answerModeDialog.hide();
                }
                // The shared surfaceListener lets the answer panel shrink and restore the video
                // itself.
                answerModeDialog.showShoppingAnswerPanel(goldTenMsgBean, surfaceListener);
                // Answer panels close themselves, unlike question panels, which close from
                // onAnswered.
                answerModeDialog.showWithAutoDismiss();
                Logger.logInfoWithTag(logTag, "onShowShoppingAnswerCard end.....");
            }

            @Override
            public void onShowPicAnswerCard(final GoldTenMsgBean goldTenMsgBean) {
                Logger.logInfoWithTag(logTag, "onShowPicAnswerCard start.....");
                resetOverlays();
                if (answerModeDialog != null) {
                    answerModeDialog.hide();
                }
                answerModeDialog.showPictureAnswerPanel(goldTenMsgBean, surfaceListener);
                answerModeDialog.showWithAutoDismiss();
                Logger.logInfoWithTag(logTag, "onShowPicAnswerCard end.....");
            }

            @Override
            public void onShowAnswerCard(final GoldTenMsgBean goldTenMsgBean) {
                Logger.logInfoWithTag(logTag, "onShowAnswerCard start.....");
                resetOverlays();
                if (answerModeDialog != null) {
                    answerModeDialog.hide();
                }
                answerModeDialog.showAnswerPanel(goldTenMsgBean, surfaceListener);
                answerModeDialog.showWithAutoDismiss();
                Logger.logInfoWithTag(logTag, "onShowAnswerCard end.....");
            }

            @Override
            public void onShowAnswerTeamAccessCard(GoldTenMsgBean goldTenMsgBean, TeamAccessBean teamAccessBean) {
                if (answerModeDialog != null) {
                    // The answer and access-result callbacks show the result card; the three
                    // question callbacks use showTeamAccessCard instead.
                    answerModeDialog.showTeamAccessResultCard(goldTenMsgBean, teamAccessBean);
                }
            }

            @Override
            public void onShowShoppingQuestionTeamAccessCard(GoldTenMsgBean goldTenMsgBean, TeamAccessBean teamAccessBean) {
                if (answerModeDialog != null) {
                    answerModeDialog.showTeamAccessCard(goldTenMsgBean, teamAccessBean);
                }
            }

            @Override
            public void onQuestionAccess(GoldTenMsgBean goldTenMsgBean, TeamAccessBean teamAccessBean) {
                if (answerModeDialog != null) {
                    answerModeDialog.showTeamAccessResultCard(goldTenMsgBean, teamAccessBean);
                }
            }

            @Override
            public void onShowPicQuestionTeamAccessCard(GoldTenMsgBean goldTenMsgBean, TeamAccessBean teamAccessBean) {
                if (answerModeDialog != null) {
                    answerModeDialog.showTeamAccessCard(goldTenMsgBean, teamAccessBean);
                }
            }

            @Override
            public void onShowPicAnswerTeamAccessCard(GoldTenMsgBean goldTenMsgBean, TeamAccessBean teamAccessBean) {
                if (answerModeDialog != null) {
                    answerModeDialog.showTeamAccessResultCard(goldTenMsgBean, teamAccessBean);
                }
            }

            @Override
            public void onShowWordsQuestionTeamAccessCard(GoldTenMsgBean goldTenMsgBean, TeamAccessBean teamAccessBean) {
                if (answerModeDialog != null) {
                    answerModeDialog.showTeamAccessCard(goldTenMsgBean, teamAccessBean);
                }
            }

            @Override
            public void onShowShoppingQuestionCard(final GoldTenMsgBean goldTenMsgBean) {
                Logger.logInfoWithTag(logTag, "onShowShoppingQuestionCard start .....");
                resetOverlays();
                if (answerModeDialog != null) {
                    answerModeDialog.hide();
                }
                // The panel reports two moments: onOptionSelected when the user taps an option,
                // and onAnswered when the answer animation ends.
                answerModeDialog.showShoppingQuestionPanel(goldTenMsgBean, new QuestionCardView.AnimationEndListener() {
                    @Override
                    public void onAnswered(boolean isSuccess) {
                        // The video goes back to full size before the panel is dismissed.
                        switchSurface(false);
                        answerModeDialog.dismiss(this, isSuccess);
                        Logger.logInfoWithTag(logTag, "onShowShoppingQuestionCard onAnimationEnd");
                    }

                    @Override
                    public void onOptionSelected() {
                        Logger.logInfoWithTag(logTag, "onShowShoppingQuestionCard onSelected");
                        // In witness mode a tap is only logged; the choice is not sent to
                        // questionManager.
                        if (!goldTenMsgBean.isWitnessMode()) {
                            questionManager.onChooseOption(goldTenMsgBean);
                            DebugLog.debug("getAnswerId ", " answerId = " + goldTenMsgBean.getQuestionBean().getAnswerId());
                        }
                    }
                });

                // Opens the panel with vibration, then moves the video into the small frame while
                // the question is on screen.
                answerModeDialog.showWithVibrate(goldTenMsgBean);
                switchSurface(true);
                Logger.logInfoWithTag(logTag, "showShopQuestionPannel changeSurfaceView ");
            }

            @Override
            public void onShowPicQuestionCard(final GoldTenMsgBean goldTenMsgBean) {
                Logger.logInfoWithTag(logTag, "onShowPicQuestionCard start .....");
                resetOverlays();
                if (answerModeDialog != null) {
                    answerModeDialog.hide();
                }
                answerModeDialog.showPictureQuestionPanel(goldTenMsgBean, new QuestionCardView.AnimationEndListener() {
                    @Override
                    public void onAnswered(boolean isSuccess) {
                        switchSurface(false);
                        answerModeDialog.dismiss(this, isSuccess);
                        Logger.logInfoWithTag(logTag, "onShowPicQuestionCard onAnimationEnd");
                    }

                    @Override
                    public void onOptionSelected() {
                        Logger.logInfoWithTag(logTag, "onShowPicQuestionCard onSelected");
                        if (!goldTenMsgBean.isWitnessMode()) {
                            // Same flow as the shopping question: the choice is forwarded unless
                            // witness mode, and the chosen answer id is logged.
                            questionManager.onChooseOption(goldTenMsgBean);
                            DebugLog.debug("getAnswerId ", " answerId = " + goldTenMsgBean.getQuestionBean().getAnswerId());
                        }
                    }
                });

                answerModeDialog.showWithVibrate(goldTenMsgBean);
                switchSurface(true);
                Logger.logInfoWithTag(logTag, "onShowPicQuestionCard changeSurfaceView ");
            }

            @Override
            public void onResetGoldTenQAView() {
                // Status 101 resets the quiz: the cards on screen go away.
                if (answerModeDialog != null) {
                    answerModeDialog.hide();
                }
                if (tipsModeDialog != null) {
                    tipsModeDialog.clear();
                }
            }

            @Override
            public void onChangeUrl(GoldTenMsgBean goldTenMsgBean) {
                // A switch needs both a scid and a source URL, and happens only when the scid
                // matches this room; otherwise the message is logged and dropped.
                if (goldTenMsgBean != null && !TextUtils.isEmpty(goldTenMsgBean.getScid()) && !TextUtils.isEmpty(goldTenMsgBean.getSrc())) {
                    DebugLog.info("GoldTenMsgManager", "onChangeUrl src:" + goldTenMsgBean.getSrc());

                    if (goldTenMsgBean.getScid().equals(liveBean.getScid())) {
                        // Changes the stream on the existing player and keeps the same surface.
                        playerManager.changeStream(goldTenMsgBean.getSrc());
                        DebugLog.info("GoldTenMsgManager","onChangeUrlstartnewPlayUrl"+ goldTenMsgBean.getSrc());
                    }
                } else {
                    DebugLog.info("GoldTenMsgManager", "goldTenMsgBean src is empty");
                }

            }

            @Override
            public void onShowQuestionCard(final GoldTenMsgBean goldTenMsgBean) {
                Logger.logInfoWithTag(logTag, "onShowQuestionCard start.....");
                resetOverlays();
                if (answerModeDialog != null) {
                    answerModeDialog.hide();
                }
                // Plain text question with the same show, answer and restore sequence as the
                // picture and shopping variants.
                answerModeDialog.showQuestionPanel(goldTenMsgBean, new QuestionCardView.AnimationEndListener() {
                    @Override
                    public void onAnswered(boolean isSuccess) {
                        switchSurface(false);
                        answerModeDialog.dismiss(this, isSuccess);
                        Logger.logInfoWithTag(logTag, "onShowQuestionCard onAnimationEnd");
                    }

                    @Override
                    public void onOptionSelected() {
                        Logger.logInfoWithTag(logTag, "onShowQuestionCard onSelected");
                        if (!goldTenMsgBean.isWitnessMode()) {
                            // Unlike the picture and shopping variants, no answer id is logged
                            // here.
                            questionManager.onChooseOption(goldTenMsgBean);
                        }
                    }
                });

                answerModeDialog.showWithVibrate(goldTenMsgBean);
                switchSurface(true);
                Logger.logInfoWithTag(logTag, "onShowQuestionCard changeSurfaceView ");
            }

        });
    }

    /**
     * Closes the team tip, team join and team gold dialogs, the share dialog and the global invite
     * dialog, each only if open. It runs before every question or answer card and when the room
     * ends.
     */
    private void resetOverlays() {
        if (teamTipDialog != null && teamTipDialog.isShowing()) {
            teamTipDialog.dismiss();
        }
        if (teamJoinDialog != null && teamJoinDialog.isShowing()) {
            teamJoinDialog.dismissAll();
        }
        if (teamGoldDialog != null && teamGoldDialog.isShowing()) {
            teamGoldDialog.dismissAll();
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        TeamInviteManager.getInstance().dismissJoinDialog();
    }

    private void initAnswerListener() {
        // Forwards a panel's true or false straight to switchSurface: true moves the video small,
        // false moves it back.
        surfaceListener = new BooleanCallback() {
            @Override
            public void onResult(boolean b) {
                switchSurface(b);
            }
        };
    }

    private void updateReviveCard(int count, boolean status) {
        // The label caps at "999+": 1000 shows as "999+", 999 as "999", and 0 or a negative count
        // shows as is.
        reviveCardCountView.setText(count > 999 ? "999+" : count + "");
        // A count of zero or below picks the empty revive icon.
        if (count <= 0) {
            reviveIcon.setImageResource(R.drawable.img_revive_icon_0);
        } else {
            reviveIcon.setImageResource(R.drawable.img_revive_icon);
        }
    }

    private void loadShareConfig() {
        // The request is keyed by the cached "SLIDER_VERSION_TIME" value. On failure shareVideo
        // keeps its previous value.
        new ConfigRequest() {
            @Override
            public void onFinish(boolean success, String message, ConfigBean bean) {
                onConfigLoaded(success, message, bean);
            }

            public void onConfigLoaded(boolean success, String message, ConfigBean bean) {
                if (success) {
                    shareVideo = bean.getShare_video();
                }
            }
        }.requestConfig(DataCache.getInstance().getData("SLIDER_VERSION_TIME"));
    }

    private void hideProgress() {
        // The view tag records the bar's last state, so repeated stop calls from the player do not
        // restart the stop animation.
        if (!"stop".equals(progressBar.getTag()) && !"stop".equals(progressBar.getTag())) {
            progressBar.progressiveStop();
            progressBar.setTag("stop");
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void showProgress() {
        // Likewise, a bar already tagged "start" is left running, so buffering reports that repeat
        // do not restart it.
        if (!"start".equals(progressBar.getTag()) && !"start".equals(progressBar.getTag())) {
            progressBar.progressiveStart();
            progressBar.setTag("start");
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void showFinishDialog(String msg) {
        // The dialog cannot be cancelled. Its title falls back to a "live has ended" text when the
        // server sends no message.
        DialogBuilder.DialogParams dialogParams = DialogBuilder.newBuilder().setTitle("\n" + (TextUtils.isEmpty(msg) ? "直播已结束" : msg)).setPositiveText("确定").setCancelable(false);
        DialogFactory.create(context, dialogParams.build(), new DialogListeners.DialogPositiveListener() {
            @Override
            public void onClick(View view) {
                // Only the confirm button stops the player and closes the room.
                playerManager.stopAndRelease();
                finish();
            }
        }, null).display();
        // These run as soon as the dialog appears, before the user confirms: overlays close and
        // voice auto-rejoin is turned off.
        resetOverlays();
        AgoraVoiceManager.getInstance().setAutoRejoin(false);
    }

    private void confirmLeave() {
        // The positive "stay" button has no listener here. Only the negative "leave" button stops
        // playback, reports the exit and finishes.
        DialogBuilder.DialogParams dialogParams = DialogBuilder.newBuilder()
                .setTitle("确定要离开直播间吗?").setMessage("离开后无法继续\n答题，确定要放弃大奖吗？")
                .setPositiveText("留下").setNegativeText("离开");
        DialogFactory.create(context, dialogParams.build(),
                null, new DialogListeners.DialogNegativeListener() {
                    @Override
                    public void onClick(View v) {
                        // A null check, because the dialog can open even when initialisation
                        // stopped before the player was built.
                        if (playerManager != null) {
                            playerManager.stopAndRelease();
                        }
                        if (!TextUtils.isEmpty(liveBean.getScrid())) {
                            UmengReporter.reportEventWithParam(context, UmengReporter.liveLeaveClickEvent, "name", liveBean.getScrid());
                        }
                        finish();
                    }
                }).display();
    }

    /**
     * Moves the one SurfaceView between the full-size and small containers. The child-count checks
     * make repeated calls harmless: a second switchSurface(true) finds surfaceLayout empty and
     * does nothing. removeAllViews clears the whole source container, so the surface must be its
     * only child.
     */
    private void switchSurface(boolean isSmall) {
        if (surfaceLayout.getChildCount() != 0 && isSmall) {
            surfaceLayout.removeAllViews();
            surfaceSmallLayout.addView(surfaceView);
        }

        if (surfaceSmallLayout.getChildCount() != 0 && !isSmall) {
            surfaceSmallLayout.removeAllViews();
            surfaceLayout.addView(surfaceView);
        }
    }

    @Override
    public void finish() {
        // When the room was opened from a push, the flag is cleared and the awake action is posted
        // before the activity closes.
        if (AppRunState.pushAwake) {
            AppRunState.pushAwake = false;
            EventBus.getDefault().post(AppRunState.awakeAction);
        }
        // The result is always RESULT_OK, whichever path called finish.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    private void resizeSmallSurface() {
        if (context != null) {
            // The small frame's width is 191 dp scaled by 9/16. Example: at density 3, 191 dp is
            // 573 px, times 0.5625 gives 322 px.
            float rate = 9f / 16;
            int sWidth = (int) (DensityUtil.dip2px(context, 191) * rate);
            DebugLog.debugMessage("mSurfaceSmallParent width = " + sWidth + " scale = " + rate);
            // A non-positive width leaves the layout's own width untouched.
            if (sWidth > 0) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surfaceSmallLayout.getLayoutParams();
                lp.width = sWidth;
                surfaceSmallLayout.setLayoutParams(lp);
            }
        }
    }

    private void showTeamTip(String message) {
        // Each team dialog is created once, reused, and shown only when not already visible, so
        // repeated requests do not stack dialogs.
        if (teamTipDialog == null) {
            teamTipDialog = new TeamNonSupportDialog(this, R.style.Dialog);
        }
        if (!teamTipDialog.isShowing()) {
            teamTipDialog.showMessage(message);
        }
    }

    private void showSoloTeam(TeamBean bean) {
        if (teamJoinDialog == null) {
            teamJoinDialog = new SelectTeamDialog(this, R.style.Dialog);
        }
        if (!teamJoinDialog.isShowing()) {
            teamJoinDialog.showTeams(bean, "viaLive");
        }
    }

    private void showGroupTeam(TeamBean bean) {
        if (teamGoldDialog == null) {
            teamGoldDialog = new TeamDialog(this, R.style.Dialog);
            // The answering flag is set once, when the dialog is created.
            teamGoldDialog.setAnswering(true);
        }
        if (!teamGoldDialog.isShowing()) {
            // The source label passed to the dialog depends on AnswerConfig.enabled:
            // "viaGoldenTeam" when set, "viaLive" otherwise.
            if (AnswerConfig.enabled) {
                teamGoldDialog.showTeam(bean, "viaGoldenTeam");
            } else {
                teamGoldDialog.showTeam(bean, "viaLive");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (context == null) {
            return super.onKeyDown(keyCode, event);
        }
        // The volume keys also step the AgoraVoiceManager volume, and every key still goes to
        // super so the system's own handling runs.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                AgoraVoiceManager.getInstance().increaseVolume(context);
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                AgoraVoiceManager.getInstance().decreaseVolume(context);
                return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Detects the soft keyboard from changes in the window's visible height on each layout pass.
     * It then tells the chat manager, posts a UIKeyboardDidChangeEventBean and relayouts the chat
     * area. It reads chatFragment, so a layout pass that reaches the check relies on onInitData
     * having created the fragment.
     */
    public class KeyboardHelper {
        private RelativeLayout.LayoutParams chatLayoutParams;
        private View chatLayout;
        private boolean keyboardVisible;
        /**
         * Starts at 0, so the first layout pass always differs and publishes a show or hide state.
         */
        private int lastVisibleHeight;

        private KeyboardHelper(Activity activity) {
            final FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
            chatLayout = activity.findViewById(R.id.chat_layout);
            content.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            onKeyboardChanged();
                        }
                    });

            // Without chat_layout no params are cached and onKeyboardChanged never acts.
            if (chatLayout != null) {
                this.chatLayoutParams = ((RelativeLayout.LayoutParams) chatLayout.getLayoutParams());
            }
        }

        private void onKeyboardChanged() {
            if (chatLayout != null) {
                int visibleHeight = getVisibleHeight();
                // Only a change in visible height is handled, so the many layout passes with the
                // same height are skipped. Example: with a 2340 px root the threshold is 585. A
                // visible height of 1400 gives a diff of 940 and counts as shown; 2200 gives 140
                // and counts as hidden.
                if (visibleHeight != this.lastVisibleHeight) {
                    int rootHeight = this.chatLayout.getRootView().getHeight();
                    int heightDiff = rootHeight - visibleHeight;
                    // A loss of more than a quarter of the root height means the keyboard is up
                    if (heightDiff > rootHeight / 4) {
                        keyboardShown = true;
                        if (chatFragment.getChatManager() != null) {
                            // On show the chat manager gets false plus the visible height; on hide
                            // it gets true and 0.
                            chatFragment.getChatManager().onKeyboardVisibilityChanged(false, visibleHeight);
                        }
                        EventBus.getDefault().post(new UIKeyboardDidChangeEventBean(UIKeyboardDidChangeEventBean.Action.SHOW, visibleHeight));
                        this.keyboardVisible = true;
                    } else {
                        keyboardShown = false;
                        if (chatFragment.getChatManager() != null) {
                            chatFragment.getChatManager().onKeyboardVisibilityChanged(true, 0);
                        }
                        // On hide the window is refreshed through WindowHelper before the HIDE
                        // event is posted.
                        WindowHelper.from(getWindow()).refresh();
                        EventBus.getDefault().post(new UIKeyboardDidChangeEventBean(UIKeyboardDidChangeEventBean.Action.HIDE, 0));
                        this.keyboardVisible = false;
                    }
                    this.chatLayout.requestLayout();
                    // Stored after handling, so the next pass compares against the height just
                    // processed.
                    this.lastVisibleHeight = visibleHeight;
                }
            }
        }

        /**
         * Height of the window area not covered by system UI or the keyboard, read from the chat
         * view's visible display frame.
         */
        private int getVisibleHeight() {
            Rect r = new Rect();
            this.chatLayout.getWindowVisibleDisplayFrame(r);
            return r.bottom - r.top;
        }

    }

}
