/*
 * Stand-in for me.relex:photodraweeview (a zoomable Fresco view that no registry serves any
 * more): a tap that lands on the shown photo; x and y are fractions of the photo's size.
 */
package me.relex.photodraweeview;

import android.view.View;

public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
