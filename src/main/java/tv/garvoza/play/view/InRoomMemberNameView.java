/*
 * Shows room-entry banners for users one at a time. enqueue filters each UserBean, appends it to
 * pendingUsers and posts message 0x11 so that showNext runs on the handler's looper. showNext
 * builds a banner only when none is attached: a noble layout for noble levels 4 to 7, otherwise a
 * level layout with a level-based background. It then starts animateIn, which slides the content
 * in over 300 ms and chains into animateOut. After 2400 ms animateOut shifts the view off to the
 * left, removes the banner and calls showNext again, so the queue drains one item per cycle.
 * enqueue, disable and showNext all lock on the same instance, and disable ends the cycle by
 * clearing the queue and the pending messages.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ViewManager;
import com.valvivio.im.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.anim.AnimatorEndListener;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;

public class InRoomMemberNameView extends FrameLayout {

    /**
     * Once this is false, enqueue drops every user, and nothing in this class sets it back to
     * true.
     */
    private boolean enabled = true;
    /**
     * A first-in, first-out queue of users waiting for a banner; index 0 is shown next and is
     * removed before its animation starts.
     */
    private List<UserBean> pendingUsers = new ArrayList<>();

    public InRoomMemberNameView(Context context) {
        super(context);
    }

    public InRoomMemberNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Created without a Looper argument, so it runs on the thread that constructs the view. Every
     * enqueue posts 0x11, but a message that arrives while a banner is attached does nothing
     * because showNext checks the child count; the queue then advances through animateOut's end
     * callback instead.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0x11) {
                showNext();
            }
            return true;
        }
    });

    public synchronized void enqueue(UserBean bean) {
        if (!enabled) {
            return;
        }
        // Users at level 51 or above never get a banner, whatever their noble level.
        if (bean.getLevel() >= 51) {
            return;
        }
        // Users who match any of these four conditions are kept only if their noble level is 4 or
        // more; for example, inroomtype 2 with noble level 5 is queued, while the same user with
        // noble level 3 is dropped.
        if ("明星".equals(bean.getYtypename()) || bean.getInroomtype() == 2 || bean.getMemberid() == 198066667 || TextUtils.isEmpty(bean.getNickname())) {
            if (bean.getNobleLevel() < 4) {
                return;
            }
        }
        pendingUsers.add(bean);
        handler.sendEmptyMessage(0x11);
    }

    /**
     * 使不可用
     */
    public synchronized void disable() {
        // Clearing the queue and removing 0x11 does not stop a banner that is already animating;
        // its animateOut end still calls showNext, which then finds the list empty and hides the
        // view.
        enabled = false;
        pendingUsers.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private synchronized void showNext() {
        // A child being present means a banner is still in its in/out cycle, so the call returns
        // and the item waits in the queue.
        if (getChildCount() <= 0) {
            if (pendingUsers.size() == 0) {
                // With the queue empty, this replaces the GONE that animateOut set with INVISIBLE,
                // so the view keeps its layout space while idle.
                setVisibility(View.INVISIBLE);
            } else {
                if (getVisibility() != VISIBLE) {
                    setVisibility(View.VISIBLE);
                }
                final UserBean bean = pendingUsers.get(0);
                View itemView = createItemView(bean);
                pendingUsers.remove(0);
                // The slide distance is read from the last measure pass, which happens before the
                // new banner is added below.
                animateIn(bean);
                ViewManager.getInstance().recycle(itemView);
                addView(itemView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            }
        }
    }

    private void animateIn(UserBean bean) {
        // Scrolling to -width draws the content one full width to the right of its normal place;
        // animating scrollX back to 0 slides it leftwards into view.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollX", new int[]{-getMeasuredWidth(), 0}).setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The slide-out is queued as soon as the slide-in ends, so each banner stays still
                // for the 2400 ms start delay set in animateOut.
                animateOut();
            }
        });
        animator.start();
    }


    private void animateOut() {
        // This moves the whole view rather than its content, so the translation must be reset to 0
        // before the next banner is shown.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "TranslationX", new float[]{0, -getMeasuredWidth()});
        animator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the banner brings getChildCount back to zero, which is what allows
                // showNext to build the next one.
                removeAllViews();
                setTranslationX(0);
                setVisibility(View.GONE);
                showNext();
            }
        });
        animator.setStartDelay(2400);
        animator.start();
    }

    /**
     * The flash strip is 10x25 dp. After a 1000 ms delay it sweeps over 600 ms across the width
     * the item has once it is laid out.
     */
    private void addFlashEffect(final RelativeLayout itemView, int level) {
        final RightFlashView rightFlashView = new RightFlashView(getContext(), level);
        itemView.addView(rightFlashView, new RelativeLayout.LayoutParams(DensityUtil.dipToPx(getContext(), 10), DensityUtil.dipToPx(getContext(), 25)));
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // getWidth is read on every frame, and the accelerate interpolator squares the
                // fraction, so at 300 ms the strip has covered only 0.25 of the width.
                rightFlashView.setTranslationX((Float) animation.getAnimatedValue() * itemView.getWidth());
            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setStartDelay(1000);
        animator.setDuration(600);
        animator.start();
    }

    private View createWangAnimationView() {
        SimpleDraweeView animView = new SimpleDraweeView(getContext());
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setAutoPlayAnimations(true);
        // The new view's own controller is passed in as the old one so Fresco can reuse it, and
        // the animated frames start playing as soon as they load.
        builder.setOldController(animView.getController());
        builder.setUri(Uri.parse("asset:///anim_user_in_room.webp"));
        animView.setController(builder.build());
        return animView;
    }

    private View createItemView(UserBean bean) {
        View itemView;
        // Noble levels 4 to 7 get the noble layout, which carries its background inside; any other
        // value, including 0, falls through to the plain level layout, with the background set on
        // the item root.
        switch (bean.getNobleLevel()) {
            case 4:
            case 5:
            case 6:
            case 7:
                itemView = createNobleView(bean);
                break;
            default:
                //普通用户
                itemView = createLevelItem(bean.getNickname(), bean.getLevel());
                itemView.setBackgroundResource(getBackgroundRes(bean));
                break;
        }
        return itemView;
    }

    private View createNobleView(UserBean bean) {
        RelativeLayout layout = new RelativeLayout(getContext().getApplicationContext());
        // The background frame is fixed at 52 dp high, matching the heights of the icon and the
        // entry animation added below.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dipToPx(getContext(), 52));
        FrameLayout view = new FrameLayout(getContext().getApplicationContext());
        view.setBackgroundResource(getBackgroundRes(bean));
        layout.addView(view, layoutParams);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 65 dp left margin keeps the name clear of the 65 dp-wide noble icon, which is added
        // later at the top-left corner.
        layoutParams2.leftMargin = DensityUtil.dipToPx(getContext(), 65);
        layoutParams2.topMargin = DensityUtil.dipToPx(getContext(), 9);
        TextView nameTextView = new CoolInRoomTextView(getContext().getApplicationContext());
        nameTextView.setText(bean.getNickname());
        nameTextView.setTextSize(14);
        nameTextView.setId(R.id.name_tv);
        nameTextView.setShadowLayer(4, 0, 2, Color.argb(102, 0, 0, 0));
        layout.addView(nameTextView, layoutParams2);

        RelativeLayout.LayoutParams levelLayout2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Aligning to the name's top and bottom together with RIGHT_OF puts the level badge on the
        // same line, 5 dp after the name; this depends on the name carrying the id name_tv.
        levelLayout2.addRule(RelativeLayout.ALIGN_TOP, R.id.name_tv);
        levelLayout2.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.name_tv);
        levelLayout2.addRule(RelativeLayout.RIGHT_OF, R.id.name_tv);
        levelLayout2.leftMargin = DensityUtil.dipToPx(getContext(), 5);
        LevelView levelView = new LevelView(getContext().getApplicationContext());
        levelView.setLevel(bean.getLevel());
        layout.addView(levelView, levelLayout2);

        SimpleDraweeView iconView = new SimpleDraweeView(getContext().getApplicationContext());
        // Levels 4 to 6 show a static drawable through a res URI, level 7 shows an animated asset
        // instead, and any other value leaves the icon empty.
        switch (bean.getNobleLevel()) {
            case 4:
                iconView.setImageURI(Uri.parse("res:///" + R.drawable.icon_m_enter_4));
                break;
            case 5:
                iconView.setImageURI(Uri.parse("res:///" + R.drawable.icon_m_enter_5));
                break;
            case 6:
                iconView.setImageURI(Uri.parse("res:///" + R.drawable.icon_m_enter_6));
                break;
            case 7:
                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                builder.setAutoPlayAnimations(true);
                builder.setOldController(iconView.getController());
                builder.setUri(Uri.parse("asset:///anim_user_in_room_wang.webp"));
                iconView.setController(builder.build());
                break;
            default:
                break;
        }

        layout.addView(iconView, new RelativeLayout.LayoutParams(DensityUtil.dipToPx(getContext(), 65), DensityUtil.dipToPx(getContext(), 52)));
        //添加进场动画效果
        SimpleDraweeView enterAnimView = new SimpleDraweeView(getContext().getApplicationContext());
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setAutoPlayAnimations(true);
        builder.setOldController(enterAnimView.getController());
        // This view is added last, so the 350x52 dp animation draws above the background, the name
        // and the icon; level 7 uses its own asset.
        if (bean.getNobleLevel() == 7) {
            builder.setUri(Uri.parse("asset:///anim/anim_user_in_room_x_wang.webp"));
        } else {
            builder.setUri(Uri.parse("asset:///anim/anim_user_in_room_wang.webp"));
        }
        enterAnimView.setController(builder.build());
        layout.addView(enterAnimView, new RelativeLayout.LayoutParams(DensityUtil.dipToPx(getContext(), 350), DensityUtil.dipToPx(getContext(), 52)));
        return layout;
    }

    private View createLevelItem(String name, int level) {
        RelativeLayout layout = new RelativeLayout(getContext().getApplicationContext());
        RelativeLayout.LayoutParams levelLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Single-digit levels get a 15 dp left margin and all others 9.5 dp; for example, level 5
        // uses 15 and level 25 uses 9.5.
        levelLayout.setMargins(DensityUtil.dipToPx(getContext(), level < 10 ? 15 : 9.5f), 0, 0, 0);
        levelLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        TextView levelText = new TextView(getContext().getApplicationContext());
        levelText.setId(R.id.level_tv);
        styleLevelText(levelText);
        // For level 23 the text is "23~": one span covers the "~" at index 2 and the other covers
        // "23", both at 17 dp, so the whole string renders at 17 dp.
        SpannableString sp = new SpannableString(level + "~");
        sp.setSpan(new AbsoluteSizeSpan(17, true), sp.length() - 1, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(17, true), 0, sp.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        levelText.setText(sp);
        // Levels 10 to 40 get dark text and all others white, matching the mid and hight
        // backgrounds that getBackgroundRes picks for the same ranges.
        levelText.setTextColor(Color.parseColor(level >= 10 && level < 41 ? "#313131" : "#FFFFFF"));
        layout.addView(levelText, levelLayout);
        RelativeLayout.LayoutParams nameLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        nameLayout.addRule(RelativeLayout.RIGHT_OF, R.id.level_tv);
        nameLayout.setMargins(DensityUtil.dipToPx(getContext(), 24), 0, 0, 0);
        TextView nameText = new TextView(getContext().getApplicationContext());
        nameText.setTextSize(14);
        nameText.setTextColor(Color.WHITE);
        nameText.setSingleLine(true);
        nameText.setLayoutParams(nameLayout);
        String actualName = name;
        // Names longer than 9 characters become the first 7 plus "...", so a 12-character name is
        // shown as 10 characters, while a 9-character name is kept unchanged.
        if (name != null && name.length() > 9) {
            actualName = name.substring(0, 7) + "...";
        }
        nameText.setText(String.format(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2248), actualName));
        layout.addView(nameText);

        // Because enqueue drops level 51 and above, this animation applies to levels 21 to 50, and
        // the flash is added from level 31.
        if (level >= 21) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dipToPx(getContext(), 190), DensityUtil.dipToPx(getContext(), 25));
            lp.leftMargin = DensityUtil.dipToPx(getContext(), 50);
            layout.addView(createWangAnimationView(), lp);
        }
        if (level >= 31) {
            addFlashEffect(layout, level);
        }
        return layout;
    }

    private void styleLevelText(TextView levelText) {
    }

    @DrawableRes
    private int getBackgroundRes(UserBean bean) {
        int bgRes;
        switch (bean.getNobleLevel()) {
            case 4:
                bgRes = R.drawable.bg_m_enter_4;
                break;
            case 5:
                bgRes = R.drawable.bg_m_enter_5;
                break;
            case 6:
                bgRes = R.drawable.bg_m_enter_6;
                break;
            case 7:
                bgRes = R.drawable.bg_m_enter_7;
                break;
            default:
                //普通用户，没有贵族等级
                if (bean.getLevel() < 10 || bean.getLevel() >= 41) {
                    bgRes = R.drawable.iv_inroom_bg_hight;
                } else {
                    bgRes = R.drawable.iv_inroom_bg_mid;
                }
                break;
        }
        return bgRes;
    }

    private Drawable getDrawable() {
        // Two left-to-right gradients are stacked, and the second is inset 1 dp at top and bottom,
        // so the first shows only as thin lines along those two edges.
        GradientDrawable border = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFFFF0000, 0x0000FF00});
        GradientDrawable fill = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFFAABB00, 0x0000FFEE});
        Drawable layer = new LayerDrawable(new Drawable[]{border, fill});

        ((LayerDrawable) layer).setLayerInset(1,
                0,
                DensityUtil.dipToPx(getContext(), 1),
                0,
                DensityUtil.dipToPx(getContext(), 1));
        return layer;
    }

}
