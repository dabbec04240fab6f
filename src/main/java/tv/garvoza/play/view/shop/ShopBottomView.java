/*
 * A bottom sheet that shows a live room's shop as a web page and passes the page's actions on to a
 * ShopEventListener. The constructor stores the member, room and live flags, then initView builds
 * the layout. initView also registers four named JavaScript handlers and a load listener that
 * swaps a spinning loading icon for the page, and it loads the page with those values as query
 * parameters. The listener is set afterwards through setShopSwitchListener, and handlers that fire
 * before then do nothing. Both the close button and the page's shopClose call end in
 * onBottomViewClosed. The web view is destroyed once the sheet leaves the window.
 */
package tv.garvoza.play.view.shop;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.core.view.web.WebView;
import com.yixia.core.view.web.callback.JsMethodCallback;
import com.yixia.core.view.web.callback.WebLoadListener;

import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.network.ApiRequest;
import tv.garvoza.base.util.AppVersionHelper;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.base.util.ViewAnimUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.util.shop.ShopEventListener;
import tv.garvoza.play.util.js.YXLiveObject;

public class ShopBottomView extends FrameLayout implements View.OnClickListener {
    private RelativeLayout shopView;
    private Context context;
    private View closeView;
    private WebView webView;
    /**
     * Base page address; initView appends the query string to it starting with "?".
     */
    private String url;
    private long memberId;
    private boolean isMaster;

    private ImageView progressView;
    private ImageView loadingView;
    private ObjectAnimator loadingAnimator;
    private String scid;

    /**
     * Not read anywhere else here; it is sent unchanged as the isLive query parameter.
     */
    private int isLive;
    /**
     * Stays null until setShopSwitchListener runs, so every callback below checks it first.
     */
    private ShopEventListener switchListener;
    private TextView tagView;

    /**
     * Every field must be assigned before initView, because the page URL is built from them there.
     */
    public ShopBottomView(Context context, long memberId, boolean isMaster, String url, String scid, int isLive) {
        super(context);
        this.context = context;
        this.memberId = memberId;
        this.isMaster = isMaster;
        this.url = url;
        this.scid = scid;
        this.isLive = isLive;
        initView();
    }

