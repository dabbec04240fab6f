/*
 * Plays a live stream through the shared player, sizes its SurfaceView to the stream's aspect
 * ratio, and handles the viewer's side of mic link and paid link chat requests. onStart rewrites
 * the play URL with a resolved server IP, binds this fragment as owner of SharedLivePlayer and
 * installs PlayerDelegate. PlayerDelegate sends player codes into onPlayerEvent and, for SenseAR
 * rooms, passes each decoded video texture through the material renderer before display. Sense
 * setup starts in onActivityCreated and restartWithBean, and weakly held callbacks finish it
 * later. release runs its teardown once and stops the shared player only while this fragment is
 * still its bound owner.
 */
package tv.garvoza.play.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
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

import com.sensetime.sensear.MaterialRender;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.base.util.ToastUtil;
import com.valvivio.custom.ActivityLauncher;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.im.ImMessageManager;
import com.valvivio.im.bean.MoreMikeLiveRequestBean;
import com.valvivio.sensetime.SenseFacade;
import com.valvivio.sensetime.audience.AudienceClientManager;
import com.valvivio.sensetime.callback.ActionCallback;
import com.valvivio.sensetime.callback.ReadyCallback;
import com.valvivio.sensetime.callback.ResultCallback;
import com.valvivio.sensetime.util.SenseLog;
import com.valvivio.sensetime.util.TextureUtil;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.LogUtil2;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.base.util.ViewAnimUtil;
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
import tv.garvoza.play.listener.PlayHost;
import tv.garvoza.play.listener.SlideListener;
import tv.garvoza.play.panel.BottomPanelDispatcher;
import tv.garvoza.play.reflex.stats.ActionReporter;
import tv.garvoza.play.service.GetNGBServer;
import tv.garvoza.play.util.MemberInfoFiller;
import tv.garvoza.play.util.PlayLogger;
import tv.garvoza.play.util.GiftManager;
import tv.garvoza.play.view.BaseDialogView;
import tv.garvoza.play.view.ConnMikeDialog;
import tv.garvoza.play.view.CustomOneDialog;
import tv.garvoza.play.view.LiveRoomBottomPanel;
import tv.garvoza.play.zego.ZegoAvManager;

/*标准直播间fragment*/
public class PlayLiveFragment extends PlayFragment implements BottomPanelDispatcher.Listener {
    private static String TAG = "LiveVideo";
    /**
     * Preference key read in onConnectionClick; a stored value above 1 blocks mic link with a
     * toast instead of opening the dialog.
     */
    public static String KEY_START_UP_VIDEO_PLAYER = "isStartUpVideoPlayer";
    private SurfaceView surfaceView;
    private ImageButton zoomButton;
    private ThemedDialog applyChatDialog;
    private CustomDialog rechargeDialog;
    /**
     * Display pixel sizes captured in initView; all SurfaceView sizing in adjustLayout and
     * onLayoutChanged is computed from these and from the stream size in liveBean, not from the
     * root view's measured size.
     */
    private int screenWidth;
    private int screenHeight;
    private RelativeLayout pkParentLayout;
    private LiveRoomBottomPanel bottomPanel;
    /**
     * Set by the first release call so that later calls do nothing.
     */
    private boolean released;
    private ConnMikeDialog connMikeDialog;
    private PlayHost playHost;
    /**
     * URL actually handed to the player, with the server IP inserted when one was resolved;
     * resumePlayback restarts with it.
     */
    private String realPlayUrl;
    private AdUrlRequester urlRequester;
    /**
     * Result of the last resolve of hostPrefix; entry 0 builds realPlayUrl and, on a failure code
     * in onPlayerEvent, is reported back to urlRequester together with hostPrefix.
     */
    private String[] serverIps;
    private String hostPrefix;
    private View.OnClickListener panelClickListener;
    @Nullable
    private com.sensetime.sensear.AudienceMaterialRender materialRender;
    @Nullable
    private int[] textureOut;
    @Nullable
    private PlayerDelegate playerDelegate;
    @Nullable
    private String scid;
    @Nullable
    private TokenGenerator tokenGenerator;

    /**
     * A zero width or height is replaced by 528 or 944 on the passed bean itself, because
     * adjustLayout and onLayoutChanged divide by these values.
     */
    public static PlayLiveFragment newInstance(LiveBean liveBean, PlayHost fragments) {
        PlayLiveFragment fragment = new PlayLiveFragment();
        fragment.liveBean = liveBean;
        fragment.playUrl = liveBean.getPlayurl();
        fragment.playHost = fragments;
        if (fragment.liveBean.getHeight() == 0) {
            fragment.liveBean.setHeight(944);
        }
        if (fragment.liveBean.getWidth() == 0) {
            fragment.liveBean.setWidth(528);
        }
        return fragment;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_play_live;
    }

