/*
 * Two-tab switcher for the wallet screen, styled like the ranking tabs, but selection goes through
 * the public selectTab, which both clicks and callers use. selectTab restyles both tabs, notifies
 * the listener with the position, then records the selection in each tab's Boolean tag. onClick
 * reads that tag to ignore clicks on the current tab. Setting a listener reports nothing on its
 * own.
 */
package com.yixia.liveshow.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.yixia.liveshow.mainlib.R;

/**
 * 钱包顶部切换
 **/

public class WalletTopTabView extends LinearLayout implements View.OnClickListener {

    private View rootView;
    private TextView firstTitle;
    private TextView secondTitle;
    private ImageView firstTitleLine;
    private ImageView secondTitleLine;
    private FrameLayout firstLayout;
    private FrameLayout secondLayout;
    private Context context;

    public WalletTopTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WalletTopTabView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_wallet_top_tab_layout, this);
        firstTitle = (TextView) rootView.findViewById(R.id.first_title);
        secondTitle = (TextView) rootView.findViewById(R.id.second_title);
        firstTitleLine = (ImageView) rootView.findViewById(R.id.first_title_line);
        secondTitleLine = (ImageView) rootView.findViewById(R.id.second_title_line);
        firstLayout = (FrameLayout) rootView.findViewById(R.id.first_layout);
        secondLayout = (FrameLayout) rootView.findViewById(R.id.second_layout);

        // No tags are set here, and onClick unboxes the clicked tab's tag, so selectTab must run
        // before the first click arrives.
        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);

    }

    /**
     * Any position other than 0 or 1 changes nothing and calls no listener. The current selection
     * is not checked, so calling this for the tab already selected restyles it again and notifies
     * the listener again.
     */
    public void selectTab(int position) {
        if (position == 0) {
            firstTitle.setTextSize(17);
            firstTitle.getPaint().setFakeBoldText(true);
            secondTitle.setTextSize(13);
            secondTitle.getPaint().setFakeBoldText(false);

            // The selected tab gets dip2px(55.5) height and the white background; the other gets
            // dip2px(45.5) and the yellow one.
            firstLayout.getLayoutParams().height = DensityUtil.dip2px(context, 55.5f);
            firstLayout.setBackgroundResource(R.drawable.view_wallet_top_tab_white_bg);

            secondLayout.getLayoutParams().height = DensityUtil.dip2px(context, 45.5f);
            secondLayout.setBackgroundResource(R.drawable.view_wallet_top_tab_yellow_bg);

            firstTitleLine.setVisibility(VISIBLE);
            secondTitleLine.setVisibility(GONE);

            // The listener is notified before the tags change. It must be set before the first
            // selectTab call if that initial selection should be reported.
            if (tabListener != null) {
                tabListener.onTabSelected(0);
            }
            firstLayout.setTag(true);
            secondLayout.setTag(false);
        } else if (position == 1) {
            firstTitle.setTextSize(13);
            firstTitle.getPaint().setFakeBoldText(false);
            secondTitle.setTextSize(17);
            secondTitle.getPaint().setFakeBoldText(true);

            firstLayout.getLayoutParams().height = DensityUtil.dip2px(context, 45.5f);
            firstLayout.setBackgroundResource(R.drawable.view_wallet_top_tab_yellow_bg);

            secondLayout.getLayoutParams().height = DensityUtil.dip2px(context, 55.5f);
            secondLayout.setBackgroundResource(R.drawable.view_wallet_top_tab_white_bg);

            firstTitleLine.setVisibility(GONE);
            secondTitleLine.setVisibility(VISIBLE);

            if (tabListener != null) {
                tabListener.onTabSelected(1);
            }

            firstLayout.setTag(false);
            secondLayout.setTag(true);
        }
    }

    public void setTitle(String firstText, String secondText) {
        // A null or empty title leaves the text already in place.
        if (!TextUtils.isEmpty(firstText)) {
            firstTitle.setText(firstText);
        }
        if (!TextUtils.isEmpty(secondText)) {
            secondTitle.setText(secondText);
        }
    }

    private WalletTabListener tabListener;

    /**
     * Only stores the listener; call selectTab afterwards to deliver an initial position.
     */
    public void setOnTabChangedListener(WalletTabListener listener) {
        this.tabListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Skips the tab that is already selected, so repeated taps do not re-notify the listener.
        if ((Boolean) v.getTag()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.first_layout) {
            selectTab(0);
        } else if (id == R.id.second_layout) {
            selectTab(1);
        }
    }

    public interface WalletTabListener {
        void onTabSelected(int position);
    }
}
