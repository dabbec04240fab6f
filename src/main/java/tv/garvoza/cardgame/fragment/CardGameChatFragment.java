/*
 * Runs the chat panel of a card-game live room: it shows the room's chat rows, danmaku, gift
 * animations, red-packet dialogs and achievement pops, and sends either plain comments or paid
 * danmaku from one input box. Setup runs in order: findView binds views, initData subscribes to
 * room messages and loads gifts and wallet, and initView builds the adapter and controllers and
 * registers the long-link listeners, each keyed by an integer message type. onResume connects the
 * room channel, onPause leaves it, and onDestroy removes every listener. The fragment shares
 * liveBean, currentGift and the static WalletBean balances across its methods. Red packets and
 * achievements are queued and shown one at a time, each dismissal pulling the next.
 */
package tv.garvoza.cardgame.fragment;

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
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.RequestManager;
import com.yixia.base.util.ToastUtil;
import com.valvivio.custom.ActivityLauncher;
import com.valvivio.framework.bean.NobleInfoBean;
import com.valvivio.framework.member.MemberStore;
import com.valvivio.gift.bean.BaseGiftBean;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.IMGiftBean;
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
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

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
import tv.garvoza.cardgame.activity.CardGameActivity;
import tv.garvoza.linkchat.domain.ChatHeartResult;
import tv.garvoza.play.R;
import tv.garvoza.play.adapter.ChatMessageAdapter;
import tv.garvoza.play.api.GiftRoomWatchRequest;
import tv.garvoza.play.api.PeerageListRequest;
import tv.garvoza.play.request.SendCommentRequest;
import tv.garvoza.play.bean.DisplayMsgBean;
import tv.garvoza.play.bean.MedalBean;
import tv.garvoza.play.fragment.BaseChatFragment;
import tv.garvoza.play.fragment.BindPhoneDialogFragment;
import tv.garvoza.play.fragment.MorAnchorsPlayLiveFragment;
import tv.garvoza.play.fragment.PlayLiveFragment;
import tv.garvoza.play.listener.GiftEventListener;
import tv.garvoza.play.listener.PlayEventListener;
import tv.garvoza.play.listener.PlayHost;
import tv.garvoza.play.listener.UserSelectListener;
import tv.garvoza.play.overlay.AdvertisingController;
import tv.garvoza.play.overlay.DanmakuController;
import tv.garvoza.play.overlay.GiftUpdateController;
import tv.garvoza.play.overlay.LevelUpController;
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
import tv.garvoza.play.view.RedGiftDialog;
import tv.garvoza.play.view.GuardGiftDialog;
import tv.garvoza.play.view.GuardGiftView;
import tv.garvoza.play.view.InRoomMemberNameView;
import tv.garvoza.play.view.RedEnvelopDialog;
import tv.garvoza.play.view.chat.MoreMessageButton;
import tv.garvoza.play.view.danmaku.DanmakuLiveView;

/**
 * 斗地主聊天室（可能不止斗地主）
 */
public class CardGameChatFragment extends BaseChatFragment implements View.OnClickListener, GiftListener {
    /**
     * Gift-sender row binder. When it is non-null, initView gives it the user-selection listener
     * and onGiftShown binds each shown gift into it. onDestroy drops it.
     */
    private GiftUserViewHolder giftHelper;
    /**
     * Room being watched. Most methods dereference it without a null check, so newInstance or
     * setLiveBean must set it before initData and initView run.
     */
    private LiveBean liveBean;
    /**
     * Gift used to buy danmaku. refreshWalletAndGifts fills it from the first row of the local
     * gift database. While it is null, the danmaku switch cannot be toggled and
     * checkDanmakuAvailable refuses every send.
     */
    private GiftBean currentGift;

    // 是否是全屏界面
    private boolean fullScreen;

    /**
     * Stores only the room. The PlayHost overloads build on this one and add the host and the
     * gift-animation flag.
     */
    public static CardGameChatFragment newInstance(LiveBean liveBean) {
        CardGameChatFragment instance = new CardGameChatFragment();
        instance.liveBean = liveBean;
        return instance;
    }

    /**
     * Defaults showGiftAnim to true, so loadGiftInfo requests the room gift list and onGiftSent
     * may show the guard gift view.
     */
    public static CardGameChatFragment newInstance(final LiveBean bean, final PlayHost host) {
        return newInstance(bean, host, true);
    }

    /**
     * Fields are assigned straight after construction, so they must be in place before the
     * fragment's lifecycle reaches initData and initView, which read them.
     */
    public static CardGameChatFragment newInstance(final LiveBean bean, final PlayHost host, final boolean showGiftAnim) {
        CardGameChatFragment chatFragment = newInstance(bean);
        chatFragment.showGiftAnim = showGiftAnim;
        chatFragment.playHost = host;
        return chatFragment;
    }

    /**
     * The gift animation containers live in the activity's play fragment view, not in this
     * fragment's layout. That is why context is cast to CardGameActivity here; a host of any other
     * class makes the cast throw.
     */
    public View getCardGameView() {
        return ((CardGameActivity) context).playFragment.getView();
    }

