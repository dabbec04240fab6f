/*
 * Shows a web game in a container while the screen joins a voice channel, with back, share and
 * voice buttons placed either in the head view or in the layout's own icons. initData reads the
 * launch extras, starts the voice engine and joins the channel, then builds a LiveGameView whose
 * callbacks remove it, open a history dialog, open the end screen or set up sharing. audioMuted is
 * shared between the engine, the stored audio state, the game view and the button icons, and
 * toggleVoice keeps all four in step. onDestroy closes the game, leaves the channel and drops the
 * event listener.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.yixia.agora.AgoraManager;
import com.yixia.base.util.DensityUtil;
import com.yixia.core.view.web.callback.WebLoadListener;
import com.yixia.game.library.beans.GameBean;
import com.yixia.liveshow.R;
import com.yixia.liveshow.agora.AgoraEventListener;
import com.yixia.liveshow.agora.ChannelState;
import com.yixia.liveshow.agora.SessionHelper;
import com.yixia.liveshow.agora.RtcWorkerThread;
import com.yixia.zprogresshud.ProgressHud;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.view.BaseDialogView;
import tv.garvoza.play.view.CornersWebView;
import tv.garvoza.play.view.LiveGameHistoryDialog;
import tv.garvoza.play.view.LiveGameView;

/**
 * 游戏界面
 * 
 */
public class FunGameWebViewActivity extends AppBaseActivity{
	/**
	 * Holds the game view and any history dialog; callbacks add and remove views here at run time.
	 */
	private FrameLayout containerLayout;
	public LiveGameView gameView;
	protected String shareFlag;
	public SimpleDraweeView backIcon;
	public SimpleDraweeView shareIcon;
	private String backIconUrl;
	private String shareIconUrl;
	private ProgressHud loadingDialog;
	/**
	 * Read from the "bean" extra; a gtype of "3" turns the right-hand button into a voice toggle
	 * instead of a share button, in initView and onClick.
	 */
	private GameBean gameBean;
	private String gameUrl;
	private String landFlag;
	/**
	 * Set from the "different" extra: 1 hides the head view and uses the back and share icons in
	 * the layout; any other value keeps the head view and also attaches the web load listener.
	 */
	private int differentType;
	/**
	 * True while remote audio is muted; seeded from the stored audio state in initRtcEngine and
	 * flipped by toggleVoice.
	 */
	private boolean audioMuted;
	/**
	 * Filled from the game's share JSON; the keys match the extras that shareGame sends.
	 */
	private Map<String, String> shareParams = new HashMap<String, String>();
	private RtcEventHandler rtcEventHandler;
	private ImmersionBar immersionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// "1" locks landscape and hides the head view; any other value locks portrait.
		landFlag = getIntent().getStringExtra("land");
		if(landFlag.equals("1")){
			//横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mHeadView.setVisibility(View.GONE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Keeps the display awake during play.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		initImmersionBar();
	}
	
	@Override
	protected int getContentView() {
		return R.layout.activity_game_webview;
	}

	@Override
	protected String setTitle(){
		return null;
	}
	
	@Override
	protected void findView() {
		containerLayout = (FrameLayout) findViewById(R.id.add_game);
		backIcon = (SimpleDraweeView) findViewById(R.id.back_icon);
		shareIcon = (SimpleDraweeView) findViewById(R.id.share_icon);
	}

