/*
 * Holds one callback of an empty interface and drops it on release; releasing with no callback set
 * does nothing.
 */
package tv.garvoza.play.panel;

public class ListenerHolder {
    public interface Callback {

    }

    private Callback listener;

    public void release() {
        if (listener != null) {
            listener = null;
        }
    }

}
