/*
 * Shows live-room advertising in a linear layout made of two image slots and a WebView-backed rank
 * panel, filled from an ad request that setScid starts. When the first ad in the response has
 * is_hd 1 and an H5 URL, the panel loads that page and, when not vertical, keeps polling a
 * follow-up request on the shared handler. Otherwise the image ads are bound with click handlers.
 * The page talks back through the JsCallbackListener methods: it registers a callback name that
 * later receives the extra H5 string, asks for resizes, and reports clicks that open links the
 * same way image clicks do.
 */
package tv.garvoza.play.view.pay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.framework.AppUrls;
import com.yixia.base.util.DensityUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.network.AsyncRequest;
import tv.garvoza.base.util.LogUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.TransparentActivity;
import tv.garvoza.play.bean.AdActivityBean;
import tv.garvoza.play.bean.AdBean;
import tv.garvoza.play.bean.AdListBean;
import tv.garvoza.play.bean.PopShopTipsBean;
import tv.garvoza.play.api.LiveAdRequest;
import tv.garvoza.play.api.PopShopTipsRequest2;
import tv.garvoza.play.util.AdStatistics;
import tv.garvoza.play.util.PlayConfig;
import tv.garvoza.play.util.bridge.JsCallbackListener;
import com.yixia.core.view.web.js.ChromeClient;
import tv.garvoza.play.util.js.YXLiveObject;

public class AdvertisingView extends LinearLayout implements JsCallbackListener {

    private SimpleDraweeView topAdView;
    private SimpleDraweeView bottomAdView;
    private Context context;
    private RelativeLayout rankLayout;
    private WebView rankWebView;
    /**
     * JSON text handed to the page's registered callback; it comes from the ad's extra_h5 or from
     * setExtraH5.
     */
    private String extraH5;
    private int isHd;
    private int expire;
    private OnPkAdvListener pkAdvListener;
    /**
     * Name of the page function registered through onRegisterCallback; callJsCallback does nothing
     * until both this and extraH5 are non-empty.
     */
    private String jsCallbackName;
    private String scid;
    private LiveBean liveBean;
    private int adId;
    private boolean isVertical;
    /**
     * Shared handler on the looper of the thread that builds the view: every message runs
     * callJsCallback, and it also carries the delayed requestAdActivity polling, so
     * removeCallbacksAndMessages(null) cancels both kinds of work at once.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            AdvertisingView.this.callJsCallback();
            return true;
        }
    });
    /**
     * Set true once a successful response carries an activity_landlord_ad, even when nothing ends
     * up shown.
     */
    private boolean adLoaded = false;
    private boolean isCardGame;

    public AdvertisingView(Context context) {
        super(context);
        this.init(context);
    }

    public AdvertisingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public AdvertisingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    /**
     * Every constructor routes here to inflate the layout into this view and cache the four
     * children.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_advertising, this);
        this.topAdView = (SimpleDraweeView)this.findViewById(R.id.add_subscript_top_iv);
        this.bottomAdView = (SimpleDraweeView)this.findViewById(R.id.add_subscript_bottom_iv);
        this.rankLayout = (RelativeLayout)this.findViewById(R.id.rank_layout);
        this.rankWebView = (WebView)this.findViewById(R.id.rank_webview);
    }

    /**
     * Sets up the rank WebView for a transparent, non-zoomable, uncached page with JavaScript on,
     * and exposes YXLiveObject to it through ChromeClient. It also registers this view so the
     * page's calls reach the JsCallbackListener methods.
     */
    private void loadWebView(String url) {
        if(this.rankWebView == null) {
            return;
        }

        this.rankWebView.setBackgroundColor(0);
        WebSettings mWebSettings = this.rankWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.rankWebView.setWebChromeClient(new ChromeClient("YXLiveObject", YXLiveObject.getInstance(), this.context));
        YXLiveObject.getInstance().regist(this);
        // Consuming long clicks keeps the WebView's default long-press handling from running.
        this.rankWebView.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // The separator depends on whether the URL already has a query, e.g. page.html becomes
        // page.html?scid=123 while page.html?a=1 becomes page.html?a=1&scid=123.
        if(url.contains("?")) {
            url = url + "&scid=" + this.scid;
        } else {
            url = url + "?scid=" + this.scid;
        }

        this.rankWebView.loadUrl(url);
    }

    public void setIsCardGame(boolean isCardGame) {
        this.isCardGame = isCardGame;
    }

    public void setData(LiveBean bean) {
        this.liveBean = bean;
    }

