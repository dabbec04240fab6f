/*
 * Entry dialog offering two paths: join another team by typing an id, or open the user's own team.
 * showTeams stores the team and a source tag, sets the dialog height and the title from
 * AnswerConfig, and shows the dialog. Choosing a path opens a lazily created JoinTeamDialog or
 * TeamDialog and dismisses this dialog. A successful join fetches the user's team with
 * GetMembersRequest and opens TeamDialog with the result. A main-looper Handler hides the floating
 * tip five seconds after it appears, and dismissing this dialog queues an immediate hide;
 * dismissAll closes whichever of the three dialogs is showing.
 */
package com.yixia.liveplay.view.team;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.RequestManager;
import com.yixia.base.util.DensityUtil;
import com.yixia.libs.android.utils.ToastUtils;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.QATeam.TeamBean;
import com.yixia.liveplay.net.api.team.GetMembersRequest;
import com.yixia.liveplay.util.AnswerConfig;
import com.yixia.liveplay.util.UmengReporter;
import com.yixia.liveshow.agora.AgoraVoiceManager;
import com.yixia.liveshow.view.BottomDialog;

/**
 * Select creating team or join another
 */

public class SelectTeamDialog extends BottomDialog {
    private ViewGroup rootContainer;
    private ViewGroup desContainer;
    private TextView mainTitleView;
    private TextView subTitleView;
    private TextView joinOtherView;
    private TextView joinMyView;

    private ImageView tipIcon;
    private TextView tipView;

    /**
     * Both child dialogs are created on first use and then reused across later showTeams calls.
     */
    private JoinTeamDialog joinTeamDialog;
    private TeamDialog teamInfoDialog;

    /**
     * Set by showTeams and read only in the click handlers and the join callback, so it is null
     * until showTeams has run.
     */
    private TeamBean team;
    private String source;

