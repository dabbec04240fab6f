package tv.garvoza.play.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Two-button message dialog built by {@link Builder}: an optional title, the message, a left and a
 * right button. Colours are colour resource ids; 0 keeps the default.
 */
public class CommonDialog extends Dialog {

    private CommonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Dismisses the dialog if it is showing; the dialog is not used after this.
     */
    public void destroy() {
        if (isShowing()) {
            dismiss();
        }
    }

    public interface OnButtonClickListener {
        void onLeftClick(View v);

        void onRightClick(View v);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String leftText;
        private String rightText;
        private int backgroundColor;
        private int titleColor;
        private int messageColor;
        private int leftButtonColor;
        private int rightButtonColor;
        private int buttonTextColor;
        private boolean cancelable = true;
        private OnButtonClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setBackground(int colorRes) {
            this.backgroundColor = colorRes;
            return this;
        }

        public Builder setTitleColor(int colorRes) {
            this.titleColor = colorRes;
            return this;
        }

        public Builder setMessageColor(int colorRes) {
            this.messageColor = colorRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setLeftButtonText(String text) {
            this.leftText = text;
            return this;
        }

        public Builder setRightButtonText(String text) {
            this.rightText = text;
            return this;
        }

        /** Background colour of the left button. */
        public Builder setLeftButtonColor(int colorRes) {
            this.leftButtonColor = colorRes;
            return this;
        }

        /** Background colour of the right button. */
        public Builder setRightButtonColor(int colorRes) {
            this.rightButtonColor = colorRes;
            return this;
        }

        /** Text colour of both buttons. */
        public Builder setButtonTextColor(int colorRes) {
            this.buttonTextColor = colorRes;
            return this;
        }

        public Builder setOnButtonClickListener(OnButtonClickListener listener) {
            this.listener = listener;
            return this;
        }

        public CommonDialog build() {
            final CommonDialog dialog = new CommonDialog(context);
            dialog.setCancelable(cancelable);
            int padding = dp(16);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding);
            root.setBackgroundColor(color(backgroundColor, Color.WHITE));
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setGravity(Gravity.CENTER);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                titleView.setTextColor(color(titleColor, Color.BLACK));
                root.addView(titleView);
            }
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(0, padding, 0, padding);
            messageView.setTextColor(color(messageColor, Color.DKGRAY));
            root.addView(messageView);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            final Button left = button(leftText, leftButtonColor);
            final Button right = button(rightText, rightButtonColor);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLeftClick(v);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRightClick(v);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            buttons.addView(left);
            buttons.addView(right);
            root.addView(buttons);
            dialog.setContentView(root);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }

        private Button button(String text, int backgroundRes) {
            Button button = new Button(context);
            button.setText(text);
            button.setTextColor(color(buttonTextColor, Color.BLACK));
            if (backgroundRes != 0) {
                button.setBackgroundColor(color(backgroundRes, Color.LTGRAY));
            }
            button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            return button;
        }

        private int color(int colorRes, int fallback) {
            return colorRes == 0 ? fallback : context.getResources().getColor(colorRes);
        }

        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
        }
    }
}
