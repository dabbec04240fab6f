/*
 * Plays a user's room-entry banner in three timed phases. startEnter fades the backing view up to
 * half opacity over 320 ms. When that ends, bindUser fills in the avatar, name and level, picks an
 * animated frame from a cache folder, and schedules message 18. When that message arrives, the
 * whole view fades out over one second, the handler is emptied and the finish listener receives
 * the view; the wait before fading out is 4000 ms, or a stored duration for an effect id.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.PreferenceHelper;
import com.valvivio.im.bean.UserBean;

import java.io.File;

import tv.garvoza.base.util.FileCleaner;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.listener.ViewClickListener;
import tv.garvoza.play.util.LevelBadges;

public class AnimEnterRoomView extends FrameLayout {
    private SimpleDraweeView headerView;
    private SimpleDraweeView photoFrameView;
    private View backgroundView;
    private ImageView star1View;
    private ImageView star2View;
    private TextView nameView;
    private TextView typeNameView;
    private TextView levelView;

    /**
     * Read only when the fade-out ends, so it may be set at any time before then.
     */
    private ViewClickListener finishListener;

    public AnimEnterRoomView(Context context) {
        super(context);
        initView(context);
    }

    public AnimEnterRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AnimEnterRoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_anim_enter_room, this);
        headerView = (SimpleDraweeView) findViewById(R.id.header_iv);
        photoFrameView = (SimpleDraweeView) findViewById(R.id.anim_photo_frame_iv);
        backgroundView = findViewById(R.id.background_view);
        star1View = (ImageView) findViewById(R.id.star_star_1_iv);
        star2View = (ImageView) findViewById(R.id.star_star_2_iv);
        nameView = (TextView) findViewById(R.id.user_name_tv);
        levelView = (TextView) findViewById(R.id.level_tv);
        typeNameView = (TextView) findViewById(R.id.type_name_tv);

        /* Set init animation values. */
        backgroundView.setAlpha(0F);
        star1View.setAlpha(0F);
        star2View.setAlpha(0F);
    }

    public void startEnter(UserBean bean) {
        /* 第一步，底部渐显 */
        fadeInBackground(bean);
    }

    public void setOnAnimFinishListener(ViewClickListener listener) {
        this.finishListener = listener;
    }

    /**
     * Message 18 is the only code handled and starts the fade-out; the handler runs on the looper
     * of the thread constructing the view.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 18:
                    fadeOutAndFinish();
                    break;
            }
            return true;
        }
    });

    private void fadeInBackground(final UserBean bean) {
        // Animates from the current alpha, which initView set to 0, up to 0.5.
        ObjectAnimator animator = ObjectAnimator.ofFloat(backgroundView, View.ALPHA, .5f);
        animator.setDuration(320);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // User data is bound only after the fade-in finishes, so the texts and frame
                // appear over the visible backing.
                bindUser(bean);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private void bindUser(UserBean bean) {
        // With a null bean nothing is bound and no message 18 is sent, so the view never fades out
        // and the finish listener is not called.
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getAvatar())) {
                headerView.setImageURI(Uri.parse(bean.getAvatar()));
            }
            /* 头像下方动画 */
            File imageDir = new File(new FileCleaner().getCacheDir(getContext().getApplicationContext()), "/enterWebP/android_anmin");
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            builder.setAutoPlayAnimations(true);
            builder.setOldController(photoFrameView.getController());
            // The first matching case wins: effect id above 0, in-room type 2, the single fixed
            // member id, the type name equal to the fixed literal, and otherwise the default
            // frame. Only the effect case replaces the 4000 ms delay.
            boolean useDefaultDelay = true;
            if (bean.getEffectId() > 0) {
                String url = "file://" + imageDir.getPath() + "/effects_" + bean.getEffectId() + ".webp";
                builder.setUri(Uri.parse(url));
                typeNameView.setText("");
                useDefaultDelay = false;
            } else if (bean.getInroomtype() == 2) { /* 仙女 */
                builder.setUri(Uri.parse("file://" + imageDir.getPath() + "/anim_user_in_room_angel.webp"));
                typeNameView.setText("");
            } else if (bean.getMemberid() == 198066667) {
                builder.setUri(Uri.parse("file://" + imageDir.getPath() + "/anim_user_in_room_awc.webp"));
                typeNameView.setText("");
            } else if ("明星".equals(bean.getYtypename())) {
                builder.setUri(Uri.parse("file://" + imageDir.getPath() + "/anim_user_in_room_superstar.webp"));
                typeNameView.setText("");
            } else {
                builder.setUri(Uri.parse("file://" + imageDir.getAbsolutePath() + "/anim_user_in_room_rich.webp"));
                typeNameView.setText("");
            }
            photoFrameView.setController(builder.build());
            // For example, an effect id of 7 with a stored duration of 6000 waits 6000 ms before
            // fading out, while every other branch waits 4000 ms.
            handler.sendEmptyMessageDelayed(18, useDefaultDelay ? 4000 : getEffectDuration(bean.getEffectId()));

            /* 飞屏文字 */
            SpannableString string = new SpannableString(bean.getNickname() + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1897));
            // Colors the six characters right after the nickname, which is where the localized
            // suffix begins; it is skipped when the nickname is empty.
            if (!TextUtils.isEmpty(bean.getNickname())) {
                string.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB72E")), bean.getNickname().length(), bean.getNickname().length() + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            nameView.setText(string);
            // Levels below 50 hide the badge; 50 and above get the small level icon.
            if (bean.getLevel() < 50) {
                levelView.setVisibility(GONE);
            } else {
                LevelBadges.setUserLevelSmallIcon(bean.getLevel(), levelView, getContext().getApplicationContext());
            }
            // The name animator runs on typeNameView, which every branch above has just emptied.
            Animator nameAnimator = AnimatorInflater.loadAnimator(getContext().getApplicationContext(), R.animator.user_enter_room_name);
            nameAnimator.setTarget(typeNameView);
            nameAnimator.start();
        }
    }

    /**
     * Returns 4000 unless a matching effects_<id>.json file exists in the same cache folder. In
     * that case it reads a long stored under that file's absolute path, defaulting to 4000, and
     * narrows it to int.
     */
    private int getEffectDuration(int effectId) {
        int duration = 4000;
        File file = new File(new FileCleaner().getCacheDir(getContext().getApplicationContext()), "/enterWebP/android_anmin/effects_" + effectId + ".json");
        if (file.exists()) {
            duration = (int) PreferenceHelper.getInstance().getLong(file.getAbsolutePath(), 4000L);
        }
        return duration;
    }

    private void fadeOutAndFinish() {
        // Fades the whole view, not just the backing, from its current alpha to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.ALPHA, 0F);
        animator.setDuration(1000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Emptying the handler here drops any leftover message, so the fade-out cannot
                // start a second time.
                handler.removeCallbacksAndMessages(null);
                if (finishListener != null) {
                    finishListener.onViewClick(AnimEnterRoomView.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }
}
