/*
 * Shows one quiz team in a bottom dialog: a title based on the leader, the team id, a tip line, a
 * horizontal member strip padded with empty slots up to the team limit, a countdown to the start
 * time, and controls for leaving, inviting, microphone and speaker. showTeam sets the voice icons
 * from the static flags on AgoraVoiceManager, builds both tip spannables and then calls
 * refreshTeam, which fills every view from a TeamBean. While the start time is still ahead,
 * refreshTeam queues message 100 on a main-looper handler ten seconds out; that message fetches
 * GetMembersRequest, and the response goes back into refreshTeam, so the loop runs until the start
 * passes or stopTimers clears it on dismiss. The team leader can kick members before the start,
 * and the dialog also reacts to voice-channel join failures and volume keys.
 */
package com.yixia.liveplay.view.team;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yixia.base.AppConstants;
import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.RequestManager;
import com.yixia.libs.android.permissions.PermissionCallback;
import com.yixia.libs.android.permissions.PermissionManager;
import com.yixia.libs.android.utils.DateUtil;
import com.yixia.libs.android.utils.DebugLog;
import com.yixia.base.util.DensityUtil;
import com.yixia.libs.android.utils.StringUtils2;
import com.yixia.libs.android.utils.ToastUtils;
import com.yixia.liveplay.R;
import com.yixia.liveplay.adapter.TeamMemberAdapter;
import com.yixia.liveplay.bean.QATeam.TeamBean;
import com.yixia.liveplay.bean.QATeam.TeamItemMemberBean;
import com.yixia.liveplay.dialog.CommonDialog;
import com.yixia.liveplay.net.LeaveTeamRequest;
import com.yixia.liveplay.net.api.team.ExitTeamRequest;
import com.yixia.liveplay.net.api.team.GetMembersRequest;
import com.yixia.liveplay.util.AnswerConfig;
import com.yixia.liveplay.util.CountdownTimer;
import com.yixia.liveplay.util.TeamCacheHelper;
import com.yixia.liveplay.util.UmengReporter;
import com.yixia.liveplay.view.share.ShareTeamDialog;
import com.yixia.liveshow.AppRunState;
import com.yixia.liveshow.agora.AgoraVoiceManager;
import com.yixia.liveshow.agora.JoinFailListener;
import com.yixia.liveshow.model.ShareModel;
import com.yixia.liveshow.utils.AppUtils;
import com.yixia.liveshow.view.BottomDialog;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.bean.MemberBean;

/**
 * Registers itself with AgoraVoiceManager.joinChannel as the join-failure listener, so a failed
 * join resets the voice icons shown here.
 */
public class TeamDialog extends BottomDialog implements JoinFailListener {

    private LinearLayout closeView;
    private ImageView microphoneView;
    private ImageView muteView;
    private TextView titleView;
    private TextView idView;
    private TextView timeView;
    private TextView timePreView;
    private TextView timeAfterView;
    private TextView tipsView;
    private TextView inviteTextView;
    private LinearLayout inviteLayout;
    private ImageView inviteIconView;

    private RecyclerView recyclerView;
    private TeamMemberAdapter adapter;
    private LinearLayoutManager layoutManager;

    private CountdownTimer countDownTimer; // 倒计时
    private ShareTeamDialog shareDialog;
    private TeamBean team;
    private List<TeamItemMemberBean> memberList;
    private String source;
    private SpannableStringBuilder tipsSpannable;
    private SpannableStringBuilder kickTipsSpannable;

    /**
     * True while the team's notice start time is still later than its current time. It is
     * recomputed on every refresh and gates both the kick icons in the adapter and the kick click
     * handler.
     */
    private boolean notStarted = false;

