package tv.garvoza.base.util;

public class BezierUtil {

    /**
     * One coordinate of a cubic Bezier curve at t (0..1) through p0, control points p1 and p2, and
     * p3.
     */
    public static float cubic(float t, float p0, float p1, float p2, float p3) {
        float u = 1 - t;
        return u * u * u * p0 + 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t * p3;
    }
}
