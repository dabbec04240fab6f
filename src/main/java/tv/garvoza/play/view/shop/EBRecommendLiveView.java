/*
 * Shows a product card that reappears in rotation inside a live room. showLive requests the
 * product list, keeps the live's own product and shows the card. showProductCard scales the card
 * in, and hideProductCard shrinks it after about five seconds, schedules the next appearance from
 * the delays array and picks the next product from the loaded list. Tapping the animated icon
 * opens the parent's bottom panel, and tapping the card also opens its product link. Every timer
 * runs on one Handler that is cleared on each new show and on detach.
 */
package tv.garvoza.play.view.shop;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.RequestManager;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ShopImgsBean;
import tv.garvoza.base.bean.ShopProductBean;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.ProductsListBean;
import tv.garvoza.play.request.ProductsListRequest;
import tv.garvoza.play.util.PlayLogger;

/**
 * 用于带货直播间。
 */
public class EBRecommendLiveView extends RelativeLayout implements View.OnClickListener {
    
    /**
     * Carries every show, hide and rotation timer.
     */
    private Handler handler = new Handler();
    private SimpleDraweeView animView, shopImage;
    private TextView shopName, shopPrice;
    private RelativeLayout layout;
    private EBParentView parentView;
    private ShopProductBean product;
    private long liveMemberId;
    private boolean isOwner = false;
    /**
     * Stays true until showProductCard first runs.
     */
    private boolean autoShow = true;
    private ImageView couponIcon;
    private List<ShopProductBean> products = new ArrayList<>();
    /**
     * Gaps in milliseconds between appearances (two to five minutes), used in turn through
     * animIndex.
     */
    private int[] delays = new int[]{120000, 180000, 240000, 300000};
    private int animIndex;
    private int productIndex = 0;  //轮播商品下标
    
    public EBRecommendLiveView(Context context) {
        super(context);
        initViews(context);
    }
    
