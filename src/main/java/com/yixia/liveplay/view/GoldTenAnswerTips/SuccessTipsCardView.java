/*
 * Fills in the cash-prize card. bind sets a title with the count and total RMB, a second line
 * whose wording depends on getLieWin(), and the amount with its digits styled ahead of the unit
 * character. It also asks the callback to save a share image and schedules the award popup through
 * AnswerAwardLauncher. The five share buttons send an image share using the path bind stored.
 * Close calls onTipsDismissed, and every other tap reports a winner share event.
 */
package com.yixia.liveplay.view.GoldTenAnswerTips;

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

import com.yixia.goldtenmsg.AnswerAwardLauncher;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.util.UmengReporter;
import com.yixia.liveshow.model.ShareModel;
import com.yixia.liveshow.share.ShareLauncher;
import com.yixia.liveshow.utils.NumberFormatter;

public class SuccessTipsCardView extends LinearLayout implements View.OnClickListener {

    private TextView correctNumView;
    private TextView bonusView;
    private TextView secondTitleView;

    private Context context;
    /**
     * Filled only in bind, from listener.saveShareImage. Every share method sends whatever value
     * it holds when tapped.
     */
    private String shareImagePath;
    private String shareName;

    /**
     * Serves two roles: bind uses it to save the share image, and the close tap uses it to call
     * onTipsDismissed.
     */
    private GoldTenTipsCallback listener;


    public SuccessTipsCardView(Context context) {
        super(context);
        initViews(context);
    }

    public SuccessTipsCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SuccessTipsCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Passing this as the root attaches the inflated layout to the card. The five share ids and
     * the close id all use this as their click handler.
     */
    private void initViews(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_success_tips_dialog, this);
        correctNumView = (TextView) rootView.findViewById(R.id.text_correct_num);
        bonusView = (TextView) rootView.findViewById(R.id.text_bonus);
        secondTitleView = (TextView) rootView.findViewById(R.id.text_second_title);
        rootView.findViewById(R.id.text_share_weibo).setOnClickListener(this);
        rootView.findViewById(R.id.text_share_wechat).setOnClickListener(this);
        rootView.findViewById(R.id.text_share_friends).setOnClickListener(this);
        rootView.findViewById(R.id.text_share_qq).setOnClickListener(this);
        rootView.findViewById(R.id.text_share_qqzone).setOnClickListener(this);
        rootView.findViewById(R.id.success_close).setOnClickListener(this);
    }

    /**
     * Call setClilckListener before bind. shareImagePath is taken from the listener here, and without
     * one it keeps its previous value, null on a new card. The RMB bean must be non-null.
     */
    public void bind(GoldTenMsgBean goldTenMsgBean, String shareName) {
        this.shareName = shareName;

        // Count and total RMB both pass through NumberFormatter before filling the rmb_title_tips
        // resource.
        correctNumView.setText(context.getString(R.string.rmb_title_tips, NumberFormatter.formatLongCount(goldTenMsgBean.getGoldTenRMBBean().getCount()), NumberFormatter.formatLongCount(goldTenMsgBean.getGoldTenRMBBean().getAllRmb())));

        // A positive lieWin selects bouns_team with the count and lieWin. Otherwise
        // only_personal_team is used with the count alone.
        if (goldTenMsgBean.getGoldTenRMBBean().getLieWin() > 0) {
            secondTitleView.setText(context.getString(R.string.bouns_team, NumberFormatter.formatLongCount(goldTenMsgBean.getGoldTenRMBBean().getCount()), NumberFormatter.formatLongCount(goldTenMsgBean.getGoldTenRMBBean().getLieWin())));

        } else {
            secondTitleView.setText(context.getString(R.string.only_personal_team, NumberFormatter.formatLongCount(goldTenMsgBean.getGoldTenRMBBean().getCount())));
        }

        String moneyNum = String.valueOf(goldTenMsgBean.getGoldTenRMBBean().getRmb());
        // The span covers only the digits. Example: getRmb() giving 25 shows "25元", with the style
        // on indices 0 to 2 and the unit character left unstyled.
        int length = moneyNum.length();
        String moneyText = moneyNum + "元";
        SpannableString textSpanned = new SpannableString(moneyText);
        TextAppearanceSpan highlightSpan = new TextAppearanceSpan(context, R.style.success_bouns_style);
        textSpanned.setSpan(highlightSpan,
                0, length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        bonusView.setText(textSpanned);
        if (listener != null) {
            // The callback receives the amount text without the unit character and returns the
            // path stored for the image shares.
            shareImagePath = listener.saveShareImage(moneyNum);
        }

        // Runs on every bind; a later bind cancels the popup an earlier one scheduled.
        AnswerAwardLauncher.getInstance().showAwardDelayed(context, goldTenMsgBean);
    }


    /**
     * The winner click event is reported for every handled click except close, when shareName
     * is non-empty.
     */
    @Override
    public void onClick(View v) {
        // Close only notifies the callback. The five share ids each open their own channel, and
        // any other id falls through to the report check.
        int viewId = v.getId();
        if (viewId == R.id.success_close) {
            if (listener != null) {
                listener.onTipsDismissed();
            }
        } else if (viewId == R.id.text_share_weibo) {
            shareWeibo();
        } else if (viewId == R.id.text_share_wechat) {
            shareWechat();
        } else if (viewId == R.id.text_share_friends) {
            shareFriends();
        } else if (viewId == R.id.text_share_qq) {
            shareQq();
        } else if (viewId == R.id.text_share_qqzone) {
            shareQqZone();
        }

        if (viewId != R.id.success_close && !TextUtils.isEmpty(shareName)) {
            UmengReporter.reportEventWithParam(context, UmengReporter.liveWinnerShareClickEvent, "name", shareName);

        }

    }


    /**
     * Channel index 0 to 4 matches onClick's order. The bound shareImagePath goes in the bitmap path
     * slot for every channel.
     */
    private void shareWeibo() {
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.WEI_BO, ShareModel.SHARE_TYPE_IMAGE,
                context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.app_name), "", shareImagePath, "", "", 3);
    }

    /**
     * Same call as shareWeibo apart from the channel constant. The app name fills both text slots
     * and the link slots stay empty.
     */
    private void shareWechat() {
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.WEI_XIN, ShareModel.SHARE_TYPE_IMAGE,
                context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.app_name), "", shareImagePath, "", "", 3);
    }

    private void shareFriends() {
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.WEI_FRIEND, ShareModel.SHARE_TYPE_IMAGE,
                context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.app_name), "", shareImagePath, "", "", 3);
    }

    private void shareQq() {
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.QQ, ShareModel.SHARE_TYPE_IMAGE,
                context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.app_name), "", shareImagePath, "", "", 3);
    }

    private void shareQqZone() {
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.QZONE, ShareModel.SHARE_TYPE_IMAGE,
                context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.app_name), "", shareImagePath, "", "", 3);
    }

    /**
     * Holds the callback used for both the share image and the close tap. Without one, close does
     * nothing and bind saves no image.
     */
    public void setClilckListener(GoldTenTipsCallback listener) {
        this.listener = listener;
    }
}
