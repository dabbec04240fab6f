/*
 * Runs the chat layer of a live room: the message list, the comment and paid danmaku input, the
 * gift and entry animations, red gift dialogs and achievement pop-ups. Room traffic comes in two
 * ways. LiveRoomMessageManager delivers gift and user callbacks for the room's scid and any
 * mic-house scid. LongLinkDispatcher delivers messages to listeners keyed by command id, which are
 * added at the end of initView and removed in onDestroy. Parsed messages are posted to the main
 * thread and added to ChatMessageAdapter, which follows the newest line only in compact mode;
 * otherwise MoreMessageButton shows a new-message tip. onResume joins the IM room, onPause leaves
 * it, and events this class does not display are passed to the host's PlayEventListener.
 */
package tv.garvoza.play.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.Utils;
import com.google.protobuf.InvalidProtocolBufferException;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.analytics.game.UMGameAgent;
import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.RequestManager;
import com.yixia.base.util.ToastUtil;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.PreferenceHelper;
import com.valvivio.custom.ActivityLauncher;
import com.valvivio.framework.member.MemberStore;
import com.valvivio.framework.bean.NobleInfoBean;
import com.valvivio.gift.bean.BaseGiftBean;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.IMGiftBean;
import com.valvivio.gift.bean.RoomGiftBean;
import com.valvivio.gift.repository.GiftDatabase;
import com.valvivio.gift.request.BuyGiftRequest;
import com.valvivio.gift.request.WalletRequest;
import com.valvivio.im.ImMessageManager;
import com.valvivio.im.MsgServer;
import com.valvivio.im.bean.AnchorUpgradeMsgBean;
import com.valvivio.im.bean.LiveRoomInfoBean;
import com.valvivio.im.bean.MoreMikeLiveResponseBean;
import com.valvivio.im.bean.MsgBean;
import com.valvivio.im.bean.RedGiftNewBean;
import com.valvivio.im.bean.UserBean;
import com.valvivio.im.bean.event.EventChatBean;
import com.valvivio.im.bean.event.EventUpdateNobleInfoBean;
import com.valvivio.im.dispatch.LiveRoomMessageManager;
import com.valvivio.im.dispatch.LongLinkDispatcher;
import com.valvivio.im.handler.GiftListener;
import com.yzb.msg.bo.AchieveMessage;
import com.yzb.msg.bo.AnchorLevelMsg;
import com.yzb.msg.bo.AnchorLevelUpMsg;
import com.yzb.msg.bo.BlackMsg;
import com.yzb.msg.bo.BulletMsg;
import com.yzb.msg.bo.ControlMsg;
import com.yzb.msg.bo.LinkChatMessage;
import com.yzb.msg.bo.LiveNotifyMsg;
import com.yzb.msg.bo.LiveRoomLikeMessage;
import com.yzb.msg.bo.LiveRoomStatusMessage;
import com.yzb.msg.bo.RedEnvelopMessage;
import com.yzb.msg.bo.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.AnchorLevelInfoBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.listener.SimpleTextWatcher;
import tv.garvoza.base.recycler.DividerItemDecoration;
import com.yixia.base.recycler.LinearLayoutManager;
import com.yixia.base.recycler.OnItemClickListener;
import tv.garvoza.base.util.LogUtil;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.base.util.ViewAnimUtil;
import tv.garvoza.base.util.WindowHelper;
import tv.garvoza.linkchat.domain.ChatHeartResult;
import tv.garvoza.play.R;
import tv.garvoza.play.adapter.ChatMessageAdapter;
import tv.garvoza.play.api.GiftRoomWatchRequest;
import tv.garvoza.play.api.PeerageListRequest;
import tv.garvoza.play.request.SendCommentRequest;
import tv.garvoza.play.bean.DisplayMsgBean;
import tv.garvoza.play.bean.MedalBean;
import tv.garvoza.play.listener.GiftEventListener;
import tv.garvoza.play.listener.PlayEventListener;
import tv.garvoza.play.listener.PlayHost;
import tv.garvoza.play.listener.UserSelectListener;
import tv.garvoza.play.overlay.AdvertisingController;
import tv.garvoza.play.overlay.AnnouncementController;
import tv.garvoza.play.overlay.DanmakuController;
import tv.garvoza.play.overlay.GiftUpdateController;
import tv.garvoza.play.overlay.LevelUpController;
import tv.garvoza.play.overlay.PlayInfoController;
import tv.garvoza.play.panel.GiftUserViewHolder;
import tv.garvoza.play.reflex.stats.ActionReporter;
import tv.garvoza.play.service.DownloadGiftServer;
import tv.garvoza.play.util.AppUtils;
import tv.garvoza.play.util.GlobalFlags;
import tv.garvoza.play.util.PlayLogger;
import tv.garvoza.play.view.AchievementPopView;
import tv.garvoza.play.view.AnimBatterContainer;
import tv.garvoza.play.view.AnimPopContainer;
import tv.garvoza.play.view.BindPhoneDialog;
import tv.garvoza.play.view.BlackTipDialog;
import tv.garvoza.play.view.ConnMikeDialog;
import tv.garvoza.play.view.GuardGiftDialog;
import tv.garvoza.play.view.GuardGiftView;
import tv.garvoza.play.view.InRoomMemberNameView;
import tv.garvoza.play.view.RedEnvelopDialog;
import tv.garvoza.play.view.RedGiftDialog;
import tv.garvoza.play.view.chat.MoreMessageButton;
import tv.garvoza.play.view.danmaku.DanmakuLiveView;

/**
 * 直播间聊天
 */
public class ChatFragment extends BaseChatFragment implements View.OnClickListener, GiftListener {
    /**
     * Receives the dataStr and ratio taken from a bullet jump link whose type query is 28. While
     * it is null, such links do nothing.
     */
    private DataListener dataListener;
    private PlayEventListener chatListener;
    private UserSelectListener userInfoListener;
    /**
     * Created in initView for the room's scid; resetChatState unregisters it.
     */
    private DanmakuController danmakuManager;
    /**
     * Danmaku gift, chosen in loadWalletAndGifts as the first gift in GiftDatabase. While it is
     * null the danmaku switch can't be toggled and a danmaku send stops with a toast.
     */
    private GiftBean selectedGift;//弹幕礼物，保存弹幕数和解锁弹幕数
    /**
     * Last counts returned by a BuyGiftRequest. They are copied into selectedGift each time
     * loadWalletAndGifts picks it again, so a reload keeps them. Example: a response with danmaku
     * count 3 and unlock count 1 leaves a freshly loaded gift showing 3 and 1.
     */
    private int unlockDanmakuCount, danmakuCount;
    /**
     * Created in findView. adjustMessageLayout uses it to gate the server's prompt, and
     * showRechargeDialog uses it to show the fragment.
     */
    private BindPhoneDialogFragment bindPhoneDialog;
    /**
     * Non-null only while a guard gift dialog exists. Its dismiss listener clears the field, so
     * the next tap on the guard icon builds a new dialog.
     */
    private GuardGiftDialog giftDialog;
    /**
     * Start time taken from the latest room status message.
     */
    private long startTime;
    private GiftUserViewHolder giftAnimator;
    /**
     * Set through newInstance. When false, no guard gift request is made and sent gifts don't
     * bring up the guard icon.
     */
    private boolean showGuardGift = true;
    private boolean adHidden = false;
    private PlayHost playHost;
    /**
     * Red gifts waiting for a dialog, first in first out. Adds in onRedEnvelopMsg and reads in the
     * synchronized showNextRedGift both lock on this fragment.
     */
    private List<RedGiftNewBean> redGiftQueue = new ArrayList<>();
    /**
     * Filled by achieveListener and drained one at a time by showNextAchievement; the list is
     * synchronized because both touch it.
     */
    private List<AchieveMessage.AchieveMessageRequest> achieveQueue = Collections.synchronizedList(new ArrayList<AchieveMessage.AchieveMessageRequest>());
    /**
     * inBackground stops new red gifts from being queued. achievementShowing keeps a single
     * achievement pop view on screen at a time.
     */
    private boolean inBackground, achievementShowing;
    /**
     * Set by setTurnRoom. It is read when joining the IM room and when filtering text messages.
     */
    private boolean useMicHouse = false;
    private boolean pendingRejoin = false;
    private boolean floatAdEnabled;
    /**
     * When set, initView builds the announcement controller from this provider in place of
     * playHost.
     */
    private PlayHost.InfoViewProvider alternateHost;
    private boolean hasBottomMargin;
    /**
     * Whether the device has a navigation bar. It is read once in initData, and adjustInputLayout
     * uses it to offset the root view.
     */
    private boolean hasNavBar;
    private boolean limitAnimCount;
    private ChatMessageAdapter msgAdapter;
    private RecyclerView messageListView;
    private RelativeLayout parentLayout;
    private View sendMsgLayout;
    private EditText chatEdit;
    private InRoomMemberNameView memberNameView;
    private AnimBatterContainer batterAnimView;
    private AnimPopContainer animPopView;
    private FrameLayout dialogFrame;
    private MoreMessageButton moreMsgButton;
    private RelativeLayout adParentLayout;
    private DanmakuLiveView danmakuView;
    private SwitchButton danmakuSwitch;
    private GuardGiftView guardGiftIcon;
    private TextView shoppingText;
    private View userSendGiftView;
    private RedGiftDialog redGiftDialog;
    private BlackTipDialog blackDialog;
    private RedEnvelopDialog redEnvelopDialog;
    private LiveBean liveBean;

    /**
     * Implemented by the host to receive data from a bullet jump link; see openBulletJump.
     */
    public interface DataListener {
        void onDataSelected(String dataStr, double ratio);
    }

    /**
     * Stores the bean directly in the field, not in an arguments Bundle. initView dereferences
     * liveBean, so a null bean fails there.
     */
    public static ChatFragment newInstance(LiveBean bean) {
        ChatFragment fragment = new ChatFragment();
        fragment.liveBean = bean;
        return fragment;
    }

    public static ChatFragment newInstance(LiveBean bean, PlayHost host) {
        return newInstance(bean, host, true);
    }

    /**
     * The two-argument form passes true, so the guard gift icon is used unless the caller turns it
     * off.
     */
    public static ChatFragment newInstance(LiveBean bean, PlayHost host, boolean showGuardGift) {
        ChatFragment fragment = newInstance(bean);
        fragment.showGuardGift = showGuardGift;
        fragment.playHost = host;
        return fragment;
    }

    public void setFloatAdEnabled(boolean floatAdEnabled) {
        this.floatAdEnabled = floatAdEnabled;
    }

    public void setHasBottomMargin(boolean hasBottomMargin) {
        this.hasBottomMargin = hasBottomMargin;
    }

    public void setChatListener(PlayEventListener listener) {
        chatListener = listener;
    }