	@Override
	protected boolean initData() {
		// Reuses an existing loading dialog, so a repeated call creates no second one.
		if(loadingDialog == null){
			loadingDialog = new ProgressHud(context);
		}
		gameBean = (GameBean) getIntent().getSerializableExtra("bean");
		gameUrl = getIntent().getStringExtra("url");
		backIconUrl = getIntent().getStringExtra("backicon");
		shareIconUrl = getIntent().getStringExtra("shareicon");
		// Defaults to 0 when absent, which selects the head-view layout.
		differentType = getIntent().getIntExtra("different", 0);
		// Runs before loadGame so that audioMuted already reflects the stored state when it is
		// passed to the new game view.
		initRtcEngine();
		if (gameUrl!=null) {
			// 999 is positive, so loadGame applies it as the ratio; with no url no game view is
			// made and gameView stays null, which onBackPressed, toggleVoice and onDestroy check.
			loadGame(gameUrl, 999);
		}
		return true;
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void initView() {
		if(differentType == 1){//游戏和视频高度自适应
			mHeadView.setVisibility(View.GONE);
			backIcon.setVisibility(View.VISIBLE);
			if(backIconUrl != null){
				backIcon.setImageURI(Uri.parse(backIconUrl));
			}
			// 添加设置关于麦克风的按钮
			if (gameBean.getGtype().equals("3")) {
				shareIcon.setVisibility(View.VISIBLE);
				if (!AgoraManager.getInstance().getAudioState(this)) {
					// 关闭
					shareIcon.setImageResource(R.drawable.match_game_voice_close_h5);
				} else {
					// 开启
					shareIcon.setImageResource(R.drawable.match_game_voice_open_h5);
				}
			}
		}else{//游戏和视频高度不自适应
			backIcon.setVisibility(View.GONE);
			shareIcon.setVisibility(View.GONE);
			// The cast needs the head view's parent to be a RelativeLayout; the 32dp top margin
			// pushes the header down.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mHeadView.getLayoutParams();
			layoutParams.setMargins(0, DensityUtil.dip2px(context, 32.0F), 0,0);
			mHeadView.setLayoutParams(layoutParams);
			mHeadView.setLeftButton(tv.yixia.share.R.drawable.btn_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
			});
			// 添加设置关于麦克风的按钮
			if (gameBean.getGtype().equals("3")) {

				// Both branches register the same click; only the starting icon differs, and
				// toggleVoice swaps it on the clicked view with h5 false.
				if (!AgoraManager.getInstance().getAudioState(this)) {
					// 关闭
					mHeadView.setRightButton(R.drawable.match_game_voice_close_selft, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							toggleVoice(v, false);
						}
					});
				} else {
					// 开启
					mHeadView.setRightButton(R.drawable.match_game_voice_open_selft, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							toggleVoice(v, false);
						}
					});
				}
			}
		}
	}
	
	/**
	 * Each call creates a fresh game view and wires all of its callbacks before the game can fire
	 * them.
	 */
	private void loadGame(String gameUrl,double ratio){
		gameView = new LiveGameView(context);
		gameView.setAudioMuted(audioMuted);
		if(ratio > 0){
			gameView.setRatio(ratio);
		}
		gameView.loadGame(context,gameUrl,null);
		gameView.setDialogListener(new BaseDialogView.DialogListener() {
			@Override
			public void onDismiss() {
				// Refreshes the wallet with 2 and detaches the view; once detached, getParent is
				// null and back leaves the screen.
				gameView.fetchWalletInfo(2);
				containerLayout.removeView(gameView);
			}
		});
		containerLayout.addView(gameView);
		gameView.show();
		// Only the head-view layout gets the load listener, so the loading dialog and page title
		// appear only there.
		if(differentType != 1){
			setupWebView(gameView.webView);
		}
		gameView.setGameElseListener(new LiveGameView.GameElseListener() {
			@Override
			public void onGameElse() {
				gameView.fetchWalletInfo(2);
				containerLayout.removeView(gameView);
			}
		});
		
		gameView.setSoftHistoryListener(new LiveGameView.SoftHistoryListener(){
			@Override
			public void onSoftHistory() {
				// The history dialog is stacked on the game in the same container and removes
				// itself on dismiss.
				final LiveGameHistoryDialog dialog = new LiveGameHistoryDialog(context);
				dialog.setDialogListener(new BaseDialogView.DialogListener() {
					@Override
					public void onDismiss() {
						containerLayout.removeView(dialog);
					}
				});
				containerLayout.addView(dialog);
				dialog.show();
			}
		});
		
		gameView.setGameEndListener(new LiveGameView.GameEndListener() {
			@Override
			public void onGameEnd() {
				Intent intent = new Intent(FunGameWebViewActivity.this, GamePKEndActivity.class);
				 // Request 145 is matched in onActivityResult, which finishes this screen whatever
				 // result comes back.
				 startActivityForResult(intent, 145);
			}
		});
		
		gameView.setShareBtnListener(new LiveGameView.ShareBtnListener() {
			@Override
			public void onShare(JSONObject jsonObject) {
				// A null payload leaves the share state unchanged.
				if(jsonObject == null){
					return;
				}
				// optString yields "" for a missing key, so a payload without "link" gives an
				// empty share_url and shareFlag "0", and no share button is shown.
				shareParams.put("cover", jsonObject.optString("image"));
				shareParams.put("share_url", jsonObject.optString("link"));
				shareParams.put("weibo_other", jsonObject.optString("description"));
				shareParams.put("weixin_other", jsonObject.optString("description"));
				shareParams.put("weixinCircle_other", jsonObject.optString("description"));
				shareParams.put("qq_other", jsonObject.optString("description"));
				shareParams.put("qZone_other", jsonObject.optString("description"));
				//是否有分享功能
				shareFlag = TextUtils.isEmpty(shareParams.get("share_url"))?"0":"1";
				if(!TextUtils.isEmpty(shareFlag) && shareFlag.equals("1")){
					if(differentType != 1){//游戏和视频高度不自适应
						// Replaces the head view's right button, which may have been the voice
						// toggle.
						mHeadView.setRightButton(tv.garvoza.play.R.drawable.share_h5, new View.OnClickListener() {
				            @Override
				            public void onClick(View v) {
				            	shareGame();
				            }
				        });
					}else{
						// Only the icon changes here; in onClick a gtype "3" game still treats
						// this icon as the voice toggle.
						shareIcon.setVisibility(View.VISIBLE);
						if(shareIconUrl != null){
							shareIcon.setImageURI(Uri.parse(shareIconUrl));
						}
					}
				}
			}
		});
	}
	
	protected void shareGame() {
        Intent it = new Intent(context, ShareHFiveActivity.class);
        it.putExtra("cover", shareParams.get("cover"));//h5的分享参数
        // Each empty or unset parameter falls back: share_url to the game url, the text fields to
        // the page title; the cover has no fallback.
        it.putExtra("share_url", TextUtils.isEmpty(shareParams.get("share_url"))?gameUrl:shareParams.get("share_url"));
        it.putExtra("weibo_other", TextUtils.isEmpty(shareParams.get("weibo_other"))?gameView.webView.getTitle():shareParams.get("weibo_other"));
        it.putExtra("weixin_other", TextUtils.isEmpty(shareParams.get("weixin_other"))?gameView.webView.getTitle():shareParams.get("weixin_other"));
        it.putExtra("weixinCircle_other", TextUtils.isEmpty(shareParams.get("weixinCircle_other"))?gameView.webView.getTitle():shareParams.get("weixinCircle_other"));
        it.putExtra("qq_other", TextUtils.isEmpty(shareParams.get("qq_other"))?gameView.webView.getTitle():shareParams.get("qq_other"));
        it.putExtra("qZone_other", TextUtils.isEmpty(shareParams.get("qZone_other"))?gameView.webView.getTitle():shareParams.get("qZone_other"));
        startActivity(it);
    }
	
	/**
	 * Shows the loading dialog on page start and hides it on finish or error; the isShowing checks
	 * stop repeated show or dismiss calls.
	 */
	private void setupWebView(CornersWebView webView){
		webView.setWebLoadListener(new WebLoadListener() {

			@Override
			public void onReceivedError(com.yixia.core.view.web.WebView view,
					int errorCode, String description) {
				if(loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onPageStarted(
					com.yixia.core.view.web.WebView view, String url,
					Bitmap favicon) {
				if(!loadingDialog.isShowing()){
					loadingDialog.show();
				}
			}

			@Override
			public void onPageFinished(
					com.yixia.core.view.web.WebView view, String url) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onReceivedTitle(final String title) {
				if(!TextUtils.isEmpty(title) && mHeadView != null){
					// Titles longer than 15 characters are cut, so a 20-character title shows only
					// its first 15.
					mHeadView.setTitle(title.length()>15?title.substring(0, 15):title);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(
					com.yixia.core.view.web.WebView view, String url) {
				if (url.startsWith("www"))
					url = "http://" + url;
				boolean isOpen = false;
				if (url.startsWith("liveshow://") || url.startsWith("liveshow://") || url.startsWith("liveshow://")) {
					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
					isOpen = true;
				}
				return isOpen;
			}

			@Override
			public void onProgressChanged(int newProgress) {

			}
		});
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_icon:
			onBackPressed();
			break;
		case R.id.share_icon:
			// The share icon acts as the voice toggle for gtype "3" games and as the share button
			// otherwise.
			if (gameBean.getGtype().equals("3")) {
				toggleVoice(v, true);
			} else {
				shareGame();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back steps through the web page history of the shown game view first and leaves the
		// screen when there is no history or the game view has been removed.
		if(gameView != null && gameView.getParent() != null && gameView.webView.canGoBack()){
			gameView.webView.goBack();
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the bar, closes the game, leaves the channel named in the channel state and
		// removes the event listener added in initRtcEngine.
		if (immersionBar != null) {
			immersionBar.destroy();
		}
		if (gameView != null) {
			gameView.closeGame();
		}
		unbindRtcListener();
		getEventManager().removeEventListener(rtcEventHandler);
	}
	
	private void initImmersionBar() {
		immersionBar = ImmersionBar.with(this);
		immersionBar.statusBarColor(com.yixia.mars.R.color.transparent);
		immersionBar.fitsSystemWindows(true);
		immersionBar.navigationBarColor(com.yixia.mars.R.color.transparent);
		immersionBar.init();
	}
	
	protected RtcEngine getRtcEngine() {
		// The engine, worker thread, channel state and session helper are all reached through the
		// AgoraManager singleton's worker thread.
		return AgoraManager.getInstance().getRtcWorkerThread().getRtcEngine();
	}

	/**
	 * 直播间对象
	 */
	protected final RtcWorkerThread getLiveManager() {
		return AgoraManager.getInstance().getRtcWorkerThread();
	}

	/**
	 * 房间管理类对象
	 */
	protected final ChannelState getRoomManager() {
		return AgoraManager.getInstance().getRtcWorkerThread().getChannelState();
	}

	/**
	 * 消息管理类对象
	 */
	protected final SessionHelper getEventManager() {
		return AgoraManager.getInstance().getRtcWorkerThread().getSessionHelper();
	}

	/**
	 * Every callback is empty; the handler exists so it can be registered in initRtcEngine and
	 * removed in onDestroy.
	 */
	private class RtcEventHandler implements AgoraEventListener {

		@Override
		public void onUserOffline(int uid, int reason) {
		}

		@Override
		public void onUserJoined(int uid, int elapsed) {
		}

		@Override
		public void onUserMuteAudio(int uid, boolean muted) {
		}

		@Override
		public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
		}

		@Override
		public void onExtraCallback(int type, Object... data) {

		}

		@Override
		public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
		}
	}
	
	private void initRtcEngine() {
		// The stored state means audio on, so muted is its inverse: a stored true gives audioMuted
		// false.
		audioMuted = !AgoraManager.getInstance().getAudioState(this);
		AgoraManager.getInstance().start();
		rtcEventHandler = new RtcEventHandler();
		getEventManager().addEventListener(rtcEventHandler);
		// Joins a fixed channel name using the member id cast to int.
		AgoraManager.getInstance().joinChannel("test1", (int) MemberBean.getInstance().getMemberid());
		// Hardware volume keys adjust the voice-call stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
	}
	
	private void unbindRtcListener() {
		getLiveManager().leaveChannel(getRoomManager().channelName);
	}
	
	public void toggleVoice(View v, boolean h5) {
		// mute all remote audio

		audioMuted = !audioMuted;
		getRtcEngine().muteAllRemoteAudioStreams(audioMuted);
		AgoraManager.getInstance().setAudioState(this, !audioMuted);
		// 修改游戏声音状态
		if (gameView != null) {
			gameView.updatePlayerStatus(audioMuted);
		}
		// The clicked view must be an ImageView; h5 picks the icon set for layout icons versus
		// head-view buttons.
		ImageView iv = (ImageView) v;

		if (audioMuted) {
			if (h5) {
				iv.setImageResource(R.drawable.match_game_voice_close_h5);
			} else {
				iv.setImageResource(R.drawable.match_game_voice_close_selft);
			}

		} else {
			if (h5) {
				iv.setImageResource(R.drawable.match_game_voice_open_h5);
			} else {
				iv.setImageResource(R.drawable.match_game_voice_open_selft);
			}

		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 145 is the request started when the game ends.
		if (requestCode == 145) {// 游戏进来的
			this.finish();
		}
	}
}
