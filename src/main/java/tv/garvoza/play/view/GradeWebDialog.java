/*
 * Shows a web page in a dialog that scales and fades in, then closes itself after a set time or
 * when the page calls the registered "close" JavaScript method. It reports page load and dismissal
 * through GradeDialogCallback. configure must run before the dialog is first shown, because
 * onCreate adds the WebView that configure creates. showAnimated shows the dialog, waits 300 ms,
 * plays the entrance, and schedules the exit. The exit fade calls dismiss, and the dismiss
 * listener destroys the WebView, drops pending handler work and notifies the callback.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.yixia.core.view.web.WebView;
import com.yixia.core.view.web.callback.JsMethodCallback;
import com.yixia.core.view.web.callback.WebLoadListener;

import org.json.JSONObject;

import tv.garvoza.base.anim.AnimatorEndListener;
import tv.garvoza.play.R;

public class GradeWebDialog extends Dialog {

    private WebView webView;
    private Context context;
    private String url;
    /**
     * Seconds the page stays up after the entrance animation before the automatic exit starts.
     */
    private int durationSeconds;
    private GradeDialogCallback callback;
    /**
     * Non-null only while a fade-out is running, which keeps a second exit request from starting
     * another fade.
     */
    private AlphaAnimation fadeOutAnimation;
    /**
     * Runs the delayed entrance and the delayed exit; all of its pending work is removed on
     * dismiss.
     */
    private Handler handler = new Handler();

    public GradeWebDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_personal_grade);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.parent_layout);
        // This adds the WebView built in configure, so the dialog must be configured before its
        // first show.
        layout.addView(webView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        webView.setLayoutParams(params);
    }

    public void configure(String url, int duration) {
        durationSeconds = duration;
        this.url = url;
        // configure makes a new WebView and starts loading at once, so the page can finish loading
        // before the dialog is even shown.
        this.webView = new WebView(context);

        loadWebContent();
        setDismissListener();
    }

    private void loadWebContent() {
        // Color 0 is fully transparent, so the dialog layout shows behind the page wherever the
        // page itself is transparent.
        webView.setBackgroundColor(0);
        webView.setWebLoadListener(new WebLoadListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onReceivedTitle(String title) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView open every link itself instead of handing it
                // elsewhere.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (callback != null) {
                    callback.onPageLoaded();
                }
            }

            @Override
            public void onProgressChanged(int progress) {
            }
        });

        // A page call to "close" takes the same fade-out path as the timer.
        webView.register("close", new JsMethodCallback() {
            @Override
            public void handle(JSONObject jsonObject) {
                playExitAnimation();
            }
        });

        webView.loadUrl(url);
    }

    private void playEntranceAnimation() {
        webView.clearAnimation();
        // Both scales run from 0 to 1 with an overshoot, so the page pops slightly past full size
        // before it settles, while alpha fades in over the same 300 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(webView, "scaleX", 0f, 1f);
        scaleX.setInterpolator(new OvershootInterpolator());
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(webView, "scaleY", 0f, 1f);
        scaleY.setInterpolator(new OvershootInterpolator());
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(webView, "alpha", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The view becomes visible only when the animation starts, so it does not appear
                // at full size before the pop.
                webView.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.playTogether(scaleX, scaleY, fadeIn);
        animatorSet.start();

        // The exit is timed from the start of the entrance: durationSeconds * 1000 plus the 300 ms
        // entrance. For example, a duration of 5 gives 5300 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playExitAnimation();
            }
        }, durationSeconds * 1000 + 300);
    }

    private void playExitAnimation() {
        // A fade starts only if none is running, so a JavaScript close and the timer firing close
        // together still lead to a single dismiss.
        if (fadeOutAnimation == null) {
            fadeOutAnimation = new AlphaAnimation(1f, 0f);
            fadeOutAnimation.setDuration(300);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The field is cleared before dismiss so that no finished animation object is
                    // left behind.
                    fadeOutAnimation = null;
                    GradeWebDialog.this.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            webView.startAnimation(fadeOutAnimation);
        }
    }

    private void setDismissListener() {
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The view is stopped and destroyed, then the reference is dropped.
                if (webView != null) {
                    // destroyWebView does not clear the field, so it is set to null here.
                    destroyWebView();
                    webView = null;
                }
                if (handler != null) {
                    // Removes the pending entrance or exit runnables so they cannot run after the
                    // WebView is gone.
                    handler.removeCallbacksAndMessages(null);
                }
                if (callback != null) {
                    callback.onDismissed();
                }
            }
        });
    }

    public void showAnimated() {
        this.show();
        // The entrance starts 300 ms after show.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playEntranceAnimation();
            }
        }, 300);
    }

    public void destroyWebView() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }

    public void setCallback(GradeDialogCallback callback) {
        this.callback = callback;
    }

    public interface GradeDialogCallback {
        void onPageLoaded();

        void onDismissed();
    }
}