    /**
     * Entry point for a new room, and it does nothing unless PlayConfig.adEnabled is set. It
     * cancels pending callbacks and polling, wipes the WebView's history and cache, hides all
     * three slots and requests ads afresh. isVertical is stored before the request because binding
     * and polling read it when the response arrives.
     */
    public void setScid(String scid, boolean isVertical) {
        if(PlayConfig.adEnabled) {
            this.isVertical = isVertical;
            this.scid = scid;
            if(this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
            }

            this.rankWebView.clearHistory();
            this.rankWebView.clearCache(true);
            this.setTopVisibility(View.GONE);
            this.setBottomVisibility(View.GONE);
            this.setRankVisibility(View.GONE);
            this.requestAd(scid);
        }
    }

    /**
     * Skipped for rooms whose live type is 5. On success, when the first entry of the getJb() list
     * has is_hd 1, the rank page path runs and the method returns without showing images or
     * notifying the listener; if that entry has no H5 URL, nothing is shown at all. Any other
     * non-null ad list goes to showAdList and then to pkAdvListener.onAdvLoaded(true).
     */
    public void requestAd(String scid) {
        if(this.liveBean != null && this.liveBean.getLivetype() == 5) {
            return;
        }

        new PopShopTipsRequest2() {
            public void onFinish(boolean isSuccess, String errorMsg, PopShopTipsBean popShopTipsBean) {
                if(isSuccess) {
                    AdListBean adListBean = popShopTipsBean.getActivity_landlord_ad();
                    if(adListBean != null) {
                        AdvertisingView.this.adLoaded = true;
                        if(adListBean.getJb() != null && adListBean.getJb().getList() != null && adListBean.getJb().getList().size() != 0) {
                            AdBean adBean = adListBean.getJb().getList().get(0);
                            if(adBean.getIs_hd() == 1) {
                                if(!TextUtils.isEmpty(adBean.getH5_url())) {
                                    AdvertisingView.this.adId = adBean.getAd_id();
                                    AdvertisingView.this.setRankVisibility(View.VISIBLE);
                                    AdvertisingView.this.extraH5 = adBean.getExtra_h5();
                                    AdvertisingView.this.loadWebView(adBean.getH5_url());
                                    // Polling of the activity state runs only when not vertical,
                                    // and pending handler work is cleared first so that a single
                                    // polling loop remains.
                                    if(!AdvertisingView.this.isVertical) {
                                        if(AdvertisingView.this.handler != null) {
                                            AdvertisingView.this.handler.removeCallbacksAndMessages(null);
                                        }

                                        AdvertisingView.this.requestAdActivity(adBean.getAd_id());
                                    }
                                }

                                return;
                            }
                        }

                        AdvertisingView.this.showAdList(adListBean);
                        if(AdvertisingView.this.pkAdvListener != null) {
                            AdvertisingView.this.pkAdvListener.onAdvLoaded(true);
                        }

                    }
                }
            }
        }.loadActivityLandlordAd();
    }

    /**
     * Used for subtype 0: only the top slot is shown, and its height is forced to 80dp.
     */
    private void showSingleAd(AdBean adBean) {
        this.setTopVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.topAdView.getLayoutParams();
        params.height = DensityUtil.dip2px(this.getContext().getApplicationContext(), 80.0F);
        this.topAdView.requestLayout();
        this.bindAd(adBean, this.topAdView);
    }

    /**
     * The top slot always takes the first ad; the bottom slot is shown only when a second ad is
     * passed.
     */
    private void showAds(AdBean... adBeans) {
        this.setTopVisibility(View.VISIBLE);
        this.bindAd(adBeans[0], this.topAdView);
        if(adBeans.length >= 2) {
            this.setBottomVisibility(View.VISIBLE);
            this.bindAd(adBeans[1], this.bottomAdView);
        }

    }

    /**
     * Subtype 0 with any entries shows the first one as a single 80dp ad. Otherwise one or two
     * entries fill one or two slots, e.g. subtype 1 with 2 entries uses both slots, while three or
     * more entries, or an empty list, show nothing.
     */
    private void showAdList(AdListBean bean) {
        if(bean != null && bean.getJb() != null && bean.getJb().getList() != null) {
            if(bean.getJb().getSubtype() == 0 && bean.getJb().getList().size() > 0) {
                this.showSingleAd(bean.getJb().getList().get(0));
            } else if(bean.getJb().getList().size() == 1) {
                this.showAds(new AdBean[]{bean.getJb().getList().get(0)});
            } else if(bean.getJb().getList().size() == 2) {
                this.showAds(bean.getJb().getList().get(0), bean.getJb().getList().get(1));
            }

        }
    }

