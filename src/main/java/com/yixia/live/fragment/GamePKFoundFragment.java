/*
 * Runs the opponent-search screen for a game PK match, from the waiting countdown to either a
 * failure notice or the launch of the matched game. The host calls startCountdown, which starts
 * the scan animations and a Handler loop that calls onTick about once a second until the count
 * reaches zero and the failed state is shown. EventBus events drive the outcome: a ContentHolder
 * with a match id stops the timer and fetches match info, whose success shows a FoundSucceedView
 * that launches the game when it auto-dismisses; a MatchFailedEvent shows the failed state.
 * Cancel, back and quit share resetState, and at most one cancel request goes out per countdown.
 */
package com.yixia.live.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.ToastUtil;
import com.yixia.game.library.beans.GameBean;
import com.yixia.live.bean.MatchSucceedBean;
import com.yixia.live.request.gamematch.CancelMatchRequest2;
import com.yixia.live.request.gamematch.MatchInfoRequest;
import com.yixia.live.utils.LaunchHelper;
import com.yixia.live.value.ContentHolder;
import com.yixia.live.event.MatchFailedEvent;
import com.yixia.live.event.OverAndLeaveEvent;
import com.yixia.live.view.FoundSucceedView;
import com.yixia.liveshow.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.view.DiffuseView;

public class GamePKFoundFragment extends BaseFragment{

	private TextView cancelButton;
	private TextView titleText;
	private TextView tipsText;
	private TextView describeText;
	private TextView gameNameText;
	private TextView countdownText;
	private SimpleDraweeView headImage;
	private DiffuseView diffuseView;
	private ImageView scanIcon;
	private ImageView sexIcon;
	private ImageView backButton;
	private RelativeLayout succeedLayout;
	private RelativeLayout foundingLayout;

	private SimpleDateFormat timeFormat;

	private GameBean gameBean;
	private String appId;
	private String matchId;

	/**
	 * The what code of every countdown message; removeMessages with it drops any pending tick,
	 * which is how the loop is stopped.
	 */
	private int tickMessage = 0x11;
	/**
	 * Seconds still to show; onTick displays the value and then decrements it.
	 */
	private int countdownSeconds;
	/**
	 * Limits sendCancelRequest to one request per countdown; only startCountdown clears it.
	 */
	private boolean requestSent;
	/**
	 * Set only by onHiddenChanged; match-success and match-failed events are acted on only while
	 * it is true.
	 */
	private boolean visibleToUser;
	private boolean audioPermitted;

	/**
	 * Filled from the match info, sent with the cancel request, and cleared to "" by resetState.
	 */
	private String enemyMemberId;

	private CancelListener cancelListener;
	private Handler tickHandler;

	public static GamePKFoundFragment newInstance(){
		return new GamePKFoundFragment();
	}

	public GamePKFoundFragment() {
		// A no-argument Handler binds to the Looper of the thread that constructs the fragment, so
		// ticks run on that thread.
		tickHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == tickMessage) {
					onTick();
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The check keeps a recreated view from registering twice, which EventBus rejects with an
		// exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected String setTitle() {
		return null;
	}

	@Override
	protected int onCreateView() {
		return R.layout.fragment_pk_found;
	}

