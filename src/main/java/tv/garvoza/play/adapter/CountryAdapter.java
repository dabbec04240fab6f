package tv.garvoza.play.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.play.bean.ChooseCountryBean;

/**
 * Country-code rows of SelectCountryDialogFragment: "country +code"; a tap reports the row's bean.
 * Written for the rebuild (the original class is missing).
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.Holder> {

    public interface OnItemSelectListener {
        void onItemSelected(ChooseCountryBean bean);
    }

    private final Context context;
    private final List<ChooseCountryBean> data = new ArrayList<>();
    private OnItemSelectListener listener;

    public CountryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ChooseCountryBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ChooseCountryBean bean = data.get(position);
        holder.text.setText(bean.getCountry() + " +" + bean.getCode());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