    /**
     * Number of real members before refreshTeam pads memberList with empty slots. inviteMember
     * compares it with the limit, so it must not count the padding.
     */
    private int memberCount;
    /**
     * Stays true only while the start is ahead. stopTimers clears it, and the request callbacks
     * check it, so a response that arrives after dismissal neither repaints the views nor
     * reschedules.
     */
    private boolean counting; // 开播前定时刷新组队信息
    /**
     * Set from outside through setAnswering. While it is true, a kick tap only shows a toast and
     * never opens the confirm dialog.
     */
    private boolean answering; // 节目即将开始时不可踢人
    /**
     * Message 100 is the only code handled. Because it runs on the main looper, each
     * requestTeamRefresh is started from the main thread, whatever thread posted the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    requestTeamRefresh();
                    break;
            }
        }
    };

    public TeamDialog(Context context, int themeID) {
        super(context, themeID);

    }

    /**
     * Every clickable header view routes to onClick. The adapter starts with no data and gets its
     * list from refreshTeam. The item decoration spaces items 11dp apart and is given the team
     * limit.
     */
    @Override
    protected void initContentView() {
        setContentView(R.layout.window_organize_team);
        closeView = findViewById(R.id.iv_close);
        microphoneView = findViewById(R.id.iv_microphone);
        muteView = findViewById(R.id.iv_mute);
        titleView = findViewById(R.id.tv_team_title);
        idView = findViewById(R.id.tv_team_info_id);
        timeView = findViewById(R.id.tv_team_info_time);
        timePreView = findViewById(R.id.tv_team_info_time_pre);
        timeAfterView = findViewById(R.id.tv_team_info_time_after);
        tipsView = findViewById(R.id.tv_tips);
        inviteLayout = findViewById(R.id.btn_invite);
        inviteTextView = findViewById(R.id.btn_invite_text);
        inviteIconView = findViewById(R.id.btn_invite_icon);

        closeView.setOnClickListener(this);
        microphoneView.setOnClickListener(this);
        muteView.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerview);
        adapter = new TeamMemberAdapter(context, null, true);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new TeamMemberAdapter.ItemSpacingDecoration(
                DensityUtil.dip2px(context, 11.0F), AnswerConfig.getLimit()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
    }

