/*
 * Shows a single image ad. onAdLoaded picks an item, adds a FIT_XY ImageView and asks
 * ConfigManager to download the image. The download callbacks either set the picture, record the
 * impression and tell the listener it was shown, or report no-ad. onSizeChanged later resizes that
 * view to keep the ad's aspect ratio within the given bounds. release clears the item and the
 * view, so a download that finishes afterwards takes the no-ad path.
 */
package com.yixia.sdk;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yixia.common.util.ArrayUtil;
import com.yixia.common.util.Logger;
import com.yixia.error.ErrorCodes;
import com.yixia.sdk.ad.AdResponse.AdItem;
import com.yixia.sdk.download.ConfigManager;
import com.yixia.sdk.download.DownloadEvent.DownloadError;
import com.yixia.sdk.download.DownloadEvent.DownloadSuccess;

import java.io.File;
import java.util.List;

public class YXBannerAd extends BaseViewAd {

	private AdItem ad;
	private ImageView adImage;

	// ------------------------------------------------------ 对外方法 上 --------

	@Override
	public void release() {
		super.release();
		listener = null;
		ad = null;
		adImage = null;
	}

	// ------------------------------------------------------ 接口方法 上 --------

	@Override
	protected void onSizeChanged(int w, int h) {

		// An explicit adSize, when set, overrides the item's own video size as the source of the
		// ratio.
		Pair<Integer, Integer> size;
		if (adSize == null) {
			size = ad.getVideoSize();
		} else {
			size = Pair.create(adSize.width, adSize.height);
		}

		if (adImage != null && ad != null && size.first > 0 && size.second > 0) {

			// Height follows width at the ad's ratio and is capped at the available height. For
			// example, w=1080 with a 640x360 ad gives 1080*360/640=607, and h=500 caps it to 500.
			int hh = w * size.second / size.first;
			if (hh > h) {
				hh = h;
			}

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, hh,
					Gravity.CENTER);
			adImage.setLayoutParams(lp);

		}

	}

	/**
	 * 广告回调
	 * 
	 * @param ads
	 */
	@Override
	protected void onAdLoaded(List<AdItem> ads) {

		if (ArrayUtil.isEmpty(ads)) {
			super.onNoAd(ErrorCodes.NO_AD);
		} else {

			// Keeps the last item that is non-null, has isLandingValid() false and has a non-empty
			// image URL; earlier matches are overwritten.
			for (AdItem item : ads) {
				if (item != null && !item.isLandingValid()
						&& !TextUtils.isEmpty(item.getImageUrl())) {
					this.ad = item;
				}
			}

			if (this.ad == null) { // 无广告
				super.onNoAd(ErrorCodes.NO_AD);
			} else {
				adImage = new ImageView(getContext());
				adImage.setScaleType(ImageView.ScaleType.FIT_XY);
				this.addView(adImage);

				// Taps are wired to onAdClick only for items whose hasClickCount() is true.
				if (ad.hasClickCount()) {
					adImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							YXBannerAd.super.onAdClick(ad);
						}

					});
				}

				// 下载图片
				ConfigManager.getInstance().download(
						ConfigManager.DownloadType.IMG, this.ad.getImageUrl(),
						new ConfigManager.DownloadListener() {

							@Override
							public void onSuccess(
									DownloadSuccess downloadSuccess) {
								// adImage is null once release() has run, which sends a late
								// success to the no-ad code below.
								if (adImage != null) {
									try {
										adImage.setImageURI(Uri.fromFile(new File(
												downloadSuccess.path)));

										if (ad != null) {
											ad.onImpression(adImage);
										}

										if (canCallback()) {
											listener.onShown();
										}
									} catch (Throwable e) {
										// Any failure while setting the image or firing the
										// callbacks becomes a no-ad report with its own code.
										Logger.logError("onLoaded.downloadImage.onSuccess", e);
										YXBannerAd.super
												.onNoAd(1000305);
									}
								} else {
									YXBannerAd.super
											.onNoAd(1000303);
								}
							}

							@Override
							public void onError(DownloadError error) {
								YXBannerAd.super
										.onNoAd(1000302);
							}
						});

				// The LEFT_TOP mark is shown only for click type 1.
				if (ad.getClickType() == 1) {
					showMark(MarkPosition.LEFT_TOP);
				}
			}
		}

	}

	// ------------------------------------------------------ 初始化 下 ==========

	protected YXBannerAd() {
		super(null, null, null, null);
	}
}
