/*
 * Stand-in for me.relex:photodraweeview's PhotoDraweeView (a zoomable Fresco view that no registry
 * serves any more): a SimpleDraweeView that reports single taps, to OnPhotoTapListener when the
 * tap lands on the photo's bounds and to OnViewTapListener always. No pinch zoom. Only the members
 * the app calls.
 */
package me.relex.photodraweeview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {

    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    private GestureDetector detector;

    public PhotoDraweeView(Context context) {
        super(context);
        init(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF bounds = photoBounds();
                if (photoTapListener != null && bounds.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(PhotoDraweeView.this,
                            (e.getX() - bounds.left) / bounds.width(), (e.getY() - bounds.top) / bounds.height());
                }
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    /**
     * The photo's area in the view: the drawable's bounds when it has a size, else the whole view.
     */
    private RectF photoBounds() {
        Drawable d = getDrawable();
        if (d != null && d.getBounds().width() > 0 && d.getBounds().height() > 0) {
            return new RectF(d.getBounds());
        }
        return new RectF(0, 0, Math.max(1, getWidth()), Math.max(1, getHeight()));
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
