/*
 * Shows a tip dialog, styled by the theme passed in, whose single ok view dismisses it; the dialog
 * itself serves as that view's click listener.
 */
package tv.garvoza.play.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import tv.garvoza.play.R;

public class BlackTipDialog extends Dialog implements View.OnClickListener {

    private TextView okView;

    public BlackTipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_black);
        // Outside touches are ignored, so tapping the ok view is the intended way to close it.
        setCanceledOnTouchOutside(false);
        okView = (TextView) findViewById(R.id.tv_ok);
        okView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
