package tv.garvoza.play.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.im.PrivateChatBizProxy;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.linkchat.dialog.EntryTipPopup;
import tv.garvoza.linkchat.position.LinkSeat;
import tv.garvoza.play.R;
import tv.garvoza.play.api.GamesSwitchRequest;
import tv.garvoza.play.api.PopShopTipsRequest;
import tv.garvoza.play.bean.LiveGameBean;
import tv.garvoza.play.bean.PopShopTipsBean;
import tv.garvoza.play.panel.BottomPanelDispatcher;
import tv.garvoza.play.reflex.privatechat.observer.PrivateChatObserver;
import tv.garvoza.play.util.GiftManager;

public class LiveRoomBottomPanel extends RelativeLayout implements View.OnClickListener{
    private Context context;
    private ImageButton chatButton;
    private RecordSyntheticView recordView;
    private ImageButton shareButton;
    public ImageButton gameButton;
    public SimpleDraweeView gameView;
    private SmallGiftView smallGiftView;
    private ImageButton giftPanelButton;
    private ImageButton photoButton;
    private ImageButton privateChatButton;
    private ImageView redPointView;
    private int gameShowState;
    private BottomPanelListener actionListener;
    private PrivateChatObserver privateChatObserver;
    private Handler handler = new Handler();
    private TipPopupWindow popupWindow;
    private static String POP_PREF_NAME = "SHAREPREFERENCE_GAME_POP";
    private static String GAME_MESSAGE_PREF_NAME = "SHAREPREFERENCE_GAME_MESSAGE";
    private static String GAME_REWARD_INFO_KEY = "SHAREPREFERENCE_GAME_REWORD_INFO";
    private static String GAME_IS_SHOW_KEY = "SHAREPREFERENCE_GAME_IS_SHOW";
    private static String GAME_ACTIVITY_MESSAGE_PREF_NAME = "SHAREPREFERENCE_GAME_ACTIVITY_MESSAGE";
    private static String LOCAL_ACTIVITY_MESSAGE_PREF_NAME = "SHAREPREFERENCE_LOCAL_ACTIVITY_MESSAGE";
    private SharedPreferences preferences;
    private EntryTipPopup privateChatPopup;
    private boolean privateChatVisible;
    private LiveBean liveBean;

