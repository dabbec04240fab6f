/*
 * A fan-group panel that inflates one layout and fills its child views from a stored LoveFansBean.
 * A caller hands over the bean with setLoveFansBean and then calls refreshViews. refreshViews
 * gives the bean to each child view. Depending on the group status, it either fills the normal
 * section or replaces it with a status view.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.LoveFansBean;

public class LoveFans4LiveView extends RelativeLayout implements View.OnClickListener{
    private Context context;
    private LinearLayout contentLayout,normalLayout;
    private ScrollTextView scrollTextView;
    private FansDegreeView fansDegreeView;
    private FansTaskView fansTaskView;
    private FansGropStatusView fansGroupStatusView;
    private FansGroupHeadView fansGroupHeadView;
    private FansGroupBannerView fansGroupBannerView;
    private LoveFansBean loveFansBean;
    public LoveFans4LiveView(Context context) {
        super(context);
        initView(context);
    }

    public LoveFans4LiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoveFans4LiveView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both the one- and two-argument constructors come here. Here the layout is inflated before
     * findViews so the ids can resolve. loveFansBean is still unset while a constructor runs, so
     * the panel is normally filled by a later refreshViews call.
     */
    private void initView(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_lovefans4live, this);
        findViews();
        if(loveFansBean != null){
            refreshViews();
        }
        bindListeners();
    }

    /**
     * Each cast assumes the inflated layout declares that id with the matching view class. A
     * mismatch throws ClassCastException here.
     */
    private void findViews(){
        contentLayout = (LinearLayout) findViewById(R.id.layout);
        normalLayout = (LinearLayout) findViewById(R.id.layout_normal);
        fansGroupBannerView = (FansGroupBannerView) findViewById(R.id.view_banner);
        scrollTextView = (ScrollTextView) findViewById(R.id.view_scrolltext);
        fansGroupHeadView = (FansGroupHeadView) findViewById(R.id.view_fansgroup);
        fansDegreeView = (FansDegreeView) findViewById(R.id.view_fansdegree);
        fansTaskView = (FansTaskView) findViewById(R.id.view_fanstask);
        fansGroupStatusView = (FansGropStatusView) findViewById(R.id.view_fansgroupstatus);
    }

    /**
     * loveFansBean and its nested group bean must be non-null before this runs, or it throws
     * NullPointerException. The first four calls run whatever the status is.
     */
    public void refreshViews(){
        fansGroupHeadView.lockFansList();
        fansTaskView.showFansList();
        fansGroupHeadView.setBean(loveFansBean);
        fansGroupBannerView.setIsAnchor(1);
        // equals is called on the status itself, so a null status throws. For example, status "-2"
        // hides the normal layout and shows the status view with the bean. Any other value, such
        // as "1", sends the anchor id to the scrolling text and the bean to the degree, task and
        // banner views.
        if(loveFansBean.getLoveFansGroupBean().getStatus().equals("-2")){
            normalLayout.setVisibility(GONE);
            fansGroupStatusView.setVisibility(VISIBLE);
            fansGroupStatusView.setBean(loveFansBean);
        }else{
            scrollTextView.setAnchorId(loveFansBean.getLoveFansGroupBean().getAnchorId());
            fansDegreeView.setBean(loveFansBean);
            fansTaskView.setBean(loveFansBean);
            fansGroupBannerView.setBean(loveFansBean);
        }
    }

    private void bindListeners(){
        contentLayout.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
    }

    /**
     * This only stores the bean. Nothing on screen changes until refreshViews is called.
     */
    public void setLoveFansBean(LoveFansBean loveFansBean) {
        this.loveFansBean = loveFansBean;
    }
}
