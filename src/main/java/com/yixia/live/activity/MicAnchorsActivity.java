package com.yixia.live.activity;

import com.yixia.liveshow.R;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.play.api.RankListRequest;
import tv.garvoza.play.bean.RecommendExpertBean;

/**
 * The anchors of a mic house (the turn room header's microphone, extra scid: the house), listed
 * like an anchor's guardians, from the house's /carousel/api/get_rank_list.
 */
public class MicAnchorsActivity extends AnchoWatchListActivity {

    @Override
    protected String setTitle() {
        return getString(R.string.MicAnchorsA_title);
    }

    @Override
    protected void loadMembers() {
        new RankListRequest() {
            @Override
            public void onFinish(boolean success, String message, ResponseDataBean<RecommendExpertBean> data) {
                showMembers(success, message, data);
            }
        }.requestRankList(String.valueOf(MemberBean.getInstance().getMemberid()), 1, "0", getIntent().getStringExtra("scid"));
    }
}