    public LiveRoomBottomPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveRoomBottomPanel(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.layout_video_room_bottom, this);
        findViews();
        bindListeners();
        registerObservers();
    }

    private void findViews() {
        chatButton = (ImageButton) findViewById(R.id.bt_chat);
        recordView = (RecordSyntheticView) findViewById(R.id.bt_record);
        shareButton = (ImageButton) findViewById(R.id.btn_share);
        gameButton = (ImageButton) findViewById(R.id.bt_game);
        gameView = (SimpleDraweeView) findViewById(R.id.view_game);
        smallGiftView = (SmallGiftView) findViewById(R.id.bt_smallgift);
        giftPanelButton = (ImageButton) findViewById(R.id.bt_giftpanel);
        redPointView = (ImageView) findViewById(R.id.iv_red_point);
        recordView.setImagBg();
        photoButton = (ImageButton) findViewById(R.id.btn_photo);
        privateChatButton = (ImageButton) findViewById(R.id.tv_private_chat);
    }

    private void bindListeners() {
        chatButton.setOnClickListener(this);
        recordView.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        gameButton.setOnClickListener(this);
        gameView.setOnClickListener(this);
        giftPanelButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        privateChatButton.setOnClickListener(this);
        actionListener = BottomPanelDispatcher.getInstance();
    }

    private void registerObservers() {
        // The 1593 event (cancel the game tip popups) reaches onEvent only while registered.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        // 注册小红点数据观察者
        updateRedPoint();
        if (privateChatObserver == null) {
            privateChatObserver = new PrivateChatObserver(new Handler());
        }
        privateChatObserver.setChangeListener(new PrivateChatObserver.ChangeListener() {
            @Override
            public void onChange() {
                updateRedPoint();
            }
        });
        getContext().getContentResolver().registerContentObserver(Uri.parse("content://com.liveshow.provider.chat.game/"),
                true, privateChatObserver);
    }

    private void updateRedPoint() {
        // 不是上传状态，则更新小红点
        if (!recordView.getIsUploadMode()) {
            if ((PrivateChatBizProxy.getAttentionUnReadMsgCount() +
                    PrivateChatBizProxy.getNoAttentionUnReadMsgCount()) > 0) {
                redPointView.setVisibility(VISIBLE);
            } else {
                redPointView.setVisibility(GONE);
            }
        }
    }

    public void setPhotoButtonVisiable(int visibility) {
        photoButton.setVisibility(visibility);
    }

    public void setShareButtonVisiable(int visibility) {
        shareButton.setVisibility(visibility);
    }

    public void setGameBtonnVisiable(int visibility) {
        gameButton.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        if (actionListener != null) {
            if (v.getId() == R.id.bt_chat) {
                actionListener.onChatClick();
            } else if (v.getId() == R.id.bt_connection) {
                actionListener.onConnectionClick();
            } else if (v.getId() == R.id.bt_record) {
                actionListener.onRecordClick();
            } else if (v.getId() == R.id.btn_share) {
                actionListener.onShareClick();
            } else if(v.getId() == R.id.bt_giftpanel) {
                actionListener.onGiftPanelClick();
            } else if(v.getId() == R.id.bt_game) {
                actionListener.onGameClick();
            } else if (v.getId() == R.id.view_game) {
                actionListener.onGameClick();
            } else if (v.getId() == R.id.btn_photo) {
                actionListener.onPhotoClick();
            } else if (v.getId() == R.id.tv_private_chat) {
                actionListener.onPrivateChatClick();
            }
        }
    }

    public void setLiveBean(LiveBean liveBean) {
        this.liveBean = liveBean;
        loadGameStatus(liveBean);
    }

    public void setSmallGiftInit(GiftBean giftBean) {
        if (smallGiftView != null) {
            smallGiftView.setOnSmallGiftViewListener(new SmallGiftView.GiftClickListener() {
                @Override
                public void onClick(GiftManager.GiftSendCallback giftSendCallback) {
                    if (actionListener != null) {
                        actionListener.onSmallGiftClick(giftSendCallback);
                    }
                }
            }, liveBean);
            smallGiftView.setVisibility(View.VISIBLE);
            smallGiftView.setCurrentGift(giftBean);
            org.greenrobot.eventbus.EventBus.getDefault().post(new LinkSeat(4));
        }
    }
    
    public void showSmallGiftMessage(int num,String unit,int type) {
        if (smallGiftView != null) {
            smallGiftView.showDialog(num, unit, type);
        }
    }

    public void setUploadStart() {
        if (recordView != null && redPointView != null) {
            recordView.setIsUploadMode(true);
            recordView.setPragress(0);
            redPointView.setVisibility(GONE);
        }
    }

    public void setUploadNumber(int number) {
        recordView.setPragress(number);
    }

    public void setUploadOver() {
        recordView.setIsUploadMode(false);
        updateRedPoint();
    }

    public void adjustLayoutForOrientation(Configuration config, boolean hasUnreadMsg) {
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp35);
            RelativeLayout.LayoutParams chatLayoutParams = new RelativeLayout.LayoutParams(width, width);
            chatLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp9);
            chatLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.bt_chat);
            LayoutParams conLayoutParams = new LayoutParams(width, width);
            conLayoutParams.rightMargin= getResources().getDimensionPixelSize(R.dimen.dp9);
            conLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.bt_connection);
            chatButton.setLayoutParams(conLayoutParams);
            RelativeLayout.LayoutParams giftPanelParams = (RelativeLayout.LayoutParams) giftPanelButton.getLayoutParams();
            giftPanelParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp55);
            giftPanelButton.setLayoutParams(giftPanelParams);
            gameButton.setVisibility(GONE);
            gameView.setVisibility(GONE);
        } else {
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                int width = getResources().getDimensionPixelSize(R.dimen.dp35);
                RelativeLayout.LayoutParams chatLayoutParams = new RelativeLayout.LayoutParams(width, width);
                chatLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp10);
                chatLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                chatButton.setLayoutParams(chatLayoutParams);
                if (hasUnreadMsg) {
                    RelativeLayout.LayoutParams binTextLayoutParams = (RelativeLayout.LayoutParams) chatButton.getLayoutParams();
                    binTextLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp56);
                    chatButton.setLayoutParams(binTextLayoutParams);
                }
                RelativeLayout.LayoutParams giftPanelParams = (RelativeLayout.LayoutParams) giftPanelButton.getLayoutParams();
                giftPanelParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp10);
                giftPanelButton.setLayoutParams(giftPanelParams);
                if (gameShowState == 1) {
                    gameButton.setVisibility(VISIBLE);
                }
            }
        }
    }

    public void setHorizontalBg() {
        shareButton.setImageResource(R.drawable.btn_play_share_stroke);
        chatButton.setImageResource(R.drawable.btn_play_chat_stroke);
        gameButton.setImageResource(R.drawable.btn_play_game_stroke);
        recordView.setStrokeBg();
    }

    /**
     * 设置主播私聊按钮是否可见
     */
    public void setPrivateChatVisible(boolean isVisible) {
        if (privateChatButton != null) {
            privateChatButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            privateChatVisible = isVisible;
            if (isVisible) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new LinkSeat(5));
            }
        }
    }

    /**
     * 显示私聊入口引导
     */
    public void showPrivateChatPopup() {
        if (privateChatButton != null) {
            privateChatPopup = new EntryTipPopup(context);
            privateChatPopup.showAboveView(privateChatButton);
        }
    }

    /**
     * 关闭私聊入口引导
     */
    public void dismissPrivateChatPopup() {
        if (privateChatPopup != null && privateChatPopup.isShowing()) {
            privateChatPopup.dismiss();
            privateChatPopup = null;
        }
    }

    public void release() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        if (smallGiftView != null) {
            smallGiftView.unregister();
            smallGiftView = null;
        }
        if (privateChatObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(privateChatObserver);
            privateChatObserver.setChangeListener(null);
        }
        actionListener = null;
    }

    public interface BottomPanelListener {

        void onRecordClick();

        void onShareClick();

        void onChatClick();

        void onConnectionClick();

        void onGiftPanelClick();

        void onGameClick();

        void onPhotoClick();
        
        void onRecordScreenClick();

        void onMoreClick();

        void onSmallGiftClick(GiftManager.GiftSendCallback giftSendCallback);

        void onPrivateChatClick();
    }

    public void loadGameStatus(LiveBean liveBean){
        new GamesSwitchRequest(){

            @Override
            public void onFinish(boolean success, String result, LiveGameBean data) {
                handleGameResult(success, result, data);
            }

            public void handleGameResult(boolean success, String result, LiveGameBean liveGameBean){
                if(success){
                    if(liveGameBean.getIsShow() == 1){
                        gameShowState = 1;
                        gameButton.setVisibility(VISIBLE);
                        preferences = getContext().getSharedPreferences(GAME_MESSAGE_PREF_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(GAME_REWARD_INFO_KEY, liveGameBean.getNewRewardInfo());
                        editor.putInt(GAME_IS_SHOW_KEY, liveGameBean.getIsShow()).commit();
                        showPopupDelayed(liveGameBean.getNewRewardInfo());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setPopAnim();
                            }
                        }, 3000);
                    }else{
                        gameButton.setVisibility(GONE);
                    }
                }else {
                    gameButton.setVisibility(GONE);
                }
            }
        }.switchGames(liveBean.getMemberid(), liveBean.getScid());
    }

    public void showPopupDelayed(final String text) {
        if (!(isShown() && !TextUtils.isEmpty(text) && handler != null)) {
            return;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPopup(text);
            }
        }, 8 * 1000);
    }

    private void showPopup(String text) {
        if (!isShown()) {
            return;
        }
        preferences = getContext().getSharedPreferences(POP_PREF_NAME, Context.MODE_PRIVATE);
        if (!preferences.getBoolean(POP_PREF_NAME, false)) {
            popupWindow = new TipPopupWindow(getContext(), text.replace("|", "\n"), true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupWindow = null;
                }
            });
            popupWindow.showAboveView(gameButton);
            preferences.edit().putBoolean(POP_PREF_NAME, true).apply();
        }
    }

    public void setPopAnim() {
        new PopShopTipsRequest() {
            @Override
            public void onFinish(boolean success, String result, PopShopTipsBean data) {
                handleEntranceConfig(success, result, data);
            }

            public void handleEntranceConfig(boolean success, String result, PopShopTipsBean popShopTipsBean) {

                if (success) {

                    String gameEntranceStr = popShopTipsBean.getYzbGameEntrance();
                    JSONObject gameEntranceJson;
                    try {
                        gameEntranceJson = new JSONObject(gameEntranceStr);
                        String isShowAnim = gameEntranceJson.getString("animation");
                        String gameEntraceUrl = gameEntranceJson.getString("aurl");
                        if (isShowAnim.equals("1") && !TextUtils.isEmpty(gameEntraceUrl)) {
                            gameView.setVisibility(VISIBLE);
                            gameButton.setVisibility(GONE);
                            loadGameAnimation(gameEntraceUrl);
                        } else {
                            gameView.setVisibility(GONE);
                            gameButton.setVisibility(VISIBLE);
                        }
                        final String eText = gameEntranceJson.getString("etext");
                        if (!TextUtils.isEmpty(eText) && eText != null) {
                            final long eTextStart = gameEntranceJson.getLong("etext_start");
                            final long eTextEnd = gameEntranceJson.getLong("etext_end");
                            final String eTextRepeat = gameEntranceJson.getString("etext_repeat");
                            long currentTime = System.currentTimeMillis() / 1000;
                            if (currentTime > eTextStart && currentTime < eTextEnd && (!TextUtils.isEmpty(eTextRepeat) || eTextRepeat != null)) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showEventText(eText, eTextRepeat, eTextStart, eTextEnd);
                                    }
                                }, 3000);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    gameView.setVisibility(GONE);
                    gameButton.setVisibility(VISIBLE);
                }
            }
        }.loadEntranceConfig();

    }

    private void loadGameAnimation(String gameEntranceUrl) {
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//是横屏
            gameView.setVisibility(GONE);
            gameButton.setVisibility(GONE);
        } else {//是竖屏
            BaseControllerListener listener = new BaseControllerListener() {
                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    gameView.setVisibility(GONE);
                    gameButton.setVisibility(VISIBLE);
                }
            };
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(gameEntranceUrl)).setAutoPlayAnimations(true);
            AbstractDraweeController dc = controller.setControllerListener(listener)
                    .setOldController(gameView.getController()).build();
            gameView.setController(dc);
            handler.postDelayed(new Runnable() {
                public void run() {
                    if(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){//是横屏
                        gameView.setVisibility(GONE);
                        gameButton.setVisibility(GONE);
                    }else{
                        gameView.setVisibility(GONE);
                        gameButton.setVisibility(VISIBLE);
                    }
                }
            }, 5000);
        }
    }

    private void showEventText(final String text, final String repeat, final long eTextStart, final long eTextEnd) {
        if (!isShown()) {
            return;
        }
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//是横屏
            gameButton.setVisibility(GONE);
        } else {
            preferences = getContext().getSharedPreferences(POP_PREF_NAME, Context.MODE_PRIVATE);
            if (!preferences.getBoolean(POP_PREF_NAME, false)) {
                return;
            }
            final String key = text + eTextStart + eTextEnd;
            // repeat为"0"时同一条活动文案只显示一次
            if (repeat.equals("0")) {
                preferences = getContext().getSharedPreferences(GAME_ACTIVITY_MESSAGE_PREF_NAME, Context.MODE_PRIVATE);
                if (preferences.getString(LOCAL_ACTIVITY_MESSAGE_PREF_NAME, "").equals(key)) {
                    return;
                }
            }
            popupWindow = new TipPopupWindow(getContext(), text.replace("|", "\n"), true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupWindow = null;
                }
            });
            popupWindow.showAboveView(gameButton);
            if (repeat.equals("0")) {
                preferences.edit().putString(LOCAL_ACTIVITY_MESSAGE_PREF_NAME, key).apply();
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDetachedFromWindow();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusBean eventBusBean) {
        if (eventBusBean != null && eventBusBean.getId() == 1593) {
            cancelPopups();
        }
    }

    public void cancelPopups() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
