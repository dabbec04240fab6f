/*
 * Shows answer rankings in two tabs, a weekly list and an overall list, below a header with the
 * current user's avatar, nickname and rank. initListeners starts loadRankData and then fills the
 * header from the fragment arguments. When the request succeeds, both lists are filled, and the
 * header and stored ranks are overwritten with the server's member info. Switching tabs toggles
 * which list is visible and shows the matching stored rank, weekRank or allRank.
 */
package com.yixia.liveshow.controllers.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.libs.android.controller.SXBaseFragment;
import com.yixia.libs.android.image.ImageLoader;
import com.yixia.liveshow.request.AnswerRankRequest;
import com.yixia.liveshow.mainlib.R;
import com.yixia.liveshow.model.RankAnswerListInfoBean;
import com.yixia.liveshow.utils.AppUtils;
import com.yixia.liveshow.view.RankTopTabView;
import com.yixia.liveshow.view.WeekAllRankView;

public class RankFragment extends SXBaseFragment {
    private RankTopTabView tabView;
    private SimpleDraweeView avatarView;
    private TextView nicknameView;
    private TextView rankView;
    private WeekAllRankView firstView;
    private WeekAllRankView secondView;
    /**
     * Rank text for the overall tab. It comes first from the arguments and then from the member
     * info's reward_rmb_rank.
     */
    private String allRank;
    /**
     * Rank text for the weekly tab, which is the one the header shows by default.
     */
    private String weekRank;
    private ImageButton closeButton;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rank_layout, null);
    }

    @Override
    protected void initTopNav() {
        super.initTopNav();
        tabView = rootView.findViewById(R.id.rank_top_tab_view);
        avatarView = rootView.findViewById(R.id.rank_avatar);
        nicknameView = rootView.findViewById(R.id.rank_nickname);
        rankView = rootView.findViewById(R.id.rank_num);
        firstView = rootView.findViewById(R.id.first_view);
        secondView = rootView.findViewById(R.id.second_view);
        closeButton = rootView.findViewById(R.id.rank_close);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        tabView.setTitle("本周", "总榜");
        // The request is sent before the arguments are read, but its result is applied later in
        // the callback. So server values replace the argument values when they arrive.
        loadRankData();

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            weekRank = bundle.getString("member_rank");
            allRank = bundle.getString("member_all_rank");
            showUserInfo(bundle.getString("member_avatar"), bundle.getString("member_nickname"), weekRank);
        }
    }

    @Override
    protected void initViews() {
        tabView.setOnTabChangedListener(new RankTopTabView.RankTabListener() {
            @Override
            public void onTabSelected(int position) {
                // Position 0 is the first title, 本周, and position 1 is the second, 总榜. Any other
                // position changes nothing.
                switch (position) {
                    case 0:
                        firstView.setVisibility(View.VISIBLE);
                        secondView.setVisibility(View.GONE);
                        // An empty stored rank keeps whatever rank text is already shown.
                        if (!TextUtils.isEmpty(weekRank)) {
                            rankView.setText(weekRank);
                        }
                        break;
                    case 1:
                        firstView.setVisibility(View.GONE);
                        secondView.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(allRank)) {
                            rankView.setText(allRank);
                        }
                        break;
                }
            }
        });
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the close button is handled here, and it finishes the hosting activity.
        if (v.getId() == R.id.rank_close){
            activity.finish();
        }
    }

    private void loadRankData() {
        new AnswerRankRequest() {
            @Override
            public void onFinish(boolean success, String content, RankAnswerListInfoBean result) {
                handleRankResult(success, content, result);
            }

            public void handleRankResult(boolean success, String content, RankAnswerListInfoBean result) {
                // A failed request changes nothing on screen.
                if (success) {
                    if (firstView != null) {
                        firstView.setData(result.getWeek_rank());
                    }
                    if (secondView != null) {
                        secondView.setData(result.getTotal_rank());
                    }
                    // Both ranks are stored so that later tab switches show the server values.
                    weekRank = result.getMember_info().getWeek_rank();
                    allRank = result.getMember_info().getReward_rmb_rank();
                    showUserInfo(result.getMember_info().getAvatar(), result.getMember_info().getNickname(), weekRank);
                }
            }
        }.fetchRankList("1", "100", "100074");
    }

    private void showUserInfo(String avatar, String nickname, String rank) {
        // The avatar goes to ImageLoader even when empty, unlike the nickname and rank.
        ImageLoader.displayImage(avatarView, avatar);
        if (!TextUtils.isEmpty(nickname)) {
            // The nickname is shortened with AppUtils.truncateByWidth using a limit of 6. An empty
            // nickname leaves the text unchanged.
            nicknameView.setText(AppUtils.truncateByWidth(nickname, 6));
        }
        if (!TextUtils.isEmpty(rank)) {
            rankView.setText(rank);
        }
    }

}
