/*
 * Coordinates the shopping overlays of a product-selling live room. bindLive inflates the child
 * views and, depending on the live status, shows either the top strip or the recommend card,
 * explain card and coupon button, then returns a LiveShopPresenter built around this view. The
 * other methods that touch the child views depend on bindLive having run, since only it inflates
 * them. Product events then arrive through the ShopEventListener callbacks and refill the explain
 * and recommend cards from JSON. The bottom panel is created lazily and torn down when it reports
 * closing, and one Handler carries every delayed step until detach clears it.
 */
package tv.garvoza.play.view.shop;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.RequestManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ShopImgsBean;
import tv.garvoza.base.bean.ShopProductBean;
import tv.garvoza.play.R;
import tv.garvoza.play.overlay.LiveShopPresenter;
import tv.garvoza.play.bean.coupon.CouponBean;
import tv.garvoza.play.bean.coupon.CurrentCouponBean;
import tv.garvoza.play.coupon.request.CurrentCouponRequest;
import tv.garvoza.play.api.WatchShopProductMembersRequest;
import tv.garvoza.play.reflex.stats.ActionReporter;
import tv.garvoza.play.util.AppConfig;
import tv.garvoza.play.util.PlayLogger;
import tv.garvoza.play.util.shop.ShopEventListener;
import tv.garvoza.play.util.js.YXLiveObject;

/**
 * 带货直播父容器，内部控制展示其他所有view。
 */
public class EBParentView extends RelativeLayout implements ShopEventListener{
    /**
     * Set by bindLive or setLiveBean; most methods dereference it without a null check, so they
     * rely on bindLive having run first.
     */
    private LiveBean liveBean;
    /**
     * Kept from the constructor; openTaobaoPage casts it to Activity, so this view has to be
     * created with an Activity context or that cast throws.
     */
    private Context context;
    /**
     * Stays null until bindLive passes its checks, which is why isPresenterActive and
     * onConfigurationChanged test it.
     */
    private LiveShopPresenter shopPresenter;
    private OpenCouponButton couponButton;

    public EBParentView(Context context) {
        super(context);
        this.context = context;
    }

    public EBParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Created with the constructing thread's looper and shared by the delayed page openings, the
     * bottom-panel auto-show, coupon updates and bottom-panel removal; onDetachedFromWindow drops
     * everything still queued on it.
     */
    private Handler handler = new Handler();
    private ShopRightView shopTopView;
    private EBExplainView explainView;
    private EBRecommendLiveView recommendLiveView;

    /**
     * Only bindLive calls this, so until then all four child-view fields are null.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_eb_parent, this);

        shopTopView = findViewById(R.id.shop_top_view);
        explainView = findViewById(R.id.eb_explain_view);
        recommendLiveView = findViewById(R.id.eb_recommend_view);
        couponButton = findViewById(R.id.btn_open_coupon);
    }

    /**
     * Updated in place by onRecommendProductChanged; explainProduct is updated the same way by
     * onExplainProductChanged.
     */
    private ShopProductBean product;
    private ShopProductBean explainProduct;
    /**
     * Set by showTopView and not reset anywhere in this class; isTopViewShown reports it.
     */
    private boolean topShown;