    @Override
    protected void initData() {
        ConnMikeDialog.setConnMikeState(0);
        urlRequester = new AdUrlRequester(this.context);
        tokenGenerator = new TokenGenerator();
        scid = liveBean.getScid();
        tokenGenerator.refreshToken(this.liveBean.getMemberid(), scid);
        SharedLivePlayer.getSharedInstance().setCustomRenderPictrue(true);
        SharedLivePlayer.getSharedInstance().setLogLevel(1);
        LogUtil2.log(TAG, "播放初始化");
    }

    @Override
    protected void findView() {
        surfaceView = (SurfaceView) rootView.findViewById(R.id.surface_view);
        bottomPanel = (LiveRoomBottomPanel) rootView.findViewById(R.id.live_bottom_view);
        pkParentLayout = (RelativeLayout) rootView.findViewById(R.id.pk_parent_layout);
    }

    @Override
    protected void initView() {
        screenWidth = ScreenUtil.getDisplayMetrics(context.getApplicationContext()).widthPixels;
        screenHeight = ScreenUtil.getDisplayMetrics(context.getApplicationContext()).heightPixels;
        if (liveBean.getWidth() >= liveBean.getHeight()) {
            adjustLayout(liveBean.getWidth(), liveBean.getHeight());
        }
        bottomPanel.setLiveBean(liveBean);
        setPanelClickListener(likeClickListener);
    }

