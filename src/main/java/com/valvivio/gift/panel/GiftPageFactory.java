package com.valvivio.gift.panel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Factory producing kinds of gift pages: paged list and vertical list.
 */
class GiftPageFactory {

    /**
     * Create paged gift list, whose orientation is horizontal.
     *
     * @param pageView view holding the list and the page indicator
     */
    static GiftPage createPagedPage(@NonNull Context context, @NonNull View pageView) {
        // pageView must contain gift_list and point_layout.
        return new PagedGiftPage(context, pageView);
    }

    /**
     * Create gift list, whose orientation is vertical.
     *
     * @param pageView view holding the list
     */
    static GiftPage createListPage(@NonNull Context context, @NonNull View pageView) {
        // pageView only needs gift_list. It has no page indicator.
        return new ListGiftPage(context, pageView);
    }
}
