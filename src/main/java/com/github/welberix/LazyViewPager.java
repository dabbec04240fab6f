/*
 * Adds pages lazily: when the adapter is a LazyPagerAdapter, a page it marks as lazy is added only
 * once the user has dragged far enough toward it. setAdapter keeps a typed reference to the
 * adapter, or null for any other adapter. onPageScrolled compares the scroll offset with a
 * threshold, taken from an XML attribute or from setInitLazyItemOffset, and wraps each addition in
 * startUpdate/finishUpdate before passing the event to ViewPager.
 */
package com.github.welberix;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import unnamed.LazyPagerAdapter;

/**
 * 请注意:如果你的ViewPager是由PagerAdapter对象控制的,请务必从LazyPagerAdapter类派生而来。
 */
public class LazyViewPager extends ViewPager {
    /**
     * 进行懒更新的界面项偏移阈值,取值范围:(0,1]
     * <p/>
     * 当滑动偏移达到该值时,目标项对应的页面被加载.
     */
    private float lazyItemOffset = 0.5f;

    /**
     * 懒加载Adapter
     */
    private LazyPagerAdapter lazyAdapter;

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LazyViewPager);
        // A missing attribute falls back to 0.5, the same value as the field default.
        setInitLazyItemOffset(typedArray.getFloat(R.styleable.LazyViewPager_init_lazy_item_offset, 0.5f));
        typedArray.recycle();
    }

    public void setInitLazyItemOffset(float lazyOffset) {
        // Values outside (0, 1] are ignored, so the previous threshold stays; for example, 0 or
        // 1.5 leave 0.5 in place.
        if ((lazyOffset > 0) && (lazyOffset <= 1)) {
            this.lazyItemOffset = lazyOffset;
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);

        // For any other adapter, or for null, the reference is cleared and lazy loading is turned
        // off.
        if ((adapter != null) && (adapter instanceof LazyPagerAdapter)) {
            lazyAdapter = (LazyPagerAdapter) adapter;
        } else {
            lazyAdapter = null;
        }
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        if (lazyAdapter != null) {
            // A current item equal to position means a drag toward position + 1, and
            // positionOffset is how far that page has come in; with a threshold of 0.5, an offset
            // of 0.6 adds it.
            if (getCurrentItem() == position) {
                int nextPosition = position + 1;

                if (positionOffset >= lazyItemOffset && lazyAdapter.isLazyItem(nextPosition)) {
                    lazyAdapter.startUpdate(this);
                    lazyAdapter.addLazyItem(this, nextPosition);
                    lazyAdapter.finishUpdate(this);
                }
            } else if (getCurrentItem() > position) {
                // When dragging back toward position, that page's visible share is 1 -
                // positionOffset; an offset of 0.3 gives 0.7 >= 0.5, so it is added.
                float currentItemOffset = 1.0f - positionOffset;
                if (currentItemOffset >= lazyItemOffset && lazyAdapter.isLazyItem(position)) {
                    lazyAdapter.startUpdate(this);
                    lazyAdapter.addLazyItem(this, position);
                    lazyAdapter.finishUpdate(this);
                }
            }
        }

        // The super call runs after any addition.
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
}
