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

    /** Same as show(); name used by the player screens. */
    public void showDialog() {
        show();
    }

    /** Same as dismiss() when showing; name used by the player screens. */
    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Two-button listener of the player screens. The callers were written against two names for
     * the same pair (onLeftClick/onRightClick and onCancel/onConfirm), so all four exist with empty
     * bodies and the dialog calls both names of a side: left = cancel, right = confirm.
     */
    public abstract static class ButtonListener {
        public void onLeftClick(View view) {
        }

        public void onRightClick(View view) {
        }

        public void onCancel(View view) {
        }

        public void onConfirm(View view) {
        }
    }

    /** Negative/positive listener (RecordScreenDialog): negative = left, positive = right. */
    public abstract static class SuccessTipsListener extends ButtonListener {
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
        private ButtonListener buttonListener;
        private boolean titleVisible = true;
        private int titleSize;
        private int messageSize;
        private String subMessage;
        private int subMessageColor;
        private int subMessageSize;
        private boolean singleButton;
        private String singleText;
        private int singleTextColor;
        private View.OnClickListener singleListener;
        private int leftTextColor;
        private int rightTextColor;
        private boolean showDivider = true;
        private boolean showClose;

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

        public Builder setTitleVisible(boolean visible) {
            this.titleVisible = visible;
            return this;
        }

        public Builder setTitleSize(int sp) {
            this.titleSize = sp;
            return this;
        }

        public Builder setMessageSize(int sp) {
            this.messageSize = sp;
            return this;
        }

        /** Same as setMessage (PropCardFlow's name). */
        public Builder setContent(String content) {
            return setMessage(content);
        }

        public Builder setContentColor(int colorRes) {
            return setMessageColor(colorRes);
        }

        public Builder setContentSize(int sp) {
            return setMessageSize(sp);
        }

        public Builder setTextSize(int sp) {
            return setMessageSize(sp);
        }

        public Builder setSubMessage(String text) {
            this.subMessage = text;
            return this;
        }

        public Builder setSubMessageColor(int colorRes) {
            this.subMessageColor = colorRes;
            return this;
        }

        public Builder setSubMessageSize(int sp) {
            this.subMessageSize = sp;
            return this;
        }

        /** One full-width button instead of the left/right pair. */
        public Builder setSingleButton(boolean single) {
            this.singleButton = single;
            return this;
        }

        public Builder setSingleButtonText(String text) {
            this.singleText = text;
            return this;
        }

        public Builder setSingleButtonTextColor(int colorRes) {
            this.singleTextColor = colorRes;
            return this;
        }

        public Builder setSingleButtonListener(View.OnClickListener listener) {
            this.singleListener = listener;
            return this;
        }

        public Builder setLeftText(String text) {
            return setLeftButtonText(text);
        }

        public Builder setRightText(String text) {
            return setRightButtonText(text);
        }

        public Builder setNegativeText(String text) {
            return setLeftButtonText(text);
        }

        public Builder setPositiveText(String text) {
            return setRightButtonText(text);
        }

        /** Right (confirm) button text; PrivateLiveFragment leaves the left text unset. */
        public Builder setConfirmText(String text) {
            return setRightButtonText(text);
        }

        public Builder setLeftButtonTextColor(int colorRes) {
            this.leftTextColor = colorRes;
            return this;
        }

        public Builder setRightButtonTextColor(int colorRes) {
            this.rightTextColor = colorRes;
            return this;
        }

        public Builder setRightTextColor(int colorRes) {
            return setRightButtonTextColor(colorRes);
        }

        public Builder setPositiveColor(int colorRes) {
            return setRightButtonTextColor(colorRes);
        }

        public Builder setNegativeColor(int colorRes) {
            return setLeftButtonTextColor(colorRes);
        }

        public Builder setConfirmColor(int colorRes) {
            return setRightButtonTextColor(colorRes);
        }

        public Builder setCancelColor(int colorRes) {
            return setLeftButtonTextColor(colorRes);
        }

        public Builder setShowDivider(boolean show) {
            this.showDivider = show;
            return this;
        }

        public Builder setShowClose(boolean show) {
            this.showClose = show;
            return this;
        }

        /** May also be set after create(): the buttons read the listener when clicked. */
        public Builder setListener(ButtonListener listener) {
            this.buttonListener = listener;
            return this;
        }

        public Builder setButtonListener(ButtonListener listener) {
            return setListener(listener);
        }

        /** Same as build(). */
        public CommonDialog create() {
            return build();
        }

        public CommonDialog build() {
            final CommonDialog dialog = new CommonDialog(context);
            dialog.setCancelable(cancelable);
            int padding = dp(16);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding);
            root.setBackgroundColor(color(backgroundColor, Color.WHITE));
            if (titleVisible && !TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setGravity(Gravity.CENTER);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize > 0 ? titleSize : 17);
                titleView.setTextColor(color(titleColor, Color.BLACK));
                root.addView(titleView);
            }
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(0, padding, 0, padding);
            messageView.setTextColor(color(messageColor, Color.DKGRAY));
            if (messageSize > 0) {
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageSize);
            }
            root.addView(messageView);
            if (!TextUtils.isEmpty(subMessage)) {
                TextView subView = new TextView(context);
                subView.setText(subMessage);
                subView.setGravity(Gravity.CENTER);
                subView.setPadding(0, 0, 0, padding);
                subView.setTextColor(color(subMessageColor, Color.DKGRAY));
                if (subMessageSize > 0) {
                    subView.setTextSize(TypedValue.COMPLEX_UNIT_SP, subMessageSize);
                }
                root.addView(subView);
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            final Button left = button(leftText, leftButtonColor);
            final Button right = button(rightText, rightButtonColor);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonListener != null) {
                        buttonListener.onLeftClick(v);
                        buttonListener.onCancel(v);
                    } else if (listener != null) {
                        listener.onLeftClick(v);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonListener != null) {
                        buttonListener.onRightClick(v);
                        buttonListener.onConfirm(v);
                    } else if (listener != null) {
                        listener.onRightClick(v);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            if (leftTextColor != 0) {
                left.setTextColor(color(leftTextColor, Color.BLACK));
            }
            if (rightTextColor != 0) {
                right.setTextColor(color(rightTextColor, Color.BLACK));
            }
            if (singleButton) {
                final Button single = button(singleText, 0);
                if (singleTextColor != 0) {
                    single.setTextColor(color(singleTextColor, Color.BLACK));
                }
                single.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (singleListener != null) {
                            singleListener.onClick(v);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                buttons.addView(single);
            } else {
                buttons.addView(left);
                buttons.addView(right);
            }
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
