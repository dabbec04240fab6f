package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DensityUtil;
import com.yzb.msg.bo.AchieveMessage;

import tv.garvoza.play.R;

/**
 * An achievement banner (long-link cmd 800): slides in from the left, stays a few seconds, slides
 * out and tells the listener it has finished. When jumping is allowed a tap opens the
 * achievement's page.
 */
public class AchievementPopView extends RelativeLayout {
    private static final long SLIDE_MS = 400;
    private static final long STAY_MS = 3000;

    public interface Listener {
        void onFinish();
    }

    private final View contentView;
    private final SimpleDraweeView iconView;
    private final TextView titleView;
    private final TextView messageView;
    private Listener listener;
    private boolean canJump;
    private String url;
    private boolean finished;

    public AchievementPopView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_achievement_pop, this, true);
        contentView = findViewById(R.id.achievement_content);
        iconView = (SimpleDraweeView) findViewById(R.id.achievement_icon);
        titleView = (TextView) findViewById(R.id.achievement_title);
        messageView = (TextView) findViewById(R.id.achievement_message);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canJump && !TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    public void setData(AchieveMessage.AchieveMessageRequest msg) {
        titleView.setText(msg.getTitle());
        messageView.setText(msg.getMessage());
        if (!TextUtils.isEmpty(msg.getIcon())) {
            iconView.setImageURI(Uri.parse(msg.getIcon()));
        }
        url = msg.getUrl();
    }

    public void setCanJump(boolean canJump) {
        this.canJump = canJump;
    }

    /** Margins in dp around the banner inside its parent. */
    public void setMargin(int left, int top, int right, int bottom) {
        Context context = getContext();
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(DensityUtil.dip2px(context, left), DensityUtil.dip2px(context, top),
                DensityUtil.dip2px(context, right), DensityUtil.dip2px(context, bottom));
        setLayoutParams(lp);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void play() {
        float out = -getResources().getDisplayMetrics().widthPixels;
        ObjectAnimator in = ObjectAnimator.ofFloat(contentView, "translationX", out, 0f);
        in.setDuration(SLIDE_MS);
        ObjectAnimator away = ObjectAnimator.ofFloat(contentView, "translationX", 0f, out);
        away.setDuration(SLIDE_MS);
        away.setStartDelay(STAY_MS);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(in, away);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        set.start();
    }

    private void finish() {
        if (finished) {
            return;
        }
        finished = true;
        if (listener != null) {
            listener.onFinish();
        }
    }
}
