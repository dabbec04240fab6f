/*
 * Plays the match-found reveal: showMatch fills the two profile cards from a MatchSucceedBean,
 * slides the cards apart while fading them in, and fades in a centre pk image that then plays an
 * animated asset. After three seconds it asks a listener to dismiss the view. The slide distance
 * is a quarter of the screen width, computed once and shared by every instance through a static
 * field. The left card shows the bean's member and the right card its enemy, and age and
 * constellation both come from the birthday value.
 */
package com.yixia.live.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.bean.MatchInfoBean;
import com.yixia.live.bean.MatchSucceedBean;
import com.yixia.live.utils.DateUtil2;
import com.yixia.liveshow.R;

import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.base.util.ScreenUtil;

/**
 * 匹配成功
 */
public class FoundSucceedView extends RelativeLayout {

    /**
     * Shared by all instances and set only during the first construction, with zero meaning not
     * yet computed. Example: a 1080-pixel-wide display gives 270.
     */
    private static int sliderOffset;

    private LinearLayout meLayout;
    private LinearLayout otherLayout;

    private SimpleDraweeView meAvatar;
    private SimpleDraweeView otherAvatar;

    private ImageView meSex;
    private ImageView otherSex;

    private TextView meAge;
    private TextView otherAge;

    private TextView meConstellation;
    private TextView otherConstellation;

    private TextView meNickname;
    private TextView otherNickname;

    private SimpleDraweeView pkAvatar;

    /**
     * Used only by scheduleAutoDismiss, and when it is null the timed dismissal does nothing.
     */
    private FoundSucceedListener animEndListener;

    public FoundSucceedView(Context context) {
        super(context);
        initView(context);
    }

