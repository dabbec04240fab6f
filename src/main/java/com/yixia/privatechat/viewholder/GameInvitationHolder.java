/*
 * Renders one chat message that carries a game invitation as JSON, and keeps that message's state
 * in the message store. bindCursor reads the sender, friend and message ids from the cursor row,
 * then picks a side: when the sender id equals the friend id the left layout is used, otherwise
 * the right. The JSON "type" value selects waiting, invalid, accepted, refused or result views. A
 * waiting invitation runs a one-second countdown on a scheduled executor. The countdown, the
 * accept and cancel requests, and expiry all write the changed JSON back through the content
 * resolver. The holder is stored in a view tag so that a later bind of the same view can shut down
 * the previous countdown first.
 */
package com.yixia.privatechat.viewholder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.ToastUtil;
import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerViewCursorViewHolder;
import com.yixia.privatechat.bean.AcceptMatchBean;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.network.AcceptBattleRequest;
import com.yixia.privatechat.network.CancelMatchRequest;
import com.yixia.privatechat.util.CelebrityUtil;
import com.yixia.privatechat.util.DateUtil;
import com.yixia.privatechat.util.InvitationGameUtil;
import com.yixia.privatechat.util.MsgTypeUtil;
import com.valvivio.custom.ActivityLauncher;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ContextUtil;
import tv.garvoza.base.util.ResourceUtil;

/**
 * Holds no state beyond the last bound row: the ids, the parsed JSON, the uuid and the running
 * countdown are all replaced on each bindCursor call.
 */
public class GameInvitationHolder extends RecyclerViewCursorViewHolder {
	private TextView mTimeTV;
	private SimpleDraweeView mHeaderIVLeft;
	private ImageView mVipIVLeft;
	private LinearLayout mLeftLayout;
	private TextView mGameNameTVLeft;
	private SimpleDraweeView mGgIVLeft;
	private TextView mDownTVLeft;
	private TextView mStatusTVLeft;
	private TextView mCancelTV;
	private TextView mReceivedTV;
	private ImageView mResultIVLeft;
	private RelativeLayout mDownTimeLayoutLeft;
	private LinearLayout mBtnLayout;

	private SimpleDraweeView mHeaderIVRight;
	private ImageView mVipIVRight;
	private LinearLayout mRightLayout;
	private TextView mGameNameTVRight;
	private SimpleDraweeView mGgIVRight;
	private TextView mDownTVRight;
	private RelativeLayout mDownTimeLayoutRight;
	private TextView mStatusTVRight;
	private ImageView mResultIVRight;
	private ImageView mProgressIV;
	private Context mContext;
	private View mParentView;
	/**
	 * When this equals friend_id the row is drawn on the left, with accept and cancel buttons;
	 * otherwise it is drawn on the right.
	 */
	private long send_user_id;
	private long friend_id;
	/**
	 * Together with send_user_id, this identifies the row that updateMessage rewrites.
	 */
	private long msg_id;
	private boolean isLiveVideoRoom = false;
	/**
	 * Seconds left before a waiting invitation expires; ticks on the UI thread decrement it, and
	 * it goes to -1 on the tick that expires the invitation.
	 */
	private long mDownTime;
	/**
	 * The countdown belonging to the current bind, or null when none is running; tick callbacks
	 * compare against it to tell whether they are stale.
	 */
	private ScheduledExecutorService mDownTimeService;
	private JSONObject mObjectData;
	private String uuid;
	/**
	 * A value of 1 read from "issysaccount" stops the left avatar from opening a profile.
	 */
	private int isSys = 0;
	/**
	 * Supplied by the creator of the holder; every countdown executor started here is also added
	 * to this list.
	 */
	private List<ScheduledExecutorService> mExecutorServiceList;