    public void setUserInfoListener(UserSelectListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    /**
     * The flag goes to levelUpController.setEnabled unchanged. Red dialogs pass false while they
     * show and true on dismiss, and setInputVisible passes the inverse of input visibility. Before
     * initView builds the controller this does nothing.
     */
    private void notifyPlayerState(boolean isPause) {
        if (levelUpController != null) {
            levelUpController.setEnabled(isPause);
        }
    }

    /**
     * A null bean is ignored and the current one is kept. Unlike setLiveAndSubscribe, this leaves
     * the room listeners on the old scids.
     */
    public void setLiveBean(LiveBean liveBean) {
        if (liveBean != null) {
            this.liveBean = liveBean;
        }
    }

    /**
     * Refreshes the views that depend on the video shape. Example: a 720 by 1280 bean gives
     * batterAnimView no black background (720 < 1280) and dims the adapter (1280 > 720). A 1280 by
     * 720 bean gives the reverse, and a square bean gives a black background with no dimming.
     */
    public void onLiveInfoChanged(LiveBean bean) {
        if (bean != null) {
            this.liveBean = bean;
            if (advertisingController != null) {
                advertisingController.updateLive(liveBean);
            }
            if (batterAnimView != null) {
                batterAnimView.setBlackBackground(liveBean.getWidth() >= liveBean.getHeight());
            }
            if (msgAdapter != null) {
                msgAdapter.setDimmed(liveBean.getHeight() > liveBean.getWidth());
            }
        }
    }

    /**
     * Tests the event point against the send layout's rectangle from getLocationOnScreen, edges
     * included. Example: a layout at (0, 1800) sized 1080 by 120 returns true for y 1850 and false
     * for y 1930.
     */
    public boolean isTouchInSendLayout(MotionEvent ev) {
        RelativeLayout sendMsgLayout = (RelativeLayout) rootView.findViewById(R.id.send_msg_layout);
        int[] location = new int[2];
        sendMsgLayout.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getX() < x || ev.getX() > (x + sendMsgLayout.getWidth()) || ev.getY() < y || ev.getY() > y + sendMsgLayout.getHeight()) {
            return false;
        } else {
            return true;
        }
    }

    public void setInputVisible(boolean visible) {
        notifyPlayerState(!visible);
    }

