/*
 * Builds a centered dialog in its constructor with a fixed logo, and hands its two button clicks
 * to optional listeners that callers supply through the setters.
 */
package tv.garvoza.play.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import tv.garvoza.play.R;

public class BindPhoneDialog extends Dialog {

    /**
     * Both start null and are read only when a click happens, so a listener set after show() still
     * takes effect.
     */
    private View.OnClickListener cancelListener, okListener;

    public BindPhoneDialog(@NonNull Context context) {
        super(context, R.style.dialog_center);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.bind_phone_tip_dialog);
        ((ImageView) findViewById(R.id.logo)).setImageResource(R.drawable.ic_bind_phone_2);
        // Cancel dismisses first and then notifies cancelListener if one is set, so the dialog
        // closes even with no listener.
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
            }
        });
        // Ok never dismisses; with no okListener the click does nothing, and a listener must
        // dismiss the dialog itself if it should close.
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (okListener != null) {
                    okListener.onClick(view);
                }
            }
        });
    }

    public void setOkListener(View.OnClickListener listener) {
        okListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }
}
