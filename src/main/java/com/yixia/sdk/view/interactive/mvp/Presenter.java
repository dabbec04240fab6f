/*
 * Marker interface for presenters, typed by the view; it declares no methods.
 */
package com.yixia.sdk.view.interactive.mvp;

public interface Presenter<T> {
}
