/*
 * Abstract bottom panel that shows a web page in a WebView inside a FrameLayout. Subclasses supply
 * onInit, called once at the end of construction; onPageLoaded, called for each finished page; and
 * onDestroy, called each time the panel is hidden. show resets the panel, makes it visible, hides
 * the keyboard, slides the web view in and loads the URL. hide slides the web view out, and only
 * when that animation ends is the panel hidden. A rotating spinner is shown from page start to
 * page finish, and touches on the panel above the web view close it.
 */
package tv.garvoza.play.panel;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvivio.framework.AppUrls;
import tv.garvoza.play.R;
import com.yixia.core.view.web.js.ChromeClient;
import tv.garvoza.play.util.js.YXLiveObject;

public abstract class WebViewPanel {

    private static final String ANCHOR_RANK_URL = AppUrls.scheme +
            "static.live.example/html/app/h5_ranklist/anchor_rank.html?secdata=";

    @NonNull
    protected Activity activity;

    @NonNull
    private FrameLayout panelView;
    @NonNull
    protected WebView webView;
    @NonNull
    private ImageView loadingView;
    /**
     * Spinner animator while a page is loading; null otherwise.
     */
    private ObjectAnimator loadingAnimator;

    /**
     * True from show until onHidden runs; a hide in progress leaves it true until the slide-out
     * ends.
     */
    private boolean shown;

    /**
     * The container's parent must be a RelativeLayout, or the cast throws; height is applied to
     * the container only, not to the whole panel.
     */
    WebViewPanel(@NonNull FrameLayout panelView, @NonNull Activity activity, int height) {
        this.panelView = panelView;
        this.activity = activity;

        this.webView = this.panelView.findViewById(R.id.webview);
        View container = this.panelView.findViewById(R.id.webview_container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        params.height = height;
        container.setLayoutParams(params);
        this.loadingView = this.panelView.findViewById(R.id.webview_loading_progress);

        initListeners();
    }

    /**
     * Called from the constructor via initListeners, so it runs before any subclass constructor
     * body and before subclass field initialisers.
     */
    abstract void onInit();

    abstract void onPageLoaded(String url);

    abstract void onDestroy();

    private void initListeners() {
        // Touches above the web view close the panel
        this.panelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean aboveWebView = false;
                int[] contentLocation = new int[2];
                webView.getLocationOnScreen(contentLocation);
                // Compares the touch y on screen with the web view's top on screen. The touch is
                // consumed only when it closes the panel.
                if (event.getRawY() < contentLocation[1]) {
                    hide();
                    aboveWebView = true;
                }
                return aboveWebView;
            }
        });
        this.webView.setWebChromeClient(new ChromeClient("YXLiveObject",
                YXLiveObject.getInstance(), activity));
        this.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
                onPageLoaded(url);
            }
        });
        // Runs last, after the touch, chrome and page listeners are attached.
        onInit();
    }

    public void show(String url) {
        // onHidden runs first, so shown is reset, the panel is hidden and the subclass's onDestroy
        // runs before every show, including the first.
        onHidden();
        // Stops any slide animation still running on the web view before the slide-in starts.
        webView.clearAnimation();
        showPanel();
        hideKeyboard();
        Animation in = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.shop_bottom_in);
        webView.startAnimation(in);
        webView.loadUrl(url);
        this.shown = true;
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Returns true when a slide-out starts and false when the panel is already GONE; the panel
     * stays visible until the animation ends.
     */
    public boolean hide() {
        if (panelView.getVisibility() != View.GONE) {
            Animation out = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.shop_bottom_out);
            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    onHidden();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            webView.startAnimation(out);
            return true;
        }
        return false;
    }

    private void showPanel() {
        panelView.setVisibility(View.VISIBLE);
    }

    private void onHidden() {
        shown = false;
        panelView.setVisibility(View.GONE);
        onDestroy();
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(panelView.getWindowToken(), 0);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        // Cancels the previous spinner, so pages that start back to back never leave two animators
        // rotating the same view.
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(loadingView, "rotation", 0, 360);
        loadingAnimator = animator;
        // One full turn every 800 ms, repeating until hideLoading cancels it.
        animator.setDuration(800).setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();
    }

    private void hideLoading() {
        // INVISIBLE keeps the spinner's layout space, so the layout does not shift between loads.
        loadingView.setVisibility(View.INVISIBLE);
        loadingView.clearAnimation();
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
    }
}
