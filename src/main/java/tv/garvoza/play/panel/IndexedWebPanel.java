/*
 * Web panel with a transparent, basically configured WebView; it reports pageIndex to an
 * IndexListener when a real page finishes loading.
 */
package tv.garvoza.play.panel;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.json.JSONObject;

import tv.garvoza.play.util.WebviewHelper;

public class IndexedWebPanel extends WebViewPanel {

    public interface IndexListener {
        void onIndexChanged(int position);
    }

    public interface JsonCallback {
        void onResult(JSONObject jsonObject);
    }

    private int pageIndex;
    @Nullable
    private IndexListener indexListener;

    @Override
    void onInit() {
        // Color 0 is fully transparent.
        webView.setBackgroundColor(0);
        WebviewHelper.configureBasic(webView);
    }

    @Override
    void onDestroy() {
        // Loading about:blank clears the page, and onPageLoaded ignores that load.
        webView.loadUrl("about:blank");
    }

    @Override
    void onPageLoaded(String url) {
        // 正常加载的地址
        if (!TextUtils.isEmpty(url) && !url.contains("about:blank") && indexListener != null) {
            // Sent only when a listener is set and the URL is neither empty nor about:blank.
            indexListener.onIndexChanged(pageIndex);
        }
    }

    /**
     * Passes a null container, a null activity and a zero content resource to WebViewPanel.
     */
    protected IndexedWebPanel() {
        super(null, null, 0);
    }
}
