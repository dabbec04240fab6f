package com.yixia.liveplay.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.RequestManager;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.QATeam.TeamBean;
import com.yixia.liveplay.net.api.team.GetMembersRequest;
import com.yixia.liveplay.view.team.AutoJoinTeamDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Team invites that arrive outside the team dialogs: a team code copied to the clipboard (between
 * AnswerConfig.arrowUp and arrowDown, as ShareTeamDialog copies it) or one handed over app-wide
 * (setGlobalInvite). The team of the code is fetched and posted on EventBus as a TeamBean; the
 * screen in front then calls showJoinDialog, whose join posts "AUTO_JOIN_SUCCESS".
 */
public class TeamInviteManager {

    public static final String AUTO_JOIN_SUCCESS = "AUTO_JOIN_SUCCESS";

    private static final TeamInviteManager INSTANCE = new TeamInviteManager();

    private String globalInvite;
    private String lastClipboardCode;
    private AutoJoinTeamDialog joinDialog;

    public static TeamInviteManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setGlobalInvite(String teamId) {
        this.globalInvite = teamId;
    }

    public void checkGlobalInvite() {
        String teamId;
        synchronized (this) {
            teamId = globalInvite;
            globalInvite = null;
        }
        if (!TextUtils.isEmpty(teamId)) {
            requestTeam(teamId);
        }
    }

    public void checkClipboardInvite(Activity activity) {
        ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || !manager.hasPrimaryClip()) {
            return;
        }
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return;
        }
        String code = parseTeamCode(clip.getItemAt(0).getText().toString());
        if (TextUtils.isEmpty(code) || code.equals(lastClipboardCode)) {
            return;
        }
        lastClipboardCode = code;
        requestTeam(code);
    }

    /**
     * The text between the first arrowUp and the next arrowDown, trimmed; null when absent.
     */
    public static String parseTeamCode(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        int start = text.indexOf(AnswerConfig.arrowUp);
        if (start < 0) {
            return null;
        }
        start += AnswerConfig.arrowUp.length();
        int end = text.indexOf(AnswerConfig.arrowDown, start);
        if (end <= start) {
            return null;
        }
        String code = text.substring(start, end).trim();
        return code.length() == 0 ? null : code;
    }

    private void requestTeam(String teamId) {
        GetMembersRequest request = new GetMembersRequest();
        request.requestTeamMembers(teamId);
        request.setListener(new BaseRequest.Callback<TeamBean>() {
            @Override
            public void onSuccess(TeamBean teamBean) {
                if (teamBean != null && !TextUtils.isEmpty(teamBean.getTeamId())) {
                    EventBus.getDefault().post(teamBean);
                }
            }

            @Override
            public void onError(int errorNo, String errorMsg) {
            }

            @Override
            public void onComplete() {
            }
        });
        RequestManager.getInstance().enqueue(request);
    }

    public void showJoinDialog(Activity activity, TeamBean teamBean) {
        if (activity == null || activity.isFinishing() || teamBean == null) {
            return;
        }
        dismissJoinDialog();
        joinDialog = new AutoJoinTeamDialog(activity, R.style.Dialog) {
            @Override
            public void onJoin(String teamId) {
                dismiss();
                EventBus.getDefault().post(AUTO_JOIN_SUCCESS);
            }
        };
        joinDialog.showTeam(teamBean);
    }

    public void dismissJoinDialog() {
        if (joinDialog != null && joinDialog.isShowing()) {
            joinDialog.dismiss();
        }
        joinDialog = null;
    }
}
