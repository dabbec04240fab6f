/*
 * Share dialog that also shows the user's invitation code and an invitation button. Platform
 * clicks go through BaseShareDialog.onClick, which shares and dismisses; afterwards this onClick
 * checks for the invitation button and notifies the InvitationClickListener. Only Weibo is
 * overridden: it shares a web page whose link carries the code, while the other platforms keep the
 * base behaviour with the model's bitmap path and url.
 */
package com.yixia.liveplay.view.share;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yixia.liveplay.R;
import com.yixia.liveplay.util.UmengReporter;
import com.yixia.liveshow.AppRunState;
import com.yixia.liveshow.model.ShareModel;
import com.yixia.liveshow.share.ShareLauncher;

public class InvitationShareDialog extends BaseShareDialog {

    private TextView weixinView;
    private TextView weixinFriendsView;
    private TextView qqView;
    private TextView qqZoneView;
    private TextView weiboView;
    private TextView invitationCodeView;
    private Button invitationButton;

    protected InvitationClickListener clickListener;

    protected String shareText;

    protected String shareUrl;

    public InvitationShareDialog(Context context, int themeResId, ShareModel shareModel) {
        super(context, themeResId, shareModel);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.share_dialog_window_layout);
        weixinView = (TextView) findViewById(R.id.weixin);
        weixinFriendsView = (TextView) findViewById(R.id.weixin_friends);
        qqView = (TextView) findViewById(R.id.qq);
        qqZoneView = (TextView) findViewById(R.id.qq_zone);
        weiboView = (TextView) findViewById(R.id.sina_weibo);
        invitationCodeView = (TextView) findViewById(R.id.invitation_code);
        invitationButton = (Button) findViewById(R.id.invitation_button);
    }

    @Override
    protected void bindEvents() {
        weixinView.setOnClickListener(this);
        weixinFriendsView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        qqZoneView.setOnClickListener(this);
        weiboView.setOnClickListener(this);
        invitationButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Super runs first and also dismisses on an invitation click. Even when shareModel is null
        // and super returns early, the invitation callback below still fires.
        super.onClick(v);
        if (v == invitationButton && clickListener != null) {
            clickListener.onInvitationClick();
            // The event name is passed as both the event and the parameter value.
            UmengReporter.reportEvent(context, UmengReporter.superIvtCodeClickEvent, UmengReporter.superIvtCodeClickEvent);
        }
    }

    @Override
    protected void initViews() {
        // Requires a non-null shareModel, and fills shareText and shareUrl, which shareToWeibo
        // reads.
        invitationCodeView.setText(shareModel.getInvitationCode());
        initShareContent();
    }

    protected void initShareContent() {
        shareText = String.format(context.getString(R.string.share_invitation_code_weibo_text), shareModel.getInvitationCode());
        // The code is appended to the query string as is, e.g. code AB12 gives
        // ...index_wb.html?invitationcode=AB12.
        shareUrl = AppRunState.baseEntry + "/templates/default/www/h5_hybrid/ten_seconds/index_wb.html?invitationcode=" + shareModel.getInvitationCode();
    }

    public void setClickListener(InvitationClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected void shareToWeibo() {
        // Title and description come from dedicated invitation strings and the text from
        // shareText; no bitmap is sent.
        ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.WEI_BO, ShareModel.SHARE_TYPE_WEB, context.getResources().getString(R.string.share_invitation_code_weibo_title), context.getResources().getString(R.string.share_invitation_code_weibo_desc), shareText, "", shareUrl, "", shareSource);
    }

    public interface InvitationClickListener {
        void onInvitationClick();
    }
}
