/*
 * Queues gift events and shows them as a vertical stack of at most limitCount AnimBatterView
 * children, two by default. addGift either bumps the count on a view already showing the same
 * combo tag, or offers the gift to a GiftQueue and posts addNextView to a main-looper handler.
 * addNextView takes one gift, builds and animates its view, then folds any queued gifts with the
 * same tag into it. A view's finish callback, onViewClick, removes it and pulls the next gift,
 * while pause and resume stop and restart this flow.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.yixia.base.util.ViewManager;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.IMGiftBean;
import tv.garvoza.play.listener.UserSelectListener;
import tv.garvoza.play.listener.ViewClickListener;
import tv.garvoza.play.panel.GiftQueue;

import java.util.Iterator;
import java.util.Locale;

public class AnimBatterContainer extends LinearLayout implements ViewClickListener {
    private UserSelectListener userInfoListener;

    private boolean blackBackground;
    private boolean paused;

    @NonNull
    private GiftQueue giftQueue;
    private boolean acceptingGifts;

    private Handler handler;

    /**
     * Maximum number of gift views shown at once; setLimitCount changes it without adding or
     * removing any view.
     */
    private int limitCount = 2;

    public AnimBatterContainer(Context context) {
        super(context);
        initQueue();
        initLayout();
    }

    public AnimBatterContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initQueue();
        initLayout();
    }

    public AnimBatterContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initQueue();
        initLayout();
    }

    private void initQueue() {
        this.giftQueue = GiftQueue.create();
        this.acceptingGifts = true;
        this.handler = new Handler(Looper.getMainLooper());
    }

    private void initLayout() {
        setOrientation(VERTICAL);
        setClipChildren(false);
        setClipToPadding(false);
    }

    public void setUserInfoListener(UserSelectListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    public void setBlackBackground(boolean blackBackground) {
        this.blackBackground = blackBackground;
    }

    public void pause() {
        this.paused = true;
        setVisibility(GONE);
    }

    public void resume() {
        this.paused = false;
        setVisibility(VISIBLE);
        // Refills up to limitCount slots; each addNextView call returns early once the container
        // is full, and adds nothing when the queue is empty.
        for (int i = 0; i < limitCount; i++) {
            addNextView();
        }
    }

    public void clear() {
        this.acceptingGifts = true;
        // Pending addNum and addNextView posts are dropped too, so nothing queued before the clear
        // reaches the emptied container.
        this.handler.removeCallbacksAndMessages(null);
        this.giftQueue.clear();
        removeAllViews();
    }

    @Override
    public synchronized void onViewClick(View view) {
        // Each view reports here when its animation finishes, freeing a slot for the next queued
        // gift.
        removeView(view);
        addNextView();
    }

    public synchronized void addGift(IMGiftBean gift) {
        if (!acceptingGifts) return;
        if (gift == null) return;

        String tag = giftTag(gift);
        // Gifts without a tag never merge into an existing view and always go through the queue.
        if (!TextUtils.isEmpty(tag)) {
            final AnimBatterView anim = (AnimBatterView) findViewWithTag(tag);
            // While paused, the gift goes to the queue instead of bumping a hidden view.
            if (anim != null && !paused) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        anim.addNum();
                    }
                });
                return;
            }
        }

        // Views are touched only on the main looper, so the add is posted rather than done on the
        // calling thread.
        if (this.giftQueue.offer(gift)) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    addNextView();
                }
            });
        }
    }

    private synchronized void addNextView() {
        if (getChildCount() >= limitCount || paused) {
            return;
        }

        IMGiftBean gift = giftQueue.poll();
        if (gift != null) {
            String tag = giftTag(gift);

            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 10, 0, 10);

            AnimBatterView anim = new AnimBatterView(getContext());
            anim.setBlackBackground(blackBackground);

            if (!TextUtils.isEmpty(tag)) {
                anim.setTag(tag);
            }
            anim.setBindingGift(gift);
            // Registers this container as the finish listener, so onViewClick removes the view
            // when it is done.
            anim.setOnAnimationFinishListener(this);

            anim.setAlpha(0f);
            anim.setClipChildren(false);

            anim.setUserInfoListener(userInfoListener);

            ViewManager.getInstance().register(anim);

            addView(anim, layoutParams);
            anim.startEnterAnim();

            if (!TextUtils.isEmpty(tag)) {
                // Gifts with the same tag that were queued before this view existed are counted on
                // it and removed from the queue; three queued "12_34" gifts add three to the new
                // view.
                consumeMatchingGifts(anim, tag);
            }
        }
    }

    private void consumeMatchingGifts(@NonNull AnimBatterView view, @NonNull String tag) {
        Iterator<IMGiftBean> iterator = giftQueue.iterator();
        while (iterator.hasNext()) {
            IMGiftBean gift = iterator.next();
            if (gift != null && tag.equals(giftTag(gift))) {
                view.addNum();
                giftQueue.remove(gift);
            }
        }
    }

    @Nullable
    private String giftTag(@NonNull IMGiftBean gift) {
        // Returns an empty string, not null, unless the gift is a single left-small gift; callers
        // test it with TextUtils.isEmpty. The tag joins sender member id and gift id, so member 12
        // with gift 34 gives "12_34".
        String tag = "";
        if (gift.isSingleGift()) {
            GiftBean giftBean = gift.getGiftBean();
            if (giftBean != null && giftBean.isLeftSmallGift()) {
                tag = String.format(Locale.CHINA, "%d_%d", gift.getMemberid(), gift.getGiftid());
            }
        }
        return tag;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }
}
