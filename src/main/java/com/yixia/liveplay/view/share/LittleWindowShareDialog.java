/*
 * The same invitation share dialog bound to a little-window layout. It redeclares the parent's
 * private view fields and overrides every method that touches them, because the parent's fields
 * stay null once its initContentView is replaced.
 */
package com.yixia.liveplay.view.share;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yixia.liveplay.R;
import com.yixia.liveplay.util.UmengReporter;
import com.yixia.liveshow.model.ShareModel;

public class LittleWindowShareDialog extends InvitationShareDialog {
    public LittleWindowShareDialog(Context context, int themeResId, ShareModel shareModel) {
        super(context, themeResId, shareModel);
    }

    /**
     * These shadow the parent's private fields of the same names; the parent's own copies are
     * never assigned in this class.
     */
    private TextView weixinView;
    private TextView weixinFriendsView;
    private TextView qqView;
    private TextView qqZoneView;
    private TextView weiboView;
    private TextView invitationCodeView;
    private Button invitationButton;
    @Override
    protected void initContentView() {
        setContentView(R.layout.share_dialog_little_window_layout);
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
        // The parent's invitationButton is null here, so its check never matches and the callback
        // fires once, from the check below.
        super.onClick(v);
        if (v == invitationButton && clickListener != null) {
            clickListener.onInvitationClick();
            UmengReporter.reportEvent(context, UmengReporter.superIvtCodeClickEvent, UmengReporter.superIvtCodeClickEvent);
        }
    }

    @Override
    protected void initViews() {
        // Cannot call super.initViews, which would read the parent's unset invitationCodeView;
        // initShareContent needs no views and is reused.
        invitationCodeView.setText(shareModel.getInvitationCode());
        initShareContent();
    }
}
