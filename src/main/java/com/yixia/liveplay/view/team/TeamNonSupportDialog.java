/*
 * Bottom sheet that only displays a message: showMessage sets the text and shows the dialog, and
 * no click or dismiss handling is added.
 */
package com.yixia.liveplay.view.team;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.yixia.liveplay.R;
import com.yixia.liveshow.view.BottomDialog;

/**
 * 不支持组队提示框
 */

public class TeamNonSupportDialog extends BottomDialog {
    private TextView messageView;

    public TeamNonSupportDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.view_team_nonsupport);

        messageView = (TextView) findViewById(R.id.tv_team_msg);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void bindEvents() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * messageView is assigned in initContentView, which must have run before this is called.
     */
    public void showMessage(String msg) {
        messageView.setText(msg);
        show();
    }
}
