/*
 * Shows a guard-gift badge with the sender's avatar, an animated WebP background read from a local
 * folder named by the gift, and the nickname, then hides it when the guard time runs out.
 * setGiftBean stores the gift and starts a once-per-second countdown on the view's handler. show
 * plays the entry animation and loads the background, so a gift must be set first. The countdown,
 * hide and updateVisibility share guardSeconds and showing.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.gift.bean.IMGiftBean;

import java.io.File;

import tv.garvoza.base.anim.AnimationEndListener;
import tv.garvoza.play.R;

/**
 * 守护礼物
 */
public class GuardGiftView extends RelativeLayout {
    private SimpleDraweeView avatarView;
    private SimpleDraweeView avatarBgView;
    private TextView nameView;
    private Context context;
    private IMGiftBean giftBean;
    private Animatable animatable;
    private final int animateWhat = 1;
    private final int countdownWhat = 2;
    /**
     * Remaining guard time in seconds; zero or less means none is left.
     */
    private int guardSeconds;
    private boolean showing = false;
    private boolean enabled = true;

    public GuardGiftView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public GuardGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_guard_logo, this);

        avatarView = (SimpleDraweeView) findViewById(R.id.iv_guard_gift_head);
        avatarBgView = (SimpleDraweeView) findViewById(R.id.iv_guard_gift_head_bg);
        nameView = (TextView) findViewById(R.id.tv_guard_user_name);
    }

    /**
     * Removing queued ticks first keeps a single countdown chain. The first tick runs at once, so
     * a guardtime of 3 reaches 2 immediately, 1 at 1 s and 0 at 2 s, then hides at 3 s.
     */
    public void setGiftBean(@NonNull IMGiftBean bean) {
        if (bean != null && bean.getGiftBean() != null) {
            this.giftBean = bean;
            avatarView.setImageURI(bean.getAvatar());
            guardSeconds = bean.getGiftBean().getGuardtime();
            handler.removeMessages(countdownWhat);
            handler.sendEmptyMessage(countdownWhat);
        }
    }

    public IMGiftBean getGiftBean() {
        if (giftBean != null) {
            return giftBean;
        }
        return null;
    }

    public int getDuring() {
        return guardSeconds > 0 ? guardSeconds : -1;
    }

    /**
     * With replay, the view stays GONE while the entry animation and avatar load still run.
     */
    public void show(boolean replay) {
        if (!enabled) {
            return;
        }
        if (replay) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        showing = true;
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_guard_gift_start));
        loadAnimatedAvatar();
    }

    /**
     * Also cancels every queued countdown tick; the view goes GONE when the exit animation ends.
     */
    public void hide() {
        showing = false;
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_guard_gift_end);
        startAnimation(anim);
        anim.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
            }
        });
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Built during field initialization, before initViews runs, on the constructing thread's
     * looper.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case animateWhat:
                    animatable.start();
                    handler.sendEmptyMessageDelayed(animateWhat, 2000);
                    break;
                case countdownWhat:
                    // 守护倒计时，每秒减一，结束后隐藏
                    if (guardSeconds > 0) {
                        guardSeconds -= 1;
                        handler.sendEmptyMessageDelayed(countdownWhat, 1000);
                    } else {
                        hide();
                        handler.removeCallbacksAndMessages(null);
                    }
                    break;
            }
            return true;
        }
    });

    /**
     * A visible window hides the badge; otherwise it shows only while showing is set and time
     * remains.
     */
    public void updateVisibility(boolean windowVisible) {
        if (windowVisible) {
            setVisibility(View.GONE);
        } else if (showing && hasRemainingTime()) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    private boolean hasRemainingTime() {
        return guardSeconds > 0;
    }

    private void loadAnimatedAvatar() {
        // Treats webpurl as a local folder holding guard_anim.webp. Passing the old controller
        // lets Fresco reuse it.
        String path = String.format("%s/guard_anim.webp", giftBean.getGiftBean().getWebpurl());
        File file = new File(path);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setOldController(avatarBgView.getController())
                .setUri(Uri.fromFile(file))
                .build();
        avatarBgView.setController(controller);

        nameView.setText(giftBean.getNickname());
    }

    /**
     * Unlike hide, plays no animation and leaves visibility unchanged.
     */
    public void release() {
        showing = false;
        context = null;
        handler.removeCallbacksAndMessages(null);
    }
}