	@Override
	protected void initData() {
		// The arguments must carry a GameBean under "bean"; its app id, as a string, is sent with
		// the match-info and cancel requests.
		gameBean = (GameBean) getArguments().getSerializable("bean");
		appId = String.valueOf(gameBean.getGameAppid());

		timeFormat = new SimpleDateFormat("mm:ss");
		// UTC keeps the device time-zone offset out of the mm:ss countdown text.
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	@Override
	protected void findView() {
		backButton = (ImageView) rootView.findViewById(tv.yixia.login.R.id.iv_back);
		cancelButton = (TextView) rootView.findViewById(com.yixia.mars.R.id.tv_cancel);
		foundingLayout = (RelativeLayout) rootView.findViewById(R.id.layout_foungding);
		diffuseView = (DiffuseView) rootView.findViewById(R.id.diffuseView);
		scanIcon = (ImageView) rootView.findViewById(R.id.iv_scan);
		countdownText = (TextView) rootView.findViewById(R.id.tv_txt_down);
		titleText = (TextView) rootView.findViewById(R.id.tv_founding_title);
		tipsText = (TextView) rootView.findViewById(R.id.tv_down_tips);
		describeText = (TextView) rootView.findViewById(R.id.tv_describe);
		gameNameText = (TextView) rootView.findViewById(R.id.game_name);
		headImage = (SimpleDraweeView) rootView.findViewById(tv.yixia.login.R.id.iv_head);
		sexIcon = (ImageView) rootView.findViewById(R.id.iv_sex);
		succeedLayout = (RelativeLayout) rootView.findViewById(R.id.layout_found_succeed);
	}

	@Override
	protected void initView() {
		headImage.setImageURI(MemberBean.getInstance().getAvatar());
		gameNameText.setText(gameBean.getTitle());
		setSexIcon(String.valueOf(MemberBean.getInstance().getSex()));
	}

	@Override
	protected void setListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quitPage();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelMatch(true);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Drops a pending tick so onTick does not touch the views after destruction.
		tickHandler.removeMessages(tickMessage);

		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * The listener hears of the cancel first; the cancel button passes true, so the server is told
	 * before the UI is reset.
	 */
	private void cancelMatch(boolean sendRequest) {
		if (cancelListener != null) {
			cancelListener.onCancel();
		}

		if (sendRequest) {
			sendCancelRequest();
		}

		resetState();
	}

	/**
	 * Leaves without a cancel request, unlike the cancel button; it resets the UI and finishes the
	 * hosting activity.
	 */
	private void quitPage() {
		resetState();
		getActivity().finish();
	}

	/**
	 * Puts the screen back to its searching layout: no enemy, no animations, no pending tick, and
	 * no success view left in succeedLayout.
	 */
	private void resetState(){
		enemyMemberId = "";

		stopAnimations();

		tickHandler.removeMessages(tickMessage);
		foundingLayout.setVisibility(View.VISIBLE);
		succeedLayout.removeAllViews();
	}

	private void showSucceed(MatchSucceedBean bean) {
		stopAnimations();

		foundingLayout.setVisibility(View.GONE);

		// The view is built fresh on each success and removed again by resetState.
		FoundSucceedView succeedView = new FoundSucceedView(context);
		succeedView.setAnimEndListener(new FoundSucceedView.FoundSucceedListener() {
			@Override
			public void onAutoDismiss() {
				// A missing bean or enemy means no robot and an enemy id of "0"; otherwise a robot
				// flag of exactly 1 marks a robot opponent.
				boolean isRobot = bean != null && bean.getEnemy() != null
						? bean.getEnemy().getRobot() == 1 : false;
				String enemyId = bean != null && bean.getEnemy() != null
						? bean.getEnemy().getMemberId() : "0";

				LaunchHelper.startGameWithOptions(context, gameBean, matchId, isRobot, audioPermitted, "", enemyId);
				// The match screen closes once the game is launched.
				context.finish();
			}
		});
		succeedLayout.addView(succeedView);
		succeedView.showMatch(bean);
	}

	private void stopAnimations() {
		diffuseView.stop();
		scanIcon.clearAnimation();
	}

	/**
	 * Entry point for the host; the views must already be found. Calling onTick at once shows the
	 * start value without waiting a second: totalSeconds 10 shows 00:10 now, then 00:09 down to
	 * 00:01, and the following tick hits zero and shows the failed state.
	 */
	public void startCountdown(int totalSeconds, String descri) {
		requestSent   = false;
		countdownSeconds = totalSeconds;

		diffuseView.start();
		setDescribe(descri);
		showFounding();
		onTick();
		startRotation();
	}

	private void setDescribe(String descri) {
		describeText.setText(descri);
	}

	private void startRotation() {
		// A full counter-clockwise turn around the icon's centre every 3 seconds, at constant
		// speed, repeated until clearAnimation.
		RotateAnimation animation = new RotateAnimation(
				0, -360.0f, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(3 * 1000);
		animation.setRepeatCount(RotateAnimation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());

		scanIcon.setVisibility(View.VISIBLE);
		scanIcon.startAnimation(animation);
	}

	private void onTick() {
		if (countdownSeconds == 0) {
			tickHandler.removeMessages(tickMessage);
			showFailed();  /* 超时操作 */
		} else {
			// The post-decrement shows the current value, so the next tick sees one less.
			showCountdown(countdownSeconds --);
			tickHandler.sendEmptyMessageDelayed(tickMessage, 1000 - 5);
		}
	}

	private void showCountdown(int seconds) {
		// The seconds become a Date that many ms after the epoch, and only minute and second are
		// printed in UTC, so 75 prints as 01:15 and 3600 wraps to 00:00.
		countdownText.setText(timeFormat.format(new Date(seconds * 1000)));
	}

	/**
	 * Turns the screen into the failed state. A later startCountdown restores the hidden parts
	 * through showFounding and startRotation.
	 */
	private void showFailed() {
		titleText.setText(ResourceUtil.getString(R.string.app_game_pk_txt_tips_failed));
		scanIcon.clearAnimation();
		scanIcon.setVisibility(View.GONE);
		tipsText.setVisibility(View.GONE);
		describeText.setVisibility(View.GONE);
		countdownText.setText("");

		ToastUtil.show(context, ResourceUtil.getString(R.string.app_game_pk_tips_failed_toast));
	}

	/**
	 * Undoes the title and the visibility changes made by showFailed.
	 */
	private void showFounding() {
		titleText.setText(ResourceUtil.getString(R.string.app_game_pk_founding));
		tipsText.setVisibility(View.VISIBLE);
		describeText.setVisibility(View.VISIBLE);
	}

	/**
	 * "1" and "2" pick the two icons; any other value, or an empty one, leaves the icon as the
	 * layout set it.
	 */
	private void setSexIcon(String sex) {
		if (!TextUtils.isEmpty(sex)) {
			if ("1".equals(sex)) {
				sexIcon.setImageResource(R.drawable.sex_men);
				sexIcon.setVisibility(View.VISIBLE);
			} else if  ("2".equals(sex)) {
				sexIcon.setImageResource(R.drawable.sex_woman);
				sexIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public synchronized void onEventMatchSuccess(ContentHolder holder) {
		Log.d("chao", "onEventMatchSuccess" + holder);
		if (holder != null && !TextUtils.isEmpty(holder.getText())) {
			fetchMatchInfo(holder.getText());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public synchronized void onEventMatchFailed(MatchFailedEvent bean) {
		Log.d("chao", "onEventMatchFailed");
		showFailedOnUiThread();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		visibleToUser = !hidden;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public synchronized void onEventOverAndLeave(OverAndLeaveEvent bean) {
	}

	/**
	 * Events arrive on the main thread, where runOnUiThread runs the Runnable right away.
	 */
	private void showFailedOnUiThread() {
		if (visibleToUser) {
			tickHandler.removeMessages(tickMessage);

			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showFailed();
				}
			});
		}
	}

	/**
	 * The id is kept in the field because requestMatchInfo and a later cancel request both read
	 * it. The timer stops first, so it cannot reach zero and fail while the info is loading.
	 */
	private void fetchMatchInfo(String matchId) {
		Log.d("chao", "getMetchedInfo:DownTime" + isVisible() + ":" + visibleToUser);
		if (visibleToUser) {
			tickHandler.removeMessages(tickMessage);
			this.matchId = matchId;

			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					requestMatchInfo();
				}
			});
		}
	}

	/**
	 * On success it records the enemy id ("" if absent) before showing the success view. On
	 * failure it shows the server error as a toast.
	 */
	private void requestMatchInfo() {
		MatchInfoRequest request = new MatchInfoRequest() {
			@Override
			public void onFinish(boolean result, String error, MatchSucceedBean data) {
				handleResult(result, error, data);
			}

			public void handleResult(boolean result, String error, MatchSucceedBean data) {
				if (result) { /* Success */
					Log.d("chao", "getMetchedInfo:Success");
					enemyMemberId = data != null && data.getEnemy() != null
							? data.getEnemy().getMemberId() : "";
					showSucceed(data);
				} else {
					Log.d("chao", "getMetchedInfo:Failed");
					ToastUtil.show(context, error);
				}
			}
		};

		request.fetchMatchInfo(appId, matchId);
	}

	/**
	 * The flag is read when the success view auto-dismisses, so it must be set before that point.
	 */
	public void setAudioPermitted(boolean permitted) {
		audioPermitted = permitted;
	}

	/**
	 * The reply is ignored. matchId and enemyMemberId are whatever the last match info left,
	 * possibly unset.
	 */
	private void sendCancelRequest() {
		if (!requestSent) {
			requestSent = true;

			CancelMatchRequest2 request = new CancelMatchRequest2() {
				@Override
				public void onFinish(boolean result, String error, Object data) {
				}
			};

			request.cancelMatch(appId, matchId, enemyMemberId, "");
		}
	}

	/**
	 * The host forwards its back press here; only the cancel request is sent, with no UI reset or
	 * listener call.
	 */
	public void onBackPressed() {
		sendCancelRequest();
	}

	public void setCancelCallback(CancelListener listener) {
		this.cancelListener = listener;
	}

	/**
	 * Told by cancelMatch before the cancel request is sent.
	 */
	public interface CancelListener {
		void onCancel();
	}
}
