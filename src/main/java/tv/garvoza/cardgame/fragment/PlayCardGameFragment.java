/*
 * Plays one live stream inside a card-game room and lays out the video beside the game board and
 * the bottom panel. The stream uses the process-wide SharedLivePlayer, which this fragment binds
 * to itself in onStart and lets go of in release only if it still owns it. When liveBean allows
 * the AR path, each decoded video texture can be passed through an AudienceMaterialRender before
 * display; its GL resources are created in initAudienceRender or onStart and freed in
 * onPlayerClosed. The fragment also runs the link-chat flow: a permission check, then an anchor
 * status request, an apply dialog and an apply request. If the balance is too low, it shows a
 * dialog that leads to payment.
 */
package tv.garvoza.cardgame.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.sensetime.sensear.AudienceClient;
import com.sensetime.sensear.AudienceMaterialRender;
import com.sensetime.sensear.MaterialRender;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;
import com.valvivio.custom.ActivityLauncher;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.sensetime.SenseFacade;
import com.valvivio.sensetime.audience.AudienceClientManager;
import com.valvivio.sensetime.callback.ActionCallback;
import com.valvivio.sensetime.callback.ReadyCallback;
import com.valvivio.sensetime.callback.ResultCallback;
import com.valvivio.sensetime.util.SenseLog;
import com.valvivio.sensetime.util.TextureUtil;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.util.LogUtil2;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.play.view.LiveRoomBottomPanel;
import tv.garvoza.cardgame.view.CardGamePlayGiftView;
import tv.garvoza.cardgame.view.CardGamePlayStateView;
import tv.garvoza.cardgame.view.CardGameView;
import tv.garvoza.linkchat.prefs.LocationPrefs;
import tv.garvoza.linkchat.dialog.CustomDialog;
import tv.garvoza.linkchat.dialog.ThemedDialog;
import tv.garvoza.linkchat.domain.ChatAnchorBean;
import tv.garvoza.linkchat.domain.LinkChatRoomInfo;
import tv.garvoza.linkchat.position.LinkRank;
import tv.garvoza.linkchat.position.LinkTurn;
import tv.garvoza.linkchat.request.ApplyChatRequest;
import tv.garvoza.linkchat.request.LiveChatStatusRequest;
import tv.garvoza.live.media.LivePlayer;
import tv.garvoza.live.media.SharedLivePlayer;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.BasePlayActivity;
import tv.garvoza.play.api.TokenGenerator;
import tv.garvoza.play.audio.AudioEncoder;
import tv.garvoza.play.audio.AudioPacket;
import tv.garvoza.play.net.AdUrlRequester;
import tv.garvoza.play.fragment.PlayFragment;
import tv.garvoza.play.listener.PlayHost;
import tv.garvoza.play.listener.SlideListener;
import tv.garvoza.play.panel.BottomPanelDispatcher;
import tv.garvoza.play.service.GetNGBServer;
import tv.garvoza.play.util.GiftManager;
import tv.garvoza.play.util.MemberInfoFiller;
import tv.garvoza.play.util.PlayLogger;
import tv.garvoza.play.view.ConnMikeDialog;

/**
 * 直播的播放流程
 */
public class PlayCardGameFragment extends PlayFragment implements BottomPanelDispatcher.Listener {
    private static String TAG = "LiveVideo";
    // 是否启动连接视频的key
    public static String START_UP_VIDEO_PLAYER_KEY = "isStartUpVideoPlayer";
    /**
     * The one delegate handed to SharedLivePlayer; setPlayerDelegate creates it on first use and
     * reuses it afterwards.
     */
    @Nullable
    private LivePlayerCallback playerDelegate;
    protected CardGameView gameView;
    private SurfaceView surfaceView;
    private View.OnClickListener clickListener;
    private ImageButton zoomButton;
    private ThemedDialog linkChatDialog;
    private CustomDialog balanceDialog;
    @Nullable
    private TokenGenerator tokenGenerator;
    @Nullable
    private String scid;
    private int screenWidth;
    private int screenHeight;
    private LiveRoomBottomPanel bottomPanel;
    private FrameLayout surfaceContainer;
    private CardGamePlayStateView playStateView;
    private CardGamePlayGiftView playGiftView;
    private AdUrlRequester urlResolver;
    /**
     * The URL passed to startPlay and reused by resumePlayback. release checks it to see whether
     * this fragment ever started playback.
     */
    private String resolvedPlayUrl;
    private String matchedUrl;
    /**
     * Hosts returned by urlResolver for matchedUrl; only the first entry is used, both when
     * rewriting the URL and when reporting a failure.
     */
    private String[] resolvedUrls;
    private ConnMikeDialog connMikeDialog;
    private PlayHost playHost;

    /**
     * Set at most once, by initAudienceRender. While it is null, every video frame is displayed
     * without AR processing.
     */
    @Nullable
    private AudienceMaterialRender senseAr;
    /**
     * A one-element holder for the AR output texture. It stays null until the first AR-rendered
     * frame and is set back to null in onPlayerClosed, so the next frame rebuilds it.
     */
    @Nullable
    private int[] textureIds;
    private String gameId;
    /**
     * Makes release run only once; any later call returns at once.
     */
    private boolean released;
    /**
     * Kept so a hide request made before the view exists can be applied in initView.
     */
    private boolean bottomPanelHidden;


