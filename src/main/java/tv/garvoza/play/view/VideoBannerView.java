/*
 * Shows a looping image carousel sized to the screen width and turns taps on its slides into
 * navigation. setBeans hands the slide list to the ConvenientBanner and installs a click handler.
 * Each click is reported and logged, then dispatched by sourceType: handleBannerClick reads the
 * target from JSON in the slide data, while onSdkBannerClick reads the type and URL straight from
 * the bean. A page-change listener, installed once at construction, reads the beans field to log
 * exposures and forwards page changes in SDK mode. channelId gates both click and exposure
 * logging, and every listener is optional and checked for null.
 */
package tv.garvoza.play.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.yixia.base.util.DensityUtil;
import tv.garvoza.base.network.AsyncRequest;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.play.R;
import com.yixia.game.library.beans.ShareBean;
import tv.garvoza.play.bean.SliderBean;
import tv.garvoza.play.reflex.stats.ActionReporter;
import tv.garvoza.play.util.PlayLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
  视频页的轮播 banner
 */

public class VideoBannerView extends FrameLayout {

    /**
     * Carousel widget created in initView; every constructor goes through initView, so it is
     * non-null after construction.
     */
    private ConvenientBanner banner;
    /**
     * Accumulates every list passed to setBeans; the page-change listener indexes into it by page
     * position.
     */
    private List<SliderBean> beans = new ArrayList<>();
    /**
     * Empty by default, which disables click and exposure logging until setChannelid supplies a
     * value.
     */
    private String channelId = "";
    private BannerListener bannerListener;
    private PopBannerListener popBannerListener;
    /**
     * 1 selects SDK handling for clicks and page changes; any other value uses the JSON path.
     */
    private int sourceType;

    public VideoBannerView(Context context) {
        super(context);
        initView(context);
    }

    public VideoBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Indicators and looping are configured before the banner is added, so its first layout
     * already has them.
     */
    private void initView(Context context) {
        setPadding(0, 0, 0, DensityUtil.dip2px(getContext(), 0));
        banner = new ConvenientBanner(context);
        banner.setCanLoop(true);
        banner.setPointViewVisible(true);
        banner.setPageIndicator(new int[]{R.drawable.shape_page_indicator,
                R.drawable.shap_slider_indicator_focused});
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        // Registering the page listener here means it exists before any pages are set.
        setListner();
        float width = ScreenUtil.getDisplayMetrics(context).widthPixels;
        // Keeps a 354:105 aspect ratio; a 1080 px wide screen gives (int)(1080 * 105 / 354) = 320
        // px of height.
        int height = (int) (width * 105f / 354f);
        addView(banner, LayoutParams.MATCH_PARENT, height);
    }

    //为 1 时按 SDK 数据处理
    public void setIsSDKData(int sourceType){
        this.sourceType=sourceType;
    }

    /**
     * Pages come from the given list, and the click handler below reads the same list, so click
     * positions match the slides shown.
     */
    public void setBeans(List<SliderBean> beans) {
        this.banner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return createBannerHolder();
            }

