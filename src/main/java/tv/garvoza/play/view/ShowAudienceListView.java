/*
 * Shows a live room's audience list in a ViewPager with a noble tab and a common tab, inside a
 * panel that lays itself out differently for landscape and portrait. refresh sends an
 * AudienceListRequest for liveId. A successful reply rebuilds the adapter's fragment list with one
 * or two pages, fills the fragments and returns to the first page. A failed reply shows a toast
 * and the empty view, and clicking the empty view calls refresh again. Tab clicks and page swipes
 * both go through selectTab, which keeps currentTab and the tab styling in step. Nothing loads
 * during construction, so a caller has to call refresh once liveId is set.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.AudienceListBean;
import tv.garvoza.play.fragment.AudienceListFragment;
import tv.garvoza.play.api.AudienceListRequest;
import tv.garvoza.play.util.PlayLogger;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;

/**
 * 观众名单
 */
public class ShowAudienceListView extends LinearLayout {

    private TextView nobleTab;
    private TextView commonTab;
    private ViewPager viewPager;
    private List<AudienceListFragment> fragments;
    private Drawable selectedTabDrawable;
    private AudiencePagerAdapter pagerAdapter;
    private AudienceListFragment nobleFragment;
    private AudienceListFragment commonFragment;
    /**
     * Index of the styled tab, 0 for noble and 1 for common. It starts at 0, so selectTab(0)
     * restyles nothing until tab 1 has been selected once.
     */
    private int currentTab;
    private LinearLayout emptyView ;
    private LinearLayout tabsLayout;
    /**
     * True when the last successful reply had noble entries; the tab clicks and refresh's page
     * reset act only while it is true.
     */
    private boolean hasNobleList;
    private boolean isFullScreen;
    private Context context;
    private String liveId;
    /**
     * Chains to the one-argument constructor, so the layout, views and listeners are set up before
     * liveId and isFullScreen are stored.
     */
    public ShowAudienceListView(Context context, String liveId, String userName, boolean isFullScreen) {
        this(context);
        this.liveId = liveId;
        this.isFullScreen = isFullScreen;
    }

    public ShowAudienceListView(Context context) {
        this(context, null);
    }

