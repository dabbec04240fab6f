/*
 * A RelativeLayout overlay that launches short-lived heart images from near its bottom-right
 * corner toward a random point on its top edge. Each addHeart call adds to heartCount and goes
 * through trySpawn, which checks the count, a cap of 30 children and a 200 ms rate limit before it
 * creates an ImageView, adds it and starts its animation. When an animation ends, HeartEndListener
 * removes the view, lowers the count and calls trySpawn again, so hearts can keep appearing after
 * addHeart calls were turned away by the rate limit. The sizes cached in onMeasure set each
 * heart's start point, and detaching removes all hearts and ends the respawn chain.
 */
package tv.garvoza.play.view.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.base.util.DensityUtil;

import java.util.Random;

import tv.garvoza.base.view.floating.HeartDrawableProvider;

public class FloatingHeartView extends RelativeLayout {
    private String logTag = getClass().getName();
    private HeartDrawableProvider heartDrawables;
    private Random random = new Random();
    private Interpolator[] interpolators;
    /**
     * Side of each heart's square layout, 35 dp converted to pixels in init; for example 105 px at
     * a density of 3.
     */
    private int heartSize;//Heart大小
    /**
     * Both sizes are set on each onMeasure pass and stay 0 until the first one, which makes
     * trySpawn's start point negative so no heart is shown.
     */
    private int viewWidth;//控件的width
    private int viewHeight;//控件的height
    /**
     * Each instance keeps its own count. Detaching sets it to -1, and the end
     * listener stops retrying while it is negative.
     */
    private int heartCount;//当前层的heart数量
    private LayoutParams heartParams;
    /**
     * trySpawn needs strictly more than this many milliseconds since the last spawn; a call inside
     * the window has already changed the count before it returns.
     */
    private int spawnInterval = 200;//最短飞 Heart 间隔
    private long lastSpawnTime = 0;//上一次触发的时间
    private boolean paused;

    public FloatingHeartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FloatingHeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatingHeartView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.interpolators = new Interpolator[]{
                new LinearInterpolator(),
                new AccelerateInterpolator(),
                new DecelerateInterpolator(),
                new AccelerateDecelerateInterpolator()
        };
        heartDrawables = new HeartDrawableProvider(context);
        heartSize = DensityUtil.dpToPx(context, 35.0F);
        heartParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        heartParams.addRule(CENTER_HORIZONTAL, TRUE);
        heartParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    //获取随机的Heart图片
    private Drawable getHeartDrawable() {
        // nextInt(8) yields 0 to 7, so each heart asks the provider for one of eight indices.
        int index = random.nextInt(8);
        return heartDrawables.getDrawable(index);
    }

    /**
     * While paused, addHeart drops calls without counting them; hearts already flying and the
     * respawns from HeartEndListener carry on, since trySpawn does not check this flag.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void addHeart() {
        if (paused) {
            return;
        }

        trySpawn(true);

    }

    /**
     * addCount is true for addHeart calls and false for respawns from HeartEndListener, so a
     * respawn does not add to the count; the 5000 cap is tested before counting, so calls above it
     * are not counted.
     */
    private void trySpawn(boolean addCount) {

        if (heartCount > 5000) {//最大不超过5000
            return;
        }

        if (addCount) {
            heartCount++;
        }

        if (heartCount < 0) {//如果正在teardown
            return;
        }

        if (getChildCount() >= 30) {// 如果View的childView超过这么多，不进行添加
            return;
        }

        // The timestamp only moves when a heart is allowed, so calls arriving every 150 ms pass
        // every other one (0, 300, 600 ms).
        if(System.currentTimeMillis() - lastSpawnTime > spawnInterval) {
            lastSpawnTime = System.currentTimeMillis();
        } else {
            return;
        }

        // Example: width 1080 px at density 3 gives startX 1080 - 135 = 945; height 600 with a 105
        // px heart gives startY 495, so the heart sits on the bottom edge.
        float startX = viewWidth - DensityUtil.dpToPx(getContext(), 45.0F);
        float startY = viewHeight - heartSize;

        RelativeLayout.LayoutParams params = createParams(startX, startY);
        ImageView heartView = createHeartView(params);

        animateHeart(heartView, startX, startY);
    }

