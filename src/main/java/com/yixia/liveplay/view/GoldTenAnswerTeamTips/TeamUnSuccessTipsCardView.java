/*
 * Fills in the card shown when a team did not get through every question, and offers sharing to
 * five channels. Tapping close hands off to a TipsCloseListener. bind sets the correct-answer
 * line, the gold-coin line (hidden when there is no reward), the leader's nickname and the
 * avatars. bind also stores shareVideo and builds shareUrl, and the share methods read both, so
 * bind has to run before any share button is tapped. onClick sends each tap to its share method or
 * to the close listener, then reports a share event for every tap except close.
 */
package com.yixia.liveplay.view.GoldTenAnswerTeamTips;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.libs.android.utils.StringUtils2;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.ConfigBean;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.bean.QATeam.TeamAccessBean;
import com.yixia.liveplay.bean.QATeam.TeamAccessItemMemberBean;
import com.yixia.liveplay.util.UmengReporter;
import com.yixia.liveplay.view.GoldTenAnswerTips.TipsCloseListener;
import com.yixia.liveplay.view.team.TeamTipsCardAvatarView;
import com.yixia.liveshow.AppRunState;
import com.yixia.liveshow.model.ShareModel;
import com.yixia.liveshow.share.ShareLauncher;

import tv.garvoza.base.bean.MemberBean;

/**
 * Implements OnClickListener itself, so one onClick serves all six buttons registered in
 * initViews.
 */
public class TeamUnSuccessTipsCardView extends LinearLayout implements View.OnClickListener {


    private Context context;
    private View rootView;

    private TextView correctNumView;
    private TextView goldCoinView;

    private TextView teamNameView;
    private TextView teamNumView;
    private TeamTipsCardAvatarView avatarView;

    private ConfigBean.ShareVideoBean shareVideo;
    /**
     * The two %s slots are filled in bind with the member id text and the question's getQud()
     * value. AppRunState.baseEntry is read once, when each instance is constructed.
     */
    private String shareUrlTemplate = AppRunState.baseEntry + "/templates/default/www/h5_hybrid/ten_seconds/question_xkx.html?memberid=%s&questionid=%s";
    private String shareUrl;
    private String shareName;

    private TipsCloseListener listener;

    public TeamUnSuccessTipsCardView(Context context) {
        super(context);
        initViews(context);
    }

    public TeamUnSuccessTipsCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TeamUnSuccessTipsCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Passing this as the root attaches the inflated layout to the card, so findViewById on
     * rootView finds its children. Each share id and the close id gets this as its click handler,
     * and onClick tells them apart by view id.
     */
    private void initViews(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_team_failure_tips_dialog, this);
        rootView.findViewById(R.id.text_share_weibo).setOnClickListener(this);
        rootView.findViewById(R.id.text_share_wechat).setOnClickListener(this);
        rootView.findViewById(R.id.text_share_friends).setOnClickListener(this);
        rootView.findViewById(R.id.text_share_qq).setOnClickListener(this);
        rootView.findViewById(R.id.text_share_qqzone).setOnClickListener(this);
        rootView.findViewById(R.id.failure_close).setOnClickListener(this);

