/*
 * Defines the response contract: a list of AdItem entries. Each entry exposes display data (image,
 * landing page, video and end-card sizes, mode and counts) and callbacks that a view calls on
 * impression, click and video events. ItemListener is told when an item is shown or closed.
 */
package com.yixia.sdk.ad;

import android.util.Pair;
import android.view.View;

import java.util.List;

public interface AdResponse extends SerializableModel {

    List<AdItem> getItems();

    interface AdItem extends SerializableModel {
        String getImageUrl();

        String getLandingPage();

        Pair<Integer, Integer> getVideoSize();

        Pair<Integer, Integer> getEndSize();

        boolean isLandingValid();

        int getMode();

        boolean hasClickCount();

        void onImpression(View v);

        void onClick(View v);

        void onVideoStart(View v);

        void onVideoComplete(View v);

        void onVideoSkip(View v);

        int getCloseTime();

        int getImpCount();

        int getClickType();

        String getLandingUrl();
    }

    interface ItemListener {
        void onItemShown(AdItem item);

        void onItemClosed(AdItem item);
    }
}
