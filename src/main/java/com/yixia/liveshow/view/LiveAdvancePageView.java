/*
 * Horizontal pager that splits a list of advance entries into pages of three. Each page is a
 * horizontal RecyclerView with its own LiveAdvanceAdapter, and a page indicator shows only when
 * there is more than one page. initView inflates the layout and wires the pager once;
 * setAdvanceData rebuilds every page each time it is called.
 */
package com.yixia.liveshow.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.rd.PageIndicatorView;
import com.yixia.liveshow.adapter.LiveAdvanceAdapter;
import com.yixia.liveshow.adapter.PagerViewAdapter;
import com.yixia.liveshow.mainlib.R;
import com.yixia.liveshow.model.HomeLivingAdvanceInfoBean;

import java.util.ArrayList;
import java.util.List;

public class LiveAdvancePageView extends LinearLayout {

    private Context context;
    private ViewPager viewPager;
    private PagerViewAdapter adapter;
    private PageIndicatorView pageIndicator;

    private List<View> pageViews = new ArrayList<>();
    /**
     * Set by the page-change listener to the index of the page last selected.
     */
    private int currentPage = 0;

    public LiveAdvancePageView(Context context) {
        super(context);
        initView(context);
    }

    public LiveAdvancePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveAdvancePageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // In the layout editor nothing is inflated, so every view field stays null.
        if (isInEditMode())
            return;
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_live_advance_page_layout, this);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        pageIndicator = (PageIndicatorView) rootView.findViewById(R.id.page_indicator_view);
        adapter = new PagerViewAdapter();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setAdvanceData(List<HomeLivingAdvanceInfoBean.AdvanceBean> advanceData, Long appactive) {
        // Null or empty data leaves the pages already shown untouched.
        if (advanceData != null && advanceData.size() > 0) {
            adapter.clearViews();
            // The page count is the size divided by three, rounded up: 7 entries give 2 + 1 = 3
            // pages, and 6 give exactly 2.
            int pageSum = advanceData.size() / 3;
            if (advanceData.size() % 3 != 0) {
                pageSum++;
            }
            pageIndicator.setCount(pageSum);
            // A single page hides the indicator with INVISIBLE, which still keeps its space in the
            // layout.
            if (pageSum == 1) {
                pageIndicator.setVisibility(INVISIBLE);
            } else {
                pageIndicator.setVisibility(VISIBLE);
            }
            // Entries on the last page are the remainder, or a full 3 when the size divides
            // evenly; 7 entries leave 1, and 6 leave 3.
            int lastPageSum = advanceData.size() % 3 != 0 ? advanceData.size() % 3 : 3;
            pageViews.clear();
            for (int i = 0; i < pageSum; i++) {
                //建立用于分页的RecyclerView
                RecyclerView recyclerView = new RecyclerView(context);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                int size = i == pageSum - 1 ? lastPageSum : 3;
                LiveAdvanceAdapter receiveGiftadapter = new LiveAdvanceAdapter(context);
                recyclerView.setAdapter(receiveGiftadapter);
                // subList is a view over advanceData, not a new list, so the caller's list should
                // not be structurally changed while the pages use it. Page i covers indices i*3 up
                // to i*3+size; for example, the third page of 7 entries is [6, 7).
                List<HomeLivingAdvanceInfoBean.AdvanceBean> subList = advanceData.subList(i * 3, i * 3 + size);
                receiveGiftadapter.setAdvanceData(subList, appactive, i);
                pageViews.add(recyclerView);
            }
            // Setting the adapter again makes the pager repopulate from the newly built page
            // views.
            adapter.setViews(pageViews);
            viewPager.setAdapter(adapter);
        }
    }
}
