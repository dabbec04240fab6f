/*
 * Shows a sender's gift combo banner whose counter climbs step by step toward a target count.
 * setBindingGift fills in the avatar, cover, name, message and level, and takes the gift amount as
 * the target. startEnterAnim slides the banner and cover in and posts the first MSG_ADD 390 ms
 * later. Each showNextNum raises the shown count, swaps the tier animation and pulses the number,
 * and that pulse queues the next MSG_ADD and a delayed MSG_EXIT, so counting runs until shown
 * reaches pending and the exit plays once the pulses stop. addNum raises the target while the
 * banner is up, and the end of the exit animation is reported to the finish listener.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.gift.bean.IMGiftBean;
import com.valvivio.im.bean.UserBean;

import tv.garvoza.base.anim.AnimatorEndListener;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.listener.UserSelectListener;
import tv.garvoza.play.listener.ViewClickListener;
import tv.garvoza.play.util.BadgeIconHelper;

public class AnimBatterView extends LinearLayout {

    private boolean blackBackground;
    private SimpleDraweeView coverView;
    private SimpleDraweeView avatarView;
    private SimpleDraweeView numAnimView;
    private TextView nameView;
    private TextView msgView;
    private AnimBatterTextView numberView;
    private View tagView;
    private LevelView levelView;
    private ImageView vipIcon;

    /**
     * Message codes for the shared handler; they only need to differ from each other.
     */
    private final int MSG_ADD = 17;
    private final int MSG_EXIT = 18;
    /**
     * Target the counter works toward; setBindingGift replaces it with the gift amount and each
     * addNum raises it by one.
     */
    private int pendingCount = 1;
    /**
     * Count already on screen; showNextNum moves it up until it equals pendingCount.
     */
    private int shownCount = 0;
    private IMGiftBean giftBean;
    /**
     * Built from a Callback with no Looper argument, so it runs on the looper of the thread that
     * constructs the view; MSG_ADD steps the counter and MSG_EXIT starts the exit animation.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ADD:
                    showNextNum();
                    break;
                case MSG_EXIT:
                    startExitAnim();
                    break;
            }
            return true;
        }
    });

    private ViewClickListener animFinishListener;

    public AnimBatterView(Context context) {
        super(context);
        initView(context);
    }

    public AnimBatterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AnimBatterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_anim_batter, this);
        this.setClipChildren(false);
        tagView = findViewById(R.id.tag2);
        avatarView = (SimpleDraweeView) findViewById(R.id.header_iv);
        nameView = (TextView) findViewById(R.id.name_tv);
        msgView = (TextView) findViewById(R.id.msg_tv);
        coverView = (SimpleDraweeView) findViewById(R.id.cover_iv);
        levelView = (LevelView) findViewById(R.id.level_view);
        numberView = (AnimBatterTextView) findViewById(R.id.number_tv);
        vipIcon = (ImageView) findViewById(R.id.celebrity_vip);
        numAnimView = (SimpleDraweeView) findViewById(R.id.iv_num_anim);
        // Tapping the sender area copies the sender fields of the bound gift into a new UserBean,
        // so setBindingGift must have run before any tap because giftBean is read directly.
        findViewById(R.id.tag2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBean userBean = new UserBean();
                userBean.setMemberid(giftBean.getMemberid());
                userBean.setNickname(giftBean.getNickname());
                userBean.setAvatar(giftBean.getAvatar());
                userBean.setYtypevt(giftBean.getYtypevt());
                userBean.setYtypename(giftBean.getYtypename());
                userBean.setIsAnnoy(giftBean.getIsAnnoy());
                userBean.setMsgFrom(giftBean.getMsgFrom());
                if (userInfoListener != null) {
                    userInfoListener.onUserSelected(userBean);
                }
            }
        });
    }

    public void setBlackBackground(boolean blackBackground) {
        this.blackBackground = blackBackground;
    }

    public void setBindingGift(IMGiftBean giftBean) {
        this.giftBean = giftBean;
        // The gift amount becomes the target, so a bound amount of 30 makes the counter climb to
        // 30 unless addNum raises it further.
        pendingCount = giftBean.getAmount();
        BadgeIconHelper.setVipIcon(vipIcon, giftBean.getYtypevt());
        if (!TextUtils.isEmpty(giftBean.getAvatar())) {
            avatarView.setImageURI(Uri.parse(giftBean.getAvatar()));
        }
        if (!TextUtils.isEmpty(giftBean.getGiftBean().getCover())) {
            coverView.setImageURI(Uri.parse(giftBean.getGiftBean().getCover()));
        }
        if (TextUtils.isEmpty(giftBean.getNickname())) {
            // The localized fallback is written back onto the gift bean itself, so the truncation
            // below and any later reader see it.
            giftBean.setNickname(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2533));
        }
        if (giftBean.getNobleLevel() >= 5) {
            nameView.setTextColor(getResources().getColor(R.color.noble_nickname_color1));
        }
        // Names longer than five characters keep their first five plus "...", so a seven-character
        // name shows five characters followed by the dots.
        String name = giftBean.getNickname().length() > 5 ? giftBean.getNickname().substring(0, 5) + "..." : giftBean.getNickname();
        nameView.setText(name + "");
        // Seat numbers other than 0, 99 and -1 use the message that includes the seat number and
        // gift name; 0 gets its own message, and 99 or -1 fall through to the third.
        if (giftBean.getSeatno() != 0 && giftBean.getSeatno() != 99 && giftBean.getSeatno() != -1) {
            msgView.setText(String.format(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2740), giftBean.getSeatno(), giftBean.getGiftBean().getName()));
        } else if (giftBean.getSeatno() == 0) {
            msgView.setText(String.format(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2575), giftBean.getGiftBean().getName()));
        } else {
            msgView.setText(String.format(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2718), giftBean.getGiftBean().getName()));
        }
        levelView.setLevel(giftBean.getLevel());
    }

    /**
     * Always returns true. The target is raised first; when numberView has no animation attached
     * the next step is shown at once, otherwise the MSG_ADD queued by the running pulse picks up
     * the larger target.
     */
    public boolean addNum() {
        pendingCount += 1;
        if (numberView.getAnimation() == null) {
            showNextNum();
        }
        return true;
    }

    public void setOnAnimationFinishListener(ViewClickListener listener) {
        this.animFinishListener = listener;
    }

    private UserSelectListener userInfoListener;

    public void setUserInfoListener(UserSelectListener listener) {
        this.userInfoListener = listener;
    }

    public void startEnterAnim() {
        Animator rootAnimator = AnimatorInflater.loadAnimator(getContext().getApplicationContext(), R.animator.gift_batter_enter);
        rootAnimator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Unless a counter step has cleared it first, the banner starts exiting one second
                // after the enter animation ends.
                handler.sendEmptyMessageDelayed(MSG_EXIT, 1000);
            }
        });
        rootAnimator.setInterpolator(new OvershootInterpolator());
        rootAnimator.setTarget(this);
        rootAnimator.start();
        // The first count step is scheduled to land while the enter animation is still running,
        // not after it.
        handler.sendEmptyMessageDelayed(MSG_ADD, 390);
        /* 启动封面的动画 */
        Animator coverAnimator = AnimatorInflater.loadAnimator(getContext().getApplicationContext(), R.animator.gift_batter_enter);
        // A second instance of the same enter animator drives the cover on its own, with the same
        // overshoot.
        coverAnimator.setInterpolator(new OvershootInterpolator());
        coverAnimator.setTarget(coverView);
        coverAnimator.start();
    }

    public void startExitAnim() {
        Animator animator = AnimatorInflater.loadAnimator(getContext().getApplicationContext(), R.animator.gift_batter_exit);
        animator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The finish listener receives this view only once the exit animation has
                // completed.
                if (animFinishListener != null) {
                    animFinishListener.onViewClick(AnimBatterView.this);
                }
            }
        });
        animator.setTarget(this);
        animator.start();
    }

    private void showNextNum() {
        // Does nothing once the shown count has caught up with the target, which is how the
        // MSG_ADD chain stops.
        if (shownCount < pendingCount) {
            int amountPost = pendingCount - shownCount;
            // Multi-item gifts jump by ten while more than ten remain, then step by one: for an
            // amount of 30 the counter goes 10, 20, 21 and so on up to 30. A single-item gift
            // raised through addNum always steps by one.
            if (giftBean.getAmount() > 1 && amountPost > 10) {
                shownCount += 10;
            } else {
                shownCount += 1;
            }

            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            builder.setAutoPlayAnimations(true);
            // Passing the old controller lets the drawee reuse it, since the tier animation is
            // swapped on every step.
            builder.setOldController(numAnimView.getController());
            String assetUri = "asset:///";
            // Tier by shown count: below 50 plays the first animation and leaves the tag
            // background as it is, 50–99 the second, 100–499 the third, 500–999 the fourth, and
            // 1000 or more the fifth. Every tier from 50 up also changes the tag background.
            if (shownCount < 50) {
                assetUri = assetUri + "anim_b_b_1.webp";
            } else if (shownCount >= 50 && shownCount < 100) {
                tagView.setBackgroundResource(R.drawable.shape_bg_batter_anim_2);
                assetUri = assetUri + "anim_b_b_2.webp";
            } else if (shownCount >= 100 && shownCount < 500) {
                tagView.setBackgroundResource(R.drawable.shape_bg_batter_anim_3);
                assetUri = assetUri + "anim_b_b_3.webp";
            } else if (shownCount >= 500 && shownCount < 1000) {
                tagView.setBackgroundResource(R.drawable.shape_bg_batter_anim_4);
                assetUri = assetUri + "anim_b_b_4.webp";
            } else {
                tagView.setBackgroundResource(R.drawable.shape_bg_batter_anim_5);
                assetUri = assetUri + "anim_b_b_5.webp";
            }
            builder.setUri(Uri.parse(assetUri));
            numAnimView.setController(builder.build());

            // Clearing the old pulse and every pending message, both MSG_ADD and MSG_EXIT, keeps a
            // single step chain alive, so a direct call from addNum cannot double the pace or let
            // a stale exit fire.
            numberView.clearAnimation();
            handler.removeCallbacksAndMessages(null);

            numberView.setNum(shownCount);
            Animation animation = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.gift_batter_add_num);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The next step is queued 390 ms into each pulse, so steps come at that
                    // interval for as long as the target is ahead.
                    handler.sendEmptyMessageDelayed(MSG_ADD, 390);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Each finished pulse moves the exit to 1.2 s after it, so the banner stays up
                    // while counting continues.
                    handler.removeMessages(MSG_EXIT);
                    handler.sendEmptyMessageDelayed(MSG_EXIT, 1200);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            numberView.startAnimation(animation);
        }
    }


}
