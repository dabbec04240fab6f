package com.yixia.live.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.im.bean.WeekStartRankBean;
import com.yixia.base.util.ToastUtil;
import com.yixia.liveshow.R;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.play.api.WeekStarGiftRankRequest;

/**
 * An anchor's week-star gift ranking (extra "memberid"), opened from the room's week-star badge:
 * this week's place with the star gift, and last week's cover when the anchor was first.
 */
public class WeekStarGiftRankingActivity extends BaseActivity {

    private SimpleDraweeView coverView;
    private TextView rankText;
    private SimpleDraweeView lastWeekView;

    @Override
    protected int getContentView() {
        return R.layout.activity_week_star_gift_ranking;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        coverView = (SimpleDraweeView) findViewById(R.id.week_star_cover);
        rankText = (TextView) findViewById(R.id.week_star_rank);
        lastWeekView = (SimpleDraweeView) findViewById(R.id.last_week_cover);
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void initView() {
        new WeekStarGiftRankRequest() {
            @Override
            public void onFinish(boolean success, String message, WeekStartRankBean data) {
                if (success && data != null) {
                    showRanking(data);
                } else {
                    ToastUtil.show(context, message);
                }
            }
        }.query(String.valueOf(getIntent().getLongExtra("memberid", 0)));
    }

    private void showRanking(WeekStartRankBean data) {
        WeekStartRankBean.WeekRank week = data.getCurrentWeek();
        if (week != null && week.getRank() != 0) {
            rankText.setText(getString(R.string.week_star_top, week.getRank()));
            coverView.setImageURI(week.getCover());
        }
        WeekStartRankBean.WeekRank lastWeek = data.getLastWeek();
        if (lastWeek != null && lastWeek.getRank() == 1 && !TextUtils.isEmpty(lastWeek.getCover())) {
            lastWeekView.setImageURI(lastWeek.getCover());
            lastWeekView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
    }
}
