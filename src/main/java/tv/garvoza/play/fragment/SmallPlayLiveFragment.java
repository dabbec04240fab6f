/*
 * Plays a live stream in a small surface through the app-wide SharedLivePlayer. initData installs
 * a delegate that sends player status codes to onPlayerStatusChanged and audio to the encoder and
 * event bus, then marks this fragment as the player's owner. onStart rewrites the stream URL with
 * the first node AdUrlRequester resolves for its host prefix, or starts GetNGBServer when there is
 * none, and then starts playback. Status 1203 reports the node in use as failed. onDestroy
 * releases the player only while this fragment still owns it.
 */
package tv.garvoza.play.fragment;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.SurfaceView;

import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.util.LogUtil2;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.live.media.LivePlayer;
import tv.garvoza.live.media.SharedLivePlayer;
import tv.garvoza.play.R;
import tv.garvoza.play.api.TokenGenerator;
import tv.garvoza.play.net.AdUrlRequester;
import tv.garvoza.play.audio.AudioEncoder;
import tv.garvoza.play.audio.AudioPacket;
import tv.garvoza.play.service.GetNGBServer;
import tv.garvoza.play.view.ConnMikeDialog;

public class SmallPlayLiveFragment extends PlayFragment {

    /**
     * findView sets it on top of the window, so the small video draws above the rest of the
     * layout.
     */
    private SurfaceView surfaceView;

    /**
     * This is the URL actually played, kept apart from super.playUrl, which holds the URL as
     * given. resumePlay starts from it, and onDestroy stops playback only once it is set.
     */
    private String playUrl;
    private AdUrlRequester adRequester;
    private String prefixUrl;
    private String[] hostPrefixes;

    private int screenWidth;

    @Nullable
    private TokenGenerator tokenGenerator;

    @Override
    protected int onCreateView() {
        return R.layout.fragment_small_play_live;
    }

    @Override
    protected void findView() {
        surfaceView = (SurfaceView) rootView.findViewById(R.id.small_surface_view);
        surfaceView.setZOrderOnTop(true);
    }

    @Override
    protected void initView() {
        screenWidth = ScreenUtil.getDisplayMetrics(context.getApplicationContext()).widthPixels;
    }

