/*
 * Puts a horizontal tab strip above a content area inside a caller-supplied container, with each
 * added GiftTab supplying one tab and one content view. The constructor inflates a portrait or
 * landscape layout, attaches it to the container, sets up the tab RecyclerView and only then calls
 * the three hooks. Every add rebuilds the adapter and shows the first tab. Tab clicks come back
 * through onItemClick, which hides every tab and attaches the chosen one. Close requests from any
 * tab, or from a click on the root view, all go to the single CloseListener. That listener is read
 * when the close happens, so it may be set after tabs are added.
 */
package tv.garvoza.play.panel;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import com.valvivio.gift.listener.CloseListener;
import com.valvivio.gift.listener.GiftTab;
import tv.garvoza.base.bean.LiveBean;
import com.yixia.base.recycler.LinearLayoutManager;
import com.yixia.base.recycler.OnItemClickListener;
import tv.garvoza.play.R;
import tv.garvoza.play.adapter.TabAdapter;
import tv.garvoza.play.view.MedalCardView;

/**
 * tab切换
 */
public class GiftTabPanel extends GiftPanelBase implements OnItemClickListener {

    /**
     * onItemClick treats the clicked position as a direct index into this list, so tab order is
     * insertion order.
     */
    private @NonNull List<GiftTab> gifts = new ArrayList<>();
    private CloseListener closeListener;
    private int currentIndex = 0;

    private @NonNull Activity activity;
    private @NonNull ViewGroup container;
    private @NonNull LiveBean liveBean;

    private @NonNull View rootView;

    private @NonNull RecyclerView tabView;
    private LinearLayout containerView;

    /**
     * Same as the five-argument constructor with tabNumber 0.
     */
    public GiftTabPanel(@NonNull Activity activity,@NonNull ViewGroup container,@NonNull LiveBean liveBean,boolean isLand) {
        this(activity,container,liveBean,isLand,0);
    }

    public GiftTabPanel(@NonNull Activity activity,@NonNull ViewGroup container,@NonNull LiveBean liveBean,boolean isLand,int tabNumber) {
        this.activity = activity;
        this.container = container;
        this.liveBean = liveBean;
        if (isLand) {
            // Passing the container with attachToRoot false gives the root view the container's
            // layout params without attaching it; it is attached explicitly below.
            this.rootView = LayoutInflater.from(this.activity).inflate(R.layout.view_tab_container_for_landscape,
                    this.container, false);
        } else {
            this.rootView = LayoutInflater.from(this.activity).inflate(R.layout.view_tab_container,
                    this.container, false);
        }
        this.container.addView(this.rootView);

        this.tabView = (RecyclerView) this.rootView.findViewById(R.id.tab_view);
        com.yixia.base.recycler.LinearLayoutManager layoutManager = new com.yixia.base.recycler.LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setAutoMeasureEnabled(true);
        this.tabView.setLayoutManager(layoutManager);
        this.tabView.setVisibility(View.GONE);
        this.containerView = (LinearLayout) this.rootView.findViewById(R.id.view_container);
        this.container.setBackgroundColor(Color.TRANSPARENT);

        // The hooks run last, after rootView, tabView and containerView are all assigned, so
        // overrides can use them.
        onCreate();
        onBind();
        bindClicks();
    }

    @Override
    protected void onCreate() {
    }

    @Override
    protected void onBind() {
    }

    public void addGift(@NonNull GiftTab gift){
        // The tab's close is relayed through the panel's field, not a captured listener, so a
        // listener set later still receives it.
        gift.setCloseListener(new CloseListener() {
            @Override
            public void onClose() {
                if(closeListener != null){
                    closeListener.onClose();
                }
            }
        });
        gifts.add(gift);
        // Rebuilding resets the content area to the first tab even if another tab was selected
        // before the add.
        refreshTabs();
    }

    /**
     * Same as addGift except that the tab is initialised with the panel's activity, container and
     * current liveBean first.
     */
    public void addGiftWithInit(@NonNull GiftTab gift){
        gift.setCloseListener(new CloseListener() {
            @Override
            public void onClose() {
                if(closeListener != null){
                    closeListener.onClose();
                }
            }
        });
        // init runs before the tab joins the list, so it is set up before refreshTabs asks for its
        // tab view.
        gift.init(activity,container,liveBean);
        gifts.add(gift);
        refreshTabs();
    }

    /**
     * Only the first MedalCardView in the list receives the new bean; the break stops the scan
     * there, and other tabs are not updated.
     */
    public void updateLiveBean(LiveBean liveBean) {
        this.liveBean = liveBean;
        if (gifts != null) {
            for (int i = 0; i < gifts.size(); i++) {
                GiftTab tab = gifts.get(i);
                if (tab instanceof MedalCardView) {
                    ((MedalCardView) tab).setLiveBean(liveBean);
                    break;
                }
            }
        }
    }

    /**
     * Creates a new TabAdapter over the whole list each time, re-registers this panel for clicks
     * and shows tab 0.
     */
    private void refreshTabs(){
        // Emptied first so that only one tab's content view is attached at a time.
        this.containerView.removeAllViews();
        TabAdapter adapter = new TabAdapter(this.activity,this.tabView);
        adapter.setTabs(gifts);
        this.tabView.setAdapter(adapter);
        adapter.setItemClickListener(this);

        if(gifts.size() > 0){
            containerView.addView(gifts.get(0).getTabView());
            // The displayed tab gets onShow after its view is attached, the same order as
            // onItemClick.
            gifts.get(0).onShow();
        }
    }

    @Override
    protected void bindClicks(){
        // A click on the root view itself, not consumed by a child view, counts as a close
        // request.
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(closeListener != null){
                    closeListener.onClose();
                }
            }
        });
    }

    /**
     * After destroying the tabs this also empties the outer container, which detaches rootView and
     * anything else the container held.
     */
    public void clear() {
        // Every tab gets onDestroy before the list is dropped.
        for (GiftTab gift : gifts) {
            gift.onDestroy();
        }
        gifts.clear();
        containerView.removeAllViews();
        container.removeAllViews();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Every tab, including the one being selected, gets onHide before the chosen view is
        // added and shown.
        containerView.removeAllViews();
        for(GiftTab gift:gifts){
            gift.onHide();
        }

        // An out-of-range position leaves the content area empty with every tab already hidden.
        if(gifts.size() > 0 && position < gifts.size()){
            GiftTab gift = gifts.get(position);
            if(gift != null){
                containerView.addView(gift.getTabView());
                gift.onShow();
            }
        }
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

}
