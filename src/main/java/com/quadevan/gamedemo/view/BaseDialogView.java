/*
 * Abstract base for dialog-style RelativeLayouts: every constructor hides the view, then has the
 * subclass build its content through setupView, and subclasses supply the enter and exit animators
 * and the objects they animate.
 */
package com.quadevan.gamedemo.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class BaseDialogView extends RelativeLayout {
	private DialogListener dialogListener;

	public BaseDialogView(Context context) {
		super(context);
		init(context);
	}

	public BaseDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaseDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		// 初始禁止一切事件操作
		setVisibility(View.INVISIBLE);

		// This runs from the superclass constructor, before the subclass's field initializers, so
		// setupView cannot rely on those fields yet.
		setupView(context);
	}

	public void setDialogListener(DialogListener listener) {
		dialogListener = listener;
	}

	protected abstract void setupView(Context context);

	/** 显示时的动画 */
	protected abstract Animator getEnterAnim();

	/** 关闭时的动画 */
	protected abstract Animator getExitAnim();

	/** 播放进场动画的view */
	protected abstract Object getEnterAnimView();

	/** 播放退场动画的view */
	protected abstract Object getExitAnimView();

	/**
	 * The interface declares no methods.
	 */
	public interface DialogListener {
	}
}
