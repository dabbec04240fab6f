package tv.garvoza.base.recycler.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A typed list adapter with header and footer views (ItemView) and an optional "more" footer:
 * when that footer is shown the load-more listener is called once, until new items arrive or
 * stopMore() removes it. Positions given to the item click listener leave the headers out.
 */
public abstract class BaseRecyclerAdapter<M> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER_BASE = 1000;
    private static final int TYPE_FOOTER_BASE = 2000;
    private static final int TYPE_MORE = 3000;

    public interface ItemView {
        View createView(ViewGroup parent);

        void bindView(View contentView);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final Context context;
    private final List<M> items = new ArrayList<>();
    private final List<ItemView> headers = new ArrayList<>();
    private final List<ItemView> footers = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;
    private int moreLayout;
    private boolean moreShown;
    private boolean loading;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract BaseRecyclerViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void addHeader(ItemView view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void addFooter(ItemView view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    /** The number of items, headers and footers left out. */
    public int getCount() {
        return items.size();
    }

    public M getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public List<M> getAllData() {
        return items;
    }

    public void add(M item) {
        items.add(item);
        loading = false;
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends M> list) {
        if (list != null) {
            items.addAll(list);
        }
        loading = false;
        notifyDataSetChanged();
    }

    @SafeVarargs
    public final void addAll(M... list) {
        addAll(Arrays.asList(list));
    }

    public void clear() {
        items.clear();
        loading = false;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Shows a footer inflated from layoutRes after the items; binding it asks the listener for the
     * next page.
     */
    public void setMore(int layoutRes, OnLoadMoreListener listener) {
        this.moreLayout = layoutRes;
        this.loadMoreListener = listener;
        this.moreShown = true;
        notifyDataSetChanged();
    }

    /** No more pages: the "more" footer goes away. */
    public void stopMore() {
        moreShown = false;
        loading = false;
        notifyDataSetChanged();
    }

    private int moreCount() {
        return moreShown && loadMoreListener != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return headers.size() + items.size() + footers.size() + moreCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER_BASE + position;
        }
        int p = position - headers.size();
        if (p < items.size()) {
            return TYPE_ITEM;
        }
        p -= items.size();
        if (p < footers.size()) {
            return TYPE_FOOTER_BASE + p;
        }
        return TYPE_MORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_MORE) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(moreLayout, parent, false)) {
            };
        }
        if (viewType >= TYPE_FOOTER_BASE) {
            return new RecyclerView.ViewHolder(footers.get(viewType - TYPE_FOOTER_BASE).createView(parent)) {
            };
        }
        if (viewType >= TYPE_HEADER_BASE) {
            return new RecyclerView.ViewHolder(headers.get(viewType - TYPE_HEADER_BASE).createView(parent)) {
            };
        }
        final BaseRecyclerViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(position - headers.size());
                }
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_ITEM) {
            int itemPosition = position - headers.size();
            ((BaseRecyclerViewHolder<M>) holder).setData(items.get(itemPosition), itemPosition);
        } else if (type >= TYPE_MORE) {
            if (!loading && loadMoreListener != null) {
                loading = true;
                loadMoreListener.onLoadMore();
            }
        } else if (type >= TYPE_FOOTER_BASE) {
            footers.get(type - TYPE_FOOTER_BASE).bindView(holder.itemView);
        } else {
            headers.get(type - TYPE_HEADER_BASE).bindView(holder.itemView);
        }
    }
}