	/**
	 * Keys read from and written to the message JSON. FIELD_TYPE is the only key this class
	 * writes.
	 */
	public static final String FIELD_GAME_ID = "game_appid";
	public static final String FIELD_GAME_GID = "game_gid";
	public static final String FIELD_WAITTIME = "waittime";
	public static final String FIELD_TIMESTAMP = "timestamp";
	public static final String FIELD_TYPE = "type";
	public static final String FIELD_GAME_IMG = "game_img";
	public static final String FIELD_GAME_NAME = "game_name";
	public static final String FIELD_GAME_TYPE = "game_type";
	public static final String FIELD_GAME_URL = "game_url";
	public static final String FIELD_GAME_LAND = "game_land";
	public static final String FIELD_UUID = "uuid";

	/**
	 * Looks up every child view once, so that binding only changes their content and visibility.
	 */
	public GameInvitationHolder(View item, boolean isLiveVideoRoom, List<ScheduledExecutorService> executorServiceList) {
		super(item);
		this.isLiveVideoRoom = isLiveVideoRoom;
		mParentView = item;
		mContext = mParentView.getContext();
		mExecutorServiceList = executorServiceList;
		mHeaderIVLeft = (SimpleDraweeView) mParentView.findViewById(R.id.left_header_iv);
		mVipIVLeft = (ImageView) mParentView.findViewById(R.id.left_celebrity_vip);
		mLeftLayout = (LinearLayout) mParentView.findViewById(R.id.left_layout);

		mGameNameTVLeft = (TextView) mParentView.findViewById(R.id.tv_name_left);
		mGgIVLeft = (SimpleDraweeView) mParentView.findViewById(R.id.iv_bg_left);
		mDownTVLeft = (TextView) mParentView.findViewById(R.id.tv_down_left);
		mStatusTVLeft = (TextView) mParentView.findViewById(R.id.tv_status_left);
		mCancelTV = (TextView) mParentView.findViewById(R.id.tv_cancel_left);
		mReceivedTV = (TextView) mParentView.findViewById(R.id.tv_receive_left);
		mResultIVLeft = (ImageView) mParentView.findViewById(R.id.iv_result_left);
		mDownTimeLayoutLeft = (RelativeLayout) mParentView.findViewById(R.id.layout_downtime_left);
		mResultIVLeft = (ImageView) mParentView.findViewById(R.id.iv_result_left);
		mBtnLayout = (LinearLayout) mParentView.findViewById(R.id.layout_btn);

		mHeaderIVRight = (SimpleDraweeView) mParentView.findViewById(R.id.right_header_iv);
		mVipIVRight = (ImageView) mParentView.findViewById(R.id.right_celebrity_vip);
		mRightLayout = (LinearLayout) mParentView.findViewById(R.id.right_layout);

		mGameNameTVRight = (TextView) mParentView.findViewById(R.id.tv_name_right);
		mGgIVRight = (SimpleDraweeView) mParentView.findViewById(R.id.iv_bg_right);
		mDownTVRight = (TextView) mParentView.findViewById(R.id.tv_down_right);
		mDownTimeLayoutRight = (RelativeLayout) mParentView.findViewById(R.id.layout_downtime_right);
		mStatusTVRight = (TextView) mParentView.findViewById(R.id.tv_status_right);
		mResultIVRight = (ImageView) mParentView.findViewById(R.id.iv_result_right);
		mProgressIV = (ImageView) mParentView.findViewById(R.id.sending_pb);
		mTimeTV = (TextView) mParentView.findViewById(R.id.time);
	}

	/**
	 * The order matters: the previous countdown is released before the new ids are read, and
	 * initIsSys runs before setListener so the avatar click sees this row's isSys flag.
	 */
	@Override
	public void bindCursor(final Cursor cursor) {
		release(mParentView);
		mParentView.setTag(R.id.tag_GameInvitationHolder, this);
		send_user_id = cursor.getLong(cursor.getColumnIndex("sendmemberid"));
		friend_id = cursor.getLong(cursor.getColumnIndex("friendidmemberid"));
		msg_id = cursor.getInt(cursor.getColumnIndex("messageid"));
		setViewTag();
		bindTime(cursor);
		initIsSys(cursor);
		initHeadInfo(send_user_id == friend_id, cursor);
		initContent(send_user_id == friend_id, cursor);
		setListener(cursor);
	}

	@Override
	public void onViewAttached() {
		
	}

	@Override
	public void onViewDetached() {
		
	}

