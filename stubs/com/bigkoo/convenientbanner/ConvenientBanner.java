// Stand-in for the ConvenientBanner library's ConvenientBanner (jcenter only): a ViewPager of
// pages made by holders, optionally looping and turning by itself, with dot indicators.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    /** Pages shown when looping: enough to scroll either way for a long while. */
    private static final int LOOP_PAGES = 1000;

    private final ViewPager pager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<T> data = new ArrayList<>();
    private final List<ImageView> dots = new ArrayList<>();
    private CBViewHolderCreator<?> creator;
    private OnItemClickListener itemClickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int[] indicatorIds;
    private boolean canLoop = true;
    private long turningInterval;
    private boolean turning;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (turning && data.size() > 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                handler.postDelayed(this, turningInterval);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(indicator, params);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(realPosition(position), offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateDots(realPosition(position));
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(realPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    private int realPosition(int position) {
        return data.isEmpty() ? 0 : position % data.size();
    }

    public ConvenientBanner setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        if (pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
        return this;
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /** Drawable ids of a dot: {not selected, selected}. */
    public ConvenientBanner setPageIndicator(int[] ids) {
        this.indicatorIds = ids;
        buildDots();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        params.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        params.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        indicator.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner setPages(CBViewHolderCreator<?> creator, List<T> pages) {
        this.creator = creator;
        data.clear();
        if (pages != null) {
            data.addAll(pages);
        }
        pager.setAdapter(new BannerAdapter());
        buildDots();
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public ConvenientBanner setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
        return this;
    }

    public ConvenientBanner startTurning(long interval) {
        turningInterval = interval;
        turning = true;
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, interval);
        return this;
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turn);
    }

    private void buildDots() {
        indicator.removeAllViews();
        dots.clear();
        if (indicatorIds == null || indicatorIds.length < 2) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 0, 5, 0);
            indicator.addView(dot);
            dots.add(dot);
        }
        updateDots(realPosition(pager.getCurrentItem()));
    }

    private void updateDots(int selected) {
        if (indicatorIds == null || indicatorIds.length < 2) {
            return;
        }
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(i == selected ? indicatorIds[1] : indicatorIds[0]);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTurning();
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return canLoop && data.size() > 1 ? data.size() * LOOP_PAGES : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            final int real = realPosition(position);
            Holder<T> holder = (Holder<T>) creator.createHolder();
            View page = holder.createView(getContext());
            holder.UpdateUI(getContext(), real, data.get(real));
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(real);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
