/*
 * Stand-in for me.relex:photodraweeview (a zoomable Fresco view that no registry serves any
 * more): a tap anywhere on the view, in view pixels.
 */
package me.relex.photodraweeview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
