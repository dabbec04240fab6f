/*
 * Web panel whose init applies WebviewHelper's full configuration with the activity; its
 * page-loaded and destroy hooks do nothing.
 */
package tv.garvoza.play.panel;

import org.json.JSONObject;

import com.valvivio.framework.AppUrls;

import tv.garvoza.play.util.WebviewHelper;

public class AnchorTaskPanel extends WebViewPanel {

    /**
     * Ends with secdata= so that a sec data value can be appended, as RankWebPanel's URL builders
     * do.
     */
    private static final String ANCHOR_TASK_URL = AppUrls.scheme + "static.liveapp.example/html/app/h5_ranklist/anchor_task.html?secdata=";
    public interface AnchorTaskCallback {
        void onResult(JSONObject result);
    }

    @Override
    void onInit() {
        new WebviewHelper().configureFull(webView, activity);
    }

    @Override
    void onPageLoaded(String url) {

    }

    @Override
    void onDestroy() {

    }

    /**
     * Passes a null container, a null activity and a zero content resource to WebViewPanel.
     */
    protected AnchorTaskPanel() {
        super(null, null, 0);
    }
}
