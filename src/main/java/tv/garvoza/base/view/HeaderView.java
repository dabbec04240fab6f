package tv.garvoza.base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The title bar of the legacy screens: a back button on the left (closes the screen unless a
 * listener is given), a centred title and an optional button on the right.
 */
public class HeaderView extends RelativeLayout {
    private TextView titleView;
    private ImageView leftButton;
    private ImageView rightButton;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());

        leftButton = new ImageView(context);
        leftButton.setScaleType(ImageView.ScaleType.CENTER);
        leftButton.setVisibility(GONE);
        LayoutParams leftParams = new LayoutParams(size, size);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftButton, leftParams);

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        rightButton = new ImageView(context);
        rightButton.setScaleType(ImageView.ScaleType.CENTER);
        rightButton.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(size, size);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightButton, rightParams);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Shows the left button; a click finishes the screen that holds this view.
     */
    public void setLeftButton(int resId) {
        setLeftButton(resId, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setLeftButton(int resId, OnClickListener listener) {
        leftButton.setImageResource(resId);
        leftButton.setOnClickListener(listener);
        leftButton.setVisibility(VISIBLE);
    }

    public void setRightButton(int resId, OnClickListener listener) {
        rightButton.setImageResource(resId);
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(VISIBLE);
    }

    /**
     * A text button on the right, width in pixels.
     */
    public void setRightButton(String text, int width, OnClickListener listener) {
        TextView rightText = new TextView(getContext());
        rightText.setText(text);
        rightText.setTextColor(Color.BLACK);
        rightText.setGravity(Gravity.CENTER);
        rightText.setOnClickListener(listener);
        LayoutParams params = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        addView(rightText, params);
        rightButton.setVisibility(GONE);
    }

    public TextView getTitleView() {
        return titleView;
    }
}