    /**
     * Returns null and inflates nothing unless liveBean is non-null, with_product is 1 and
     * AppConfig.shopEnabled is true. A status above 10 shows only the top strip, while 10 or below
     * shows the recommend card, the explain card when an explain product exists, and loads the
     * coupon; for example status 5 with an explain product gives recommend, explain and coupon,
     * while status 11 gives the top strip only.
     */
    public LiveShopPresenter bindLive(LiveBean liveBean, final String taobaoUrl, View closeView) {
        if(liveBean == null || liveBean.getWith_product() != 1 || !AppConfig.shopEnabled) return null;

        this.liveBean = liveBean;
        this.closeView = closeView;
        product = liveBean.getProduct();
        explainProduct = liveBean.getExplainProduct();
        initViews();

        if(liveBean.getWith_product() == 1 && liveBean.getStatus() > 10) {
            showTopView();
        }

        if(liveBean.getWith_product() == 1 && liveBean.getStatus() <= 10) {
            showRecommend();
        }

        if(liveBean.getWith_product() == 1 && liveBean.getStatus() <= 10 && liveBean.getExplainProduct() != null) {
            showExplain();
        }

        if(liveBean.getStatus() <= 10) {
            loadCoupon();
        }

        // Must follow the status branches, because the presenter is told whether showRecommend
        // actually made the recommend card visible.
        shopPresenter = new LiveShopPresenter(liveBean, this);
        shopPresenter.setRecommendShown(recommendLiveView.getVisibility() == View.VISIBLE);

        // Any non-empty taobaoUrl arms autoShowBottom for autoShowBottomDelayed; the value "more"
        // stops there, and any other value is opened as a page after 500 ms.
        if(!TextUtils.isEmpty(taobaoUrl)) {
            autoShowBottom = true;
            if(taobaoUrl.equals("more")) {
                return shopPresenter;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openTaobaoPage(taobaoUrl);
                }
            }, 500);
        } else {
            // With no url the bottom panel is auto-shown only on a single hard-coded calendar day,
            // compared as a yyyyMMdd string in the device's default time zone.
            String date = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
            if(date.equals("20171111")) {
                // 双十一自动展示底部横块
                autoShowBottom = true;
            }
        }

        return shopPresenter;
    }

    public boolean isPresenterActive() {
        return shopPresenter != null && shopPresenter.isActive();
    }

    /**
     * True from the moment showBottomView creates the panel until onBottomViewClosed runs.
     */
    private boolean bottomShown;
    public boolean isBottomShown() {
        return bottomShown;
    }

    /**
     * Supplied by bindLive and handed on to the explain view.
     */
    private View closeView;
    public void setLiveBean(LiveBean bean) {
        this.liveBean = bean;
    }

    public void showExplain() {
        if(explainView != null) {
            explainView.bindExplain(liveBean, this, closeView);
        }
    }

    /**
     * The button gets the live first because its click handler reads it. The request is keyed by
     * the live's scid, a success is forwarded to the button through setCoupon, and errors are
     * ignored, leaving the button as it was.
     */
    private void loadCoupon() {
        couponButton.setLiveBean(liveBean);
        CurrentCouponRequest request = new CurrentCouponRequest();
        request.addParam("live_id", liveBean.getScid());
        request.setListener(new BaseRequest.Callback<CurrentCouponBean>() {
            @Override
            public void onSuccess(CurrentCouponBean currentCouponBean) {
                setCoupon(currentCouponBean.getCurrentCoupon());
            }

            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onComplete() {
            }
        });
        RequestManager.getInstance().enqueue(request);
    }

    private void showTopView() {
        LayoutParams params = (LayoutParams) shopTopView.getLayoutParams();
        shopTopView.setLayoutParams(params);
        // Binds the strip with this view as its listener, then records topShown before making it
        // visible.
        shopTopView.bind(liveBean, this);
        topShown = true;
        setTopViewVisible(true);
    }

    /**
     * The card is always filled, but made visible only when, since && binds tighter than ||,
     * play_type is not 2 and showtype is not "3", or the viewer is the anchor, or the live is
     * purchased; a play_type 2 live seen by a non-owner who has not purchased stays hidden.
     */
    public void showRecommend() {
        recommendLiveView.showLive(liveBean, this);
        if(liveBean.getPlay_type() != 2 && !"3".equals(liveBean.getShowtype())
                || liveBean.getMemberid() == MemberBean.getInstance().getMemberid() || liveBean.getIs_purchased() == 1)
        {
            recommendLiveView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when a panel exists and its hide animation starts; the panel stays attached
     * until onBottomViewClosed removes it.
     */
    public boolean hideBottomView() {
        boolean shown = false;
        if(bottomView != null) {
            bottomView.hideWithAnimation();
            shown = true;
        }
        return shown;
    }

    private ShopBottomView bottomView;

    private boolean autoShowBottom = false;  //是否直接弹出底部浮层

    /**
     * The visit is reported on every call, even when the panel is already open, but a panel is
     * only created when none exists, so repeated taps never stack panels. The last constructor
     * argument is 0 for a status above 10 and 1 otherwise, and the third tells the panel whether
     * the viewer is the anchor.
     */
    public void showBottomView() {
        reportMemberVisit();
        if(bottomView == null) {
            bottomShown = true;
            bottomView = new ShopBottomView(context, liveBean.getMemberid(), liveBean.getMemberid
                    () == MemberBean
                    .getInstance().getMemberid(), liveBean.getProduct_link(), liveBean.getScid(),
                    liveBean.getStatus() > 10 ? 0 : 1);
            addView(bottomView);
            bottomView.showWithAnimation();
            bottomView.setShopSwitchListener(EBParentView.this);
        }
    }

    public void hideExplain() {
        if(explainView != null) {
            explainView.hideExplain();
        }
    }

    /**
     * Ignores a null product or an empty tburl; the page opens after 500 ms on the handler, so
     * detaching first cancels it.
     */
    public void openProductLink(final ShopProductBean ebProduct) {
        if(ebProduct != null && !TextUtils.isEmpty(ebProduct.getTburl())) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openTaobaoPage(ebProduct.getTburl());
                }
            }, 500);
        }
    }

    /**
     * Returns without opening anything when the viewer is the anchor and the status is 10 or
     * below. Otherwise the url opens in native mode through AlibcTrade with a fixed isv_code
     * query, and a failure is only printed to standard output.
     */
    private void openTaobaoPage(String url) {
        if(liveBean.getMemberid() == MemberBean.getInstance().getMemberid() && liveBean.getStatus() <= 10) return;
        Map<String, String> shareQuery = new HashMap<>();
        shareQuery.put("isv_code", "appisvcode");
        AlibcPage alibcPage = new AlibcPage(url);
        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.Native, false);
        AlibcTrade.show((Activity) context, alibcPage, alibcShowParams, null, shareQuery, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {

            }

            @Override
            public void onFailure(int code, String msg) {
                System.out.println("打开商品错误code：" + code + "msg：" + msg);
            }
        });
    }

    /**
     * Sends the anchor's member id and the viewer's member id, both as strings.
     */
    private void reportMemberVisit() {
        WatchShopProductMembersRequest request = new WatchShopProductMembersRequest() {};
        request.watchProductMembers(String.valueOf(liveBean.getMemberid()), String.valueOf(MemberBean.getInstance().getMemberid()));
    }

    /**
     * A status above 10 forces the card to GONE whatever the argument says.
     */
    public void setRecommendVisible(boolean visible) {
        if(recommendLiveView != null) {
            if(liveBean.getStatus() > 10) {
                recommendLiveView.setVisibility(GONE);
            } else {
                recommendLiveView.setVisibility(visible ? VISIBLE : GONE);
            }
        }
    }

    public void setTopViewVisible(boolean visible) {
        if(shopTopView != null) {
            shopTopView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public boolean isTopViewShown() {
        return topShown;
    }

    /**
     * Posting runs the update on the handler's thread, which is where a network callback has to
     * get to before touching the view, and the update is dropped if the view detaches first.
     */
    public void setCoupon(final CouponBean coupon) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                couponButton.setData(coupon);
            }
        });
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(shopPresenter != null) {
            shopPresenter.onConfigurationChanged();
        }
    }

    /**
     * Clearing the handler keeps delayed page openings and auto-show from running after detach;
     * this view is also unregistered from YXLiveObject.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        YXLiveObject.getInstance().unregist(this);
    }

    /**
     * The flag clears at once, but removal is posted so that it happens after the panel's own
     * callback returns; the next showBottomView then builds a fresh panel.
     */
    @Override
    public void onBottomViewClosed() {
        bottomShown = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(bottomView != null) {
                    removeView(bottomView);
                    bottomView = null;
                }
            }
        });
    }

    /**
     * The JSON "url" is the image address; it overwrites the product's first image in place. An
     * empty url leaves everything unchanged.
     */
    @Override
    public void onRecommendProductChanged(JSONObject data) {
        // The event is logged before the url check, so it is recorded even when nothing changes.
        PlayLogger.logEvent10000312(String.valueOf(liveBean.getMemberid()));

        final String url = data.optString("url");
        if(!TextUtils.isEmpty(url)) {
            product = withImageSlot(product);
            product.setTitle(data.optString("title"));
            product.setPrice(data.optString("price"));
            product.getImgs().get(0).setImg(data.optString("url"));
            product.setTburl(data.optString("tburl"));
            // optInt yields 0 when goods_is_coupon is absent, which hides the card's coupon icon.
            product.setGoodsHaveCoupon(data.optInt("goods_is_coupon"));
            // The card gets the owner flag and the new product, then appears at once instead of
            // waiting for its rotation.
            if (recommendLiveView != null) {
                recommendLiveView.setOwnerProduct(liveBean.getMemberid() == MemberBean.getInstance()
                        .getMemberid(), product);
                recommendLiveView.showProductCard();
            }
        }
    }

    /**
     * The given product, or a new one when it is null, with at least one image slot, so that
     * getImgs().get(0) cannot fail on a new or image-less product.
     */
    private static ShopProductBean withImageSlot(ShopProductBean product) {
        if(product == null) {
            product = new ShopProductBean();
        }
        if(product.getImgs() == null || product.getImgs().size() == 0) {
            List<ShopImgsBean> imgs = new ArrayList<>();
            imgs.add(new ShopImgsBean());
            product.setImgs(imgs);
        }
        return product;
    }

    /**
     * The action is reported before opening, and openTaobaoPage still skips the anchor of a live
     * with status 10 or below; a missing "url" arrives as an empty string.
     */
    @Override
    public void onOpenProduct(JSONObject data) {
        ActionReporter.report(context, "audience_list_shopping", "audience_list_shopping");
        openTaobaoPage(data.optString("url"));
    }

    /**
     * For the anchor the bottom panel is closed first. An empty or missing title, url or tburl
     * hides the explain card; otherwise explainProduct is filled, and a missing
     * goods_coupon_amount becomes "0" through optInt.
     */
    @Override
    public void onExplainProductChanged(JSONObject data) {
        PlayLogger.logEvent10000311(String.valueOf(liveBean.getMemberid()));

        if(liveBean.getMemberid() == MemberBean.getInstance().getMemberid()) {
            // 当前框体已展示，则关闭
            hideBottomView();
        }

        if(TextUtils.isEmpty(data.optString("title")) || TextUtils.isEmpty(data.optString("url"))
                || TextUtils.isEmpty(data.optString("tburl"))) {
            hideExplain(); }
        else {
            explainProduct = withImageSlot(explainProduct);
            explainProduct.setTitle(data.optString("title"));
            explainProduct.setPrice(data.optString("price"));
            explainProduct.getImgs().get(0).setImg(data.optString("url"));
            explainProduct.setTburl(data.optString("tburl"));
            explainProduct.setGoodsHaveCoupon(data.optInt("goods_is_coupon"));
            explainProduct.setGoosCouponAmount(String.valueOf(data.optInt("goods_coupon_amount")));
            if(explainView != null) {
                explainView.setCloseView(closeView);
                explainView.setData(liveBean.getMemberid() == MemberBean.getInstance().getMemberid(), explainProduct, EBParentView.this);
                explainView.showExplain();
            }
        }
    }

    /**
     * Acts only when bindLive armed autoShowBottom; because showBottomView builds a panel only
     * when none exists, repeated calls still open at most one.
     */
    public void autoShowBottomDelayed() {
        if(autoShowBottom) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showBottomView();
                }
            }, 200);
        }
    }

    /**
     * couponButton is null until bindLive inflates the views, hence the check.
     */
    public void dismissCoupon() {
        if(couponButton != null) {
            couponButton.dismissCouponDialog();
        }
    }
}
