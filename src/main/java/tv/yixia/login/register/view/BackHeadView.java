package tv.yixia.login.register.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.yixia.login.R;

/**
 * Title bar of the login screens: a back button on the left, the title in the middle and an
 * optional text or icon button on the right.
 */
public class BackHeadView extends RelativeLayout {

    private ImageView backView;
    private TextView titleView;
    private TextView rightView;
    private View dividerView;
    private OnBackHeadViewListener listener;

    public BackHeadView(Context context) {
        super(context);
        init(context);
    }

    public BackHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BackHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        int padding = dp(12);
        backView = new ImageView(context);
        backView.setImageResource(R.drawable.btn_back);
        backView.setPadding(padding, padding, padding, padding);
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(backView, backParams);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        rightView = new TextView(context);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightView.setGravity(Gravity.CENTER);
        rightView.setPadding(padding, 0, padding, 0);
        rightView.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightView, rightParams);

        dividerView = new View(context);
        dividerView.setBackgroundColor(Color.LTGRAY);
        dividerView.setVisibility(GONE);
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(dividerView, dividerParams);

        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClick();
                }
            }
        });
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
    }

    /**
     * @param title       middle text
     * @param rightText   right button text; empty hides the text
     * @param rightIcon   right button icon resource; 0 for none
     * @param showDivider whether a line is drawn under the bar
     */
    public void setValue(String title, String rightText, int rightIcon, boolean showDivider) {
        titleView.setText(title);
        rightView.setText(rightText);
        rightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightIcon, 0);
        rightView.setVisibility(TextUtils.isEmpty(rightText) && rightIcon == 0 ? GONE : VISIBLE);
        dividerView.setVisibility(showDivider ? VISIBLE : GONE);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setOnBackHeadViewListener(OnBackHeadViewListener listener) {
        this.listener = listener;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnBackHeadViewListener {
        void onBackClick();

        void onRightClick();
    }
}