    /**
     * Width and height of 0 are replaced with fixed defaults. Later layout code divides by
     * liveBean's width and height, so they must never be 0.
     */
    public static PlayCardGameFragment newInstance(LiveBean liveBean, String gameid, PlayHost playHost){
        PlayCardGameFragment fragment = new PlayCardGameFragment();
        fragment.liveBean = liveBean;
        fragment.gameId = gameid;
        fragment.playUrl = liveBean.getPlayurl();
        fragment.playHost = playHost;
        if (fragment.liveBean.getHeight() == 0) {
            fragment.liveBean.setHeight(944);
        }
        if (fragment.liveBean.getWidth() == 0) {
            fragment.liveBean.setWidth(528);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers before super.onCreate; onDestroy unregisters it. The @Subscribe onEvent method
        // makes the registration valid for EventBus.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_play_card_game;
    }

    @Override
    protected void initData() {
        // Resets the shared link-mic state to 0, which toggleConnMike reads as "not yet applied".
        ConnMikeDialog.setConnMikeState(0);
        urlResolver = new AdUrlRequester(context);
        tokenGenerator = new TokenGenerator();
        scid = liveBean.getScid();

        // Turns on custom picture rendering in the shared player; resumePlayback turns it off
        // again before it restarts playback.
        SharedLivePlayer.getSharedInstance().setCustomRenderPictrue(true);
        SharedLivePlayer.getSharedInstance().setLogLevel(1);
        LogUtil2.log(TAG, "播放初始化");
    }

    @Override
    protected void findView() {
        surfaceView = (SurfaceView) rootView.findViewById(R.id.surface_view);
        surfaceContainer = (FrameLayout) rootView.findViewById(R.id.fl_surface);
        bottomPanel = (LiveRoomBottomPanel) rootView.findViewById(R.id.live_bottom_view);
        gameView = (CardGameView) rootView.findViewById(R.id.cgv_card_game);
        playStateView = (CardGamePlayStateView) rootView.findViewById(R.id.cpsv_playstate);
        playGiftView = (CardGamePlayGiftView) rootView.findViewById(R.id.cgpgv_play_gift);

    }

    @Override
    protected void initView() {
        screenWidth = ScreenUtil.getDisplayMetrics(context.getApplicationContext()).widthPixels;
        screenHeight = ScreenUtil.getDisplayMetrics(context.getApplicationContext()).heightPixels;
        // Only landscape-or-square streams change the layout here. A taller stream keeps the sizes
        // that the rest of this method computes.
        if (liveBean.getWidth() >= liveBean.getHeight()) {
            updateVideoLayout(liveBean.getWidth(), liveBean.getHeight());
        }
        bottomPanel.setLiveBean(liveBean);
        // Applies any hide request stored before the views were found.
        setBottomPanelHidden(bottomPanelHidden);

        // 计算游戏界面高度
        screenHeight = ScreenUtil.getScreenHeight(context.getApplicationContext());
        // Below API 19 the status bar height is subtracted from the usable height.
        if (Build.VERSION.SDK_INT < 19) {
            screenHeight = screenHeight - ScreenUtil.getStatusBarHeight(context);
        }
        RelativeLayout.LayoutParams surfaceParams = (RelativeLayout.LayoutParams) surfaceContainer.getLayoutParams();
        // The game board takes a 4:3 area across the full screen width. For example, with a 1080
        // px width, gameHeight is 810.
        int gameHeight = (int)(screenWidth * 3 / (float)4);
        surfaceParams.height = screenHeight - DensityUtil.dip2px(context, 169.0f) - gameHeight;
        // The video box gets what remains above the board and a 169 dp margin, at a 120:206
        // aspect. For example, 1920 − 507 (169 dp at 3x) − 810 = 603 high and 603×120/206 = 351
        // wide.
        surfaceParams.width = (int)(surfaceParams.height * 120 / (float)206);
        surfaceContainer.setLayoutParams(surfaceParams);

        RelativeLayout.LayoutParams gameParams = (RelativeLayout.LayoutParams) gameView.getLayoutParams();
        gameParams.height = gameHeight;
        gameParams.width = screenWidth;
        gameView.setLayoutParams(gameParams);
        gameView.setLiveBean(liveBean);
        gameView.setGameId(gameId);
    }

    @Override
    protected void setListener() {
        rootView.setOnClickListener(clickListener);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            float downx;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stays false unless a portrait swipe passes the threshold, so ordinary taps still
                // reach the view's own handling and the click listener set above.
                boolean consumed = false;
                if (gestureListener != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downx = event.getX();
                            gestureListener.onTouchDown();
                            break;
                        case MotionEvent.ACTION_UP:
                            // In landscape every release is forwarded and never consumed. In
                            // portrait only a horizontal drag of more than 200 px, in either
                            // direction, is forwarded and consumed.
                            if (isLandscape()) {
                                gestureListener.onTouchUp();
                            } else {
                                float moveX = event.getX() - downx;
                                if (moveX < -200) {
                                    consumed = true;
                                    gestureListener.onTouchUp();
                                } else if (moveX > 200) {
                                    consumed = true;
                                    gestureListener.onTouchUp();
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Reports the running horizontal offset from the down position. A drag
                            // from x=500 to x=320 sends -180.
                            gestureListener.onTouchMove((int) (event.getX() - downx));
                            break;
                    }
                }
                return consumed;
            }
        });

