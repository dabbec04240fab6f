/*
 * Empty state type that interactive presenters use as their view type.
 */
package com.yixia.sdk.view.interactive.presenter;

public class InteractiveState {
}