    public ShowAudienceListView(Context context , @Nullable AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_show_audience_list, this);
        currentTab = 0;
        findViews();
        bindListeners();
    }

    /**
     * Builds a request whose onFinish hands the outcome to handleResult, then queries it with
     * liveId; the reply comes back later through onFinish.
     */
    private void loadAudienceList() {
        new AudienceListRequest() {
            @Override
            public void onFinish(boolean ok, String msg, AudienceListBean result) {
                handleResult(ok, msg, result);
            }

            public void handleResult(boolean ok, String msg, AudienceListBean result){
                if(ok){
                    emptyView.setVisibility(View.GONE);
                    // Noble entries exist when either the noble top or the noble list is non-null
                    // and non-empty. For example, an empty noble top with three noble list entries
                    // still gives two pages.
                    hasNobleList = (result.getNobleTop() != null && result.getNobleTop().size() != 0)
                            || (result.getNobleList() != null && result.getNobleList().size() != 0);
                    // The fragment list is rebuilt before notifyDataSetChanged, so the adapter's
                    // count becomes 2 with noble entries or 1 without. The same two fragment
                    // instances are reused on every load.
                    fragments.clear();
                    if (hasNobleList) {
                        fragments.add(nobleFragment);
                        fragments.add(commonFragment);
                    } else {
                        fragments.add(nobleFragment);
                    }
                    pagerAdapter.notifyDataSetChanged();

                    if (hasNobleList) {
                        nobleFragment.setData(result.getNobleTop(), result.getNobleList());
                        commonFragment.setData(result.getCommonTop(), result.getCommonList());
                        nobleTab.setVisibility(View.VISIBLE);
                    } else {
                        // With a single page, the first fragment shows the common top and common
                        // list, and the noble tab is hidden.
                        nobleFragment.setData(result.getCommonTop(), result.getCommonList());
                        nobleTab.setVisibility(View.GONE);
                    }
                    // selectTab runs as well as setCurrentItem so the styling is correct even when
                    // the pager already shows page 0 and fires no selection.
                    selectTab(0);
                    viewPager.setCurrentItem(0);
                }else {
                    ToastUtil.show(getContext(), msg);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }.queryByScid(liveId);
    }


    public void refresh(){
        // With two pages, the pager is sent back to page 0 before reloading, since the new reply
        // may leave only one page.
        if(hasNobleList && pagerAdapter.getCount() >= 2){
            viewPager.setCurrentItem(0);
        }
        loadAudienceList();
    }
    private void bindListeners() {
        // Runs after findViews because it wires the views that method looks up. The cast means the
        // context has to be a FragmentActivity.
        fragments = new ArrayList<>();
        pagerAdapter = new AudiencePagerAdapter(((FragmentActivity) context).getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab styling in step with swipes. Tab clicks also call setCurrentItem,
                // which comes back here, but selectTab ignores the repeat because currentTab
                // already matches.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        nobleTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored when there is only one page or when this tab is already current.
                if (hasNobleList && currentTab != 0) {
                    selectTab(0);
                    viewPager.setCurrentItem(0);
                }
            }
        });

        commonTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasNobleList && currentTab != 1) {
                    selectTab(1);
                    viewPager.setCurrentItem(1);
                }
            }
        });

        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击事件
                refresh();
            }
        });

    }

    private void selectTab(int tab) {
        // Styles and logs only on a real change; the log gets 0 in full screen and 1 otherwise,
        // plus the new tab index. Any index other than 0 or 1 still updates currentTab but
        // restyles nothing.
        if (tab != currentTab) {
            PlayLogger.logUserTypeAlt(isFullScreen?0:1,tab);
            switch (tab) {
                case 0:
                    commonTab.setCompoundDrawables(null, null, null, null);
                    nobleTab.setCompoundDrawables(null, null, null, selectedTabDrawable);
                    commonTab.setTextColor(getResources().getColor(R.color.black));
                    nobleTab.setTextColor(getResources().getColor(R.color.orangeColorLight));
                    break;
                case 1:
                    nobleTab.setCompoundDrawables(null, null, null, null);
                    commonTab.setCompoundDrawables(null, null, null, selectedTabDrawable);
                    nobleTab.setTextColor(getResources().getColor(R.color.black));
                    commonTab.setTextColor(getResources().getColor(R.color.orangeColorLight));
                    break;
            }
            currentTab = tab;
        }
    }

    private void findViews() {
        hasNobleList = false;
        nobleTab = (TextView) findViewById(R.id.tv_tab_noble);
        commonTab = (TextView) findViewById(R.id.tv_tab_common);
        viewPager = (ViewPager) findViewById(R.id.vp_audience_list);

        selectedTabDrawable = getResources().getDrawable(R.drawable.shape_tab_selected);
        // setCompoundDrawables draws a drawable using its own bounds, so the bounds are set here
        // once to the drawable's minimum size.
        selectedTabDrawable.setBounds(0, 0, selectedTabDrawable.getMinimumWidth(), selectedTabDrawable.getMinimumHeight());

        emptyView = (LinearLayout) findViewById(R.id.ll_empty);
        tabsLayout = (LinearLayout) findViewById(R.id.rl_tabs);
        nobleFragment = new AudienceListFragment();
        commonFragment = new AudienceListFragment();
    }

    /**
     * Serves pages straight from the fragments list, so its count follows that list and
     * notifyDataSetChanged has to follow each change to it.
     */
    private class AudiencePagerAdapter extends FragmentPagerAdapter {

        AudiencePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Builds a Configuration holding only the given orientation and passes it to
     * onConfigurationChanged, so the panel can be switched without a real configuration change.
     */
    public void changeOrientation(int orientation){
        Configuration configuration = new Configuration();
        configuration.orientation = orientation;
        onConfigurationChanged(configuration);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Landscape docks a panel 281dp wide and full height to the parent's right edge; portrait
        // docks a full-width panel 351dp high to the bottom. Passing 0 to addRule clears the other
        // mode's rule, and the params built are RelativeLayout params. Any other orientation
        // leaves the layout as it is.
        if(newConfig.orientation ==  Configuration.ORIENTATION_LANDSCAPE){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 281), RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
            setLayoutParams(layoutParams);
            tabsLayout.setBackgroundResource(R.color.whiteColor);
        }else if (newConfig.orientation ==  Configuration.ORIENTATION_PORTRAIT){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getContext(), 351));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            setLayoutParams(layoutParams);
            tabsLayout.setBackgroundResource(R.drawable.bg_select_country_title);
        }
    }
}
