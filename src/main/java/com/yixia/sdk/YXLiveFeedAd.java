/*
 * A live-feed ad. When a response arrives before the timeout, it takes one item, builds a
 * LiveFeedView as the shared timer and maps the view's state events onto tracking and listener
 * calls. READY stops the loading view and the timeout and enables clicks. CREADY records the
 * impression and start, and CEND the completion. SKIP and SKIPCOMP finish the ad, and CLOSE
 * notifies only close-aware listeners. The view is then added at full size, timed and given the
 * item's download task.
 */
package com.yixia.sdk;

import android.widget.FrameLayout;

import com.yixia.common.util.ArrayUtil;
import com.yixia.common.util.Logger;
import com.yixia.error.ErrorCodes;
import com.yixia.sdk.ad.AdResponse.AdItem;
import com.yixia.sdk.callback.AdViewCallback;
import com.yixia.sdk.widget.LiveFeedListener.ClickListener;
import com.yixia.sdk.widget.LiveFeedListener.FeedAction;
import com.yixia.sdk.widget.LiveFeedListener.StateListener;
import com.yixia.sdk.widget.LiveFeedView;

import java.util.List;

public class YXLiveFeedAd extends BaseSplashAd {

	// ------------------------------------------------------ 对外方法 上 --------

	@Override
	public void release() {
		super.release();
	}

	// ------------------------------------------------------ 接口方法 上 --------

	@Override
	protected void onSizeChanged(int w, int h) {

	}

	/**
	 * 广告回调
	 * 
	 * @param ads
	 */
	@Override
	protected void onAdLoaded(List<AdItem> ads) {
		// A response that arrives after the timeout is dropped, with no callback at all.
		if (!timedOut) {
			if (ArrayUtil.isEmpty(ads)) {
				super.onNoAd(ErrorCodes.NO_AD);
			} else {

				// 有效广告
				AdItem ad = null;
				// Takes the last non-null item in the list.
				for (AdItem item : ads) {
					if (item != null) {
						ad = item;
					}

				}

				if (ad == null) { // 无广告
					super.onNoAd(ErrorCodes.NO_AD);
				} else {

					timer = new LiveFeedView(getContext());
					timer.setStateListener(new StateListener<AdItem>() {

						@Override
						public void onStateChanged(AdItem data,
								FeedAction feedAction) {
							switch (feedAction) {
							case READY:
								removeLoadingView();
								cancelTimeout();
								// Clicks reach onAdClick only after READY attaches this listener.
								timer.setClickListener(new ClickListener<AdItem>() {
									@Override
									public void onClick(AdItem adItem) {
										onAdClick(adItem);
									}
								});
								if (data != null
										&& data.getClickType() == 1) {
									showMark(BaseViewAd.MarkPosition.LEFT_TOP);
								}

								break;
							case CREADY:
								if (data != null) {
									data.onImpression(YXLiveFeedAd.this);
									// Video start and completion are sent only for items with
									// isLandingValid() true; the impression is sent regardless.
									if (data.isLandingValid()) {
										data.onVideoStart(YXLiveFeedAd.this);
									}
								}
								if (canCallback()) {
									listener.onShown();
								}
								break;
							case CEND:
								if (data != null) {
									if (data.isLandingValid()) {
										data.onVideoComplete(YXLiveFeedAd.this);
									}
								}
								break;
							// SKIP reports a video skip to the item; SKIPCOMP ends the ad the same
							// way but without that report.
							case SKIP:
								skip();
								cancelTimeout();
								if (data != null) {
									data.onVideoSkip(YXLiveFeedAd.this);
								}
								if (canCallback()) {
									listener.onCompleted();
								}
								break;
							case SKIPCOMP:
								skip();
								cancelTimeout();
								if (canCallback()) {
									listener.onCompleted();
								}
								break;
							case CLOSE:
								// Only an AdViewCallback listener is told of the close.
								Logger.logDebug("close");
								cancelTimeout();
								if (canCallback() && listener instanceof AdViewCallback) {
									((AdViewCallback) listener).onClose();
								}
								break;
							default:
								break;
							}
						}
					});

					// 添加
					this.addView(timer, new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT));
		
					
					// A skip() made before this timer existed pauses the new timer too.
					if (skipped) {
						pauseTimer();
					}
					showTimer();
					setLoadingView(loadingView);

					// The state listener is already installed, so events the download task
					// triggers are delivered. Total time comes from the item's mode.
					timer.setTotalTime(ad.getMode());
					timer.addDownloadTask(ad);
					attachToContainer();

				}
			}
		}
	}

	// ------------------------------------------------------ 初始化 下 --------

	protected YXLiveFeedAd() {
		super(null, null, null, null, null);
	}
}