    private void animateHeart(ImageView heartView, float startX, float startY) {
        // A negative start means the view is narrower than 45 dp or shorter than one heart;
        // nothing is added, though lastSpawnTime has already moved.
        if (startX < 0 || startY < 0) {
            return;
        }
        addView(heartView);
        Animator set = buildAnimator(heartView, startX, startY);
        // The listener removes the view when the whole set ends, which frees a slot under the
        // 30-child limit.
        set.addListener(new HeartEndListener(heartView));
        set.start();
    }

    private RelativeLayout.LayoutParams createParams(float startX, float startY) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(heartSize, heartSize);
        // The margins give only the first layout position; while the animation runs, the update
        // listener places the view with setX and setY.
        lp.setMargins((int) startX, (int) startY, 0, 0);
        return lp;
    }

    private ImageView createHeartView(RelativeLayout.LayoutParams params) {
        ImageView heartView = new ImageView(getContext());
        heartView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        heartView.setImageDrawable(getHeartDrawable());
        heartView.setLayoutParams(params);
        return heartView;
    }

    /**
     * The 300 ms fade-and-scale-in runs alongside the 2200 ms path, so the combined set ends when
     * the path does.
     */
    private Animator buildAnimator(View target, float startX, float startY) {
        AnimatorSet set = buildFadeScale(target);

        ValueAnimator mover = buildMotion(target, startX, startY);

        AnimatorSet finalSet = new AnimatorSet();
        finalSet.playTogether(set, mover);
        finalSet.setTarget(target);
        return finalSet;
    }

    private AnimatorSet buildFadeScale(View target) {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(target, ALPHA, 0.1f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, SCALE_X, 0.1f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, SCALE_Y, 0.1f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.playTogether(fadeIn, scaleX, scaleY);
        set.setTarget(target);
        return set;
    }

    private ValueAnimator buildMotion(View target, float startX, float startY) {
        // Both control points take y below startY; the first may lie anywhere in that range, the
        // second (rdsY 2) only in its upper half.
        HeartPathEvaluator evaluator = new HeartPathEvaluator(randomPoint((int) startX, (int) startY, 1, 1), randomPoint((int) startX, (int) startY, 1, 2));
        // nextInt rejects a bound of 0, so a view with width 0 ends at x 0; otherwise the end x
        // falls in [0, width) at y 0, the top edge.
        int finalX = getWidth() > 0 ? random.nextInt(getWidth()) : getWidth();
        ValueAnimator animator = ValueAnimator.ofObject(evaluator, new PointF(startX, startY), new PointF(finalX, 0));
        animator.addUpdateListener(new HeartUpdateListener(target));
        animator.setTarget(target);
        animator.setDuration(2200);
        return animator;
    }

    private PointF randomPoint(int startX, int startY, int rdsX, int rdsY) {
        int xRange = viewWidth < startX ? viewWidth : startX;
        int minX = startX < 105 ? 1 : startX - 100;
        if (minX >= xRange) {
            minX += 5;
        }
        if (startY <= 0) {
            startY = 1;
        }
        if (rdsY <= 0) {
            rdsY = 1;
        }
        int maxX = viewWidth - 100;
        if (maxX > 0) {
            maxX = random.nextInt(maxX);
        }
        PointF point = new PointF();
        point.x = maxX;
        try {
            // Example: startY 495 and rdsY 2 give y in [0, 247); a quotient of 0 makes nextInt
            // throw, which is caught and leaves y at 0.
            point.y = random.nextInt(startY / rdsY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return point;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeAllViews();
        heartCount = -1;
        handler.removeCallbacksAndMessages(null);
    }

    private class HeartEndListener extends AnimatorListenerAdapter {
        private View target;

        public HeartEndListener(View target) {
            super();
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Removing first means the respawn below sees the freed child slot.
            removeView(target);
            if (heartCount >= 0) {
                heartCount--;
                trySpawn(false);

            }


        }
    }

    private class HeartUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private View target;

        public HeartUpdateListener(View target) {
            super();
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The value is the PointF that HeartPathEvaluator built for this frame.
            PointF point = (PointF) animation.getAnimatedValue();
            target.setX(point.x);
            target.setY(point.y);
            // Alpha falls with the animated fraction and reaches 0 when the path ends, so every
            // heart fades out on its way up.
            target.setAlpha(1 - animation.getAnimatedFraction());
        }
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

}
