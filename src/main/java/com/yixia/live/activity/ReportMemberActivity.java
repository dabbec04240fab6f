/*
 * Reports the member whose id arrives in the "memberid" extra under one of four reasons, and can
 * also blacklist them. Choosing a reason stores it in reportType as 1 to 4, moves the single
 * visible check mark and enables the report button, which starts unclickable. The blacklist button
 * toggles its own selected state. Pressing report sends memberId and reportType; that callback
 * closes the screen on success and, when blacklisting was chosen, starts the blacklist request,
 * whose callback removes the local friend record and pushes a socket message.
 */
package com.yixia.live.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.request.member.BlacklistMemberRequest;
import com.yixia.live.request.member.ReportMemberRequest;
import com.yixia.liveshow.R;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.network.SendSocketMessageRequest;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;

public class ReportMemberActivity extends AppBaseActivity {
    private ImageView wuChooseView;
    private ImageView advChooseView;
    private ImageView powerChooseView;
    private ImageView lieChooseView;
    private Button noAttentionButton;
    private Button reportButton;

    /**
     * 0 means no id was passed, and submitReport then sends nothing.
     */
    private long memberId;
    /**
     * Stays 0 until a reason row is tapped; since the report button is not clickable before that,
     * a sent report carries 1 to 4.
     */
    private int reportType;
    /**
     * Mirrors noAttentionButton's selected state. submitReport reads it back from the button just
     * before reporting, and onReportResult uses it to decide on blacklisting.
     */
    private boolean addToBlacklist = false;

    @Override
    protected int getContentView() {
        return R.layout.activity_report_member;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.ReportMemberA_title);
    }

    @Override
    protected boolean initData() {
        mHeadView.setLeftButton(tv.yixia.share.R.drawable.btn_back);
        memberId = getIntent().getLongExtra("memberid", 0);

        // Uses reportButton, so findView must already have assigned it. The button stays disabled
        // until onClick enables it for a reason.
        reportButton.setClickable(false);
        reportButton.setBackgroundDrawable(getResources().getDrawable(tv.yixia.login.R.drawable.bg_login_btn));
        return true;
    }

    @Override
    protected void findView() {
        this.wuChooseView = (ImageView) findViewById(R.id.wu_choose);
        this.advChooseView = (ImageView) findViewById(R.id.adv_choose);
        this.powerChooseView = (ImageView) findViewById(R.id.power_choose);
        this.lieChooseView = (ImageView) findViewById(R.id.lie_choose);
        this.noAttentionButton = (Button) findViewById(R.id.btn_noattention);
        this.reportButton = (Button) findViewById(R.id.tv_report);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        // Each reason case enables the report button and swaps in the clickable background before
        // moving the mark. Only the first choice changes the button's look, and later choices
        // repeat it.
        switch (v.getId()) {
            case R.id.wu_rl:
                reportType = 1;

                reportButton.setClickable(true);
                reportButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_click));

                wuChooseView.setVisibility(View.VISIBLE);
                advChooseView.setVisibility(View.GONE);
                powerChooseView.setVisibility(View.GONE);
                lieChooseView.setVisibility(View.GONE);
                break;

            case R.id.adv_rl:
                reportType = 2;

                reportButton.setClickable(true);
                reportButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_click));

                wuChooseView.setVisibility(View.GONE);
                advChooseView.setVisibility(View.VISIBLE);
                powerChooseView.setVisibility(View.GONE);
                lieChooseView.setVisibility(View.GONE);
                break;

            case R.id.power_rl:
                reportType = 3;

                reportButton.setClickable(true);
                reportButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_click));

                wuChooseView.setVisibility(View.GONE);
                advChooseView.setVisibility(View.GONE);
                powerChooseView.setVisibility(View.VISIBLE);
                lieChooseView.setVisibility(View.GONE);
                break;

            case R.id.lie_rl:
                reportType = 4;

                reportButton.setClickable(true);
                reportButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_click));

                wuChooseView.setVisibility(View.GONE);
                advChooseView.setVisibility(View.GONE);
                powerChooseView.setVisibility(View.GONE);
                lieChooseView.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_noattention:
                // Flips the flag and copies it into the button's selected state, which is the
                // value submitReport actually reads.
                if (addToBlacklist) {
                    addToBlacklist = false;
                    noAttentionButton.setSelected(addToBlacklist);
                } else {
                    addToBlacklist = true;
                    noAttentionButton.setSelected(addToBlacklist);
                }
                break;

            case R.id.tv_report:
                submitReport();
                break;
        }
    }

    private void submitReport() {
        if (memberId != 0) {
            // Re-reads the flag from the button so the two cannot drift apart before the report is
            // sent.
            if (noAttentionButton.isSelected()) {
                addToBlacklist = true;
            } else {
                addToBlacklist = false;
            }
            new ReportMemberRequest() {
                @Override
                public void onFinish(boolean isSucc, String reason, String object) {
                    onReportResult(isSucc, reason, object);
                }
            }.start(memberId, reportType);
        }
    }

    /**
     * Blacklisting depends only on addToBlacklist, not on success, so when it was chosen the
     * request starts even after a failed report. On success finish is called first, but the method
     * carries on.
     */
    void onReportResult(boolean success, String message, String data) {
        ToastUtil.show(context, "");
        if (success) {
            finish();
        }
        if (addToBlacklist) {
            blacklistMember();
        }
    }

    private void blacklistMember() {
        new BlacklistMemberRequest() {
            @Override
            public void onFinish(boolean isSucc, String reason, String object) {
                onBlacklistResult(isSucc, reason, object);
            }
        }.start(memberId);
    }

    /**
     * Runs for success and failure alike. It deletes the stored friend link between the logged-in
     * member and memberId, then sends the block notice with is_black 1.
     */
    void onBlacklistResult(boolean success, String message, String data) {
        ToastUtil.show(context, "");
        DaoBiz.deleteMemberFriend(MemberBean.getInstance().getMemberid(), memberId);
        sendBlacklistRequest(1);
    }

    /**
     * Every value is made a string with "" +, so the payload holds, for example, is_black "1"
     * rather than a number. If building the JSON throws, the exception is only printed and nothing
     * is sent, and the send callback ignores its result.
     */
    private void sendBlacklistRequest(int isblack) {
        try {
            JSONObject object = new JSONObject();
            object.put("from", "" + MemberBean.getInstance().getMemberid());
            object.put("", "" + memberId);
            object.put("is_black", "" + isblack);
            new SendSocketMessageRequest() {
                @Override
                public void onFinish(boolean isSucc, String reason, Object object) {

                }
            }.start("302", "" + memberId, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
