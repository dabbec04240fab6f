package com.yixia.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
	/**
	 * Holds a single listener; setting another replaces it, and null stops forwarding.
	 */
	private OnScrollListener scrollListener = null;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(OnScrollListener scrollViewListener) {
		this.scrollListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int paramInt1, int paramInt2, int paramInt3,
			int paramInt4) {
		super.onScrollChanged(paramInt1, paramInt2, paramInt3, paramInt4);
		// The listener runs after super. Arguments keep View.onScrollChanged's order: current x,
		// current y, previous x, previous y.
		if (scrollListener != null) {
			scrollListener.onScrolled(paramInt1, paramInt2, paramInt3, paramInt4);
		}
	}
	
	public interface OnScrollListener {
		public void onScrolled(int paramInt1, int paramInt2, int paramInt3, int paramInt4);
	}

}