    public EBRecommendLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    
    /**
     * Inflates the layout and makes both the animated icon and the card click targets of this
     * view.
     */
    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_eb_recommend_live, this);
        
        animView = findViewById(R.id.eb_recommend_anim_iv);
        layout = findViewById(R.id.eb_recommend_layout);
        shopImage = findViewById(R.id.eb_recommend_shop_iv);
        shopName = findViewById(R.id.eb_recommend_shop_name_tv);
        shopPrice = findViewById(R.id.eb_recommend_shop_price_tv);
        couponIcon = findViewById(R.id.iv_coupon);
        
        animView.setOnClickListener(this);
        layout.setOnClickListener(this);
    }
    
    private Context context;
    /**
     * 请求轮播商品列表
     */
    private void loadProducts(LiveBean liveBean) {
        // Plays the bundled animated webp, auto-playing only when the viewer is not the anchor,
        // and passes the old controller so Fresco can reuse it.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(MemberBean.getInstance().getMemberid() != liveBean.getMemberid())
                .setOldController(animView.getController())
                .setUri(Uri.parse("asset:///eb_anim.webp"))
                .build();
        animView.setController(controller);
        
        // Keyed by the anchor's member id and the live's scid. On success the list is replaced by
        // products that each carry exactly one image slot, so later get(0) calls find an entry; on
        // error the list stays as it was, empty the first time.
        ProductsListRequest request = new ProductsListRequest();
        request.setQueryParams(liveBean.getMemberid(), liveBean.getScid());
        request.setListener(new BaseRequest.Callback<ProductsListBean>() {
            @Override
            public void onSuccess(ProductsListBean productsListBean) {
                if(products != null && products.size() != 0) {
                    products.clear();
                }
                for(ProductsListBean.ProductBean productBean : productsListBean.getList()) {
                    if(productsListBean != null) {
                        ShopProductBean product = new ShopProductBean();
                        List<ShopImgsBean> imgs = new ArrayList<>();
                        ShopImgsBean img = new ShopImgsBean();
                        img.setImg(productBean.getImg());
                        imgs.add(img);
                        product.setTitle(productBean.getItemname());
                        product.setPrice(productBean.getPrice());
                        product.setImgs(imgs);
                        product.setTburl(productBean.getTburl());
                        
                        products.add(product);
                    }
                }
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
    
    /**
     * Pending callbacks are cleared so an earlier rotation stops. The method returns early,
     * keeping whatever product was set before, unless the live has a product whose first image is
     * present. For the anchor the card is deferred to a 5-second task that re-checks autoShow and
     * the member id when it runs; for anyone else it shows at once.
     */
    public void showLive(LiveBean liveBean, EBParentView parentView) {
        loadProducts(liveBean);
        this.parentView = parentView;
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if(liveBean.getWith_product() == 1 && liveBean.getProduct() != null
                && liveBean.getProduct().getImgs() != null
                && liveBean.getProduct().getImgs().size() != 0
                && liveBean.getProduct().getImgs().get(0) != null) {
            this.product = liveBean.getProduct();
            this.liveMemberId = liveBean.getMemberid();
        } else {
            return;
        }

        isOwner = liveBean.getMemberid() == MemberBean.getInstance().getMemberid();
        if(autoShow && liveBean.getMemberid() == MemberBean.getInstance().getMemberid()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(autoShow && MemberBean.getInstance().getMemberid() != liveBean.getMemberid()) {
                        showProductCard();
                    }
                }
            }, 5000);
        } else {
            showProductCard();
        }
    }

    /**
     * Setting isOwner to true stops scheduleNextShow from queuing further appearances.
     */
    public void setOwnerProduct(boolean isOwner, ShopProductBean product) {
        this.isOwner = isOwner;
        this.product = product;
    }

    /**
     * Does nothing for the anchor, so the card only rotates for viewers.
     */
    private void scheduleNextShow(int delay) {
        if(handler != null && !isOwner) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showProductCard();
                }
            }, delay);
        }
    }

    /**
     * Cancels everything queued on the handler, so a call mid-cycle restarts the cycle. product
     * needs a non-null image list; an empty first image url returns with the card hidden and
     * nothing scheduled, which ends the rotation. The card scales from 0 to 1 pivoting near its
     * bottom-left corner, and the hide sequence is queued once the 300 ms animation has finished.
     */
    public void showProductCard() {
        autoShow = false;
        handler.removeCallbacksAndMessages(null);
        if(layout.getVisibility() == VISIBLE) {
            layout.clearAnimation();
            layout.setVisibility(GONE);
        }
        shopName.setText(product.getTitle());
        shopPrice.setText("¥" + product.getPrice());
        if(!TextUtils.isEmpty(product.getImgs().get(0).getImg())) {
            shopImage.setImageURI(Uri.parse(product.getImgs().get(0).getImg()));
        } else {
            return;
        }

        layout.setVisibility(VISIBLE);
        ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.1f,
                Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(300);
        layout.startAnimation(animation);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProductCard();
            }
        }, 300);

        // A goods-coupon flag above 0 shows the coupon icon.
        couponIcon.setVisibility(product.getGoodsHaveCoupon() > 0 ? VISIBLE : GONE);
    }

    /**
     * Waits 5000 ms, shrinks the card over 300 ms, then schedules the next appearance and advances
     * both indices. For example animIndex 3 waits 300000 ms and wraps to 0, and with three loaded
     * products productIndex runs 0, 1, 2, 0; the first rotation after showLive therefore swaps the
     * live's product for products[0].
     */
    private void hideProductCard() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScaleAnimation animation = new ScaleAnimation(1f, 0f, 1f, 0f,
                        Animation.RELATIVE_TO_SELF, 0.1f,
                        Animation.RELATIVE_TO_SELF, 1f);
                animation.setDuration(300);
                layout.startAnimation(animation);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scheduleNextShow(delays[animIndex]);
                        if (animIndex + 1 > delays.length - 1) animIndex = 0;
                        else animIndex += 1;
                        if (products != null && products.size() != 0) {
                            product = products.get(productIndex);
                            if (productIndex + 1 > products.size() - 1) {
                                productIndex = 0;
                            } else {
                                productIndex += 1;
                            }
                        }
                        // Hidden only after the shrink animation has run.
                        layout.setVisibility(GONE);
                    }
                }, 300);
            }
        }, 5000);
    }
    
    /**
     * Does nothing until showLive has set parentView. Both targets open the bottom panel, the card
     * also opens its current product's link, and each logs its own event with the anchor's id.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.eb_recommend_anim_iv) {
            if(parentView == null) return;
            parentView.showBottomView();
            //点击埋点
            PlayLogger.logEvent10000315(String.valueOf(liveMemberId));
        }
        if (v.getId() == R.id.eb_recommend_layout) {
            if (parentView == null) return;
            parentView.showBottomView();
            parentView.openProductLink(this.product);

            //点击埋点
            PlayLogger.logEvent10000301(String.valueOf(liveMemberId));
        }

    }
    
    /**
     * Clearing the handler stops the rotation once the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