    /**
     * The '#' typed at the end of the first append is the placeholder for the kick icon. The span
     * covers exactly that one character, from length-1 to length, before the rest of the text is
     * appended. The 16dp bounds are required, because ImageSpan draws its drawable at the
     * drawable's bounds.
     */
    private SpannableStringBuilder buildKickTips() {
        Drawable icon = context.getResources().getDrawable(R.drawable.ic_admin_kick);
        icon.setBounds(0, 0, DensityUtil.dip2px(context, 16.0F), DensityUtil.dip2px(context, 16.0F));
        ImageSpan iconSpan = new ImageSpan(icon);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("招新组队成功，队友通关，全队分钱。点击队员\n头像上方#");
        builder.setSpan(iconSpan, builder.length() - 1, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append("，可踢出队员，被踢后本场不可加入您的战队");
        return builder;
    }

    /**
     * Builds the same icon sentence as buildKickTips, prefixed with the team_tips string formatted
     * with AnswerConfig.limit. refreshTeam uses it when the test-mode branch is not taken.
     */
    private SpannableStringBuilder buildTeamTips() {
        Drawable icon = context.getResources().getDrawable(R.drawable.ic_admin_kick);
        icon.setBounds(0, 0, DensityUtil.dip2px(context, 16.0F), DensityUtil.dip2px(context, 16.0F));
        ImageSpan iconSpan = new ImageSpan(icon);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(context.getString(R.string.team_tips, AnswerConfig.limit));
        builder.append("点击队员\n头像上方#");
        builder.setSpan(iconSpan, builder.length() - 1, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append("，可踢出队员，被踢后本场不可加入您的战队");
        return builder;
    }

    /**
     * Runs stopTimers on dismiss, so the ten-second refresh loop and the countdown stop when the
     * dialog closes.
     */
    @Override
    protected void bindEvents() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopTimers();
            }
        });

        if (adapter != null) {
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                    // A tap can refer to a position that is no longer in the current list, so
                    // out-of-range positions are ignored.
                    if (memberList == null || position >= memberList.size())
                        return;

                    final TeamItemMemberBean itemMemberBean = memberList.get(position);
                    // Empty padding slots carry memberId 0. Tapping one opens the invite flow,
                    // while tapping a real member's avatar does nothing.
                    if (view.getId() == R.id.sd_avatar) { // 拉新
                        if (itemMemberBean.getMemberId() == 0) {
                            inviteMember(team);
                        }
                        return;
                    }

                    if (view.getId() == R.id.iv_kick) {
                        // Kicking applies only to real members (id > 0) and only before the start.
                        if (itemMemberBean.getMemberId() <= 0 || !notStarted) return;

                        if (answering) {
                            ToastUtils.show(context, "“节目即将开始，不可踢出队友～”");
                        } else {
                            new CommonDialog.Builder(context, R.style.Dialog)
                                    .setMessage("队员被踢出后本场答题无法参与\n您的战队，是否踢出？")
                                    .setNegativeText("再想想")
                                    .setPositiveText("踢出")
                                    .setPositiveListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Reads the team field when the user confirms, so it
                                            // uses the latest refreshed data rather than the data
                                            // from when the list was bound.
                                            kickMember(team.getTeamId(), team.getSerialNum(), StringUtils2.valueOf(itemMemberBean.getMemberId()));
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .build().show();
                        }
                    }
                }
            });
        }
    }


    /**
     * The icons follow the global voice flags each time the dialog opens. Both spannables must
     * exist before refreshTeam, because it picks one of them, and show() comes last so the dialog
     * appears already filled.
     */
    public void showTeam(TeamBean src, String source) {
        // 更新麦克风按钮状态
        if (AgoraVoiceManager.localAudioOn) {
            microphoneView.setImageResource(R.drawable.ic_voice_enable);
        } else {
            microphoneView.setImageResource(R.drawable.ic_voice_disable);
        }
        if (AgoraVoiceManager.remoteAudioOn) {
            muteView.setImageResource(R.drawable.ic_mute_enable);
        } else {
            muteView.setImageResource(R.drawable.ic_mute_disable);
        }

        this.team = src;
        this.source = source;
        tipsSpannable = buildTeamTips();
        kickTipsSpannable = buildKickTips();

        // 准备数据
        refreshTeam(team);

        show();
    }

    /**
     * A null team is ignored and the views keep their previous contents. Storing the team in the
     * field lets later clicks, kicks and invites act on the newest data.
     */
    private void refreshTeam(final TeamBean team) {
        if (team == null) return;

        this.team = team;

        // Times are in seconds, since startCountdown multiplies the difference by 1000. For
        // example, start 1000 and current 940 give 60 > 0, so notStarted is true.
        notStarted = team.getNoticeStartTime() - team.getCurTime() > 0;

        // 关闭、麦克风、喇叭按钮状态
        updateButtons(team);

        // 头部主标题
        TeamItemMemberBean leader = findLeader(team);
        if (leader != null) {
            // When the current user is the leader, the title reads "my team" and the close button
            // is hidden, which overrides the visibility updateButtons just set. The leader
            // therefore cannot leave through this dialog.
            if (MemberBean.getInstance().getMemberid() == leader.getMemberId()) {
                titleView.setText(context.getResources().getString(R.string.team_title_my));
                closeView.setVisibility(View.GONE);
            } else {
                // For other members, the leader's nickname is passed through
                // AppUtils.truncateByWidth with 6 before it fills the team_title format. A missing
                // nickname becomes "".
                String nickName = TextUtils.isEmpty(leader.getNickName()) ? "" : leader.getNickName();
                titleView.setText(String.format(context.getResources().getString(R.string.team_title),
                        AppUtils.truncateByWidth(nickName, 6)));
            }

        } else {
            titleView.setText("");
        }
        // 副标题 - 队伍id
        String teamId = TextUtils.isEmpty(team.getTeamId()) ? "" : team.getTeamId();
        idView.setText(String.format(context.getResources().getString(R.string.team_id), teamId));

        // 副标题 - 提示段落
        if (AnswerConfig.enabled && AnswerConfig.testMode) {
            if (leader != null && MemberBean.getInstance().getMemberid() == leader.getMemberId() &&
                    notStarted) {
                // 开播前，队长可见踢人提示
                tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimensionPixelSize(R.dimen.font_size_12));
                tipsView.setText(kickTipsSpannable);
            } else {
                tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimensionPixelSize(R.dimen.font_size_14));
                tipsView.setText("招新组队成功，队友通关，全队分钱");
            }
        } else {
            if (leader != null && MemberBean.getInstance().getMemberid() == leader.getMemberId() &&
                    notStarted) {
                // 开播前，队长可见踢人提示
                tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimensionPixelSize(R.dimen.font_size_12));
                tipsView.setText(tipsSpannable);
            } else {
                tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimensionPixelSize(R.dimen.font_size_14));
                tipsView.setText(context.getString(R.string.team_tips, AnswerConfig.limit));
            }
        }

        // 头部主内容 - 队员列表
        memberList = team.getQaTeamItemMemberBeanList();
        if (memberList == null) {
            memberList = new ArrayList<TeamItemMemberBean>();
        }

        // The count is taken before padding. For example, with a limit of 5 and 3 members, 2 empty
        // beans are appended and memberCount stays 3.
        memberCount = memberList.size();
        if (memberCount < AnswerConfig.getLimit()) {
            for (int i = memberCount; i < AnswerConfig.getLimit(); i++) {
                TeamItemMemberBean itemMemberBean = new TeamItemMemberBean();
                memberList.add(itemMemberBean);
            }
        }

        // 人数不足时显示招募队友
        updateInviteButton(memberCount, memberList);

        // Manage mode, which shows the kick controls, follows notStarted. Both it and the data are
        // applied on every refresh.
        adapter.setManageMode(notStarted); // 点击队员-踢出 权限
        adapter.replaceData(memberList);

        // 根据剩余时间，设置倒计时
        startCountdown(team);

        // counting follows the same start-time test as notStarted. Any pending 100 is removed
        // before a new one is queued, so at most one refresh is ever waiting and each refresh
        // replaces the previous schedule.
        if (team.getNoticeStartTime() - team.getCurTime() > 0) {
            counting = true;
        } else {
            counting = false;
        }
        if (handler.hasMessages(100)) {
            handler.removeMessages(100);
        }
        if (counting) {
            handler.sendEmptyMessageDelayed(100, 10 * 1000);
        }
    }

    private void updateButtons(final TeamBean team) {
        // Close visibility depends only on AppConstants.enabled here. refreshTeam may hide it
        // again for the leader.
        closeView.setVisibility(AppConstants.enabled ? View.VISIBLE : View.GONE);
        muteView.setVisibility(View.VISIBLE);
        microphoneView.setVisibility(View.VISIBLE);

        // A serial number that TeamCacheHelper reports as changed turns off automatic voice
        // rejoin.
        if (TeamCacheHelper.isSerialNumChanged(team.getSerialNum())) {
            AgoraVoiceManager.getInstance().setAutoRejoin(false);
        }

        // The single & evaluates all four TeamCacheHelper calls on every refresh. When the second
        // serial check shows no change, the team id has changed, the team has one member and the
        // logged-in member is the same, the user is told they were kicked and rejoin is turned
        // off.
        if (!TeamCacheHelper.isSerialNum2Changed(team.getSerialNum()) &
                TeamCacheHelper.isTeamIdChanged(team.getTeamId()) &
                TeamCacheHelper.isSingleMemberTeam(team) &
                !TeamCacheHelper.isLoginMemberChanged(MemberBean.getInstance().getMemberid())) {
            ToastUtils.showWithDuration(context, "您已被踢出该战队，本场不可再次加入，可加入其他战队继续参与答题～", Toast.LENGTH_LONG);
            AgoraVoiceManager.getInstance().setAutoRejoin(false);
        }
    }

    /**
     * On success, refreshTeam reschedules the next poll. On error, this callback reschedules it
     * directly. A null body on success does neither, so the loop ends at that point.
     */
    private void requestTeamRefresh() {
        GetMembersRequest request = new GetMembersRequest();
        request.prepareParams();
        request.setListener(new BaseRequest.Callback<TeamBean>() {
            @Override
            public void onSuccess(TeamBean teamBean) {
                if (counting && teamBean != null) {
                    refreshTeam(teamBean);
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                if (handler.hasMessages(100)) {
                    handler.removeMessages(100);
                }
                if (counting) {
                    handler.sendEmptyMessageDelayed(100, 10 * 1000);
                }
            }

            @Override
            public void onComplete() {
            }
        });
        RequestManager.getInstance().enqueue(request);
    }

    /**
     * Shows the countdown only when the remaining time is above 0 and at most 15 minutes (900000
     * ms). For example, 300 s left gives 300000 ms and starts the timer, while 1200 s gives
     * 1200000 ms and hides the three time views.
     */
    private void startCountdown(final TeamBean team) {
        if (countDownTimer == null)
            countDownTimer = new CountdownTimer();

        long remainTime = (team.getNoticeStartTime() - team.getCurTime()) * 1000;
        if (remainTime <= 15 * 60 * 1000 && remainTime > 0) {
            // Cancelling first makes each refresh restart the timer from the server's latest
            // remaining time instead of running two timers.
            countDownTimer.cancel();
            countDownTimer.start(1000, remainTime);
            countDownTimer.setTickListener(new CountdownTimer.TickListener() {
                @Override
                public void onFinish(CountdownTimer timer) {
                    timeView.setVisibility(View.GONE);
                    timePreView.setVisibility(View.GONE);
                    timeAfterView.setVisibility(View.GONE);
                    countDownTimer.cancel();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    timeView.setVisibility(View.VISIBLE);
                    timePreView.setVisibility(View.VISIBLE);
                    timeAfterView.setVisibility(View.VISIBLE);
                    // The cast applies before the division, which is fine because the value is at
                    // most 900000 ms. For example, 125000 ms left is formatted from 125 seconds.
                    timeView.setText(DateUtil.formatSeconds((int) millisUntilFinished / 1000));
                }
            });
        } else {
            countDownTimer.cancel();
            timeView.setVisibility(View.GONE);
            timePreView.setVisibility(View.GONE);
            timeAfterView.setVisibility(View.GONE);
        }
    }

    /**
     * Public so owners can stop polling without dismissing. Clearing counting also makes a poll
     * that is already in flight drop its result.
     */
    public void stopTimers() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (handler != null) {
            handler.removeMessages(100);
            counting = false;
        }

        clearItemTags();
    }

    /**
     * Visits only the child views currently attached to the RecyclerView. Each holder is cast to
     * MemberViewHolder, and the tag on its avatar is cleared.
     */
    private void clearItemTags() {
        final int childCount = layoutManager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = recyclerView.getChildAt(i);
            if (child != null && recyclerView.getChildViewHolder(child) != null) {
                // 清除头像上的 tag
                final TeamMemberAdapter.MemberViewHolder vh = (TeamMemberAdapter.MemberViewHolder) recyclerView.getChildViewHolder(child);
                vh.avatar.setTag(null);
            }
        }
    }

    /**
     * Returns the first member flagged as leader. It returns null when the list is null or no
     * member is flagged, and callers then show an empty title.
     */
    private TeamItemMemberBean findLeader(TeamBean team) {
        List<TeamItemMemberBean> itemMemberBeans = team.getQaTeamItemMemberBeanList();
        if (itemMemberBeans != null) {
            for (TeamItemMemberBean itemMemberBean : itemMemberBeans) {
                if (itemMemberBean.getIsLeader()) {
                    return itemMemberBean;
                }
            }
        }
        return null;
    }

    @Override
    public void onClick(final View view) {
        int res = view.getId();
        // Leaving sends ExitTeamRequest with null member ids, while kickMember sends the same
        // request with ids. On success the dialog closes and voice auto-rejoin is turned off.
        // Error 16001 shows a "live already started" dialog, and other error codes show nothing.
        if (res == R.id.iv_close) {
            new CommonDialog.Builder(context, R.style.Dialog)
                    .setTitle("确认退出战队吗？")
                    .setMessage("退出后，将不再接受该群内语音消息")
                    .setNegativeText("取消")
                    .setPositiveText("确认")
                    .setPositiveListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // 退出战队
                            ExitTeamRequest exitTeamRequest = new ExitTeamRequest();
                            exitTeamRequest.addExitParams(team.getTeamId(), null);
                            exitTeamRequest.setListener(new BaseRequest.Callback() {
                                @Override
                                public void onSuccess(Object object) {
                                    dismiss();
                                    AgoraVoiceManager.getInstance().setAutoRejoin(false);
                                }

                                @Override
                                public void onError(int errCode, String msg) {
                                    switch (errCode) {
                                        case 16001:
                                            new CommonDialog.Builder(context, R.style.Dialog)
                                                    .setTitle("直播已开始，无法离开战队")
                                                    .setPositiveText("好的")
                                                    .setShowNegative(false)
                                                    .build().show();
                                            break;
                                    }
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                            RequestManager.getInstance().enqueue(exitTeamRequest);
                        }
                    }).build().show();
        } else if (res == R.id.btn_invite) {
            inviteMember(team);
        } else {
            // Both the microphone and speaker toggles need RECORD_AUDIO. Without it, an
            // explanation dialog offers to request the permission.
            if (PermissionManager.hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
                if (view == microphoneView) {
                    if (AgoraVoiceManager.localAudioOn) {
                        microphoneView.setImageResource(R.drawable.ic_voice_disable);
                    } else {
                        microphoneView.setImageResource(R.drawable.ic_voice_enable);
                        // Only the off-to-on direction joins the voice channel, and turning a
                        // control off just mutes it.
                        joinVoice(team);
                    }
                    // Receives the old flag, then flips it. If the mic was on (true),
                    // setLocalMuted(true) is called and localAudioOn becomes false.
                    AgoraVoiceManager.getInstance().setLocalMuted(AgoraVoiceManager.localAudioOn);
                    AgoraVoiceManager.localAudioOn = !AgoraVoiceManager.localAudioOn;
                } else if (view == muteView) {
                    if (AgoraVoiceManager.remoteAudioOn) {
                        muteView.setImageResource(R.drawable.ic_mute_disable);
                    } else {
                        muteView.setImageResource(R.drawable.ic_mute_enable);
                        joinVoice(team);
                    }
                    // This follows the same order as the microphone branch. The setter gets the
                    // old remoteAudioOn value, and the flag is flipped afterwards.
                    AgoraVoiceManager.getInstance().setRemoteMuted(AgoraVoiceManager.remoteAudioOn);
                    AgoraVoiceManager.remoteAudioOn = !AgoraVoiceManager.remoteAudioOn;
                }
            } else {
                new CommonDialog.Builder(context, R.style.Dialog)
                        .setTitle("获取麦克风权限")
                        .setMessage("用于语音通话，在战队內群聊")
                        .setNegativeText("取消")
                        .setPositiveText("开启")
                        .setCancelable(false)
                        .setPositiveListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Request code 2 ties the callback to this request. When granted,
                                // only the tapped control's flag and icon are set to on before
                                // joining. When denied, both flags and icons are reset to off.
                                PermissionManager.with(context)
                                        .setRequestCode(2)
                                        .setShowRationale(true)
                                        .setOpenSettings(true)
                                        .setShowDeniedDialog(true)
                                        .setDeniedMessage("战队语音无法正常使用，请检查是否获得麦克风权限")
                                        .setCallback(new PermissionCallback() {
                                            @Override
                                            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                                                if (requestCode == 2 && PermissionManager.hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
                                                    if (view == microphoneView) {
                                                        AgoraVoiceManager.localAudioOn = true;
                                                        microphoneView.setImageResource(R.drawable.ic_voice_enable);
                                                    } else if (view == muteView) {
                                                        AgoraVoiceManager.remoteAudioOn = true;
                                                        muteView.setImageResource(R.drawable.ic_mute_enable);
                                                    }
                                                    joinVoice(team);
                                                }
                                            }

                                            @Override
                                            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                                                if (requestCode == 2) {
                                                    AgoraVoiceManager.localAudioOn = false;
                                                    microphoneView.setImageResource(R.drawable.ic_voice_disable);
                                                    AgoraVoiceManager.remoteAudioOn = false;
                                                    muteView.setImageResource(R.drawable.ic_mute_disable);
                                                }
                                            }
                                        })
                                        .setPermissions(new String[]{Manifest.permission.RECORD_AUDIO})
                                        .request();
                                // Closes the explanation dialog once the permission request has
                                // been started. The result arrives later through the callback.
                                dialog.dismiss();
                            }
                        }).build().show();
            }
        }
    }

    /**
     * Joins with the team id, the serial number and the team's member id cast to int. Passing this
     * means failures come back through onJoinFailed.
     */
    private void joinVoice(TeamBean team) {
        if (team != null) {
            // join voice
            AgoraVoiceManager.getInstance().joinChannel(team.getTeamId(), team.getSerialNum(), (int) team.getMemberId(), this);
        }
    }

    /**
     * Removes the given ids through ExitTeamRequest. On success it queues an immediate refresh (no
     * delay) while counting, so the strip shows the gap at once. It then sends LeaveTeamRequest
     * for the same ids, whose result is only logged. On error, the server message is shown as a
     * toast if it is not empty.
     */
    private void kickMember(String teamId, String serialNum, final String memberIds) {
        ExitTeamRequest exitTeamRequest = new ExitTeamRequest();
        exitTeamRequest.addExitParams(teamId, memberIds);
        exitTeamRequest.setListener(new BaseRequest.Callback() {
            @Override
            public void onSuccess(Object object) {
                ToastUtils.showWithDuration(context, "您已将该成员踢出战队，本场答题该成员无法加入您的战队～", Toast.LENGTH_LONG);
                if (handler.hasMessages(100)) {
                    handler.removeMessages(100);
                }
                if (counting) {
                    handler.sendEmptyMessage(100);
                }

                new LeaveTeamRequest() {
                    @Override
                    public void onFinish(boolean isSuccess, String msg, String info) {
                        DebugLog.debug("LeaveTeamRequest", "isSuccess=" + isSuccess + "  msg=" + msg);
                    }
                }.requestLeaveTeam(memberIds);
            }

            @Override
            public void onError(int errCode, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(context, msg);
                }
            }

            @Override
            public void onComplete() {
            }
        });
        RequestManager.getInstance().enqueue(exitTeamRequest);
    }

    /**
     * Closes the share dialog too, if it is open, since that dialog outlives this one when an
     * invite is shown.
     */
    public void dismissAll() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        dismiss();
    }

    /**
     * A full team, where memberCount equals the limit, gets a toast instead of the share dialog.
     * The link carries the current user's member id. The share dialog is created once and reused,
     * and it only receives new team info when it is not already showing.
     */
    public void inviteMember(TeamBean team) {
        if (team != null) {
            if (memberCount == AnswerConfig.getLimit()) {
                ToastUtils.show(context, "战队已满员，无法再邀请他人");
                return;
            }

            ShareModel model = new ShareModel();
            model.setShareType(ShareModel.SHARE_TYPE_WEB);
            model.setWebUrl(String.format(AppRunState.baseEntry + "/templates/default/www/h5_hybrid/ten_seconds/share_join_hjsm.html?mid=%s",
                    MemberBean.getInstance().getMemberid()));
            if (shareDialog == null) {
                shareDialog = new ShareTeamDialog(context, R.style.Dialog, model);
            }
            if (!shareDialog.isShowing()) {
                shareDialog.updateTeamInfo(team);
                // The report source is 8 when AnswerConfig is enabled and 4 otherwise.
                if (AnswerConfig.enabled) {
                    shareDialog.setReportFrom(8);
                } else {
                    shareDialog.setReportFrom(4);
                }
                shareDialog.show();
            }
            // This dialog closes whether or not the share dialog was already up. The click is then
            // reported with the source given to showTeam.
            dismiss();

            UmengReporter.reportEventWithParam(context, UmengReporter.teamUpShareClickEvent, "position", source);
        }
    }

    /**
     * Ignores the failure if the context is gone, its Activity is finishing or this dialog is
     * hidden. Otherwise both voice flags and icons go back to off, so the next tap tries to join
     * again.
     */
    @Override
    public void onJoinFailed() {
        if (context == null ||
                context != null && ((Activity) context).isFinishing() ||
                !isShowing()) {
            return;
        }
        ToastUtils.show(context, "加入战队频道失败请稍后重试");
        microphoneView.setImageResource(R.drawable.ic_voice_disable);
        muteView.setImageResource(R.drawable.ic_mute_disable);
        AgoraVoiceManager.localAudioOn = false;
        AgoraVoiceManager.remoteAudioOn = false;
    }

    /**
     * Volume keys adjust the voice channel's volume. The event is still passed to the superclass,
     * so default key handling continues.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (context == null)
            return super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                AgoraVoiceManager.getInstance().increaseVolume(context);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                AgoraVoiceManager.getInstance().decreaseVolume(context);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Outside test mode, the button reads "recruit" while count is below the limit. In test mode
     * it also reads "recruit" whenever TeamCacheHelper.hasNewMember reports false. For example,
     * with limit 5, count 5 and test mode off, it shows "team formed" and the icon.
     */
    private void updateInviteButton(int count, List<TeamItemMemberBean> list) {
        if (!AnswerConfig.testMode ?
                count < AnswerConfig.limit :
                count < AnswerConfig.limit || !TeamCacheHelper.hasNewMember(list)) {
            inviteTextView.setText("招募队友");
            inviteIconView.setVisibility(View.GONE);
        } else {
            inviteTextView.setText("组队成功");
            inviteIconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from outside the dialog. It only changes what a later kick tap does.
     */
    public void setAnswering(boolean answering) {
        this.answering = answering;
    }
}
