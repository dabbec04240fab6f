/*
 * Shows the end screen of a two-player game match and drives what happens next. initData reads the
 * intent extras and, when a game is present, fetches the result. That result fills the views and
 * is kept in pkEndBean, and most later actions read the opponent from it, so they depend on the
 * fetch having succeeded. The result is also recorded in the chat store, either by rewriting an
 * existing game message matched by uuid or by inserting a new one. Button clicks, event-bus events
 * and two self-rescheduling Handler countdowns move the screen between waiting for a rematch,
 * accepting one, switching games and opening a chat with the opponent.
 */
package com.yixia.live.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;
import com.yixia.game.library.beans.GameBean;
import com.yixia.live.bean.GamePKEndBean;
import com.yixia.live.bean.ToMatchBean;
import com.yixia.live.value.LabelHolder;
import com.yixia.live.event.OverAndLeaveEvent;
import com.yixia.live.event.PlayAgainEvent;
import com.yixia.live.event.RefuseEvent;
import com.yixia.live.value.TextHolder;
import com.yixia.live.value.TitleHolder;
import com.yixia.live.request.ChangeGameRequest;
import com.yixia.live.request.GameAcceptRequest;
import com.yixia.live.request.GamePKResultRequest;
import com.yixia.live.request.gamematch.CancelMatchRequest2;
import com.yixia.live.request.gamematch.MatchRequest;
import com.yixia.live.utils.LaunchHelper;
import com.yixia.liveshow.R;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.network.MemberInfoRequest;
import com.yixia.privatechat.presenter.ChatListNewPersenter;
import com.yixia.privatechat.util.LevelLimit;
import com.yixia.privatechat.util.MsgTypeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ContextUtil;
import tv.garvoza.base.util.ResourceUtil;

/**
 * PK战结束页
 */
public class GamePKEndActivity extends AppBaseActivity {

	private SimpleDraweeView animWin, animLoser;
	private SimpleDraweeView headIcon;

	private SimpleDraweeView pkHead, pkOtherHead;

	private Button onceAgainBtn, changeGameBtn;
	private ImageView endResultIm, winCrownIm, historyIm, winBg, sexHead, sexOtherHead;
	private TextView pkName, pkOtherName, timeTv, passTv, bestGradeTv, battleNumTv, unitTv, againPopTv, gradeTv, gradeOtherTv;
	/**
	 * Pattern "ss" prints only the seconds field, so the 30- and 3-second countdowns show as two
	 * digits, e.g. 3 becomes "03".
	 */
	private SimpleDateFormat timeFormat; // 再来一场倒数时间格式化
	private GameBean gameBean;
	private String matchId;
	private String requestId;
	private boolean isPermission;//是否已经获取权限
	private boolean robot;
	private String uuid;
	/**
	 * Stays null until the result request succeeds; openChatWithEnemy, acceptBattle and sendChoice
	 * dereference it without a check.
	 */
	private GamePKEndBean pkEndBean;// 结束时保存的数据实体
	private int waitSeconds;// 等待回应请求时间
	private int changeGameSeconds;// 选择换个对手回复时间
	/**
	 * The two message codes only need to differ from each other; both are removed in onDestroy so
	 * no tick runs after the screen is gone.
	 */
	private int replyWhat = 17;// 等待回应
	private int changeGameWhat = 18;// 换游戏倒计时
	private ImmersionBar statusBarManager;

	/**
	 * Each message runs one tick, and each tick either posts the same code again after 995 ms or
	 * stops at zero, so every countdown keeps at most one pending message.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == replyWhat) {// 等待回应请求时间
				tickOnceAgainCountdown();
			} else if (msg.what == changeGameWhat) {
				tickChangeGameCountdown();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initStatusBar();
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_game_pk_end;
	}

	@Override
	protected String setTitle() {
		return null;
	}

	/**
	 * Reads the launch extras, with isPermission defaulting to true and robot to false. The result
	 * is requested only when a game bean was passed, and the countdown formatter is built after
	 * that request has been started.
	 */
	@Override
	protected boolean initData() {
		gameBean = (GameBean) getIntent().getSerializableExtra("bean");
		matchId = getIntent().getStringExtra("matchid");
		requestId = getIntent().getStringExtra("request_id");
		isPermission = getIntent().getBooleanExtra("ispemission",true);
		robot = getIntent().getBooleanExtra("robot", false);
		uuid = getIntent().getStringExtra("uuid");
		if (gameBean != null) {
			loadPkResult();
		}
		timeFormat = new SimpleDateFormat("ss");
		return true;
	}

