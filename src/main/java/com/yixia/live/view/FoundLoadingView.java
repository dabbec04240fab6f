/*
 * Shows a matching-in-progress screen by inflating its layout, playing a looping animated image
 * from app assets in a Fresco drawee, and reporting taps on its back icon to a listener. Every
 * constructor runs the same setup through initView, and the host only needs to register a
 * FoundLoadingListener to react to back taps.
 */
package com.yixia.live.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.liveshow.R;

/**
 * 正在匹配
 */
public class FoundLoadingView extends RelativeLayout {

    private SimpleDraweeView loadingView;
    private ImageView backView;

    /**
     * Stays null until setFoundLoadingListener is called, and back taps before then are ignored.
     */
    private FoundLoadingListener listener;

    public FoundLoadingView(Context context) {
        super(context);
        initView(context);
    }

    public FoundLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FoundLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setFoundLoadingListener(FoundLoadingListener listener) {
        this.listener = listener;
    }

    /**
     * The order matters: the layout must be inflated before findViews can find its children, and
     * both the animation and the click binding use the views that findViews assigns.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_found_loading, this);

        findViews();

        playLoadingAnimation();

        initPlaceholder();

        bindClickListener();
    }

    private void findViews() {
        loadingView = (SimpleDraweeView) findViewById(R.id.sdv_loading);
        backView = (ImageView) findViewById(tv.yixia.login.R.id.iv_back);
    }

    private void initPlaceholder() {

    }

    private void bindClickListener() {
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClick();
                }
            }
        });
    }

    private void playLoadingAnimation() {
        // Passing the drawee's current controller as the old one lets Fresco reuse it, and
        // auto-play starts the animated webp once it has loaded.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setOldController(loadingView.getController())
                .setUri(Uri.parse("asset:///mathed_loading.webp"))
                .build();
        loadingView.setController(controller);
    }

    public interface FoundLoadingListener {
        void onBackClick();
    }
}
