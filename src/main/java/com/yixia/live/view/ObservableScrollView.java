/*
 * A ScrollView that reports every change of scroll position, with the new and previous offsets, to
 * one optional listener.
 */
package com.yixia.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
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
	protected void onScrollChanged(int x, int y, int oldX,
			int oldY) {
		// The superclass runs first, so the listener sees the change after ScrollView has handled
		// it. With no listener set, it scrolls like a plain ScrollView.
		super.onScrollChanged(x, y, oldX, oldY);
		if (scrollListener != null) {
			scrollListener.onScrolled(x, y, oldX, oldY);
		}
	}
	
	public interface OnScrollListener {
		public void onScrolled(int x, int y, int oldX, int oldY);
	}

}
