/*
 * Fills the team bonus tip card for a gold-coin reward. The title depends on whether the logged-in
 * member is marked qualified in the team's member list. The second title shows the team's coin
 * amount. The own-bonus line shows the personal count alone, or together with the team figure when
 * that figure is positive. The bonus text gives the coin amount and, for more than one team
 * access, an "x" multiplier, with the number parts styled through TextAppearanceSpan. The close
 * button only forwards to the TipsCloseListener when one is set.
 */
package com.yixia.liveplay.view.GoldTenAnswerTeamTips;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.libs.android.utils.DebugLog;
import com.yixia.libs.android.utils.StringUtils2;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.bean.QATeam.TeamAccessBean;
import com.yixia.liveplay.bean.QATeam.TeamAccessItemMemberBean;
import com.yixia.liveplay.bean.QATeam.TeamAwardBean;
import com.yixia.liveplay.view.GoldTenAnswerTips.TipsCloseListener;
import com.yixia.liveshow.utils.NumberFormatter;

import tv.garvoza.base.bean.MemberBean;

public class TeamBounsTipsCardView extends LinearLayout {

    private Context context;
    private TextView secondTitleView;
    private TextView bonusView;
    private TextView titleView;
    private TextView ownBonusView;
    /**
     * May stay null; close taps are then ignored.
     */
    private TipsCloseListener clickListener;


    public TeamBounsTipsCardView(Context context) {
        super(context);
        initView(context);
    }

    public TeamBounsTipsCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TeamBounsTipsCardView(Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View parentView = LayoutInflater.from(context).inflate(R.layout
                .view_team_bound_tips_dialog, this);

        secondTitleView = (TextView) parentView.findViewById(R.id.text_second_title);
        bonusView = (TextView) parentView.findViewById(R.id.text_bonus);
        titleView = (TextView) parentView.findViewById(R.id.text_title);
        ownBonusView = (TextView) parentView.findViewById(R.id.text_own_bonus);

        parentView.findViewById(R.id.bound_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCloseClick();

                }
            }
        });


    }


    public void setClickListener(TipsCloseListener clickListener) {
        this.clickListener = clickListener;
    }

    public void updateUI(GoldTenMsgBean msgBean, TeamAwardBean teamAwardBean) {
        if (context == null) {
            return;
        }

        // isQualified takes a TeamAccessBean, so the TeamAwardBean passed here is used through
        // that type.
        if (isQualified(teamAwardBean)) {
            titleView.setText(getContext().getString(R.string
                    .TEAM_YXLOCALIZABLESTRING_2898));
        } else {
            titleView.setText(getContext().getString(R.string
                    .TEAM_YXLOCALIZABLESTRING_2899));

        }
        secondTitleView.setText(context.getString(R.string.own_bouns, NumberFormatter
                .formatLongCount(teamAwardBean.getGoldCoins())));

        // A positive lieWin chooses the two-value string with count and lieWin; zero or negative
        // shows the count alone.
        if (msgBean.getGoldTenRMBBean().getLieWin() > 0) {//设置个人和团队的奖金
            ownBonusView.setText(context.getString(R.string.bouns_team,
                    NumberFormatter.formatLongCount(msgBean.getGoldTenRMBBean().getCount()),
                    NumberFormatter.formatLongCount(msgBean.getGoldTenRMBBean()
                            .getLieWin())));
        } else {
            ownBonusView.setText(context.getString(R.string.only_personal_team,
                    NumberFormatter.formatLongCount(msgBean.getGoldTenRMBBean()
                            .getCount())));
        }


        // index is the length of the formatted coin amount and marks the end of the first styled
        // part. It must not exceed allText's length, because allText is built from the raw amount
        // and setSpan throws for spans past the end.
        String goldBounsStr = StringUtils2.format(teamAwardBean.getGoldCoins());
        if (!TextUtils.isEmpty(goldBounsStr)) {
            int index = goldBounsStr.length();
            String allText = "";
            allText = allText + teamAwardBean.getGoldCoins();
            // For example, if the parts format as "500" and "3", allText is "500x3" with index 3,
            // so [0,3) and [4,5) are styled and the "x" keeps the base style.
            if (teamAwardBean.getTeamAccessNums() > 1) {
                allText = allText + "x";
                allText = allText + StringUtils2.format(teamAwardBean.getTeamAccessNums());
                DebugLog.debug("allText = " + allText);
                int allIndex = allText.length();
                SpannableString spannableString = new SpannableString(allText);
                spannableString.setSpan(new TextAppearanceSpan(context, R.style
                        .bouns_number_style), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new TextAppearanceSpan(context, R.style
                        .bouns_number_style), index + 1, allIndex, Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                bonusView.setText(spannableString);
            } else {
                SpannableString spannableString = new SpannableString(allText);
                spannableString.setSpan(new TextAppearanceSpan(context, R.style
                        .bouns_number_style), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                bonusView.setText(spannableString);
            }

        }

    }

    /**
     * A null bean or list gives false. Otherwise the first entry whose member id equals the
     * formatted logged-in id decides through its qualified flag. An empty id or no match gives
     * false.
     */
    private boolean isQualified(TeamAccessBean teamAccessBean) {//是否是达人
        if (teamAccessBean == null || teamAccessBean.getQaTeamAccessItemMemberBeanList() == null) {
            return false;
        }
        String logMemberId = StringUtils2.format(MemberBean.getInstance().getMemberid());
        for (int i = 0; i < teamAccessBean.getQaTeamAccessItemMemberBeanList().size(); i++) {
            TeamAccessItemMemberBean memberBean = teamAccessBean
                    .getQaTeamAccessItemMemberBeanList().get(i);

            if (!TextUtils.isEmpty(logMemberId) && null != memberBean
                    && logMemberId.equals(memberBean.getMemberId())) {

                return memberBean.getQualified();
            }
        }
        return false;
    }

}
