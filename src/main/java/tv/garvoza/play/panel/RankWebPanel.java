/*
 * Web panel for rank pages that hides itself when YXLiveObject's close callback fires.
 * Construction registers a CloseListener that holds the panel weakly, and its onClose posts hide()
 * to the Android main thread through RxJava. The static URL builders append
 * AsyncRequest.getSecData() to the secdata parameter on each call.
 */
package tv.garvoza.play.panel;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import com.valvivio.framework.AppUrls;

import tv.garvoza.base.network.AsyncRequest;
import tv.garvoza.play.util.WebviewHelper;
import tv.garvoza.play.util.js.YXLiveObject;

public class RankWebPanel extends WebViewPanel {

    private static final String POPULARITY_URL = AppUrls.scheme + "static.liveapp.example/html/app/h5_ranklist/popularity_list.html?secdata=";
    private static final String PK_URL = AppUrls.scheme + "www.liveapp.example/templates/default/www/h5_hybrid/pklist/index.html?secdata=";

    public interface CloseCallback {
        void onClose(JSONObject result);
    }

    public interface ResultCallback {
        void onResult(JSONObject result);
    }

    public RankWebPanel(@NonNull FrameLayout container, @NonNull Activity activity, int contentRes) {
        super(container, activity, contentRes);
        // Registers the close callback as part of construction.
        onHidden();
    }

    private void onHidden() {
        YXLiveObject.getInstance().setCloseDailyRank(new CloseListener(this));
    }

    @Override
    void onInit() {
        // Color 0 makes the WebView background fully transparent.
        webView.setBackgroundColor(0);
        new WebviewHelper().configureFull(webView, activity);
    }

    @Override
    void onPageLoaded(String url) {

    }

    @Override
    void onDestroy() {

    }

    /**
     * The sec data is read at call time, so each call builds its URL from the current value.
     */
    public static String popularityUrl() {
        return POPULARITY_URL + AsyncRequest.getSecData();
    }

    public static String pkUrl() {
        return PK_URL + AsyncRequest.getSecData();
    }

    private static class CloseListener implements CloseCallback {

        /**
         * Held weakly, so this callback does not keep the panel reachable.
         */
        private WeakReference<RankWebPanel> panelRef;

        CloseListener(RankWebPanel panel) {
            panelRef = new WeakReference<>(panel);
        }

        @Override
        public void onClose(JSONObject result) {
            // If the panel has been collected, the close does nothing.
            if (panelRef != null && panelRef.get() != null) {
                final RankWebPanel panel = panelRef.get();
                // hide on the main thread
                io.reactivex.Observable.just("")
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                // The consumer holds the panel strongly until the main thread runs
                                // it.
                                panel.hide();
                            }
                        });
            }
        }
    }

}
