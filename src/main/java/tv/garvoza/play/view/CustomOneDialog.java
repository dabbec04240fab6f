/*
 * Builds a dialog with builder-style setters that return the dialog, so calls can be chained
 * before show(). The content view is inflated in the constructor, so the title and buttons can be
 * set at once. Each button wrapper runs the caller's listener, if any, and then dismisses. A tap
 * on the content view itself dismisses only while the cancelable flag is true; setCancelable keeps
 * that flag in step with Dialog's own setting.
 */
package tv.garvoza.play.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import tv.garvoza.play.R;

public class CustomOneDialog extends Dialog {
    private TextView titleView;
    private TextView leftButton;
    private TextView rightButton;
    private TextView singleButton;
    /**
     * Starts true, matching Dialog's default, so taps on the root dismiss until
     * setCancelable(false) is called.
     */
    private boolean cancelable = true;

    public CustomOneDialog(Context context) {
        super(context, R.style.StandardDialogStyle);
        this.initViews();
    }

    private void initViews() {
        View view = View.inflate(getContext(), R.layout.dialog_custom_one_layout, null);
        this.setContentView(view);
        // This listener sits on the whole inflated root; taps that a child with its own click
        // listener handles, such as the buttons, do not reach it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    CustomOneDialog.this.dismiss();
                }
            }
        });
        titleView = (TextView) findViewById(R.id.dialog_title);
        leftButton = (TextView) findViewById(R.id.left_btn);
        rightButton = (TextView) findViewById(R.id.right_btn);
        singleButton = (TextView) findViewById(R.id.line_btn);
    }

    public CustomOneDialog setTitle(String str) {
        titleView.setText(str);
        return this;
    }


    /**
     * Unlike setRightButton, this changes no visibility, so the left button shows as the layout
     * defines it; a null listener makes the click only dismiss.
     */
    public CustomOneDialog setLeftButton(String str, final View.OnClickListener listener) {
        leftButton.setText(str);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
        return this;
    }

    public CustomOneDialog setRightButton(String str, final View.OnClickListener listener) {
        rightButton.setText(str);
        // Setting a right button reveals it together with the line_btn view.
        rightButton.setVisibility(View.VISIBLE);
        singleButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
        return this;
    }


    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Stores the flag for the root tap handler and also passes it to Dialog, so back-key
     * cancelling follows the same setting.
     */
    @Override
    public void setCancelable(boolean flag) {
        this.cancelable = flag;
        super.setCancelable(flag);
    }
}
