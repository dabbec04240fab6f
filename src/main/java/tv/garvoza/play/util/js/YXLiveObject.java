package tv.garvoza.play.util.js;

import android.webkit.WebView;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.garvoza.play.panel.RankWebPanel;
import tv.garvoza.play.util.bridge.JsCallbackListener;
import tv.garvoza.play.util.jsbridge.JsCallback2;
import tv.garvoza.play.util.shop.ShopEventListener;

/**
 * The object the room's H5 pages see as window.YXLiveObject (injected by the chrome client, which
 * exposes every public final method whose first parameter is the WebView). Each call is handed to
 * the screens registered for it: ad views, the shop views, coupon dialogs, the rank panel and the
 * room (jump to a user's page).
 */
public class YXLiveObject {

    private static final YXLiveObject INSTANCE = new YXLiveObject();

    private final List<JsCallbackListener> adListeners = new CopyOnWriteArrayList<>();
    private final List<ShopEventListener> shopListeners = new CopyOnWriteArrayList<>();
    private final List<JsCallback2> actionListeners = new CopyOnWriteArrayList<>();
    private RankWebPanel.CloseCallback closeDailyRank;
    private RankWebPanel.ResultCallback jumpUserHomePage;

    public static YXLiveObject getInstance() {
        return INSTANCE;
    }

    public void regist(JsCallbackListener listener) {
        if (listener != null && !adListeners.contains(listener)) {
            adListeners.add(listener);
        }
    }

    public void unregist(JsCallbackListener listener) {
        adListeners.remove(listener);
    }

    public void regist(ShopEventListener listener) {
        if (listener != null && !shopListeners.contains(listener)) {
            shopListeners.add(listener);
        }
    }

    public void unregist(ShopEventListener listener) {
        shopListeners.remove(listener);
    }

    public void regisListener(JsCallback2 listener) {
        if (listener != null && !actionListeners.contains(listener)) {
            actionListeners.add(listener);
        }
    }

    public void unregisListener(JsCallback2 listener) {
        actionListeners.remove(listener);
    }

    public void setCloseDailyRank(RankWebPanel.CloseCallback callback) {
        this.closeDailyRank = callback;
    }

    public void setJumpUserHomePage(RankWebPanel.ResultCallback callback) {
        this.jumpUserHomePage = callback;
    }

    public RankWebPanel.ResultCallback getJumpUserHomePage() {
        return jumpUserHomePage;
    }

    // ---- called by the pages ----

    public final void resize(WebView view, String width, String height) {
        for (JsCallbackListener l : adListeners) {
            l.onResize(width, height);
        }
    }

    public final void registerCallback(WebView view, String jsCallbackName) {
        for (JsCallbackListener l : adListeners) {
            l.onRegisterCallback(jsCallbackName);
        }
    }

    public final void adClick(WebView view, JSONObject data) {
        for (JsCallbackListener l : adListeners) {
            l.onAdClick(data);
        }
    }

    public final void shopClose(WebView view) {
        for (ShopEventListener l : shopListeners) {
            l.onBottomViewClosed();
        }
    }

    public final void stick(WebView view, JSONObject data) {
        for (ShopEventListener l : shopListeners) {
            l.onRecommendProductChanged(data);
        }
    }

    public final void buy(WebView view, JSONObject data) {
        for (ShopEventListener l : shopListeners) {
            l.onOpenProduct(data);
        }
    }

    public final void explain(WebView view, JSONObject data) {
        for (ShopEventListener l : shopListeners) {
            l.onExplainProductChanged(data);
        }
    }

    public final void call(WebView view, String action, JSONObject params) {
        for (JsCallback2 l : actionListeners) {
            l.call(action, params);
        }
    }

    public final void closeDailyRank(WebView view, JSONObject result) {
        if (closeDailyRank != null) {
            closeDailyRank.onClose(result);
        }
    }

    public final void jumpUserHomePage(WebView view, JSONObject result) {
        if (jumpUserHomePage != null) {
            jumpUserHomePage.onResult(result);
        }
    }
}
