/*
 * A player ad built on PlayerView. A response that arrives before the timeout yields the last
 * non-null item. The view's state events drive the loading view, the timeout, impression and video
 * tracking, and the shown and completed callbacks. The view is then added at full size, paused if
 * skip() was already called, and given the item's download task. Empty or all-null lists report
 * ErrorCodes.NO_AD.
 */
package com.yixia.sdk;

import android.widget.FrameLayout;

import com.yixia.common.util.ArrayUtil;
import com.yixia.error.ErrorCodes;
import com.yixia.sdk.ad.AdResponse.AdItem;
import com.yixia.sdk.widget.LiveFeedListener.ClickListener;
import com.yixia.sdk.widget.LiveFeedListener.FeedAction;
import com.yixia.sdk.widget.LiveFeedListener.StateListener;
import com.yixia.sdk.widget.PlayerView;

import java.util.List;

public class YXPlayerAd extends BaseSplashAd {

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
		// A late response after the timeout is dropped without any callback.
		if (!timedOut) {
			if (ArrayUtil.isEmpty(ads)) {
				super.onNoAd(ErrorCodes.NO_AD);
			} else {
				// 有效广告
				AdItem ad = null;
				// Only the last non-null item is kept.
				for (AdItem item : ads) {
					if (item != null) {
						ad = item;
					}

				}
				if (ad == null) {
					super.onNoAd(ErrorCodes.NO_AD);
				} else {
					timer = new PlayerView(getContext());
					timer.setStateListener(new StateListener<AdItem>() {
						@Override
						public void onStateChanged(AdItem data, FeedAction feedAction) {
							switch (feedAction) {
								case READY:
									removeLoadingView();
									cancelTimeout();
									// Taps are attached to onAdClick only when READY arrives.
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
										data.onImpression(YXPlayerAd.this);
										// Start and completion events go out only for items with
										// isLandingValid() true.
										if (data.isLandingValid()) {
											data.onVideoStart(YXPlayerAd.this);
										}
									}
									if (canCallback()) {
										listener.onShown();
									}
									break;
								case CEND:
									if (data != null) {
										if (data.isLandingValid()) {
											data.onVideoComplete(YXPlayerAd.this);
										}
									}
									break;
								// SKIP has no break: after skip() and the skip report it runs the
								// CLOSE steps, so onCompleted fires for both actions.
								case SKIP:
									skip();
									if (data != null) {
										data.onVideoSkip(YXPlayerAd.this);
									}
								case CLOSE:
									cancelTimeout();
									if (canCallback()) {
										listener.onCompleted();
									}
									break;
								// Any other action, including SKIPCOMP, does nothing here.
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
					// The listener is installed before the download task starts, so the task's
					// READY and later events are received.
					timer.setTotalTime(ad.getMode());
					timer.addDownloadTask(ad);
					attachToContainer();
				}
			}
		}
	}
	// ------------------------------------------------------ 初始化 下 --------
	protected YXPlayerAd() {
		super(null, null, null, null, null);
	}
}
