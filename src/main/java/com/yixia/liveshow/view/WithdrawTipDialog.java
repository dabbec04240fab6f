/*
 * A bottom-dialog subclass that shows a tip message near the top of the screen, with a confirm
 * button that closes it. It fills the base class's hooks: initContentView inflates the layout and
 * finds the views, setWindowLayout sizes and positions the window, and bindEvents wires the
 * button. bindEvents relies on initContentView having run first. showTip sets the text and shows
 * the dialog.
 */
package com.yixia.liveshow.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.yixia.liveshow.mainlib.R;

public class WithdrawTipDialog extends BottomDialog {
    private Button confirmButton;
    private TextView contentText;

    public WithdrawTipDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.withdraw_tip_layout);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        contentText = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void setWindowLayout() {
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams window_layoutParams = window.getAttributes();
            // y counts from the top edge because the gravity below resolves to top: TOP replaces
            // the vertical half of CENTER and keeps horizontal centering.
            window_layoutParams.y = DensityUtil.dipToPx(context, 50);
            // Leaves a 10dp margin on each side; for example, on a 1080px-wide screen where 10dp
            // is 30px, the width is 1080 - 60 = 1020px.
            window_layoutParams.width = DensityUtil.getScreenWidth(context) - 2 * DensityUtil
                    .dipToPx(context, 10);
            window.setGravity(Gravity.CENTER | Gravity.TOP);
            window.setAttributes(window_layoutParams);
        }
    }

    /**
     * @param tip 提示内容
     */
    public void showTip(String tip) {
        // A null or empty tip clears the text, so it never shows text left over from an earlier
        // tip.
        contentText.setText(TextUtils.isEmpty(tip) ? "" : tip);
        show();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindEvents() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_btn) {
            dismiss();
        }
    }

}
