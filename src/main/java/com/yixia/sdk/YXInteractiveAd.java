/*
 * A RelativeLayout host that sizes itself for an orientation and pins its InterView near the
 * bottom-right corner. setOrientation sets this view's layout params, telling interView which
 * orientation applies, and then repositions it. Landscape takes the current screen size, while
 * portrait takes the size captured in the constructor. A presenter, when one is held, is destroyed
 * on detach; the listener is only stored and returned.
 */
package com.yixia.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.yixia.common.util.Logger;
import com.yixia.common.util.ScreenUtil;
import com.yixia.sdk.ad.Size;
import com.yixia.sdk.callback.BaseCallback;
import com.yixia.sdk.view.interactive.InterView;
import com.yixia.sdk.view.interactive.mvp.Presenter;
import com.yixia.sdk.view.interactive.presenter.InteractivePresenterImpl;

public class YXInteractiveAd extends RelativeLayout {

	public static enum Orientation {
		LANDSCAPE, PORTRAIT
	};

	public InterView interView;

	private Orientation orientation;
	private BaseCallback listener;
	private InteractivePresenterImpl presenter;
	private Size screenSize;

	public YXInteractiveAd(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Captured once here; the portrait layout reuses it even if the screen size changes later.
		screenSize = Size.of(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context));
	}

	// ----- 界面布局
	private void positionInterView() {
		try {
			if (interView != null) {
				// The cast requires interView to sit in a RelativeLayout; another params type or
				// null params throws, and the exception is only logged.
				LayoutParams lp = (LayoutParams) interView.getLayoutParams();
				lp.addRule(ALIGN_PARENT_BOTTOM);
				lp.addRule(ALIGN_PARENT_RIGHT);
				// Margins are density-scaled dp; at density 3.0 this gives 105px at the bottom and
				// 30px at the right.
				lp.bottomMargin = (int) (35 * ScreenUtil
						.getScreenDensity(getContext()));
				lp.rightMargin = (int) (10 * ScreenUtil
						.getScreenDensity(getContext()));
				interView.setLayoutParams(lp);
			}
		} catch (Throwable e) {
			Logger.logDebug(e.getMessage());
		}
	}

	public InterView getInterView() {
		return interView;
	}

	public BaseCallback getInteractiveListener() {
		return this.listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (presenter != null) {
			presenter.destroy();
		}
	}

	/**
	 * 设置互动广告监听
	 * 
	 * @param listener
	 */
	public void setListener(BaseCallback listener) {
		this.listener = listener;
	}

	// ------------------------------------------------------ 对外方法 上 --------

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
		try {
			if (this.orientation == Orientation.LANDSCAPE) {
				// Landscape reads the screen size at call time, unlike the portrait branch.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						ScreenUtil.getScreenWidth(getContext()),
						ScreenUtil.getScreenHeight(getContext()));
				lp.width = ScreenUtil.getScreenWidth(getContext());
				lp.height = ScreenUtil.getScreenHeight(getContext());
				setLayoutParams(lp);
				if (interView != null) {
					interView.setLandscape(true);
				}
			} else {
				// This branch sizes from screenSize, the screen as measured at construction.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						screenSize.height, screenSize.width);

				// These assignments replace the swapped constructor arguments, so the final size
				// is the captured width by height.
				lp.height = screenSize.height;
				lp.width = screenSize.width;

				setLayoutParams(lp);
				if (interView != null) {
					interView.setLandscape(false);
				}
			}
		} catch (Throwable e) {
			Logger.logDebug(e.getMessage());
		}

		// Runs even when the layout step above threw, because that exception is caught.
		positionInterView();
	}

	public void setPresenter(Presenter presenter) {

	}

	/**
	 * The cast throws ClassCastException for any argument that is not a Presenter.
	 */
	public void setPresenter(Object presenter) {
		setPresenter((Presenter) presenter);
	}

}
