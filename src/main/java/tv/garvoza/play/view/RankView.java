package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.garvoza.play.bean.RankPromptBean;

/**
 * One guardian-rank change prompt: the avatar of the viewer who moved up and
 * "nick  before -> after (passed: other nick)". It slides in, stays, and slides out; a prompt with
 * animation -1 just shows and goes. A tap on it reports the click.
 */
public class RankView extends LinearLayout {
    private static final long SLIDE_MS = 300;
    private static final long STAY_MS = 3000;

    private final SimpleDraweeView avatarView;
    private final TextView textView;
    private RankViewListener listener;
    private RankPromptBean bean;
    private boolean finished;

    public RankView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        avatarView = new SimpleDraweeView(context);
        addView(avatarView, new LayoutParams(size, size));
        textView = new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !finished) {
                    finished = true;
                    listener.onPromptClicked(bean);
                }
            }
        });
    }

    public void setRankViewListener(RankViewListener listener) {
        this.listener = listener;
    }

    public void showPrompt(final RankPromptBean prompt) {
        bean = prompt;
        finished = false;
        if (prompt == null) {
            finish();
            return;
        }
        avatarView.setImageURI(prompt.getTranscenderAvatar());
        StringBuilder text = new StringBuilder();
        text.append(prompt.getTranscenderNickName()).append("  ")
                .append(prompt.getBefore()).append(" -> ").append(prompt.getAfter());
        if (prompt.getBackwardNickName() != null) {
            text.append(" (").append(prompt.getBackwardNickName()).append(")");
        }
        textView.setText(text);
        if (listener != null) {
            listener.onPromptShown(prompt);
        }
        if (prompt.getAnimation() == -1) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, STAY_MS);
            return;
        }
        float width = getResources().getDisplayMetrics().widthPixels;
        setTranslationX(width);
        animate().translationX(0).setDuration(SLIDE_MS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animate().translationX(-getResources().getDisplayMetrics().widthPixels)
                        .setStartDelay(STAY_MS).setDuration(SLIDE_MS)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                finish();
                            }
                        });
            }
        });
    }

    private void finish() {
        if (finished) {
            return;
        }
        finished = true;
        if (listener != null) {
            listener.onPromptFinished(bean);
        }
    }

    public interface RankViewListener {
        void onPromptShown(RankPromptBean bean);

        void onPromptFinished(RankPromptBean bean);

        void onPromptClicked(RankPromptBean bean);
    }
}
