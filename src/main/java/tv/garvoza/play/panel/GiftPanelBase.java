/*
 * Declares three abstract hooks that a subclass implements and must call itself.
 */
package tv.garvoza.play.panel;

public abstract class GiftPanelBase {

    protected abstract void onCreate();

    protected abstract void onBind();

    protected abstract void bindClicks();
}
