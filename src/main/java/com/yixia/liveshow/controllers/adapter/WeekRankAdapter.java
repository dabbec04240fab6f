/*
 * Binds the weekly rank rows. The base adapter's single-layout constructor makes the library
 * inflate item_rank_week_all_greater_than_3, so convert only binds. Each row shows a rank number
 * derived from its position, the avatar, a nickname cut by AppUtils.truncateByWidth and the score
 * after a yuan sign, on alternating backgrounds.
 */
package com.yixia.liveshow.controllers.adapter;

import android.content.Context;
import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.libs.android.image.ImageLoader;
import com.yixia.liveshow.mainlib.R;
import com.yixia.liveshow.model.RankAnswerListInfoBean;
import com.yixia.liveshow.utils.AppUtils;

import java.util.List;

public class WeekRankAdapter extends BaseQuickAdapter {

    private Context context;

    public WeekRankAdapter(List<RankAnswerListInfoBean.RankBean> data ,Context context) {
        super(R.layout.item_rank_week_all_greater_than_3, data);
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindRankItem(helper,(RankAnswerListInfoBean.RankBean)item);
    }

    protected void bindRankItem(BaseViewHolder holder, RankAnswerListInfoBean.RankBean rankBean) {
        if (holder!=null&& rankBean!=null){
            // Rank is layout position plus 3: position 0 shows 3 and position 1 shows 4.
            holder.setText(R.id.rank_normal_num,  (holder.getLayoutPosition()+3)+"");
            ImageLoader.displayImage((SimpleDraweeView) holder.getView(R.id.rank_normal_avatar),rankBean.getAvatar());
            holder.setText(R.id.rank_normal_nickname,AppUtils.truncateByWidth(rankBean.getNickname(),6));
            holder.setText(R.id.rank_normal_money,"¥"+rankBean.getScore());

            // Striped rows: odd positions get a tinted background
            if (holder.getLayoutPosition() %2 == 1){
                holder.getView(R.id.rank_normal_layout).setBackgroundColor(Color.parseColor("#FFFFFAE4"));
            } else {
                holder.getView(R.id.rank_normal_layout).setBackgroundColor(Color.WHITE);
            }
        }

    }

}
