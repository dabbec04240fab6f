/*
 * Shows recharge products as cells, each with a price, a coin amount, an optional rate badge and
 * an optional sale note. Cell size comes from the constructor: landscape cells wrap their width
 * and get a fixed height and a top margin, while portrait cells take itemWidth by itemHeight. The
 * adapter also keeps one selected position that callers set and clear, but each cell draws its
 * selection from the bean's select flag.
 */
package com.yixia.game.library.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.yixia.game.library.R;
import tv.garvoza.play.bean.ProductBean;
import com.yixia.game.library.view.SuperscriptView;

import tv.garvoza.base.recycler.adapter.BaseRecyclerAdapter;
import tv.garvoza.base.recycler.adapter.BaseRecyclerViewHolder;

/**
 * @func： 商品列表适配器
 */
public class ProductAdapter extends BaseRecyclerAdapter<ProductBean> {
    /**
     * Pixel width for portrait cells; the constructor that takes only itemHeight leaves it at 0.
     */
    private int itemWidth;
    private int itemHeight;

    public ProductAdapter(Context context, int itemWidth,int itemHeight) {
        super(context);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    public ProductAdapter(Context context, int itemHeight) {
        super(context);
        this.itemHeight = itemHeight;
    }

    /** Grid cells sized by the layout (the recharge page, tv.garvoza.play.fragment.PayFragment). */
    public ProductAdapter(Context context) {
        // MATCH_PARENT and WRAP_CONTENT are passed as width and height, so portrait cells receive
        // those layout values instead of pixel sizes.
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Position of the chosen product among the items, -1 when none (PayFragment). */
    private int selectedPosition = -1;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only records the index; the caller must set the bean's select flag and redraw.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /** Unmarks the chosen product and redraws. */
    public void clearSelection() {
        // The bounds check keeps getItem from failing when nothing is chosen or the list has
        // shrunk; the index is reset and the list redrawn in every case.
        if (selectedPosition >= 0 && selectedPosition < getCount()) {
            getItem(selectedPosition).setSelect(false);
        }
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public BaseRecyclerViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.gamelibrary_item_sycee_pay_list, parent, false);
        return new ProductViewHolder(itemView);
    }

    private void hideLayout(LinearLayout linearLayout) {
        linearLayout.setVisibility(View.GONE);
    }

    /**
     * Inner rather than static so it can read the adapter's itemWidth and itemHeight.
     */
    public class ProductViewHolder extends BaseRecyclerViewHolder<ProductBean> {

        TextView rmbView;//人民币
        TextView xkbView;//金币
        TextView maskTextView;
        SuperscriptView maskView;
        LinearLayout payLayout;

        public ProductViewHolder(View itemView) {
            super(itemView);
            rmbView = (TextView) itemView.findViewById(R.id.rmb_txt);
            xkbView = (TextView) itemView.findViewById(R.id.xkb_txt);
            maskTextView = (TextView) itemView.findViewById(R.id.mask_txt);
            maskView = (SuperscriptView) itemView.findViewById(R.id.mask_view);
            payLayout = (LinearLayout) itemView.findViewById(R.id.pay_lay);
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The params exist because the row was inflated against its parent, and the cast
                // to RecyclerView.LayoutParams gives access to topMargin.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = itemHeight;
                layoutParams.topMargin = DensityUtil.dp2px(getContext(), 10.0F);
                itemView.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.width = ProductAdapter.this.itemWidth;
                params.height = itemHeight;
                itemView.setLayoutParams(params);
            }
        }

        @Override
        public void setData(ProductBean data, int position) {
            // An invalid product hides the pay area and skips super.setData; the other branch
            // makes the area visible again, so a reused cell recovers.
            if (data != null && data.isProductInvalid()) {
                hideLayout(payLayout);
            } else {
                super.setData(data);
                payLayout.setVisibility(View.VISIBLE);
                // Selected state comes from the bean, not from selectedPosition.
                itemView.setSelected(data.isSelect());
                xkbView.setText(data.getGoldcoin() + "");
                rmbView.setText("¥" + data.getPrice());
                if (TextUtils.isEmpty(data.getGiverate())) {
                    // INVISIBLE keeps the badge's space in the layout, while the sale note below
                    // uses GONE and gives up its space.
                    maskView.setVisibility(View.INVISIBLE);
                } else {
                    maskView.setVisibility(View.VISIBLE);
                    maskView.setText(data.getGiverate());
                }
                // The sale note shows only when the subsidy coin amount is positive; zero or a
                // negative amount hides it.
                if (data.getSubsidygoldcoin() > 0L) {
                    maskTextView.setText(data.getSaleinfo());
                    maskTextView.setVisibility(View.VISIBLE);
                } else {
                    maskTextView.setVisibility(View.GONE);
                }
            }
        }
    }
}