        // Subscribes to the bottom-panel callbacks; onDestroy removes the subscription.
        BottomPanelDispatcher.getInstance().addListener(this);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The AR setup needs an attached activity, so it runs here and not in onCreate.
        // updateLiveBean calls it again when the bean changes.
        initSenseAr();
    }

    @Override
    public void updateLiveBean(LiveBean bean) {
        // Applies the same zero-size defaults as newInstance before the bean reaches the
        // superclass and the layout math.
        if (bean.getHeight() == 0) {
            bean.setHeight(944);
        }
        if (bean.getWidth() == 0) {
            bean.setWidth(528);
        }
        super.updateLiveBean(bean);
        initSenseAr();

        // Private chat shows only when getMic2() is 1, with_product is not 1, and play_type and
        // livetype are both 0. A null mic status hides it.
        final boolean isShowLinkChat = bean.getAllMicstatus() != null
                && bean.getAllMicstatus().getMic2() == 1
                && bean.getWith_product() != 1
                && bean.getPlay_type() == 0
                && bean.getLivetype() == 0;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The panel and the event post run on the UI thread, since this method may be called
            // from another thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setLinkChatEnabled(isShowLinkChat);
                    int screenType = isShowLinkChat ? 0 : 1;
                    EventBus.getDefault().post(new LinkTurn(screenType));
                }
            });
        }
    }


    /**
     * Synchronized because onActivityCreated and updateLiveBean can both start it. When the
     * fragment is not attached, or the bean does not allow AR, nothing happens.
     */
    private synchronized void initSenseAr() {
        SenseLog.log("init sense cur anchor is in whitelist : " + isSenseArEnabled());
        if (!isFragmentReady()) {
            return;
        }
        if (!isSenseArEnabled()) {
            return;
        }
        // A true result means the AR engine is ready now. Otherwise ArInitCallback runs
        // initAnchorSenseAr later, and not at all if the fragment has been collected by then.
        boolean readyNow = SenseFacade.initSense(getActivity().getApplicationContext(),
                new ArInitCallback(this));
        if (readyNow) {
            initAnchorSenseAr();
        }
        if (getActivity() != null) {
            SenseFacade.checkLicense(getActivity().getApplicationContext());
        }

        // Same pattern for the renderer: it is set up now on true, or later through
        // RenderInitCallback.
        boolean initSuc = SenseFacade.initAudienceRender(getActivity().getApplicationContext(),
                new RenderInitCallback(this));
        if (initSuc) {
            initAudienceRender();
        }
    }

    /**
     * Runs only while senseAr is null, so repeated ready signals do not fetch the renderer or set
     * up its GL resources twice.
     */
    private void initAudienceRender() {
        if (senseAr == null) {
            senseAr = SenseFacade.getRenderer();
            if (senseAr != null) {
                SenseLog.log("configSense audience render initGLResource()");
                senseAr.initGLResource();
            }
        }
    }

    /**
     * Pre-downloads materials for the viewer's own member id, then makes the audience client watch
     * the anchor's member id. Results arrive through ArResultCallback.
     */
    private void initAnchorSenseAr() {
        SenseFacade.preDownloadMaterials(String.valueOf(MemberBean
                .getInstance().getMemberid()));
        AudienceClientManager clientManager = AudienceClientManager.getInstance();
        if (getActivity() != null) {
            clientManager.init(getActivity().getApplicationContext(),
                    new ArResultCallback(this));
            clientManager.watchBroadcast(String.valueOf(liveBean.getMemberid()));
        }
    }

    /**
     * Both checks are needed because the callers go on to use getActivity().
     */
    private boolean isFragmentReady() {
        return isAdded() && getActivity() != null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds the GL resources that onPlayerClosed frees, and starts watching the anchor
        // again after onStop stopped it.
        if (senseAr != null) {
            SenseLog.log("onStart audience render initGLResource()");
            senseAr.initGLResource();
            AudienceClientManager clientManager = AudienceClientManager.getInstance();
            clientManager.watchBroadcast(String.valueOf(liveBean.getMemberid()));
        }

        // Playback starts only when there is a URL and the shared player is not already running,
        // for example after another fragment left it playing.
        if (!TextUtils.isEmpty(playUrl) && !SharedLivePlayer.getSharedInstance().isStart()) {
            SenseLog.log("onStart() init SharedLivePlayer ");
            String rewrittenUrl = playUrl;
            Pattern r = Pattern.compile("(http://)\\S+(/live/)");
            Matcher m = r.matcher(playUrl);
            if (m.find()) {
                try {
                    matchedUrl = m.group(0);
                    resolvedUrls = urlResolver.resolve(matchedUrl);
                    if (resolvedUrls == null || resolvedUrls.length <= 0) {
                        Intent serverIntent = new Intent(context, GetNGBServer.class);
                        serverIntent.putStringArrayListExtra("urls", APPConfigBean
                                .getInstance().getWs_play_urls());
                        context.startService(serverIntent);
                    } else {
                        StringBuilder sb = new StringBuilder(playUrl);
                        sb.insert(7, resolvedUrls[0] + "/");
                        rewrittenUrl = sb.toString();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // This value is replaced two lines below by resolvePlayUrl, which computes the rewrite
            // again from playUrl; the URL actually started is that second result.
            resolvedPlayUrl = rewrittenUrl;
            SharedLivePlayer.getSharedInstance().setBindThis(this);
            // Binding happens before the delegate is set and playback starts, so release can tell
            // that this fragment owns the player.
            resolvedPlayUrl = resolvePlayUrl(playUrl);
            setPlayerDelegate();
            if (surfaceView != null) {
                SharedLivePlayer.getSharedInstance().setUIVIew(surfaceView);
            }
            SharedLivePlayer.getSharedInstance().setBufferTime(200);
            SharedLivePlayer.getSharedInstance().startPlay(resolvedPlayUrl);
        }
    }

    /**
     * Ends the anchor watch begun in initAnchorSenseAr or onStart. It is restarted in onStart only
     * when senseAr exists.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (isSenseArEnabled()) {
            AudienceClientManager clientManager = AudienceClientManager.getInstance();
            clientManager.stopWatching();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Matches against and rewrites the field playUrl; the parameter is used only in the first log
     * line. onStart passes the field itself. Without a resolver or a match, the URL is returned
     * unchanged.
     */
    private String resolvePlayUrl(String playUrl) {
        String rewrittenUrl = playUrl;
        Pattern r = Pattern.compile("(http://)\\S+(/live/)");
        Matcher m = r.matcher(this.playUrl);
        if (urlResolver != null && m.find()) {
            matchedUrl = m.group(0);
            resolvedUrls = urlResolver.resolve(matchedUrl);
            // With no resolved host, the URL stays as it is, and GetNGBServer is started with the
            // configured play URL list.
            if (resolvedUrls == null || resolvedUrls.length <= 0) {
                Intent serverIntent = new Intent(context, GetNGBServer.class);
                serverIntent.putStringArrayListExtra("urls", APPConfigBean
                        .getInstance().getWs_play_urls());
                context.startService(serverIntent);
            } else {
                StringBuilder sb = new StringBuilder(this.playUrl);
                sb.insert(7, resolvedUrls[0] + "/");
                rewrittenUrl = sb.toString();
            }
        }
        LogUtil2.log(TAG, "源播放地址是：" + playUrl);
        LogUtil2.log(TAG, "替换后播放地址是：" + rewrittenUrl);
        return rewrittenUrl;
    }

    @Override
    public void onDestroy() {
        // Releases the bottom panel before its dispatcher listener is removed, then closes its popup
        // and dismisses any open dialogs.
        if(bottomPanel != null){
            bottomPanel.release();
        }
        BottomPanelDispatcher.getInstance().removeListener(this);

        if(bottomPanel != null){
            bottomPanel.dismissPrivateChatPopup();
        }
        if (linkChatDialog != null) {
            linkChatDialog.dismiss();
            linkChatDialog = null;
        }
        if (balanceDialog != null) {
            balanceDialog.dismiss();
            balanceDialog = null;
        }

        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Runs after super.onDestroy; gameView was found in findView, so it is expected to be set
        // here.
        gameView.destroyGame();
    }

    /**
     * Synchronized together with the released flag, so concurrent callers tear down only once.
     */
    @Override
    public synchronized void release() {
        if (released) {
            return;
        }
        released = true;
        // A shared player that another fragment has taken over since (bindThis) is left to it.
        if (resolvedPlayUrl != null && SharedLivePlayer.getSharedInstance() != null
                && SharedLivePlayer.getSharedInstance().getBindThis() == this) {
            SharedLivePlayer.getSharedInstance().stopPlay();
            SharedLivePlayer.getSharedInstance().setUIVIew(null);
            SharedLivePlayer.getSharedInstance().setDelegate(null);
            LogUtil2.log(TAG, "播放器销毁");
        }
        // Runs even when playback never started, so a binding made in onStart without a URL is
        // still cleared.
        if (SharedLivePlayer.getSharedInstance().getBindThis() == this) {
            SharedLivePlayer.getSharedInstance().setDelegate(null);
            SharedLivePlayer.getSharedInstance().setBindThis(null);
        }
        urlResolver = null;

        // Also detaches the AR audience listener. Clearing playHost makes removePlayerViews do
        // nothing from now on.
        SenseFacade.clearAudienceListener();
        if (playHost != null) {
            playHost = null;
        }
    }

    @Override
    public void setBottomPanelHidden(boolean bottomPanelHidden) {
        // The flag is stored before the attachment check, so initView can apply it later.
        this.bottomPanelHidden = bottomPanelHidden;
        if (!isAdded() || bottomPanel == null) {
            return;
        }
        fadeView(bottomPanel, bottomPanelHidden, 200);
        onConfigurationChanged(getResources().getConfiguration());
    }

    /**
     * Animates alpha to 0 or 1, then sets visibility when the animation ends. Hidden views become
     * INVISIBLE, not GONE, so they keep their layout space.
     */
    public static void fadeView(final View target, final boolean hide, long duration) {
        if (target != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.ALPHA, new float[] {
                    hide ? 0 : 1
            });
            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    target.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
                }
            });
            animator.start();
        }
    }

    @Override
    public void onScreenOrientationChanged(boolean bHorizontal, int surfaceWidth, int surfacHeight) {
        // Landscape sizes the surface from screenWidth, which was read in initView. Portrait goes
        // back to updateVideoLayout.
        if (bHorizontal) {
            int w = screenWidth;
            // This is w × width / height. For a 1280×720 stream and w = 1080, h = 1080 / 0.5625 =
            // 1920.
            int h = (int) (w / ((float) liveBean.getHeight() / liveBean
                    .getWidth()));
            // The constructor takes (width, height), so the surface becomes h wide and w tall,
            // here 1920×1080, centred.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(h, w);
            params.gravity = Gravity.CENTER;
            surfaceView.setLayoutParams(params);
            if (zoomButton != null) {
                FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                buttonParams.topMargin = w - DensityUtil.dip2px(context, 50f);
                buttonParams.gravity = Gravity.RIGHT;
                zoomButton.setLayoutParams(buttonParams);
                zoomButton.setImageResource(R.drawable.btn_zoom_close_n);
                zoomButton.setLayoutParams(buttonParams);
            }
        } else {
            updateVideoLayout(liveBean.getWidth(), liveBean.getHeight());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the panel layout each time the fragment resumes, in case the host changed
        // while it was paused.
        onConfigurationChanged(getResources().getConfiguration());
    }

    @Override
    public void stopPlayback() {
        SharedLivePlayer.getSharedInstance().stopPlay();
    }

    @Override
    public void resumePlayback() {
        // Turns off the custom render flag set in initData, then restarts the last resolved URL.
        SharedLivePlayer.getSharedInstance().setCustomRenderPictrue(false);
        SharedLivePlayer.getSharedInstance().startPlay(resolvedPlayUrl);
    }

    private void setPlayerDelegate() {
        if (playerDelegate == null) {
            playerDelegate = new LivePlayerCallback();
        }
        SenseLog.log("set live player delegate");
        SharedLivePlayer.getSharedInstance().setDelegate(playerDelegate);
    }

    /**
     * Maps player codes to play events. Codes not listed are only logged.
     */
    public void handlePlayerCode(int code) {
        LogUtil2.log(TAG, "播放器返回状态码" + code);
        switch (code) {
            // 重连
            case 17:
                // Restarts with playUrl, not with resolvedPlayUrl.
                SharedLivePlayer.getSharedInstance().startPlay(playUrl);
                return;
            case 1000:
                playEventListener.onPlayEvent(19);
                return;
            case 1002:
            case 1005:
            case 1006:
            case 1007:
            case 1200:
            case 1201:
            case 1202:
            case 1207:
                try {
                    // Reports the failed host only when a rewrite happened, that is, when there is
                    // a matched prefix and a non-empty first host.
                    if (resolvedUrls != null && resolvedUrls.length > 0
                            && !TextUtils.isEmpty(matchedUrl)
                            && !TextUtils.isEmpty(resolvedUrls[0])) {
                        // SDK返回错误码说明失败，切换服务器
                        urlResolver.reportFailure(matchedUrl, resolvedUrls[0]);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The event is posted even when reporting the failure threw an exception.
                playEventListener.onPlayEvent(23);
                break;
            case 1100:
            case 1101:
                playEventListener.onPlayEvent(19);
                break;
            case 1105:
                playEventListener.onPlayEvent(21);
                break;
            case 1205:
                playEventListener.onPlayEvent(17);
                break;
        }
    }

    /**
     * Portrait or unknown sizes fill the screen height; landscape fills the screen width below a
     * 118 dp top margin and adds a zoom button.
     */
    private void updateVideoLayout(int videoWidth, int videoHeight) {
        RelativeLayout.LayoutParams params = null;
        if (videoWidth < videoHeight || videoWidth <= 0) {
            // vertical
            int finalHeight = screenHeight;
            // Scales the stream to the screen height. For example, 528×944 on a 1920 px height
            // gives 528×1920/944 = 1073 px wide.
            int finalWidth = liveBean.getWidth() * finalHeight / liveBean.getHeight();
            params = new RelativeLayout.LayoutParams(finalWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            surfaceContainer.setLayoutParams(params);
        } else {
            // horizontal
            int finalWidth = screenWidth;
            // For a 1280×720 stream on a 1080 px width: 720×1080/1280 = 607 px high.
            int finalHeight = liveBean.getHeight() * finalWidth / liveBean.getWidth();
            params = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
            params.topMargin = DensityUtil.dip2px(context, 118f);
            surfaceContainer.setLayoutParams(params);
            // Tells the host the stream size; this is only reached for horizontal video.
            slideListener.onSlide(videoWidth, videoHeight);
            if(bottomPanel != null){
                bottomPanel.setHorizontalBg();
            }
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Puts the button 50 dp above the bottom edge of the video: a 118 dp margin plus the
            // video height, minus 50 dp.
            params.topMargin = DensityUtil.dip2px(context, 118f) + finalHeight - DensityUtil.dip2px(context, 50f);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The button is created and added to rootView once; later calls only update its icon
            // and position.
            if (zoomButton == null) {
                zoomButton = new ImageButton(context);
                zoomButton.setKeepScreenOn(true);
                zoomButton.setBackgroundResource(0);
                zoomButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Not landscape yet asks for NORMAL, already landscape asks for LEFT; the
                        // slide listener decides what each means.
                        if (context.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            slideListener
                                    .onSlideDirection(SlideListener.SlideDirection.NORMAL);
                        } else {
                            slideListener
                                    .onSlideDirection(SlideListener.SlideDirection.LEFT);
                        }
                    }
                });
                ((RelativeLayout) rootView).addView(zoomButton);
            }

            zoomButton.setImageResource(R.drawable.btn_zoom_open_n);
            zoomButton.setLayoutParams(params);
        }
    }

    public void detachPlayerViews() {
        removePlayerViews();
    }

    @Override
    public void setMediaDataOutput(boolean playerSoundEnabled) {
        SharedLivePlayer.getSharedInstance().setIsMediaDataPutOut(playerSoundEnabled);
    }

    public void showSmallGift(GiftBean smallGiftBean) {
        bottomPanel.setSmallGiftInit(smallGiftBean);
    }

    public void dispatchBottomEvent(int code, String message, int type) {
        if(bottomPanel != null){
            bottomPanel.showSmallGiftMessage(code, message, type);
        }
    }

    /**
     * Does nothing while no ConnMikeDialog is set. When getIsblack() is 1, the state is forced to
     * 0, so the apply branch runs.
     */
    public void toggleConnMike() {
        if (connMikeDialog == null) {
            return;
        }
        if (liveBean.getIsblack() == 1) {
            ConnMikeDialog.setConnMikeState(0);
        }
        if (ConnMikeDialog.getConnMikeState() == 0) {
            connMikeDialog.setApplyMike();
        } else {
            connMikeDialog.setCancleApplyMike();
        }
    }

    /**
     * Empties the activity's player_layout container only while playHost is set; release clears
     * playHost.
     */
    public void removePlayerViews() {
        if (getActivity() != null && playHost != null
                && getActivity().findViewById(R.id.player_layout) != null) {
            ((ViewGroup) getActivity().findViewById(R.id.player_layout)).removeAllViews();
        }
    }

    public void onMicStateChanged(boolean micStart, int mic) {
    }

    @Override
    public void onDestroyView() {
        if (getActivity() != null) {
            removePlayerViews();
        }
        super.onDestroyView();
    }


    /**
     * The attachment checks come first, so getResources is only reached while the fragment is
     * attached.
     */
    private boolean isLandscape() {
        return !isDetached() && !isRemoving() && isAdded()
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (bottomPanel != null) {
            // The panel is told whether the BasePlayActivity parent is showing; any other host
            // always gets false.
            if (context instanceof BasePlayActivity) {
                if (((BasePlayActivity) context).isEbParentShowing()) {
                    bottomPanel.adjustLayoutForOrientation(newConfig, true);
                } else {
                    bottomPanel.adjustLayoutForOrientation(newConfig, false);
                }
            } else {
                bottomPanel.adjustLayoutForOrientation(newConfig, false);
            }
        }
    }

    /**
     * Unlike onConfigurationChanged, this always passes true, whatever the host activity reports.
     */
    public void refreshBottomPanel() {
        if (isAdded()) {
            bottomPanel.adjustLayoutForOrientation(getResources().getConfiguration(), true);
        }
    }

    /**
     * A null bean counts as not enabled, so the AR paths and the video callback fall back to plain
     * display.
     */
    private boolean isSenseArEnabled() {
        return liveBean != null && liveBean.inSenseAr();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes 24 and 25 come from checkPermissionsAndLoad. A grant runs the check again,
        // which moves on to the next permission or to the request; a denial ends the flow.
        if (requestCode == 24) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermissionsAndLoad();
            }
        }
        if (requestCode == 25) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermissionsAndLoad();
            }
        }
    }

    /**
     * These dispatcher callbacks are accepted but do nothing in this fragment.
     */
    @Override
    public void onShare(GiftManager.GiftSendCallback callback) {
    }

    @Override
    public void onRecordClick() {
    }

    @Override
    public void onConnectionClick() {
    }

    @Override
    public void onRecordScreenClick() {
    }

    @Override
    public void onGiftPanelClick() {
    }

    @Override
    public void onGameClick() {
    }

    @Override
    public void onPhotoClick() {
    }

    @Override
    public void onMoreClick() {
    }

    @Override
    public void onChatClick() {

    }

    @Override
    public void onPrivateChatClick() {

    }

    @Override
    public void onShareClick() {

    }

    /**
     * Shows or hides the private-chat entry; updateLiveBean calls it on the UI thread.
     */
    public void setLinkChatEnabled(boolean enabled) {
        if (bottomPanel != null) {
            bottomPanel.setPrivateChatVisible(enabled);
        }
    }

    /**
     * Despite its name, this only shows the private-chat popup again.
     */
    public void resetBottomPanel() {
        if (bottomPanel != null) {
            bottomPanel.showPrivateChatPopup();
        }
    }

    public void onTextReceived(String message) {
        if (bottomPanel != null) {
        }
    }

    /**
     * The handler is empty; it exists so the EventBus registration in onCreate has a subscriber
     * method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusBean event) {
    }

    /**
     * Holds the fragment weakly, so a pending engine callback does not keep it alive; it does
     * nothing once the fragment is gone.
     */
    private static class ArInitCallback implements ActionCallback {
        private final WeakReference<PlayCardGameFragment> holder;

        ArInitCallback(PlayCardGameFragment fragment) {
            holder = new WeakReference<PlayCardGameFragment>(fragment);
        }

        @Override
        public void onAction() {
            PlayCardGameFragment fragment = holder.get();
            if (fragment != null) {
                fragment.initAnchorSenseAr();
            }
        }
    }

    private static class RenderInitCallback implements ReadyCallback {
        private final WeakReference<PlayCardGameFragment> holder;

        RenderInitCallback(PlayCardGameFragment fragment) {
            holder = new WeakReference<PlayCardGameFragment>(fragment);
        }

        @Override
        public void onReady() {
            PlayCardGameFragment fragment = holder.get();
            if (fragment != null) {
                fragment.initAudienceRender();
            }
        }
    }

    /**
     * Fills member info from the audience client only while the fragment still exists; the
     * fragment itself is not used otherwise.
     */
    private static class ArResultCallback implements ResultCallback {
        private final WeakReference<PlayCardGameFragment> holder;

        ArResultCallback(PlayCardGameFragment fragment) {
            holder = new WeakReference<PlayCardGameFragment>(fragment);
        }

        @Override
        public void onResult(@NonNull AudienceClient audienceClient) {
            PlayCardGameFragment fragment = holder.get();
            if (fragment != null) {
                MemberInfoFiller.fillMemberInfo(audienceClient);
            }
        }
    }

    /**
     * An inner class, so the callbacks read senseAr and textureIds from the enclosing fragment.
     */
    private class LivePlayerCallback implements LivePlayer.LivePlayerDelegate {
        @Override
        public void onEventCallback(int what, String thismsg) {
            handlePlayerCode(what);
        }

        @Override
        public void onPlayerWorkingStateCallback(LivePlayer.WorkingStateEvent stateEvent, String msg) {

        }

        @Override
        public void onLogCallback(int nLevel, String msg) {
            Log.e(TAG, nLevel + "   " + msg);
        }

        /**
         * Each audio buffer from the player is wrapped and posted on EventBus with its length.
         */
        @Override
        public void onPlayerAudioDataCallback(byte[] byData, int length) {
            EventBus.getDefault().post(new AudioPacket(ByteBuffer.wrap(byData), length));
        }

        /**
         * Passes the stream's sample rate and channel count to the shared AudioEncoder.
         */
        @Override
        public void onPlayerAudioInfoCallback(int samplerate, int channel) {
            AudioEncoder.getInstance().setAudioParams(samplerate, channel);
        }

        @Override
        public void onPlayerVideoTexCallback(int textureID, int width, int height, byte[] data, int pixelFormat) {
            // Shows the raw texture whenever AR is off, the frame has no side data, or the
            // renderer is not ready.
            if (!isSenseArEnabled() || data == null || data.length <= 0 || senseAr == null) {
                SharedLivePlayer.getSharedInstance().displayOnePicture(textureID, width, height);
                return;
            }

            // A five-byte payload equal to this fixed byte sequence is also shown unprocessed.
            if (data.length == 5 && data[0] == (byte) 0x68 && data[1] == (byte) 0x65 && data[2] == (byte) 0x6c && data[3] == (byte) 0x6c && data[4] == (byte) 0x6f) {
                // hello
                SharedLivePlayer.getSharedInstance().displayOnePicture(textureID, width, height);
            } else {
                // render with sensear
                if (textureIds == null) {
                    // The output texture and the frame size are set from the first AR frame only.
                    // Later frames reuse them until onPlayerClosed clears textureIds.
                    textureIds = new int[1];
                    TextureUtil.createTexture(width, height, textureIds);
                    senseAr.setFrameSize(width, height);
                }

                int[] viewport = new int[4];
                GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
                MaterialRender.RenderResult result = senseAr.render(textureID, data, textureIds[0], null, MaterialRender.PixelFormat.ST_PIX_FMT_BGRA8888);
                // Blocks until the GL work is done, so the output texture is complete before it is
                // displayed.
                GLES20.glFinish();

                // Any result other than RENDER_SUCCESS, including null, falls back to the player's
                // own texture for this frame.
                if (result != null && result == MaterialRender.RenderResult.RENDER_SUCCESS) {
                    SharedLivePlayer.getSharedInstance().displayOnePicture(textureIds[0], width, height);
                } else {
                    SharedLivePlayer.getSharedInstance().displayOnePicture(textureID, width, height);
                }
            }
        }

        @Override
        public void onPlayerSeiDataCallback(byte[] data, int length) {

        }

        @Override
        public void onPlayerClosed() {
            // Frees the AR GL resources when the player closes; onStart sets them up again if
            // senseAr exists.
            if (senseAr != null) {
                // release sense ar
                if (textureIds != null && GLES20.glIsTexture(textureIds[0])) {
                    // Deletes the texture only when GL still reports it as one, which avoids
                    // deleting a handle that is no longer valid.
                    GLES20.glDeleteTextures(1, textureIds, 0);
                    SenseLog.log("delete mTextureOut success");
                } else {
                    SenseLog.log("delete mTextureOut failure");
                }
                // Nulled whether the delete ran or not, so the next AR frame creates a new
                // texture.
                textureIds = null;
                senseAr.releaseGLResource();
                SenseLog.log("onStart audience render releaseGLResource()");
            }
        }
    }

    public void retryPermissionCheck() {
        checkPermissionsAndLoad();
    }

    /**
     * Requests one permission per pass, first camera (24) and then audio (25);
     * onRequestPermissionsResult starts the next pass. Below API 23 it goes straight to the status
     * request.
     */
    private void checkPermissionsAndLoad() {
        if (getActivity() != null && Build.VERSION.SDK_INT >= 23) {
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] {Manifest.permission.CAMERA},
                        24);
                return;
            } else if (getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO},
                        25);
                return;
            }
        }
        // The anchor status for this room decides the next step: the apply dialog on success, or a
        // toast with the server message.
        new LiveChatStatusRequest() {
            @Override
            public void onFinish(boolean success, String message, Object data) {
                onAnchorResult(success, message, (ChatAnchorBean) data);
            }

            @Override
            public void onAnchorResult(boolean success, String message, ChatAnchorBean data) {
                if (success) {
                    showLinkChatDialog(data);
                } else {
                    ToastUtil.showToast(context, message);
                }
            }
        }.requestLiveChat(liveBean.getScid());
    }


    /**
     * Builds a dialog only when none is open, so repeated status results do not stack dialogs.
     */
    private void showLinkChatDialog(ChatAnchorBean bean) {
        if (linkChatDialog == null) {
            ThemedDialog.ApplyChatBuilder builder = new ThemedDialog.ApplyChatBuilder(getActivity(), true);
            builder.setApplyClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLinkChatRoom();
                }
            });
            builder.setAvatar(bean.getAvatar());
            builder.setLabel(bean.getIs_show_ytype(), bean.getYtype_icon(), bean.getYtypename(), bean.getYtype_color());
            builder.setPrice(bean.getDiscount_status(), bean.getDiscount_golds(), bean.getDiscount(), bean.getPer_minutegolds());
            builder.setNameAndGender(bean.getSex(), bean.getNickname());
            builder.setLocation(bean.getAddress());
            // Tapping the root only drops the reference, without dismissing, so a later call can
            // build a new dialog.
            builder.setRootClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (linkChatDialog != null) {
                        linkChatDialog = null;
                    }
                }
            });
            linkChatDialog = builder.build();
            linkChatDialog.show();
        }
    }

    /**
     * City is "" when no saved location map exists; it is sent with the apply request.
     */
    private void openLinkChatRoom() {
        Map<String, String> cityMap = LocationPrefs.getCityInfo(context);
        String city = "";
        if (cityMap != null) {
            city = cityMap.get("KEY_GET_CITY");
        }

        new ApplyChatRequest() {
            @Override
            public void onFinish(boolean success, String message, LinkChatRoomInfo bean) {
                onApplyResult(success, message, bean);
            }

            public void onApplyResult(boolean success, String message, LinkChatRoomInfo bean) {
                // balance_status 1 means the apply is accepted. The anchor's avatar, id and
                // nickname are copied from liveBean into the room info, and the chat activity is
                // opened by its action name.
                if (success && bean.getBalance_status() == 1) {
                    EventBus.getDefault().post(new LinkRank(0));
                    bean.setAvatar(liveBean.getAvatar());
                    bean.setCover(liveBean.getAvatar());
                    bean.setMemberid(liveBean.getMemberid());
                    bean.setNickname(liveBean.getNickname());
                    Intent intent = new Intent();
                    intent.setAction("tv.garvoza.linkchat.activity.LinkChatRecordActivity");
                    intent.putExtra("bean", bean);
                    intent.putExtra("origin_scid", liveBean.getScid());
                    intent.putExtra("is_anchor", false);
                    startActivity(intent);
                } else if (bean != null && bean.getBalance_status() == 0) {
                    showBalanceDialog();
                } else {
                    ToastUtil.showToast(context, message);
                }

                // The apply dialog is closed after every outcome.
                if (linkChatDialog != null) {
                    linkChatDialog.dismiss();
                    linkChatDialog = null;
                }
            }
        }.requestApply(liveBean.getScid(), city);
    }

    /**
     * Each call replaces balanceDialog, which onDestroy dismisses.
     */
    private void showBalanceDialog() {
        balanceDialog = CustomDialog.create(getActivity())
                .setWidthPercent(80)
                .setContentText(R.string.YXLOCALIZABLESTRING_2940)
                .setCancelText(R.string.YXLOCALIZABLESTRING_10).setConfirmText(R.string.YXLOCALIZABLESTRING_172)
                .setCancelListener(new CustomDialog.CancelListener() {
                    @Override
                    public void onCancel(CustomDialog dialog) {
                        dialog.dismiss();
                    }
                }).setConfirmListener(new CustomDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(CustomDialog dialog) {
                        // Confirm closes the dialog, opens the payment screen for this anchor and
                        // room, and logs the event with the room's scid.
                        dialog.dismiss();
                        ActivityLauncher launcher = new ActivityLauncher();
                        launcher.startTestPayWithScid(getActivity(), String.valueOf(liveBean.getMemberid()), liveBean.getScid());
                        PlayLogger.logEvent10000112(liveBean.getScid());
                    }
                });
        balanceDialog.show();
    }
}
