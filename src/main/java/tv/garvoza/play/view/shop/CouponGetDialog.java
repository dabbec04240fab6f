/*
 * Shows a coupon as a transparent web page and reacts to actions that the page sends back through
 * the shared YXLiveObject bridge. onCreate builds the WebView and the callback. onStart registers
 * the callback and loads the page with the remaining time, the coupon title and its amount, and
 * onStop unregisters the callback. A "close" action dismisses the dialog; an "openTb" action logs
 * the event, dismisses the dialog and opens the coupon URL in the trade SDK's native page.
 */
package tv.garvoza.play.view.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.yixia.base.AppConstants;
import com.valvivio.framework.AppUrls;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.coupon.CouponBean;
import tv.garvoza.play.util.PlayLogger;
import tv.garvoza.play.util.jsbridge.JsCallback2;
import com.yixia.core.view.web.js.InjectedChromeClient;
import tv.garvoza.play.util.js.YXLiveObject;

public class CouponGetDialog extends Dialog {

	private Context context;
	private WebView webView;
	private CouponBean coupon;
	private LiveBean liveBean;
	private JsCallback2 jsCallback;
	/**
	 * Source of the remaining coupon time that is passed to the page on each start.
	 */
	private OpenCouponButton couponButton;

	public CouponGetDialog(@NonNull Context context,OpenCouponButton couponButton,CouponBean bean,LiveBean liveBean) {
		super(context, R.style.tips_dialog_trans);
		this.context = context;
		this.coupon = bean;
		this.couponButton = couponButton;
		this.liveBean = liveBean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_coupon_dialog);
		bindViews();
		bindEvents();
		bindData();
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		YXLiveObject.getInstance().regisListener(jsCallback);
		int duration;
		// Two seconds are taken off the remaining time and the result is turned into milliseconds;
		// for example, 10 left gives 8000, while 2 or less gives 0.
		duration = couponButton.getLeftDuration() > 2 ? couponButton.getLeftDuration() - 2 : 0;
		duration = 1000 * duration;

		// The title is URL-encoded because it goes into the query string; the amount is inserted
		// as it stands.
		webView.loadUrl(String.format(Locale.CHINA,
				AppUrls.scheme + "static.liveapp.example/html/app/coupon/discount_coupon.html?time=%d&text=%s&sum=%s",
				duration,Uri.encode(String.valueOf(coupon.getTitle())),coupon.getAmount()));
	}

	private void bindData() {
	}

	private void bindEvents() {
	}

	private void bindViews() {
		webView = (WebView) findViewById(R.id.wv_coupon);
		setupWebView();
	}

	private void setupWebView() {
		// A fully transparent background means only what the page draws covers the screen behind
		// the dialog.
		webView.setBackgroundColor(Color.parseColor("#00000000"));

		// JavaScript and DOM storage are switched on for the page, and the default User-Agent gets
		// the app version appended so the page can see which version opened it.
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The page is fetched from the network rather than the cache each time.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
		webSettings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);//是否使用缓存
		//添加User-Agent参数
		webSettings.setUserAgentString(String
				.format(Locale.CHINA, "%s LiveApp/%s", webSettings.getUserAgentString(), AppConstants.appVersion));

		webView.setWebChromeClient(new CustomChromeClient("YXLiveObject", YXLiveObject.getInstance()));
		jsCallback = new JsCallback2() {
			@Override
			public void call(String action, JSONObject params) {
				// Actions other than these two are ignored.
				switch (action) {
					case "close":
						dismiss();
						break;
					case "openTb":
						// Logs with the current coupon and live data, which updateData may have
						// replaced since the dialog was built.
						PlayLogger.logTypeScidZid(coupon.getDuration(),liveBean.getScid(),String.valueOf(liveBean.getMemberid()));
						openTaobao(coupon.getUrl());
						break;
				}
			}
		};
		YXLiveObject.getInstance().regisListener(jsCallback);
	}

	/**
	 * 手淘页面
	 */
	private void openTaobao(String url) {
		// 关闭弹窗
		dismiss();
		Map<String, String> exParams = new HashMap<>();
		// Extra parameter sent to the trade page with the call.
		exParams.put("isv_code", "appisvcode");

		AlibcPage alibcPage = new AlibcPage(url);
		AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.Native, false);

		// The cast requires the dialog to be created with an Activity context.
		AlibcTrade.show((Activity) context, alibcPage, alibcShowParams, null, exParams,
				new AlibcTradeCallback() {
					@Override
					public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
						//交易成功回调
					}

					@Override
					public void onFailure(int code, String msg) {
						//交易失败回调
					}
				});
	}

	public class CustomChromeClient extends InjectedChromeClient {
		public CustomChromeClient(String injectedName, YXLiveObject bridge) {
			super(injectedName, bridge);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

	/**
	 * Replaces the coupon and live data read by the next page load and by later page actions.
	 */
	public void updateData(CouponBean couponBean, LiveBean live) {
		coupon = couponBean;
		this.liveBean = live;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onStart registers again, so only a showing dialog gets the page actions.
		YXLiveObject.getInstance().unregisListener(jsCallback);
	}
}
