/*
 * Evaluates a point for a ValueAnimator of PointF values from the start, two control points fixed
 * at construction and the end, passing each axis separately to BezierUtil.cubic.
 */
package tv.garvoza.play.view.floating;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

import tv.garvoza.base.util.BezierUtil;

public class HeartPathEvaluator implements TypeEvaluator {

    private PointF mP1;
    private PointF mP2;
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        PointF startPoint = (PointF) startValue;
        PointF endPoint = (PointF) endValue;
        return interpolate(fraction,startPoint,endPoint);
    }

    public HeartPathEvaluator(PointF p1,PointF p2){
        mP1 = p1;
        mP2 = p2;
    }

    public PointF interpolate(float t, PointF startValue, PointF endValue) {
        // A new PointF is returned each frame, so the start and end values passed in are not
        // changed.
        PointF point = new PointF();
        point.x = BezierUtil.cubic(t,startValue.x,mP1.x,mP2.x,endValue.x);
        point.y = BezierUtil.cubic(t,startValue.y,mP1.y,mP2.y,endValue.y);
        return point;
    }
}
