package tv.garvoza.play.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that rotates the view on the Y axis (or the X axis) between two specified angles.
 * Unless disabled, this animation also adds a translation on the Z axis (depth).
 */
public class FlipAnimation extends Animation {
    private final float startDegrees;
    private final float endDegrees;
    private final float centerX;
    private final float centerY;
    private final float depth;
    private final boolean reverse;
    /**
     * Created in initialize(), which the framework calls before any frame is drawn.
     * applyTransformation relies on that order.
     */
    private Camera camera;
    private Orientation orientation = Orientation.HORIZONTAL;

    /**
     * Creates a new spin animation.
     *
     * @param fromDegrees The degrees of rotation at which the animation should begin.
     * @param toDegrees   The degrees of rotation at which the animation should end.
     * @param centerX     The x center of the animation.
     * @param centerY     The y center of the animation.
     * @param depth       The Z translation at the start of the animation.
     * @param reverse     true to leave out the Z translation, false otherwise
     */
    public FlipAnimation(float fromDegrees, float toDegrees, float centerX,
                         float centerY, float depth, boolean reverse) {
        startDegrees = fromDegrees;
        endDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depth = depth;
        this.reverse = reverse;
    }

    public FlipAnimation(Orientation orientation, float fromDegrees, float toDegrees, float centerX,
                         float centerY, float depth, boolean reverse) {
        this.orientation = orientation;
        startDegrees = fromDegrees;
        endDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depth = depth;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        // Linear between the two angles; 0 to 360 at 0.25 gives 90 degrees.
        float degrees = startDegrees + ((endDegrees - startDegrees) * interpolatedTime);
        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;

        final Matrix matrix = t.getMatrix();

        // save/restore keeps one frame's camera moves from carrying into the next frame.
        camera.save();
        if (reverse) {
            camera.translate(0.0f, 0.0f, 0.0f);
        } else {
            // Depth shrinks to 0 over the run: with 310 it is 310 at the start, 155 halfway and 0
            // at the end.
            camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
        }
        // HORIZONTAL turns around the Y axis, VERTICAL around the X axis.
        if (orientation == Orientation.HORIZONTAL) {
            camera.rotateY(degrees);
        } else {
            camera.rotateX(degrees);
        }
        camera.getMatrix(matrix);
        camera.restore();

        // Moves the pivot to the origin before the rotation and back afterwards, so the turn
        // happens about centerX, centerY rather than the top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    public enum Orientation {
        HORIZONTAL,
        VERTICAL;
    }
}
