/*
 * A small product badge at the right side of a live room. bind copies the room id, owner and
 * product from a LiveBean, and setProduct builds a tiny JSON object from the first product image
 * and the price. showShop then pops up a preview that hides itself on a timer. Taps report an
 * action, log an event and ask the EBParentView to open the product or show the bottom shop view.
 * Every timed step is posted to one Handler, so clearing its queue cancels any pending hide.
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
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ShopProductBean;
import tv.garvoza.play.R;
import tv.garvoza.play.reflex.stats.ActionReporter;
import tv.garvoza.play.util.PlayLogger;

public class ShopRightView extends FrameLayout implements View.OnClickListener {
    private SimpleDraweeView showImage;
    private ImageView defaultView;
    private RelativeLayout showLayout;
    private Context context;
    private EBParentView parentView;
    private ShopProductBean product;
    private String scid;
    private long memberId;
    private boolean isPublisher;
    private TextView priceView;
    private int status;
    private String productLink;
    /**
     * Bound to the looper of the thread that builds the view; every delayed show and hide step is
     * posted here.
     */
    private Handler handler = new Handler();

    public ShopRightView(Context context) {
        super(context);
        initView(context);
    }

    public ShopRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShopRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_shop_right, this);
        this.defaultView = ((ImageView) findViewById(R.id.shop_default));
        this.showLayout = ((RelativeLayout) findViewById(R.id.shop_show_layout));
        this.showImage = ((SimpleDraweeView) findViewById(R.id.shop_show_img));
        this.priceView = ((TextView) findViewById(R.id.eb_product_price));
        this.defaultView.setOnClickListener(this);
        this.showLayout.setOnClickListener(this);
    }

    /**
     * All three fields are stored before any check. A product with an empty title stops here, with
     * no preview or price update. A null product still shows the preview, built from an empty JSON
     * object.
     */
    public void setProduct(String productLink, ShopProductBean product, int status) {
        this.status = status;
        this.productLink = productLink;
        this.product = product;
        if ((product != null) && (TextUtils.isEmpty(product.getTitle())))
            return;
        String json;
        // Only the first image is used, and only when the list is non-empty and its URL is
        // non-empty.
        if ((product != null) && (product.getImgs() != null) && (product.getImgs().size() != 0) && (!TextUtils.isEmpty(product.getImgs().get(0).getImg())))
            json = "{\"url\":\"" + product.getImgs().get(0).getImg() + "\",price:\"" + product.getPrice() + "\"}";
        else
            json = "{}";
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.showShop(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The price is prefixed with the yuan sign; with a null product the previous text stays.
        if (product != null)
            this.priceView.setText("\u00a5" + product.getPrice());
    }

    /**
     * The action report runs for every tap before the view is checked. A tap on the preview
     * cancels pending steps, hides the preview at once (delay 0) and opens the product. Every tap
     * ends with showBottomView when a parent is set.
     */
    public void onClick(View view) {
        if (this.isPublisher)
            ActionReporter.report(this.context, "publish_shoppingicon", "publish_shoppingicon");
        else
            ActionReporter.report(this.context, "audience_shoppingicon", "audience_shoppingicon");
        if (view.getId() == R.id.shop_show_layout) {
            PlayLogger.logEvent10000307(String.valueOf(this.memberId));
            this.handler.removeCallbacksAndMessages(null);
            hideShopDelayed(0);
            this.parentView.openProductLink(this.product);
        }
        if (view.getId() == R.id.shop_default)
            PlayLogger.logEvent10000310(String.valueOf(this.memberId));
        if (this.parentView != null)
            this.parentView.showBottomView();
    }

    /**
     * Pending callbacks are removed first so an earlier auto-hide cannot shrink the new preview. A
     * preview that is already visible is reset before it is shown again.
     */
    private synchronized void showShop(JSONObject jsonObject) {
        if (this.showImage != null) {
            this.handler.removeCallbacksAndMessages(null);
            if (this.showLayout.getVisibility() == View.VISIBLE) {
                this.showLayout.clearAnimation();
                this.showLayout.setVisibility(View.GONE);
            }
            this.showImage.setImageURI(Uri.parse(jsonObject.optString("url")));
            this.showLayout.setVisibility(View.VISIBLE);
            // Grows from 0 to full size around the right edge and vertical centre (pivot 1.0, 0.5)
            // over 300 ms, overshooting a little.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F);
            scaleAnimation.setDuration(300L);
            scaleAnimation.setInterpolator(new OvershootInterpolator());
            this.showLayout.startAnimation(scaleAnimation);
            // Timeline: the pop-up ends at 300 ms, shrinking starts 5000 ms later at 5300 ms, and
            // the layout is GONE at 5600 ms.
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    ShopRightView.this.hideShopDelayed(5000);
                }
            }, 300L);
        }
    }

    /**
     * Runs the reverse scale around the same pivot, then sets GONE 300 ms later so the shrink
     * stays visible until it finishes.
     */
    private synchronized void hideShopDelayed(int delayMillis) {
        this.handler.postDelayed(new Runnable() {
            public void run() {
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F);
                scaleAnimation.setDuration(300L);
                ShopRightView.this.showLayout.startAnimation(scaleAnimation);
                ShopRightView.this.handler.postDelayed(new Runnable() {
                    public void run() {
                        ShopRightView.this.showLayout.setVisibility(View.GONE);
                    }
                }, 300L);
            }
        }, delayMillis);
    }

    /**
     * A null LiveBean is ignored. isPublisher is true when the room's member id matches the
     * current member's.
     */
    public void bind(LiveBean liveBean, EBParentView parentView) {
        if (liveBean != null) {
            this.scid = liveBean.getScid();
            this.memberId = liveBean.getMemberid();
            this.isPublisher = (this.memberId == MemberBean.getInstance().getMemberid());
            this.parentView = parentView;
            setProduct(liveBean.getProduct_link(), liveBean.getProduct(), liveBean.getStatus());
        }
    }

    /**
     * Drops queued show and hide steps so none runs after the view leaves the window.
     */
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.handler != null)
            this.handler.removeCallbacksAndMessages(null);
    }
}
