/*
 * Bottom sheet that shows one existing team and lets the user ask to join it with a single tap:
 * the leader's name goes in the title, the team id in the text view, and member avatars in a
 * horizontal row. Callers use showTeam, which fills these views from a TeamBean and then shows the
 * dialog, using the views created in initContentView. The commit button reports an analytics
 * event, reads the id back from the text view and enqueues a JoinTeamRequest. Success passes the
 * id to the subclass through onJoin, and errors only show a toast. Dismissing clears the id text.
 */
package com.yixia.liveplay.view.team;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.RequestManager;
import com.yixia.base.util.DensityUtil;
import com.yixia.libs.android.utils.ToastUtils;
import com.yixia.liveplay.R;
import com.yixia.liveplay.adapter.TeamMemberAdapter;
import com.yixia.liveplay.bean.QATeam.TeamBean;
import com.yixia.liveplay.bean.QATeam.TeamItemMemberBean;
import com.yixia.liveplay.net.api.team.JoinTeamRequest;
import com.yixia.liveplay.util.AnswerConfig;
import com.yixia.liveplay.util.UmengReporter;
import com.yixia.liveshow.utils.AppUtils;
import com.yixia.liveshow.view.BottomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动申请加入队伍对话框
 */

public abstract class AutoJoinTeamDialog extends BottomDialog {
    private TextView titleView;
    private TextView contentView;
    private Button commitButton;

    private RecyclerView memberList;
    private TeamMemberAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Raw text read on the last commit tap; only the trimmed form is sent.
     */
    private String inputText;

    public AutoJoinTeamDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.dialog_auto_join_team_layout);

        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.tv_content);
        commitButton = (Button) findViewById(R.id.btn_commit);
        memberList = (RecyclerView) findViewById(R.id.recyclerView);

        //for clicking
        commitButton.setOnClickListener(this);

        //for showing member list
        adapter = new TeamMemberAdapter(context, null);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        memberList.setLayoutManager(layoutManager);
        // The 11dp gap is converted to pixels, and the decoration gets the same seat limit that
        // fillTeamInfo pads the member list up to.
        memberList.addItemDecoration(new TeamMemberAdapter.ItemSpacingDecoration(DensityUtil.dip2px(context, 11.0F), AnswerConfig.getLimit()));
        memberList.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void bindEvents() {
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // With the id cleared, a later commit without a fresh showTeam sends nothing,
                // because onClick skips empty text.
                contentView.setText("");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == commitButton) {
            // The event is reported on every commit tap, including taps where the text is empty
            // and no request follows.
            UmengReporter.reportEventWithParam(context, UmengReporter.teamUpAutoCodeEvent, "default", UmengReporter.teamUpAutoCodeEvent);
            inputText = contentView.getText().toString();
            // Emptiness is checked on the untrimmed text; trimming happens only when the id is
            // handed to sendJoinRequest.
            if (!TextUtils.isEmpty(inputText)) {
                sendJoinRequest(inputText.trim());
            }
        }
    }

    /**
     * Success forwards the same id to onJoin and does not dismiss, so closing the dialog is left
     * to the subclass; an error with an empty message produces no feedback.
     */
    private void sendJoinRequest(final String teamId) {
        JoinTeamRequest request = new JoinTeamRequest();
        request.addTeamId(teamId);
        request.setListener(new BaseRequest.Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                onJoin(teamId);
            }

            @Override
            public void onError(int errorNo, String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.show(context, errorMsg);
                }
            }

            @Override
            public void onComplete() {
            }
        });
        RequestManager.getInstance().enqueue(request);
    }

    /**
     * Views are filled before show, so the dialog does not appear with the previous team's data; a
     * null team skips filling and shows whatever the views last held.
     */
    public void showTeam(TeamBean teamInfo) {
        fillTeamInfo(teamInfo);
        super.show();
    }

    /**
     * Returns the first member flagged as leader, or null when the member list is null or holds no
     * leader.
     */
    private TeamItemMemberBean findLeader(TeamBean teamInfo) {
        TeamItemMemberBean leader = null;
        List<TeamItemMemberBean> memberList = teamInfo.getQaTeamItemMemberBeanList();
        if (memberList != null) {
            for (TeamItemMemberBean member : memberList) {
                if (member.getIsLeader()) {
                    leader = member;
                    break;
                }
            }
        }

        return leader;
    }

    private void fillTeamInfo(TeamBean teamInfo) {
        if (teamInfo == null) {
            return;
        }
        TeamItemMemberBean leader = findLeader(teamInfo);
        if (leader != null) {
            String leaderName = TextUtils.isEmpty(leader.getNickName()) ? "" : leader.getNickName();
            // The nickname is passed through AppUtils.truncateByWidth with 6 before being
            // formatted into team_title; with no leader found the title is cleared instead.
            titleView.setText(String.format(context.getResources().getString(R.string.team_title), AppUtils.truncateByWidth(leaderName, 6)));
        } else {
            titleView.setText("");
        }

        String teamId = TextUtils.isEmpty(teamInfo.getTeamId()) ? "" : teamInfo.getTeamId();
        contentView.setText(teamId);

        List<TeamItemMemberBean> members = teamInfo.getQaTeamItemMemberBeanList();
        if (members == null) {
            members = new ArrayList<>();
        }

        int size = members.size();
        // Pads with empty member beans up to the seat limit, so every seat gets a cell: 2 members
        // with a limit of 5 add 3 placeholders, and a list already at or above the limit is left
        // unchanged.
        if (size < AnswerConfig.getLimit()) { //complete seats
            for (int i = size; i < AnswerConfig.getLimit(); i++) {
                members.add(new TeamItemMemberBean());
            }
        }
        adapter.replaceData(members);
    }

    /**
     * Called from the request callback after a successful join, with the trimmed id that was sent.
     */
    public abstract void onJoin(String teamId);
}
