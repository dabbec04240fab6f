/*
 * Shows a dialog for inviting others to a team, with share buttons, an invitation code and a copy
 * button. updateTeamInfo fills the views from a team and, when the team is new or no fetch has
 * finished yet, requests share texts; the share methods fall back to a default sentence and the
 * leader's nickname while those texts are missing. Copying first asks for a short URL, then puts
 * the invitation text on the clipboard, shows a copy dialog and closes this one. A main-thread
 * handler hides the tip text, either five seconds after showTip or at once on dismiss.
 */
package com.yixia.liveplay.view.share;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.libs.android.utils.StringUtils2;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.QATeam.TeamBean;
import com.yixia.liveplay.bean.QATeam.TeamItemMemberBean;
import com.yixia.liveplay.bean.ShortUrlBean;
import com.yixia.liveplay.bean.TeamShareBean;
import com.yixia.liveplay.net.ShortUrlRequest;
import com.yixia.liveplay.net.TeamShareRequest;
import com.yixia.liveplay.util.AnswerConfig;
import com.yixia.liveplay.util.ClipboardUtil;
import com.yixia.liveplay.util.UmengReporter;
import com.yixia.liveplay.view.custom.MTextView;
import com.yixia.liveshow.model.ShareModel;
import com.yixia.liveshow.share.ShareLauncher;

public class ShareTeamDialog extends BaseShareDialog {

    private TextView weixinButton;
    private MTextView shareContentView;
    private TextView weixinFriendsButton;
    private TextView qqButton;
    private TextView qqZoneButton;
    private TextView sinaWeiboButton;
    private TextView invitationCodeView;
    private TextView copyButton;
    private TextView tipView;
    private TextView titleView;
    private ImageView tipIcon;
    private TeamShareBean shareBean;
    private String defaultShareText;
    private String leaderNickname;
    /**
     * Compared with each new team id in updateTeamInfo so share texts are fetched again only when
     * the team changes.
     */
    private String lastTeamId = "0";
    /**
     * Stays true until the first share request completes, successful or not, so fetches are
     * retried until one answers.
     */
    private boolean needFetch = true;
    private CopyShareDialog copyResultDialog;
    private String leaderName = "";
    private String teamId = "";