    /**
     * The attachment checks run before getResources, so once the fragment is detached or being
     * removed this returns false instead of throwing.
     */
    private boolean isLandscape() {
        return !isDetached() && !isRemoving() && isAdded() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * initView must have run first, since danmakuManager and chatEdit are dereferenced. Appending
     * an empty string and setting the selection leaves the text unchanged and puts the caret at
     * its end.
     */
    public void resetChatState() {
        danmakuManager.unregister();
        chatEdit.append("");
        chatEdit.setSelection(chatEdit.getText().length());
        if (redGiftDialog != null) {
            if (redGiftDialog.isShowing()) {
                redGiftDialog.dismiss();
            }
            redGiftDialog = null;
        }
        if (redEnvelopDialog != null) {
            if (redEnvelopDialog.isShowing()) {
                redEnvelopDialog.dismiss();
            }
            redEnvelopDialog = null;
        }
        // giftDialog is only dismissed here; its own dismiss listener sets the field to null.
        if (giftDialog != null) {
            if (giftDialog.isShowing()) {
                giftDialog.dismiss();
            }
        }
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_chat;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    /**
     * Binds the views from rootView. initView and setListener read these fields, so this must run
     * before them.
     */
    @Override
    protected void findView() {
        messageListView = (RecyclerView) rootView.findViewById(R.id.message_list_view);
        sendMsgLayout = rootView.findViewById(R.id.send_msg_layout);
        chatEdit = (EditText) rootView.findViewById(R.id.edit_chat);
        dialogFrame = (FrameLayout) rootView.findViewById(R.id.dialog_frame);
        memberNameView = (InRoomMemberNameView) rootView.findViewById(R.id.show_name_view);
        batterAnimView = (AnimBatterContainer) rootView.findViewById(R.id.batter_anim_view);
        animPopView = (AnimPopContainer) rootView.findViewById(R.id.anim_pop_view);
        adParentLayout = (RelativeLayout) rootView.findViewById(R.id.layout_ad_parent);
        danmakuView = (DanmakuLiveView) rootView.findViewById(R.id.danmaku);
        danmakuSwitch = (SwitchButton) rootView.findViewById(R.id.danma_switch_button);
        moreMsgButton = (MoreMessageButton) rootView.findViewById(R.id.more_msg_btn);
        guardGiftIcon = (GuardGiftView) rootView.findViewById(R.id.ggl_gift_icon);
        shoppingText = (TextView) rootView.findViewById(R.id.eb_shopping_tv);
        guardGiftIcon.setOnClickListener(this);
        userSendGiftView = rootView.findViewById(R.id.user_send_gift);
        // Runs after userSendGiftView is found, because ensureGiftAnimator does nothing while that
        // view is null.
        ensureGiftAnimator();
        bindPhoneDialog = BindPhoneDialogFragment.newInstance();
        parentLayout = (RelativeLayout) rootView.findViewById(R.id.layout_parent);
    }


    /**
     * Only a status at or below 10 loads the room gifts and starts DownloadGiftServer, with the
     * scid in the extra named id. The same test gates joining and leaving the IM room. Room
     * message listeners are registered whatever the status.
     */
    @Override
    protected void initData() {
        if (liveBean != null && liveBean.getStatus() <= 10) {
            loadRoomGiftData();
            Intent intent = new Intent(context, DownloadGiftServer.class);
            intent.putExtra("id", liveBean.getScid());
            getContext().startService(intent);
        }
        subscribeRoomMessages();
        hasNavBar = ScreenUtil.hasNavigationBar(context.getApplicationContext());//是否有虚拟按键
    }

    @Override
    protected void initView() {
        // The first adapter flag is true for a portrait-shaped video (height greater than width).
        // The second is true when the signed-in member is this room's anchor.
        msgAdapter = new ChatMessageAdapter(context.getApplicationContext(), liveBean.getHeight() > liveBean.getWidth(), liveBean.getMemberid() == MemberBean.getInstance().getMemberid());
        danmakuManager = new DanmakuController(getContext(), danmakuView, liveBean.getScid());
        messageListView.setNestedScrollingEnabled(false);
        messageListView.setAdapter(msgAdapter);
        messageListView.addItemDecoration(new DividerItemDecoration(context.getApplicationContext(), R.drawable.shape_divider_chat_msg));
        messageListView.setLayoutManager(new LinearLayoutManager(context.getApplicationContext(), 1, false));
        ((DefaultItemAnimator) messageListView.getItemAnimator()).setSupportsChangeAnimations(false);
        // When set, batterAnimView gets a limit of 1.
        if (limitAnimCount) {
            batterAnimView.setLimitCount(1);
        }
        batterAnimView.setUserInfoListener(userInfoListener);
        batterAnimView.setBlackBackground(liveBean.getWidth() >= liveBean.getHeight());
        animPopView.setUserInfoListener(userInfoListener);
        if (giftAnimator != null) {
            giftAnimator.setListener(userInfoListener);
        }

        // Copies the host's fitsSystemWindows onto the root view. Without a host, the layout's own
        // setting stays.
        if (playHost != null) {
            if (playHost.isFitsSystemWindows()) {
                rootView.setFitsSystemWindows(true);
            } else {
                rootView.setFitsSystemWindows(false);
            }
        }
        if (adParentLayout != null) {
            if (adHidden) {
                adParentLayout.setVisibility(View.GONE);
            }
        }
        // Applies the background margin and the bind-phone gating for the current inBackground
        // value.
        adjustMessageLayout(inBackground);
        playInfoController = new PlayInfoController(shoppingText, liveBean.getMemberid());
        advertisingController = new AdvertisingController(liveBean, adParentLayout, floatAdEnabled);
        // The controller receives the red dialog fields as they are now. showRedGiftDialog and
        // showRedEnvelopDialog later put new dialogs in those fields.
        levelUpController = new LevelUpController(context, liveBean, redEnvelopDialog, redGiftDialog, batterAnimView, animPopView);
        giftUpdateController = new GiftUpdateController();
        if (playHost != null) {
            announcementController = new AnnouncementController(context, playHost.getPlayInfoView(), playHost.getPlayInfoView().getAnchorLevelInfoManager());
        }
        // When both hosts are set, alternateHost replaces the controller built from
        // playHost.
        if (alternateHost != null) {
            announcementController = new AnnouncementController(context, alternateHost.getInfoView(), alternateHost.getInfoView().getAnchorLevelInfoManager());
        }
        // Registered last because textMessageListener and the red envelope path write to
        // msgAdapter, which exists only from the start of this method.
        registerMessageListeners();
    }

    /**
     * Wires the input field, list scrolling, item taps, gift animation callbacks, the danmaku
     * switch and danmaku taps. msgAdapter is dereferenced, so initView must run first.
     */
    @Override
    protected void setListener() {
        rootView.findViewById(R.id.btn_send).setOnClickListener(this);//发送聊天/弹幕
        chatEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Caps the field at 30 characters whatever length filter is active, and it also
                // runs for text added through openInput. Example: pasting 35 characters deletes
                // positions 30 to 35 and keeps the first 30.
                if (s.length() > 30) {
                    s.delete(30, s.length());
                }
            }
        });
        chatEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action sends, as danmaku or comment depending on the switch. Every
                // editor action is reported as handled, because the method returns true in all
                // cases.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    chatEdit.setSelection(chatEdit.getText().length());
                    if (danmakuSwitch.isChecked()) {
                        sendDanmaku();
                    } else {
                        sendComment();
                    }
                }
                return true;
            }
        });
        messageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive direction asks whether the list can scroll down. When it can't, the
                // newest message is in view, so the adapter enters compact mode and the tip hides.
                // Scrolling up from the end leaves compact mode, which stops new messages from
                // scrolling the list.
                if (!recyclerView.canScrollVertically(11)) {
                    msgAdapter.setCompact(true);
                    moreMsgButton.hideNewMsgTip();
                } else {
                    msgAdapter.setCompact(false);
                }
            }
        });
        // Jumps back to the newest message and re-enters compact mode, so later messages scroll
        // the list again.
        moreMsgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgAdapter.setCompact(true);
                msgAdapter.refresh();
                messageListView.smoothScrollToPosition(msgAdapter.getItemCount());
            }
        });
        msgAdapter.setItemClickListener(messageListView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A position with no message shows a toast in place of any action.
                DisplayMsgBean displayMsgBean = msgAdapter.getMessage(position);
                if (displayMsgBean == null) {
                    ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_3079));
                    return;
                }
                // A red envelope line runs onRedEnvelopMsg again with its stored message. That
                // adds the line again and queues a dialog unless the fragment is in background. In
                // landscape a toast is shown first, since showNextRedGift opens no dialog there.
                if (displayMsgBean.getMsgType() == DisplayMsgBean.MsgType.RED_ENVELOPE) {//红包
                    if (isLandscape()) {
                        ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2859));
                    }
                    onRedEnvelopMsg(displayMsgBean.getRedEnvelopMessage().getData());
                } else if (displayMsgBean.getMsgType() == DisplayMsgBean.MsgType.TEXT) {
                    TextMessage.TextMessageRequest msg = displayMsgBean.getCommentMsg();
                    // Lines without a member id, with id 0 or without a nickname open nothing. The
                    // remaining id goes through Long.parseLong, which throws for a non-numeric id.
                    if (TextUtils.isEmpty(msg.getMemberid()) || "0".equals(msg.getMemberid())) {
                        return;
                    }
                    if (TextUtils.isEmpty(msg.getNickname())) {
                        return;
                    }
                    UserBean user = new UserBean();
                    user.setMemberid(Long.parseLong(msg.getMemberid()));
                    user.setNickname(msg.getNickname());
                    user.setYtypevt(msg.getYtypevt());
                    user.setIsAnnoy(msg.getIsAnnoy());
                    user.setMsgFrom(msg.getMsgFrom());
                    if (userInfoListener != null) {
                        userInfoListener.onUserSelected(user);
                    }
                }
            }
        });
        msgAdapter.setItemLongClickListener(messageListView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DisplayMsgBean displayMsgBean = msgAdapter.getMessage(position);
                if (displayMsgBean == null) {
                    ToastUtil.show(context, "评论已删除");
                    return;
                }
                TextMessage.TextMessageRequest msg = displayMsgBean.getCommentMsg();
                if (msg == null) {
                    ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_3079));
                    return;
                }
                // A mention is blocked for the room's anchor, and for any room status other than
                // 10.
                if (MemberBean.getInstance().getMemberid() == liveBean.getMemberid()
                        || liveBean.getStatus() != 10) {
                    return;
                }
                if (TextUtils.isEmpty(msg.getMemberid())) {
                    return;
                }
                // A viewer's own line is ignored. For any other line the field gets an at sign,
                // the nickname and a space.
                if (Long.parseLong(msg.getMemberid()) == MemberBean.getInstance().getMemberid()) {
                    return;
                }
                openInput("@" + msg.getNickname() + " ");
            }
        });

        animPopView.setAnimListener(new GiftEventListener() {
            @Override
            public void onGiftShown(IMGiftBean giftBean) {
                if (giftBean != null) {
                    if (giftAnimator != null) {
                        giftAnimator.bind(giftBean);
                        showGiftAnimView();
                    }
                    GiftBean bean = giftBean.getGiftBean();
                    if (bean != null) {
                        if (bean.isSuperEggGift()) {//超能量礼物
                            return;
                        }
                    }
                }
                if (batterAnimView != null) {
                    batterAnimView.pause();
                }
            }

            @Override
            public void onGiftHidden(IMGiftBean giftBean) {
                // The sender view hides for every gift. The combo container resumes, except after
                // a super egg gift, which never paused it, and except while the level-up dialog
                // shows.
                hideGiftAnimView();
                if (giftBean != null) {
                    GiftBean bean = giftBean.getGiftBean();
                    if (bean != null) {
                        if (bean.isSuperEggGift()) {//超能量礼物
                            return;
                        }
                    }
                }
                if (batterAnimView != null && levelUpController != null) {
                    if (!levelUpController.isDialogShowing()) {//正在升级中不能显示
                        batterAnimView.resume();
                    }
                }
            }

            @Override
            public void onGiftSent(IMGiftBean imGiftBean) {
                // Any icon already shown is hidden and then shown again for the new gift, in
                // landscape form when the screen is landscape.
                if (guardGiftIcon != null && showGuardGift) {
                    if (guardGiftIcon.getVisibility() == View.VISIBLE) {
                        guardGiftIcon.hide();
                    }
                    guardGiftIcon.setGiftBean(imGiftBean);
                    guardGiftIcon.show(isLandscape());
                }
            }

            @Override
            public boolean isGiftShowing() {
                // Tells the pop container whether the screen is landscape.
                return isLandscape();
            }
        });
        danmakuSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming the touch while no danmaku gift is loaded keeps the switch from
                // toggling. It becomes usable once loadWalletAndGifts has picked a gift.
                if (selectedGift == null) {
                    ToastUtil.show(getActivity(), ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2944));
                    return true;
                }
                return false;
            }
        });

        danmakuSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Danmaku mode limits input to 20 characters and shows a count or price hint.
                // Comment mode sets a 140 limit and restores the plain hint.
                if (checked) {
                    updateDanmakuHint();
                    chatEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                    ActionReporter.report(context, "audience_danmu", "audience_danmu");
                } else {
                    chatEdit.setHint(getString(R.string.YXLOCALIZABLESTRING_2344));
                    chatEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
                }
            }
        });
        danmakuView.setOnclick(new IDanmakuView.OnDanmakuClickListener() {
            @Override
            public void onDanmakuClick(IDanmakus danmaku) {

            }

            @Override
            public void onDanmakuClick(BaseDanmaku danmaku) {
                // The danmaku's tag holds a view whose own tag carries the bullet message. Other
                // tags are ignored, and so is every tap when no user listener is set.
                View view = (View) danmaku.tag;
                if ((view.getTag() instanceof BulletMsg.BulletMsgRequest)) {
                    if (userInfoListener != null) {
                        BulletMsg.BulletMsgRequest data = (BulletMsg.BulletMsgRequest) view.getTag();
                        // An empty jump opens the sender's profile; any other jump is handled as a
                        // link.
                        if (TextUtils.isEmpty(data.getJump())) {
                            openBulletUser(data);
                        } else {
                            openBulletJump(data);
                        }
                    }
                }
            }
        });

    }

    /**
     * Copies the bullet sender into a UserBean for the user listener, which the caller has already
     * checked is set. Long.parseLong throws for a non-numeric member id.
     */
    private void openBulletUser(BulletMsg.BulletMsgRequest data) {
        UserBean user = new UserBean();
        user.setMemberid(Long.parseLong(data.getMemberid()));
        user.setNickname(data.getNickname());
        user.setAvatar(data.getAvatar());
        user.setLevel(data.getLevel());
        user.setGroup_level(data.getGroupLevel());
        user.setGroup_name(data.getGroupName());
        user.setNobleLevel(data.getNobleLevel());
        userInfoListener.onUserSelected(user);
    }

    /**
     * Sends type 28 links that carry a dataStr to dataListener, and opens every other link as a
     * browsable view intent. Example: a query of type=28&dataStr=abc&ratio=1.5 calls
     * onDataSelected with abc and 1.5. Without ratio the value is 0.
     */
    private void openBulletJump(BulletMsg.BulletMsgRequest data) {
        Uri uri = Uri.parse(data.getJump());
        if ("28".equals(uri.getQueryParameter("type")) && !TextUtils.isEmpty(uri.getQueryParameter("dataStr"))) {
            if (dataListener != null) {
                double ratio = 0;
                if (!TextUtils.isEmpty(uri.getQueryParameter
                        ("ratio"))) {
                    // Double.valueOf throws NumberFormatException for a ratio that is not a
                    // number.
                    ratio = Double.valueOf(uri.getQueryParameter("ratio"));
                }
                dataListener.onDataSelected(uri.getQueryParameter("dataStr"), ratio);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // With component and selector cleared, only the action, the browsable category and the
            // URI choose the handling activity.
            intent.setComponent(null);
            intent.setSelector(null);
            // startActivity throws ActivityNotFoundException when no activity handles the URI.
            startActivity(intent);
        }

    }

    /**
     * Handles the send button and the guard gift icon. Clicks on any other view match neither
     * check.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_send) {
            if (danmakuSwitch.isChecked()) {
                sendDanmaku();
            } else {
                sendComment();
            }
            // Reported on every send tap, even when the send is refused.
            ActionReporter.report(context, "audience_sendcomment", "audience_sendcomment");
        }
        if (id == R.id.ggl_gift_icon) {
            // A negative value from getDuring opens nothing.
            int duringTime = guardGiftIcon.getDuring();
            if (duringTime < 0) {
                return;
            }
            // Only one dialog exists at a time; while it exists, a tap does nothing. setData runs
            // after show and gets the remaining time. A gift sent from the dialog goes to
            // chatListener.
            if (giftDialog == null) {
                giftDialog = new GuardGiftDialog(context, R.style.FansGroupDialog);
                giftDialog.setCanceledOnTouchOutside(true);
                giftDialog.show();
                giftDialog.setData(liveBean, guardGiftIcon.getGiftBean(), duringTime, new GuardGiftDialog.OnGiftSentListener() {
                    @Override
                    public void onGiftSent(RoomGiftBean giftBean) {
                        chatListener.onRoomGift(giftBean);
                    }
                });
                giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        giftDialog = null;
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusBean bean) {
        if (bean != null) {
            // Only event id 1365 is handled; it tries to show the next queued red gift.
            if (bean.getId() == 1365) {
                showNextRedGift(null);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers with EventBus before super.onCreate, and onDestroy unregisters. Utils.init
        // gets the fragment's context.
        EventBus.getDefault().register(this);
        Utils.init(getContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume joins the IM room again, matching the leaveRoom in onPause.
        subscribeToLiveRoom();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaves only rooms that subscribeToLiveRoom would join, using the same status test.
        if (liveBean != null && liveBean.getStatus() <= 10) {
            ImMessageManager.getInstance().leaveRoom(liveBean.getScid());
        }
    }

    /**
     * Removes the room listeners and the EventBus subscription, closes dialogs through
     * resetChatState, releases and nulls the overlay views, and removes the long-link listeners
     * last. liveBean and memberNameView are dereferenced, so initView must have run.
     */
    @Override
    public void onDestroy() {
        if (playHost != null) {
            playHost = null;
        }
        LiveRoomMessageManager.getInstance().removeListener(liveBean.getScid(), this);
        if (!TextUtils.isEmpty(liveBean.getMicHouseScid())) {
            LiveRoomMessageManager.getInstance().removeListener(liveBean.getMicHouseScid(), this);
        }
        EventBus.getDefault().unregister(this);
        resetChatState();
        memberNameView.disable();
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
        if (batterAnimView != null) {
            batterAnimView.clear();
            batterAnimView = null;
        }
        if (animPopView != null) {
            animPopView.release();
            animPopView = null;
        }
        if (guardGiftIcon != null) {
            guardGiftIcon.release();
            guardGiftIcon = null;
        }
        if (giftAnimator != null) {
            giftAnimator = null;
        }
        unregisterMessageListeners();
        super.onDestroy();
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public void setInBackground(boolean inBackground) {
        // onRedEnvelopMsg reads this to skip queueing red gifts, and initView passes it to
        // adjustMessageLayout.
        this.inBackground = inBackground;
    }

    /**
     * A turn (mic-house) room: the chat stays in the room's own scid and takes every text message
     * (useMicHouse), whichever anchor holds the mic.
     */
    public void setTurnRoom(boolean turnRoom) {
        this.useMicHouse = turnRoom;
    }

    /**
     * 隐藏消息列表
     *
     * @param isHide 是否隐藏
     */
    public void setMsgListHidden(boolean isHide) {
        if (messageListView != null) {
            // INVISIBLE keeps the list's space in the layout while hiding its content.
            messageListView.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void adjustMessageLayout(boolean isBackground) {
        // Only for one device model: the message layout gets a 44dp bottom margin in the
        // background state and none otherwise, edited in place on its existing params.
        if (Build.MODEL.equals("SM-G950F") && rootView.findViewById(R.id.layout_message) != null) {
            RelativeLayout.LayoutParams marginParams = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.layout_message).getLayoutParams();
            if (isBackground) {
                marginParams.setMargins(0, 0, 0, DensityUtil.dip2px(context, 44.0F));
            } else {
                marginParams.setMargins(0, 0, 0, 0);
            }
        }
        if (bindPhoneDialog != null) {
            // The server's bind-phone prompt is blocked while in background and while the keyboard
            // is down, since adjustInputLayout passes its flag (true when the keyboard is down)
            // here; the viewer's tap on the tip opens the dialog either way.
            bindPhoneDialog.setShowEnabled(!isBackground);
        }
    }

    public void openInput(String content) {
        // Raises the keyboard with focus on chatEdit. Any content is appended to the current text,
        // not put in its place. Example: text hi plus content @Ann gives hi@Ann with the caret
        // after it.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        chatEdit.setFocusable(true);
        chatEdit.setFocusableInTouchMode(true);
        chatEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) chatEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(chatEdit, 0);
        if (!TextUtils.isEmpty(content)) {
            chatEdit.append(content);
            chatEdit.setSelection(chatEdit.getText().length());
        }

    }

    public void hideKeyboard() {
        // Hides the keyboard for the activity's focused view. With no activity or no focused view
        // nothing happens, and any exception is only printed.
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The room passes false while the soft keyboard is up (keyBoardY: the top of the visible area)
     * and true once it is down, as the card game's chat is called: the send layout shows while the
     * keyboard is up. In landscape the flag is forced to false after that visibility change.
     */
    public void adjustInputLayout(boolean shown, int keyBoardY) {
        if (sendMsgLayout != null) {
            adjustMessageLayout(shown);
            sendMsgLayout.setVisibility(shown ? View.INVISIBLE : View.VISIBLE);
            if (isLandscape()) {
                shown = false;
            }
            // A landscape-shaped video with the flag false moves the send layout. Example: a 120
            // px layout and keyBoardY 1000 give 1000 - 180 + 3 = 823. The animator sets Y from 823
            // to 823 over 100 ms, which places the layout without moving it.
            if (!shown && liveBean != null && liveBean.getWidth() > liveBean.getHeight()) {
                int height = sendMsgLayout.getHeight();
                keyBoardY = keyBoardY - height * 3 / 2 + 3;
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(sendMsgLayout, "Y", keyBoardY, keyBoardY);
                animatorY.setDuration(100);
                animatorY.start();
            }

            // The ad changes visibility only when ads are not hidden and one is showing. It is
            // made visible when the flag is false.
            if (!adHidden && advertisingController != null) {
                if (advertisingController.isAdvertisingShowing()) {
                    ViewAnimUtil.animateVisible(adParentLayout, !shown, 200L);
                }
            }

            if (hasNavBar) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                // Example: real screen height 2340 and display height 2214 give a bottom margin of
                // -126 while the keyboard is down. It is 0 while the keyboard is up.
                lp.bottomMargin = shown ? -(ScreenUtil.getRealScreenHeight(context) - ScreenUtil.getDisplayMetrics(context).heightPixels) : 0;//键盘弹出时去掉虚拟按键高度
                rootView.requestLayout();
            }

            ViewGroup.LayoutParams params = messageListView.getLayoutParams();
            // The list is 140dp tall with the keyboard down and 70dp with it up. Landscape adds
            // 30dp, so landscape is 100dp.
            params.height = shown ? DensityUtil.dip2px(context, 140.0F) : DensityUtil.dip2px(context, 70.0F);
            if (isLandscape()) {
                params.height += DensityUtil.dip2px(context, 30.0F);
            }
            messageListView.requestLayout();
            // Whenever the send layout ends up visible, the wallet and danmaku gift reload. This
            // is what first sets selectedGift.
            if (sendMsgLayout.getVisibility() == View.VISIBLE) {
                if (getActivity() != null) {
                    loadWalletAndGifts();
                }
            }
            // Scrolls to the newest message whatever the compact state.
            messageListView.smoothScrollToPosition(msgAdapter.getItemCount());
        }
    }

    /**
     * Refreshes the shared static wallet values and picks the danmaku gift. The gift comes from
     * the local database at once; the wallet updates when the request finishes.
     */
    private void loadWalletAndGifts() {
        new WalletRequest() {
            @Override
            public void onFinish(boolean success, String message, WalletBean data) {
                handleResult(success, message, data);
            }

            public void handleResult(boolean success, String result, WalletBean bean) {
                if (success) {
                    // Success overwrites the static wallet values. checkDanmakuPayment deducts
                    // from localWallet between these refreshes.
                    WalletBean.localWallet = bean.getGoldcoin();
                    WalletBean.localPopWallet = bean.getPopcoin();
                }
            }
        }.requestWallet(MemberBean.getInstance().getMemberid(), AppUtils.getDeviceId(getActivity()));

        List<GiftBean> globalGiftData = GiftDatabase.getInstance(getActivity().getApplicationContext()).getAll();
        if (globalGiftData != null && globalGiftData.size() > 0) {
            // Example: with gifts G1 and G2 stored, G1 becomes the danmaku gift and gets the last
            // counts seen. With an empty database selectedGift keeps its previous value, possibly
            // null.
            selectedGift = globalGiftData.get(0);
            selectedGift.setUnlockDanmakuCount(unlockDanmakuCount);
            selectedGift.setDanmaKuCount(danmakuCount);//更新弹幕数
        }
    }

    /**
     * Validates the text, clears the field, then enqueues the comment. It returns false only for a
     * comment that is too long or empty. The field is cleared before sending, so a failed send
     * does not restore the text.
     */
    private boolean sendComment() {
        final String comment = chatEdit.getText().toString().trim();
        if (comment.length() > 140) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2277));
            return false;
        }
        if (TextUtils.isEmpty(comment)) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_795));
            PlayLogger.logResult(2);
            return false;
        }

        chatEdit.setText("");
        SendCommentRequest request = new SendCommentRequest();
        // Page index 5 sends the page index and count with the comment. Any other page, or no
        // host, uses the plain form.
        if (playHost != null && playHost.getPageIndex() == 5) {
            request.setCommentParams(MemberBean.getInstance(), liveBean, comment,
                    playHost.getPageIndex(), playHost.getPageCount());
        } else {
            request.sendComment(MemberBean.getInstance(), liveBean, comment);
        }
        request.setListener(new BaseRequest.Callback<MsgBean>() {
            @Override
            public void onSuccess(MsgBean msgBean) {
                // Callbacks that arrive after the fragment is detached or being removed do
                // nothing.
                if (isDetached() || isRemoving()) {
                    return;
                }
                if (msgBean != null) {
                    // needMobile 1 opens the bind-phone dialog, and the message still goes on to
                    // onChatMessage.
                    if (msgBean.getNeedMobile() == 1) {
                        showBindPhone();
                    }
                }
                PlayLogger.logResult(1);
                onChatMessage(msgBean);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(int code, String msg) {
                if (isDetached() || isRemoving()) {
                    return;
                }
                PlayLogger.logResult(0);
                // Error 4013 shows the comment locally through buildLocalMsg and opens the
                // bind-phone fragment as not tapped. Any other error shows the server's message.
                if (code == 4013) {
                    onChatMessage(buildLocalMsg(comment));
                    showRechargeDialog(false);
                } else {
                    ToastUtil.show(context, msg);
                }
            }
        });
        RequestManager.getInstance().enqueue(request);
        return true;
    }

    /**
     * 用当前用户信息构建本地评论消息
     *
     * @param text 评论内容
     * @return 评论消息
     */
    private MsgBean buildLocalMsg(String text) {
        MemberBean localUser = MemberBean.getInstance();
        MsgBean msgBean = new MsgBean();
        msgBean.setMemberid(localUser.getMemberid());
        msgBean.setAvatar(localUser.getAvatar());
        msgBean.setSex(localUser.getSex());
        msgBean.setYtypevt(msgBean.getYtypevt());
        msgBean.setLevel(localUser.getLevel());
        msgBean.setMsgType(1);
        msgBean.setContent(text);
        msgBean.setYtypevt(localUser.getYtypevt());
        // The noble level comes from MemberStore; the other user fields come from MemberBean.
        NobleInfoBean nobleInfoBean = MemberStore.getMember().getNobleInfo();
        if (nobleInfoBean != null) {
            msgBean.setNobleLevel(nobleInfoBean.getNobleLevel());
        }
        // The group name and level come from the room's group, not from the user.
        if (liveBean != null && liveBean.getGroup() != null) {
            int groupLevel = liveBean.getGroup().getGroupLevel();
            String groupName = liveBean.getGroup().getGroupName();
            msgBean.setGroup_level(groupLevel);
            msgBean.setGroup_name(groupName);
        }
        msgBean.setNickname(localUser.getNickname());
        msgBean.setIscontrol(liveBean.getIscontrol());
        return msgBean;
    }

    /**
     * Builds a new BindPhoneDialog on each call, separate from the field of the same name. OK
     * dismisses it and opens the bind-phone fragment as tapped. Cancel runs an empty listener, and
     * a touch outside does not close the dialog.
     */
    private void showBindPhone() {
        final BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(getContext());
        bindPhoneDialog.setCanceledOnTouchOutside(false);
        bindPhoneDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhoneDialog.dismiss();
                showRechargeDialog(true);
            }
        });
        bindPhoneDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        bindPhoneDialog.show();
    }

    private void showRechargeDialog(boolean tapped) {
        // Shows BindPhoneDialogFragment through the child fragment manager with tag bindPhone.
        // tapped is passed straight to showDialog: true from the OK button, false from the 4013
        // paths. The result listener is empty.
        bindPhoneDialog.setResultListener(new BindPhoneDialogFragment.ResultListener() {
            @Override
            public void onResult(String phone, boolean success) {
                //绑定完成
            }
        });
        bindPhoneDialog.showDialog(getChildFragmentManager(), "bindPhone", tapped);
    }

    private void loadRoomGiftData() {
        // With the guard gift enabled, asks the server for the room's current guard gift.
        if (showGuardGift) {
            new GiftRoomWatchRequest() {
                @Override
                public void onFinish(boolean success, String message, IMGiftBean data) {
                    handleResult(success, message, data);
                }

                public void handleResult(boolean success, String result, IMGiftBean bean) {
                    // Only a guard gift with positive duration is shown. Its GiftBean is first
                    // looked up by id in the local database.
                    if (bean != null && bean.getDuration() > 0) {
                        GiftBean giftBean = GiftDatabase.getInstance(context).queryById(bean.getGiftid());
                        bean.setGiftBean(giftBean);
                        guardGiftIcon.setGiftBean(bean);
                        guardGiftIcon.show(isLandscape());
                    }
                }
            }.requestRoomGifts(liveBean.getScid());//直播间守护礼物初始化
        }

        // Updates the shared wallet the same way loadWalletAndGifts does.
        new WalletRequest() {
            @Override
            public void onFinish(boolean success, String message, WalletBean data) {
                handleResult(success, message, data);
            }

            public void handleResult(boolean success, String result, WalletBean bean) {
                if (success) {
                    WalletBean.localWallet = bean.getGoldcoin();
                    WalletBean.localPopWallet = bean.getPopcoin();
                }
            }
        }.requestWallet(MemberBean.getInstance().getMemberid(), AppUtils.getDeviceId(context));//更新自己的金额
    }

    private boolean sendDanmaku() {
        // The checks use the trimmed text, but the raw text is sent, spaces included. Example: 21
        // letters fail with a toast, and a field of only spaces fails as empty. It returns true
        // once the checks pass, even if payment is then refused.
        String text = chatEdit.getText().toString().trim();
        if (text.length() > 20) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2190));
            return false;
        }
        if (TextUtils.isEmpty(text)) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2347));
            return false;
        }
        // The field is cleared only when the send goes ahead; after a refused payment the text
        // stays for another try.
        if (checkDanmakuPayment()) {
            sendDanmakuRequest(chatEdit.getText().toString());
            chatEdit.setText("");
        }
        return true;
    }

    /**
     * 检查弹幕是否可以付费发送，余额不足时弹出充值提示
     */
    private boolean checkDanmakuPayment() {
        // Free danmaku count is used first. Otherwise the price is taken from the local wallet
        // before the request, and sendDanmakuRequest adds it back on failure. Example: wallet 100
        // and price 10 leave 90, and a failed buy restores 100. A wallet of 5 opens the pay dialog
        // and returns false.
        boolean payed = false;
        if (selectedGift == null) {
            ToastUtil.show(getActivity(), ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2944));
        } else {
            if (liveBean != null) {
                if (selectedGift.getDanmaKuCount() > 0) {
                    payed = true;
                } else {
                    if (WalletBean.localWallet >= selectedGift.getGoldcoin()) {
                        WalletBean.localWallet -= selectedGift.getGoldcoin();
                        payed = true;
                    } else {
                        // The pay dialog offers recharge, which opens the pay screen, or cancel.
                        // Either button closes it.
                        View payView = getActivity().getLayoutInflater().inflate(R.layout.are_you_pay, null);
                        payView.setVisibility(View.VISIBLE);
                        final AlertDialog payDialog = new AlertDialog.Builder(context).create();
                        payDialog.setView(payView, 0, 0, 0, 0);
                        ((Button) payView.findViewById(R.id.dialog_charge_btn)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payDialog.dismiss();
                                openRecharge();
                            }
                        });
                        ((Button) payView.findViewById(R.id.cancle_charge_btn)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payDialog.dismiss();
                            }
                        });
                        payDialog.show();
                    }
                }
            }
        }
        return payed;
    }

    public void openRecharge() {
        ActivityLauncher activityLauncher = new ActivityLauncher();
        // Opens the pay screen with the anchor's member id as a string and the room scid.
        activityLauncher.startTestPayWithScid(getContext(), "" + liveBean.getMemberid(), liveBean.getScid());
    }

    /**
     * Buys selectedGift with the text attached, tagged with the room's scid and mic-house scid.
     * selectedGift must be set, which checkDanmakuPayment ensures before this call.
     */
    private void sendDanmakuRequest(final String danmakuString) {
        if (playHost != null) {
            playHost.getPageIndex();
            playHost.getPageCount();
            playHost.getViewerCount(liveBean.getMemberid());
        }

        new BuyGiftRequest() {
            @Override
            public void onFinish(boolean success, String message, WalletBean wallet) {
                // Success stores the new counts in the fields and in selectedGift, so a later
                // loadWalletAndGifts keeps them. The hint is refreshed only in danmaku mode.
                if (success) {
                    if (selectedGift != null) {
                        danmakuCount = wallet.getDanmakuCount();
                        unlockDanmakuCount = wallet.getUnlockDanmaku();
                        selectedGift.setDanmaKuCount(wallet.getDanmakuCount());
                        selectedGift.setUnlockDanmakuCount(wallet.getUnlockDanmaku());
                        if (danmakuSwitch.isChecked()) {
                            updateDanmakuHint();
                        }
                    }
                    // A built gift with animation type -1 reports the danmaku to chatListener. Its
                    // coin total is the gift price plus the host's diamond count, set only when a
                    // host exists.
                    IMGiftBean giftBean = new IMGiftBean();
                    if (playHost != null) {
                        giftBean.setGoldcoins(selectedGift.getGoldcoin() + playHost.getPlayInfoView().getDiamondNum());
                    }
                    GiftBean bean = new GiftBean();
                    bean.setAnimationtype(-1);//特殊处理弹幕事件
                    if (liveBean.getGroup() != null) {
                        bean.setGroup_name(liveBean.getGroup().getGroupName());
                        bean.setGroup_level(liveBean.getGroup().getGroupLevel());
                    }
                    giftBean.setGiftBean(bean);
                    if (chatListener != null) {
                        chatListener.onGift(giftBean);
                    }

                    // need_mobile 1 in the wallet reply opens the bind-phone dialog after the gift
                    // is reported.
                    if (wallet.getNeed_mobile() == 1) {
                        showBindPhone();
                    }

                    // Records one purchase of the gift at its coin price with the analytics agent.
                    UMGameAgent.buy(selectedGift.getName(), 1, selectedGift.getGoldcoin());
                } else {
                    ToastUtil.show(context, message);
                    // Refunds the deduction only when the send was paid; a send that used free
                    // danmaku took no coins.
                    if (selectedGift.getDanmaKuCount() <= 0) {
                        WalletBean.localWallet += selectedGift.getGoldcoin();
                    }
                    // A response result of 4013 also opens the bind-phone fragment as not tapped.
                    if (responseBean.getResult() == 4013) {
                        showRechargeDialog(false);
                    }
                }
            }
        }.buyGiftSimple(liveBean.getMemberid(), MemberBean.getInstance().getMemberid(), selectedGift.getGiftid(), MemberBean.getInstance().getLastloginip(), liveBean.getScid(), danmakuString, null, liveBean.getMicHouseScid());
    }


    /**
     * 更新弹幕输入框的提示
     */
    private void updateDanmakuHint() {
        // Chooses one of three hints: the remaining count when it is non-zero, the unlock hint
        // when the count is 0 but the unlock count isn't, otherwise the price. Example: count 0,
        // unlock 0 and price 10 format the price string with 10. Without a gift, a placeholder
        // string takes the price slot.
        if (selectedGift != null) {
            if (selectedGift.getDanmaKuCount() != 0) {//弹幕条数
                chatEdit.setHint(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1342) + selectedGift.getDanmaKuCount() + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2737));
            } else {
                if (selectedGift.getUnlockDanmakuCount() != 0) {
                    chatEdit.setHint(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_464));
                } else {
                    chatEdit.setHint(getString(R.string.YXLOCALIZABLESTRING_2520, "" + selectedGift.getGoldcoin()));
                }
            }
        } else {
            chatEdit.setHint(getString(R.string.YXLOCALIZABLESTRING_2520, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2723)));
        }
    }

    private void ensureGiftAnimator() {
        // Creates the holder once, and only after userSendGiftView exists.
        if (giftAnimator == null && userSendGiftView != null) {
            giftAnimator = new GiftUserViewHolder(userSendGiftView);
        }
    }

    public void reportRoomVisit() {
        // Sends one praise for the room through the IM manager.
        ImMessageManager.getInstance().addPraise(liveBean.getScid(), 1);
    }

    private void showGiftAnimView() {
        // Visibility is set only when it actually changes.
        if (userSendGiftView != null && userSendGiftView.getVisibility() != View.VISIBLE) {
            userSendGiftView.setVisibility(View.VISIBLE);
        }
    }

    private void hideGiftAnimView() {
        if (userSendGiftView != null && userSendGiftView.getVisibility() != View.GONE) {
            userSendGiftView.setVisibility(View.GONE);
        }
    }

    /**
     * 注册直播间（及连麦房间）的消息监听
     */
    private void subscribeRoomMessages() {
        // A room with a mic-house scid listens on both scids, and onDestroy and
        // setLiveAndSubscribe remove the same pair. In the else branch liveBean is dereferenced,
        // so a null bean throws there.
        if (liveBean != null && !TextUtils.isEmpty(liveBean.getMicHouseScid())) {
            LiveRoomMessageManager.getInstance().addListener(liveBean.getMicHouseScid(), ChatFragment.this);
            LiveRoomMessageManager.getInstance().addListener(liveBean.getScid(), ChatFragment.this);
        } else {
            LiveRoomMessageManager.getInstance().addListener(liveBean.getScid(), ChatFragment.this);
        }
    }

    /**
     * 进入直播间的IM房间
     */
    private void subscribeToLiveRoom() {
        // Ends the previous session before connecting: a session id of OUTSIDE logs out, any other
        // is released. A room with a mic-house scid connects to that scid, unless setTurnRoom made
        // it a turn room; then the room's own scid is used, as for rooms without one.
        if (liveBean != null && liveBean.getStatus() <= 10) {
            MsgServer server = MsgServer.getInstance();
            if (pendingRejoin) {
                pendingRejoin = false;
            }
            if ("OUTSIDE".equals(server.getSessionId())) {
                server.logoutByClient();
            } else {
                server.release();
            }
            if (!TextUtils.isEmpty(liveBean.getMicHouseScid()) && !useMicHouse) {
                server.setRoom2Info(liveBean.getMicHouseScid(), liveBean.getMemberid());
                server.scheduleConnectionInfoDelayed(liveBean.getMicHouseScid(), liveBean.getMemberid());
            } else {
                server.scheduleConnectionInfoDelayed(liveBean.getScid(), liveBean.getMemberid());
            }
        }
    }

    /**
     * Listeners added for an earlier bean are removed before the new bean's scids are
     * added.
     */
    public void setLiveAndSubscribe(LiveBean bean) {
        if (bean != null) {
            if (liveBean != null) {
                LiveRoomMessageManager.getInstance().removeListener(liveBean.getScid(), ChatFragment.this);
                if (!TextUtils.isEmpty(liveBean.getMicHouseScid())) {
                    LiveRoomMessageManager.getInstance().removeListener(liveBean.getMicHouseScid(), ChatFragment.this);
                }
            }
            // The bean is replaced only after the old listeners are removed, since removal needs
            // the old scids.
            this.liveBean = bean;
            if (!TextUtils.isEmpty(liveBean.getMicHouseScid())) {
                LiveRoomMessageManager.getInstance().addListener(liveBean.getMicHouseScid(), ChatFragment.this);
                LiveRoomMessageManager.getInstance().addListener(liveBean.getScid(), ChatFragment.this);
            } else {
                LiveRoomMessageManager.getInstance().addListener(liveBean.getScid(), ChatFragment.this);
            }
        }
    }

    @Override
    public void onUserUpdate(UserBean userBean, boolean empty, boolean isJoin) {
        // Only a joining user with the empty flag set reaches onUserEnter; other updates are
        // ignored.
        if (empty && isJoin) {
            onUserEnter(userBean);
        }
    }

    /**
     * Does nothing here, so the MsgBeans passed in by sendComment are not shown by this class.
     */
    public void onChatMessage(MsgBean bean) {
    }

    @Override
    public void onGift(BaseGiftBean giftBean) {
    }

    /**
     * Shows incoming gifts. chatListener is told before the sense-time
     * check, so those gifts still reach it but skip the overlay animations.
     */
    @Override
    public void onImGift(BaseGiftBean giftBean) {
        IMGiftBean imGiftBean = (IMGiftBean) giftBean;
        if (imGiftBean == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        GiftBean bean = imGiftBean.getGiftBean();
        if (bean == null) {
            return;
        }
        // For a viewer in the room's group, a gift without a group name gets the room's group name
        // and level. On the anchor's own device gifts stay unchanged.
        if (liveBean != null && liveBean.getGroup() != null && liveBean.getMemberid() != MemberBean.getInstance().getMemberid()) {
            if (TextUtils.isEmpty(bean.getGroup_name()) && liveBean.getGroup().getGroupName() != null &&
                    liveBean.getGroup().getInGroup() == 1) {
                bean.setGroup_name(liveBean.getGroup().getGroupName());
                bean.setGroup_level(liveBean.getGroup().getGroupLevel());
            }
        }
        if (chatListener != null) {
            chatListener.onGift(imGiftBean);
        }
        if (bean.isSenseTimeGift()) {
            return;
        }
        // Type 0 is not animated, 2 goes to the pop container, and 1 or any other value goes to
        // the combo container.
        switch (bean.getAnimationtype()) {
            case 0:
                break;
            case 1:
                batterAnimView.addGift(imGiftBean);
                break;
            case 2:
                animPopView.addGift(imGiftBean);
                break;
            default:
                batterAnimView.addGift(imGiftBean);
                break;
        }
    }

    /**
     * Chooses the entry presentation for a joining user, then adds an entry line to the chat list.
     * A null user and the anchor's own entry are ignored.
     */
    private void onUserEnter(final UserBean userBean) {
        if (userBean == null) {
            return;
        }
        if (userBean.getMemberid() == liveBean.getMemberid()) {
            return;
        }
        // A user with noble level 0, level 11 to 50, no entry effect, inroomtype other than 2, not
        // the fixed member id and not the matched type name gets only the name banner. The method
        // returns before the chat line is added.
        if (userBean.getNobleLevel() == 0 && userBean.getLevel() > 10 && userBean.getLevel() <= 50 && userBean.getInroomtype() != 2 && userBean.getMemberid() != 198066667L && !"明星".equals(userBean.getYtypename()) && userBean.getEffectId() <= 0) {
            memberNameView.enqueue(userBean);
            return;
        }
        // With the same exclusions and a level of at most 50, only nobles of level 4 and up get
        // the banner. Example: a level 5 user with noble level 0 and none of the exclusions gets
        // neither banner nor effect, only the chat line.
        if (userBean.getInroomtype() != 2 && userBean.getMemberid() != 198066667L && !"明星".equals(userBean.getYtypename()) && userBean.getLevel() <= 50 && userBean.getEffectId() <= 0) {
            if (userBean.getNobleLevel() >= 4) {
                memberNameView.enqueue(userBean);
            }
        } else {
            // Users that fail those exclusions, such as level above 50 or a positive effect id,
            // get the entry effect. A noble of level 4 or more also gets the banner five seconds
            // later.
            if (animPopView != null) {
                animPopView.addUser(userBean);//进场特效
            }
            // The five-second wait sleeps an io thread, and the banner is then enqueued on the
            // main thread.
            io.reactivex.Observable.just(userBean).map(new io.reactivex.functions.Function<UserBean, UserBean>() {
                @Override
                public UserBean apply(UserBean bean) throws Exception {
                    Thread.sleep(5000);
                    return bean;
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<UserBean>() {
                @Override
                public void accept(UserBean bean) throws Exception {
                    if (bean.getNobleLevel() >= 4) {
                        memberNameView.enqueue(bean);//贵族名字
                    }
                }
            });
        }
        DisplayMsgBean.MsgType type = DisplayMsgBean.MsgType.USER_ENTER;
        TextMessage.TextMessageRequest.Builder builder = TextMessage.TextMessageRequest.newBuilder();
        builder.setLevel(userBean.getLevel());
        builder.setNobleLevel(userBean.getNobleLevel());
        builder.setNickname(userBean.getNickname());
        builder.setYtypevt(userBean.getYtypevt());
        // Nobles get a TEXT line: the nickname slot holds a prefix plus the title for levels 1 to
        // 7, and the content holds the real nickname; higher levels get the prefix alone.
        // Non-nobles keep a USER_ENTER line with their nickname.
        if (userBean.getNobleLevel() > 0) {
            type = DisplayMsgBean.MsgType.TEXT;
            String nick = ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_354);
            switch (userBean.getNobleLevel()) {
                case 1:
                    nick += ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1914);
                    break;
                case 2:
                    nick += ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2155);
                    break;
                case 3:
                    nick += ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1949);
                    break;
                case 4:
                    nick += ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2560);
                    break;
                case 5:
                    nick += ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2510);
                    break;
                case 6:
                    nick += ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2955);
                    break;
                case 7:
                    nick += ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2924);
                    break;
                default:
                    break;
            }
            builder.setNickname(nick);
            builder.setPreffixColor("#FDE970");
            builder.setContent(userBean.getNickname());
            // The message colour changes at noble level 5.
            builder.setMessageColor(userBean.getNobleLevel() < 5 ? "#FFF8D7" : "#FBA4FF");
            builder.setSuffix(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_803));
            builder.setSufifxColor("#FDE970");
        }
        builder.setGroupName(userBean.getGroup_name());
        builder.setGroupLevel(userBean.getGroup_level());
        // An empty group name falls back to the room's group name.
        if (liveBean != null && liveBean.getGroup() != null) {
            if (TextUtils.isEmpty(builder.getGroupName()) && liveBean.getGroup().getGroupName() != null) {
                builder.setGroupName(liveBean.getGroup().getGroupName());
            }
        }

        DisplayMsgBean msgBean = new DisplayMsgBean(builder.build(), type);
        // The adapter and list change on the main thread. The list follows the new line only in
        // compact mode and shows no tip otherwise.
        io.reactivex.Observable.just(msgBean).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<DisplayMsgBean>() {
            @Override
            public void accept(DisplayMsgBean displayMsgBean) throws Exception {
                msgAdapter.addMessage(displayMsgBean);
                if (msgAdapter.isCompact()) {
                    msgAdapter.refresh();
                    messageListView.smoothScrollToPosition(msgAdapter.getItemCount());
                }
            }
        });
    }

    /**
     * Shows one red gift dialog at a time, using the given bean or else the head of the queue. It
     * returns while GlobalFlags.enabled is set or a red dialog is showing. The chain continues
     * from each dialog's onDismiss and from EventBus id 1365.
     */
    private synchronized void showNextRedGift(RedGiftNewBean bean) {
        if (GlobalFlags.enabled) {
            return;
        }
        if (redGiftDialog != null && redGiftDialog.isShowing()) {
            return;
        }
        if (redEnvelopDialog != null && redEnvelopDialog.isShowing()) {
            return;
        }
        RedGiftNewBean redGift;
        if (bean == null) {
            if (redGiftQueue.size() < 1) {
                return;
            } else {
                redGift = redGiftQueue.get(0);
                redGiftQueue.remove(0);
            }
        } else {
            redGift = bean;
        }
        // In landscape the gift has already left the queue, so it is dropped without a dialog.
        // Subtypes other than 21, 22 and 23 are dropped as well.
        if (!isLandscape()) {
            if (redGift.getData().getSubtype() == 21 || redGift.getData().getSubtype() == 22) {
                showRedGiftDialog(redGift);
            } else if (redGift.getData().getSubtype() == 23) {
                showRedEnvelopDialog(redGift);
            }
        }
    }

    private void showRedGiftDialog(RedGiftNewBean rg) {
        // Overriding onDismiss moves on to the next queued gift. The separate DialogInterface
        // listener re-enables the level-up controller and reapplies the window settings.
        redGiftDialog = new RedGiftDialog(context, R.style.tips_dialog_trans) {
            @Override
            public void onDismiss() {
                showNextRedGift(null);
            }
        };
        redGiftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notifyPlayerState(true);
                Activity activity = getActivity();
                if (activity != null) {
                    WindowHelper.with(activity.getWindow()).apply();
                }
            }
        });
        // show runs before the room info, reset and data are applied. The level-up controller is
        // disabled while the dialog is up.
        redGiftDialog.show();
        redGiftDialog.setRoomInfo(liveBean.getScid(), liveBean.getMemberid());
        redGiftDialog.reset();
        redGiftDialog.setData(rg);
        notifyPlayerState(false);
    }

    private void showRedEnvelopDialog(RedGiftNewBean rg) {
        // Shows only while the activity is neither finishing nor, on API 17 and up, destroyed;
        // otherwise the gift is dropped.
        if (getActivity() != null && !getActivity().isFinishing()) {
            boolean safeActivity = true;
            if (Build.VERSION.SDK_INT >= 17) {
                safeActivity = !getActivity().isDestroyed();
            }
            if (safeActivity) {
                redEnvelopDialog = new RedEnvelopDialog(context, R.style.tips_dialog_trans) {
                    @Override
                    public void onDismiss() {
                        showNextRedGift(null);
                    }
                };
                redEnvelopDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        notifyPlayerState(true);
                        Activity activity = getActivity();
                        if (activity != null) {
                            WindowHelper.with(activity.getWindow()).apply();
                        }
                    }
                });
                redEnvelopDialog.show();
                redEnvelopDialog.setRoomInfo(liveBean.getScid(), liveBean.getMemberid());
                redEnvelopDialog.reset();
                redEnvelopDialog.setData(rg);
                notifyPlayerState(false);
            }
        }
    }

    /**
     * Writes the state into the host's live bean. State 1 also ends mic linking in a way that
     * depends on the host's current fragment type. Without a host nothing happens.
     */
    public void setBlackState(int state) {
        if (playHost != null) {
            playHost.getLiveBean().setIsblack(state);
            if (1 == state) {
                if (playHost.getCurrentFragment() instanceof PlayLiveFragment) {
                    ConnMikeDialog.setConnMikeState(0);
                } else if (playHost.getCurrentFragment() instanceof MorAnchorsPlayLiveFragment) {
                    // Posted on EventBus for the multi-anchor fragment, carrying the anchor id,
                    // the scid, byte 3 and true.
                    MoreMikeLiveResponseBean moreMikeLiveResponseBean = new MoreMikeLiveResponseBean(liveBean.getMemberid(), liveBean.getScid(), (byte) 3, true);
                    EventBus.getDefault().post(moreMikeLiveResponseBean);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape pins the message layout to the bottom, with a 45dp margin when hasBottomMargin
        // is set, shows the ad and dims messages. Portrait places it above the send layout, hides
        // the ad and undims. Any other orientation only updates the two overlays below.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout messageLayout = (LinearLayout) rootView.findViewById(R.id.layout_message);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (hasBottomMargin) {
                lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp45);
            }
            messageLayout.setLayoutParams(lp);
            if (!adHidden) {
                ViewAnimUtil.animateVisible(adParentLayout, true, 200L);
            }
            if (msgAdapter != null) {
                msgAdapter.setDimmed(true);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayout messageLayout = (LinearLayout) rootView.findViewById(R.id.layout_message);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ABOVE, R.id.send_msg_layout);
            messageLayout.setLayoutParams(lp);
            if (!adHidden) {
                ViewAnimUtil.animateVisible(adParentLayout, false, 200L);
            }
            if (msgAdapter != null) {
                msgAdapter.setDimmed(false);
            }
        }
        updateAnimOrientation(newConfig);
        updateGuardOrientation(newConfig);
    }

    private void updateAnimOrientation(Configuration config) {
        if (animPopView != null) {
            animPopView.adjustLayout(config.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    private void updateGuardOrientation(Configuration config) {
        if (guardGiftIcon != null) {
            guardGiftIcon.updateVisibility(config.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }


    /**
     * Marks the member's award flag in preferences and posts EventChatBean. Example: member id 42
     * writes true under the key 42award.
     */
    private LongLinkDispatcher.CmdListener audienceTaskListener = new LongLinkDispatcher.CmdListener<LiveNotifyMsg.LiveNotifyMsgRequest>() {
        @Override
        public void onMessage(int type, LiveNotifyMsg.LiveNotifyMsgRequest liveNotifyMsgRequest) {
            PreferenceHelper.getInstance().putBoolean(MemberBean.getInstance().getMemberid() + "award", true);
            EventBus.getDefault().post(new EventChatBean());
            Log.d("MM", "mAudienceTaskMessageListener ======chatFragment");
        }

        @Override
        public Class<LiveNotifyMsg.LiveNotifyMsgRequest> getMessageClass() {
            return LiveNotifyMsg.LiveNotifyMsgRequest.class;
        }

    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNobleInfo(EventUpdateNobleInfoBean eventUpdateNobleInfoBean) {
        // Only code 1 refreshes the noble level.
        if (eventUpdateNobleInfoBean.code == 1) {
            refreshNobleInfo();
        }
    }

    /**
     * Fetches the peerage list and writes its level into the member's noble info, creating one if
     * missing, then saves the member through MemberBean.login. Any exception, a null result
     * included, is printed and ignored.
     */
    private void refreshNobleInfo() {
        LogUtil.debug("系统消息", "updateNobleInfo");
        new PeerageListRequest() {
            @Override
            public void onFinish(boolean success, String message, MedalBean data) {
                handleResult(success, message, data);
            }

            public void handleResult(boolean success, String result, MedalBean bean) {
                try {
                    LogUtil.debug("系统消息", bean.getPeerageLevel() + "");
                    MemberBean member = MemberBean.getInstance();
                    NobleInfoBean nobleInfo = member.getNobleInfo();
                    if (nobleInfo == null) {
                        nobleInfo = new NobleInfoBean();
                    }
                    nobleInfo.setNobleLevel(bean.getPeerageLevel());
                    member.setNobleInfo(nobleInfo);
                    MemberBean.login(member);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.requestPeerageList();
    }

    /***********************
     * LongLink Section
     ******************/
    private LongLinkDispatcher.CmdListener controlListener = new LongLinkDispatcher.CmdListener<ControlMsg.ControlMsgRequest>() {
        @Override
        public void onMessage(int type, ControlMsg.ControlMsgRequest controlMsg) {
            // Passes the control message to onControlMsg, which posts its toast to the UI thread.
            onControlMsg(controlMsg);
        }

        @Override
        public Class<ControlMsg.ControlMsgRequest> getMessageClass() {
            return ControlMsg.ControlMsgRequest.class;
        }
    };
    private LongLinkDispatcher.CmdListener blackListener = new LongLinkDispatcher.CmdListener<BlackMsg.BlackMsgRequest>() {
        @Override
        public void onMessage(int type, BlackMsg.BlackMsgRequest blackMsgRequest) {
            // Passes the black-room message to onBlackMsg.
            onBlackMsg(blackMsgRequest);
        }

        @Override
        public Class<BlackMsg.BlackMsgRequest> getMessageClass() {
            return BlackMsg.BlackMsgRequest.class;
        }
    };

    private LongLinkDispatcher.CmdListener redEnvelopListener = new LongLinkDispatcher.CmdListener<RedEnvelopMessage.RedEnvelopMessageRequest>() {
        @Override
        public void onMessage(int type, RedEnvelopMessage.RedEnvelopMessageRequest redEnvelopMessageRequest) {
            // Delivers to onRedEnvelopMsg, the same path a tap on a red envelope line takes.
            onRedEnvelopMsg(redEnvelopMessageRequest);
        }

        @Override
        public Class<RedEnvelopMessage.RedEnvelopMessageRequest> getMessageClass() {
            return RedEnvelopMessage.RedEnvelopMessageRequest.class;
        }
    };
    //成就的消息队列处理
    private Handler uiHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            // Message 35 shows the next achievement. The handler uses the looper of the thread
            // that creates the fragment.
            switch (message.what) {
                case 35://显示下一个成就
                    showNextAchievement();
                    break;
                default:
                    break;
            }
            return true;
        }
    });
    private LongLinkDispatcher.CmdListener achieveListener = new LongLinkDispatcher.CmdListener<AchieveMessage.AchieveMessageRequest>() {
        @Override
        public void onMessage(int type, AchieveMessage.AchieveMessageRequest achieveMessageRequest) {
            // Queues the achievement and, when none is showing, asks the handler to show it. A pop
            // view that is already showing picks it up when it finishes.
            achieveQueue.add(achieveMessageRequest);
            if (!achievementShowing) {
                uiHandler.sendEmptyMessage(35);
            }
        }

        @Override
        public Class<AchieveMessage.AchieveMessageRequest> getMessageClass() {
            return AchieveMessage.AchieveMessageRequest.class;
        }
    };
    private LongLinkDispatcher.RawCmdListener refreshListener = new LongLinkDispatcher.RawCmdListener() {
        @Override
        public void onMessage(final int type, byte[] bytes) {
            // Only raw command 32 is handled; it refreshes noble info on the UI thread.
            if (type != 32) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshNobleInfo();
                }
            });
        }
    };

    private LongLinkDispatcher.CmdListener anchorLevelListener = new LongLinkDispatcher.CmdListener<AnchorLevelMsg.AnchorLevelMsgRequest>() {
        @Override
        public void onMessage(int type, AnchorLevelMsg.AnchorLevelMsgRequest bean) {
            // Needs both a listener and a message. The level data is wrapped in a MsgBean of mtype
            // 24 for chatListener.
            if (chatListener == null || bean == null) {
                return;
            }
            MsgBean msgBean = new MsgBean();
            msgBean.setMtype(24);
            AnchorLevelInfoBean infoBean = new AnchorLevelInfoBean();
            infoBean.setLevelOpen(bean.getOpenAnchorLevel());
            infoBean.setAnchorLevel(bean.getAnchorLevel());
            infoBean.setProgress(bean.getProgress());
            infoBean.setNeedScore(bean.getNeedScore());
            infoBean.setRank(bean.getRank());
            infoBean.setTaskCurr(bean.getTaskCurr());
            infoBean.setTaskCount(bean.getTaskCount());
            infoBean.setDailyRank(bean.getDailyRank());
            msgBean.setAnchorLevelInfo(infoBean);
            chatListener.onMessage(msgBean);
        }

        @Override
        public Class<AnchorLevelMsg.AnchorLevelMsgRequest> getMessageClass() {
            return AnchorLevelMsg.AnchorLevelMsgRequest.class;
        }
    };
    private LongLinkDispatcher.CmdListener textMessageListener = new LongLinkDispatcher.CmdListener<TextMessage.TextMessageRequest>() {
        @Override
        public void onMessage(int type, TextMessage.TextMessageRequest request) {
            if (request == null) {
                return;
            }
            // With a mic-house scid, messages from either scid pass. Without one, only the room's
            // scid passes, unless useMicHouse is set, in which case every message passes. Example:
            // scid A, no mic-house scid, useMicHouse false: a message for B is dropped.
            if (!TextUtils.isEmpty(liveBean.getMicHouseScid())
                    ? liveBean.getScid().equals(request.getScid()) || liveBean.getMicHouseScid().equals(request.getScid())
                    : liveBean.getScid().equals(request.getScid()) || useMicHouse) {
                // subscribeOn with the main-thread scheduler makes the just emission, and with it
                // the adapter update, run on the main thread.
                io.reactivex.Observable.just(request).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<TextMessage.TextMessageRequest>() {
                    @Override
                    public void accept(TextMessage.TextMessageRequest textMessageRequest) throws Exception {
                        DisplayMsgBean msgBean = new DisplayMsgBean(textMessageRequest);
                        msgAdapter.addMessage(msgBean);
                        // Outside compact mode the list has been scrolled away from the end, so
                        // only the tip shows. In compact mode the list refreshes and follows the
                        // newest line.
                        if (!msgAdapter.isCompact()) {
                            moreMsgButton.showNewMsgTip();
                        } else {
                            if (msgAdapter.isCompact()) {
                                msgAdapter.refresh();
                                messageListView.smoothScrollToPosition(msgAdapter.getItemCount());
                            }
                        }
                    }
                });
            }
        }

        @Override
        public Class<TextMessage.TextMessageRequest> getMessageClass() {
            return TextMessage.TextMessageRequest.class;
        }
    };


    private LongLinkDispatcher.CmdListener anchorLevelUpListener = new LongLinkDispatcher.CmdListener<AnchorLevelUpMsg.AnchorLevelUpMsgRequest>() {
        @Override
        public void onMessage(int type, AnchorLevelUpMsg.AnchorLevelUpMsgRequest bean) {
            // Wrapped as mtype 23 with the upgrade seconds and url.
            if (chatListener == null || bean == null) {
                return;
            }
            MsgBean msgBean = new MsgBean();
            msgBean.setMtype(23);
            AnchorUpgradeMsgBean anchorUpgradeMsgBean = new AnchorUpgradeMsgBean();
            anchorUpgradeMsgBean.setSec(bean.getSec());
            anchorUpgradeMsgBean.setUrl(bean.getUrl());
            msgBean.setAnchorUpgradeMsg(anchorUpgradeMsgBean);
            chatListener.onMessage(msgBean);
        }

        @Override
        public Class<AnchorLevelUpMsg.AnchorLevelUpMsgRequest> getMessageClass() {
            return AnchorLevelUpMsg.AnchorLevelUpMsgRequest.class;
        }
    };

    private LongLinkDispatcher.CmdListener roomStatusListener = new LongLinkDispatcher.CmdListener<LiveRoomStatusMessage.LiveRoomStatusMessageRequest>() {
        @Override
        public void onMessage(int type, LiveRoomStatusMessage.LiveRoomStatusMessageRequest statusBean) {
            // The start time is kept even without a listener; the rest goes to chatListener as a
            // LiveRoomInfoBean.
            startTime = statusBean.getStarttime();
            if (chatListener != null) {
                LiveRoomInfoBean bean = new LiveRoomInfoBean();
                bean.setHits(statusBean.getHits());
                bean.setComments(statusBean.getComments());
                bean.setMax_online(statusBean.getMaxOnline());
                bean.setOnline(statusBean.getOnline());
                bean.setStarttime(statusBean.getStarttime());
                bean.setEnttime(statusBean.getEnttime());
                // Praises are narrowed to int.
                bean.setPraises((int) statusBean.getPraises());
                bean.setScid(statusBean.getScid());
                bean.setGifts(statusBean.getGifts());
                bean.setStatus(statusBean.getStatus());
                bean.setGoldcoins(statusBean.getGoldcoins());
                chatListener.onRoomInfo(bean);
            }
        }

        @Override
        public Class<LiveRoomStatusMessage.LiveRoomStatusMessageRequest> getMessageClass() {
            return LiveRoomStatusMessage.LiveRoomStatusMessageRequest.class;
        }
    };

    private LongLinkDispatcher.RawCmdListener likeListener = new LongLinkDispatcher.RawCmdListener() {
        @Override
        public void onMessage(int type, byte[] bytes) {
            try {
                // Parsed from raw bytes; a malformed payload is printed and dropped.
                LiveRoomLikeMessage.LiveRoomLikeMessageRequest praiseBean = LiveRoomLikeMessage.LiveRoomLikeMessageRequest.parseFrom(bytes);
                if (chatListener != null) {
                    chatListener.onCount(praiseBean.getPraises());
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
    };

    private LongLinkDispatcher.CmdListener linkChatListener = new LongLinkDispatcher.CmdListener<LinkChatMessage.LinkChatMessageRequest>() {
        @Override
        public void onMessage(int type, LinkChatMessage.LinkChatMessageRequest request) {
            if (chatListener != null) {
                // Every link chat message becomes a heartbeat result for chatListener.
                chatListener.onHeartbeat(new ChatHeartResult(request));
            }
        }

        @Override
        public Class<LinkChatMessage.LinkChatMessageRequest> getMessageClass() {
            return LinkChatMessage.LinkChatMessageRequest.class;
        }
    };

    /**
     * Each command id maps to one listener, and textMessageListener is registered under two ids.
     * unregisterMessageListeners must remove the same id and listener pairs.
     */
    private void registerMessageListeners() {
        LongLinkDispatcher.getInstance().addListener(10, controlListener);
        LongLinkDispatcher.getInstance().addListener(12, blackListener);
        LongLinkDispatcher.getInstance().addListener(207, redEnvelopListener);
        LongLinkDispatcher.getInstance().addListener(800, achieveListener);
        LongLinkDispatcher.getInstance().addListener(24, anchorLevelListener);
        LongLinkDispatcher.getInstance().addListener(300, textMessageListener);
        LongLinkDispatcher.getInstance().addListener(23, anchorLevelUpListener);
        LongLinkDispatcher.getInstance().addListener(710, audienceTaskListener);
        LongLinkDispatcher.getInstance().addListener(32, refreshListener);
        LongLinkDispatcher.getInstance().addListener(1102, roomStatusListener);
        LongLinkDispatcher.getInstance().addListener(1103, likeListener);
        LongLinkDispatcher.getInstance().addListener(1104, textMessageListener);
        LongLinkDispatcher.getInstance().addListener(94000, linkChatListener);
    }

    private void unregisterMessageListeners() {
        // Removes the same id and listener pairs that registerMessageListeners adds.
        LongLinkDispatcher.getInstance().removeListener(10, controlListener);
        LongLinkDispatcher.getInstance().removeListener(12, blackListener);
        LongLinkDispatcher.getInstance().removeListener(207, redEnvelopListener);
        LongLinkDispatcher.getInstance().removeListener(800, achieveListener);
        LongLinkDispatcher.getInstance().removeListener(24, anchorLevelListener);
        LongLinkDispatcher.getInstance().removeListener(300, textMessageListener);
        LongLinkDispatcher.getInstance().removeListener(23, anchorLevelUpListener);
        LongLinkDispatcher.getInstance().removeListener(710, audienceTaskListener);
        LongLinkDispatcher.getInstance().removeListener(32, refreshListener);
        LongLinkDispatcher.getInstance().removeListener(1102, roomStatusListener);
        LongLinkDispatcher.getInstance().removeListener(1103, likeListener);
        LongLinkDispatcher.getInstance().removeListener(1104, textMessageListener);
        LongLinkDispatcher.getInstance().removeListener(94000, linkChatListener);
    }
    /***********************
     * %LongLink Section
     ******************/

    /***********************
     * 关于直播间的
     ******************/
    private void onControlMsg(final ControlMsg.ControlMsgRequest controlMsg) {
        // Messages for another scid are ignored. Granting control sets iscontrol 1 and clears the
        // black state locally and on the host; revoking only clears iscontrol. The server's
        // message is shown on the UI thread.
        if (!controlMsg.getScid().equals(liveBean.getScid())) {
            return;
        }
        if (controlMsg.getIsControl() == 1) {
            //管理员
            liveBean.setIscontrol(1);
            liveBean.setIsblack(0);
            setBlackState(0);
        } else {
            //取消管理员
            liveBean.setIscontrol(0);
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(context, controlMsg.getMessage());
            }
        });
    }

    private void onBlackMsg(final BlackMsg.BlackMsgRequest blackMsg) {
        if (!blackMsg.getScid().equals(liveBean.getScid())) {
            return;
        }

        // State 1 sets black on the host bean, drops control and shows one reused BlackTipDialog.
        // Any other value clears it and shows the message. Both paths then post EventBusBean 819.
        if (blackMsg.getIsBlack() == 1) {
            //小黑屋
            liveBean.setIsblack(1);
            setBlackState(1);
            liveBean.setIscontrol(0);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (blackDialog == null) {
                        blackDialog = new BlackTipDialog(context, R.style.tips_dialog_trans);
                    }
                    blackDialog.show();
                }
            });
        } else {
            //取消小黑屋
            liveBean.setIsblack(0);
            setBlackState(0);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(context, blackMsg.getMessage());
                }
            });
        }
        EventBus.getDefault().post(new EventBusBean(819, ""));
    }

    private void onRedEnvelopMsg(RedEnvelopMessage.RedEnvelopMessageRequest msg) {
        // With a mic-house scid only messages for that scid pass; without one, only the room's own
        // scid.
        if (!(TextUtils.isEmpty(liveBean.getMicHouseScid()) ? liveBean.getScid().equals(msg.getScid()) : liveBean.getMicHouseScid().equals(msg.getScid()))) {
            return;
        }
        // Gift id 0 is dropped. For subtypes 21 and 22, a zero coin amount or count is dropped
        // too.
        if (msg.getGiftid() == 0) {
            return;
        }
        if (msg.getSubtype() == 21 || msg.getSubtype() == 22) {
            if (msg.getPacketGoldCoin() == 0 || msg.getCount() == 0) {
                return;
            }
        }
        final RedGiftNewBean rg = new RedGiftNewBean();
        rg.setData(msg);

        // The chat line is added on the main thread; in compact mode the list follows it,
        // otherwise the tip shows.
        io.reactivex.Observable.just(new DisplayMsgBean(rg)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<DisplayMsgBean>() {
            @Override
            public void accept(DisplayMsgBean displayMsgBean) throws Exception {
                msgAdapter.addMessage(displayMsgBean);
                if (msgAdapter.isCompact()) {
                    msgAdapter.refresh();
                    messageListView.smoothScrollToPosition(msgAdapter.getItemCount());
                } else {
                    moreMsgButton.showNewMsgTip();
                }
            }
        });

        // In background the line is still added, but no dialog is queued.
        if (!inBackground) {
            synchronized (this) {
                redGiftQueue.add(rg);
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNextRedGift(null);
                }
            });
        }
    }

    /***********************
     * %关于直播间的
     ******************/

    /***********************
     * {成就部分}
     ******************/
    private void showNextAchievement() {
        // Returns while a pop view is showing, when nothing is queued or without a context.
        // Otherwise it takes the head of the queue.
        if (achieveQueue.size() == 0 || achievementShowing || context == null) {
            return;
        }
        achievementShowing = true;
        AchieveMessage.AchieveMessageRequest achievement = achieveQueue.get(0);
        achieveQueue.remove(0);
        final AchievementPopView popView = new AchievementPopView(context);
        popView.setData(achievement);
        // Jumps from the pop view are allowed only when not in landscape. The view gets a top
        // margin of 105.
        popView.setCanJump(!isLandscape());
        popView.setMargin(0, 105, 0, 0);
        popView.setListener(new AchievementPopView.Listener() {

            @Override
            public void onFinish() {
                // Removing the view, clearing the flag and posting 35 again shows the next queued
                // achievement, so the queue drains one at a time.
                parentLayout.removeView(popView);
                achievementShowing = false;
                uiHandler.sendEmptyMessage(35);
            }
        });
        parentLayout.addView(popView);
        popView.play();
    }
    /***********************
     * %{成就部分}
     ******************/

    public void setDataListener(DataListener dataListener) {
        // Set by the host to receive data from bullet jump links.
        this.dataListener = dataListener;
    }
}
