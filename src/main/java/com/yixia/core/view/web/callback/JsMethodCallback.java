package com.yixia.core.view.web.callback;

import com.yixia.game.library.view.web.listener.JsHandler;

/**
 * The core web view's name for a page's JS method handler: the game library's JsHandler.
 */
public interface JsMethodCallback extends JsHandler {
}
