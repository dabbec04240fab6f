/*
 * Runs a one-to-one chat screen with another member and a voice channel shared by the two members.
 * onInitData reads the other member's id from the intent and builds a channel name from both ids.
 * It then fetches that member's profile asynchronously, which later fills the header and the
 * friend bar. onInitView hosts the message list fragment and input panel, then joins the voice
 * channel through AgoraManager with the stored mute state. On destroy, a background thread
 * rewrites game invitation rows for this member from type "0" to "1", and the channel is left
 * unless a FinishChatBean event ended the chat.
 */
package com.yixia.privatechat.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.agora.AgoraManager;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;
import com.yixia.liveshow.agora.AgoraEventListener;
import com.yixia.liveshow.agora.ChannelState;
import com.yixia.liveshow.agora.RtcWorkerThread;
import com.yixia.liveshow.agora.SessionHelper;
import com.yixia.privatechat.R;
import com.yixia.privatechat.bean.FinishChatBean;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.contract.ChatContract;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.fragment.ChatListNewFragment;
import com.yixia.privatechat.listener.OnPanelListener;
import com.yixia.privatechat.network.ChatAddFriendRequest;
import com.yixia.privatechat.network.MemberInfoRequest;
import com.yixia.privatechat.presenter.ChatPanelPersenter;
import com.yixia.privatechat.presenter.ChatPersenter;
import com.yixia.privatechat.presenter.PresenterActivity;
import com.yixia.privatechat.util.ChatBirthdayUtil;
import com.yixia.privatechat.util.IconDrawUtil;
import com.yixia.privatechat.util.MsgTypeUtil;
import com.yixia.privatechat.view.ChatPanelView;
import com.yixia.privatechat.viewholder.AudioViewHolder;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusWalletBean;
import tv.garvoza.base.util.ContextUtil;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.base.util.ScreenUtil;
import com.yixia.libs.android.utils.StatusBarUtil;
import tv.garvoza.base.util.WindowHelper;
import tv.garvoza.base.view.dialog.ItemClickListener;
import tv.garvoza.base.view.dialog.ListDialogBuilder;

public class ChatActivity extends PresenterActivity<ChatContract.Presenter> implements View.OnClickListener, ChatContract.View {

    private AudioManager audiomanage;
    private static final String TAG = ChatActivity.class.getSimpleName();
    private FrameLayout closeView;
    private RelativeLayout addFriendRl;
    private SimpleDraweeView headerIv;
    private TextView nickname, moreMessage, addFriendTv, addressTv;
    private ChatPanelView send_any_layout;
    private TextView title_tv;
    private ImageView back_iv;
    private ChatListNewFragment chatListFragment;
    /**
     * Id of the member being chatted with. It is 0 when the intent has no "user_id" extra, and it
     * is used for the profile request, the list fragment, the panel and the invitation query.
     */
    private long otherUserId;
    /**
     * When 1, the title bar, voice icon and input panel are hidden, and an official tag image is
     * shown instead.
     */
    private int isSys;
    private final Uri mUri = IMPrivate.YxMessageView.CONTENT_URI;
    private MemberBean memberBean;
    private ImageView mIvRightVoice;
    private boolean mAudioMuted;
    private TextView mTvStatus;
    /**
     * Set only by finishChat. When it is non-null, onDestroy skips leaving the voice channel.
     */
    private FinishChatBean mFinishBean;
    private RelativeLayout mRlTitle;
    private AGOROEventHandler agoEventHandler;
    private FrameLayout chatuserListLayout;
    /**
     * Voice channel name, built so that both members compute the same string whichever side opens
     * the chat.
     */
    private String mMatchId;

    @Override
    protected ChatContract.Presenter initPresenter() {
        return new ChatPersenter(this);
    }

    @Override
    protected int getContentView() {
        setLightStatusBar();
        return R.layout.chat_new_list;
    }

    @Override
    protected void onFindView() {
        audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        send_any_layout = (ChatPanelView) findViewById(R.id.send_any_layout);
        title_tv = (TextView) findViewById(R.id.title_tv);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        mIvRightVoice = (ImageView) findViewById(R.id.iv_right_voice_icon);
        mTvStatus = (TextView) findViewById(R.id.tv_voice_status);

        closeView = (FrameLayout) findViewById(R.id.close_view);
        addFriendRl = (RelativeLayout) findViewById(R.id.add_friend_rl);
        headerIv = (SimpleDraweeView) findViewById(R.id.header_iv);
        nickname = (TextView) findViewById(R.id.nickname);
        moreMessage = (TextView) findViewById(R.id.more_message);
        addFriendTv = (TextView) findViewById(R.id.tv_add_friend);
        addressTv = (TextView) findViewById(R.id.address);
        chatuserListLayout = (FrameLayout) findViewById(R.id.chat_user_list_layout);
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
    }

