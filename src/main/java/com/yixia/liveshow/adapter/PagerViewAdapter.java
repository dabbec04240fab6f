/*
 * Pages over a caller-supplied list of ready-made views. Each view is added to the container when
 * the pager asks for it and removed when the pager drops it, and the view itself serves as the
 * page key that isViewFromObject compares.
 */
package com.yixia.liveshow.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PagerViewAdapter extends PagerAdapter {

    private List<View> views;

    public void setViews(List<View> views) {
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    public void clearViews() {
        if (views != null && views.size() > 0) {
            // Clears the very list passed to setViews, since only its reference was stored, so the
            // caller's list is emptied too.
            views.clear();
            notifyDataSetChanged();
        }
    }
}
