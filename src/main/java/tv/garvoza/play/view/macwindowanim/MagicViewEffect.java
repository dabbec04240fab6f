package tv.garvoza.play.view.macwindowanim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws a copy of a view and bends it, like a genie, into (or out of) the anchor of its
 * EnterAnimation. The rows nearest the anchor side move first; the copy narrows to a strip of
 * startMargin + endMargin dp around the anchor.
 */
public class MagicViewEffect extends MagicEffect {
    private static final int MESH_W = 8;
    private static final int MESH_H = 16;

    private final View target;
    private int startMargin;
    private int endMargin;
    private Bitmap snapshot;
    private float left;
    private float top;
    private final float[] verts = new float[(MESH_W + 1) * (MESH_H + 1) * 2];
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public MagicViewEffect(View target) {
        this.target = target;
    }

    public MagicViewEffect setMargins(int startMargin, int endMargin) {
        this.startMargin = startMargin;
        this.endMargin = endMargin;
        return this;
    }

    public MagicViewEffect setEnterAnimation(EnterAnimation enterAnimation) {
        this.enterAnimation = enterAnimation;
        return this;
    }

    @Override
    void prepare(View surface) {
        recycle();
        int w = target.getWidth();
        int h = target.getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        snapshot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        target.draw(new Canvas(snapshot));
        int[] targetLoc = new int[2];
        int[] surfaceLoc = new int[2];
        target.getLocationInWindow(targetLoc);
        surface.getLocationInWindow(surfaceLoc);
        left = targetLoc[0] - surfaceLoc[0];
        top = targetLoc[1] - surfaceLoc[1];
    }

    @Override
    void draw(Canvas canvas, View surface, float fraction) {
        if (snapshot == null || enterAnimation == null) {
            return;
        }
        float t = enterAnimation.progress(fraction);
        int direction = enterAnimation.getDirection();
        boolean vertical = MagicWindowUtils.isVertical(direction);
        float density = surface.getResources().getDisplayMetrics().density;
        float start = startMargin * density;
        float span = (startMargin + endMargin) * density;
        float w = snapshot.getWidth();
        float h = snapshot.getHeight();
        float anchorPx = enterAnimation.getAnchor() * (vertical ? surface.getWidth() : surface.getHeight());
        float side;
        if (direction == MagicWindowUtils.DIRECTION_BOTTOM) {
            side = surface.getHeight();
        } else if (direction == MagicWindowUtils.DIRECTION_RIGHT) {
            side = surface.getWidth();
        } else {
            side = 0;
        }
        int i = 0;
        for (int row = 0; row <= MESH_H; row++) {
            float v = row / (float) MESH_H;
            for (int col = 0; col <= MESH_W; col++) {
                float u = col / (float) MESH_W;
                float srcX = left + u * w;
                float srcY = top + v * h;
                // distance (0..1) of this vertex from the anchor side of the view
                float along;
                if (vertical) {
                    along = direction == MagicWindowUtils.DIRECTION_BOTTOM ? 1f - v : v;
                } else {
                    along = direction == MagicWindowUtils.DIRECTION_RIGHT ? 1f - u : u;
                }
                float p = clamp(t * 2f - along);
                float across = clamp(p * 1.6f);
                float forward = p * p;
                if (vertical) {
                    float dstX = anchorPx - start + u * span;
                    verts[i++] = srcX + (dstX - srcX) * across;
                    verts[i++] = srcY + (side - srcY) * forward;
                } else {
                    float dstY = anchorPx - start + v * span;
                    verts[i++] = srcX + (side - srcX) * forward;
                    verts[i++] = srcY + (dstY - srcY) * across;
                }
            }
        }
        paint.setAlpha(enterAnimation.isFadeOut() ? (int) (255 * (1f - t)) : 255);
        canvas.drawBitmapMesh(snapshot, MESH_W, MESH_H, verts, 0, null, 0, paint);
    }

    @Override
    void recycle() {
        if (snapshot != null) {
            snapshot.recycle();
            snapshot = null;
        }
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