    private void initView() {
        LayoutInflater.from(this.context).inflate(R.layout.view_shop_bottom, this);
        this.closeView = findViewById(R.id.close_view);
        this.webView = ((WebView) findViewById(R.id.shop_webview));
        this.shopView = ((RelativeLayout) findViewById(R.id.shop_view));
        this.progressView = ((ImageView) findViewById(R.id.iv_progress));
        this.loadingView = ((ImageView) findViewById(R.id.iv_loading));
        this.tagView = ((TextView) findViewById(R.id.tag));
        // Text and colour depend on whether the viewer is this member and is the master, but both
        // branches leave the tag GONE.
        if ((this.memberId == MemberBean.getInstance().getMemberid()) && (this.isMaster)) {
            this.tagView.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2432));
            this.tagView.setBackgroundColor(Color.parseColor("#f9743a"));
            this.tagView.setVisibility(View.GONE);
        } else {
            this.tagView.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2793));
            this.tagView.setBackgroundColor(Color.parseColor("#ffb501"));
            this.tagView.setVisibility(View.GONE);
        }
        // Clears the colour and then the background alpha so the page draws over whatever lies
        // behind the sheet.
        this.webView.setBackgroundColor(0);
        this.webView.getBackground().setAlpha(0);
        // Each page call maps to one listener method, and the JSON params are passed on as
        // received; "stick" reports a recommended-product change.
        this.webView.register("stick", new JsMethodCallback() {
            @Override
            public void handle(JSONObject params) {
                if (ShopBottomView.this.switchListener != null) {
                    ShopBottomView.this.switchListener.onRecommendProductChanged(params);
                }
            }
        });
        this.webView.register("explain", new JsMethodCallback() {
            @Override
            public void handle(JSONObject params) {
                if (ShopBottomView.this.switchListener != null) {
                    ShopBottomView.this.switchListener.onExplainProductChanged(params);
                }
            }
        });
        this.webView.register("buy", new JsMethodCallback() {
            @Override
            public void handle(JSONObject params) {
                if (ShopBottomView.this.switchListener != null) {
                    ShopBottomView.this.switchListener.onOpenProduct(params);
                }
            }
        });
        // Notifies the listener at once, without the out-animation that the close button runs
        // first.
        this.webView.register("shopClose", new JsMethodCallback() {
            @Override
            public void handle(JSONObject params) {
                if (ShopBottomView.this.switchListener != null) {
                    ShopBottomView.this.switchListener.onBottomViewClosed();
                }
            }
        });
        // While a page loads, the web view is INVISIBLE (it keeps its layout space) and the
        // spinner turns; when loading finishes, the page shows, the progress image fades over 300
        // ms and the spinner stops.
        this.webView.setWebLoadListener(new WebLoadListener() {

            /**
             * @see com.yixia.core.view.web.callback.WebLoadListener#onPageStarted(WebView, String, Bitmap)
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ShopBottomView.this.webView.setVisibility(View.INVISIBLE);
                ShopBottomView.this.showLoading();
            }

            /**
             * @see com.yixia.core.view.web.callback.WebLoadListener#onPageFinished(WebView, String)
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                ShopBottomView.this.webView.setVisibility(View.VISIBLE);
                ViewAnimUtil.fadeVisibility(ShopBottomView.this.progressView, true, 300L);
                ShopBottomView.this.hideLoading();
            }

            /**
             * @see com.yixia.core.view.web.callback.WebLoadListener#shouldOverrideUrlLoading(WebView, String)
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the web view follow every navigation itself.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description) {
            }

            @Override
            public void onProgressChanged(int progress) {
            }

            @Override
            public void onReceivedTitle(String title) {
            }
        });
        // Values are appended without encoding. For example, base B, member 42 as master, scid abc
        // and isLive 1 give "B?memberid=42&ismaster=1&secdata=…&scid=abc&isLive=1&version=…". The
        // application context must be an Application for the cast to succeed.
        this.webView.loadUrl(new StringBuilder().append(this.url).append("?memberid=").append(this.memberId).append("&ismaster=").append(this.isMaster ? "1" : "").append("&secdata=").append(ApiRequest.getSecData()).append("&scid=").append(this.scid).append("&isLive=").append(this.isLive).append("&version=").append(new AppVersionHelper((Application) this.context.getApplicationContext()).getVersionName()).toString());
        this.closeView.setOnClickListener(this);
    }

    /**
     * Slides the panel out and notifies the listener only when the animation ends. The view itself
     * is not removed here.
     */
    public void hideWithAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.shop_bottom_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (ShopBottomView.this.switchListener != null)
                    ShopBottomView.this.switchListener.onBottomViewClosed();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.shopView.startAnimation(animation);
    }

    /**
     * Dismisses any open soft keyboard before the in-animation starts.
     */
    public void showWithAnimation() {
        hideKeyboard();
        Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.shop_bottom_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.shopView.startAnimation(animation);
    }

    public void hideKeyboard() {
        ((InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * Only the close view is handled; clicks from any other view are ignored.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.close_view)
            hideWithAnimation();
    }

    /**
     * A new animator is built on each call, and any earlier one is cancelled before it is
     * replaced, so at most one rotation runs.
     */
    private void showLoading() {
        this.loadingView.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.loadingView, "rotation", new float[]{0.0F, 360.0F});
        // One turn every 800 ms, repeated until hideLoading runs.
        animator.setDuration(800L).setRepeatCount(ValueAnimator.INFINITE);
        if (this.loadingAnimator != null) {
            this.loadingAnimator.cancel();
        }
        this.loadingAnimator = animator;
        animator.start();
    }

    /**
     * clearAnimation stops view animations, while the ObjectAnimator needs its own cancel. Nulling
     * the field keeps the next showLoading from cancelling it again.
     */
    private void hideLoading() {
        this.loadingView.setVisibility(View.GONE);
        this.loadingView.clearAnimation();
        if (this.loadingAnimator != null) {
            this.loadingAnimator.cancel();
            this.loadingAnimator = null;
        }
    }

    /**
     * Also registers the same listener with the YXLiveObject singleton, so each call adds a
     * registration there as well as replacing the field.
     */
    public void setShopSwitchListener(ShopEventListener listener) {
        this.switchListener = listener;
        YXLiveObject.getInstance().regist(listener);
    }

    /**
     * The web view is removed, destroyed and nulled, and the null check makes a second detach skip
     * this.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.webView != null) {
            removeView(this.webView);
            this.webView.destroy();
            this.webView = null;
        }
    }
}
