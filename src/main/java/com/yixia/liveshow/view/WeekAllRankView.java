/*
 * Ranking list view that puts the first three entries into a podium header and the rest into rows
 * of a WeekRankAdapter. initView finds the RecyclerView, inflates the header and attaches the
 * adapter. setData splits each incoming list, fills the header through fillTopRanks and hands the
 * remainder to the adapter with addData. The header reaches the adapter only when there is at
 * least one top entry.
 */
package com.yixia.liveshow.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.libs.android.image.ImageLoader;
import com.yixia.liveshow.controllers.adapter.WeekRankAdapter;
import com.yixia.liveshow.mainlib.R;
import com.yixia.liveshow.model.RankAnswerListInfoBean;
import com.yixia.liveshow.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 周榜, 总榜
 **/

public class WeekAllRankView extends RelativeLayout{
    private View rootView;
    private View headerView;
    private Context context;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected WeekRankAdapter adapter;
    protected List<RankAnswerListInfoBean.RankBean> rankList = new ArrayList<>();
    /**
     * Holds at most the first three entries of the latest setData call, which are shown in the
     * header.
     */
    protected List<RankAnswerListInfoBean.RankBean> topRankList = new ArrayList<>();
    /**
     * Holds the entries from the fourth on; this same list object is what setData passes to
     * addData and then clears on the next call.
     */
    protected List<RankAnswerListInfoBean.RankBean> otherRankList = new ArrayList<>();
    private SimpleDraweeView firstAvatar;
    private SimpleDraweeView secondAvatar;
    private SimpleDraweeView thirdAvatar;
    private TextView firstNickname;
    private TextView secondNickname;
    private TextView thirdNickname;
    private TextView firstMoney;
    private TextView secondMoney;
    private TextView thirdMoney;
    private RelativeLayout firstLayout;
    private RelativeLayout secondLayout;
    private RelativeLayout thirdLayout;

    public WeekAllRankView(Context context) {
        super(context);
        initView(context);
    }

    public WeekAllRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_week_all_rank_layout, this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.week_all_recyclerview);
        // Must come after the findViewById above, because initHeader uses the RecyclerView's
        // parent.
        initHeader();
        layoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WeekRankAdapter(rankList, this.context);
        recyclerView.setAdapter(adapter);
    }

    private void initHeader() {
        // The RecyclerView's parent only supplies layout params for the header's root. With
        // attachToRoot false, the header is not added to the view tree here but handed to the
        // adapter later.
        headerView = LayoutInflater.from(context).inflate(R.layout.item_rank_week_all_0_3_layout, (ViewGroup) recyclerView.getParent(), false);
        firstAvatar = (SimpleDraweeView) headerView.findViewById(R.id.rank_first_avatar);
        secondAvatar = (SimpleDraweeView) headerView.findViewById(R.id.rank_second_avatar);
        thirdAvatar = (SimpleDraweeView) headerView.findViewById(R.id.rank_third_avatar);

        firstNickname = (TextView) headerView.findViewById(R.id.rank_first_nickname);
        secondNickname = (TextView) headerView.findViewById(R.id.rank_second_nickname);
        thirdNickname = (TextView) headerView.findViewById(R.id.rank_third_nickname);

        firstMoney = (TextView) headerView.findViewById(R.id.rank_first_money);
        secondMoney = (TextView) headerView.findViewById(R.id.rank_second_money);
        thirdMoney = (TextView) headerView.findViewById(R.id.rank_third_money);

        firstLayout = (RelativeLayout) headerView.findViewById(R.id.rank_first_layout);
        secondLayout = (RelativeLayout) headerView.findViewById(R.id.rank_second_layout);
        thirdLayout = (RelativeLayout) headerView.findViewById(R.id.rank_third_layout);
    }

    private void fillTopRanks(List<RankAnswerListInfoBean.RankBean> rankList) {
        // All three podium slots are hidden first, and only those with an entry are shown again.
        // INVISIBLE keeps their space, so two entries leave an empty third slot in place.
        firstLayout.setVisibility(INVISIBLE);
        secondLayout.setVisibility(INVISIBLE);
        thirdLayout.setVisibility(INVISIBLE);
        for (int i = 0; i < rankList.size(); i++) {
            RankAnswerListInfoBean.RankBean rankBean = rankList.get(i);
            // The index picks the slot: 0 is first, 1 second and 2 third. setData never passes
            // more than three entries.
            switch (i) {
                case 0:
                    ImageLoader.displayImage(firstAvatar, rankBean.getAvatar());
                    // Nicknames go through AppUtils.truncateByWidth with 6, and the score is
                    // appended after a ¥ sign; for example, a score of 120 shows ¥120.
                    firstNickname.setText(AppUtils.truncateByWidth(rankBean.getNickname(), 6));
                    firstMoney.setText("¥" + rankBean.getScore());
                    firstLayout.setVisibility(VISIBLE);
                    break;
                case 1:
                    ImageLoader.displayImage(secondAvatar, rankBean.getAvatar());
                    secondNickname.setText(AppUtils.truncateByWidth(rankBean.getNickname(), 6));
                    secondMoney.setText("¥" + rankBean.getScore());
                    secondLayout.setVisibility(VISIBLE);
                    break;
                case 2:
                    ImageLoader.displayImage(thirdAvatar, rankBean.getAvatar());
                    thirdNickname.setText(AppUtils.truncateByWidth(rankBean.getNickname(), 6));
                    thirdMoney.setText("¥" + rankBean.getScore());
                    thirdLayout.setVisibility(VISIBLE);
                    break;
            }
        }
        // The header is passed to the adapter every time the top ranks are filled.
        adapter.addHeaderView(headerView);
    }

    public void setData(List<RankAnswerListInfoBean.RankBean> rankBeanList) {
        // Both split lists are reset on every call. A list of 5 gives top [0,1,2] and other [3,4],
        // while null or empty input leaves both empty.
        topRankList.clear();
        otherRankList.clear();
        if (rankBeanList != null && rankBeanList.size() > 0) {
            for (int i = 0; i < rankBeanList.size(); i++) {
                if (i < 3) {
                    topRankList.add(rankBeanList.get(i));
                } else {
                    otherRankList.add(rankBeanList.get(i));
                }
            }
        }
        // With no entries, neither the header nor the adapter is touched, so whatever they last
        // showed stays on screen.
        if (topRankList.size() > 0) {
            fillTopRanks(topRankList);
        }
        if (otherRankList.size() > 0) {
            // addData receives only the entries after the top three, once the header has been
            // filled.
            adapter.addData(otherRankList);
        }
    }
}