        correctNumView = (TextView) rootView.findViewById(R.id.text_correct_num);
        teamNameView = (TextView) rootView.findViewById(R.id.text_team_name);
        goldCoinView = (TextView) rootView.findViewById(R.id.text_jinbi_num);
        teamNumView = (TextView) rootView.findViewById(R.id.text_da_dui_num);
        avatarView = (TeamTipsCardAvatarView) rootView.findViewById(R.id.team_avatar);


    }


    /**
     * Every share method passes its channel, the web share type, that channel's text from
     * shareVideo (with getShareText's fallback), the app name as title and shareUrl. Only Weibo
     * also repeats the share text in the later text slot; the other methods pass "" there.
     */
    private void shareWeibo() {
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.WEI_BO, ShareModel.SHARE_TYPE_WEB,
                getShareText(shareVideo.getWeibo()), context.getResources().getString(R.string.app_name), getShareText(shareVideo.getWeibo()), "", shareUrl, "", 2);
    }

    private void shareWechat() {
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.WEI_XIN, ShareModel.SHARE_TYPE_WEB,
                getShareText(shareVideo.getWeixin()), context.getResources().getString(R.string.app_name), "", "", shareUrl, "", 2);
    }

    private void shareWechatCircle() {
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.WEI_FRIEND, ShareModel.SHARE_TYPE_WEB,
                getShareText(shareVideo.getWeixinCircle()), context.getResources().getString(R.string.app_name),"", "", shareUrl, "", 2);
    }

    private void shareQq() {
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.QQ, ShareModel.SHARE_TYPE_WEB,
                getShareText(shareVideo.getQq()), context.getResources().getString(R.string.app_name), "", "", shareUrl, "", 2);
    }

    private void shareQqZone() {
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.QZONE, ShareModel.SHARE_TYPE_WEB,
                getShareText(shareVideo.getQZone()), context.getResources().getString(R.string.app_name), "", "", shareUrl, "", 2);
    }


    /**
     * goldTenMsgBean and its question bean must be non-null. shareVideo is only stored here and is
     * read later, when a share button is tapped.
     */
    public void bind(GoldTenMsgBean goldTenMsgBean, TeamAccessBean teamAccessBean, ConfigBean.ShareVideoBean shareVideo, String shareName) {
        // context is assigned in initViews, which every constructor calls, so it is null only if
        // the view was built with a null context.
        if(context == null)
        {
            return;
        }
        // Only the length of this text is used, to size the highlight span. The value shown is
        // getNumber() - 1, and the span width is the digit count of that same value.
        String numberRepeat = StringUtils2.toText(goldTenMsgBean.getQuestionBean().getNumber() - 1);

        //没有奖励
        if (goldTenMsgBean.getUnSuccessGoldCoin() < 0) {
            if (!TextUtils.isEmpty(numberRepeat)) {
                int number = numberRepeat.length();
                String text = "战队最多答对 %d 道题\n很遗憾本次没有获得奖励";
                // The format text puts six characters and a space before %d, so the number starts
                // at index 7. Example: getNumber() 12 shows 11, which is two digits, so the span
                // covers indices 7 to 9.
                highlightNumber(text, goldTenMsgBean.getQuestionBean().getNumber() - 1, 7, 7 + number, correctNumView);
                goldCoinView.setVisibility(GONE);
            }
        } else {
            // A coin value of zero lands here too, so the gold line is shown with 0.
            if (!TextUtils.isEmpty(numberRepeat)) {
                int number = numberRepeat.length();

                String text = "战队最多答对 %d 道题";
                highlightNumber(text, goldTenMsgBean.getQuestionBean().getNumber() - 1, 7, 7 + number, correctNumView);
            }


            // The span length comes from the uncast coin value, while the shown number is the int
            // cast. Example: 120 coins gives four characters plus a space before the digits, so
            // the span runs from 5 to 8.
            int numberGoldCoin = String.valueOf(goldTenMsgBean.getUnSuccessGoldCoin()).length();
            String textGoldCoin = "你将获得 %s 金币奖励";
            highlightNumber(textGoldCoin, (int) goldTenMsgBean.getUnSuccessGoldCoin(), 5, 5 + numberGoldCoin, goldCoinView);

            goldCoinView.setVisibility(VISIBLE);
        }


        this.shareVideo = shareVideo;
        // Rebuilt on each bind from the current member id and this question's getQud(). The share
        // methods send whatever value the last bind left.
        shareUrl = String.format(shareUrlTemplate, StringUtils2.toText(MemberBean.getInstance().getMemberid()), goldTenMsgBean.getQuestionBean().getQud());
        this.shareName = shareName;


         // getLeaderName returns "" when no leader is found, so the string resource is then
         // formatted with an empty name.
         teamNameView.setText(getContext().getString(R.string.TEAM_YXLOCALIZABLESTRING_2914, getLeaderName(teamAccessBean)));


        avatarView.setData(goldTenMsgBean, teamAccessBean, true);
    }


    /**
     * 设置关键字的样式
     */
    private void highlightNumber(String textString, int number, int startIndex, int endIndex, TextView tv) {
        // startIndex and endIndex must fall inside the formatted text, or setSpan throws
        // IndexOutOfBoundsException. Callers work them out from where the number sits in their
        // format text.
        String str = String.format(textString, number);
        SpannableString textSpanned = new SpannableString(str);
        TextAppearanceSpan highlightSpan = new TextAppearanceSpan(context, R.style.number_style);
        textSpanned.setSpan(highlightSpan,
                startIndex, endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(textSpanned);
    }

    /**
     * 从战队成员中取出队长的昵称
     *
     * @param bean member
     */
    private String getLeaderName(TeamAccessBean bean) {
        // Returns the nickname of the first member flagged as leader. Null entries are skipped,
        // and a null bean, a null list or no leader gives "".
        if (bean == null || bean.getQaTeamAccessItemMemberBeanList() == null) {
            return "";
        }
        for (int i = 0; i < bean.getQaTeamAccessItemMemberBeanList().size(); i++) {
            TeamAccessItemMemberBean item = bean.getQaTeamAccessItemMemberBeanList().get(i);
            if (item == null) {
                continue;
            }
            if (item.getIsLeader()) {
                return item.getNickName();
            }
        }
        return "";
    }

    private String getShareText(String text) {
        // Falls back to a fixed sentence when the channel text from shareVideo is null or empty.
        return TextUtils.isEmpty(text)
                ? "为了友谊更牢固，答题赢钱这等好事必须要跟你分享一下" : text;
    }


    @Override
    public void onClick(View v) {
        // Only the close id reaches the listener. Each share id opens its channel, and any other
        // id does nothing here.
        int viewId = v.getId();
        if (viewId == R.id.failure_close) {
            if (listener != null) {
                listener.onCloseClick();
            }
        } else if (viewId == R.id.text_share_weibo) {
            shareWeibo();
        } else if (viewId == R.id.text_share_wechat) {
            shareWechat();
        } else if (viewId == R.id.text_share_friends) {
            shareWechatCircle();
        } else if (viewId == R.id.text_share_qq) {
            shareQq();
        } else if (viewId == R.id.text_share_qqzone) {
            shareQqZone();
        }

        // Reported after every handled click except close, and only when bind received a
        // non-empty shareName.
        if (viewId != R.id.failure_close && !TextUtils.isEmpty(shareName)) {
            UmengReporter.reportEventWithParam(context, UmengReporter.liveLoserShareClickEvent, "name", shareName);
        }

    }


    /**
     * Read on each close tap, so it can be set or replaced after inflation. Without one, close
     * does nothing.
     */
    public void setClickListener(TipsCloseListener listener) {
        this.listener = listener;
    }
}
