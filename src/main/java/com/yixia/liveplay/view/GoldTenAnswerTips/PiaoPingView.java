/*
 * A congratulations overlay with a horizontally auto-scrolling list of members. showIn attaches it
 * to a RelativeLayout, and bind copies values from the RMB bean into the title, count and team
 * texts. bind also gives the member list to the adapter and starts a single ten-second scroll.
 * dismiss removes the view, either from the close button or when the scroll reaches its last
 * frame. onDetachedFromWindow then calls the DismissListener, so any detachment is reported.
 */
package com.yixia.liveplay.view.GoldTenAnswerTips;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.liveplay.R;
import com.yixia.liveplay.adapter.PiaoPingMemberAdapter;
import com.yixia.liveplay.bean.GoldTenMsgBean;
import com.yixia.liveplay.view.custom.PiaoPingRecyclerView;
import com.yixia.liveshow.utils.NumberFormatter;

public class PiaoPingView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private TextView titleView;
    private TextView teamView, countView;
    private RelativeLayout teamLayout;
    private String money;
    private String title;
    private long count;
    private long lieWin;
    private long teamCount;
    private PiaoPingRecyclerView recyclerView;
    private PiaoPingMemberAdapter adapter;
    private Button closeButton;


    /**
     * Created on the first startScroll and never reset. A later bind, even after dismiss has
     * cancelled the animator, does not start a new scroll.
     */
    private ValueAnimator animator;

    /**
     * Stored by showIn and used by dismiss to find and remove this view. While it is null, dismiss
     * does nothing.
     */
    private RelativeLayout parentLayout;



    public PiaoPingView(Context context) {
        super(context);
        initViews(context);
    }

    public PiaoPingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PiaoPingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_answer_piaoping, this);
        titleView = (TextView) view.findViewById(R.id.title);
        countView = (TextView) view.findViewById(R.id.tv_count);
        teamView = (TextView) view.findViewById(R.id.tv_team);
        teamLayout = (RelativeLayout) view.findViewById(R.id.team_layout);
        recyclerView = (PiaoPingRecyclerView) view.findViewById(R.id.recycler);
        // The list scrolls horizontally, so the scrollBy(6, 0) steps in startScroll move it
        // sideways.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PiaoPingMemberAdapter();
        recyclerView.setAdapter(adapter);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A blank View with match-parent width is registered as the adapter's header before any
        // data arrives.
        View marginView = new View(this.context);
        marginView.setLayoutParams(layoutParams);

        adapter.addHeaderView(marginView);

        closeButton=(Button)view.findViewById(R.id.close);
        closeButton.setOnClickListener(this);



    }

    /**
     * dismiss runs first so an instance already inside the parent is removed before addView;
     * adding a view that still has a parent throws. A null parent adds nothing but still clears
     * parentLayout.
     */
    public void showIn(RelativeLayout parent) {
        parentLayout=parent;
        if (parentLayout != null) {
            dismiss();
            parentLayout.addView(this);
        }
    }



    /**
     * Returns with nothing changed when data or its RMB bean is null. Fields set by an earlier
     * bind are then kept.
     */
    public void bind(GoldTenMsgBean data) {

        if (data == null || data.getGoldTenRMBBean() == null) {
            return;
        }

        money = data.getGoldTenRMBBean().getMoney();
        title = data.getGoldTenRMBBean().getTitle();
        count = data.getGoldTenRMBBean().getCount();
        lieWin = data.getGoldTenRMBBean().getLieWin();
        teamCount = data.getGoldTenRMBBean().getTeamCount();

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            // A title that is null or empty falls back to this fixed text.
            titleView.setText("恭喜通关");
        }

        // The team row is hidden when teamCount is zero or negative, even though teamView text is
        // still set below.
        teamLayout.setVisibility(teamCount > 0 ? View.VISIBLE : View.GONE);
        countView.setText(context.getString(R.string.piaoping_count, NumberFormatter.formatLongCount(count)));
        teamView.setText(context.getString(R.string.piaoping_team, NumberFormatter.formatLongCount(teamCount), NumberFormatter.formatLongCount(lieWin)));

        if (adapter != null) {
            // adapter is always set in initViews, so this branch runs on every bind that passes
            // the null check. money is handed over together with the member list.
            adapter.setData(money, data.getGoldTenRMBBean().getGoldTenPiaoPingMemberBeanList());
            startScroll();
        }


    }


    @Override
    public void onClick(View view) {
        if(view==closeButton)
        {
            dismiss();
        }
    }


    /**
     * Animates an int from 0 to 10000 over 10000 ms. Each frame scrolls 6 px, so speed depends on
     * frame rate: at 60 frames per second that is about 360 px per second.
     */
    private void startScroll() {

        if (animator == null) {
            int start = 0;
            int end = 10 * 1000;
            animator = ValueAnimator.ofInt(start, end);
            animator.setDuration(end);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatorValue = (int) animation.getAnimatedValue();

                    if (recyclerView != null) {
                        recyclerView.scrollBy(6, 0);
                    }

                    // The last frame delivers exactly the end value, 10000, so the overlay closes
                    // itself once the ten seconds end. The dismiss call cancels the animator,
                    // which is already finishing.
                    if (animatorValue == 10 * 1000) {
                        dismiss();
                    }
                }
            });

            animator.start();
        }
    }

    /**
     * This view is removed and the animation cancelled only if the parent holds this view.
     * Removing during the loop shifts indices, and a repeated removeView of a view
     * that is no longer a child does nothing.
     */
    public void dismiss() {
        if(parentLayout!=null) {
            for (int i = 0; i < parentLayout.getChildCount(); i++) {
                View view = parentLayout.getChildAt(i);

                if (view != null && view == this) {
                    setVisibility(View.GONE);
                    parentLayout.removeView(this);

                    if (animator != null) {
                        animator.cancel();
                    }
                }
            }
        }
    }


    /**
     * Runs on any detachment, for example when the parent itself is removed, not only after
     * dismiss. The listener can therefore fire without the close button or the timer.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(dismissListener!=null)
        {
            dismissListener.onDismiss();
        }
    }

    public interface DismissListener{
        void onDismiss();
    }

    /**
     * Set through setOnPiaoPingDismissListener. While it is null, detachment notifies no one.
     */
    private DismissListener dismissListener;

    public void setOnPiaoPingDismissListener(DismissListener dismissListener)
    {
        this.dismissListener=dismissListener;
    }

}
