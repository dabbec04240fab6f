/*
 * Two-tab switcher for a ranking screen in which each tab is a FrameLayout whose Boolean tag
 * records whether it is selected. Clicking the unselected tab restyles both tabs, giving the
 * chosen one larger bold text, a taller white background and a visible underline, and the other
 * the opposite. It then reports position 0 or 1 to the listener and swaps the tags. The first tab
 * starts out marked as selected.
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
 * 排行榜顶部切换
 **/

public class RankTopTabView extends LinearLayout implements View.OnClickListener {

    private View rootView;
    private TextView firstTitle;
    private TextView secondTitle;
    private ImageView firstTitleLine;
    private ImageView secondTitleLine;
    private FrameLayout firstLayout;
    private FrameLayout secondLayout;
    private Context context;

    public RankTopTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RankTopTabView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_rank_top_tab_layout, this);
        firstTitle = (TextView) rootView.findViewById(R.id.first_title);
        secondTitle = (TextView) rootView.findViewById(R.id.second_title);
        firstTitleLine = (ImageView) rootView.findViewById(R.id.first_title_line);
        secondTitleLine = (ImageView) rootView.findViewById(R.id.second_title_line);
        firstLayout = (FrameLayout) rootView.findViewById(R.id.first_layout);
        secondLayout = (FrameLayout) rootView.findViewById(R.id.second_layout);

        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);

        // The initial tags mark the first tab as selected, matching the position 0 reported when a
        // listener is set. onClick unboxes these tags, so each clickable tab needs one.
        firstLayout.setTag(true);
        secondLayout.setTag(false);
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

    private RankTabListener tabListener;

    /**
     * The listener must not be null, because it is called at once with position 0 to announce the
     * starting tab, whichever tab is currently styled as selected.
     */
    public void setOnTabChangedListener(RankTabListener listener) {
        this.tabListener = listener;
        listener.onTabSelected(0);
    }

    @Override
    public void onClick(View v) {
        // A click on the tab already tagged as selected is ignored, so the listener is not told
        // twice about the same tab.
        if ((Boolean) v.getTag()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.first_layout) {
            // setTextSize with one argument uses sp, so the selected title is 17sp and the other
            // 13sp. Fake bold thickens the stroke without needing a bold typeface.
            firstTitle.setTextSize(17);
            firstTitle.getPaint().setFakeBoldText(true);
            secondTitle.setTextSize(13);
            secondTitle.getPaint().setFakeBoldText(false);

            // The heights are written straight into the existing layout params: dip2px(55.5) for
            // the selected tab and dip2px(45.5) for the other.
            firstLayout.getLayoutParams().height = DensityUtil.dip2px(context, 55.5f);
            firstLayout.setBackgroundResource(R.drawable.view_rank_top_tab_white_bg);

            secondLayout.getLayoutParams().height = DensityUtil.dip2px(context, 45.5f);
            secondLayout.setBackgroundResource(R.drawable.view_rank_top_tab_yellow_bg);

            firstTitleLine.setVisibility(VISIBLE);
            secondTitleLine.setVisibility(GONE);

            // The listener runs before the tags are swapped, so during the callback the tags still
            // describe the previous selection.
            if (tabListener != null) {
                tabListener.onTabSelected(0);
            }
            firstLayout.setTag(true);
            secondLayout.setTag(false);
        } else if (id == R.id.second_layout) {
            firstTitle.setTextSize(13);
            firstTitle.getPaint().setFakeBoldText(false);
            secondTitle.setTextSize(17);
            secondTitle.getPaint().setFakeBoldText(true);

            firstLayout.getLayoutParams().height = DensityUtil.dip2px(context, 45.5f);
            firstLayout.setBackgroundResource(R.drawable.view_rank_top_tab_yellow_bg);

            secondLayout.getLayoutParams().height = DensityUtil.dip2px(context, 55.5f);
            secondLayout.setBackgroundResource(R.drawable.view_rank_top_tab_white_bg);

            firstTitleLine.setVisibility(GONE);
            secondTitleLine.setVisibility(VISIBLE);

            if (tabListener != null) {
                tabListener.onTabSelected(1);
            }

            firstLayout.setTag(false);
            secondLayout.setTag(true);
        }
    }

    public interface RankTabListener {
        void onTabSelected(int position);
    }
}