            public BannerViewHolder createBannerHolder() {
                return new BannerViewHolder();
            }
        }, beans);
        this.beans.addAll(beans);
        // With a single slide, looping is turned off and auto-turning is never started; otherwise
        // pages advance every 3500 ms.
        if (beans.size() == 1) {
            this.banner.setCanLoop(false);
        } else {
            this.banner.startTurning(3500);
        }
        this.banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ActionReporter.report(getContext(), "BannerClick", "BannerClick");
                SliderBean sliderBean = beans.get(position);
                if (!TextUtils.isEmpty(channelId)){
                    // The logged position is 1-based, so the first slide is reported as 1.
                    PlayLogger.logBannerClick(sliderBean.getSlideid(), channelId, sliderBean.getTitle(), position + 1);
                }
                if(sourceType==1){
                    onSdkBannerClick(beans,position);
                }else{
                    handleBannerClick(beans, position);
                }

            }
        });
    }

    /**
     * Reads the slide's data as JSON: "t" is the jump type, "d" the target URL and "s" an optional
     * share URL. optString yields an empty string for missing keys, so the comparisons below never
     * see null. Invalid JSON returns early, before any activity starts or the pop listener is
     * notified.
     */
    public void handleBannerClick(final List<SliderBean> beans, final int position) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(beans.get(position).getData());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String type = jsonObject.optString("t");
        String url = jsonObject.optString("d");
        String shareUrl = jsonObject.optString("s");
        // Whether share info is present selects the branch: with it, the type decides the target;
        // without it, the slide always opens in the plain web activity.
        ShareBean shareBean = beans.get(position).getShare();
        if (shareBean != null) {
            if (type.equals("0") || type.equals("23")) {
                ComponentName componentName;
                // Type "0" opens the regular web activity and "23" the other web activity, both by
                // class name inside this app's package.
                if (type.equals("0")) {
                    componentName = new ComponentName(getContext().getPackageName(), "com.yixia.live.activity.WebActivity");
                } else {
                    componentName = new ComponentName(getContext().getPackageName(), "com.yixia.live.activity.EBWebActivity");
                }
                Intent intent = new Intent();
                intent.setComponent(componentName);
                intent.putExtra("cover", beans.get(position).getSmallcover());
                try {
                    URL parsedUrl = new URL(url);
                    String query = parsedUrl.getQuery();
                    if (query == null) {
                        intent.putExtra("url", url + "?secdata=" + AsyncRequest.getSecData());
                    } else {
                        intent.putExtra("url", url + "&secdata=" + AsyncRequest.getSecData());
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // An empty "s" falls back to sharing the target URL itself.
                if (shareUrl.isEmpty()) {
                    intent.putExtra("share_url", url);
                } else {
                    intent.putExtra("share_url", shareUrl);
                }
                intent.putExtra("weibo_other", shareBean.getWeibo());
                intent.putExtra("weixin_other", beans.get(position).getShare().getWeixin());
                intent.putExtra("weixinCircle_other", beans.get(position).getShare().getWeixinCircle());
                intent.putExtra("qq_other", beans.get(position).getShare().getQq());
                intent.putExtra("qZone_other", beans.get(position).getShare().getqZone());
                intent.putExtra("is_share", "1");
                getContext().startActivity(intent);
            } else if ("26".equals(type)) {
                Intent intent = new Intent().setClassName(getContext(), "com.yixia.liveshow.controllers.activtiy.HomeActivity");
                getContext().startActivity(intent);
            } else {
                // Any other type goes to the jump URI, with the type and the raw URL placed into
                // its query unencoded; the flags clear activities above the target and reset its
                // task if needed.
                Uri uri = Uri.parse(String.format("liveshow://jump?type=%s&dataStr=%s", type, url));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(intent);
            }
        } else {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getContext().getPackageName(), "com.yixia.live.activity.WebActivity"));
            intent.putExtra("cover", beans.get(position).getSmallcover());
            // Here the separator is chosen by whether the URL string contains "?", not by URL
            // parsing, so this branch has no exception path.
            intent.putExtra("url", url + (url.contains("?") ? "&" : "?") + "secdata=" + AsyncRequest.getSecData());
            if (shareUrl.isEmpty()) {
                intent.putExtra("share_url", url);
            } else {
                intent.putExtra("share_url", shareUrl);
            }
            // Without share info, the slide title is used as the share text for every channel.
            intent.putExtra("weibo_other", beans.get(position).getTitle());
            intent.putExtra("weixin_other", beans.get(position).getTitle());
            intent.putExtra("weixinCircle_other", beans.get(position).getTitle());
            intent.putExtra("qq_other", beans.get(position).getTitle());
            intent.putExtra("qZone_other", beans.get(position).getTitle());
            intent.putExtra("is_share", "1");
            getContext().startActivity(intent);
        }
        // Runs after whichever branch launched an activity, passing the slide id.
        if (popBannerListener != null) {
            popBannerListener.onSlideShown(beans.get(position).getSlideid());
        }
    }

    /**
     * Notifies the banner listener before any check, so it fires even for slides that open
     * nothing. A null bean, empty data or a negative type stops here without navigation.
     */
    private void onSdkBannerClick(List<SliderBean> beans, int position) {
        if(bannerListener!=null){
            bannerListener.onBannerClick(position);
        }
        SliderBean bean =beans.get(position);
        if(bean!=null){
            // In SDK data the data field is the URL itself, not JSON.
            String url = bean.getData();
            if(!TextUtils.isEmpty(url)) {
                int type=bean.getType();
                if(type>=0){
                    if(type==0||type==23){
                        ComponentName componentName;
                        if(type==0) {
                            componentName = new ComponentName(getContext().getPackageName(),
                                    "com.yixia.live.activity.WebActivity");
                        }else {
                            componentName = new ComponentName(getContext().getPackageName(),
                                    "com.yixia.live.activity.EBWebActivity");
                        }
                        Intent intent = new Intent();
                        intent.setComponent(componentName);
                        intent.putExtra("cover", beans.get(position).getSmallcover());
                        try {
                            URL parsedUrl = new URL(url);
                            String query = parsedUrl.getQuery();
                            if (query == null) {
                                intent.putExtra("url", url + "?secdata=" + AsyncRequest.getSecData());
                            } else {
                                intent.putExtra("url", url + "&secdata=" + AsyncRequest.getSecData());
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        // SDK slides always share the target URL; per-channel share texts are
                        // added only when share info exists.
                        intent.putExtra("share_url",url);
                        ShareBean shareBean=bean.getShare();
                        if(shareBean!=null){
                            intent.putExtra("weibo_other", shareBean.getWeibo());
                            intent.putExtra("weixin_other", shareBean.getWeixin());
                            intent.putExtra("weixinCircle_other", shareBean.getWeixinCircle());
                            intent.putExtra("qq_other", shareBean.getQq());
                            intent.putExtra("qZone_other", shareBean.getqZone());
                        }
                        intent.putExtra("is_share", "1");
                        getContext().startActivity(intent);
                    }else{
                        Uri uri = Uri.parse(String.format("liveshow://jump?type=%s&dataStr=%s", type, url));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Unlike the JSON path, only CLEAR_TOP is set here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getContext().startActivity(intent);
                    }

                }
            }
        }
    }

    /**
     * Installed once from initView. It reads the fields at callback time, so later changes to
     * sourceType, channelId or beans take effect without re-registering.
     */
    public void setListner() {
        this.banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageSelected(int position) {
                //SDK回调
                if(sourceType==1&&bannerListener!=null){
                    bannerListener.onSdkPageSelected(position);
                }

                // Equivalent to position < size with a non-empty list, so a page index beyond the
                // stored beans is skipped instead of throwing.
                if (beans.size() >= position + 1 && beans.size() != 0) {
                    SliderBean sliderBean = beans.get(position);
                    if (sliderBean != null) {
                        if(!TextUtils.isEmpty(channelId)){
                            PlayLogger.logBannerExposure(sliderBean.getSlideid(), channelId, sliderBean.getTitle(), position + 1);
                        }
                    }
                }
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setBannerListner(BannerListener bannerListner) {
        this.bannerListener = bannerListner;
    }

    public void setChannelid(String channelId) {
        this.channelId = channelId;
    }

    public void setPopBannerListener(PopBannerListener listener) {
        this.popBannerListener = listener;
    }

    /**
     * Receives the slide id after a click on the JSON path has started its target.
     */
    public interface PopBannerListener {
        void onSlideShown(String id);
    }

    /**
     * Both callbacks fire only when sourceType is 1: page selection comes from the page listener
     * and clicks come from onSdkBannerClick.
     */
    public interface BannerListener {
        void onSdkPageSelected(int position);
        void onBannerClick(int position);
    }
}
