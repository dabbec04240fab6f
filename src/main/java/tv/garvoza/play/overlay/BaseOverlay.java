/*
 * Holds the Context that overlay subclasses share, set once at construction.
 */
package tv.garvoza.play.overlay;

import android.content.Context;

public abstract class BaseOverlay {

    protected Context context;

    public BaseOverlay(Context context) {
        this.context = context;

    }
}