    @Override
    protected boolean onInitData() {
        otherUserId = getIntent().getLongExtra("user_id", 0);
        isSys = getIntent().getIntExtra("isSys" , 0);
        // The larger id always goes first. For example, other id 500 and own id 200 give
        // "yxchat_500_200", and the reverse case gives the same name on the other member's device.
        mMatchId = otherUserId > MemberBean.getInstance().getMemberid() ?
                "yxchat_" + otherUserId + "_" + MemberBean.getInstance().getMemberid() :
                "yxchat_" + MemberBean.getInstance().getMemberid() + "_" + otherUserId;

        isSys = getIntent().getIntExtra("isSys", 0);
        // Asynchronous: the header and the friend bar stay in their layout state until the request
        // returns.
        getMemberInfo(otherUserId);
        mPresenter.start();
        return true;
    }


    /**
     * On success with a non-null bean, stores it, writes it to the local user cache and fills the
     * header. A failed request or a null bean leaves everything unchanged.
     */
    private void getMemberInfo(final long memberId) {
        new MemberInfoRequest() {
            @Override
            public void onFinish(boolean success, String msg, MemberBean memberBean) {
                if (success) {
                    ChatActivity.this.memberBean = memberBean;
                    if (ChatActivity.this.memberBean != null) {
                        updateUserData(memberBean);
                        setUserInfo();
                    }
                }
            }
        }.start(String.valueOf(memberId));
    }

    private void updateUserData(MemberBean memberBean) {
        // isfocus 1 or 2 is stored as the friends relation, and any other value as not followed.
        // The raw isfocus is passed as well.
        DaoBiz.insertUser(memberBean.getMemberid() + "", memberBean.getNickname(),
                (memberBean.getIsfocus() == 1 || memberBean.getIsfocus() == 2) ? MsgTypeUtil.RELATION_FRIENDS : MsgTypeUtil.RELATION_NOATTENTON,
                memberBean.getAvatar(), memberBean.getYtypevt(), memberBean.getLevel(), memberBean.getIsfocus());
    }

