/*
 * Lists withdrawal records with time, amount and a status text taken from the record's reason. The
 * base adapter calls onCreateDefViewHolder, which inflates item_widthdrawals_record into a holder
 * that caches its three text views. It then calls convert for each item, which casts both
 * arguments and delegates to bindRecord. No striping is applied, so every row keeps the layout's
 * own background.
 */
package com.yixia.liveshow.controllers.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yixia.liveshow.mainlib.R;
import com.yixia.liveshow.model.WithDrawDetailBean;

import java.util.List;

public class WithdrawRecordAdapter extends BaseQuickAdapter {


    /**
     * Created from the constructor's context and reused for each row.
     */
    private LayoutInflater inflater;


    public WithdrawRecordAdapter(Context context,@Nullable List<WithDrawDetailBean.WithdrawRecordBean>data) {
        super(data);
        inflater=LayoutInflater.from(context);
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindRecord((WithdrawRecordViewHolder) helper, (WithDrawDetailBean.WithdrawRecordBean) item);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createRecordHolder(parent, viewType);
    }

    /**
     * attachToRoot is false so the RecyclerView attaches the row, while parent still supplies the
     * layout params.
     */
    protected WithdrawRecordViewHolder createRecordHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.item_widthdrawals_record,parent,false);
        return new WithdrawRecordViewHolder(view);
    }

    /**
     * A null holder or bean skips binding, so the row keeps its previous text.
     */
    protected void bindRecord(WithdrawRecordViewHolder holder, WithDrawDetailBean.WithdrawRecordBean bean) {
        if (holder!=null&& bean!=null){
            holder.timeView.setText(bean.getTime());
            holder.moneyView.setText(bean.getMoney());
            // The status column shows the record's reason string.
            holder.stateView.setText(bean.getReason());
        }
    }

    /**
     * Looks up the three text views once so bindRecord only sets text.
     */
    static class WithdrawRecordViewHolder extends BaseViewHolder{
        TextView timeView;
        TextView moneyView;
        TextView stateView;

        public WithdrawRecordViewHolder(View view) {
            super(view);
            timeView=(TextView) view.findViewById(R.id.withdraw_time);
            moneyView=(TextView) view.findViewById(R.id.withdraw_money);
            stateView=(TextView)view.findViewById(R.id.withdraw_state);
        }
    }
}