    /**
     * Looks up the pop-gift container once and caches it. If the view is not found, the
     * setIsCardGame call on null throws; the catch prints it and returns the cached value, which
     * is then null. Callers either null-check the result or rely on the field it fills.
     */
    public AnimPopContainer getPopAnimContainer() {
        try {
            if (popAnimContainer == null) {
                popAnimContainer = (AnimPopContainer) getCardGameView().findViewById(R.id.anim_pop_view);
                popAnimContainer.setIsCardGame(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return popAnimContainer;
        }
        return popAnimContainer;
    }

    /**
     * Same lazy lookup and cache as getPopAnimContainer, for the combo container. Any exception
     * from the lookup is printed, and the field is returned as it stands, possibly null.
     */
    public AnimBatterContainer getBatterAnimContainer() {
        try {
            if (batterAnimContainer == null) {
                batterAnimContainer = (AnimBatterContainer) getCardGameView().findViewById(R.id.batter_anim_view);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return batterAnimContainer;
        }
        return batterAnimContainer;
    }

    /**
     * Read once, when initView builds the AdvertisingController, so a later change has no effect
     * on the ad layout.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * When true, onConfigurationChanged gives the message container a dp45 bottom margin in
     * landscape. In portrait the container is placed above the send bar instead, and this flag is
     * not used.
     */
    private boolean landscapeBottomMargin;

    public void setLandscapeBottomMargin(boolean margin) {
        this.landscapeBottomMargin = margin;
    }

    /**
     * Outward sink for gifts, room info, like counts, heartbeats and anchor-level messages. Every
     * use is null-checked, so the fragment works without it and the events are simply not
     * forwarded.
     */
    private PlayEventListener messageListener;

    public void setMessageListener(PlayEventListener listener) {
        messageListener = listener;
    }

    /**
     * Receives users picked from chat rows, danmaku and gift animations. initView passes it to the
     * animation containers, so it must be set before the view is created for those containers to
     * get it.
     */
    private UserSelectListener userInfoListener;

    public void setUserInfoListener(UserSelectListener listener) {
        userInfoListener = listener;
    }

    /**
     * Hosting page. It supplies the page index and count for comments, fit-system-windows, the
     * info view's diamond count and the current fragment used by setBlackState. onDestroy clears
     * it.
     */
    private PlayHost playHost;
    private PlayHost.InfoViewProvider infoViewProvider;
    private JumpDataListener jumpListener;

    /**
     * Enables or disables level-up presentation. Red-packet dialogs turn it off while they show,
     * and their dismiss listeners turn it back on. Before initView creates the controller, the
     * call does nothing.
     */
    private void setPresenterVisible(boolean display) {
        if (levelUpController != null) {
            levelUpController.setEnabled(display);
        }
    }

    /* 直播开始时间 */
    private long startTime;
    /* 弹幕数量 */
    private int danmakuCount;
    /**
     * Last counts returned by a danmaku purchase. refreshWalletAndGifts copies them back onto
     * currentGift whenever it reloads that gift from the database, so the hint keeps the purchased
     * state.
     */
    private int unlockDanmakuCount;

    /**
     * Container of the message list. Keyboard and orientation changes move it by rewriting its
     * RelativeLayout bottom margin or replacing its layout params.
     */
    private LinearLayout messageLayout;

    // 键盘弹出时消息区域的底部边距
    private int chatMarginHeight;
    //聊天区域
    private RelativeLayout commentLayout;

    /**
     * Holds the chat rows. Its compact flag means the list sits at the bottom: new rows
     * auto-scroll only while it is compact, otherwise the more-messages tip appears instead.
     */
    private ChatMessageAdapter messageAdapter;

    /**
     * Null is ignored and the previous room stays. Unlike updateLiveBean, this does not move the
     * room message listeners to the new ids.
     */
    public void setLiveBean(LiveBean liveBean) {
        if (liveBean != null) {
            this.liveBean = liveBean;
        }
    }

    /* 是否隐藏广告位 */
    private boolean adHidden = false;
    /**
     * When false, loadGiftInfo skips the room gift request and onGiftSent never shows the guard
     * gift view.
     */
    private boolean showGiftAnim = true;

    private RecyclerView messageList;
    private View sendMsgLayout;
    private EditText inputEdit;
    private FrameLayout dialogFrame;
    private InRoomMemberNameView memberNameView;
    private RelativeLayout adParent;
    private DanmakuLiveView danmakuView;
    private SwitchButton danmakuSwitch;
    private MoreMessageButton moreMsgButton;
    private TextView shoppingText;
    private RelativeLayout parentLayout;

    /**
     * Created in initView. resetChatState calls unregister on it, so resetChatState can only run
     * after initView.
     */
    private DanmakuController danmakuManager;

    /**
     * Tests whether the event point falls inside the send bar's on-screen rectangle, edges
     * included; location holds the bar's left and top. Example: a bar at (0, 1800) sized 1080x120
     * accepts y from 1800 to 1920 and x from 0 to 1080.
     */
    public boolean isTouchInSendLayout(MotionEvent ev) {
        RelativeLayout sendLayout = (RelativeLayout) rootView.findViewById(R.id.send_msg_layout);
        int[] location = new int[2];
        sendLayout.getLocationOnScreen(location);
        int pointerX = location[0];
        int pointerY = location[1];
        if (ev.getX() < pointerX || ev.getX() > pointerX + sendLayout.getWidth()
                || ev.getY() < pointerY || ev.getY() > pointerY + sendLayout.getHeight()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The mapping is inverted: showing the chat disables level-up presentation, and hiding it
     * enables that presentation.
     */
    public void setChatVisible(boolean visible) {
        setPresenterVisible(!visible);
    }

    /**
     * The attachment checks run before getResources, because a fragment that is not attached has
     * no resources. Any detached or removing state yields false, and so counts as portrait.
     */
    private boolean isLandscape() {
        return !isDetached()
                && !isRemoving()
                && isAdded()
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Called from onDestroy. Both red-packet dialogs are dismissed if showing and their references
     * cleared, so the next showNextRedGift call is not blocked by them. The guard gift dialog is
     * only dismissed; its reference is kept.
     */
    public void resetChatState() {
        danmakuManager.unregister();
        inputEdit.append("");
        // Moves the caret to the end of the current input so the next typed character appends.
        inputEdit.setSelection(inputEdit.getText().length());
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
        if (guardGiftDialog != null && guardGiftDialog.isShowing()) {
            guardGiftDialog.dismiss();
        }
    }

    /**
     * Layout inflated into rootView; every findView lookup below resolves against it.
     */
    @Override
    protected int onCreateView() {
        return R.layout.fragment_card_game_chat;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    /**
     * The bind-phone fragment is created here rather than on demand. That way
     * adjustLayoutForKeyboard and showBindPhoneFragment, which both use it, find an instance from
     * the first layout pass on.
     */
    @Override
    protected void findView() {
        /* 控件初始化 */
        messageList = (RecyclerView) rootView.findViewById(R.id.message_list_view);
        //如果软键盘弹起，需要向上移动， 并重新定高度
        sendMsgLayout = rootView.findViewById(R.id.send_msg_layout);
        inputEdit = (EditText) rootView.findViewById(R.id.edit_chat);
        dialogFrame = (FrameLayout) rootView.findViewById(R.id.dialog_frame);
        memberNameView = (InRoomMemberNameView) rootView.findViewById(R.id.show_name_view);
        adParent = (RelativeLayout) rootView.findViewById(R.id.layout_ad_parent);
        danmakuView = (DanmakuLiveView) rootView.findViewById(R.id.danmaku);
        danmakuSwitch = (SwitchButton) rootView.findViewById(R.id.danma_switch_button);
        moreMsgButton = (MoreMessageButton) rootView.findViewById(R.id.more_msg_btn);
        shoppingText = (TextView) rootView.findViewById(R.id.eb_shopping_tv);
        messageLayout = (LinearLayout) rootView.findViewById(R.id.layout_message);
        commentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_comment);
        bindPhoneDialog = BindPhoneDialogFragment.newInstance();
        parentLayout = (RelativeLayout) rootView.findViewById(R.id.layout_parent);
    }

    @Override
    protected void initData() {
        // A status of at most 10 gates the gift loading and the download service, the same
        // threshold used by connectRoomChannel and onPause. The room message subscription below
        // runs regardless of status.
        if (liveBean != null && liveBean.getStatus() <= 10) {
            loadGiftInfo();
            Intent intent = new Intent(context, DownloadGiftServer.class);
            // The service receives the room scid under the "id" extra.
            intent.putExtra("id", liveBean.getScid());
            getContext().startService(intent);
        }
        subscribeRoomMessages();
        // Cached once so that onKeyboardChanged can decide whether to shift the root view's bottom
        // margin by the navigation bar height.
        hasNavBar = ScreenUtil.hasNavigationBar(context.getApplicationContext());
    }

    @Override
    protected void initView() {
        // The second adapter argument is true for portrait-shaped streams, where height exceeds
        // width. The third is true when the viewer is the room's own member.
        messageAdapter = new ChatMessageAdapter(context.getApplicationContext(), liveBean.getHeight() > liveBean.getWidth(),
                liveBean.getMemberid() == MemberBean.getInstance().getMemberid());
        danmakuManager = new DanmakuController(getContext(), danmakuView, liveBean.getScid());
        messageList.setNestedScrollingEnabled(false);
        messageList.setAdapter(messageAdapter);
        messageList.addItemDecoration(new DividerItemDecoration(context.getApplicationContext(),
                R.drawable.shape_divider_chat_msg));
        // Orientation 1 is vertical, and the list is not reversed, so index 0 is the oldest row
        // and the newest rows are at the bottom.
        messageList.setLayoutManager(new LinearLayoutManager(context.getApplicationContext(), 1, false));
        ((DefaultItemAnimator) messageList.getItemAnimator()).setSupportsChangeAnimations(false);
        // Called for its side effect of filling batterAnimContainer, which the lines below use
        // directly.
        getBatterAnimContainer();
        if (limitMode) {
            // In limit mode the combo container is capped at one concurrent animation.
            batterAnimContainer.setLimitCount(1);
        }
        batterAnimContainer.setUserInfoListener(userInfoListener);
        // The black background is used for landscape-shaped or square streams, where width is at
        // least height.
        batterAnimContainer.setBlackBackground(liveBean.getWidth() >= liveBean.getHeight());
        getPopAnimContainer();
        popAnimContainer.setUserInfoListener(userInfoListener);
        if (giftHelper != null) {
            giftHelper.setListener(userInfoListener);
        }
        if (playHost != null) {
            if (playHost.isFitsSystemWindows()) {
                rootView.setFitsSystemWindows(true);
            } else {
                rootView.setFitsSystemWindows(false);
            }
        }
        if (adParent != null && adHidden) {
            adParent.setVisibility(View.GONE);
        }
        // Applies the device-specific margin rule with hideInput as the starting keyboard state.
        adjustLayoutForKeyboard(hideInput);
        int screenHeight = ScreenUtil.getHeight(context.getApplicationContext());
        /* 牌桌区域高度为屏幕宽度的 3/4 */
        int gameAreaHeight = (int) (ScreenUtil.getDisplayMetrics(context.getApplicationContext()).widthPixels * 3 / 4.0F);
        // Margin kept under the messages while the keyboard is up in portrait: 44dp plus the table
        // height. At density 3 with a width of 1080, that is 132 + 810 = 942 px.
        chatMarginHeight = DensityUtil.dp2px(context, 44.0F) + gameAreaHeight;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) commentLayout.getLayoutParams();
        // The chat area gets three quarters of what remains after 169dp and the table. Example:
        // with height 1920, density 3 (507 px) and a table of 810, (1920 - 507 - 810) * 3 / 4 =
        // 452 px, after integer division.
        layoutParams.height = (screenHeight - DensityUtil.dp2px(context, 169.0F) - gameAreaHeight) * 3 / 4;
        commentLayout.setLayoutParams(layoutParams);
        advertisingController = new AdvertisingController(liveBean, adParent, fullScreen, false, true);
        // The dialogs passed here are whatever the fields hold at this moment. They are null
        // unless a red packet was already shown, because showRedGiftDialog and
        // showRedEnvelopDialog create new instances later.
        levelUpController = new LevelUpController(context, liveBean, redEnvelopDialog, redGiftDialog, batterAnimContainer, popAnimContainer);
        giftUpdateController = new GiftUpdateController();
        if (playHost != null) {}
        if (infoViewProvider != null) {}
        // Dispatcher listeners are added here and removed only in onDestroy, so each initView must
        // be paired with one onDestroy.
        registerMessageListeners();
    }

    @Override
    protected void setListener() {
        // The send button and the keyboard's send action share one rule: the danmaku switch
        // decides between sendDanmaku and sendMessage.
        rootView.findViewById(R.id.btn_send).setOnClickListener(this);
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // A hard cap of 30 characters that applies on top of whichever LengthFilter the
                // danmaku switch installs (20 or 140). Deleting inside afterTextChanged fires the
                // watcher once more, and then the length is in range.
                if (editable.length() > 30) {
                    editable.delete(30, editable.length());
                }
            }
        });
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // 软键盘发送键
                if (actionId == 4) {
                    inputEdit.setSelection(inputEdit.getText().length());
                    if (danmakuSwitch.isChecked()) {
                        sendDanmaku();
                    } else {
                        sendMessage();
                    }
                }
                // Returns true for every action id, so the editor's default handling of any action
                // is always suppressed.
                return true;
            }
        });
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive argument tests downward scrolling. False means the list is at its
                // bottom: compact mode turns on and the new-message tip is cleared. Any scroll
                // away from the bottom turns compact mode off.
                if (!recyclerView.canScrollVertically(11)) {
                    messageAdapter.setCompact(true);
                    moreMsgButton.hideNewMsgTip();
                } else {
                    messageAdapter.setCompact(false);
                }
            }
        });
        moreMsgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores compact mode before scrolling, so rows that arrive afterward
                // auto-scroll again.
                messageAdapter.setCompact(true);
                messageAdapter.refresh();
                messageList.smoothScrollToPosition(messageAdapter.getItemCount());
            }
        });
        messageAdapter.setItemClickListener(messageList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A null row means the message is no longer in the adapter, so the fragment only
                // shows a toast.
                DisplayMsgBean msgBean = messageAdapter.getMessage(position);
                if (msgBean == null) {
                    ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_3079));
                } else if (msgBean.getMsgType() == DisplayMsgBean.MsgType.RED_ENVELOPE) {
                    // In landscape this toast appears, but showNextRedGift returns early on
                    // isLandscape, so no dialog opens.
                    if (isLandscape()) {
                        ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2859));
                    }
                    showNextRedGift(msgBean.getRedEnvelopMessage());
                } else if (msgBean.getMsgType() == DisplayMsgBean.MsgType.TEXT) {
                    TextMessage.TextMessageRequest commentMsg = msgBean.getCommentMsg();
                    // Only rows with a real member id (non-empty, not "0") and a nickname open the
                    // user card. The id must be numeric for parseLong.
                    if (!TextUtils.isEmpty(commentMsg.getMemberid()) && !"0".equals(commentMsg.getMemberid())
                            && !TextUtils.isEmpty(commentMsg.getNickname())) {
                        UserBean user = new UserBean();
                        user.setMemberid(Long.parseLong(commentMsg.getMemberid()));
                        user.setNickname(commentMsg.getNickname());
                        user.setYtypevt(commentMsg.getYtypevt());
                        user.setIsAnnoy(commentMsg.getIsAnnoy());
                        user.setMsgFrom(commentMsg.getMsgFrom());
                        if (userInfoListener != null) {
                            userInfoListener.onUserSelected(user);
                        }
                    }
                }
            }
        });
        messageAdapter.setItemLongClickListener(messageList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Long press turns another user's comment into an @-mention in the input box.
                DisplayMsgBean msgBean = messageAdapter.getMessage(position);
                if (msgBean == null) {
                    ToastUtil.show(context, "评论已删除");
                } else {
                    TextMessage.TextMessageRequest commentMsg = msgBean.getCommentMsg();
                    // Rows other than text comments carry no comment message and only produce the
                    // toast.
                    if (commentMsg == null) {
                        ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_3079));
                    } else if (MemberBean.getInstance().getMemberid() != liveBean.getMemberid()
                            && liveBean.getStatus() == 10
                            && !TextUtils.isEmpty(commentMsg.getMemberid())
                            && Long.parseLong(commentMsg.getMemberid()) != MemberBean.getInstance().getMemberid()) {
                        /* 长按他人评论时 @ 该用户 */
                        showKeyboard("@" + commentMsg.getNickname() + " ");
                    }
                }
            }
        });
        getPopAnimContainer();
        // Coordinates the two gift layers. A pop gift pauses the combo animations while it shows
        // and resumes them when it hides, except for super-egg gifts, which leave the combos
        // running.
        popAnimContainer.setAnimListener(new GiftEventListener() {
            @Override
            public void onGiftShown(IMGiftBean giftBean) {
                if (giftBean != null) {
                    if (giftHelper != null) {
                        giftHelper.bind(giftBean);
                        noop();
                    }
                    GiftBean gift = giftBean.getGiftBean();
                    // Super-egg gifts return before pausing, so combo animations keep playing
                    // alongside them.
                    if (gift != null && gift.isSuperEggGift()) {
                        return;
                    }
                }
                getBatterAnimContainer();
                if (batterAnimContainer != null) {
                    batterAnimContainer.pause();
                }
            }

            @Override
            public void onGiftHidden(IMGiftBean giftBean) {
                if (giftBean != null) {
                    GiftBean gift = giftBean.getGiftBean();
                    if (gift != null && gift.isSuperEggGift()) {
                        return;
                    }
                }
                getBatterAnimContainer();
                // Resumes only when no level-up dialog is showing; otherwise the combos stay
                // paused.
                if (batterAnimContainer != null && levelUpController != null
                        && !levelUpController.isDialogShowing()) {
                    batterAnimContainer.resume();
                }
            }

            @Override
            public void onGiftSent(IMGiftBean giftBean) {
                if (guardGiftView != null && showGiftAnim) {
                    // A visible guard view is hidden first, so the new gift replaces the old one
                    // rather than stacking on it.
                    if (guardGiftView.getVisibility() == View.VISIBLE) {
                        guardGiftView.hide();
                    }
                    guardGiftView.setGiftBean(giftBean);
                    guardGiftView.show(CardGameChatFragment.this.isLandscape());
                }
            }

            @Override
            public boolean isGiftShowing() {
                // Answers with the landscape state, so the container treats landscape as a gift
                // already showing.
                return CardGameChatFragment.this.isLandscape();
            }
        });
        danmakuSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean consumed;
                // Consuming the touch while currentGift is null blocks toggling the switch.
                // Returning false lets the switch handle the touch normally.
                if (currentGift == null) {
                    ToastUtil.show(getActivity(), ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2944));
                    consumed = true;
                } else {
                    consumed = false;
                }
                return consumed;
            }
        });
        danmakuSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Danmaku mode sets a 20-character filter and the price or free-count hint, while
                // message mode restores a 140-character filter. The watcher's 30-character cap
                // still applies in both modes.
                if (isChecked) {
                    updateDanmakuHint();
                    inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                    ActionReporter.report(context, "audience_danmu", "audience_danmu");
                } else {
                    inputEdit.setHint(getString(R.string.YXLOCALIZABLESTRING_2344));
                    inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
                }
            }
        });
        danmakuView.setOnclick(new IDanmakuView.OnDanmakuClickListener() {
            @Override
            public void onDanmakuClick(BaseDanmaku danmaku) {
                // Each danmaku's tag is a view whose own tag carries the source bullet. Any other
                // tag type, or a missing userInfoListener, makes the click do nothing.
                View tagView = (View) danmaku.tag;
                if (tagView.getTag() instanceof BulletMsg.BulletMsgRequest && userInfoListener != null) {
                    BulletMsg.BulletMsgRequest bullet = (BulletMsg.BulletMsgRequest) tagView.getTag();
                    // A bullet without a jump link opens its sender's card; one with a link goes
                    // to handleBulletJump.
                    if (TextUtils.isEmpty(bullet.getJump())) {
                        showBulletUser(bullet);
                    } else {
                        handleBulletJump(bullet);
                    }
                }
            }

            @Override
            public void onDanmakuClick(IDanmakus danmakus) {}
        });
    }

    /**
     * Copies the bullet's sender fields into a UserBean for the user card. The member id must be
     * numeric for parseLong.
     */
    private void showBulletUser(BulletMsg.BulletMsgRequest bullet) {
        UserBean user = new UserBean();
        user.setMemberid(Long.parseLong(bullet.getMemberid()));
        user.setNickname(bullet.getNickname());
        user.setAvatar(bullet.getAvatar());
        user.setLevel(bullet.getLevel());
        user.setGroup_level(bullet.getGroupLevel());
        user.setGroup_name(bullet.getGroupName());
        user.setNobleLevel(bullet.getNobleLevel());
        userInfoListener.onUserSelected(user);
    }

    /**
     * Links with type=28 and a non-empty dataStr stay in-app through jumpListener, and are dropped
     * if none is set. ratio defaults to 0.0 when absent. Example: "?type=28&dataStr=x&ratio=0.5"
     * calls onDataAction("x", 0.5). Any other link becomes an ACTION_VIEW intent.
     */
    private void handleBulletJump(BulletMsg.BulletMsgRequest bullet) {
        Uri uri = Uri.parse(bullet.getJump());
        if ("28".equals(uri.getQueryParameter("type")) && !TextUtils.isEmpty(uri.getQueryParameter("dataStr"))) {
            if (jumpListener != null) {
                double ratio = !TextUtils.isEmpty(uri.getQueryParameter("ratio"))
                        ? Double.valueOf(uri.getQueryParameter("ratio")).doubleValue() : 0.0;
                jumpListener.onDataAction(uri.getQueryParameter("dataStr"), ratio);
            }
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * Besides being read by the host, it seeds the keyboard-margin state in initView and stops
     * incoming red packets from entering the dialog queue in handleRedEnvelope.
     */
    private boolean hideInput;

    public boolean isHideInput() {
        return hideInput;
    }

    public void setHideInput(boolean hide) {
        hideInput = hide;
    }

    public void setMessageListVisible(boolean visible) {
        if (messageList != null) {
            // INVISIBLE rather than GONE, so the list keeps its space and the surrounding layout
            // does not shift.
            messageList.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The margin tweak runs only on devices whose Build.MODEL equals that one string. The
     * bind-phone dialog is prevented from showing while the keyboard is up, and allowed again when
     * it closes.
     */
    private void adjustLayoutForKeyboard(boolean keyboardVisible) {
        if (Build.MODEL.equals("SM-G950F") && messageLayout != null) {
            RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) messageLayout.getLayoutParams();
            if (keyboardVisible) {
                llp.setMargins(0, 0, 0, DensityUtil.dp2px(context, 44));
            } else {
                llp.setMargins(0, 0, 0, 0);
            }
        }
        if (null != bindPhoneDialog) {
            bindPhoneDialog.setShowEnabled(!keyboardVisible);
        }
    }

    /**
     * Requests input focus and shows the soft keyboard on the input box. Non-empty text is
     * appended to what is already typed, not replacing it, and the caret moves to the end.
     */
    public void showKeyboard(String text) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(inputEdit, 0);
        if (!TextUtils.isEmpty(text)) {
            inputEdit.append(text);
            inputEdit.setSelection(inputEdit.getText().length());
        }
    }

    /**
     * Hides the keyboard from the activity's focused window. With no activity or no focus, nothing
     * happens, and any exception is printed and swallowed.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the host with the keyboard's top edge whenever it shows or hides. The send bar is
     * hidden while the keyboard is up, and the list, ad, root margin and message margin are all
     * re-laid for the new state.
     */
    public void onKeyboardChanged(boolean visible, int keyboardTop, int keyHeight) {
        if (sendMsgLayout != null) {
            adjustLayoutForKeyboard(visible);
            sendMsgLayout.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
            // Keyboard-up-in-portrait is the one state that raises the messages above the game
            // table; every other combination uses the resting layout.
            boolean keyboardInPortrait = visible && !isLandscape();
            if (keyboardInPortrait == false && liveBean != null && liveBean.getWidth() > liveBean.getHeight()) {
                // For landscape-shaped streams, the bar sits 1.5 bar heights above keyboardTop
                // plus 3 px. Example: keyboardTop 1000 and bar height 120 give 1000 - 180 + 3 =
                // 823. The animator's start and end are equal, so it only sets Y over 100 ms.
                int totalY = keyboardTop - (sendMsgLayout.getHeight() * 3 / 2) + 3;
                ObjectAnimator sendLayoutY = ObjectAnimator.ofFloat(sendMsgLayout, "Y", totalY, totalY);
                sendLayoutY.setDuration(100);
                sendLayoutY.start();
            }
            /* 键盘出现时候隐藏广告 */
            if (!adHidden && advertisingController != null && advertisingController.isAdvertisingShowing()) {
                // Fades the ad out while the keyboard is up in portrait and back in otherwise,
                // only when the ad is currently showing and not hidden by flag.
                ViewAnimUtil.fadeView(adParent, !keyboardInPortrait, 200);
            }
            /* 有虚拟导航栏时调整底部边距 */
            if (hasNavBar) {
                int bottomMargin = 0;
                if (keyboardInPortrait) {
                    // Pulls the root down by the gap between ScreenUtil's full height and the
                    // display metrics height, so the layout spans the navigation bar area while
                    // typing.
                    bottomMargin = -(ScreenUtil.getHeight(context) - ScreenUtil.getDisplayMetrics(context).heightPixels);
                }
                ((FrameLayout.LayoutParams) rootView.getLayoutParams()).bottomMargin = bottomMargin;
                rootView.requestLayout();
            }

            // The list height is reset to 206dp in both states; landscape then adds 30dp below.
            ViewGroup.LayoutParams listParams = messageList.getLayoutParams();
            if (keyboardInPortrait) {
                listParams.height = DensityUtil.dp2px(context, 206);
            } else {
                listParams.height = DensityUtil.dp2px(context, 206);
            }

            ((RelativeLayout.LayoutParams) messageLayout.getLayoutParams()).bottomMargin = keyboardInPortrait ? chatMarginHeight : DensityUtil.dp2px(context, 44);

            /* 横屏模式特殊修正 */
            if (isLandscape()) {
                listParams.height += DensityUtil.dp2px(context, 30);
            }
            messageList.requestLayout();
            // A visible send bar means the keyboard has just closed, so the wallet and gift are
            // re-synced for the next send.
            if (sendMsgLayout.getVisibility() == View.VISIBLE && getActivity() != null) {
                // 刷新钱包金额
                refreshWalletAndGifts();
            }
            // Targets the end of the list so the newest row is in view after the relayout.
            messageList.smoothScrollToPosition(messageAdapter.getItemCount());
        }
    }

    /**
     * 钱包金额与礼物列表同步
     */
    private void refreshWalletAndGifts() {
        new WalletRequest() {
            @Override
            public void onFinish(boolean success, String message, WalletBean result) {
                handleWalletResult(success, message, result);
            }

            public void handleWalletResult(boolean success, String message, WalletBean result) {
                if (success) {
                    WalletBean.localWallet = result.getGoldcoin();
                    WalletBean.localPopWallet = result.getPopcoin();
                }
            }
        }.requestWallet(MemberBean.getInstance().getMemberid(), AppUtils.getDeviceId(getActivity()));
        // getActivity must be non-null here; onKeyboardChanged checks this before calling.
        List<GiftBean> listTemp = GiftDatabase.getInstance(getActivity().getApplicationContext()).getAll();
        if (listTemp != null && listTemp.size() > 0) {
            currentGift = listTemp.get(0);
            currentGift.setUnlockDanmakuCount(unlockDanmakuCount);
            currentGift.setDanmaKuCount(danmakuCount);
        }
    }

    /**
     * 发送文字消息
     */
    private boolean sendMessage() {
        boolean handled = false;
        final String text = inputEdit.getText().toString().trim();
        if (text.length() > 140) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2277));
        } else if (TextUtils.isEmpty(text)) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_795));
            PlayLogger.logResult(2);
        } else {
            handled = true;
            inputEdit.setText("");
            SendCommentRequest request = new SendCommentRequest();
            // On page index 5 the request also carries the host's page index and count; elsewhere
            // it carries only member, room and text.
            if (playHost != null && playHost.getPageIndex() == 5) {
                request.setCommentParams(MemberBean.getInstance(), liveBean, text,
                        playHost.getPageIndex(),
                        playHost.getPageCount());
            } else {
                request.sendComment(MemberBean.getInstance(), liveBean, text);
            }
            request.setListener(new BaseRequest.Callback<MsgBean>() {
                @Override
                public void onSuccess(MsgBean msgBean) {
                    // Replies that arrive after the fragment is detached or being removed are
                    // ignored, so no toast or dialog runs against a fragment that is gone.
                    if (isDetached() || isRemoving()){

                    }else {
                        // A reply flagged needMobile == 1 still shows the message, but first
                        // prompts for phone binding.
                        if (msgBean != null && msgBean.getNeedMobile() == 1) {
                            showPhoneBindDialog();
                        }
                        PlayLogger.logResult(1);
                        showMsg(msgBean);
                    }

                }

                @Override
                public void onError(int result, String message) {
                    if (isDetached() || isRemoving()){
                    }else{
                        PlayLogger.logResult(0);
                        // Error 4013 echoes the text as a local row built by buildLocalMsg and
                        // opens the bind-phone fragment with tapped false. Any other error toasts
                        // the server's message.
                        if (result == 4013){
                            showMsg(buildLocalMsg(text));
                            showBindPhoneFragment(false);
                        }else{
                            ToastUtil.show(context, message);
                        }
                    }

                }

                @Override
                public void onComplete() {
                }
            });
            RequestManager.getInstance().enqueue(request);
        }
        return handled;
    }

    /**
     * Builds a message row for the logged-in member as a local echo: msgType 1, group info from
     * the room, and iscontrol from the room. ytypevt ends as the member's value because of the
     * later setter.
     */
    private MsgBean buildLocalMsg(String text) {
        MemberBean member = MemberBean.getInstance();
        MsgBean msgBean = new MsgBean();
        msgBean.setMemberid(member.getMemberid());
        msgBean.setAvatar(member.getAvatar());
        msgBean.setSex(member.getSex());
        msgBean.setYtypevt(msgBean.getYtypevt());
        msgBean.setLevel(member.getLevel());
        msgBean.setMsgType(1);
        msgBean.setContent(text);
        msgBean.setYtypevt(member.getYtypevt());
        NobleInfoBean nobleInfo = MemberStore.getMember().getNobleInfo();
        if (nobleInfo != null) {
            msgBean.setNobleLevel(nobleInfo.getNobleLevel());
        }
        if (liveBean != null && liveBean.getGroup() != null) {
            msgBean.setGroup_level(liveBean.getGroup().getGroupLevel());
            msgBean.setGroup_name(liveBean.getGroup().getGroupName());
        }
        msgBean.setNickname(member.getNickname());
        msgBean.setIscontrol(liveBean.getIscontrol());
        return msgBean;
    }

    /**
     * Cannot be closed by tapping outside. OK closes it and opens the bind fragment with tapped
     * true; the cancel listener does nothing further.
     */
    private void showPhoneBindDialog() {
        final BindPhoneDialog dialog = new BindPhoneDialog(getContext());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showBindPhoneFragment(true);
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消的先不弹窗
            }
        });
        dialog.show();
    }

    private BindPhoneDialogFragment bindPhoneDialog;

    /**
     * Reuses the single instance created in findView under the "bindPhone" tag in the child
     * fragment manager. tapped is true when reached from the OK button and false for 4013 replies.
     * The result listener ignores its result.
     */
    private void showBindPhoneFragment(boolean tapped) {
        bindPhoneDialog.setResultListener(new BindPhoneDialogFragment.ResultListener() {

            @Override
            public void onResult(String msg, boolean isBind) {
            }
        });
        bindPhoneDialog.showDialog(getChildFragmentManager(), "bindPhone", tapped);
    }

    /**
     * 加载直播间礼物信息与钱包金额
     */
    private void loadGiftInfo() {
        if (showGiftAnim) {
            new GiftRoomWatchRequest() {

                @Override
                public void onFinish(boolean success, String message, IMGiftBean result) {
                    handleGiftResult(success, message, result);
                }

                public void handleGiftResult(boolean success, String message, IMGiftBean result) {
                    if (null != result && 0 < result.getDuration()) {
                        // 本地礼物列表中获取礼物详情
                        result.setGiftBean(GiftDatabase.getInstance(context).queryById(result.getGiftid()));
                    }
                }
            }.requestRoomGifts(liveBean.getScid());
        }
        new WalletRequest() {
            @Override
            public void onFinish(final boolean success, String message, WalletBean results) {
                handleWalletResult(success, message, results);
            }

            public void handleWalletResult(final boolean success, String message, WalletBean results) {
                if (success) {
                    WalletBean.localWallet = results.getGoldcoin();
                    WalletBean.localPopWallet = results.getPopcoin();
                }
            }
        }.requestWallet(MemberBean.getInstance().getMemberid(), AppUtils.getDeviceId(context));
    }

    /**
     * 发送弹幕
     */

    private boolean sendDanmaku() {
        // Length is checked on the trimmed text (at most 20 characters), but the untrimmed text is
        // what gets bought. Returns true whenever the text passes validation, even if
        // checkDanmakuAvailable then refuses; the input is cleared only when a purchase starts.
        boolean handled = false;
        String text = inputEdit.getText().toString().trim();
        if (text.length() > 20) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2190));
        } else if (TextUtils.isEmpty(text)) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2347));
        } else {
            handled = true;
            if (checkDanmakuAvailable()) {
                buyDanmaku(inputEdit.getText().toString());
                inputEdit.setText("");
            }
        }
        return handled;
    }

    /**
     * Free danmaku are used first. Otherwise the local balance must cover the price, and the price
     * is deducted up front; buyDanmaku refunds it on failure. Example: balance 50 and price 10
     * give true and leave 40. With too little balance a recharge dialog opens. A null liveBean
     * returns false with no message.
     */
    private boolean checkDanmakuAvailable() {
        boolean available = false;
        if (currentGift == null) {
            ToastUtil.show(getActivity(), ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2944));
        } else if (liveBean != null) {
            if (currentGift.getDanmaKuCount() > 0) {
                available = true;
            } else {
                if (WalletBean.localWallet >= currentGift.getGoldcoin()) {
                    available = true;
                    WalletBean.localWallet -= currentGift.getGoldcoin();
                } else {
                    // Charge and cancel both close the dialog; only charge opens the recharge
                    // page.
                    final View view = getActivity().getLayoutInflater().inflate(R.layout.are_you_pay, null);
                    view.setVisibility(View.VISIBLE);
                    final AlertDialog dialog = new AlertDialog.Builder(context).create();
                    dialog.setView(view, 0, 0, 0, 0);
                    Button btn = (Button) view.findViewById(R.id.dialog_charge_btn);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            openRecharge();
                        }
                    });
                    Button cancleBtn = (Button) view.findViewById(R.id.cancle_charge_btn);
                    cancleBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        }
        return available;
    }

    /**
     * Opens the recharge page for the room's member id and scid.
     */
    public void openRecharge() {
        new ActivityLauncher().startTestPayWithScid(getContext(), liveBean.getMemberid() + "", liveBean.getScid());
    }

    /**
     * Buys one gift as the danmaku, with the room owner as receiver, along with the sender id,
     * gift id, last login IP, scid, text and mic-house scid. currentGift must be non-null here, as
     * checkDanmakuAvailable ensures.
     */
    private void buyDanmaku(final String danmakuText) {
        if (playHost != null) {
            playHost.getPageIndex();
            playHost.getPageCount();
            playHost.getViewerCount(liveBean.getMemberid());
        }
        new BuyGiftRequest() {

            @Override
            public void onFinish(boolean success, String message, WalletBean result) {
                handleBuyResult(success, message, result);
            }

            public void handleBuyResult(boolean success, String message, WalletBean result) {
                if (success) {
                    if (currentGift != null) {
                        // Stores the new counts in both the fields and currentGift, so they
                        // survive the next reload in refreshWalletAndGifts.
                        danmakuCount = result.getDanmakuCount();
                        unlockDanmakuCount = result.getUnlockDanmaku();
                        currentGift.setDanmaKuCount(result.getDanmakuCount());
                        currentGift.setUnlockDanmakuCount(result.getUnlockDanmaku());
                        if (danmakuSwitch.isChecked()) {
                            updateDanmakuHint();
                        }
                    }

                    IMGiftBean localGift = new IMGiftBean();
                    if (playHost != null) {
                        // The echoed gift's coin total is the price plus the host info view's
                        // diamond count; animationtype -1 marks it for the listener.
                        localGift.setGoldcoins(currentGift.getGoldcoin() + playHost.getPlayInfoView().getDiamondNum());
                    }
                    GiftBean giftBean = new GiftBean();
                    giftBean.setAnimationtype(-1);
                    if (liveBean.getGroup() != null) {
                        giftBean.setGroup_name(liveBean.getGroup().getGroupName());
                        giftBean.setGroup_level(liveBean.getGroup().getGroupLevel());
                    }
                    localGift.setGiftBean(giftBean);
                    if (messageListener != null) {
                        messageListener.onGift(localGift);
                    }

                    /* 提示用户绑定手机号 */
                    if (result.getNeed_mobile() == 1) {
                        showPhoneBindDialog();
                    }
                    UMGameAgent.buy(currentGift.getName(), 1, currentGift.getGoldcoin());
                } else {
                    ToastUtil.show(context, message);
                    // Refunds only when the attempt paid in coins, meaning no free count remained.
                    // This mirrors the deduction in checkDanmakuAvailable.
                    if (currentGift.getDanmaKuCount() <= 0) {
                        WalletBean.localWallet += currentGift.getGoldcoin();
                    }
                    if (responseBean.getResult() == 4013) {
                        showBindPhoneFragment(false);
                    }
                }
            }
        }.buyGiftSimple(liveBean.getMemberid(), MemberBean.getInstance().getMemberid(),
                currentGift.getGiftid(),
                MemberBean.getInstance().getLastloginip(),
                liveBean.getScid(),
                danmakuText, null, liveBean.getMicHouseScid());
    }

    /**
     * Picks one of three hints: the remaining free count, the unlock text when only the unlock
     * count is non-zero, or the gift price. A null gift shows the price placeholder text.
     */
    private void updateDanmakuHint() {
        if (currentGift != null) {
            if (currentGift.getDanmaKuCount() != 0) {
                inputEdit.setHint(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1342) + currentGift.getDanmaKuCount() + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2737));
            } else {
                if (currentGift.getUnlockDanmakuCount() != 0) {
                    inputEdit.setHint(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_464));
                } else {
                    inputEdit.setHint(getString(R.string.YXLOCALIZABLESTRING_2520, "" + (currentGift.getGoldcoin())));
                }
            }
        } else {
            inputEdit.setHint(getString(R.string.YXLOCALIZABLESTRING_2520, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2723)));
        }

    }

    /**
     * Adds one like to the room scid.
     */
    public void sendPraise() {
        ImMessageManager.getInstance().addPraise(liveBean.getScid(), 1);
    }

    private void noop() {

    }

    /* ---------- Section: 长连接服务 ---------- */
    /* 重连状态标识 */
    private boolean reconnecting = false;

    /**
     * A room with a mic-house scid listens on both ids; otherwise it listens on the main scid
     * only.
     */
    private void subscribeRoomMessages() {
        if (null != liveBean && !TextUtils.isEmpty(liveBean.getMicHouseScid())) {
            LiveRoomMessageManager.getInstance().addListener(liveBean.getMicHouseScid(), this);
            LiveRoomMessageManager.getInstance().addListener(liveBean.getScid(), this);
        } else {
            LiveRoomMessageManager.getInstance().addListener(liveBean.getScid(), this);
        }
    }

    /**
     * Any previous session is closed first: a logout when the session id is "OUTSIDE", otherwise a
     * release. The delayed connection then targets the mic-house room unless micHouseOnly is set,
     * and the main scid otherwise. Status above 10 skips the connection entirely.
     */
    private void connectRoomChannel() {
        if (liveBean != null && liveBean.getStatus() <= 10) {
            MsgServer msgServer = MsgServer.getInstance();
            if (reconnecting) {
                reconnecting = false;
            }
            if ("OUTSIDE".equals(msgServer.getSessionId())) {
                msgServer.logoutByClient();
            } else {
                msgServer.release();
            }
            if (!TextUtils.isEmpty(liveBean.getMicHouseScid()) && !micHouseOnly) {
                msgServer.setRoom2Info(liveBean.getMicHouseScid(), liveBean.getMemberid());
                msgServer.scheduleConnectionInfoDelayed(liveBean.getMicHouseScid(), liveBean.getMemberid());
            } else {
                msgServer.scheduleConnectionInfoDelayed(liveBean.getScid(), liveBean.getMemberid());
            }
        }
    }

    /**
     * Moves the room message listeners from the old room's ids to the new one's; null is ignored.
     * The dispatcher listeners are keyed by message type rather than room, so they stay as they
     * are, and the channel is not reconnected here.
     */
    public void updateLiveBean(LiveBean liveBean) {
        if (liveBean != null) {
            /* 接收聊天消息 */
            if (this.liveBean != null) {
                LiveRoomMessageManager.getInstance().removeListener(this.liveBean.getScid(), this);
                if (!TextUtils.isEmpty(this.liveBean.getMicHouseScid())) {
                    LiveRoomMessageManager.getInstance().removeListener(this.liveBean.getMicHouseScid(), this);
                }
            }
            this.liveBean = liveBean;
            if (!TextUtils.isEmpty(liveBean.getMicHouseScid())) {
                LiveRoomMessageManager.getInstance().addListener(liveBean.getMicHouseScid(), this);
                LiveRoomMessageManager.getInstance().addListener(liveBean.getScid(), this);
            } else {
                LiveRoomMessageManager.getInstance().addListener(liveBean.getScid(), this);
            }
        }
    }

    @Override
    public void onUserUpdate(final UserBean user, final boolean isEnter, final boolean isMember) {
        // Only entering members produce a chat row; leaving or non-member updates are dropped.
        if (isEnter && isMember) {
            showUserEnterMessage(user);
        }
    }

    /* ---------- Section: 监听消息回调 ---------- */
    public void showMsg(MsgBean msg) {

    }

    @Override
    public void onGift(final BaseGiftBean data) {

    }

    /**
     * For a non-owner viewer who is in the room's group (inGroup == 1), a gift without a group
     * name takes the room group's name and level. Every gift is forwarded to messageListener. Only
     * animationtype 2 plays in the pop container, and gifts marked SenseTime play no animation
     * here.
     */
    @Override
    public void onImGift(final BaseGiftBean data) {
        IMGiftBean giftBean = (IMGiftBean) data;
        if (null == giftBean || getActivity() == null) {
            return;
        }
        GiftBean gift = giftBean.getGiftBean();
        if (gift != null) {
            if (liveBean != null && liveBean.getGroup() != null && liveBean.getMemberid() != MemberBean.getInstance().getMemberid() && TextUtils.isEmpty(gift.getGroup_name()) && liveBean.getGroup().getGroupName() != null && liveBean.getGroup().getInGroup() == 1) {
                gift.setGroup_name(liveBean.getGroup().getGroupName());
                gift.setGroup_level(liveBean.getGroup().getGroupLevel());
            }
            /* 外部监听礼物消息 */
            if (messageListener != null) {
                messageListener.onGift(giftBean);
            }
            /* 非 SenseTime 礼物才播放动画 */
            if (!gift.isSenseTimeGift()) {

                switch (gift.getAnimationtype()) {
                    case 2: {
                        getPopAnimContainer().addGift(giftBean);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Returns when the user is null or is the owner. It also returns when none of these hold: a
     * noble level, level at most 10, level above 50, inroomtype 2, the fixed member id, the fixed
     * type name, or an effect id. Example: level 20 with no noble, effect or special type is
     * skipped, while level 5 gets a row.
     */
    private void showUserEnterMessage(UserBean user) {
        if (user == null || user.getMemberid() == liveBean.getMemberid() || !(user.getNobleLevel() != 0 || user.getLevel() <= 10 || user.getLevel() > 50 || user.getInroomtype() == 2 || user.getMemberid() == 198066667L || "明星".equals(user.getYtypename()) || user.getEffectId() > 0)) {
            return;
        }
        // Special users (inroomtype 2, the fixed id, the fixed type name, level above 50 or an
        // effect) take the branch that sleeps 5 seconds on the io scheduler before a main-thread
        // consumer. The enter row below is added without waiting either way.
        if (user.getInroomtype() != 2 && user.getMemberid() != 198066667L && !"明星".equals(user.getYtypename()) && user.getLevel() <= 50 && user.getEffectId() <= 0) {
            if (user.getNobleLevel() >= 4) {
            }
        } else {
            /* 特殊用户延迟5秒处理 */
            io.reactivex.Observable.just(user)
                    .map(new io.reactivex.functions.Function<UserBean, UserBean>() {
                        @Override
                        public UserBean apply(UserBean u) throws Exception {
                            Thread.sleep(5000L);
                            return u;
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<UserBean>() {
                        @Override
                        public void accept(UserBean bean) throws Exception {
                            if (bean.getNobleLevel() >= 4) {
                            }
                        }
                    });
        }

        DisplayMsgBean.MsgType msgType = DisplayMsgBean.MsgType.USER_ENTER;
        TextMessage.TextMessageRequest.Builder builder = TextMessage.TextMessageRequest.newBuilder();
        builder.setNickname(user.getNickname());
        builder.setYtypevt(user.getYtypevt());
        DisplayMsgBean msg = new DisplayMsgBean(builder.build(), msgType);
        // observeOn main thread means the adapter and list are touched only on the UI thread,
        // whatever thread delivered the update.
        io.reactivex.Observable.just(msg)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<DisplayMsgBean>() {
                    @Override
                    public void accept(DisplayMsgBean msg) throws Exception {
                        messageAdapter.addMessage(msg);
                        if (messageAdapter.isCompact()) {
                            messageAdapter.refresh();
                            messageList.smoothScrollToPosition(messageAdapter.getItemCount());
                        }
                    }
                });
    }

    private boolean hasNavBar;

    @Override
    public void onClick(View v) {
        // Every send-button click is reported, including ones rejected by validation.
        final int id = v.getId();
        if (id == R.id.btn_send) {
            if (danmakuSwitch.isChecked()) {
                sendDanmaku();
            } else {
                sendMessage();
            }
            ActionReporter.report(context, "audience_sendcomment", "audience_sendcomment");
        }
        if (id == R.id.ggl_gift_icon) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusBean bus) {
        // Event id 1365 asks for the next queued red packet, passing null so the queue head is
        // used.
        if (bus != null && bus.getId() == 1365) {
            showNextRedGift(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy; both EventBus subscriber
        // methods in this class depend on it.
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
        // The channel reconnects on every resume, after onPause left the room.
        super.onResume();
        /* 连接直播间聊天频道 */
        connectRoomChannel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same status threshold as initData, so a room that was never joined is not left.
        if (liveBean != null && liveBean.getStatus() <= 10) {
            ImMessageManager.getInstance().leaveRoom(liveBean.getScid());
        }
    }

    /**
     * Removes the room listeners before resetChatState and the view releases, then the dispatcher
     * listeners last, right before super. liveBean must still be set here, since it is
     * dereferenced without a check.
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
        if (batterAnimContainer != null) {
            batterAnimContainer.clear();
            batterAnimContainer = null;
        }
        if (popAnimContainer != null) {
            popAnimContainer.release();
            popAnimContainer = null;
        }
        if (guardGiftView != null) {
            guardGiftView.release();
            guardGiftView = null;
        }
        if (null != giftHelper) {
            giftHelper = null;
        }
        unregisterMessageListeners();
        super.onDestroy();
    }

    /**
     * Receives in-app bullet links of type 28; without it, those clicks do nothing.
     */
    public void setJumpDataListener(JumpDataListener listener) {
        jumpListener = listener;
    }

    /**
     * Receives the dataStr and ratio from an in-app bullet link; ratio is 0.0 when the link has
     * none.
     */
    public interface JumpDataListener {
        void onDataAction(String dataStr, double ratio);
    }

    /* ---------- Section: 礼物动画 ---------- */
    private AnimBatterContainer batterAnimContainer;
    /**
     * Cached by getPopAnimContainer and cleared in onDestroy, so a later getter call looks the
     * view up again.
     */
    private AnimPopContainer popAnimContainer;

    /**
     * Shows a sent gift in onGiftSent; nothing in this class assigns it, so that path depends on
     * it being set elsewhere.
     */
    private GuardGiftView guardGiftView;
    private GuardGiftDialog guardGiftDialog;
    /**
     * A non-null instance that is showing blocks showNextRedGift; resetChatState clears the
     * reference.
     */
    private RedGiftDialog redGiftDialog;
    private RedEnvelopDialog redEnvelopDialog;

    /* 红包队列 */
    private List<RedGiftNewBean> redGiftQueue = new ArrayList<RedGiftNewBean>();

    /* 连击动画是否限制数量 */
    private boolean limitMode;
    /**
     * When true, connectRoomChannel uses the main scid even if a mic-house scid exists. Without a
     * mic house, textListener then accepts text from any scid.
     */
    private boolean micHouseOnly = false;

    /**
     * Posts to uiHandler so the queue and showing flag are touched only on the handler's thread.
     * Message 35 starts showNextAchievement unless a pop is already running.
     */
    private LongLinkDispatcher.CmdListener achieveListener = new LongLinkDispatcher.CmdListener<AchieveMessage.AchieveMessageRequest>() {
        @Override
        public void onMessage(int msgType, final AchieveMessage.AchieveMessageRequest msgObject) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    achieveQueue.add(msgObject);
                    if (!achieveShowing) {
                        uiHandler.sendEmptyMessage(35);
                    }
                }
            });
        }

        @Override
        public Class<AchieveMessage.AchieveMessageRequest> getMessageClass() {
            return AchieveMessage.AchieveMessageRequest.class;
        }
    };

    /**
     * Built without an explicit Looper, so it binds to the Looper of the thread that constructs
     * the fragment. Only what 35 is handled, and it runs showNextAchievement.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 35:
                    showNextAchievement();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Stores a per-member flag under memberid + "award" and posts an EventChatBean for other
     * subscribers.
     */
    private LongLinkDispatcher.CmdListener audienceTaskListener = new LongLinkDispatcher.CmdListener<LiveNotifyMsg.LiveNotifyMsgRequest>() {
        @Override
        public void onMessage(int msgType, LiveNotifyMsg.LiveNotifyMsgRequest msgObject) {
            PreferenceHelper.getInstance().putBoolean(MemberBean.getInstance().getMemberid()+"award",true);
            EventBus.getDefault().post(new EventChatBean());
            Log.d("MM","mAudienceTaskMessageListener ======chatFragment");
        }

        @Override
        public Class<LiveNotifyMsg.LiveNotifyMsgRequest> getMessageClass() {
            return LiveNotifyMsg.LiveNotifyMsgRequest.class;
        }
    };

    /**
     * Control changes are handled on the dispatcher's thread, and handleControlMsg hops to the UI
     * thread only for its toast.
     */
    private LongLinkDispatcher.CmdListener controlListener = new LongLinkDispatcher.CmdListener<ControlMsg.ControlMsgRequest>() {
        @Override
        public void onMessage(int msgType, ControlMsg.ControlMsgRequest msgObject) {
            handleControlMsg(msgObject);
        }

        @Override
        public Class<ControlMsg.ControlMsgRequest> getMessageClass() {
            return ControlMsg.ControlMsgRequest.class;
        }
    };

    /**
     * Forwards to handleBlackMsg, which filters by room and hops to the UI thread for its dialogs.
     */
    private LongLinkDispatcher.CmdListener blackListener = new LongLinkDispatcher.CmdListener<BlackMsg.BlackMsgRequest>() {
        @Override
        public void onMessage(int msgType, BlackMsg.BlackMsgRequest msgObject) {
            handleBlackMsg(msgObject);
        }

        @Override
        public Class<BlackMsg.BlackMsgRequest> getMessageClass() {
            return BlackMsg.BlackMsgRequest.class;
        }
    };

    /**
     * Forwards to handleRedEnvelope, which filters the packet and queues it for the dialogs.
     */
    private LongLinkDispatcher.CmdListener redEnvelopListener = new LongLinkDispatcher.CmdListener<RedEnvelopMessage.RedEnvelopMessageRequest>() {
        @Override
        public void onMessage(int msgType, RedEnvelopMessage.RedEnvelopMessageRequest msgObject) {
            handleRedEnvelope(msgObject);
        }

        @Override
        public Class<RedEnvelopMessage.RedEnvelopMessageRequest> getMessageClass() {
            return RedEnvelopMessage.RedEnvelopMessageRequest.class;
        }
    };

    /* 贵族信息刷新监听器 */
    private LongLinkDispatcher.RawCmdListener nobleRefreshListener = new LongLinkDispatcher.RawCmdListener() {
        @Override
        public void onMessage(int msgType, byte[] msgObject) {
            if (msgType == 32) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshNobleInfo();
                    }
                });
            }
        }
    };

    /**
     * Repackages the anchor-level fields into a MsgBean with mtype 24 for messageListener. Null
     * messages or no listener drop the update.
     */
    private LongLinkDispatcher.CmdListener anchorLevelListener = new LongLinkDispatcher.CmdListener<AnchorLevelMsg.AnchorLevelMsgRequest>() {
        @Override
        public void onMessage(int msgType, AnchorLevelMsg.AnchorLevelMsgRequest msgObject) {
            if (messageListener != null && msgObject != null) {
                MsgBean messageBean = new MsgBean();
                messageBean.setMtype(24);
                AnchorLevelInfoBean levelBean = new AnchorLevelInfoBean();
                levelBean.setLevelOpen(msgObject.getOpenAnchorLevel());
                levelBean.setAnchorLevel(msgObject.getAnchorLevel());
                levelBean.setProgress(msgObject.getProgress());
                levelBean.setNeedScore(msgObject.getNeedScore());
                levelBean.setRank(msgObject.getRank());
                levelBean.setTaskCurr(msgObject.getTaskCurr());
                levelBean.setTaskCount(msgObject.getTaskCount());
                levelBean.setDailyRank(msgObject.getDailyRank());
                messageBean.setAnchorLevelInfo(levelBean);
                messageListener.onMessage(messageBean);
            }
        }

        @Override
        public Class<AnchorLevelMsg.AnchorLevelMsgRequest> getMessageClass() {
            return AnchorLevelMsg.AnchorLevelMsgRequest.class;
        }
    };

    /**
     * The listener is registered under two message types in registerMessageListeners. Rows of type
     * 4 and 5 are not added to the chat.
     */
    private LongLinkDispatcher.CmdListener textListener = new LongLinkDispatcher.CmdListener<TextMessage.TextMessageRequest>() {
        @Override
        public void onMessage(int msgType, TextMessage.TextMessageRequest msgObject) {
            if (msgObject == null) {
                return;
            }
            // With a mic-house scid, text from either the main or mic-house id is accepted.
            // Without one, only the main scid is accepted, or any scid when micHouseOnly is set.
            if (!TextUtils.isEmpty(liveBean.getMicHouseScid()) ? liveBean.getScid().equals(msgObject.getScid()) || liveBean.getMicHouseScid().equals(msgObject.getScid()) : liveBean.getScid().equals(msgObject.getScid()) || micHouseOnly) {
                // subscribeOn the main thread moves the just() emission, and so the consumer, onto
                // the UI thread, since the adapter must be touched there.
                io.reactivex.Observable.just(msgObject)
                        .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer<TextMessage.TextMessageRequest>() {
                            @Override
                            public void accept(TextMessage.TextMessageRequest msgObj) throws Exception {
                                DisplayMsgBean msgBean = new DisplayMsgBean(msgObj);
                                if (msgBean.getCommentMsg().getType() != 5 && msgBean.getCommentMsg().getType() != 4) {
                                    messageAdapter.addMessage(msgBean);
                                    if (!messageAdapter.isCompact()) {
                                        moreMsgButton.showNewMsgTip();
                                    } else // 滚动消息窗口到底部
                                        if (messageAdapter.isCompact()) {
                                            messageAdapter.refresh();
                                            messageList.smoothScrollToPosition(messageAdapter.getItemCount());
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
        public void onMessage(int msgType, AnchorLevelUpMsg.AnchorLevelUpMsgRequest msgObject) {
            if (messageListener != null && msgObject != null) {
                MsgBean messageBean = new MsgBean();
                messageBean.setMtype(23);
                AnchorUpgradeMsgBean upgradeBean = new AnchorUpgradeMsgBean();
                upgradeBean.setSec(msgObject.getSec());
                upgradeBean.setUrl(msgObject.getUrl());
                messageBean.setAnchorUpgradeMsg(upgradeBean);
                messageListener.onMessage(messageBean);
            }
        }

        @Override
        public Class<AnchorLevelUpMsg.AnchorLevelUpMsgRequest> getMessageClass() {
            return AnchorLevelUpMsg.AnchorLevelUpMsgRequest.class;
        }
    };

    /**
     * Records the start time, then maps every room stat into a LiveRoomInfoBean for
     * messageListener. Praises are narrowed to int by the cast.
     */
    private LongLinkDispatcher.CmdListener liveStatusListener = new LongLinkDispatcher.CmdListener<LiveRoomStatusMessage.LiveRoomStatusMessageRequest>() {
        @Override
        public void onMessage(int msgType, LiveRoomStatusMessage.LiveRoomStatusMessageRequest msgObject) {
            startTime = msgObject.getStarttime();
            if (messageListener != null) {
                LiveRoomInfoBean infoBean = new LiveRoomInfoBean();
                infoBean.setHits(msgObject.getHits());
                infoBean.setComments(msgObject.getComments());
                infoBean.setMax_online(msgObject.getMaxOnline());
                infoBean.setOnline(msgObject.getOnline());
                infoBean.setStarttime(msgObject.getStarttime());
                infoBean.setEnttime(msgObject.getEnttime());
                infoBean.setPraises((int) msgObject.getPraises());
                infoBean.setScid(msgObject.getScid());
                infoBean.setGifts(msgObject.getGifts());
                infoBean.setStatus(msgObject.getStatus());
                infoBean.setGoldcoins(msgObject.getGoldcoins());
                messageListener.onRoomInfo(infoBean);
            }
        }

        @Override
        public Class<LiveRoomStatusMessage.LiveRoomStatusMessageRequest> getMessageClass() {
            return LiveRoomStatusMessage.LiveRoomStatusMessageRequest.class;
        }
    };

    /* 点赞消息回调 */
    private LongLinkDispatcher.RawCmdListener likeListener = new LongLinkDispatcher.RawCmdListener() {
        @Override
        public void onMessage(int msgType, byte[] msgObject) {
            try {
                LiveRoomLikeMessage.LiveRoomLikeMessageRequest response = LiveRoomLikeMessage.LiveRoomLikeMessageRequest.parseFrom(msgObject);
                if (messageListener != null) {
                    messageListener.onCount(response.getPraises());
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Wraps each link-chat message in a ChatHeartResult for messageListener's heartbeat callback.
     */
    private LongLinkDispatcher.CmdListener linkChatListener = new LongLinkDispatcher.CmdListener<LinkChatMessage.LinkChatMessageRequest>() {
        @Override
        public void onMessage(int msgType, LinkChatMessage.LinkChatMessageRequest msgObject) {
            if (messageListener != null) {
                messageListener.onHeartbeat(new ChatHeartResult(msgObject));
            }
        }

        @Override
        public Class<LinkChatMessage.LinkChatMessageRequest> getMessageClass() {
            return LinkChatMessage.LinkChatMessageRequest.class;
        }
    };

    /**
     * Synchronized, and it returns early while the global flag is on or while either dialog is
     * showing; dismissing a dialog calls it again to chain the queue. With null it takes and
     * removes the queue head. The landscape check comes after that removal, so in landscape the
     * head is dropped. Subtypes 21 and 22 open the gift dialog and 23 the envelope dialog; any
     * other subtype is dropped.
     */
    private synchronized void showNextRedGift(RedGiftNewBean nextGift) {
        if (GlobalFlags.enabled) {
            return;
        }
        if (redGiftDialog != null && redGiftDialog.isShowing()) {
            return;
        }
        if (redEnvelopDialog != null && redEnvelopDialog.isShowing()) {
            return;
        }
        if (redGiftQueue.size() < 1 && nextGift == null) {
            return;
        }
        RedGiftNewBean giftBean = null;
        if (nextGift == null) {
            giftBean = redGiftQueue.get(0);
            redGiftQueue.remove(0);
        } else {
            giftBean = nextGift;
        }
        /* 横屏模式下屏蔽红包提示 */
        if (isLandscape()) {
            return;
        }
        if (giftBean.getData().getSubtype() == 21 || giftBean.getData().getSubtype() == 22) {
            showRedGiftDialog(giftBean);
        } else if (giftBean.getData().getSubtype() == 23) {
            showRedEnvelopDialog(giftBean);
        }
    }

    /**
     * A new dialog is created each time. Its own onDismiss pulls the next queued packet, and the
     * listener restores level-up presentation and hides the navigation bar again. Data is set
     * after show, and presentation is disabled while it is up.
     */
    private void showRedGiftDialog(final RedGiftNewBean giftBean) {
        redGiftDialog = new RedGiftDialog(context, R.style.tips_dialog_trans) {
            @Override
            public void onDismiss() {
                showNextRedGift(null);
            }
        };
        redGiftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                setPresenterVisible(true);
                Activity activity = getActivity();
                if (activity != null) {
                    WindowHelper.from(activity.getWindow()).hideNavigation();
                }
            }
        });
        redGiftDialog.show();
        redGiftDialog.setRoomInfo(liveBean.getScid(), liveBean.getMemberid());
        redGiftDialog.reset();
        redGiftDialog.setData(giftBean);
        setPresenterVisible(false);
    }

    /**
     * Skipped when the activity is gone or finishing; isDestroyed exists only from API 17, hence
     * the version check. Otherwise it mirrors showRedGiftDialog.
     */
    private void showRedEnvelopDialog(final RedGiftNewBean giftBean) {
        if (getActivity() == null || getActivity().isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && getActivity().isDestroyed())) {
            return;
        }
        redEnvelopDialog = new RedEnvelopDialog(context, R.style.tips_dialog_trans) {
            @Override
            public void onDismiss() {
                showNextRedGift(null);
            }
        };
        redEnvelopDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                setPresenterVisible(true);
                Activity activity = getActivity();
                if (activity != null) {
                    WindowHelper.from(activity.getWindow()).hideNavigation();
                }
            }
        });
        redEnvelopDialog.show();
        redEnvelopDialog.setRoomInfo(liveBean.getScid(), liveBean.getMemberid());
        redEnvelopDialog.reset();
        redEnvelopDialog.setData(giftBean);
        setPresenterVisible(false);
    }

    /**
     * Updates the host's live bean, not this fragment's. Blacking the viewer on a PlayLiveFragment
     * resets the mic-connection state, while on a MorAnchorsPlayLiveFragment it posts a response
     * event instead. Without a host nothing happens.
     */
    public void setBlackState(int isBlack) {
        if (null != playHost) {
            playHost.getLiveBean().setIsblack(isBlack);
            if (isBlack == 1 && playHost.getCurrentFragment() instanceof PlayLiveFragment) {
                ConnMikeDialog.setConnMikeState(0);
            } else if (isBlack == 1 && playHost.getCurrentFragment() instanceof MorAnchorsPlayLiveFragment) {
                EventBus.getDefault().post(new MoreMikeLiveResponseBean(liveBean.getMemberid(), liveBean.getScid(), (byte) 3, true));
            }
        }
    }

    /**
     * Each listener is keyed by an integer message type. textListener is registered under two
     * types, and the registration list must match unregisterMessageListeners entry for entry.
     */
    private void registerMessageListeners() {
        LongLinkDispatcher.getInstance().addListener(10, controlListener);
        LongLinkDispatcher.getInstance().addListener(12, blackListener);
        LongLinkDispatcher.getInstance().addListener(207, redEnvelopListener);
        LongLinkDispatcher.getInstance().addListener(800, achieveListener);
        LongLinkDispatcher.getInstance().addListener(24, anchorLevelListener);
        LongLinkDispatcher.getInstance().addListener(300, textListener);
        LongLinkDispatcher.getInstance().addListener(23, anchorLevelUpListener);
        LongLinkDispatcher.getInstance().addListener(710, audienceTaskListener);
        LongLinkDispatcher.getInstance().addListener(32, nobleRefreshListener);
        LongLinkDispatcher.getInstance().addListener(1102, liveStatusListener);
        LongLinkDispatcher.getInstance().addListener(1103, likeListener);
        LongLinkDispatcher.getInstance().addListener(1104, textListener);
        LongLinkDispatcher.getInstance().addListener(94000, linkChatListener);
    }

    /**
     * Mirrors registerMessageListeners exactly, so that no listener keeps a reference to this
     * fragment after onDestroy.
     */
    private void unregisterMessageListeners() {
        LongLinkDispatcher.getInstance().removeListener(10, controlListener);
        LongLinkDispatcher.getInstance().removeListener(12, blackListener);
        LongLinkDispatcher.getInstance().removeListener(207, redEnvelopListener);
        LongLinkDispatcher.getInstance().removeListener(800, achieveListener);
        LongLinkDispatcher.getInstance().removeListener(24, anchorLevelListener);
        LongLinkDispatcher.getInstance().removeListener(300, textListener);
        LongLinkDispatcher.getInstance().removeListener(23, anchorLevelUpListener);
        LongLinkDispatcher.getInstance().removeListener(710, audienceTaskListener);
        LongLinkDispatcher.getInstance().removeListener(32, nobleRefreshListener);
        LongLinkDispatcher.getInstance().removeListener(1102, liveStatusListener);
        LongLinkDispatcher.getInstance().removeListener(1103, likeListener);
        LongLinkDispatcher.getInstance().removeListener(1104, textListener);
        LongLinkDispatcher.getInstance().removeListener(94000, linkChatListener);
    }

    /**
     * Only the main scid counts. Control 1 grants control and clears the black state; anything
     * else revokes control. The toast is posted to the UI thread because this runs on the
     * dispatcher's thread.
     */
    private void handleControlMsg(final ControlMsg.ControlMsgRequest msgObject) {
        if (msgObject.getScid().equals(liveBean.getScid())) {
            if (msgObject.getIsControl() == 1) {
                liveBean.setIscontrol(1);
                liveBean.setIsblack(0);
                setBlackState(0);
            } else {
                liveBean.setIscontrol(0);
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(context, msgObject.getMessage());
                }
            });
        }
    }

    private BlackTipDialog blackTipDialog;

    /**
     * Only the main scid counts. Blacking sets black, revokes control and shows the tip dialog,
     * reusing a single instance. Unblacking toasts the server message. Either way, event 819 is
     * posted for other subscribers.
     */
    private void handleBlackMsg(final BlackMsg.BlackMsgRequest msgObject) {
        if (msgObject.getScid().equals(liveBean.getScid())) {
            if (msgObject.getIsBlack() == 1) {
                liveBean.setIsblack(1);
                setBlackState(1);
                liveBean.setIscontrol(0);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (blackTipDialog == null) {
                            blackTipDialog = new BlackTipDialog(context, R.style.tips_dialog_trans);
                        }
                        blackTipDialog.show();
                    }
                });
            } else {
                liveBean.setIsblack(0);
                setBlackState(0);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(context, msgObject.getMessage());
                    }
                });
            }
            EventBus.getDefault().post(new EventBusBean(819, ""));
        }
    }

    /**
     * With a mic house, only packets for the mic-house scid are accepted; otherwise only those for
     * the main scid. A giftid of 0 is dropped, as are subtype 21 and 22 packets with zero coins or
     * zero count.
     */
    private void handleRedEnvelope(final RedEnvelopMessage.RedEnvelopMessageRequest msgObject) {
        if (!(TextUtils.isEmpty(liveBean.getMicHouseScid()) ? liveBean.getScid().equals(msgObject.getScid()) : liveBean.getMicHouseScid().equals(msgObject.getScid()))) {
            return;
        }
        if (msgObject.getGiftid() == 0) {
            return;
        }
        if (msgObject.getSubtype() == 21 || msgObject.getSubtype() == 22) {
            /* 红包金币或个数为0则忽略 */
            if (msgObject.getPacketGoldCoin() == 0 || msgObject.getCount() == 0) {
                return;
            }
        }
        final RedGiftNewBean redGiftNewBean = new RedGiftNewBean();
        redGiftNewBean.setData(msgObject);

        // Every accepted packet becomes a chat row on the UI thread, whether or not a dialog will
        // open.
        io.reactivex.Observable.just(new DisplayMsgBean(redGiftNewBean))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<DisplayMsgBean>() {
                    @Override
                    public void accept(DisplayMsgBean msgBean) throws Exception {
                        messageAdapter.addMessage(msgBean);
                        if (messageAdapter.isCompact()) {
                            messageAdapter.refresh();
                            messageList.smoothScrollToPosition(messageAdapter.getItemCount());
                        }
                        if (!messageAdapter.isCompact()) {
                            moreMsgButton.showNewMsgTip();
                        }
                    }
                });

        // While the input is hidden, packets appear only as rows and never enter the dialog queue.
        if (!hideInput) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    redGiftQueue.add(redGiftNewBean);
                    showNextRedGift(null);
                }
            });
        }
    }

    /* 成就提示 */
    private List<AchieveMessage.AchieveMessageRequest> achieveQueue = new ArrayList<AchieveMessage.AchieveMessageRequest>();
    /**
     * Set while a pop is on screen; reset by the pop's onFinish, which also requests the next one.
     */
    private boolean achieveShowing = false;

    /**
     * Shows one pop at a time from the queue head, 105 from the top. Jumping from it is allowed
     * only in portrait. When it finishes, it removes itself and posts 35 for the next pop. An
     * empty queue, a running pop or a null context returns at once.
     */
    private void showNextAchievement() {
        if (achieveQueue.size() == 0 || achieveShowing || context == null) {
            return;
        }
        achieveShowing = true;
        AchieveMessage.AchieveMessageRequest msgObject = achieveQueue.get(0);
        achieveQueue.remove(0);
        final AchievementPopView popView = new AchievementPopView(context);
        popView.setData(msgObject);
        popView.setCanJump(!isLandscape());
        popView.setMargin(0, 105, 0, 0);
        popView.setListener(new AchievementPopView.Listener() {
            @Override
            public void onFinish() {
                parentLayout.removeView(popView);
                achieveShowing = false;
                uiHandler.sendEmptyMessage(35);
            }
        });
        parentLayout.addView(popView);
        popView.play();
    }

    /**
     * Landscape anchors the messages to the bottom, shows the ad and forces compact mode. Portrait
     * places them above the send bar, fades the ad and clears compact mode. The pop container then
     * adjusts to the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        /* 横竖屏切换聊天列表位置要变化，悬浮礼物也要跟着变化 */
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout messageContainer = (LinearLayout) rootView.findViewById(R.id.layout_message);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (landscapeBottomMargin) {
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp45);
            }
            messageContainer.setLayoutParams(params);
            if (!adHidden) {
                ViewAnimUtil.fadeView(adParent, true, 200);
            }
            if (messageAdapter != null) {
                messageAdapter.setCompact(true);
            }
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayout messageContainer = (LinearLayout) rootView.findViewById(R.id.layout_message);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ABOVE, R.id.send_msg_layout);
            messageContainer.setLayoutParams(params);
            if (!adHidden) {
                ViewAnimUtil.fadeView(adParent, false, 200);
            }
            if (messageAdapter != null) {
                messageAdapter.setCompact(false);
            }
        }
        applyOrientation(config);
        onOrientationChanged(config);
    }

    /**
     * The getter refreshes the cached container before it is resized for the orientation.
     */
    private void applyOrientation(Configuration config) {
        getPopAnimContainer();
        if (popAnimContainer != null) {
            popAnimContainer.adjustLayout(config.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    private void onOrientationChanged(Configuration config) {

    }

    /**
     * Only code 1 triggers a refresh; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNobleInfo(EventUpdateNobleInfoBean bean) {
        if (bean.code == 1) {
            refreshNobleInfo();
        }
    }

    /**
     * Requests the peerage level, then writes it into the member's noble info, creating the info
     * if absent, and passes the member to MemberBean.login. The success flag is not checked, and
     * any exception while applying the result is printed.
     */
    private void refreshNobleInfo() {
        LogUtil.d("系统消息", "updateNobleInfo");
        new PeerageListRequest() {
            @Override
            public void onFinish(boolean success, String message, MedalBean result) {
                handleMedalResult(success, message, result);
            }

            public void handleMedalResult(boolean success, String message, MedalBean result) {
                try {
                    LogUtil.d("系统消息", result.getPeerageLevel() + "");
                    MemberBean member = MemberBean.getInstance();
                    NobleInfoBean nobleInfo = member.getNobleInfo();
                    if (nobleInfo == null) {
                        nobleInfo = new NobleInfoBean();
                    }
                    nobleInfo.setNobleLevel(result.getPeerageLevel());
                    member.setNobleInfo(nobleInfo);
                    MemberBean.login(member);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.requestPeerageList();
    }

}