    @Override
    protected void initData() {
        ConnMikeDialog.setConnMikeState(0);
        adRequester = new AdUrlRequester(context);
        tokenGenerator = new TokenGenerator();
        SharedLivePlayer.getSharedInstance().setCustomRenderPictrue(false);

        // The delegate sits on the shared player, so it stays active after this fragment is
        // stopped, until onDestroy clears it or setDelegate is called again.
        SharedLivePlayer.getSharedInstance().setDelegate(new LivePlayer.LivePlayerDelegate() {
            @Override
            public void onEventCallback(int code, String msg) {
                onPlayerStatusChanged(code);
            }

            @Override
            public void onPlayerWorkingStateCallback(LivePlayer.WorkingStateEvent workStateEvent, String info) {

            }

            @Override
            public void onLogCallback(int logLevel, String logInfo) {
                LogUtil2.log("播放器回掉日志："+logLevel+"+"+logInfo);
            }

            @Override
            public void onPlayerVideoTexCallback(int textureID, int texWidth, int texHeight, byte[] pTextureData, int format) {

            }

            @Override
            public void onPlayerAudioDataCallback(byte[] bytes, int len) {
                // Each buffer is wrapped, not copied, into an AudioPacket with its length and
                // posted on the default EventBus.
                EventBus.getDefault().post(new AudioPacket(ByteBuffer.wrap(bytes), len));
            }

            @Override
            public void onPlayerAudioInfoCallback(int sampleHz, int channel) {
                // The player's sample rate and channel count configure the shared AudioEncoder
                // before encoded audio uses them.
                AudioEncoder.getInstance().setAudioParams(sampleHz, channel);
            }

            @Override
            public void onPlayerSeiDataCallback(byte[] bytes, int i) {

            }

            @Override
            public void onPlayerClosed() {

            }
        });
        // Marks this fragment as the player's owner; onDestroy checks this before touching the
        // player.
        SharedLivePlayer.getSharedInstance().setBindThis(this);
        SharedLivePlayer.getSharedInstance().setLogLevel(1);
        LogUtil2.log("播放器初始化完成");
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onNetworkStateChanged(boolean connected, int networkType, int quality) {

    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {

    }

    @Override
    public void pausePlay() {
        // Stops rather than pauses, so resumePlay starts the stream again from playUrl.
        SharedLivePlayer.getSharedInstance().stopPlay();
    }

    @Override
    public void resumePlay() {
        // Uses the rewritten playUrl, which stays null until onStart has started playback.
        SharedLivePlayer.getSharedInstance().startPlay(playUrl);
    }

    @Override
    public void onPlayReset() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Does nothing without a URL or while the shared player is already running, so a stream
        // that is still playing is not restarted when onStart runs again.
        if (!TextUtils.isEmpty(super.playUrl) && !SharedLivePlayer.getSharedInstance().isStart()) {
            String resolvedUrl = super.playUrl;
            LogUtil2.log("没有折腾之前的地址："+super.playUrl);
            final Matcher matcher = Pattern.compile("(http://)\\S+(/live/)").matcher(super.playUrl);
            if (matcher.find()) {
                prefixUrl = matcher.group(0);
                // resolve maps the prefix to node names; only the first one is used.
                hostPrefixes = adRequester.resolve(prefixUrl);
                if (hostPrefixes != null && hostPrefixes.length > 0) {
                    resolvedUrl = new StringBuilder(super.playUrl).insert(7, hostPrefixes[0] + "/").toString();
                } else {
                    // 没有可用的节点，启动服务获取NGB服务器
                    Intent getNgbIntent = new Intent(context, GetNGBServer.class);
                    // Playback below still starts, on the unchanged bean URL (super.playUrl).
                    getNgbIntent.putStringArrayListExtra("urls", APPConfigBean.getInstance().getWs_play_urls());
                    context.startService(getNgbIntent);
                }
            }


            // With no match or no node, resolvedUrl is still the bean URL.
            playUrl = resolvedUrl;
            LogUtil2.log("当前播放的流地址："+playUrl);
            if(surfaceView!=null){
                // The view is attached only when findView has created it, and always before
                // startPlay.
                SharedLivePlayer.getSharedInstance().setUIVIew(surfaceView);
            }
            SharedLivePlayer.getSharedInstance().setBufferTime(200);
            SharedLivePlayer.getSharedInstance().startPlay(resolvedUrl);
        }
    }

    /**
     * Code 17 restarts from the bean URL (super.playUrl), not the rewritten playUrl.
     */
    public void onPlayerStatusChanged(int playerStatus) {
        LogUtil2.log("播放器状态码："+playerStatus);
        switch (playerStatus) {
            case 17:
                // Restarts with the same shared player and delegate, so further status codes keep
                // coming here.
                SharedLivePlayer.getSharedInstance().startPlay(super.playUrl);
                break;

            case 1203:
                try {
                    // The catch also covers hostPrefixes being null or empty, as happens when
                    // onStart found no node; the indexing then throws and only an error is logged.
                    if (!TextUtils.isEmpty(prefixUrl) && !TextUtils.isEmpty(hostPrefixes[0])) {
                        adRequester.reportFailure(prefixUrl, hostPrefixes[0]);
                    }
                } catch (Exception e) {
                    LogUtil2.error(e.toString());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Only while this fragment still holds the shared player (bindThis, set with its delegate
        // in initData): detaches the view, stops if onStart set playUrl, and clears the delegate,
        // all before another player fragment can take the player over.
        if (SharedLivePlayer.getSharedInstance() != null && SharedLivePlayer.getSharedInstance().getBindThis() == this) {
            SharedLivePlayer.getSharedInstance().setUIVIew(null);
            if (playUrl != null) {
                SharedLivePlayer.getSharedInstance().stopPlay();
            }
            SharedLivePlayer.getSharedInstance().setDelegate(null);
            SharedLivePlayer.getSharedInstance().setBindThis(null);
        }

        // Dropped after the player is released; a 1203 status arriving later ends in the catch
        // above.
        adRequester = null;

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
