/*
 * Binds a list of advance items into RecyclerView rows built from one item layout, filling a
 * title, a time text and a formatted award count. setAdvanceData stores a start time and a live
 * status, then appends the items; bindAdvance reads those two values for every row it binds
 * afterwards. Row 0 can show a fixed title instead of the item's own text, and every row gets the
 * same side margins, computed once from the screen width.
 */
package com.yixia.liveshow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yixia.base.util.DensityUtil;
import com.yixia.libs.android.utils.StringUtils2;
import com.yixia.liveshow.mainlib.R;
import com.yixia.liveshow.model.HomeLivingAdvanceInfoBean;
import com.yixia.liveshow.utils.NumberFormatter;

import java.util.List;

public class LiveAdvanceAdapter extends BaseQuickAdapter<HomeLivingAdvanceInfoBean.AdvanceBean, BaseViewHolder> {
    private Context context;
    private long startTime = 0L;
    private int itemMargin;
    private int liveStatus = 0;

    public LiveAdvanceAdapter(Context context) {
        super(R.layout.item_live_advance_view);
        this.context = context;
        // Splits the screen width left over after 320 dp into six parts. For example, if the
        // screen is 1080 px wide and 320 dp converts to 960 px, each side gets (1080 - 960) / 6 =
        // 20 px.
        itemMargin = (DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 320.0F)) / 6;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HomeLivingAdvanceInfoBean.AdvanceBean advanceBean) {
        bindAdvance(baseViewHolder, advanceBean);
    }

    /**
     * 数据绑定
     */
    protected void bindAdvance(final BaseViewHolder baseViewHolder, final HomeLivingAdvanceInfoBean.AdvanceBean advanceData) {
        if (baseViewHolder == null || advanceData == null) {
            return;
        }
        // pass_time is multiplied by 1000 before it is compared with startTime. For example,
        // pass_time 100 and startTime 200000 give 100000 - 200000 = -100000, so row 0 with
        // liveStatus 0 gets the fixed title.
        if (advanceData.getPass_time() * 1000L - startTime <= 0 && baseViewHolder.getLayoutPosition() == 0 && liveStatus == 0) {
            baseViewHolder.setText(R.id.live_title, "\u8fdb\u884c\u4e2d").setTextColor(R.id.live_title, Color.parseColor("#FFFF4C88"));
        } else {
            String nextsName = advanceData.getDesc();
            // A null or empty desc falls back to the next-time text in a different color;
            // otherwise desc is shown in the same color as the fixed title.
            if (TextUtils.isEmpty(nextsName)) {
                baseViewHolder.setText(R.id.live_title, advanceData.getNexts_time_text()).setTextColor(R.id.live_title, Color.parseColor("#FFA3A3A3"));
            } else {
                baseViewHolder.setText(R.id.live_title, nextsName).setTextColor(R.id.live_title, Color.parseColor("#FFFF4C88"));
            }
        }
        baseViewHolder.setText(R.id.live_time, advanceData.getNexts_time_num());
        baseViewHolder.setText(R.id.live_money, NumberFormatter.formatIntCount(StringUtils2.toInt(advanceData.getNexts_award())));
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) baseViewHolder.itemView.getLayoutParams();
        layoutParams.leftMargin = itemMargin;
        layoutParams.rightMargin = itemMargin;
    }

    /**
     * addData appends, so earlier items stay in the list. startTime must be non-null because it is
     * unboxed into the long field.
     */
    public void setAdvanceData(List<HomeLivingAdvanceInfoBean.AdvanceBean> advanceData, Long startTime, int liveStatus) {
        this.liveStatus = liveStatus;
        this.startTime = startTime;
        addData(advanceData);
    }
}
