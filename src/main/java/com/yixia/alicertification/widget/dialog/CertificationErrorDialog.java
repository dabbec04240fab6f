/*
 * Bottom-anchored error dialog that shows a message and lets the user dial the number displayed in
 * its phone field. The base-class hooks size and place the window, inflate the layout and bind the
 * phone click. showMessage fills the text and shows the dialog, and a tap on the phone text opens
 * the dialer and logs an event.
 */
package com.yixia.alicertification.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.yixia.alicertification.R;
import com.yixia.alicertification.util.EventTracker;
import com.yixia.base.util.DensityUtil;
import com.yixia.liveshow.view.BottomDialog;

/**
 * @描述: 认证出错弹窗
 */
public class CertificationErrorDialog extends BottomDialog {
    private TextView contentText;
    private TextView phoneText;

    public CertificationErrorDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void setWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.y = DensityUtil.dipToPx(context, 155f);
            // Width is the screen width minus 10dp on each side; on a 1080px screen where 10dp is
            // 30px, that gives 1080 - 60 = 1020px.
            params.width = DensityUtil.getScreenWidth(context) - DensityUtil.dipToPx(context, 10f) * 2;
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(params);
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.dialog_certification_error);

        contentText = (TextView) findViewById(R.id.tv_content);
        phoneText = (TextView) findViewById(R.id.tv_phone);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindEvents() {
        // Needs initContentView to have run first, since phoneText is null until then.
        phoneText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (R.id.tv_phone == id) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneText.getText()));
            // The new-task flag lets the dialer start even when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            EventTracker.reportEvent(context, "Credit_ClickTel", "Credit_ClickTel");

        }

    }

    public void showMessage(String message) {
        // A null or empty message is shown as an empty string.
        contentText.setText(TextUtils.isEmpty(message) ? "" : message);
        show();
    }

}
