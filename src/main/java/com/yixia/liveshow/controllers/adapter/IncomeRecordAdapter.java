/*
 * Shows income records in a BaseQuickAdapter list. onCreateDefViewHolder inflates
 * item_income_record into a holder that looks up its three text views once. convert casts each row
 * and item to the concrete types and hands them to bindRecord, which fills time, reward type and
 * amount and stripes rows by layout position. A holder that isn't an IncomeRecordViewHolder, or an
 * item that isn't an IncomeRecordBean, fails the cast in convert with ClassCastException.
 */
package com.yixia.liveshow.controllers.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yixia.liveshow.mainlib.R;
import com.yixia.liveshow.model.IncomeDetailBean;

import java.util.List;

public class IncomeRecordAdapter extends BaseQuickAdapter {

    /**
     * Built once from the constructor's context and reused for every row inflated.
     */
    private LayoutInflater inflater;


    public IncomeRecordAdapter(Context context,@Nullable  List<IncomeDetailBean.IncomeRecordBean> data) {
        super(data);
        inflater=LayoutInflater.from(context);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindRecord((IncomeRecordAdapter.IncomeRecordViewHolder) helper, (IncomeDetailBean.IncomeRecordBean) item);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createRecordHolder(parent, viewType);
    }
    
    /**
     * Inflates with attachToRoot false so the RecyclerView attaches the row itself, while parent
     * still supplies the layout params.
     */
    protected IncomeRecordViewHolder createRecordHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.item_income_record,parent,false);
        return new IncomeRecordViewHolder(view);
    }

    /**
     * A null holder or bean skips binding entirely, so the row keeps whatever it showed before.
     */
    protected void bindRecord(IncomeRecordViewHolder holder, IncomeDetailBean.IncomeRecordBean bean) {
        if (holder!=null&& bean!=null){
            holder.timeView.setText(bean.getTime());
            holder.answerCountView.setText(bean.getReward_type());
            holder.moneyView.setText(bean.getMoney());
            // Striped rows: odd positions get a tinted background
            if (holder.getLayoutPosition()%2 == 1){
                // getLayoutPosition counts any header rows, so with one header the first record
                // sits at position 1 and gets the tint, while with no header it sits at 0 and
                // stays white.
                holder.getView(R.id.rank_normal_layout).setBackgroundColor(Color.parseColor("#FFFFFAE4"));
            } else {
                holder.getView(R.id.rank_normal_layout).setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Caches the view lookups at construction so binding does no findViewById per row.
     */
    static class IncomeRecordViewHolder extends BaseViewHolder{
        TextView timeView;
        TextView answerCountView;
        TextView moneyView;

        public IncomeRecordViewHolder(View view) {
            super(view);
            timeView=(TextView) view.findViewById(R.id.income_time);
            answerCountView=(TextView) view.findViewById(R.id.income_answer_count);
            moneyView=(TextView)view.findViewById(R.id.income_money);
        }
    }

}
