/*
 * Presenter type for the interactive view, bound to InteractiveState; it adds no methods.
 */
package com.yixia.sdk.view.interactive.presenter;

import com.yixia.sdk.view.interactive.mvp.Presenter;

public interface InteractivePresenter extends Presenter<InteractiveState> {


}
