/*
 * Shows gifts in a horizontally scrolling two-row grid that a PageSnapHelper snaps in pages of two
 * rows by four columns, with one indicator dot per page. When asked to prepare, show pads the list
 * with invalid placeholder gifts up to a multiple of eight, reorders each page and unchecks every
 * gift. It then binds a new GiftListAdapter and rebuilds the dots. Page changes reported by the
 * snap helper move the focused dot.
 */
package com.valvivio.gift.panel;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yixia.base.util.DensityUtil;
import com.yixia.base.recycler.GridLayoutManager;
import com.valvivio.gift.R;
import com.valvivio.gift.adapter.GiftListAdapter;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.listener.GiftSelectListener;
import tv.garvoza.play.panel.PageSnapHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Horizontally paged grid of gifts with a page indicator.
 */
class PagedGiftPage extends GiftPage {

    @NonNull
    private Context context;
    @NonNull
    private RecyclerView recyclerView;
    @NonNull
    private LinearLayout indicatorLayout;
    @NonNull
    private List<ImageView> indicators = new ArrayList<>();

    PagedGiftPage(@NonNull final Context context, @NonNull View pageView) {
        this.context = context;
        recyclerView = (RecyclerView) pageView.findViewById(R.id.gift_list);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false));
        indicatorLayout = (LinearLayout) pageView.findViewById(R.id.point_layout);

        // Pages of two rows and four columns
        PageSnapHelper helper = new PageSnapHelper(2, 4);
        helper.attachTo(recyclerView);

        // The listener ties snapping to the dots, so the indicator follows swipes without the
        // adapter knowing about it.
        helper.setPageListener(new PageChangeListener());
    }

    @Override
    void show(@NonNull GiftSelectListener listener, boolean prepare) {
        if (prepare) {
            // Padding must come first, because reorderGifts does nothing unless the count is
            // already a multiple of eight.
            padGifts();
            reorderGifts();
            uncheckAll();
        }

        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(point);
        // Each cell is a quarter of the screen width, matching the four columns of a page, and
        // 90dp tall.
        adapter = new GiftListAdapter(context, point.x / 4, DensityUtil.dip2px(context, 90.0F));
        adapter.setGifts(gifts, listener);
        recyclerView.setAdapter(adapter);

        updateIndicators();
    }

    /**
     * Fills the last page with invalid placeholder gifts so that the
     * gift count is a multiple of eight.
     */
    private void padGifts() {
        int mod = 8;
        int size = gifts.size();
        if (size % mod != 0) {
            // Example: 13 gifts give 13 / 8 + 1 = 2 pages, a total of 16, so 3 placeholders are
            // appended. Counts that are already multiples of eight are left alone.
            int pages = (size / mod) + 1;
            int total = mod * pages;
            int diff = total - size;
            for (int i = 0; i < diff; i++) {
                GiftBean bean = new GiftBean();
                bean.setGiftInvalid();
                gifts.add(bean);
            }
        }
    }

    /**
     * Reorders the gifts inside each page of eight so that they fill the
     * horizontal grid row by row. Does nothing unless the gift count is a
     * multiple of eight.
     */
    private void reorderGifts() {
        int mod = 8;
        if (gifts.size() % 8 != 0) {
            return;
        }

        int pages = gifts.size() / mod;
        for (int i = 0; i < pages; i++) {
            int base = i * 2 * 4;
            // For a page holding a..h in list order, the swaps yield a, e, b, f, c, g, d, h. In a
            // two-row grid filled column by column, that puts a b c d on the first row and e f g h
            // on the second.
            Collections.swap(gifts, base + 1, base + 2);
            Collections.swap(gifts, base + 1, base + 4);
            Collections.swap(gifts, base + 3, base + 6);
            Collections.swap(gifts, base + 3, base + 5);
        }
    }

    private void uncheckAll() {
        for (GiftBean bean : gifts) {
            if (bean != null) {
                bean.setChecked(false);
            }
        }
    }

    private void updateIndicators() {
        // Pages are rounded up. For example, 13 gifts give 2 dots and 16 gifts also give 2.
        int page = gifts.size() % 8 == 0 ? gifts.size() / 8 : gifts.size() / 8 + 1;

        // Both the list and the layout are cleared so repeated show calls don't stack extra dots.
        indicators.clear();
        indicatorLayout.removeAllViews();

        final int size = DensityUtil.dip2px(context, 5.0F);
        final int margin = DensityUtil.dip2px(context, 3.0F);

        for (int i = 0; i < page; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(params);
            indicators.add(imageView);
            indicatorLayout.addView(imageView);
        }

        // Index zero marks the first dot. With no dots, the size check in focusIndicator skips it.
        focusIndicator(0);
    }

    private void focusIndicator(int position) {
        for (int i = 0; i < indicators.size(); i++) {
            // Every dot is reset to the plain drawable first, so at most one dot is highlighted
            // after the call.
            indicators.get(i).setImageResource(R.drawable.shape_page_indicator);
        }

        // A position at or beyond the dot count leaves all dots unfocused instead of throwing.
        if (indicators.size() > position) {
            indicators.get(position).setImageResource(R.drawable.shape_page_indicator_focused);
        }
    }

    /**
     * Inner class, so the snap helper's callback can reach focusIndicator on the enclosing page.
     */
    private class PageChangeListener implements PageSnapHelper.PageListener {

        @Override
        public void onPageSelected(int position) {
            // 改变焦点
            PagedGiftPage.this.focusIndicator(position);
        }
    }
}
