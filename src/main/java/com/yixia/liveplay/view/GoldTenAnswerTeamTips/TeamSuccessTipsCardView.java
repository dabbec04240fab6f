/*
 * Fills the team success tip card for a money reward and handles sharing it. updateUI sets the
 * title by the member's qualified flag, the personal and team line, a bonus text with the amount,
 * an optional "x" multiplier and "元" where the numbers are styled, a money line from a string
 * template, and the avatar row. It then asks the callback to save a share image, keeps the
 * returned path for the share methods, and asks AnswerAwardLauncher to show the award after a
 * delay. onClick sends close to the callback and each share button to ShareLauncher with its
 * platform, and reports each non-close click with trackName through UmengReporter.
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

import com.yixia.goldtenmsg.AnswerAwardLauncher;
import com.yixia.libs.android.utils.DebugLog;
import com.yixia.libs.android.utils.StringUtils2;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.bean.QATeam.TeamAccessItemMemberBean;
import com.yixia.liveplay.bean.QATeam.TeamAwardBean;
import com.yixia.liveplay.util.UmengReporter;
import com.yixia.liveplay.view.GoldTenAnswerTips.GoldTenTipsCallback;
import com.yixia.liveplay.view.team.TeamTipsCardAvatarView;
import com.yixia.liveshow.model.ShareModel;
import com.yixia.liveshow.share.ShareLauncher;
import com.yixia.liveshow.utils.NumberFormatter;

import tv.garvoza.base.bean.MemberBean;

public class TeamSuccessTipsCardView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private TextView moneyView;
    private TextView secondTitleView;
    private TextView titleView;
    private TextView bonusTextView;
    private TeamTipsCardAvatarView avatarView;
    private GoldTenTipsCallback callback;
    /**
     * Stays null until updateUI runs with a callback set. The share methods pass it on unchanged.
     */
    private String shareImagePath;
    /**
     * Stored before the context check, so clicks are reported with it even if updateUI returns
     * early.
     */
    private String trackName;


    public TeamSuccessTipsCardView(Context context) {
        super(context);
        initView(context);
    }

    public TeamSuccessTipsCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TeamSuccessTipsCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View parentView = LayoutInflater.from(context).inflate(R.layout
                .view_team_success_tips_dialog, this);

        titleView = (TextView) parentView.findViewById(R.id.text_title);
        secondTitleView = (TextView) parentView.findViewById(R.id.text_second_title);
        moneyView = (TextView) parentView.findViewById(R.id.text_bonus);
        bonusTextView = (TextView) parentView.findViewById(R.id.text_team_bonus);
        avatarView = (TeamTipsCardAvatarView) parentView.findViewById(R.id.team_avatar);

        parentView.findViewById(R.id.text_share_weibo).setOnClickListener(this);
        parentView.findViewById(R.id.text_share_wechat).setOnClickListener(this);
        parentView.findViewById(R.id.text_share_friends).setOnClickListener(this);
        parentView.findViewById(R.id.text_share_qq).setOnClickListener(this);
        parentView.findViewById(R.id.text_share_qqzone).setOnClickListener(this);
        parentView.findViewById(R.id.success_close).setOnClickListener(this);


    }

    public void updateUI(GoldTenMsgBean msgBean, TeamAwardBean teamAwardBean, String
            trackName) {
        this.trackName = trackName;
        if (context == null) {
            return;
        }
        // Computed once and used both for the title and for the share image.
        boolean isQualified = isQualified(teamAwardBean);
        if (isQualified) {
            titleView.setText(getContext().getString(R.string
                    .TEAM_YXLOCALIZABLESTRING_2909));
        } else {
            titleView.setText(getContext().getString(R.string
                    .TEAM_YXLOCALIZABLESTRING_2910));

        }


        if (msgBean.getGoldTenRMBBean().getLieWin() > 0) {//设置个人和团队的奖金
            secondTitleView.setText(context.getString(R.string.bouns_team,
                    NumberFormatter.formatLongCount(msgBean.getGoldTenRMBBean().getCount()),
                    NumberFormatter.formatLongCount(msgBean.getGoldTenRMBBean()
                            .getLieWin())));
        } else {
            secondTitleView.setText(context.getString(R.string.only_personal_team,
                    NumberFormatter.formatLongCount(msgBean.getGoldTenRMBBean()
                            .getCount())));
        }


        // index is the length of the formatted money. For example, money 20 with 2 accesses gives
        // "20x2元" if the parts format as plain digits, styling [0,2) and [3,4).
        String rmbMoneyStr = StringUtils2.format(teamAwardBean.getMoney());
        if (!TextUtils.isEmpty(rmbMoneyStr)) {
            int index = rmbMoneyStr.length();
            String allText = "";
            allText = allText + teamAwardBean.getMoney();
            if (teamAwardBean.getTeamAccessNums() > 1) {
                allText = allText + "x";
                allText = allText + StringUtils2.format(teamAwardBean.getTeamAccessNums());
                allText = allText + "元";
                SpannableString spannableString = new SpannableString(allText);
                DebugLog.debug("allText = " + allText);
                int allIndex = allText.length();
                spannableString.setSpan(new TextAppearanceSpan(context, R.style
                        .success_bouns_style), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The second span ends at allIndex - 1, which leaves the trailing "元" unstyled.
                spannableString.setSpan(new TextAppearanceSpan(context, R.style
                        .success_bouns_style), index + 1, allIndex - 1,
                        Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                bonusTextView.setText(spannableString);
            } else {
                // With one access or fewer the text is the amount plus "元", with only the amount
                // styled.
                allText = allText + "元";
                SpannableString spannableString = new SpannableString(allText);
                spannableString.setSpan(new TextAppearanceSpan(context, R.style
                        .success_bouns_style), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                bonusTextView.setText(spannableString);
            }
        }


        // The span starts at a fixed offset of 4 and covers the formatted amount's length. The
        // formatted string must therefore hold the amount from character 4 on, and must be long
        // enough, or setSpan throws.
        String rmbStr = context.getString(R.string.TEAM_YXLOCALIZABLESTRING_2912, StringUtils2
                .format(teamAwardBean.getMoney()));
        if (!TextUtils.isEmpty(rmbStr)) {
            int index = StringUtils2.format(teamAwardBean.getMoney()).length();

            SpannableString spannableString = new SpannableString(rmbStr);
            spannableString.setSpan(new TextAppearanceSpan(context, R.style
                    .success_money_style), 4, 4 + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            moneyView.setText(spannableString);

        }

        avatarView.setData(msgBean, teamAwardBean, false);
        // setClickListener must be called before updateUI. Otherwise shareImagePath stays unset for
        // every share.
        if (callback != null) {
            // The saved image uses the same rmbMoneyStr and qualified flag shown on the card.
            shareImagePath = callback.saveTeamShareImage(rmbMoneyStr, teamAwardBean, isQualified);
        }

        // Runs on every updateUI call, so each update asks for one more delayed award display.
        AnswerAwardLauncher.getInstance().showAwardDelayed(context, msgBean);

    }

    /**
     * Same rule as in the bonus card: a null bean or list, an empty id or no match gives false;
     * otherwise the first matching member's flag decides.
     */
    private boolean isQualified(TeamAwardBean teamAwardBean) {
        if (teamAwardBean == null || teamAwardBean.getQaTeamAccessItemMemberBeanList() == null) {
            return false;
        }
        String logMemberId = StringUtils2.format(MemberBean.getInstance().getMemberid());
        for (int i = 0; i < teamAwardBean.getQaTeamAccessItemMemberBeanList().size(); i++) {
            TeamAccessItemMemberBean memberBean = teamAwardBean
                    .getQaTeamAccessItemMemberBeanList().get(i);

            if (!TextUtils.isEmpty(logMemberId) && null != memberBean
                    && logMemberId.equals(memberBean.getMemberId())) {

                return memberBean.getQualified();
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Close only notifies the callback, if set. The five share ids each open the share screen
        // for their platform.
        int id = v.getId();
        if (id == R.id.success_close) {
            if (callback != null) {
                callback.onTipsDismissed();
            }
        } else if (id == R.id.text_share_weibo) {
            shareToWeibo();

        } else if (id == R.id.text_share_wechat) {
            shareToWechat();
        } else if (id == R.id.text_share_friends) {
            shareToFriends();

        } else if (id == R.id.text_share_qq) {
            shareToQq();
        } else if (id == R.id.text_share_qqzone) {
            shareToQqZone();
        }

        // Every handled click other than close is reported, but only while trackName is non-empty.
        if (id != R.id.success_close && !TextUtils.isEmpty(trackName)) {
            UmengReporter.reportEventWithParam(context, UmengReporter
                    .liveWinnerShareClickEvent, "name", trackName);
        }
    }

    /**
     * 分享到微博
     */
    private void shareToWeibo() {
        // The five share methods differ only in the second argument (the platform). The remaining
        // arguments are identical.
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.WEI_BO,
                ShareModel.SHARE_TYPE_IMAGE, context.getResources().getString(R.string
                        .app_name), context.getResources().getString(R.string.app_name), "",
                shareImagePath, "", "", 5);
    }


    /**
     * 分享到微信
     */
    private void shareToWechat() {
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.WEI_XIN, ShareModel.SHARE_TYPE_IMAGE, context.getResources()
                        .getString(R.string.app_name), context.getResources().getString(R.string.app_name),
                "", shareImagePath, "", "", 5);
    }


    /**
     * 分享到朋友圈
     */
    private void shareToFriends() {
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.WEI_FRIEND, ShareModel.SHARE_TYPE_IMAGE, context.getResources()
                        .getString(R.string.app_name), context.getResources().getString(R.string.app_name),
                "", shareImagePath, "", "", 5);
    }


    /**
     * 分享到QQ
     */
    private void shareToQq() {
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.QQ,
                ShareModel.SHARE_TYPE_IMAGE, context.getResources().getString(R.string
                        .app_name), context.getResources().getString(R.string.app_name), "",
                shareImagePath, "", "", 5);
    }


    /**
     * 分享到QQ空间
     */
    private void shareToQqZone() {
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.QZONE, ShareModel.SHARE_TYPE_IMAGE, context.getResources()
                        .getString(R.string.app_name), context.getResources().getString(R.string.app_name),
                "", shareImagePath, "", "", 5);
    }


    /**
     * The one callback serves both dismissal and share-image saving.
     */
    public void setClickListener(GoldTenTipsCallback clickListener) {
        this.callback = clickListener;
    }
}
