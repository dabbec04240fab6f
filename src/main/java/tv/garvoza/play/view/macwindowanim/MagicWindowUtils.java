package tv.garvoza.play.view.macwindowanim;

/**
 * Sides a magic-window animation can run towards. The anchor lies on that side of the surface.
 */
public final class MagicWindowUtils {
    public static final int DIRECTION_TOP = 0;
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = 2;
    public static final int DIRECTION_BOTTOM = 3;

    private MagicWindowUtils() {
    }

    public static boolean isLeftSide(int direction) {
        return direction == DIRECTION_LEFT;
    }

    /** True for the top and bottom sides, where the anchor is a fraction of the width. */
    public static boolean isVertical(int direction) {
        return direction == DIRECTION_TOP || direction == DIRECTION_BOTTOM;
    }
}