	@Override
	protected void findView() {
		animWin = (SimpleDraweeView) findViewById(R.id.anim_end_win);
		animLoser = (SimpleDraweeView) findViewById(R.id.anim_end_loser);
		headIcon = (SimpleDraweeView) findViewById(tv.yixia.login.R.id.head_icon);
		pkHead = (SimpleDraweeView) findViewById(R.id.pk_head);
		pkOtherHead = (SimpleDraweeView) findViewById(R.id.pk_other_head);
		onceAgainBtn = (Button) findViewById(R.id.once_agin_btn);
		changeGameBtn = (Button) findViewById(R.id.change_game_btn);
		endResultIm = (ImageView) findViewById(R.id.im_end_result);
		winCrownIm = (ImageView) findViewById(R.id.im_win_crown);
		winBg = (ImageView) findViewById(R.id.win_bg);
		historyIm = (ImageView) findViewById(R.id.history_im);
		sexHead = (ImageView) findViewById(R.id.sex_head);
		sexOtherHead = (ImageView) findViewById(R.id.sex_other_head);
		pkName = (TextView) findViewById(R.id.pk_name);
		pkOtherName = (TextView) findViewById(R.id.pk_other_name);
		timeTv = (TextView) findViewById(tv.yixia.login.R.id.time_tv);
		unitTv = (TextView) findViewById(R.id.unit_tv);
		passTv = (TextView) findViewById(R.id.pass_tv);
		bestGradeTv = (TextView) findViewById(R.id.best_grade_tv);
		battleNumTv = (TextView) findViewById(R.id.btn_battle_num);
		againPopTv = (TextView) findViewById(R.id.again_pop_other);
		gradeTv = (TextView) findViewById(R.id.grade_tv);
		gradeOtherTv = (TextView) findViewById(R.id.grade_other_tv);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
		// The once-again button has no separate state field; its current label decides the action,
		// so the label texts set elsewhere act as the state.
		switch (v.getId()) {
		case R.id.once_agin_btn:
			if(onceAgainBtn.getText().toString().equals(getString(R.string.GameEndA_once_agin))){
                //发起再来一次
				if (LaunchHelper.isClickAllowed()) {
					requestRematch();
				}
			}else if(onceAgainBtn.getText().toString().equals(getString(R.string.GameEndA_accept_battle))){
				if (LaunchHelper.isClickAllowed()) {
					acceptBattle();
				}
			}else {
				// Any other label, such as the waiting-countdown text, only makes the button
				// unclickable.
				onceAgainBtn.setClickable(false);
			}

			break;
		case R.id.change_game_btn:
			// Sends 106 when the label is the change-game text and 107 otherwise; either way the
			// reply opens the chat with the opponent.
			if(changeGameBtn.getText().toString().equals(getString(R.string.GameEndA_change_game))){
				sendChoice(106);
			}else{
				sendChoice(107);
			}
			break;
		case R.id.change_opponent://更换对手
			// finish is called right away, without waiting for the cancel reply.
			sendCancelRequest();
			finish();
			break;
		}
	}

