/*
 * Inflates a result card for a user who did not win, showing how many questions they answered
 * correctly, an optional coin reward and their avatar, with five share buttons and a close button.
 * bind must run before any share button is pressed, because shareVideo and shareUrl are set only
 * there and every share method reads them. All clicks go through one onClick, which either
 * notifies the TipsCloseListener or launches ShareLauncher for the chosen platform, then reports a
 * stat event for share clicks.
 */
package com.yixia.liveplay.view.GoldTenAnswerTips;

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

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.libs.android.image.ImageLoader;
import com.yixia.libs.android.utils.StringUtils2;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.ConfigBean;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.util.UmengReporter;
import com.yixia.liveshow.AppRunState;
import com.yixia.liveshow.model.ShareModel;
import com.yixia.liveshow.share.ShareLauncher;

import tv.garvoza.base.bean.MemberBean;

public class UnSuccessTipsCardView extends LinearLayout implements View.OnClickListener {

    private TextView correctNumView;
    private TextView goldCoinView;
    private TextView answerCountView;
    private SimpleDraweeView avatarView;
    private View rootView;
    private ConfigBean.ShareVideoBean shareVideo;
    private String statName;
    /**
     * Filled by bind with the encoded member id and the question's qud; baseEntry is read when the
     * view is constructed.
     */
    private String shareUrlFormat = AppRunState.baseEntry + "/templates/default/www/h5_hybrid/ten_seconds/question_xkx.html?memberid=%s&questionid=%s";
    private String shareUrl;
    private TipsCloseListener clickListener;
    private Context context;

    public UnSuccessTipsCardView(Context context) {
        super(context);
        initViews(context);
    }

