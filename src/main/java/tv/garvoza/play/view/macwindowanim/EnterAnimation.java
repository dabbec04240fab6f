package tv.garvoza.play.view.macwindowanim;

/**
 * The "genie" move of a view to or from a point on one side of the surface.
 * toAnchor: the view is drawn into the anchor (true) or out of it (false); direction: a
 * MagicWindowUtils side; anchor: the point on that side as a fraction of its length;
 * fadeOut: the copy also fades as it reaches the anchor.
 */
public class EnterAnimation {
    private static final long DURATION = 600;

    private final boolean toAnchor;
    private final int direction;
    private final float anchor;
    private final boolean fadeOut;
    private AnimationCallback callback;

    public EnterAnimation(boolean toAnchor, int direction, float anchor, boolean fadeOut) {
        this.toAnchor = toAnchor;
        this.direction = direction;
        this.anchor = Math.max(0f, Math.min(1f, anchor));
        this.fadeOut = fadeOut;
    }

    public void setCallback(AnimationCallback callback) {
        this.callback = callback;
    }

    AnimationCallback getCallback() {
        return callback;
    }

    long getDuration() {
        return DURATION;
    }

    int getDirection() {
        return direction;
    }

    float getAnchor() {
        return anchor;
    }

    boolean isFadeOut() {
        return fadeOut;
    }

    /** How far the view has moved to the anchor (0 = in place, 1 = at the anchor). */
    float progress(float fraction) {
        return toAnchor ? fraction : 1f - fraction;
    }
}