    public FoundSucceedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FoundSucceedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_game_found_succeed, this);

        computeSliderOffset(context);

        findViews();

    }

    private void findViews() {
        meLayout = (LinearLayout) findViewById(R.id.layout_me);
        meAvatar = (SimpleDraweeView) findViewById(R.id.iv_head_me);
        meNickname = (TextView) findViewById(R.id.tv_nickname_me);
        meSex = (ImageView) findViewById(R.id.iv_sex_me);
        meAge = (TextView) findViewById(R.id.tv_age_me);
        meConstellation = (TextView) findViewById(R.id.tv_constellation_me);

        otherLayout = (LinearLayout) findViewById(R.id.layout_other);
        otherAvatar = (SimpleDraweeView) findViewById(R.id.iv_head_other);
        otherNickname = (TextView) findViewById(R.id.tv_nickname_other);
        otherSex = (ImageView) findViewById(R.id.iv_sex_other);
        otherAge = (TextView) findViewById(R.id.tv_age_other);
        otherConstellation = (TextView) findViewById(R.id.tv_constellation_other);

        pkAvatar = (SimpleDraweeView) findViewById(R.id.iv_pk);
    }

    /**
     * Uses integer division, so a width of 1081 pixels gives 270. Because the field is static, a
     * later instance on a display of another width still uses the first value.
     */
    private void computeSliderOffset(Context context) {
        if (sliderOffset == 0) {
            sliderOffset = ScreenUtil.getDisplayMetrics(context).widthPixels / 4;
        }
    }

    /**
     * Binds the data first so the cards already hold their content as they fade in, then animates,
     * then arms the three-second dismiss timer. Each call arms another timer.
     */
    public void showMatch(MatchSucceedBean matchBean) {
        setView(matchBean);

        startSlideAnimation();

        scheduleAutoDismiss();
    }

    /**
     * Both cards start at their laid-out position and move in opposite directions by sliderOffset
     * over 600 ms at a constant rate, so they end 2 * sliderOffset farther apart. For example, 270
     * px each way leaves them 540 px apart.
     */
    public void startSlideAnimation() {

        // 左侧布局的动画
        ObjectAnimator left = ObjectAnimator.ofFloat(meLayout,
                "translationX", 0, -sliderOffset);
        left.setDuration(600);
        left.setInterpolator(new LinearInterpolator());

        // 右侧布局的动画
        ObjectAnimator right = ObjectAnimator.ofFloat(otherLayout,
                "translationX", 0, sliderOffset);
        right.setDuration(600);
        right.setInterpolator(new LinearInterpolator());

        // 左侧布局的透明动画
        ObjectAnimator leftAlpha = ObjectAnimator.ofFloat(meLayout, "alpha", 0f, 1f);
        leftAlpha.setDuration(600);

        // 右侧布局的透明动画
        ObjectAnimator rightAlpha = ObjectAnimator.ofFloat(otherLayout, "alpha", 0f, 1f);
        rightAlpha.setDuration(600);

        // pk图标动画
        ObjectAnimator pkAlpha = ObjectAnimator.ofFloat(pkAvatar, "alpha", 0f, 1f);
        pkAlpha.setDuration(500);
        // The pk fade starts 500 ms in and runs for 500 ms, so it finishes at 1000 ms, 400 ms
        // after the cards stop at 600 ms.
        pkAlpha.setStartDelay(500);
        pkAlpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The animated pk asset is loaded only when this fade begins, not when showMatch
                // is called.
                playPkAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        AnimatorSet animset = new AnimatorSet();
        // All five animators are joined with with() so they start together, and only pkAlpha's own
        // start delay staggers it.
        animset.play(left).with(right).with(rightAlpha).with(leftAlpha).with(pkAlpha);
        animset.start();
    }

    private void playPkAnimation() {
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
        controller.setAutoPlayAnimations(true);
        controller.setOldController(pkAvatar.getController());
        controller.setUri(Uri.parse("asset:///anim/anim_pk.webp"));
        pkAvatar.setController(controller.build());
    }

    private void setView(MatchSucceedBean bean) {

        // A missing bean leaves both sides as laid out, and a missing enemy leaves the other side.
        if (bean == null) {
            return;
        }
        MatchInfoBean matchMemberBean = bean.getMember();
        MatchInfoBean matchEnemyBean = bean.getEnemy();
        // 设置头像
        loadAvatar(meAvatar, matchMemberBean.getAvatar());
        if (matchEnemyBean != null) loadAvatar(otherAvatar, matchEnemyBean.getAvatar());

        // 设置性别
        setSex(meSex, matchMemberBean.getSex());
        if (matchEnemyBean != null) setSex(otherSex, matchEnemyBean.getSex());

        // 设置昵称
        setNickname(meNickname, matchMemberBean.getNickName());
        if (matchEnemyBean != null) setNickname(otherNickname, matchEnemyBean.getNickName());

        // 设置年龄
        setAge(meAge, matchMemberBean.getBirthday() * 1000L);
        if (matchEnemyBean != null) setAge(otherAge, matchEnemyBean.getBirthday() * 1000L);

        // 设置星座
        setConstellation(meConstellation, matchMemberBean.getBirthday() * 1000L);
        if (matchEnemyBean != null) setConstellation(otherConstellation, matchEnemyBean.getBirthday() * 1000L);
    }

    private void loadAvatar(SimpleDraweeView draweeview, String avatarurl) {
        // A null view or a null or empty URL is skipped, which leaves whatever image the drawee
        // already shows.
        if (draweeview != null && !TextUtils.isEmpty(avatarurl)) {
            draweeview.setImageURI(avatarurl);
        }
    }

    private void setConstellation(TextView tv, long birthday) {
        tv.setText(DateUtil2.getConstellation(birthday));
    }

    private void setNickname(TextView tv, String nickname) {
        if (!TextUtils.isEmpty(nickname)) {
            String name = nickname;
            // Names longer than four characters keep their first three characters plus the
            // ellipsis string, so a six-character name becomes three characters and the ellipsis,
            // while a four-character name is shown whole. A null or empty name leaves the text
            // unchanged.
            if (nickname.length() > 4) {
                name = String.format("%s%s", nickname.substring(0, 3), ResourceUtil.getString(R.string.ellipsis));
            }
            tv.setText(name);
        }
    }

    private void setSex(ImageView imageView, String sex) {
        if (!TextUtils.isEmpty(sex)) {
            // Only "1" and "2" are recognised, and any other value leaves the icon's image and
            // visibility as they were.
            if ("1".equals(sex)) {
                imageView.setImageResource(R.drawable.sex_men);
                imageView.setVisibility(View.VISIBLE);
            } else if ("2".equals(sex)) {
                imageView.setImageResource(R.drawable.sex_woman);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setAge(TextView tv, long birthday) {
        // The age from DateUtil2 is followed directly by the age string resource, with no
        // separator.
        tv.setText(String.format("%s%s", DateUtil2.getAge(birthday), ResourceUtil.getString(R.string.age)));
    }

    /**
     * 自动dismiss
     */
    private void scheduleAutoDismiss() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // isShown stops the callback if the view was hidden or taken out of its window
                // during the three seconds, although the runnable is posted either way.
                if (isShown() && animEndListener != null) {
                    animEndListener.onAutoDismiss();
                }
            }
        }, 3000);
    }

    public void setAnimEndListener(FoundSucceedListener listener) {
        this.animEndListener = listener;
    }

    public interface FoundSucceedListener {
        void onAutoDismiss();
    }
}