    // message 256 hides the tip view
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 256) {
                tipView.setVisibility(View.INVISIBLE);
            }
        }
    };

    public ShareTeamDialog(Context context, int themeResId, ShareModel model) {
        super(context, themeResId, model);
        // Views must be found before bindEvents attaches listeners to them; initViews then creates
        // the empty share bean used until a fetch succeeds.
        initContentView();
        bindEvents();
        initViews();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.share_team_dialog_window_layout);
        weixinButton = (TextView) findViewById(R.id.weixin);
        shareContentView = (MTextView) findViewById(R.id.share_content);
        copyButton = (TextView) findViewById(R.id.tv_copy);
        weixinFriendsButton = (TextView) findViewById(R.id.weixin_friends);
        qqButton = (TextView) findViewById(R.id.qq);
        qqZoneButton = (TextView) findViewById(R.id.qq_zone);
        sinaWeiboButton = (TextView) findViewById(R.id.sina_weibo);
        invitationCodeView = (TextView) findViewById(R.id.invitation_code);
        tipView = (TextView) findViewById(R.id.tv_tip);
        titleView = (TextView) findViewById(R.id.tv_title0);
        tipIcon = (ImageView) findViewById(R.id.iv_tip);
    }

    @Override
    protected void bindEvents() {
        weixinButton.setOnClickListener(this);
        weixinFriendsButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);
        sinaWeiboButton.setOnClickListener(this);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengReporter.reportEventWithParam(context, UmengReporter.teamUpCodeCopyEvent, "default", UmengReporter.teamUpCodeCopyEvent);
                copyInvitationLink();
            }
        });
        tipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTip();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any pending delayed hide is cancelled and an immediate one is sent, so the tip
                // is hidden on dismiss rather than five seconds later.
                if (handler.hasMessages(256)) {
                    handler.removeMessages(256);
                }
                handler.sendEmptyMessage(256);
            }
        });
    }

    private void showTip() {
        // Nothing happens when no tip text is configured.
        if (!TextUtils.isEmpty(AnswerConfig.newbieText)) {
            tipView.setText(AnswerConfig.newbieText);
            // Dropping the queued hide before sending a new one restarts the timer, so a second
            // tap keeps the tip up for a fresh 5000 ms.
            if (handler.hasMessages(256)) {
                handler.removeMessages(256);
            }
            tipView.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(256, 5000L);
        }
    }

    private void copyInvitationLink() {
        // The short URL is requested for the current teamId, which is empty until updateTeamInfo
        // has run.
        new ShortUrlRequest() {
            @Override
            public void onFinish(boolean isSuccess, String errorMsg, ShortUrlBean shortUrlBean) {
                handleShortUrl(isSuccess, errorMsg, shortUrlBean);
            }

            public void handleShortUrl(boolean isSuccess, String errorMsg, ShortUrlBean shortUrlBean) {
                // On failure or an empty answer the link is null, and the invitation text is still
                // copied without it.
                String result = null;
                if (isSuccess && shortUrlBean != null) {
                    result = shortUrlBean.getUrl();
                }
                copyAndShowDialog(result);
            }
        }.requestShortUrl(teamId);
    }

    @Override
    protected void initViews() {
        shareBean = new TeamShareBean();
    }

    private void copyAndShowDialog(String shareLink) {
        String content;
        try {
            // The template takes the leader name, team id, both arrow strings and the link; if
            // formatting throws, it is retried with the raw values and fixed " #" and "#" arrows.
            content = context.getString(R.string.invitation_code_copy, StringUtils2.objectToString(this.leaderName), StringUtils2.objectToString(this.teamId), AnswerConfig.arrowUp, AnswerConfig.arrowDown, StringUtils2.objectToString(shareLink));
        } catch (Exception e) {
            content = context.getString(R.string.invitation_code_copy, this.leaderName, this.teamId, " #", "#", shareLink);
        }
        ClipboardUtil.copyToClipboard(context, content);
        // One copy dialog is created lazily and reused, and it is not shown again while already
        // visible.
        if (copyResultDialog == null) {
            copyResultDialog = new CopyShareDialog(context, R.style.Dialog);
        }
        if (!copyResultDialog.isShowing()) {
            copyResultDialog.showInvitationCopy(StringUtils2.objectToString(this.leaderName), StringUtils2.objectToString(this.teamId), StringUtils2.objectToString(shareLink));
        }
        // This dialog closes after every copy, whether or not the short URL was obtained.
        dismiss();
    }

    public void updateTeamInfo(TeamBean teamBean) {
        // Test mode selects the alternate title and shows the tip icon; otherwise the icon stays
        // invisible but keeps its space.
        if (AnswerConfig.testMode) {
            titleView.setText(context.getString(R.string.select_team_dialog_content0_next));
            tipIcon.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(context.getString(R.string.select_team_dialog_content0));
            tipIcon.setVisibility(View.INVISIBLE);
        }
        invitationCodeView.setText(teamBean.getTeamId());
        shareContentView.setText(context.getString(R.string.select_team_dialog_content1, AnswerConfig.limit));
        // The fallback share text embeds the team id, and textOrDefault uses it for any platform
        // whose fetched text is empty.
        this.defaultShareText = "快来加入我的战队，一起语音开黑赢奖金！（战队码：" + teamBean.getTeamId() + "";
        this.teamId = teamBean.getTeamId();
        // The first member marked as leader supplies the nickname used in share titles and the
        // name used in copied text; with no leader both keep their earlier values.
        if (teamBean.getQaTeamItemMemberBeanList() != null && teamBean.getQaTeamItemMemberBeanList().size() > 0) {
            for (int i = 0; i < teamBean.getQaTeamItemMemberBeanList().size(); i++) {
                TeamItemMemberBean member = teamBean.getQaTeamItemMemberBeanList().get(i);
                if (member.getIsLeader()) {
                    this.leaderNickname = member.getNickName() + "";
                    this.leaderName = member.getNickName();
                    break;
                }
            }
        }
        long leaderId = 0;
        // A fetch is made when none has completed yet or the team id differs from the last call,
        // e.g. calling twice with team 12 fetches once, then team 13 fetches again.
        if (this.needFetch || !this.lastTeamId.equals(teamBean.getTeamId())) {
            if (teamBean.getQaTeamItemMemberBeanList() != null && teamBean.getQaTeamItemMemberBeanList().size() > 0) {
                for (int i = 0; i < teamBean.getQaTeamItemMemberBeanList().size(); i++) {
                    TeamItemMemberBean member = teamBean.getQaTeamItemMemberBeanList().get(i);
                    if (member.getIsLeader()) {
                        // leaderId stays 0 when no member is a leader, and is sent as text with
                        // the team id.
                        leaderId = member.getMemberId();
                        break;
                    }
                }
            }
            new TeamShareRequest() {
                @Override
                public void onFinish(boolean isSuccess, String errorMsg, TeamShareBean teamShareBean) {
                    handleTeamShare(isSuccess, errorMsg, teamShareBean);
                }

                public void handleTeamShare(boolean isSuccess, String errorMsg, TeamShareBean teamShareBean) {
                    if (isSuccess && teamShareBean != null) {
                        ShareTeamDialog.this.shareBean = teamShareBean;
                    }
                    // needFetch is cleared even on failure, so a failed fetch is not retried for
                    // the same team; the empty share bean and its defaults remain.
                    ShareTeamDialog.this.needFetch = false;
                }
            }.requestTeamShare(StringUtils2.objectToString(Long.valueOf(leaderId)), teamBean.getTeamId());
        }
        // Set right away, before the request answers, so a quick second call for the same team
        // after a completed fetch does not start another.
        this.lastTeamId = teamBean.getTeamId();
    }

    @Override
    protected void shareToWeibo() {
        // Each share call passes the fetched platform text or the default sentence, plus the
        // shared description or leader nickname, together with the image path, web URL and report
        // source from the share model.
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.WEI_BO, shareModel.getShareType(), textOrDefault(shareBean.getWeibo()), textOrDefault(shareBean.getShare_desc()), nameOrDefault(shareBean.getWeibo()), shareModel.getBitmapPath(), shareModel.getWebUrl(), "", shareModel.getReportFrom());
    }

    @Override
    protected void shareToWeixin() {
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.WEI_XIN, shareModel.getShareType(), textOrDefault(shareBean.getWeixin()), nameOrDefault(shareBean.getShare_desc()), "", shareModel.getBitmapPath(), shareModel.getWebUrl(), "", shareModel.getReportFrom());
    }

    @Override
    protected void shareToWeixinFriends() {
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.WEI_FRIEND, shareModel.getShareType(), textOrDefault(shareBean.getWeixinCircle()), nameOrDefault(shareBean.getShare_desc()), "", shareModel.getBitmapPath(), shareModel.getWebUrl(), "", shareModel.getReportFrom());
    }

    @Override
    protected void shareToQq() {
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.QQ, shareModel.getShareType(), textOrDefault(shareBean.getQq()), nameOrDefault(shareBean.getShare_desc()), "", shareModel.getBitmapPath(), shareModel.getWebUrl(), "", shareModel.getReportFrom());
    }

    @Override
    protected void shareToQzone() {
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.QZONE, shareModel.getShareType(), textOrDefault(shareBean.getQZone()), nameOrDefault(shareBean.getShare_desc()), "", shareModel.getBitmapPath(), shareModel.getWebUrl(), "", shareModel.getReportFrom());
    }

    private String textOrDefault(String text) {
        // Null or empty fetched text falls back to defaultShareText, which itself stays null until
        // updateTeamInfo runs.
        return TextUtils.isEmpty(text) ? defaultShareText : text;
    }

    private String nameOrDefault(String text) {
        // Null or empty fetched text falls back to the leader's nickname from the last
        // updateTeamInfo call.
        return TextUtils.isEmpty(text) ? leaderNickname : text;
    }

    public void setReportFrom(int reportFrom) {
        // Without a share model the report source is silently not recorded.
        if (shareModel != null) {
            shareModel.setReportFrom(reportFrom);
        }
    }
}
