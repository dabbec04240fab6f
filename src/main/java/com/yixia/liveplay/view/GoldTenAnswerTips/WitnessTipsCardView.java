/*
 * Inflates a card with a close icon and a witness text, both routed to one click handler that asks
 * the TipsCloseListener to close the card.
 */
package com.yixia.liveplay.view.GoldTenAnswerTips;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.yixia.liveplay.R;

public class WitnessTipsCardView extends LinearLayout implements View.OnClickListener {

    private TipsCloseListener clickListener;
    public WitnessTipsCardView(Context context) {
        super(context);
        initViews(context);
    }

    public WitnessTipsCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WitnessTipsCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Only the two views registered here reach onClick, so onClick can skip checking the id.
     */
    private void initViews(Context context){
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_witness_tips_dialog,this);
        rootView.findViewById(R.id.witness_close).setOnClickListener(this);
        rootView.findViewById(R.id.text_witness).setOnClickListener(this);
    }

    /**
     * A click on either registered view means close; with no listener set, clicks do nothing.
     */
    @Override
    public void onClick(View v) {
        if(clickListener != null){
            clickListener.onCloseClick();
        }
    }

    /**
     * The latest listener replaces any earlier one; null turns clicks off.
     */
    public void setClilckListener(TipsCloseListener listener){
        clickListener = listener;
    }
}