	/**
	 * Stops this holder's countdown, if one is running. Nulling the field makes pending tick
	 * callbacks see that they are stale and return without acting.
	 */
	public void release() {
		if (mDownTimeService != null) {
			mDownTimeService.shutdownNow();
			mDownTimeService = null;
		}
	}

	private void bindTime(Cursor cursor) {
		DateUtil.binTime(cursor, mTimeTV, cursor.getPosition());
	}

	/**
	 * The default tag holds the message id; the holder itself lives under the separate
	 * tag_GameInvitationHolder key.
	 */
	private void setViewTag() {
		mParentView.setTag(msg_id);
	}

	/**
	 * 初始化内容
	 */
	private void initContent(boolean isSend, Cursor cursor) {
		// uuid is taken before the side is chosen, because the accept and cancel clicks need it. A
		// parse failure prints the stack trace and skips all content binding for this row.
		String yxMessage = cursor.getString(cursor.getColumnIndex("message"));
		try {
			mObjectData = new JSONObject(yxMessage);
			uuid = mObjectData.optString(FIELD_UUID, "");
			if (isSend) {
				initContentLeft();
			} else {
				initContentRight();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Type 0 waits with buttons, 1 is invalid, 2 is accepted, 3 is refused, and 4 to 7 show a
	 * result. A missing "type" key, or a value outside 0 to 7, leaves the views as the previous
	 * bind left them.
	 */
	private void initContentLeft() {
		if (mObjectData != null && mObjectData.has(FIELD_TYPE)) {
			mGgIVLeft.setImageURI(mObjectData.optString(FIELD_GAME_IMG, ""));
			mGameNameTVLeft.setText(mObjectData.optString(FIELD_GAME_NAME, ""));
			switch (mObjectData.optInt(FIELD_TYPE)) {
			case 0:
				invatataionLeft();
				break;
			case 1:
				invatataionInvalidLeft();
				break;
			case 2:
				invatataionAcceptLeft();
				break;
			case 3:
				invatataionRefusedLeft();
				break;
			case 4:
				// 结果为输
				resultLeft(4);
				break;
			case 5:
				// 结果为赢
				resultLeft(5);
				break;
			case 6:
				// 平局
				resultLeft(6);
				break;
			case 7:
				// 平局
				resultLeft(7);
				break;
			}
		}
	}

	/**
	 * Uses the same type codes as initContentLeft, but codes 4 and 5 show the opposite result
	 * images, so one stored result reads as win on one side and lose on the other.
	 */
	private void initContentRight() {
		if (mObjectData != null && mObjectData.has(FIELD_TYPE)) {
			mGgIVRight.setImageURI(mObjectData.optString(FIELD_GAME_IMG, ""));
			mGameNameTVRight.setText(mObjectData.optString(FIELD_GAME_NAME, ""));
			switch (mObjectData.optInt(FIELD_TYPE)) {
			case 0:
				invatataionRight();
				break;
			case 1:
				invatataionInvalidRight();
				break;
			case 2:
				invatataionAcceptRight();
				break;
			case 3:
				invatataionRefusedRight();
				break;
			case 4:
				// 结果为赢
				resultRight(4);
				break;
			case 5:
				// 结果为输
				resultRight(5);
				break;
			case 6:
				// 	平局
				resultRight(6);
				break;
			case 7:
				// 平局
				resultRight(7);
				break;
			}
		}
	}

	/**
	 * Hides the countdown and shows the result image, then turns the status view into a clickable
	 * "play again" button.
	 */
	private void resultRight(int type) {
		mResultIVRight.setVisibility(View.VISIBLE);
		mDownTimeLayoutRight.setVisibility(View.GONE);
		int resultIv = 0;
		switch (type){
			case 4:
				resultIv = R.drawable.img_play_result_win;
				break;
			case 5:
				resultIv = R.drawable.img_play_result_lose;
				break;
			case 6:
				resultIv = R.drawable.img_play_result_dogfall;
				break;
			case 7:
				resultIv = R.drawable.img_play_result_dogfall;
				break;
		}
		mResultIVRight.setImageDrawable(mContext.getResources().getDrawable(resultIv));

		setStatusTVRight(mStatusTVRight, true, type);
		setStatusTVRightListener(mStatusTVRight);
	}

	/**
	 * Unlike the right side, this also hides the accept and cancel buttons and makes the status
	 * view visible, because the waiting state on the left hides both of them.
	 */
	private void resultLeft(int type) {
		mResultIVLeft.setVisibility(View.VISIBLE);
		mDownTimeLayoutLeft.setVisibility(View.GONE);
		mBtnLayout.setVisibility(View.GONE);
		mStatusTVLeft.setVisibility(View.VISIBLE);
		int resultIv = 0;
		switch (type){
			case 4:
				resultIv = R.drawable.img_play_result_lose;
				break;
			case 5:
				resultIv = R.drawable.img_play_result_win;
				break;
			case 6:
				resultIv = R.drawable.img_play_result_dogfall;
				break;
			case 7:
				resultIv = R.drawable.img_play_result_dogfall;
				break;
		}
		mResultIVLeft.setImageDrawable(mContext.getResources().getDrawable(resultIv));

		setStatusTVRight(mStatusTVLeft, true, type);
		setStatusTVRightListener(mStatusTVLeft);
	}

	/**
	 * 设置邀请状态
	 */
	private void setStatusTVRight(TextView view, boolean isPlay, int type) {
		// When isPlay is true, type is ignored and the view becomes a clickable "play again"
		// button. When it is false, the view becomes a non-clickable label chosen by type 0 to 3;
		// any other type leaves the text empty.
		view.setClickable(isPlay);
		if (isPlay) {
			view.setText(R.string.game_message_play_again);
			view.setTextColor(mContext.getResources().getColor(R.color.game_btn_gray));
			view.setBackgroundResource(R.drawable.bg_game_status_click);
		} else {
			view.setTextColor(mContext.getResources().getColor(R.color.game_btn_white));
			view.setBackgroundResource(R.drawable.bg_game_status);

			String status = "";
			switch (type){
				case 0:
					status = ResourceUtil.getString(R.string.game_message_waitting_accept);
					break;
				case 1:
					status = ResourceUtil.getString(R.string.game_message_Invalid);
					break;
				case 2:
					status = ResourceUtil.getString(R.string.game_message_accepted);
					break;
				case 3:
					status = ResourceUtil.getString(R.string.game_message_refused);
					break;
			}

			view.setText(status);
		}
	}

	/**
	 * 状态按钮监听事件
	 */
	private void setStatusTVRightListener(TextView view) {
		// Sends a new invitation to the same friend, reusing the game fields of this message.
		// mObjectData is read when the click happens, so it reflects the row bound at that moment.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 再来一局
				InvitationGameUtil.invitation(
						mContext,
						friend_id,
						mObjectData.optString(FIELD_GAME_IMG, ""),
						mObjectData.optString(FIELD_GAME_NAME, ""),
						mObjectData.optString(FIELD_GAME_ID, ""),
						mObjectData.optString(FIELD_GAME_TYPE, ""),
						mObjectData.optString(FIELD_GAME_URL, ""),
						mObjectData.optString(FIELD_GAME_GID, ""),
						mObjectData.optString(FIELD_GAME_LAND, ""),
						"1");
			}
		});

	}

