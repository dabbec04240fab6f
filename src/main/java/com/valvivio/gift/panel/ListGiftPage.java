/*
 * Shows a page's gifts in a vertical three-column RecyclerView grid. When asked to prepare, show
 * first rearranges each block of eight gifts and then drops invalid entries. It then builds a new
 * GiftListAdapter with cells sized from the screen width and binds the inherited gift list to it.
 */
package com.valvivio.gift.panel;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.yixia.base.util.DensityUtil;
import com.yixia.base.recycler.GridLayoutManager;
import com.valvivio.gift.R;
import com.valvivio.gift.adapter.GiftListAdapter;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.listener.GiftSelectListener;

import java.util.Collections;
import java.util.Iterator;

/**
 * Vertical grid of gifts with three columns.
 */
class ListGiftPage extends GiftPage {

    @NonNull
    private Context context;
    @NonNull
    private RecyclerView recyclerView;

    ListGiftPage(@NonNull Context context, @NonNull View pageView) {
        this.context = context;
        recyclerView = (RecyclerView) pageView.findViewById(R.id.gift_list);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false));
    }

    @Override
    void show(@NonNull GiftSelectListener listener, boolean prepare) {
        if (prepare) {
            // Reordering runs before removal because reorderGifts only works while the count is a
            // multiple of eight, and removing entries could break that.
            reorderGifts();
            removeInvalid();
        }

        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(point);
        // The grid takes 36.88% of the screen width, split over three columns. For example, on a
        // 1080-pixel screen, 1080 * 0.3688 gives 398, so each cell is 132 pixels wide and 90dp
        // tall.
        int width = (int) (point.x * 0.3688f);
        adapter = new GiftListAdapter(context, width / 3, DensityUtil.dip2px(context, 90.0F));
        adapter.setGifts(gifts, listener);
        recyclerView.setAdapter(adapter);
    }

    private void removeInvalid() {
        Iterator<GiftBean> iterator = gifts.iterator();
        while (iterator.hasNext()) {
            GiftBean bean = iterator.next();
            if (bean.isGiftInvalid()) {
                iterator.remove();
            } else {
                // Gifts that stay lose any checked state before the new adapter is built.
                bean.setChecked(false);
            }
        }
    }

    /**
     * Reorders the gifts inside each block of eight. Does nothing unless the
     * gift count is a multiple of eight.
     */
    private void reorderGifts() {
        int mod = 8;
        if (gifts.size() % 8 != 0) {
            return;
        }

        int pages = gifts.size() / mod;
        for (int i = 0; i < pages; i++) {
            int base = i * 2 * 4;
            // For a block holding a..h in list order, these four swaps produce a, e, b, f, c, g,
            // d, h.
            Collections.swap(gifts, base + 2, base + 1);
            Collections.swap(gifts, base + 4, base + 1);
            Collections.swap(gifts, base + 6, base + 3);
            Collections.swap(gifts, base + 5, base + 3);
        }
    }
}