	/**
	 * 获取游戏对战结束结果页信息
	 */
	private void loadPkResult() {
		// On success the bean is stored first so later actions can use it. pkResult 1 means win, 0
		// loss, and any other value is a tie; these map to the action codes 4, 5 and 6 passed to
		// handleEndAction. A failed request only shows the server message, so pkEndBean stays
		// null.
		new GamePKResultRequest() {
			@Override
			public void onFinish(boolean success, String message, GamePKEndBean responseBean) {
				if (success) {
					if (responseBean != null) {
						pkEndBean = responseBean;
						//头像
						if ((MemberBean.getInstance().getAvatar() != null) || (!TextUtils.isEmpty(MemberBean.getInstance().getAvatar()))) {
							headIcon.setImageURI(Uri.parse(MemberBean.getInstance().getAvatar()));
						}
						if (responseBean.getPkResult() == 1) {//胜利
							winCrownIm.setVisibility(View.VISIBLE);
							winBg.setVisibility(View.VISIBLE);
							endResultIm.setImageResource(R.drawable.pk_end_win_im);
							AbstractDraweeController controller1 = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setOldController(animWin.getController())
									.setUri(Uri.parse("asset:///game_pk_end_win.webp")).build();
							animWin.setController(controller1);
							// Only the win branch starts the spinning background; the other
							// branches hide it.
							playRotateAnimation(winBg);

							//胜利
							handleEndAction(robot,4,uuid,responseBean.getEnemy().getMemberId(),responseBean.getMember().getMemberId());

						} else if (responseBean.getPkResult() == 0) {//失败
							winCrownIm.setVisibility(View.GONE);
							winBg.setVisibility(View.GONE);
							endResultIm.setImageResource(R.drawable.pk_end_loser_im);
							AbstractDraweeController controller2 = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setOldController(animLoser.getController())
									.setUri(Uri.parse("asset:///game_pk_end_loser.webp")).build();
							animLoser.setController(controller2);

							//失败
							handleEndAction(robot,5,uuid,responseBean.getEnemy().getMemberId(),responseBean.getMember().getMemberId());

						} else {  //平局
							winCrownIm.setVisibility(View.GONE);
							winBg.setVisibility(View.GONE);
							endResultIm.setImageResource(R.drawable.pk_end_tie_im);

							//平局
							handleEndAction(robot,6,uuid,responseBean.getEnemy().getMemberId(),responseBean.getMember().getMemberId());

						}

						RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) battleNumTv.getLayoutParams();
						RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) headIcon.getLayoutParams();
						RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) winBg.getLayoutParams();

						// When showGrade is 0 the score rows are hidden and the counter, avatar
						// and background are moved to 42, 120 and 60 dp from the top. Otherwise
						// the rows are filled and the first two margins become 29 and 80 dp.
						if (responseBean.getShowGrade() == 0) {//分数没上榜，为置为不显示
							timeTv.setVisibility(View.GONE);
							bestGradeTv.setVisibility(View.GONE);
							passTv.setVisibility(View.GONE);

							params1.setMargins(0, DensityUtil.dip2px(context, 42), 0, 0);
							params2.setMargins(0, DensityUtil.dip2px(context, 120), 0, 0);
							params3.setMargins(0, DensityUtil.dip2px(context, 60), 0, 0);
						} else {
							timeTv.setText(responseBean.getMember().getScore());
							unitTv.setText(responseBean.getUnit());//实时数据单位
							bestGradeTv.setText("历史最佳成绩：" + responseBean.getBestScore() + responseBean.getUnit());//历史最佳成绩数据单位
							passTv.setText("" + responseBean.getBestRate() + "");
							params1.setMargins(0, DensityUtil.dip2px(context, 29), 0, 0);
							params2.setMargins(0, DensityUtil.dip2px(context, 80), 0, 0);
						}

						battleNumTv.setLayoutParams(params1);
						headIcon.setLayoutParams(params2);

						// Both pkScore strings are parsed as ints and summed, e.g. "3" and "2"
						// give 5; a non-integer string throws NumberFormatException.
						int battleCount = Integer.parseInt(responseBean.getMember().getPkScore())+Integer.parseInt(responseBean.getEnemy().getPkScore());
						battleNumTv.setText("" + battleCount + "");//累计胜平负的场数
						// bestIm 1 shows the best-record image, 2 the worst-record image, and any
						// other value hides the image.
						if (responseBean.getBestIm() == 1) {//历史最佳成绩图片
							historyIm.setImageResource(R.drawable.history_best_im);
						} else if (responseBean.getBestIm() == 2) {//历史最差
							historyIm.setImageResource(R.drawable.history_loser_im);
						}else {
							historyIm.setVisibility(View.GONE);
						}
						pkHead.setImageURI(Uri.parse(responseBean.getMember().getAvatar()));//pk头像
						pkOtherHead.setImageURI(Uri.parse(responseBean.getEnemy().getAvatar()));//对手头像
						setPkName(responseBean.getMember().getNickname());
						setPkOtherName(responseBean.getEnemy().getNickname());
						// Sex 2 selects the female icon, and every other value falls back to the
						// male icon.
						if (responseBean.getMember().getSex() == 2) {
							sexHead.setImageResource(R.drawable.sex_woman);//女
						} else {
							sexHead.setImageResource(R.drawable.sex_men);//默认是男性
						}
						if (responseBean.getEnemy().getSex() == 2) {
							sexOtherHead.setImageResource(R.drawable.sex_woman);//女
						} else {
							sexOtherHead.setImageResource(R.drawable.sex_men);//默认是男性
						}

						setScoreText(responseBean.getMember().getPkScore(), gradeTv);
						setScoreText(responseBean.getEnemy().getPkScore(), gradeOtherTv);
					}
				} else {
					ToastUtil.show(context, message);
				}
			};
		}.requestPkResult(gameBean.getGameAppid(), String.valueOf(matchId), requestId);
	}

	/**
	 * 设置PK对战总分大小
	 * 
	 * @param msg
	 * @param tv
	 */
	private void setScoreText(String msg, TextView tv) {
		if (tv != null) {
			// The font shrinks as the score gets longer: "7" gets 40, "12" gets 35, and "105" or
			// an empty string gets 25.
			if (msg.length() == 1) {
				tv.setTextSize(40);// 设置文字大小
			} else if (msg.length() == 2) {
				tv.setTextSize(35);
			} else {
				tv.setTextSize(25);
			}
			tv.setText(msg);
		}
	}

	/**
	 * 发送游戏胜利消息、失败消息、平局消息
	 * @param action
	 */
	private void sendGameMessage(String enemyMemberId, int action) {
		try {
			// The payload carries the outcome code in "type" plus the game's cover, title, ids,
			// type, URL and orientation, so the chat can render the game card on its own.
			JSONObject obj = new JSONObject();
			obj.put("type", action);
			obj.put("timestamp", System.currentTimeMillis());
			obj.put("game_img", gameBean.getCover());
			obj.put("game_name", gameBean.getTitle());
			obj.put("game_appid", gameBean.getGameAppid());
			obj.put("game_type", gameBean.getGtype());
			obj.put("game_url", gameBean.getGurl());
			obj.put("", gameBean.getGid());
			obj.put("game_land", gameBean.getLand());
			handleResultMessage(obj.toString(), enemyMemberId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存消息并更新好友信息
	 * @param enemyMemberId
	 */
	private void handleResultMessage(String msg, String enemyMemberId) {
		// An empty payload skips both the insert and the member-info refresh.
		if(!TextUtils.isEmpty(msg)){
			insertGameMessage(msg, enemyMemberId);
			fetchAndSaveMember(Long.parseLong(enemyMemberId));
		}
	}

	/**
	 * 保存消息
	 * @param msg
	 * @param enemyMemberId
	 */
	private void insertGameMessage(String msg,String enemyMemberId) {
		// When the level limit applies, no message is inserted, but handleResultMessage still
		// refreshes the opponent's member info.
		if (!isLevelLimited()) {
			// Set before the insert so the chat list scrolls to the newest message.
			ChatListNewPersenter.isWillScrollEnd = true;

			DaoBiz.insertGameMessageandSendService(Long.parseLong(enemyMemberId), msg,
					MsgTypeUtil.MSG_RECEIVER_ALREADY_READ,
					MemberBean.getInstance().getMemberid(), MsgTypeUtil.MSG_SENDING);
		}
	}

	/**
	 * 是否等级限制
	 * @return
	 */
	private boolean isLevelLimited() {
		return LevelLimit.levelLimit(ContextUtil.getInstance().getContext());
	}

	/**
	 * 更改好友信息
	 * @param enemyMemberId
	 */
	private void fetchAndSaveMember(long enemyMemberId) {
		new MemberInfoRequest() {
			@Override
			public void onFinish(boolean success, String message, MemberBean responseBean) {
				if (success) {
					// isfocus 1 or 2 stores the opponent as a friend, and any other value stores
					// them with no relation.
					DaoBiz.insertUser(responseBean.getMemberid()+"", responseBean.getNickname(),
							responseBean.getIsfocus() == 1 || responseBean.getIsfocus() == 2 ? MsgTypeUtil.RELATION_FRIENDS : MsgTypeUtil.RELATION_NOATTENTON, responseBean.getAvatar(),responseBean.getYtypevt(),responseBean.getLevel());
				}
			}
		}.start(enemyMemberId, 0);
	}
	
	/**
	 * 结束pk战，进入与对手的对话页
	 */
	private void openChatWithEnemy() {
		// Builds the chat partner from the loaded result; member id and birthday strings are
		// parsed as longs, and the activity finishes after the chat is opened.
		MemberBean bean = new MemberBean();
		bean.setMemberid(Long.parseLong(pkEndBean.getEnemy().getMemberId()));
		bean.setNickname(pkEndBean.getEnemy().getNickname());
		bean.setIsfocus(pkEndBean.getIsFocus());
		bean.setAvatar(pkEndBean.getEnemy().getAvatar());
		bean.setBirthday(Long.parseLong(pkEndBean.getEnemy().getBirthday()));
		LaunchHelper.openChat(context, bean,robot);
		finish();
	}
	
	/**
	 * 设置PK自己的名称
	 * @param memberName
	 */
	private void setPkName(String memberName) {
		// Names longer than 6 characters are cut to their first 5 plus the ellipsis string, e.g. a
		// 7-character name shows 5 characters and the ellipsis, while a 6-character name is left
		// unchanged.
		if (memberName.length() > 6) {
			memberName = String.format("%s%s", memberName.substring(0, 5), ResourceUtil.getString(R.string.ellipsis));
		}
		pkName.setText(memberName);
	}

	/**
	 * 设置对手的名称
	 * @param memberName
	 */
	private void setPkOtherName(String memberName) {
		if (memberName.length() > 6) {
			memberName = String.format("%s%s", memberName.substring(0, 5), ResourceUtil.getString(R.string.ellipsis));
		}
		pkOtherName.setText(memberName);
	}

	/**
	 * 请求立刻进行对战
	 */
	private void requestRematch() {
		// A rematch needs the opponent id from the loaded result, so nothing is sent before the
		// result arrives.
		if (pkEndBean != null) {
			new MatchRequest() {
				@Override
				public void onFinish(boolean success, String message, ToMatchBean matchBean) {
					handleMatch(success, message, matchBean);
				}

				public void handleMatch(boolean success, String message, ToMatchBean matchBean) {
					// responseBean 为请求基类返回的结果
					if (responseBean.getResult() == 1) {
						// The 30-second wait starts only while the opponent's pop-up is hidden.
						// The button is disabled and given the waiting background, and its text
						// then shows the countdown.
						if (againPopTv.getVisibility() == View.GONE) {
							waitSeconds = 30;
							tickOnceAgainCountdown();
							onceAgainBtn.setClickable(false);
							onceAgainBtn.setBackgroundDrawable(getResources().getDrawable(tv.yixia.login.R.drawable.button_wait));
						}
					} else if (responseBean.getResult() == -30006) {//已开始PK战
						ToastUtil.show(context, message);
					} else {
						ToastUtil.show(context, message);
					}
				};
			}.requestMatch(gameBean.getGameAppid(), "1", pkEndBean.getEnemy().getMemberId(), matchId, 0);
		}
	}
	
	/**
	 * 发送接受对战请求
	 */
	private void acceptBattle() {
		new GameAcceptRequest() {
			@Override
			public void onFinish(boolean success, String message, Object responseBean) {
				// On success the screen closes. On failure the pop-up is hidden and the button
				// goes back to the once-again label.
				if (success) {
					finish();
				} else {
					againPopTv.setVisibility(View.GONE);
					resetOnceAgainButton();
					ToastUtil.show(context, "");
				}
			};
		}.sendAcceptRequest(pkEndBean.getEnemy().getMemberId(), String.valueOf(gameBean.getGameAppid()));
	}

	/**
	 * 发送选择
	 */
	private void sendChoice(final int matchType) {
		new ChangeGameRequest() {
			@Override
			public void onFinish(boolean success, String message, Object responseBean) {
				// The chat opens whether or not the request succeeded.
				openChatWithEnemy();
			}
		}.requestChangeGame(matchType, gameBean.getGameAppid(), pkEndBean.getEnemy().getMemberId());
	}

	/**
	 * 取消匹配
	 */
	private void sendCancelRequest() {
		// Both the game and the loaded result are needed for the ids; without them nothing is
		// sent.
		if (gameBean == null || pkEndBean == null)
			return;

		new CancelMatchRequest2() {
			@Override
			public void onFinish(boolean success, String message, Object responseBean) {
				if (success) {
					resetOnceAgainButton();
				}
			}
		}.cancelMatch(TextUtils.isEmpty(gameBean.getGameAppid())?"0":gameBean.getGameAppid(), matchId, pkEndBean.getEnemy().getMemberId(), "");
	}

	/**
	 * 重置再来一局按钮
	 */
	private void resetOnceAgainButton() {
		// Restores the once-again label, white text and the leave background, and leaves the
		// button unclickable.
		onceAgainBtn.setText(R.string.GameEndA_once_agin);
		onceAgainBtn.setTextColor(getResources().getColor(com.yixia.mars.R.color.whiteColor));
		onceAgainBtn.setClickable(false);
		onceAgainBtn.setBackgroundDrawable(getResources().getDrawable(tv.yixia.login.R.drawable.button_leave));
	}

	/**
	 * 再来一局等待回应倒计时
	 */
	private void tickOnceAgainCountdown() {
		// Trace with 30: the first tick shows 30 and stores 29; ticks continue until one shows 1
		// and stores 0. The next tick sees 0 and times out, about 30 × 995 ms after the start.
		if (waitSeconds == 0) {
			messageHandler.removeMessages(replyWhat);
			onOnceAgainTimeout();// 对方已经超过30s没有回应
		} else {
			showWaitCountdown(waitSeconds--);
			messageHandler.sendEmptyMessageDelayed(replyWhat, 995l);// 等待对方接受pk信息
		}
	}

	/**
	 * 对方超时未回应
	 */
	private void onOnceAgainTimeout() {
		resetOnceAgainButton();
	}

	/**
	 * 显示30s等待请求时间(再来一局)
	 * @param seconds
	 */
	private void showWaitCountdown(int seconds) {
		// seconds × 1000 turns the count into milliseconds so the "ss" formatter prints it, e.g.
		// 30 becomes "30".
		onceAgainBtn.setText("等待对手回应..." + timeFormat.format(new Date(seconds * 1000)) + "");
	}

	/**
	 * 3s选择更换对手(对手选择更换)
	 */
	private void tickChangeGameCountdown() {
		// Trace with 3: the ticks show 3, 2 and 1, and the fourth tick, about 2985 ms after the
		// start, opens the chat.
		if (changeGameSeconds == 0) {
			messageHandler.removeMessages(changeGameWhat);
			onChangeGameTimeout();
		} else {
			showChangeGameCountdown(changeGameSeconds--);//数字自减
			messageHandler.sendEmptyMessageDelayed(changeGameWhat, 995l);
		}
	}

	/**
	 * 更换对手
	 */
	private void onChangeGameTimeout() {
		openChatWithEnemy();
	}

	/**
	 * 显示3s等待换对手回应
	 * @param seconds
	 */
	private void showChangeGameCountdown(int seconds) {
		changeGameBtn.setText("" + timeFormat.format(new Date(seconds * 1000)) + "''");
	}

	/**
	 * 状态栏
	 */
	private void initStatusBar() {
		// Makes the status and navigation bars transparent while keeping content clear of system
		// windows; the manager is released in onDestroy.
		statusBarManager = ImmersionBar.with(this);
		statusBarManager.statusBarColor(com.yixia.mars.R.color.transparent);
		statusBarManager.fitsSystemWindows(true);
		statusBarManager.navigationBarColor(com.yixia.mars.R.color.transparent);
		statusBarManager.init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (statusBarManager != null) {
			statusBarManager.destroy();
		}
		// Drops pending countdown ticks so neither handler callback touches views after
		// destruction.
		messageHandler.removeMessages(replyWhat);
		messageHandler.removeMessages(changeGameWhat);
	}

	/**
	 * 再来一次事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public synchronized void onEventPlayAgain(PlayAgainEvent again) {
		// The opponent asked for a rematch: a green pop-up appears and the button switches to the
		// accept label. Because onClick reads the label, the next tap calls acceptBattle.
		againPopTv.setVisibility(View.VISIBLE);
		againPopTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.meet_on_green));
		againPopTv.setText(R.string.GameEndA_once_agin_battle);
		onceAgainBtn.setText(R.string.GameEndA_accept_battle);
		onceAgainBtn.setTextColor(getResources().getColor(com.yixia.mars.R.color.whiteColor));
		onceAgainBtn.setClickable(true);
		onceAgainBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.meet_head_on_click));
	}

	/**
	 * 拒绝再来一次事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public synchronized void onEventRefuseEvent(RefuseEvent event) {
		// The opponent refused, so the rematch wait is cancelled, a gray leave notice is shown and
		// the button is reset.
		messageHandler.removeMessages(replyWhat);
		againPopTv.setVisibility(View.VISIBLE);
		againPopTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.meet_on_gray));
		againPopTv.setText(R.string.GameEndA_leave_battle);
		resetOnceAgainButton();
	}

	/**
	 * 结束游戏，退出战场
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public synchronized void onEventOverAndLeave(OverAndLeaveEvent event) {
		// Handled the same way as a refusal: the wait stops and the gray leave notice appears.
		messageHandler.removeMessages(replyWhat);
		againPopTv.setVisibility(View.VISIBLE);
		againPopTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.meet_on_gray));
		againPopTv.setText(R.string.GameEndA_leave_battle);
		resetOnceAgainButton();
	}

	//接受对方pk邀请，开始游戏
	@Subscribe(threadMode = ThreadMode.MAIN)
	public synchronized void onEventGameAgain(LabelHolder event) {
		// A non-empty text starts the next game with it and closes this screen. The opponent id
		// defaults to "0" when the result has not loaded.
		if (event != null) {
			if (!TextUtils.isEmpty(event.getText())) {
				String enemyId = "0";
				if (pkEndBean != null && pkEndBean.getEnemy() != null) {
					enemyId = pkEndBean.getEnemy().getMemberId();
				}
				LaunchHelper.startGameWithOptions(context, gameBean, event.getText(), robot, isPermission,"",enemyId);
				finish();
			}
		}
	}

	/**
	 * 对方选择更换，3s倒计时后进入对话页
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public synchronized void onChangeGame(TextHolder event) {
		if (event != null) {
			if (!TextUtils.isEmpty(event.getText())) {
				// Starting at 3 gives the three visible ticks traced in tickChangeGameCountdown
				// before the chat opens.
				changeGameSeconds = 3;
				tickChangeGameCountdown();
			}
		}
	}
	
	/**
	 * 确认更换（退出战场）
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public synchronized void onSureChangeGame(TitleHolder event) {
		if (event != null) {
			if (!TextUtils.isEmpty(event.getText())) {
				// Opens the chat at once, with no countdown, when the event carries non-empty
				// text.
				openChatWithEnemy();
			}
		}
	}

	/**
	 * 启动中心环绕的动画（胜利）
	 */
	private void playRotateAnimation(View view) {
		// A linear interpolator keeps the rotation at constant speed; the view is made visible
		// after the animation starts.
		Animation circleAnimation = AnimationUtils.loadAnimation(context, tv.yixia.login.R.anim.sign_on_rotate_center);
		circleAnimation.setInterpolator(new LinearInterpolator());
		view.startAnimation(circleAnimation);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * 根据结果修正已有消息或发送结果消息（4胜 5负 6平）
	 */
	private void handleEndAction(boolean robot,int action,String uuid,String enemyId,String memberId) {
		// A non-empty uuid means a game message already exists, so its type is rewritten.
		// Otherwise, a human opponent with a win (4) sends nothing. With a tie (6), a message is
		// sent only when hasLargerId(memberId, enemyId) is true. A robot opponent, or a loss
		// against a human, sends the outcome code as is.
		if(!TextUtils.isEmpty(uuid)){//处理游戏界面消息
			//对自己的消息类型进行修复
			fixMessageType(uuid, action);
		}else if (!robot && action != 5) {
			if (!robot && action == 6) {//平局需判断是否需要发送
				com.yixia.live.utils.VersionUtils versionUtils = new com.yixia.live.utils.VersionUtils();
				boolean sendsResult = versionUtils.hasLargerId(memberId, enemyId);
				if(sendsResult){
					sendGameMessage(enemyId,6);
				}
			}
		}else {
			sendGameMessage(enemyId,action);
		}
	}

	/**
	 * 更新消息体中的type
	 */
	public void updateMessageType(String uuid,JSONObject obj,int action){
		try {
			// Writes the new type into the JSON. Every row whose message text contains the uuid
			// gets this JSON, with update_screen_now set to 0.
			obj.put("type", action);
			ContentValues values = new ContentValues();
			values.put("message", obj.toString());
			values.put("update_screen_now", 0);
			ContextUtil.getInstance().getContext().getContentResolver()
					.update(IMPrivate.YxMessage.CONTENT_URI, values, "message like ?",
							new String[] { "%" + uuid + "%" });
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites the stored game message matched by uuid. This runs only when exactly one row
	 * matches, so zero or several matches change nothing.
	 */
	private void fixMessageType(String uuid, int action) {
		Cursor cursor = queryMessage(uuid);
		if (cursor != null) {
			if (!cursor.isClosed() && cursor.getCount() == 1) {
				String messageJson = cursor.getString(cursor.getColumnIndex("message"));
				long senderMemberId = cursor.getLong(cursor.getColumnIndex("sendmemberid"));
				long reciverMemberId = cursor.getLong(cursor.getColumnIndex("friendidmemberid"));
				// When the row's sender id equals its friend id, the stored type is read from the
				// other side: win 4 and loss 5 are swapped, e.g. 4 becomes 5, and a tie 6 stays 6.
				if (senderMemberId == reciverMemberId) {//消息体中的type为与发消息方标记意义相反
					switch (action) {
						case 4:
							action = 5;
							break;
						case 5:
							action = 4;
							break;
						default:
							break;
					}
				}
				// The cursor is closed before the update, after its values have been copied into
				// locals.
				cursor.close();
				//防止数据为空产生解析异常
				if(!TextUtils.isEmpty(messageJson)){
					try {
						updateMessageType(uuid,new JSONObject(messageJson),action);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				cursor.close();
			}
		}
	}

	private Cursor queryMessage(String uuid) {
		Cursor cursor = ContextUtil.getInstance().getContext().getContentResolver()
				.query(IMPrivate.YxMessage.CONTENT_URI, null, "message like ?", new String[] { "%" + uuid+ "%" }, null);
		cursor.moveToFirst();
		return cursor;
	}
}
