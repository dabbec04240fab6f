/*
 * Queues announcements and scrolls them across a container from right to left, one at a time. show
 * adds a bean to a locked FIFO list and, when no scroll is running, posts the first scroll to the
 * UI thread. Each scroll sizes the content to the bean's text and picture, translates it at 4 ms
 * per pixel and notifies both scroll listeners; when it ends, the container is hidden and the next
 * bean is polled. The animating flag is set when a scroll starts and is cleared only when a poll
 * finds the queue empty.
 */
package tv.garvoza.play.panel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.AnnouncementBean;

public class AnnouncementBanner {

    /**
     * Called as a scroll starts with its total duration in ms and its distance in px; the duration
     * is 4 times the distance.
     */
    public interface ScrollListener {
        void onScroll(int duration, int distance);
    }

    private Context context;
    private FrameLayout container, contentLayout;
    /**
     * Pending beans, oldest first; every access goes through a synchronized block on this list.
     */
    private List<AnnouncementBean> announcements = new ArrayList<>();
    /**
     * True from startScroll until a poll finds the queue empty; show reads it to decide whether to
     * start a scroll.
     */
    private boolean animating = false;
    /**
     * This slot and the one below are independent and receive the same onScroll; this one is set
     * from within the package, the other through the public setter.
     */
    @Nullable
    private ScrollListener scrollListener;
    @Nullable
    ScrollListener listener;
    /**
     * The text view's margins from its layout, captured on the first layout so they can be
     * restored after a bean without a picture zeroes them.
     */
    private int[] textMargins;

    public AnnouncementBanner(Context context, FrameLayout container) {
        this.context = context;
        this.container = container;
        // The scrolling child is looked up by id, so the container must include it.
        contentLayout = (FrameLayout) container.findViewById(R.id.parent_layout);
    }

    /**
     * context must be an Activity because it is cast to post the first scroll; when a scroll is
     * already running, the bean just waits in the queue.
     */
    public void show(AnnouncementBean annBean) {
        enqueue(annBean);
        if (!animating && context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startScroll(pollNext());
                }
            });
        }
    }

    /**
     * Called after each scroll ends; a null poll ends the chain and leaves animating false.
     */
    private void showNext() {
        AnnouncementBean bean = pollNext();
        if (bean != null) {
            startScroll(bean);
        }
    }

    /**
     * Returns the content width in px and also writes it to the content layout: 20 dp, plus the
     * measured text width when there is text, plus the icon's current width when there is a
     * picture; for example, 60 px of padding and 440 px of text give 500. Colors and the shadow
     * are applied only when the bean has them, so otherwise the view keeps its earlier values, and
     * Color.parseColor throws on a malformed string.
     */
    private int layoutBanner(AnnouncementBean bean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentLayout.setBackground(createBackground(bean.getBgColor(), bean.getBgAlpha()));
        }else {
            contentLayout.setBackgroundDrawable(createBackground(bean.getBgColor(), bean.getBgAlpha()));
        }
        int contentWidth = DensityUtil.dp2px(context, 20);
        TextView msgView = (TextView) contentLayout.findViewById(R.id.msg);
        if (!TextUtils.isEmpty(bean.getTextColor())) {
            msgView.setTextColor(Color.parseColor(bean.getTextColor()));
        }
        if (!TextUtils.isEmpty(bean.getTextShadowColor())) {
            msgView.setShadowLayer(10f, 1.5f, 1.5f, Color.parseColor(bean.getTextShadowColor()));
        }
        if (TextUtils.isEmpty(bean.getMsg())) {
            msgView.setVisibility(View.GONE);
        }else {
            msgView.setVisibility(View.VISIBLE);
            msgView.setText(bean.getMsg());
            // The compound assignment narrows the float text width to an int by truncation.
            contentWidth += msgView.getPaint().measureText(bean.getMsg());
        }
        FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) msgView.getLayoutParams();
        textParams.width = contentWidth;
        if (textMargins == null) {
            textMargins = new int[]{textParams.leftMargin, textParams.topMargin,
                    textParams.rightMargin, textParams.bottomMargin};
        }
        // Without a picture the text gets no margins; with one, the cached original margins are
        // restored.
        if (TextUtils.isEmpty(bean.getPicUrl())) {
            textParams.setMargins(0, 0, 0, 0);
        } else {
            textParams.setMargins(textMargins[0], textMargins[1], textMargins[2], textMargins[3]);
        }
        msgView.setLayoutParams(textParams);
        SimpleDraweeView iconView = (SimpleDraweeView) contentLayout.findViewById(R.id.icon);
        if (TextUtils.isEmpty(bean.getPicUrl())) {
            iconView.setVisibility(View.GONE);
        }else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageURI(bean.getPicUrl());
            // getWidth returns the width from the view's last layout pass.
            contentWidth += iconView.getWidth();
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        params.width = contentWidth;
        contentLayout.setLayoutParams(params);
        return contentWidth;
    }

    /**
     * The content starts with its left edge at the container's right edge and ends fully past the
     * left edge; for content 500 and container 1080 it moves from 1080 to -500 over 1580*4 = 6320
     * ms.
     */
    private void startScroll(AnnouncementBean bean) {
        animating = true;
        container.setVisibility(View.VISIBLE);
        final int totalWidth = layoutBanner(bean) + container.getWidth();
        Animation anim = new TranslateAnimation(
                container.getWidth(),
                container.getWidth() - totalWidth,
                0, 0);
        final int duration = totalWidth * 4;
        anim.setDuration(duration);
        anim.setFillAfter(true);
        anim.setInterpolator(new LinearInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (scrollListener != null) {
                    // AnchorRankLevelController reads duration/totalWidth as ms per pixel.
                    scrollListener.onScroll(duration, totalWidth);
                }
                if (listener != null) {
                    listener.onScroll(duration, totalWidth);
                }
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The container is hidden before polling, so it stays hidden when the queue is
                // empty, and startScroll makes it visible again otherwise.
                container.setVisibility(View.GONE);
                showNext();
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });

        contentLayout.startAnimation(anim);
    }

    private void enqueue(AnnouncementBean bean) {
        synchronized (announcements) {
            announcements.add(bean);
        }
    }

    /**
     * Removes and returns the head of the queue, or returns null and clears animating, all under
     * the list's lock.
     */
    private AnnouncementBean pollNext() {
        synchronized (announcements) {
            AnnouncementBean bean = null;
            if (announcements.size() > 0) {
                bean = announcements.get(0);
                announcements.remove(0);
            }
            else {
                // 标记当前没有正在播放的跑马灯
                animating = false;
            }
            return bean;
        }
    }

    /**
     * Falls back to black when no color is given; bgAlpha is scaled to 0–255 and truncated, so 0.5
     * gives 127, and the corners are rounded by 12 dp.
     */
    private Drawable createBackground(String bgColor, float bgAlpha) {
        if (TextUtils.isEmpty(bgColor)) {
            bgColor = "#000000";
        }
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(DensityUtil.dp2px(context, 12));
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(Color.parseColor(bgColor));
        gd.setAlpha((int) (255 * bgAlpha));
        return gd;
    }

    void setScrollListener(@NonNull ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setListener(@NonNull ScrollListener listener) {
        this.listener = listener;
    }
}