	/**
	 * 邀请.已接受-左
	 */
	private void invatataionAcceptLeft() {
		// INVISIBLE, not GONE, keeps the countdown's space in the layout, so the bubble does not
		// change size between states. The invalid and refused variants below follow the same
		// pattern.
		mResultIVLeft.setVisibility(View.GONE);
		mBtnLayout.setVisibility(View.GONE);
		mStatusTVLeft.setVisibility(View.VISIBLE);
		mStatusTVLeft.setClickable(false);
		mStatusTVLeft.setText(ResourceUtil.getString(R.string.game_message_accepted));
		mDownTimeLayoutLeft.setVisibility(View.INVISIBLE);
	}

	/**
	 * 邀请.已接受-右
	 */
	private void invatataionAcceptRight() {
		// The right side has no buttons; its status view alone shows the state, as a label.
		mResultIVRight.setVisibility(View.GONE);
		setStatusTVRight(mStatusTVRight, false, 2);
		mDownTimeLayoutRight.setVisibility(View.INVISIBLE);
	}

	/**
	 * 邀请.已拒绝-左
	 */
	private void invatataionRefusedLeft() {
		mResultIVLeft.setVisibility(View.GONE);
		mBtnLayout.setVisibility(View.GONE);
		mStatusTVLeft.setVisibility(View.VISIBLE);
		mStatusTVLeft.setClickable(false);
		mStatusTVLeft.setText(ResourceUtil.getString(R.string.game_message_refused));
		mDownTimeLayoutLeft.setVisibility(View.INVISIBLE);

	}

