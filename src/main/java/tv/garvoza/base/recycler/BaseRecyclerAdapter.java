package tv.garvoza.base.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.recycler.OnItemClickListener;
import com.yixia.base.recycler.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter with an optional header view, an empty view, and load-more: when the last item
 * is bound while more pages are expected, the load-more listener is called once until new items
 * arrive. Item positions given to subclasses and listeners leave the header out.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    protected List<Object> items = new ArrayList<>();
    /** The same list as items. */
    protected List<Object> dataList = items;

    private View headerView;
    private View emptyView;
    private RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean hasMore;
    private boolean loading;
    private int pageSize;
    private int style;
    private int layoutType;

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    /**
     * Binds the item at position (header left out). By default hands over to onBindItem.
     */
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItem(holder, position);
    }

    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER && headerView != null) {
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        return onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        int itemPosition = position - getHeaderCount();
        onBindItemViewHolder(holder, itemPosition);
        if (itemPosition == items.size() - 1) {
            requestMore();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position < getHeaderCount() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size() + getHeaderCount();
    }

    private int getHeaderCount() {
        return headerView != null ? 1 : 0;
    }

    /**
     * Whether the row spans the whole width of a grid (the header does).
     */
    public boolean isFullSpan(int position) {
        return getItemViewType(position) != TYPE_ITEM;
    }

    private void requestMore() {
        if (loadMoreEnabled && hasMore && !loading && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }

    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public List<Object> getItems() {
        return items;
    }

    public void add(Object item) {
        items.add(item);
        loading = false;
        updateEmptyView();
    }

    /**
     * Appends a page. With a page size set, a shorter page means there is nothing more to load.
     */
    public void addAll(List<?> list) {
        if (list != null) {
            items.addAll(list);
            if (pageSize > 0) {
                hasMore = list.size() >= pageSize;
            }
        }
        loading = false;
        updateEmptyView();
    }

    public void clear() {
        items.clear();
        loading = false;
        updateEmptyView();
    }

    public void addHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Shown (and the list's rows hidden behind it) whenever the adapter holds no items.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (!hasMore) {
            loading = false;
        }
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public void setEnabled(boolean enabled) {
        setLoadMoreEnabled(enabled);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        setLoadMoreListener(listener);
    }

    public void setOnItemClickListener(RecyclerView recyclerView, OnItemClickListener listener) {
        this.recyclerView = recyclerView;
        this.itemClickListener = listener;
    }

    public void setItemClickListener(RecyclerView recyclerView, OnItemClickListener listener) {
        setOnItemClickListener(recyclerView, listener);
    }

    /**
     * For item views' click handlers: reports the holder's item position (header left out).
     */
    protected void onItemClick(RecyclerView.ViewHolder holder, View view) {
        if (itemClickListener == null) {
            return;
        }
        int position = recyclerView != null ? recyclerView.getChildAdapterPosition(holder.itemView)
                : holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            itemClickListener.onItemClick(view, position - getHeaderCount());
        }
    }
}
