/*
 * Shows a question counter such as "3/12" and styles only the current number with
 * question_current_style. setNumber uses the context that initView stores to look up that text
 * appearance.
 */
package com.yixia.liveplay.view.GoldTenAnswer;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.liveplay.R;

public class QAQuestionNumberView extends LinearLayout {

    private TextView numberText;

    private Context context;

    public QAQuestionNumberView(Context context) {
        super(context);
        initView(context);
    }

    public QAQuestionNumberView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public QAQuestionNumberView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_questiotn_number, this);

        numberText = (TextView) contentView.findViewById(R.id.text_number);
    }

    public void setNumber(String currentItem, String totalItem) {
        // String.valueOf turns a null currentItem into "null", so in that case the styled span
        // covers four characters.
        String currentText = String.valueOf(currentItem);
        int currentSize = currentText.length();
        String fullText = currentText + "/" + totalItem;
        SpannableString spannableString = new SpannableString(fullText);
        // The span runs from index 0 to the length of the current number: "12/20" styles "12" and
        // leaves "/20" in the default style, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the style from
        // spreading onto text inserted at its edges.
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.question_current_style),
                0, currentSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        numberText.setText(spannableString);
    }
}