	/**
	 * 邀请.已拒绝-右
	 */
	private void invatataionRefusedRight() {
		mResultIVRight.setVisibility(View.GONE);
		setStatusTVRight(mStatusTVRight, false, 3);
		mDownTimeLayoutRight.setVisibility(View.INVISIBLE);
	}

	/**
	 * 邀请.失效-左
	 */
	private void invatataionInvalidLeft() {
		mResultIVLeft.setVisibility(View.GONE);
		mBtnLayout.setVisibility(View.GONE);
		mStatusTVLeft.setVisibility(View.VISIBLE);
		mStatusTVLeft.setClickable(false);
		mStatusTVLeft.setText(ResourceUtil.getString(R.string.game_message_Invalid));
		mDownTimeLayoutLeft.setVisibility(View.INVISIBLE);
	}

	/**
	 * 邀请.失效-右
	 */
	private void invatataionInvalidRight() {
		mResultIVRight.setVisibility(View.GONE);
		setStatusTVRight(mStatusTVRight, false, 1);
		mDownTimeLayoutRight.setVisibility(View.INVISIBLE);
	}

	/**
	 * 邀请.待玩-左
	 */
	private void invatataionLeft() {
		// The left waiting state is the only one with accept and cancel buttons, so all of its
		// setup lives in initInvatataionLeftButton.
		initInvatataionLeftButton();
	}

	/**
	 * 邀请.待玩-右
	 */
	private void invatataionRight() {
		// The countdown text is cleared first, so a value from an earlier bind does not show
		// before the first tick.
		mResultIVRight.setVisibility(View.GONE);
		setStatusTVRight(mStatusTVRight, false, 0);
		mDownTimeLayoutRight.setVisibility(View.VISIBLE);
		mDownTVRight.setText("");
		initDownTime(false);
	}

	/**
	 * 初始化倒计时
	 */
	private void initDownTime(final boolean isLeft) {
		// Timestamp is in milliseconds and waittime in seconds; the remainder is truncated to
		// whole seconds. For example, timestamp 1,000,000, waittime 60 and now 1,030,000 give
		// (1,060,000 - 1,030,000) / 1000 = 30.
		mDownTime = ((mObjectData.optLong(FIELD_TIMESTAMP, 0) + mObjectData.optInt(FIELD_WAITTIME, 0)*1000) - System.currentTimeMillis())/1000;
		// Anything under one full second truncates to 0 or less, so the invitation is marked
		// invalid right away instead of starting a countdown.
		if (mDownTime > 0){
			initScheduledExecutor(isLeft);
		} else {
			setInvalidStatus();
		}
	}