    /**
     * Fills the avatar, nickname, sex icon, age and star sign, then picks the friend bar state
     * from isfocus. Does nothing before memberBean is loaded.
     */
    private void setUserInfo() {
        if (memberBean != null) {
            headerIv.setImageURI(Uri.parse(memberBean.getAvatar()));
            nickname.setText(memberBean.getNickname());
            // Sex 2 gets the woman icon, and every other value gets the men icon. setBounds is
            // required because setCompoundDrawables draws with the bounds as given.
            if (memberBean.getSex() == 2) {
                Drawable drawable = getResources().getDrawable(
                        R.drawable.sex_woman);
                drawable.setBounds(0, 0,
                        drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                nickname.setCompoundDrawables(null, null, drawable, null);
            } else {
                Drawable drawable = getResources().getDrawable(
                        R.drawable.sex_men);
                drawable.setBounds(0, 0,
                        drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                nickname.setCompoundDrawables(null, null, drawable, null);
            }
            // The birthday is scaled by 1000 to milliseconds. The long literal keeps the
            // multiplication in long arithmetic.
            int age = ChatBirthdayUtil.getAgeFromBirthday(memberBean.getBirthday() * 1000L);
            moreMessage.setText(String.format("%s%s", age, "岁 ") + ChatBirthdayUtil.getStarFromTimeMillis(memberBean.getBirthday() * 1000L));
            // isfocus 0 or 3 shows a clickable add button with a 64dp list offset. 1 shows the
            // waiting state. 2 hides the bar and removes the offset. Any other value leaves the
            // bar as it is.
            if (memberBean.getIsfocus() == 0 || memberBean.getIsfocus() == 3) {
                setFrame(1);
                addFriendTv.setText(R.string.ChatA_add_friend);
                addFriendTv.setTextColor(Color.parseColor("#333333"));
                addFriendRl.setVisibility(View.VISIBLE);
                addFriendTv.setVisibility(View.VISIBLE);
            } else if (memberBean.getIsfocus() == 1) {
                waitFriend();
            } else if (memberBean.getIsfocus() == 2) {
                setFrame(0);
                addFriendRl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onInitView() {
        // Relies on isSys and otherUserId already set by onInitData.
        if (isSys == 1) {
            mRlTitle.setVisibility(View.INVISIBLE);
            mIvRightVoice.setVisibility(View.INVISIBLE);
        } else {
            mRlTitle.setVisibility(View.VISIBLE);
            mIvRightVoice.setVisibility(View.VISIBLE);
        }
        if (isSys == 1) {
            ImageView tag_iv = (ImageView) findViewById(R.id.tag_iv);
            tag_iv.setVisibility(View.VISIBLE);
            IconDrawUtil utils = new IconDrawUtil();
            Bitmap bitmap = utils.getOfficialLogo(this);
            tag_iv.setImageBitmap(bitmap);
        }
        // commitAllowingStateLoss lets the replace go through even if the activity state has
        // already been saved.
        send_any_layout.setVisibility(isSys == 1 ? View.GONE : View.VISIBLE);
        send_any_layout.setUserId(otherUserId);
        chatListFragment = new ChatListNewFragment(otherUserId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.chat_user_list_layout, chatListFragment);
        transaction.commitAllowingStateLoss();
        mPresenter.setUserId(otherUserId);
        // Joins the voice channel after the presenter has the user id. The channel name mMatchId
        // must already be built.
        initAgoraSDK();

    }

    @Override
    protected void onSetListener() {
        // Opening the panel scrolls the list to its last item and shows closeView as an overlay.
        // Tapping the overlay closes the panel, which hides the overlay again through this
        // callback.
        send_any_layout.setOnPanelListener(new OnPanelListener() {
            @Override
            public void onPanelOpen(boolean opened) {
                if (opened) {
                    chatListFragment.moveToEndItem();
                }
                closeView.setVisibility(opened ? View.VISIBLE : View.GONE);
            }
        });
        send_any_layout.setGameListener(new ChatPanelView.OnGamelListener() {
            @Override
            public void onGameOpen(boolean opened) {
                if (opened) {
                    chatListFragment.moveToEndItem();
                }
                closeView.setVisibility(opened ? View.VISIBLE : View.GONE);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send_any_layout.closePanel();
            }
        });
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While checkPanelShow returns true, the back icon does not finish the activity.
                if (!send_any_layout.checkPanelShow()) {
                    finish();
                }
            }
        });
        send_any_layout.setChatPanelListener(new ChatPanelView.ChatPanelListener() {
            @Override
            public void onMoveToEnd() {
                if (chatListFragment != null) {
                    chatListFragment.moveToEndItem();
                }
            }
        });
        mIvRightVoice.setOnClickListener(this);
        mRlTitle.setOnClickListener(this);
        addFriendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFriend();

            }
        });
    }

    /**
     * Type 1 pushes the message list down 64dp to leave room for the friend bar. Any other value
     * removes the top margin.
     */
    private void setFrame(int type) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatuserListLayout.getLayoutParams();
        if (type == 1) {
            layoutParams.setMargins(0, DensityUtil.dip2px(context, 64), 0, 0);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        chatuserListLayout.setLayoutParams(layoutParams);
    }

    /**
     * Shows the bar with a grey, non-clickable label, so a second request cannot be sent from it.
     */
    private void waitFriend() {
        setFrame(1);
        addFriendTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat_wait_friend_bg));
        addFriendTv.setText(R.string.ChatA_wait_friend);
        addFriendTv.setTextColor(Color.parseColor("#999999"));
        addFriendTv.setClickable(false);
        addFriendTv.setVisibility(View.VISIBLE);
        addFriendRl.setVisibility(View.VISIBLE);
    }

    /**
     * Sends a friend request for the loaded member, so memberBean must be non-null. A failed
     * request is ignored. On success with isfocus 3, the bar is hidden and the cached relation
     * becomes friends (isfocus 2). Otherwise the bar switches to the waiting state.
     */
    private void addFriend() {
        new ChatAddFriendRequest() {
            @Override
            public void onFinish(boolean succ, String msg, Object reponseInfo) {
                if (!succ) {
                    return;
                }
                // The update only happens while the button still shows the add label text.
                if (addFriendTv.getText().equals("加好友")) {
                    if (memberBean.getIsfocus() == 3) {
                        addFriendRl.setVisibility(View.GONE);
                        setFrame(0);
                        ToastUtil.show(ChatActivity.this.context, "添加好友成功");
                        memberBean.setIsfocus(2);
                        updateUserData(memberBean);
                    } else {
                        waitFriend();
                    }
                }
            }
        }.start(memberBean.getMemberid(), "");
    }

    @Override
    protected void onRequestData() {

    }

    /**
     * The title bar opens the member profile, and the voice icon toggles mute. Clicks on a view
     * with the add_friend_rl id also open the profile.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(mRlTitle)) {
            jumpMemberInfo(this, otherUserId);
        } else if (v.equals(mIvRightVoice)) {
            switchVoice();
        }
        if (v.getId() == R.id.add_friend_rl) {
            jumpMemberInfo(this, otherUserId);
        }
    }


    @Override
    public void showView(int viewId) {

    }

    @Override
    public void hideView(int viewId) {

    }

    @Override
    public void setTitle(String title) {
        title_tv.setText(title);
    }

    @Override
    public void showActionSheet(final boolean black) {
        if (Build.VERSION.SDK_INT < 17 || !isDestroyed()) {
            ListDialogBuilder listDialogBuilder = new ListDialogBuilder(context);
            listDialogBuilder.addItem(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_79), black ? ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_81)
                    : ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_80));
            listDialogBuilder.setCancelText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_10));
            listDialogBuilder.setDialogHeight(50);
            listDialogBuilder.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(Dialog dialog, View itemView, int position) {
                    dialog.dismiss();
                    switch (position) {
                        case 0:
                            ToastUtil.show(ChatActivity.this.context, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_83));
                            mPresenter.reportMember();
                            break;
                        case 1:
                            if (black) {
                                mPresenter.removeBlack();
                            } else {
                                showDeleteDialog();
                            }
                            break;
                    }
                }
            });
            Dialog dialog = listDialogBuilder.create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Restores the window state through WindowHelper after the sheet closes,
                    // however it was dismissed.
                    WindowHelper.from(context.getWindow()).restore();
                }
            });
            dialog.show();
        }
    }

    /**
     * Only the positive button blacklists the member. The negative button has no listener and just
     * closes the dialog.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_87));
        builder.setMessage(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_85));
        builder.setNegativeButton(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_10), null);
        builder.setPositiveButton(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_68), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPresenter.addBlack();
            }
        });
        builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume up and down change the voice call stream, show the system volume UI and return
        // true. All other keys go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audiomanage.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audiomanage.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any voice message playback when the screen leaves the foreground.
        AudioViewHolder.stopPlayer();
    }

    @Override
    public void onBackPressed() {
        // The panel gets the first chance to consume back. The activity closes only when the panel
        // returns false.
        if (!send_any_layout.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * The invitation update runs on a new thread, and any exception while starting it is printed
     * so the rest of onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            updateInvatataionToInvalidThread();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mFinishBean == null) {
            Log.d(TAG, "AgreenStartGame");
            // Skipped when a FinishChatBean ended the chat, so the channel stays joined in that
            // case.
            worker().leaveChannel(config().channelName);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image picker results go to the panel whatever the result code. Request 1001 is forwarded
        // only on RESULT_OK.
        if (requestCode == ChatPanelPersenter.IMAGE_PICKER) {
            send_any_layout.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            send_any_layout.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusWalletBean walletBean) {
        WalletBean.localWallet = walletBean.getGoldcoin();
        if (send_any_layout != null) {
            send_any_layout.updateGiftGold();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishChat(FinishChatBean finishChatBean) {
        finish();
        mFinishBean = finishChatBean;
    }

    /**
     * Called from getContentView. On Lollipop and above, the status bar is made opaque and dark.
     * On M and above, it is then overridden to white with the light status bar flag, so the icons
     * draw dark.
     */
    private void setLightStatusBar() {
        final Window window = this.getWindow();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.setStatusBarColor(Color.parseColor("#121314"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.parseColor("#FFFFFF"));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            if (ScreenUtil.isSupportLightStatusBar()) {
                StatusBarUtil.setLightMode(getWindow(), true);
            }
        }
    }

    /**
     * Opens the profile screen by class name inside this package, passing the id as the "memberid"
     * extra.
     */
    public void jumpMemberInfo(Context context, Long memberId){
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), "com.yixia.live.activity.MemberInfoActivity"));
        intent.putExtra("memberid", memberId);
        context.startActivity(intent);
    }

    /*----------------------声网 音频部分----------------------*/
    private void setVoiceState(boolean muted) {
        if (!muted) {
            mIvRightVoice.setImageResource(R.drawable.chat_right_voice_open);
        } else {
            mIvRightVoice.setImageResource(R.drawable.chat_right_voice_close);
        }
    }

    /**
     * Each call flips mAudioMuted and applies it to both incoming and outgoing audio. It saves the
     * inverse as the stored audio state. For example, starting unmuted, one tap mutes both
     * directions and stores false.
     */
    private void switchVoice() {
        RtcEngine rtcEngine = rtcEngine();

        // Stops/Resumes sending the local audio stream.
        mAudioMuted = !mAudioMuted;
        rtcEngine.muteAllRemoteAudioStreams(mAudioMuted);
        rtcEngine.muteLocalAudioStream(mAudioMuted);

        AgoraManager.getInstance().setAudioState(this, !mAudioMuted);

        setVoiceState(mAudioMuted);
    }


    private void initAgoraSDK() {
        // The stored state is "audio on", so the mute flag is its inverse. For example, a stored
        // true gives mAudioMuted false and the open icon.
        mAudioMuted = !AgoraManager.getInstance().getAudioState(this);
        setVoiceState(mAudioMuted);
        AgoraManager.getInstance().start();
        agoEventHandler = new AGOROEventHandler();
        AgoraManager.getInstance().setEventListener(agoEventHandler);
        // The own member id is cast to int for use as the channel user id.
        AgoraManager.getInstance().joinChannel(mMatchId , (int)MemberBean.getInstance().getMemberid());
        // The volume keys are handled in onKeyDown and consumed there. They always adjust
        // STREAM_VOICE_CALL.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * Receives voice channel events from AgoraManager. Only a successful join changes engine
     * state. The other callbacks only log or do nothing.
     */
    private class AGOROEventHandler implements AgoraEventListener {

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // Applies the current mute flag once the join succeeds, so a state set in initAgoraSDK
            // or by switchVoice takes effect in the joined channel.
            RtcEngine rtcEngine = rtcEngine();
            rtcEngine.muteAllRemoteAudioStreams(mAudioMuted);
            rtcEngine.muteLocalAudioStream(mAudioMuted);
            Log.d("chao", "onJoinChannelSuccess:" + channel + ":" + uid);
        }

        @Override
        public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {

        }

        @Override
        public void onUserOffline(int uid, int reason) {
            Log.d("chao", "onUserOffline:" + uid);
        }

        @Override
        public void onExtraCallback(int type, Object... data) {

        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            Log.d("chao", "onUserJoined:" + uid);
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            Log.d("chao", "onUserMuteAudio:" + uid + ":" + muted);
        }
    }

    /**
     * Each accessor looks up the engine objects through the AgoraManager singleton on every call
     * and caches nothing.
     */
    protected RtcEngine rtcEngine() {
        return AgoraManager.getInstance().getRtcWorkerThread().getRtcEngine();
    }

    protected final RtcWorkerThread worker() {
        return AgoraManager.getInstance().getRtcWorkerThread();
    }

    protected final ChannelState config() {
        return AgoraManager.getInstance().getRtcWorkerThread().getChannelState();
    }

    protected final SessionHelper event() {
        return AgoraManager.getInstance().getRtcWorkerThread().getSessionHelper();
    }


    /**
     * Runs the content provider query and updates off the main thread, since onDestroy runs on it.
     */
    private void updateInvatataionToInvalidThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateInvatataionToInvalid();
            }
        }).start();
    }

    /**
     * Reads this member's messages of type MsgTypeUtil.GAME from the message view, and updates
     * only rows whose messagetype column is 7. The cursor is always closed, even if updateStatus
     * throws.
     */
    private void updateInvatataionToInvalid() {
        Cursor cursor = getContentResolver().query(mUri, null, "friendidmemberid ==? AND messagetype =?",
                new String[]{String.valueOf(otherUserId), "" + MsgTypeUtil.GAME}, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex("messagetype")) == 7) {
                    updateStatus(cursor);
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Flips the JSON field "type" from "0" to "1" and writes the JSON back to the message table by
     * messageid. Empty messages, any other type (including a missing one, read as "") and ids
     * below 1 are left unchanged. Malformed JSON is printed and skipped.
     */
    private void updateStatus(Cursor cursor) {
        String message = cursor.getString(cursor.getColumnIndex("message"));
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String type = jsonObject.optString("type", "");
                if (type.equals("0")) {
                    jsonObject.put("type", "1");
                    int messageId = cursor.getInt(cursor.getColumnIndex("messageid"));
                    if (messageId < 1) {
                        return;
                    }
                    ContentValues values = new ContentValues();
                    values.put("message", jsonObject.toString());
                    ContextUtil.getInstance().getContext().getContentResolver().update(IMPrivate.YxMessage.CONTENT_URI, values,
                            "messageid = ?", new String[]{String.valueOf(messageId)});
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