    /**
     * Parses the ad's link, resource and extension strings as JSON; if any of them fails to parse,
     * the method returns before setting the image or a click handler. The image URI is read from
     * the "d" key of res_data.
     */
    private void bindAd(final AdBean bean, SimpleDraweeView view) {
        final JSONObject linkData;
        final JSONObject ResData;
        final JSONObject extData;
        try {
            linkData = new JSONObject(bean.getLink_data());
            ResData = new JSONObject(bean.getRes_data());
            extData = new JSONObject(bean.getExt_data());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        String type = linkData.optString("t");
        view.setImageURI(Uri.parse(ResData.optString("d")));
        // Clicks are wired in vertical layout, or for link type "0" in any layout. Any other case
        // makes the slot non-clickable and disabled, so it only displays the image.
        if(this.isVertical || type.equals("0")) {
            view.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // UT数据上报
                    AdStatistics.reportAdClick(AdvertisingView.this.liveBean.getStatus(), AdvertisingView.this.liveBean.getScid(), String.valueOf(bean.getAd_id()), String.valueOf(AdvertisingView.this.liveBean.getMemberid()));

                    AdvertisingView.this.openLink(linkData, extData);
                }
            });
            return;
        }

        view.setClickable(false);
        view.setEnabled(false);
    }

    /**
     * Routes by link type "t". Types other than "0" and "23" start the transparent activity and
     * then send type and data to the push-info action. Type "0" opens the web activity and "23"
     * the other web action, each with the URL, a share URL and the share flags.
     */
    private void openLink(JSONObject linkData, JSONObject extData) {
        String type = linkData.optString("t");
        String data = linkData.optString("d");
        String share = linkData.optString("s");
        int state = extData.optInt("state");
        String cover = extData.optString("cover");
        String weibo_other = extData.optString("weibo");
        String weixin_other = extData.optString("weixin");
        String weixinCircle_other = extData.optString("weixinCircle");
        String qq_other = extData.optString("qq");
        String qZone_other = extData.optString("qZone");
        if(!type.equals("0") && !type.equals("23")) {
            Intent intent = new Intent(this.getContext(), TransparentActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getContext().startActivity(intent);
            intent = new Intent();
            intent.setAction("tv.garvoza.GetPushInfoActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("type", type);
            intent.putExtra("data", data);
            intent.putExtra("from", "live_ad");
            this.getContext().startActivity(intent);
        } else {
            // the logged url leaves out the secdata
            String loggedUrl = data;
            // For a URL that parses, scid is appended with '?' when there is no query and with '&'
            // otherwise. For app hosts secdata is added afterwards, so loggedUrl keeps the scid
            // but never the secdata. A malformed URL is passed on unchanged.
            if(data != null) {
                try {
                    URL url = new URL(data);
                    if(url.getQuery() == null) {
                        data = data + "?scid=" + this.scid;
                    } else {
                        data = data + "&scid=" + this.scid;
                    }

                    loggedUrl = data;
                    if(AppUrls.isAppHost(data)) {
                        data = data + "&secdata=" + AsyncRequest.getSecData();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }

            LogUtil.log("AdvertisingView", loggedUrl);
            Intent intent = new Intent();
            intent.setAction(type.equals("0")?"tv.garvoza.WebActivity":"tv.garvoza.EBWebActivity");
            intent.putExtra("url", data);
            // The share URL defaults to the opened URL, including any secdata, unless the link
            // provides "s".
            if(!TextUtils.isEmpty(share)) {
                data = share;
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("share_url", data);
            // is_share carries state as a string, and the per-channel share extras are added only
            // when state is 1.
            intent.putExtra("is_share", "" + state);
            if(state == 1) {
                intent.putExtra("cover", cover);
                intent.putExtra("weibo_other", weibo_other);
                intent.putExtra("weixin_other", weixin_other);
                intent.putExtra("weixinCircle_other", weixinCircle_other);
                intent.putExtra("qq_other", qq_other);
                intent.putExtra("qZone_other", qZone_other);
            }

            this.getContext().startActivity(intent);
        }
    }

    /**
     * Asks for the activity's state for this scid. While each reply has is_hd 1, the method
     * schedules itself again on the handler after expire seconds, e.g. expire 30 gives a 30000 ms
     * delay. A failed request or any other is_hd value ends the loop.
     */
    private void requestAdActivity(final int activityId) {
        (new LiveAdRequest() {
            public void onFinish(boolean isSuccess, String errorMsg, AdActivityBean hdActivity) {
                this.handleResult(isSuccess, errorMsg, hdActivity);
            }

            public void handleResult(boolean isSuccess, String errorMsg, AdActivityBean hdActivity) {
                if(isSuccess) {
                    AdvertisingView.this.isHd = hdActivity.getIs_hd();
                    AdvertisingView.this.expire = hdActivity.getExpire();
                    if(AdvertisingView.this.isHd == 1) {
                        AdvertisingView.this.handler.postDelayed(new Runnable() {
                            public void run() {
                                AdvertisingView.this.requestAdActivity(activityId);
                            }
                        }, AdvertisingView.this.expire * 1000);
                    }
                }

            }
        }).requestLiveAd(this.scid, String.valueOf(activityId));
    }

    /**
     * Replaces the page's payload; if the page has already registered its callback, a handler
     * message delivers the new payload.
     */
    public void setExtraH5(String jsonstr) {
        this.extraH5 = jsonstr;
        if(!TextUtils.isEmpty(this.jsCallbackName)) {
            this.handler.sendEmptyMessage(0);
        }

    }

    /**
     * Cancels polling and pending callbacks, then removes and destroys the WebView. Nulling it
     * makes the null checks in loadWebView and callJsCallback skip later calls. It also
     * unregisters this view from YXLiveObject.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

        if(this.rankWebView != null) {
            this.removeView(this.rankWebView);
            this.rankWebView.destroy();
            this.rankWebView = null;
        }

        YXLiveObject.getInstance().unregist(this);
    }

    public boolean isAdLoaded() {
        return this.adLoaded;
    }

    /**
     * Calls the registered page function with extraH5 as one quoted JavaScript string argument,
     * e.g. name cb and payload {"a":1} load javascript:cb("{\"a\":1}").
     */
    private void callJsCallback() {
        if(this.rankWebView != null && !TextUtils.isEmpty(this.jsCallbackName) && !TextUtils.isEmpty(this.extraH5)) {
            String url = "javascript:" + this.jsCallbackName + "(" + JSONObject.quote(this.extraH5) + ")";
            this.rankWebView.loadUrl(url);
        }

    }

    /**
     * This setter and the two below touch a view only when its visibility actually changes and its
     * field is non-null.
     */
    private void setTopVisibility(int visibility) {
        if(this.topAdView != null && this.topAdView.getVisibility() != visibility) {
            this.topAdView.setVisibility(visibility);
        }

    }

    private void setBottomVisibility(int visibility) {
        if(this.bottomAdView != null && this.bottomAdView.getVisibility() != visibility) {
            this.bottomAdView.setVisibility(visibility);
        }

    }

    private void setRankVisibility(int visibility) {
        if(this.rankLayout != null && this.rankLayout.getVisibility() != visibility) {
            this.rankLayout.setVisibility(visibility);
        }

    }

    /**
     * Posts the change through a new Handler. The page's strings are parsed as integers, halved
     * and converted from dp, e.g. 300 by 120 becomes 150dp by 60dp.
     */
    @Override
    public void onResize(final String width, final String height) {
        (new Handler()).post(new Runnable() {
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)AdvertisingView.this.rankLayout.getLayoutParams();
                layoutParams.width = DensityUtil.dip2px(AdvertisingView.this.context, Integer.parseInt(width) * 0.5F);
                layoutParams.height = DensityUtil.dip2px(AdvertisingView.this.context, Integer.parseInt(height) * 0.5F);
                AdvertisingView.this.rankLayout.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Stores the page's callback name and queues a message so that any stored extraH5 is sent to
     * it.
     */
    @Override
    public void onRegisterCallback(String jsCallbackName) {
        this.jsCallbackName = jsCallbackName;
        this.handler.sendEmptyMessage(0);
    }

    /**
     * Reports the click against the H5 ad id stored by requestAd, then opens link_data the way an
     * image click does. Nothing opens without link_data, and a missing ext_data becomes an empty
     * object, so state reads as 0 and no share extras are set.
     */
    @Override
    public void onAdClick(JSONObject jsonobject) {
        AdStatistics.reportAdClick(this.liveBean.getStatus(), this.liveBean.getScid(), String.valueOf(this.adId), String.valueOf(this.liveBean.getMemberid()));
        JSONObject linkData = jsonobject.optJSONObject("link_data");
        if(linkData == null) {
            return;
        }

        JSONObject extData = jsonobject.optJSONObject("ext_data");
        this.openLink(linkData, extData != null ? extData : new JSONObject());
    }

    public void setPkadvListener(OnPkAdvListener onpkAdvListener) {
        this.pkAdvListener = onpkAdvListener;
    }

    /**
     * Notified only after image ads are handled from a response; the rank page path never calls
     * it.
     */
    public interface OnPkAdvListener {
        void onAdvLoaded(boolean loaded);
    }
}
