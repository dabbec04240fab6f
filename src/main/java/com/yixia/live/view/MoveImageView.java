/*
 * Pans an extra drawable back and forth over an image, vertically or horizontally as set by a
 * required attribute. A Handler message loop shifts offsetX or offsetY by step pixels every 100 ms
 * and invalidates. onDraw then translates the canvas by that offset and draws the drawable on top
 * of the normal image. updateBounds makes the drawable larger than the view along the moving axis,
 * and that overflow is how far the offset travels. Detaching cancels queued ticks while running
 * stays true, and attaching reschedules them.
 */
package com.yixia.live.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.yixia.liveshow.R;

public class MoveImageView extends AppCompatImageView {

    private boolean vertical;
    private Drawable drawable;
    private int drawableSize;
    private int offsetX = 0;
    private int offsetY = 0;
    private boolean reverseVertical;
    private boolean reverseHorizontal;
    private int step = 2;
    private boolean running = false;
    private boolean boundsSet = false;
    private int moveMessage = 0;
    private int resetMessage = 1;
    private String imageSource;

    /**
     * Created without an explicit Looper, so it runs on the Looper of the thread that constructs
     * the view; each move tick queues the next one 100 ms later.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == moveMessage) {
                if (vertical) {
                    if (reverseVertical) {
                        // Reverse means moving toward negative offsets. With height 100 and width
                        // 100, drawableSize is 150 and the limit is -50. From 0 the offset goes
                        // -2, -4 ... -50, then climbs by 2 back to 0 and turns again, so each leg
                        // takes 25 ticks, or 2.5 s.
                        if (offsetY <= getMeasuredHeight() - drawableSize) {
                            offsetY = offsetY + step;
                            reverseVertical = false;

                        } else {
                            offsetY = offsetY - step;

                        }
                    } else {
                        if (offsetY == 0) {
                            offsetY = offsetY - step;
                            reverseVertical = true;
                        } else
                            offsetY = offsetY + step;

                    }
                } else {
                    if (reverseHorizontal) {
                        if (offsetX <= getMeasuredWidth() - drawableSize) {
                            offsetX = offsetX + step;
                            reverseHorizontal = false;
                        } else
                            offsetX = offsetX - step;
                    } else {
                        if (offsetX == 0) {
                            offsetX = offsetX - step;
                            reverseHorizontal = true;
                        } else
                            offsetX = offsetX + step;
                    }
                }
                invalidate();
                handler.sendEmptyMessageDelayed(moveMessage, 100);

            } else if (msg.what == resetMessage) {
                updateBounds();
                startMove();
            }
            return true;
        }
    });


    /**
     * Skips attribute parsing, so vertical stays false and the view pans horizontally.
     */
    public MoveImageView(Context context) {
        super(context);
    }

    public MoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public MoveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    /**
     * Reads index 0 of the MoveImageView styleable. A missing value, or anything other than
     * vertical or horizontal, throws, so inflating the view without it fails.
     */
    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MoveImageView);
        String direction = typedArray.getString(0);
        typedArray.recycle();
        if (direction == null) {
            throw new RuntimeException("You don't set direction properties," +
                    "If you don't want to do that.You can use ordinary ImageView instead");
        }
        if (direction.equals("vertical"))
            vertical = true;
        else if (direction.equals("horizontal"))
            vertical = false;
        else {
            throw new RuntimeException("Direction attribute set is not valid," +
                    "It is only allowed to set to vertical or horizontal");
        }
    }

    /**
     * Returns without scheduling unless drawable and imageSource are both set; running then stays
     * false, so a later call can retry. The first tick comes after 220 ms.
     */
    public void startMove() {
        if (running)
            return;
        if (drawable == null || TextUtils.isEmpty(imageSource))
            return;
        if (!running) {
            running = true;
        } else
            return;
        handler.sendEmptyMessageDelayed(moveMessage, 220);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Queued ticks are removed before rescheduling so that only one chain continues. startMove
        // cannot resume the loop here because it returns early while running is true.
        if (running) {
            handler.removeMessages(moveMessage);
            handler.sendEmptyMessageDelayed(moveMessage, 220);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(moveMessage);
        super.onDetachedFromWindow();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable == null)
            return;
        if (vertical)
            canvas.translate(0, offsetY);
        else
            canvas.translate(offsetX, 0);
        drawable.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are computed only once, so later size changes need a direct updateBounds call or
        // the reset message.
        if (!boundsSet)
            updateBounds();
    }

    public void updateBounds() {
        // Returning here leaves boundsSet false, so the next layout pass retries.
        if(drawable ==null||getMeasuredWidth()<=0)
            return;

        if (vertical) {
            // Vertical bounds are a square sized to the larger of 1.5 × height and the width,
            // centred horizontally. Height 100 and width 120 give size 150 and bounds -15, 0, 135,
            // 150. Integer maths rounds down, so height 101 gives 151.
            if(getMeasuredHeight()*3/2>getMeasuredWidth()){
                drawableSize = getMeasuredHeight()*3/2;
            }else {
                drawableSize = getMeasuredWidth();
            }
            drawable.setBounds((getMeasuredWidth() - drawableSize)/2, 0,
                    (getMeasuredWidth() - drawableSize)/2 + drawableSize, drawableSize);
        } else {
            // Horizontal bounds are 1.5 × width by the full height; width 200 gives 300, so
            // offsetX swings between 0 and -100.
            drawableSize = getMeasuredWidth()*3/2;
            drawable.setBounds(0, 0,
                    drawableSize, getMeasuredHeight());
        }
        boundsSet = true;
    }


}
