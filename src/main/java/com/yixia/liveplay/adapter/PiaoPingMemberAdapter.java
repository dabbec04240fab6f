package com.yixia.liveplay.adapter;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.libs.android.image.ImageLoader;
import com.yixia.base.util.DensityUtil;
import com.yixia.liveplay.R;
import com.yixia.liveplay.bean.GoldTenPiaoPingMemberBean;
import com.yixia.liveshow.utils.AppUtils;

import java.util.List;

/**
 * Every row shows the same amount: the one from the latest setData call.
 */
public class PiaoPingMemberAdapter extends BaseQuickAdapter<GoldTenPiaoPingMemberBean, BaseViewHolder> {

    private String amount;

    public PiaoPingMemberAdapter() {
        super(R.layout.view_item_piaoping);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoldTenPiaoPingMemberBean item) {
        convertItem(helper, item);
    }

    protected void convertItem(BaseViewHolder holder, GoldTenPiaoPingMemberBean bean) {
        if (holder == null || bean == null) {
            return;
        }
        if (bean != null) {
            ImageLoader.displayImage((SimpleDraweeView) holder.getView(R.id.avatar), bean.getAvatar());
        }
        holder.setText(R.id.nick_name, AppUtils.truncateByWidth(bean.getNickname(), 6));
        holder.setText(R.id.money, "¥" + amount);
        // Items at even layout positions keep no top margin and odd ones drop 90dp, so
        // neighbouring items sit staggered.
        if (holder.getLayoutPosition() % 2 == 0) {
            ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).topMargin = DensityUtil.dip2px(mContext, 0.0f);
        } else {
            ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).topMargin = DensityUtil.dip2px(mContext, 90.0f);
        }
    }

    /**
     * addData appends, so the list extends the current rows instead of replacing them; rows bound
     * from now on show the new amount.
     */
    public void setData(String amount, List<GoldTenPiaoPingMemberBean> list) {
        this.amount = amount;
        addData(list);
    }

}
