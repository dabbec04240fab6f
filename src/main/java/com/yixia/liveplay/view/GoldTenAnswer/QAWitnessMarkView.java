/*
 * Inflates the witness-mode marker layout into itself; each of the three constructors does the
 * same inflation, and the view holds no state.
 */
package com.yixia.liveplay.view.GoldTenAnswer;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.yixia.liveplay.R;

/**
 * 旁观标志
 */
public class QAWitnessMarkView extends LinearLayout {

    public QAWitnessMarkView(Context context) {
        super(context);
        initView(context);
    }

    public QAWitnessMarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public QAWitnessMarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as root attaches the layout's views as children of this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_witness_mark, this);
    }
}
