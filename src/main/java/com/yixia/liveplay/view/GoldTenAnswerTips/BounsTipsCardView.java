/*
 * Shows the gold-coin bonus result. A title carries the count and the total coins, then comes this
 * user's coin amount, then a line whose wording depends on whether getLieWin() is positive. The
 * close button hands off to a TipsCloseListener set through setClilckListener. The listener is
 * read when the tap happens, so it may be set at any point after construction.
 */
package com.yixia.liveplay.view.GoldTenAnswerTips;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveshow.utils.NumberFormatter;

public class BounsTipsCardView extends LinearLayout {

    private TextView correctNumView;
    private TextView bonusView;
    private TextView peopleNumView;
    private TipsCloseListener closeListener;
    private Context context;

    public BounsTipsCardView(Context context) {
        super(context);
        initViews(context);
    }

    public BounsTipsCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BounsTipsCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_bound_tips_dialog, this);
        correctNumView = (TextView) rootView.findViewById(R.id.text_correct_num);
        bonusView = (TextView) rootView.findViewById(R.id.text_bonus);
        peopleNumView = (TextView) rootView.findViewById(R.id.people_num_tips);
        // closeListener is looked up at tap time, so a null listener at inflation time does no
        // harm.
        rootView.findViewById(R.id.bound_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != closeListener) {
                    closeListener.onCloseClick();
                }
            }
        });
    }

    public void setClilckListener(TipsCloseListener listener) {
        this.closeListener = listener;
    }


    /**
     * data and its getGoldTenRMBBean() must be non-null. Counts go through NumberFormatter, while
     * the coin amount is shown as plain String.valueOf text.
     */
    public void bind(GoldTenMsgBean data) {
        if(context == null)
        {
            return;
        }

        correctNumView.setText(context.getString(R.string.jinbi_title_tips, NumberFormatter.formatLongCount(data.getGoldTenRMBBean().getCount()), NumberFormatter.formatLongCount(data.getGoldTenRMBBean().getAllGoldCoin())));

        String goldCoinString = String.valueOf(data.getGoldTenRMBBean().getGoldCoin());
        bonusView.setText(goldCoinString);


        // A positive lieWin selects bouns_personal with both the count and lieWin. Zero or a
        // negative value selects only_personal with the count alone.
        if (data.getGoldTenRMBBean().getLieWin() > 0) {
            peopleNumView.setText(context.getString(R.string.bouns_personal, NumberFormatter.formatLongCount(data.getGoldTenRMBBean().getCount()), NumberFormatter.formatLongCount(data.getGoldTenRMBBean().getLieWin())));

        } else {

            peopleNumView.setText(context.getString(R.string.only_personal, NumberFormatter.formatLongCount(data.getGoldTenRMBBean().getCount())));
        }
    }
}