    @Override
    protected void setListener() {
        rootView.setOnClickListener(panelClickListener);
        //滑屏更改样式
        rootView.setOnTouchListener(new View.OnTouchListener() {
            // X of the last ACTION_DOWN; move and up events measure their distance from it.
            float downX;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consume = false;

                if (gestureListener != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            gestureListener.onTouchDown();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Passes the signed horizontal distance: a finger now at 350 that went
                            // down at 500 gives -150.
                            gestureListener.onTouchMove((int) (event.getX() - downX));
                            break;
                        case MotionEvent.ACTION_UP:
                            // In landscape every release ends the gesture without consuming it. In
                            // portrait the gesture ends only after more than 200 px either way:
                            // deltaX -250 ends it and consumes the event, while deltaX 120 leaves
                            // the listener with no up call at all.
                            if (isLandscape()) {
                                gestureListener.onTouchUp();
                            } else {
                                float deltaX = event.getX() - downX;
                                if (deltaX < -200) {
                                    gestureListener.onTouchUp();
                                    consume = true;
                                } else if (deltaX > 200) {
                                    gestureListener.onTouchUp();
                                    consume = true;
                                }
                            }
                            break;
                    }
                }
                return consume;
            }
        });
        //添加监听器
        BottomPanelDispatcher.getInstance().addListener(this);
    }

    @Override
    public void onMoreClick() {

    }

    @Override
    public void onChatClick() {

    }

    @Override
    public void onConnectionClick() {
        if (liveBean.getIsblack() == 1) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2961));
        } else if (liveBean.getCan_linkmic() == 0 && liveBean.getMsg_linkmic() != null) {
            ToastUtil.show(context, liveBean.getMsg_linkmic());
        } else if (PreferenceHelper.getInstance().getLong(KEY_START_UP_VIDEO_PLAYER, 0L) > 1L) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2087));
        } else {
            this.requestConnMike();
        }
    }

    @Override
    public void onRecordScreenClick() {

    }

    @Override
    public void onShareClick() {

    }

    @Override
    public void onGameClick() {

    }

    @Override
    public void onRecordClick() {

    }

    @Override
    public void onGiftPanelClick() {

    }

    @Override
    public void onPhotoClick() {

    }

    @Override
    public void onPrivateChatClick() {

    }

    @Override
    public void onShare(GiftManager.GiftSendCallback callback) {

    }

    public void setPanelClickListener(View.OnClickListener listener) {
        this.panelClickListener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSenseEngine();
    }

    @Override
    public void restartWithBean(LiveBean bean) {
        if (bean.getHeight() == 0) {
            bean.setHeight(944);
        }
        if (bean.getWidth() == 0) {
            bean.setWidth(528);
        }
        super.restartWithBean(bean);
        initSenseEngine();
        // Link is enabled only when getMic2() is 1, getWith_product() is not 1 and both play type
        // and live type are 0; a null mic status disables it.
        boolean enable = bean.getAllMicstatus() != null && bean.getAllMicstatus().getMic2() == 1
                && bean.getWith_product() != 1 && bean.getPlay_type() == 0 && bean.getLivetype() == 0;
        final boolean enabled = enable;

        final FragmentActivity activity = getActivity();
        if (activity != null) {
            // The panel update and the LinkTurn event run on the UI thread, posting 0 when enabled
            // and 1 otherwise; nothing is posted when the fragment has no activity.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setBottomPanelLandscape(enabled);
                    int turn = enabled ? 0 : 1;
                    EventBus.getDefault().post(new LinkTurn(turn));
                }
            });
        }
    }

    /**
     * Does nothing until the fragment is attached and the room has SenseAR. It then runs engine
     * init, license check and audience renderer init in that order. When initSense or
     * initAudienceRender returns true the follow-up step runs at once; otherwise the listener
     * passed in runs the same step from its own callback.
     */
    private synchronized void initSenseEngine() {

        SenseLog.log("init sense cur anchor is in whitelist : " + isSenseArEnabled());
        if (!isViewReady() || !isSenseArEnabled()) {
            return;
        }
        if (SenseFacade.initSense(getActivity().getApplicationContext(),
                new SenseAccountListener(this))) {
            initSenseAccount();
        }
        if (getActivity() != null) {
            SenseFacade.checkLicense(getActivity().getApplicationContext());
        }
        if (SenseFacade.initAudienceRender(getActivity().getApplicationContext(), new SenseGlListener(this))) {
            initRenderResource();
        }

    }

    /**
     * The null check means the renderer is fetched and its GL resources set up only once here;
     * after onPlayerClosed releases them, onStart sets them up again.
     */
    private void initRenderResource() {
        if (materialRender == null) {
            materialRender = SenseFacade.getRenderer();
            if (materialRender != null) {
                SenseLog.log("configSense audience render initGLResource()");
                materialRender.initGLResource();
            }
        }
    }

    /**
     * Preloads materials keyed by the viewer's own member id, then watches the anchor's id;
     * results come back through SenseResultListener into MemberInfoFiller.
     */
    private void initSenseAccount() {
        SenseFacade.preDownloadMaterials(String.valueOf(MemberBean.getInstance().getMemberid()));
        AudienceClientManager audienceClient = AudienceClientManager.getInstance();
        if (getActivity() != null) {
            audienceClient.init(getActivity().getApplicationContext(), new SenseResultListener(this));
            audienceClient.watchBroadcast(String.valueOf(liveBean.getMemberid()));
        }
    }

    private boolean isViewReady() {
        // getActivity() is dereferenced by the Sense setup, so it must be non-null as well as the
        // fragment being added.
        return isAdded() && getActivity() != null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (materialRender != null) {
            SenseLog.log("onStart audience render initGLResource()");
            materialRender.initGLResource();
            AudienceClientManager.getInstance().watchBroadcast(String.valueOf(liveBean.getMemberid()));
        }
        if (!TextUtils.isEmpty(playUrl) && !SharedLivePlayer.getSharedInstance().isStart()) {
            SenseLog.log(new StringBuilder().append("onStart() init SharedLivePlayer ").toString());
            String resolvedUrl = playUrl;
            String IpRegex = "(http://)\\S+(/live/)";
            Pattern pattern = Pattern.compile(IpRegex);
            Matcher matcher = pattern.matcher(playUrl);
            if (matcher.find()) {
                try {
                    hostPrefix = matcher.group(0);
                    serverIps = urlRequester.resolve(hostPrefix);
                    if (serverIps != null && serverIps.length > 0) {
                        StringBuilder builder = new StringBuilder(playUrl);
                        builder.insert(7, serverIps[0] + "/");
                        resolvedUrl = builder.toString();
                    } else {
                        // With no resolved IP the URL stays unchanged, and GetNGBServer is started
                        // with the configured play URLs.
                        Intent intent = new Intent(context, GetNGBServer.class);
                        intent.putStringArrayListExtra("urls", APPConfigBean.getInstance().getWs_play_urls());
                        context.startService(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            realPlayUrl = resolvedUrl;
            // Binding marks this fragment as owner of the shared player; release checks this
            // before stopping playback, and setBindThis must come before startPlay.
            SharedLivePlayer.getSharedInstance().setBindThis(this);
            // The URL passed to startPlay below is this result from resolvePlayUrl, which also
            // logs the source and rewritten addresses.
            realPlayUrl = resolvePlayUrl(playUrl);
            setPlayerDelegate();
            if (surfaceView != null) {
                SharedLivePlayer.getSharedInstance().setUIVIew(surfaceView);
            }
            SharedLivePlayer.getSharedInstance().setBufferTime(200);
            SharedLivePlayer.getSharedInstance().startPlay(realPlayUrl);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isSenseArEnabled()) {
            AudienceClientManager.getInstance().stopWatching();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Same rewrite as in onStart, but skipped when urlRequester is null, as it is after release.
     * The pattern is matched and the IP inserted on the field playUrl; the parameter is the
     * returned fallback and the logged source.
     */
    private String resolvePlayUrl(String playUrl) {
        String IPRegex = "(http://)\\S+(/live/)";
        Pattern pattern = Pattern.compile(IPRegex);
        Matcher matcher = pattern.matcher(this.playUrl);
        String resolvedUrl = playUrl;
        if (urlRequester != null && matcher.find()) {
            hostPrefix = matcher.group(0);
            serverIps = urlRequester.resolve(hostPrefix);
            if (serverIps != null && serverIps.length > 0) {
                StringBuilder builder = new StringBuilder(this.playUrl);
                builder.insert(7, serverIps[0] + "/");
                resolvedUrl = builder.toString();
            } else {
                Intent intent = new Intent(context, GetNGBServer.class);
                intent.putStringArrayListExtra("urls", APPConfigBean.getInstance().getWs_play_urls());
                context.startService(intent);
            }
        }
        LogUtil2.log(TAG, "源播放地址是：" + playUrl);
        LogUtil2.log(TAG, "替换后播放地址是：" + resolvedUrl);
        return resolvedUrl;
    }

    @Override
    public void onDestroy() {
        if (bottomPanel != null){
            bottomPanel.dismissPrivateChatPopup();
        }
        BottomPanelDispatcher.getInstance().removeListener(this);
        if (bottomPanel != null) {
            bottomPanel.release();
        }
        if (applyChatDialog != null) {
            applyChatDialog.dismiss();
            applyChatDialog = null;
        }
        if (rechargeDialog != null) {
            rechargeDialog.dismiss();
            rechargeDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public synchronized void release() {
        if (!released) {
            released = true;
            // A shared player that another fragment has taken over since (bindThis) is left to it.
            if (realPlayUrl != null) {
                if (SharedLivePlayer.getSharedInstance() != null && SharedLivePlayer.getSharedInstance().getBindThis() == this) {
                    SharedLivePlayer.getSharedInstance().stopPlay();
                    SharedLivePlayer.getSharedInstance().setUIVIew(null);
                    SharedLivePlayer.getSharedInstance().setDelegate(null);
                    LogUtil2.log(TAG, "播放器销毁");
                }
            }
            // Even without a play URL, ownership is given up so the shared player no longer calls
            // this fragment's delegate.
            if (SharedLivePlayer.getSharedInstance().getBindThis() == this) {
                SharedLivePlayer.getSharedInstance().setDelegate(null);
                SharedLivePlayer.getSharedInstance().setBindThis(null);
            }
            // With urlRequester gone, any later resolvePlayUrl call returns the URL unchanged.
            urlRequester = null;
            SenseFacade.clearAudienceListener();
            if (playHost != null) {
                playHost = null;
            }
        }
    }

    @Override
    public void animateBottomPanel(boolean show) {
        if (isAdded()){
            if (bottomPanel != null) {
                ViewAnimUtil.animateVisibility(bottomPanel, show, 200L);
                onConfigurationChanged(getResources().getConfiguration());
            }
        }
    }

    @Override
    public void onLayoutChanged(boolean isOpen, int width, int height) {
        if (isOpen) {
            int containerSize = screenWidth;
            float scLive = (float) liveBean.getHeight() / liveBean.getWidth();
            int newWidth = (int) (containerSize / scLive);
            int newHeight = containerSize;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(newWidth, newHeight);
            layoutParams.gravity = Gravity.CENTER;
            surfaceView.setLayoutParams(layoutParams);
            // The zoom button exists only after adjustLayout has run for a landscape stream; here
            // it moves to 50 dp above the bottom of the video and switches to the close icon.
            if (zoomButton != null) {
                FrameLayout.LayoutParams zoomParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                zoomParams.topMargin = containerSize - DensityUtil.dp2px(context, 50.0F);
                zoomParams.gravity = Gravity.RIGHT;
                zoomButton.setLayoutParams(zoomParams);
                zoomButton.setImageResource(R.drawable.btn_zoom_close_n);
                zoomButton.setLayoutParams(zoomParams);
            }
        } else {
            adjustLayout(liveBean.getWidth(), liveBean.getHeight());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onConfigurationChanged(getResources().getConfiguration());
    }

    @Override
    public void stopPlayback() {
        SharedLivePlayer.getSharedInstance().stopPlay();
    }

    @Override
    public void resumePlayback() {
        SharedLivePlayer.getSharedInstance().setCustomRenderPictrue(false);
        SharedLivePlayer.getSharedInstance().startPlay(realPlayUrl);
    }

    private void setPlayerDelegate() {
        // The same delegate object is reinstalled, so repeated onStart calls do not create new
        // ones.
        if (playerDelegate == null) {
            playerDelegate = new PlayerDelegate();
        }
        SenseLog.log("set live player delegate");
        SharedLivePlayer.getSharedInstance().setDelegate(playerDelegate);
    }

    /**
     * Each raw player code maps to one listener code or is ignored. Code 17 is the only one that
     * acts on the player itself, restarting with playUrl.
     */
    public void onPlayerEvent(int event) {
        LogUtil2.log(TAG, "播放器返回状态码" + event);
        switch (event) {
            case 17:
                SharedLivePlayer.getSharedInstance().startPlay(playUrl);
                break;
            case 1000:
                playEventListener.onPlayEvent(19);
                break;
            case 1105:
                playEventListener.onPlayEvent(21);
                break;
            case 1100:
            case 1101:
                playEventListener.onPlayEvent(19);
                break;
            case 1200:
            case 1201:
            case 1202:
            case 1002:
            case 1005:
            case 1006:
            case 1007:
            case 1207:
                // report the server IP that was used, then notify
                try {
                    // A report needs a hostPrefix and a non-empty first IP, which exist only after
                    // a URL rewrite; any exception from the report is caught so that
                    // onPlayEvent(23) still runs.
                    if (serverIps != null && serverIps.length > 0 && !TextUtils.isEmpty(hostPrefix) && !TextUtils.isEmpty(serverIps[0])) {
                        urlRequester.reportFailure(hostPrefix, serverIps[0]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                playEventListener.onPlayEvent(23);

                break;
            case 1205:
                playEventListener.onPlayEvent(17);
                break;
            default:
                break;
        }
    }

    private void adjustLayout(int width, int height) {
        // Landscape branch: the view spans the screen width, its height follows the stream ratio,
        // and it sits 118 dp from the top. A 1280x720 stream on a 1080 px wide screen gives
        // 1080x607 after integer division.
        if (width >= height && width > 0) {
            //横屏状态
            int containerSize = screenWidth;
            //视频实际高/视频实际宽=屏幕展示高/容器宽
            int newHeight = containerSize * liveBean.getHeight() / liveBean.getWidth();
            int newWidth = containerSize;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(newWidth,
                    newHeight);
            layoutParams.topMargin = DensityUtil.dp2px(context, 118.0F);
            surfaceView.setLayoutParams(layoutParams);
            // The slide listener gets the stream size that decided this branch.
            slideListener.onSlide(width, height);
            if (bottomPanel != null) {
                bottomPanel.setHorizontalBg();
            }
            FrameLayout.LayoutParams zoomParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Puts the button's top 50 dp above the bottom edge of the video, which starts 118 dp
            // down.
            zoomParams.topMargin = DensityUtil.dp2px(context, 118.0F) + newHeight - DensityUtil.dp2px(context, 50.0F);
            zoomParams.gravity = Gravity.RIGHT;
            // Created on the first landscape layout and added to the root, which is cast to
            // FrameLayout; later calls only move it and reset its icon.
            if (zoomButton == null) {
                zoomButton = new ImageButton(context);
                zoomButton.setKeepScreenOn(true);
                zoomButton.setBackgroundResource(0);
                zoomButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for NORMAL unless the activity's requested orientation is already
                        // landscape, in which case it asks for LEFT.
                        if (context.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            slideListener.onSlideDirection(SlideListener.SlideDirection.NORMAL);
                        } else {
                            slideListener.onSlideDirection(SlideListener.SlideDirection.LEFT);
                        }
                    }
                });
                ((FrameLayout) rootView).addView(zoomButton);
            }
            zoomButton.setImageResource(R.drawable.btn_zoom_open_n);
            zoomButton.setLayoutParams(zoomParams);
        } else {
            //竖屏状态
            //当前屏幕高*视频实际宽/视频实际高=当屏幕等比缩放了视频实际宽
            int newWidth = screenHeight * liveBean.getWidth() / liveBean.getHeight();
            int newHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(newWidth, newHeight);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            surfaceView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 连麦
     */
    public void requestConnMike() {
        if (playHost != null && playHost.getFragments().size() > 1) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2145));
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {//判断是否有打开相机的权限
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 101);
                return;
            }
        }
        if (playHost != null && playHost.getDialogContainer() != null) {
            connMikeDialog = new ConnMikeDialog(context);
            refreshConnMikeState();
            connMikeDialog.setListener(new ConnMikeDialog.OnMikeActionListener() {

                @Override
                public void onClick(int type) {
                    // Blacklisted viewers get a toast. When no request is pending and the
                    // "KingRecord" preference is 1, a confirmation dialog runs toggleConnMike from
                    // its right button; otherwise the toggle happens at once.
                    if (liveBean.getIsblack() == 1) {
                        ToastUtil.show(context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1943));
                    } else if (ConnMikeDialog.getConnMikeState() == 0
                            && PreferenceHelper.getInstance().getLong("KingRecord", 0L) == 1L) {
                        (new CustomOneDialog(getActivity()))
                                .setTitle(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2665)).setLeftButton(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_10), null)
                                .setRightButton(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2900), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        toggleConnMike();
                                    }
                                }).show();
                    } else {
                        toggleConnMike();
                    }
                }
            });
            // Dismissing the dialog empties the whole dialog container, which removes the dialog
            // view itself.
            connMikeDialog.setDialogListener(new BaseDialogView.DialogListener() {
                @Override
                public void onDismiss() {
                    clearContainer();
                }
            });
            playHost.getDialogContainer().addView(connMikeDialog, 0);
            connMikeDialog.show();
        }
    }

    /**
     * 请求连麦
     */
    public void toggleConnMike() {
        try {
            if (ConnMikeDialog.getConnMikeState() == 0) {
                ActionReporter.report(getActivity(), "video_chat_audience_apply", "video_chat_audience_apply");
                ConnMikeDialog.setConnMikeState(1);
                ImMessageManager.getInstance().sendMikeRequest(new MoreMikeLiveRequestBean(liveBean.getMemberid(),
                        (byte) 1, liveBean.getScid()));//请求连麦
                ZegoAvManager.getInstance().applyLinkmicConfig(getActivity().getApplicationContext());
                connMikeDialog.setCancleApplyMike();
            } else {
                //取消申请连麦
                ActionReporter.report(getActivity(), "video_chat_audience_cancel", "video_chat_audience_cancel");
                ConnMikeDialog.setConnMikeState(0);
                ImMessageManager.getInstance().sendMikeRequest(new MoreMikeLiveRequestBean(liveBean.getMemberid(),
                        (byte) 5, liveBean.getScid()));
                clearContainer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeConnMike() {
        clearContainer();
    }

    @Override
    public void setMediaDataOutput(boolean allow) {
        SharedLivePlayer.getSharedInstance().setIsMediaDataPutOut(allow);
    }

    public void showGift(GiftBean gift) {
        bottomPanel.setSmallGiftInit(gift);
    }

    public void showBottomMessage(int levelNum, String text, int animState) {
        if (bottomPanel != null) {
            bottomPanel.showSmallGiftMessage(levelNum, text, animState);
        }
    }

    /**
     * Blacklisted viewers are forced back to state 0 first, so they always see the apply button.
     * connMikeDialog must already exist; requestConnMike calls this right after creating it.
     */
    public void refreshConnMikeState() {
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
     * Removes every view in the host's dialog container, not only the mic dialog.
     */
    public void clearContainer() {
        if (getActivity() != null && playHost != null && playHost.getDialogContainer() != null) {
            playHost.getDialogContainer().removeAllViews();
        }
    }

    @Override
    public void onDestroyView() {
        // Empties the dialog container so a mic dialog does not stay in the host after this view
        // is gone.
        clearContainer();
        super.onDestroyView();
    }

    private boolean isLandscape() {
        // The attachment checks come first because getResources throws on a fragment that is not
        // attached.
        return !isDetached() && !isRemoving() && isAdded()
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (bottomPanel != null) {
            // Full-screen layout applies only when the host is a BasePlayActivity and
            // isEbParentShowing() is true.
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

    public void updateFullscreenLayout() {
        // Forces the full-screen panel layout, skipping the host activity check used in
        // onConfigurationChanged.
        if (isAdded()) {
            bottomPanel.adjustLayoutForOrientation(getResources().getConfiguration(), true);
        }
    }

    private boolean isSenseArEnabled() {
        // Gates all Sense work: engine setup, watching and per-frame rendering.
        return liveBean != null && liveBean.inSenseAr();
    }

    /**
     * 申请权限回调
     *
     * @param requestCode  请求码
     * @param permissions  请求的权限名称数组
     * @param grantResults 请求的权限结果数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 24) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLinkPermission();
                }
            }
        }
        if (requestCode == 25) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLinkPermission();
                }
            }
        }
    }

    /**
     * Shows or hides the panel's private chat entry; restartWithBean passes its link-enabled flag
     * here.
     */
    public void setBottomPanelLandscape(boolean isLinkEnable) {
        if (bottomPanel != null) {
            bottomPanel.setPrivateChatVisible(isLinkEnable);
        }
    }


    public void resetBottomPanel() {
        if (bottomPanel != null){
            bottomPanel.showPrivateChatPopup();
        }
    }

    public void showBottomTip(String tip) {
        if (bottomPanel != null){
            bottomPanel.showPopupDelayed(tip);
        }
    }

    public void retryLinkPermission() {
        // Public entry for restarting the camera, then microphone, then status request chain.
        requestLinkPermission();
    }

    /**
     * 申请权限
     */
    private void requestLinkPermission() {
        // Below API 23, or without an activity, the permission checks are skipped and the status
        // request is sent directly.
        if (getActivity() != null && Build.VERSION.SDK_INT >= 23) {
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 24);
                return;
            }
            if (getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 25);
                return;
            }
        }
        // The callback goes through onAnchorResult: on success the anchor dialog opens, on failure
        // the server message is shown as a toast.
        new LiveChatStatusRequest() {
            @Override
            public void onFinish(boolean success, String message, Object data) {
                onAnchorResult(success, message, (ChatAnchorBean) data);
            }

            @Override
            public void onAnchorResult(boolean success, String message, ChatAnchorBean bean) {
                if (success) {
                    showAnchorDialog(bean);
                } else {
                    ToastUtil.show(context, message);
                }
            }
        }.requestLiveChat(liveBean.getScid());
    }

    private void showAnchorDialog(ChatAnchorBean bean) {
        // Only one dialog at a time: a call while one is stored is ignored. A root click only
        // forgets the reference without dismissing, which lets the next call build a new dialog.
        if (applyChatDialog == null) {
            final ThemedDialog.ApplyChatBuilder builder = new ThemedDialog.ApplyChatBuilder(getActivity(), true);
            builder.setApplyClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLinkChatRecord();
                }
            });
            builder.setAvatar(bean.getAvatar());
            builder.setLabel(bean.getIs_show_ytype(), bean.getYtype_icon(), bean.getYtypename(), bean.getYtype_color());
            builder.setPrice(bean.getDiscount_status(), bean.getDiscount_golds(), bean.getDiscount(), bean.getPer_minutegolds());
            builder.setNameAndGender(bean.getSex(), bean.getNickname());
            builder.setLocation(bean.getAddress());
            builder.setRootClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (applyChatDialog != null) {
                        applyChatDialog = null;
                    }
                }
            });
            applyChatDialog = builder.build();
            applyChatDialog.show();

        }
    }

    private void openLinkChatRecord() {
        // An empty city name is sent when no location is stored.
        Map<String, String> cityInfoMap = LocationPrefs.getCityInfo(context);
        String cityName = "";
        if (cityInfoMap != null) {
            cityName = cityInfoMap.get("KEY_GET_CITY");
        }
        String finalCityName = cityName;
        new ApplyChatRequest() {
            @Override
            public void onFinish(boolean success, String message, LinkChatRoomInfo data) {
                onApplyResult(success, message, data);
            }

            // Three outcomes. Success with balance status 1 posts LinkRank(0), fills the room info
            // with the anchor's avatar (also used as cover), id and nickname, and opens the link
            // chat record activity by action as a viewer. Status 0 shows the recharge dialog, and
            // anything else shows the message. The apply dialog is dismissed in every case.
            public void onApplyResult(boolean success, String message, final LinkChatRoomInfo data) {
                if (success && data.getBalance_status() == 1) {
                    EventBus.getDefault().post(new LinkRank(0));
                    data.setAvatar(liveBean.getAvatar());
                    data.setCover(liveBean.getAvatar());
                    data.setMemberid(liveBean.getMemberid());
                    data.setNickname(liveBean.getNickname());
                    Intent intent = new Intent();
                    intent.setAction("tv.garvoza.linkchat.activity.LinkChatRecordActivity");
                    intent.putExtra("bean", data);
                    intent.putExtra("origin_scid", liveBean.getScid());
                    intent.putExtra("is_anchor", false);
                    startActivity(intent);
                } else if (data != null && data.getBalance_status() == 0) {
                    showRechargeDialog();
                } else {
                    ToastUtil.show(context, message);
                }
                if (applyChatDialog != null) {
                    applyChatDialog.dismiss();
                    applyChatDialog = null;
                }
            }
        }.requestApply(liveBean.getScid(), finalCityName);
    }

    private void showRechargeDialog() {
        // The dialog is kept in a field so onDestroy can dismiss it. Cancel only closes it;
        // confirm closes it, opens payment for this anchor and room, and logs the event.
        rechargeDialog = CustomDialog.create(getActivity())
                .setWidthPercent(80)
                .setContentText(R.string.YXLOCALIZABLESTRING_2940)
                .setCancelText(R.string.YXLOCALIZABLESTRING_10)
                .setConfirmText(R.string.YXLOCALIZABLESTRING_172)
                .setCancelListener(new CustomDialog.CancelListener() {
                    @Override
                    public void onCancel(CustomDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setConfirmListener(new CustomDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(CustomDialog dialog) {
                        dialog.dismiss();
                        new ActivityLauncher().startTestPayWithScid(getActivity(), String.valueOf(liveBean.getMemberid()), liveBean.getScid());
                        PlayLogger.logEvent10000112(liveBean.getScid());
                    }
                });
        rechargeDialog.show();
    }

    /**
     * Holds the fragment weakly so a pending SDK callback does not keep a destroyed fragment in
     * memory; once the fragment has been collected the callback does nothing.
     */
    private static class SenseAccountListener implements ActionCallback {
        private final WeakReference<PlayLiveFragment> fragmentRef;

        SenseAccountListener(PlayLiveFragment fragment) {
            fragmentRef = new WeakReference<PlayLiveFragment>(fragment);
        }

        @Override
        public void onAction() {
            PlayLiveFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.initSenseAccount();
            }
        }
    }

    /**
     * Same weak-reference pattern; finishes renderer setup when the audience render reports ready.
     */
    private static class SenseGlListener implements ReadyCallback {
        private final WeakReference<PlayLiveFragment> fragmentRef;

        SenseGlListener(PlayLiveFragment fragment) {
            fragmentRef = new WeakReference<PlayLiveFragment>(fragment);
        }

        @Override
        public void onReady() {
            PlayLiveFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.initRenderResource();
            }
        }
    }

    /**
     * The fragment is only checked for still being alive; the result itself goes to
     * MemberInfoFiller.
     */
    private static class SenseResultListener implements ResultCallback {
        private final WeakReference<PlayLiveFragment> fragmentRef;

        SenseResultListener(PlayLiveFragment fragment) {
            fragmentRef = new WeakReference<PlayLiveFragment>(fragment);
        }

        @Override
        public void onResult(@NonNull com.sensetime.sensear.AudienceClient result) {
            PlayLiveFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            MemberInfoFiller.fillMemberInfo(result);
        }
    }

    /**
     * An inner class, so its callbacks read and write the fragment's materialRender and
     * textureOut; installed by setPlayerDelegate and cleared in release.
     */
    private class PlayerDelegate implements LivePlayer.LivePlayerDelegate {
        @Override
        public void onEventCallback(int event, String msg) {
            onPlayerEvent(event);
        }

        @Override
        public void onLogCallback(int level, String logMessage) {
            Log.e(TAG, level + "   " + logMessage);
        }

        @Override
        public void onPlayerAudioInfoCallback(int channel, int samplerate) {
            AudioEncoder.getInstance().setAudioParams(channel, samplerate);
        }

        @Override
        public void onPlayerAudioDataCallback(byte[] data, int length) {
            // ByteBuffer.wrap shares the player's array rather than copying it, and the length
            // travels separately in the AudioPacket.
            EventBus.getDefault().post(new AudioPacket(ByteBuffer.wrap(data), length));
        }

        @Override
        public void onPlayerVideoTexCallback(int textureId, int width, int height, byte[] seiData, int timestampMs) {
            boolean senseEnabled = isSenseArEnabled();
            if (!senseEnabled || seiData == null || seiData.length <= 0 || materialRender == null) {
                SharedLivePlayer.getSharedInstance().displayOnePicture(textureId, width, height);
                return;
            }
            if (seiData.length == 5 && seiData[0] == 'h' && seiData[1] == 'e'
                    && seiData[2] == 'l' && seiData[3] == 'l' && seiData[4] == 'o') {
                SharedLivePlayer.getSharedInstance().displayOnePicture(textureId, width, height);
                return;
            }
            // The output texture and the renderer frame size come from the first rendered frame
            // and are kept until onPlayerClosed clears textureOut.
            if (textureOut == null) {
                textureOut = new int[1];
                TextureUtil.createTexture(width, height, textureOut);
                materialRender.setFrameSize(width, height);
            }
            int[] viewPort = new int[4];
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewPort, 0);
            MaterialRender.RenderResult result = materialRender.render(
                    textureId,
                    seiData,
                    textureOut[0],
                    null,
                    MaterialRender.PixelFormat.ST_PIX_FMT_BGRA8888
            );
            // glFinish blocks until the GPU has finished the render, so the output texture is
            // complete when it is displayed.
            GLES20.glFinish();
            if (result != null && result == MaterialRender.RenderResult.RENDER_SUCCESS) {
                SharedLivePlayer.getSharedInstance().displayOnePicture(textureOut[0], width, height);
            } else {
                SharedLivePlayer.getSharedInstance().displayOnePicture(textureId, width, height);
            }
        }

        @Override
        public void onPlayerSeiDataCallback(byte[] data, int length) {

        }

        @Override
        public void onPlayerWorkingStateCallback(LivePlayer.WorkingStateEvent workingStateEvent, String s) {

        }

        @Override
        public void onPlayerClosed() {
            if (materialRender != null) {
                if (textureOut == null || !GLES20.glIsTexture(textureOut[0])) {
                    SenseLog.log("delete mTextureOut failure");
                } else {
                    GLES20.glDeleteTextures(1, textureOut, 0);
                    SenseLog.log("delete mTextureOut success");
                }
                textureOut = null;
                materialRender.releaseGLResource();
                SenseLog.log("onStart audience render releaseGLResource()");
            }
        }


    }
}