    public SelectTeamDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.select_team_dialog);

        rootContainer = (ViewGroup) findViewById(R.id.tips_dialog_container);
        desContainer = (ViewGroup) findViewById(R.id.layout_des0);
        mainTitleView = (TextView) findViewById(R.id.main_title0);
        subTitleView = (TextView) findViewById(R.id.sub_title2);
        joinOtherView = (TextView) findViewById(R.id.join_other);
        joinMyView = (TextView) findViewById(R.id.join_my);
        tipIcon = (ImageView) findViewById(R.id.iv_tip);
        tipView = (TextView) findViewById(R.id.tv_tip);

        joinOtherView.setOnClickListener(this);
        joinMyView.setOnClickListener(this);
        tipIcon.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void bindEvents() {
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any pending delayed hide is dropped and an immediate one is queued, so the tip
                // hides now rather than when the five-second timer ends.
                if (tipHandler.hasMessages(MSG_HIDE)) {
                    tipHandler.removeMessages(MSG_HIDE);
                }
                tipHandler.sendEmptyMessage(MSG_HIDE);
            }
        });
    }

    /**
     * team and source are kept for the click handlers. source is also sent as the "position"
     * analytics value and passed to TeamDialog.
     */
    public void showTeams(TeamBean team, String source) {
        this.team = team;
        this.source = source;

        FrameLayout.LayoutParams containerParam = (FrameLayout.LayoutParams) rootContainer.getLayoutParams();
        subTitleView.setText(context.getString(R.string.select_team_sub_title2, AnswerConfig.teamTipCount));

        // Enabled config gives a 410dp dialog with the description block; disabled gives 360dp
        // with the block gone, leaving the tip icon and title as they were.
        if (AnswerConfig.enabled) {
            containerParam.height = DensityUtil.dip2px(context, 410.0F);
            desContainer.setVisibility(View.VISIBLE);

            tipIcon.setVisibility(View.VISIBLE);

            // Test mode builds the title from three parts: the formatted title string, a fixed
            // clickable phrase drawn in the highlight color, and the trailing string.
            if (AnswerConfig.testMode) {
                tipIcon.setVisibility(View.VISIBLE);

                SpannableStringBuilder ssb = new SpannableStringBuilder();

                ssb.append(context.getString(R.string.select_team_main_title0, AnswerConfig.teamTipCount));

                String ss = "且有新人";
                SpannableString newbieText = new SpannableString(ss);
                // Tapping the phrase anchors the tip to the title's left edge with the reversed
                // background; passing 0 for ALIGN_RIGHT removes the rule that a tip-icon tap sets.
                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        tipView.setBackgroundResource(R.drawable.bg_revive_tips_reversal);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tipView.getLayoutParams();
                        params.addRule(RelativeLayout.ALIGN_LEFT, R.id.main_title0);
                        params.addRule(RelativeLayout.ALIGN_RIGHT, 0);
                        tipView.setLayoutParams(params);
                        showTip();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // super applies the link style; the color is then replaced, and the shadow
                        // layer is cleared.
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#ff347c"));
                        ds.clearShadowLayer();
                    }
                };
                newbieText.setSpan(clickSpan, 0, newbieText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ssb.append(newbieText);
                ssb.append(context.getString(R.string.select_team_main_title0_next));

                //这个方式可以让点击事件生效
                mainTitleView.setMovementMethod(LinkMovementMethod.getInstance());
                mainTitleView.setText(ssb);
                // A transparent highlight keeps the tapped phrase from showing a pressed
                // background.
                mainTitleView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            } else {
                // Outside test mode the title is plain concatenated text with no clickable part,
                // and the tip icon is hidden.
                tipIcon.setVisibility(View.INVISIBLE);
                mainTitleView.setText(context.getString(R.string.select_team_main_title0, AnswerConfig.teamTipCount)
                        + context.getString(R.string.select_team_main_title0_next));
            }
        } else {
            containerParam.height = DensityUtil.dip2px(context, 360.0F);
            desContainer.setVisibility(View.GONE);
        }

        show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; the two path choices use the team and source stored by the
        // last showTeams.
        int id = v.getId();
        if (id == R.id.join_other) {
            showJoinTeamDialog(source);
        } else if (id == R.id.join_my) {
            showTeamInfo(team, source);
        } else if (id == R.id.iv_tip) {
            // The icon tap is the mirror of the span tap: the tip is right-aligned to the icon,
            // and the left rule is cleared.
            tipView.setBackgroundResource(R.drawable.bg_revive_tips);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tipView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_tip);
            params.addRule(RelativeLayout.ALIGN_LEFT, 0);
            tipView.setLayoutParams(params);
            showTip();
        }
    }

    /**
     * One message type serves both the five-second auto-hide and the immediate hide on dismiss.
     */
    private static final int MSG_HIDE = 0x100;
    /**
     * Bound to the main looper, so the hide always runs on the UI thread.
     */
    private Handler tipHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE) {
                tipView.setVisibility(View.INVISIBLE);
            }
        }
    };

    private void showTip() {
        // With empty AnswerConfig.newbieText nothing happens. Otherwise a pending hide is
        // cancelled, so each tap restarts the 5000 ms countdown: taps at 0 s and 3 s hide the tip
        // at 8 s.
        if (!TextUtils.isEmpty(AnswerConfig.newbieText)) {
            tipView.setText(AnswerConfig.newbieText);
            if (tipHandler.hasMessages(MSG_HIDE)) {
                tipHandler.removeMessages(MSG_HIDE);
            }
            tipView.setVisibility(View.VISIBLE);
            tipHandler.sendEmptyMessageDelayed(MSG_HIDE, 5000);
        }
    }

    /**
     * The join dialog is created once and reused. Its onJoin reports the current source as the
     * position.
     */
    private void showJoinTeamDialog(final String position) {
        if (joinTeamDialog == null) {
            joinTeamDialog = new JoinTeamDialog(context, R.style.Dialog) {
                @Override
                public void onJoin(String teamId) {
                    // On success the join dialog closes and two analytics events are sent, one for
                    // position and one for type. Voice auto-rejoin is turned off, and the user's
                    // updated team is then fetched so it can be shown in TeamDialog.
                    if (joinTeamDialog.isShowing()) {
                        joinTeamDialog.dismiss();
                    }

                    UmengReporter.reportEventWithParam(context, UmengReporter.teamUpJoinSuccessEvent, "position", SelectTeamDialog.this.source);
                    UmengReporter.reportEventWithParam(context, UmengReporter.teamUpJoinSuccessEvent, "type", "InPut");

                    AgoraVoiceManager.getInstance().setAutoRejoin(false);
                    requestTeams();
                }
            };
        }

        if (!joinTeamDialog.isShowing()) {
            joinTeamDialog.show();
        }
        // This dialog is dismissed whether or not the join dialog was already showing.
        dismiss();

        UmengReporter.reportEventWithParam(context, UmengReporter.teamUpJoinClickEvent, "position", position);
    }

    /**
     * Runs only after a successful join. A null bean is ignored, and an error shows the server
     * message as a toast.
     */
    private void requestTeams() {
        GetMembersRequest request = new GetMembersRequest();
        request.prepareParams();
        request.setListener(new BaseRequest.Callback<TeamBean>() {
            @Override
            public void onSuccess(TeamBean bean) {
                if (bean != null) {
                    // Passes the source field as it is when the response arrives, not as it was
                    // when the request started.
                    showTeamInfo(bean, source);
                }
            }

            @Override
            public void onError(int errorNo, String errorMsg) {
                ToastUtils.show(context, errorMsg);
            }

            @Override
            public void onComplete() {
            }
        });
        RequestManager.getInstance().enqueue(request);
    }

    private void showTeamInfo(TeamBean data, String source) {
        if (teamInfoDialog == null) {
            teamInfoDialog = new TeamDialog(context, R.style.Dialog);
        }

        // A TeamDialog that is already showing keeps its old data; showTeam is called only when it
        // is hidden.
        if (!teamInfoDialog.isShowing()) {
            teamInfoDialog.showTeam(data, source);
        }

        dismiss();
    }

    /**
     * Each dialog is dismissed only if it exists and is showing, so calling this before any child
     * dialog was created has no effect on them.
     */
    public void dismissAll() {
        if (joinTeamDialog != null && joinTeamDialog.isShowing()) {
            joinTeamDialog.dismiss();
        }

        if (teamInfoDialog != null && teamInfoDialog.isShowing()) {
            teamInfoDialog.dismiss();
        }

        if (isShowing()) {
            dismiss();
        }
    }
}
