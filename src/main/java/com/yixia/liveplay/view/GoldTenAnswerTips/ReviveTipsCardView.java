/*
 * A card whose content comes entirely from its layout. Its one clickable view, text_review, hands
 * the tap to a TipsCloseListener. No bind step exists, so the card is ready as soon as it is
 * constructed.
 */
package com.yixia.liveplay.view.GoldTenAnswerTips;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.yixia.liveplay.R;

public class ReviveTipsCardView extends LinearLayout implements View.OnClickListener {


    private TipsCloseListener closeListener;

    public ReviveTipsCardView(Context context) {
        super(context);
        initViews(context);
    }

    public ReviveTipsCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ReviveTipsCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_review_tips_dialog, this);
        View reviewView = rootView.findViewById(R.id.text_review);

        // Only this view is registered, so onClick does not check the view id.
        reviewView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (null != closeListener) {
            // Taps made while no listener is set are ignored.
            closeListener.onCloseClick();
        }
    }

    /**
     * Read at tap time, so it can be set or replaced at any point after construction.
     */
    public void setClilckListener(TipsCloseListener listener) {
        this.closeListener = listener;
    }
}