	/**
	     * 把type置成1（失效）
	     */
	private void setInvalidStatus() {
		// Rewrites type to 1 and persists it. This runs during binding and from the countdown
		// tick.
		try {
			mObjectData.put(FIELD_TYPE, 1);
			updateMeeage();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 倒计时
	 */
	private void initScheduledExecutor(final boolean isLeft) {
		// The first value is shown at once; ticks begin after one second and repeat every second.
		showDownTime(isLeft);
		mDownTimeService = Executors.newScheduledThreadPool(5);
		mExecutorServiceList.add(mDownTimeService);
		// Each task keeps a reference to its own executor, so it can tell whether a later bind or
		// a release has replaced it.
		final ScheduledExecutorService service = mDownTimeService;
		mDownTimeService.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				mDownTVRight.post(new Runnable() {
					@Override
					public void run() {
						// A task queued before release or rebind would otherwise change a row that
						// now shows another message.
						if (service != mDownTimeService) {
							return;
						}
						// Post-decrement: starting from 30, the ticks show 29 down to 0, and on
						// the 31st tick the value is 0, so the executor stops and the type is
						// saved as 1.
						if (mDownTime-- == 0) {
							service.shutdownNow();
							mDownTimeService = null;
							setInvalidStatus();
						} else {
							showDownTime(isLeft);
						}
					}
				});
			}
		}, 1, 1, TimeUnit.SECONDS);
	}

	/**
	 * 显示倒计时
	 */
	private void showDownTime(final boolean isLeft) {
		// Text is set through a post to the main thread, because the first call comes from the
		// binding path and later calls come from tick callbacks.
		mDownTVRight.post(new Runnable() {

			@Override
			public void run() {
				if (isLeft) {
					mDownTVLeft.setText(String.valueOf(mDownTime));
				} else {
					mDownTVRight.setText(String.valueOf(mDownTime));
				}
			}
		});

	}

	/**
	 * 邀请.待玩-左 初始化取消接受按钮
	 */
	private void initInvatataionLeftButton() {
		// The buttons are shown and the status label hidden; the result and other states reverse
		// this.
		if (mObjectData != null) {
			mResultIVLeft.setVisibility(View.GONE);
			mBtnLayout.setVisibility(View.VISIBLE);
			mStatusTVLeft.setVisibility(View.GONE);
			mDownTimeLayoutLeft.setVisibility(View.VISIBLE);
			mDownTVLeft.setText("");
			initDownTime(true);

			// The cancel and accept listeners both check that the game id and uuid are non-empty
			// before sending; an empty value shows a toast and sends nothing.
			mCancelTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String game_appid = mObjectData.optString(FIELD_GAME_ID, "");
					if (!TextUtils.isEmpty(game_appid) && !TextUtils.isEmpty(uuid)) {
						cancelMatch(game_appid, String.valueOf(friend_id), uuid);
					} else {
						ToastUtil.showToast(v.getContext(), ResourceUtil.getString(R.string.game_message_abnormal));
					}
				}
			});

			mReceivedTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String game_appid = mObjectData.optString(FIELD_GAME_ID, "");
					if (!TextUtils.isEmpty(game_appid) && !TextUtils.isEmpty(uuid)) {
						receiveMatch(game_appid, String.valueOf(friend_id), uuid);
					} else {
						ToastUtil.showToast(v.getContext(), ResourceUtil.getString(R.string.game_message_abnormal));
					}
				}
			});
		}
	}

	/**
	 * The cursor is captured here and read again on click. The closed check stops reads from a
	 * cursor the adapter has already closed.
	 */
	private void setListener(final Cursor cursor) {
		mHeaderIVLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isSys != 1 && !isLiveVideoRoom && cursor != null && !cursor.isClosed()) {
					toMemberInfo(cursor);
				}
			}
		});
	}

	private void initIsSys(Cursor cursor) {
		// Only the value 1 is treated as a system account, in setListener.
		isSys = cursor.getInt(cursor.getColumnIndex("issysaccount"));
	}

	private void toMemberInfo(Cursor cursor) {
		// Builds a minimal profile from the row's friend id, avatar and nickname, and launches it
		// with the application context taken from ContextUtil.
		MemberBean bean = new MemberBean();
		bean.setMemberid(cursor.getLong(cursor.getColumnIndex("friendidmemberid")));
		bean.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
		bean.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
		new ActivityLauncher().startMemberInfo(ContextUtil.getInstance().getContext(), bean);
	}

	private void initHeadInfo(boolean isSend, Cursor cursor) {
		// The left side shows the friend's avatar and VIP badge from the row. The right side shows
		// the logged-in member's avatar and badge from the MemberBean singleton, plus a progress
		// indicator while the row is still sending.
		if (isSend) {
			mLeftLayout.setVisibility(View.VISIBLE);
			mRightLayout.setVisibility(View.GONE);
			//头像
			String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
			// A null avatar column gives a null Uri, so no parse is attempted.
			Uri uri = avatar == null ? null : Uri.parse(avatar);
			mHeaderIVLeft.setImageURI(uri);

			int vtype = cursor.getInt(cursor.getColumnIndex("vtype"));
			CelebrityUtil.setCelebrityHeadVipWhite(mVipIVLeft, vtype);
		} else {
			mRightLayout.setVisibility(View.VISIBLE);
			mLeftLayout.setVisibility(View.GONE);
			Uri uri = Uri.parse(MemberBean.getInstance().getAvatar());
			mHeaderIVRight.setImageURI(uri);
			CelebrityUtil.setCelebrityHeadVipWhite(mVipIVRight, MemberBean.getInstance().getYtypevt());
			// 发送状态的控制
			if (cursor.getInt(cursor.getColumnIndex("sendstatus")) == MsgTypeUtil.MSG_SENDING) {
				mProgressIV.setVisibility(View.VISIBLE);
			} else {
				mProgressIV.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 取消匹配
	 */
	private void cancelMatch(String game_appid, String memberid, String uuid) {
		// The JSON object and the ids are copied before the request starts, so the response
		// updates the message that was clicked, even if this holder is rebound to another row
		// before it arrives. Success saves type 3 (refused); failure shows the server's message.
		final JSONObject data = mObjectData;
		final long msgId = msg_id;
		final long sendUserId = send_user_id;
		new CancelMatchRequest() {
			@Override
			public void onFinish(boolean isSuccess, String msg, AcceptMatchBean bean) {
				if (isSuccess) {
					try {
						data.put(FIELD_TYPE, 3);
						updateMessage(data, msgId, sendUserId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.showToast(mContext, msg);
				}
			}
		}.start(game_appid, "", memberid, uuid);
	}

	/**
	 * 接受匹配
	 */
	private void receiveMatch(String game_appid, String match_memberid, String uuid) {
		// Same capture pattern as cancelMatch, but success saves type 2 (accepted).
		// AcceptBattleRequest.start takes the member id first, unlike CancelMatchRequest.start, so
		// keep the argument orders as they are.
		final JSONObject data = mObjectData;
		final long msgId = msg_id;
		final long sendUserId = send_user_id;
		new AcceptBattleRequest() {
			@Override
			public void onFinish(boolean isSuccess, String msg, AcceptMatchBean bean) {
				if (isSuccess) {
					try {
						data.put(FIELD_TYPE, 2);
						updateMessage(data, msgId, sendUserId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.showToast(mContext, msg);
				}
			}
		}.start(match_memberid, game_appid, uuid);
	}

	/**
	 * 更新消息
	 */
	public void updateMeeage() {
		// Does nothing when no JSON has been parsed for this holder.
		if (mObjectData != null) {
			updateMessage(mObjectData, msg_id, send_user_id);
		}
	}

	private void updateMessage(JSONObject data, long msgId, long sendUserId) {
		// The whole JSON is written back as the "message" column, so any key changed in the object
		// is saved along with the type.
		ContentValues contentValues = new ContentValues();
		contentValues.put("message", data.toString());
		// Also stores "update_screen_now" as 0 in the same update.
		contentValues.put("update_screen_now", 0);
		// Rows are matched on both the message id and the sender id, through the application's
		// content resolver rather than mContext.
		ContextUtil.getInstance().getApplication().getContentResolver().update(IMPrivate.YxMessage.CONTENT_URI,
				contentValues,
				"messageid = ? AND sendmemberid=?",
				new String[]{String.valueOf(msgId), String.valueOf(sendUserId)});
	}

	private void release(View view) {
		// The tag is cleared before release runs, so a repeated call on the same view finds
		// nothing to release.
		if (view != null) {
			Object holder = view.getTag(R.id.tag_GameInvitationHolder);
			view.setTag(R.id.tag_GameInvitationHolder, null);
			if (holder != null) {
				((GameInvitationHolder) holder).release();
			}
		}
	}
}
