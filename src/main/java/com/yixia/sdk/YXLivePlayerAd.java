/*
 * A player ad built on LivePlayerView. A response that arrives before the timeout yields the last
 * non-null item. The view's READY, CREADY, CEND, SKIP and CLOSE events drive the loading view, the
 * timeout, tracking and the listener. The view is then added at full size and given the item's
 * download task. An empty list and an all-null list both report the code 1000106.
 */
package com.yixia.sdk;

import android.widget.FrameLayout;

import com.yixia.common.util.ArrayUtil;
import com.yixia.sdk.ad.AdResponse.AdItem;
import com.yixia.sdk.widget.LiveFeedListener.ClickListener;
import com.yixia.sdk.widget.LiveFeedListener.FeedAction;
import com.yixia.sdk.widget.LiveFeedListener.StateListener;
import com.yixia.sdk.widget.LivePlayerView;

import java.util.List;

public class YXLivePlayerAd extends BaseSplashAd {
	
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
		// Ignored entirely if the timeout has already fired.
		if (!timedOut) {
			if (ArrayUtil.isEmpty(ads)) {
				super.onNoAd(1000106);
			} else {
				// 有效广告
				AdItem ad = null;
				// The last non-null item wins.
				for (AdItem item : ads) {
					if (item != null) {
						ad = item;
					}

				}
				if (ad == null) {
					super.onNoAd(1000106);
				} else {
					timer = new LivePlayerView(getContext());
					timer.setStateListener(new StateListener<AdItem>() {
						@Override
						public void onStateChanged(AdItem data, FeedAction feedAction) {
							switch (feedAction) {
								case READY:
									removeLoadingView();
									cancelTimeout();
									// Clicks are routed to onAdClick only once READY has fired.
									timer.setClickListener(new ClickListener<AdItem>() {
										@Override
										public void onClick(AdItem adItem) {
											onAdClick(adItem);
										}
									});
									if (data != null && data.getClickType() == 1) {
										showMark(BaseViewAd.MarkPosition.LEFT_TOP);
									}
									break;
								case CREADY:
									if (data != null) {
										data.onImpression(YXLivePlayerAd.this);
										// Start and completion are tracked only when
										// isLandingValid() is true; the impression is always sent
										// for a non-null item.
										if (data.isLandingValid()) {
											data.onVideoStart(YXLivePlayerAd.this);
										}
									}
									if (canCallback()) {
										listener.onShown();
									}
									break;
								case CEND:
									if (data != null) {
										if (data.isLandingValid()) {
											data.onVideoComplete(YXLivePlayerAd.this);
										}
									}
									break;
								// SKIP has no break, so after the skip it falls into CLOSE: the
								// timeout is cancelled and onCompleted fires for both events.
								case SKIP:
									skip();
									if (data != null) {
										data.onVideoSkip(YXLivePlayerAd.this);
									}
								case CLOSE:
									cancelTimeout();
									if (canCallback()) {
										listener.onCompleted();
									}
									break;
								// Other actions, SKIPCOMP among them, are ignored by this view.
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
					// The listener is set before the download task is queued, so the task's state
					// events find it. Total time comes from the item's mode.
					timer.setTotalTime(ad.getMode());
					timer.addDownloadTask(ad);
					attachToContainer();
				}
			}
		}
	}
	// ------------------------------------------------------ 初始化 下 --------
	protected YXLivePlayerAd() {
		super(null, null, null, null, null);
	}

}
