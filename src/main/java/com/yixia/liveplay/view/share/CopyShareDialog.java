/*
 * Bottom dialog that shows an invitation message with a code. On confirm it sends the full text,
 * including a link, to WeChat as a plain text share. showInvitationCopy is the entry point: it
 * builds both strings, then shows the dialog.
 */
package com.yixia.liveplay.view.share;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.yixia.liveplay.R;
import com.yixia.liveplay.util.AnswerConfig;
import com.yixia.liveplay.util.UmengReporter;
import com.yixia.liveshow.model.ShareModel;
import com.yixia.liveshow.share.ShareLauncher;
import com.yixia.liveshow.view.BottomDialog;

public class CopyShareDialog extends BottomDialog {

    private TextView confirmButton;
    private TextView copyContentView;
    private String copyContent;

    public CopyShareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.dialog_copy_share);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        copyContentView = (TextView) findViewById(R.id.tv_copy_content);

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindEvents() {
        // Needs confirmButton, so it depends on initContentView having run first.
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            UmengReporter.reportEventWithParam(context,UmengReporter.teamUpCodeShareEvent,"default","toWechat");
            // Only copyContent is filled among the content arguments; the source is 4.
            ShareLauncher.getInstance().startShareActivity(context, ShareModel.ShareToType.WEI_XIN, ShareModel.SHARE_TYPE_TEXT, "", copyContent, "", "", "", "", 4);
            dismiss();
        }
    }

    /**
     * The copied text adds url to the format arguments, while the on-screen text leaves it out. If
     * formatting with the AnswerConfig arrows throws, each string falls back to " #" and "#" as
     * the arrow arguments.
     */
    public void showInvitationCopy(String content, String invitationCode, String url) {
        try {

            copyContent = context.getString(R.string.invitation_code_copy, content, invitationCode, AnswerConfig.arrowUp, AnswerConfig.arrowDown,url);
        } catch (Exception e) {
            copyContent = context.getString(R.string.invitation_code_copy, content, invitationCode, " #", "#",url);
        }
        try {

            copyContentView.setText(context.getString(R.string.invitation_code_copy_show, content, invitationCode, AnswerConfig.arrowUp, AnswerConfig.arrowDown));
        } catch (Exception e) {
            copyContentView.setText(context.getString(R.string.invitation_code_copy_show, content, invitationCode, " #", "#"));
        }
        super.show();
    }
}