    public UnSuccessTipsCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public UnSuccessTipsCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Shared by all three constructors; it registers this view as the click listener for the five
     * share buttons and the close button, so onClick must handle each of those ids.
     */
    private void initViews(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_failure_tips_dialog, this);
        rootView.findViewById(R.id.text_share_weibo).setOnClickListener(this);
        rootView.findViewById(R.id.text_share_wechat).setOnClickListener(this);
        rootView.findViewById(R.id.text_share_friends).setOnClickListener(this);
        rootView.findViewById(R.id.text_share_qq).setOnClickListener(this);
        rootView.findViewById(R.id.text_share_qqzone).setOnClickListener(this);
        rootView.findViewById(R.id.failure_close).setOnClickListener(this);
        correctNumView = (TextView) rootView.findViewById(R.id.text_correct_num);
        goldCoinView = (TextView) rootView.findViewById(R.id.text_jinbi_num);
        answerCountView = (TextView) rootView.findViewById(R.id.text_da_dui_num);
        avatarView = (SimpleDraweeView) rootView.findViewById(R.id.user_avatar);
    }

    private void shareToWeibo() {
        // Unlike the other platforms, Weibo also gets the share text in the sixth argument; every
        // share method passes source 2 and falls back to the default text when the bound platform
        // text is empty.
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.WEI_BO, ShareModel.SHARE_TYPE_WEB, getShareTextOrDefault(shareVideo.getWeibo()), context.getResources().getString(R.string.app_name), getShareTextOrDefault(shareVideo.getWeibo()), "", shareUrl, "", 2);
    }

    private void shareToWeixin() {
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.WEI_XIN, ShareModel.SHARE_TYPE_WEB, getShareTextOrDefault(shareVideo.getWeixin()), context.getResources().getString(R.string.app_name), "", "", shareUrl, "", 2);
    }

    private void shareToWeixinCircle() {
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.WEI_FRIEND, ShareModel.SHARE_TYPE_WEB, getShareTextOrDefault(shareVideo.getWeixinCircle()), context.getResources().getString(R.string.app_name), "", "", shareUrl, "", 2);

    }

    private void shareToQq() {
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.QQ, ShareModel.SHARE_TYPE_WEB, getShareTextOrDefault(shareVideo.getQq()), context.getResources().getString(R.string.app_name), "", "", shareUrl, "", 2);

    }

    private void shareToQzone() {
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.QZONE, ShareModel.SHARE_TYPE_WEB, getShareTextOrDefault(shareVideo.getQZone()), context.getResources().getString(R.string.app_name), "", "", shareUrl, "", 2);
    }

    /**
     * The correct count shown is the question number minus one. A negative unsuccess coin value
     * means no reward, which switches to the two-line message and hides the coin line.
     */
    public void bind(GoldTenMsgBean bean, ConfigBean.ShareVideoBean shareBean, String statNames) {
        // Returns without touching the views if no context was stored.
        if (context == null) {
            return;
        }
        if (bean.getUnSuccessGoldCoin() < 0) {
            // The highlight covers the digits right after the three-character prefix "答对 "; e.g.
            // question number 12 gives 11, which has two digits, so the span is [3, 5).
            int digit = String.valueOf(bean.getQuestionBean().getNumber() - 1).length();
            setHighlightText("答对 %d 道题\n很遗憾本次没有获得奖励", bean.getQuestionBean().getNumber() - 1, 3, 3 + digit, correctNumView);
            goldCoinView.setVisibility(GONE);
        } else {
            int digit = String.valueOf(bean.getQuestionBean().getNumber() - 1).length();
            setHighlightText("答对 %d 道题", bean.getQuestionBean().getNumber() - 1, 3, 3 + digit, correctNumView);
            // The coin digits start after the five characters "你将获得 ", so a reward of 50
            // highlights [5, 7); the length comes from String.valueOf of the coin value before its
            // int cast.
            int highlightGoldCoin = String.valueOf(bean.getUnSuccessGoldCoin()).length();
            setHighlightText("你将获得 %s 金币奖励", (int) bean.getUnSuccessGoldCoin(), 5, 5 + highlightGoldCoin, goldCoinView);
            goldCoinView.setVisibility(VISIBLE);
        }
        ImageLoader.displayImageNoResize(avatarView, MemberBean.getInstance().getAvatar());
        this.shareVideo = shareBean;
        // The member id is encoded with StringUtils2 before it goes into the link; the second slot
        // takes the current question's qud.
        shareUrl = String.format(shareUrlFormat, StringUtils2.encode(Long.valueOf(MemberBean.getInstance().getMemberid())), bean.getQuestionBean().getQud());
        statName = statNames;
    }

    /**
     * Formats one integer into the text and applies number_style to [start, end), which the caller
     * must compute so that it covers exactly the formatted digits.
     */
    private void setHighlightText(String text, int number, int start, int end, TextView view) {
        String stringText = String.format(text, number);
        SpannableString spanText = new SpannableString(stringText);
        spanText.setSpan(new TextAppearanceSpan(context, R.style.number_style), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spanText);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing platform text also gets the fixed
     * default sentence.
     */
    private String getShareTextOrDefault(String text) {
        return TextUtils.isEmpty(text) ? "为了友谊更牢固，答题赢钱这等好事必须要跟你分享一下" : text;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close only notifies the listener and the card does not hide itself, so with no listener
        // set the button does nothing.
        if (id == R.id.failure_close) {
            if (clickListener != null) {
                clickListener.onCloseClick();
            }
        } else if (id == R.id.text_share_weibo) {
            shareToWeibo();
        } else if (id == R.id.text_share_wechat) {
            shareToWeixin();
        } else if (id == R.id.text_share_friends) {
            shareToWeixinCircle();
        } else if (id == R.id.text_share_qq) {
            shareToQq();
        } else if (id == R.id.text_share_qqzone) {
            shareToQzone();
        }
        // Reported on every click except close, whenever a non-empty stat name was bound.
        if (id != R.id.failure_close && !TextUtils.isEmpty(statName)) {
            UmengReporter.reportEventWithParam(context, UmengReporter.liveLoserShareClickEvent, "name", statName);
        }
    }

    /**
     * Passing null turns off the close callback.
     */
    public void setClilckListener(TipsCloseListener listener) {
        clickListener = listener;
    }
}
