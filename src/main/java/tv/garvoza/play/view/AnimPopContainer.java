/*
 * Plays one live-room animation at a time: user entrance effects, frame gifts and pop-up gift
 * cards. addUser and addGift filter and enqueue items under the object lock, then post a message
 * to the handler, which calls showNext. showNext starts the next item only when the container has
 * no child, and it takes queued users before gifts. Each view it starts reports its end through
 * onViewClick, which removes the view and calls showNext again, so the queues drain one item after
 * another. animType records the current kind of view so adjustLayout can choose its layout params,
 * and release stops intake and drops pending work.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ViewManager;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.IMGiftBean;
import com.valvivio.im.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tv.garvoza.play.listener.GiftEventListener;
import tv.garvoza.play.listener.UserSelectListener;
import tv.garvoza.play.listener.ViewClickListener;
import tv.garvoza.play.panel.GiftQueue;
import tv.garvoza.play.view.shop.AnimFrameView;

public class AnimPopContainer extends RelativeLayout implements ViewClickListener {

    /**
     * Kind of child now shown. adjustLayout switches on it, and AnimNone, the starting value,
     * leaves the child's layout params untouched.
     */
    private enum AnimType {AnimPop, AnimFrame, AnimEnter, AnimNone}

    // 显示队列
    private List<UserBean> userQueue = new ArrayList<>(0);
    // 记录用户最近的进场显示时间
    private Map<Long, Long> lastShowTimes = new HashMap<>();
    // 动画监听器
    private GiftEventListener animListener;
    private UserSelectListener userInfoListener;

    private boolean running = true;
    @NonNull
    private AnimType animType = AnimType.AnimNone;
    @NonNull
    private GiftQueue giftQueue = GiftQueue.create();
    /**
     * Read by getPortraitLayoutParamsForPopAnim, so it decides whether a pop gift fills the
     * container or sits centered with a top margin. A change affects only layouts computed after
     * it.
     */
    private boolean isCardGame;
    /**
     * Built with no Looper argument, so it delivers on the looper of the thread that constructs
     * the view. Message content is ignored and every message just calls showNext, so extra
     * messages do nothing while a child is present.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 显示下一个动画
            showNext();
            return true;
        }
    });

    public AnimPopContainer(Context context) {
        super(context);
        init();
    }

    public AnimPopContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimPopContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClipChildren(false);
        setClipToPadding(false);
    }

    public void setIsCardGame(boolean isCardGame) {
        this.isCardGame = isCardGame;
    }

    /**
     * Stops intake, empties the gift queue, removes the current view and drops pending handler
     * messages, so no earlier post can run showNext afterwards.
     */
    public void release() {
        running = false;
        giftQueue.clear();
        removeAllViews();
        handler.removeCallbacksAndMessages(null);
    }

    public void setAnimListener(GiftEventListener animListener) {
        this.animListener = animListener;
    }

    /**
     * 添加一个礼物
     *
     * @param info
     */
    public synchronized void addGift(IMGiftBean info) {
        if (running && info != null) {
            if (giftQueue.offer(info)) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * 添加一个用户
     *
     * @param userBean
     */
    public synchronized void addUser(UserBean userBean) {
        // 检查user信息
        if (running && (userBean.getLevel() >= 51 || "明星".equals(userBean.getYtypename()) ||
                userBean.getInroomtype() == 2 || userBean.getMemberid() == 198066667l || userBean.getEffectId()>0)) {
            // 多少时间内相同用户只播一次（5分钟）
            int interval = 5 * 60 * 1000;
            // Only users who pass the check above are queued: level 51 or more, the given type
            // name, in-room type 2, the listed member id, or a positive effect id. Last show times
            // are kept per member id, and a missing entry counts as 0, so a first visit passes the
            // gap check.
            Long lastShowTime = lastShowTimes.get(userBean.getMemberid());
            if (lastShowTime == null) {
                lastShowTime = 0L;
            }
            long currentTime = System.currentTimeMillis();
            // Example: the interval is 5 * 60 * 1000 = 300,000 ms, so a member shown at 1,000,000
            // ms is skipped until the clock reaches 1,300,000 ms. The time is recorded only when
            // the user is queued, so skipped visits do not extend the wait.
            if (currentTime - lastShowTime < interval) {
                // 时间间隔不足，不显示
                return;
            }
            // 添加到队列
            userQueue.add(userBean);
            // 更新时间
            lastShowTimes.put(userBean.getMemberid(), currentTime);
            // 通知更新界面
            handler.sendEmptyMessage(0);
        }
    }

    public void setUserInfoListener(UserSelectListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    /**
     * Starts nothing while any child exists, which keeps a single animation on screen. Users are
     * taken first, from the head of userQueue. After that one gift is polled: a bean with a
     * non-empty webp URL plays as a frame animation, and any other gift plays as a pop card, in
     * its card-game variant when isCardGame is set.
     */
    private synchronized void showNext() {
        // 无正在显示动画
        if (getChildCount() <= 0) {
            // 先播放用户
            if (userQueue.size() > 0) {
                UserBean info = userQueue.get(0);
                userQueue.remove(0);
                dispatchEnterAnim(info);
                return;
            }
            // 再播放礼物
            IMGiftBean giftInfo = giftQueue.poll();
            if (giftInfo != null) {
                GiftBean gift = giftInfo.getGiftBean();
                // 帧动画
                if (gift != null && !TextUtils.isEmpty(gift.getWebpurl())) {
                    showFrameAnim(giftInfo);
                } else {// 常规动画
                    if(isCardGame){
                        showCardGamePop(giftInfo);
                    } else {
                        showAnimPop(giftInfo);
                    }
                }
            }
        }
    }

    /**
     * Completion callback for every shown view. Removing the finished view lets the child count
     * drop to zero, so the following showNext can start the next queued item. Frame and entrance
     * views reach here through wrappers that notify animListener first.
     */
    @Override
    public synchronized void onViewClick(View view) {
        removeView(view);
        showNext();
    }

    /**
     * Writes member id and gift id back to back with no separator, e.g. member 12 and gift 345
     * give "12345".
     */
    private String buildTag(IMGiftBean giftInfo) {
        return String.format(Locale.CHINA, "%d%d", giftInfo.getMemberid(), giftInfo.getGiftid());
    }

    private void dispatchEnterAnim(UserBean info) {
        showEnterRoomAnim(info);
    }

    /**
     * Same steps as showAnimPop. The card-game look comes only from
     * getPortraitLayoutParamsForPopAnim reading isCardGame when adjustLayout runs.
     */
    private void showCardGamePop(final IMGiftBean giftInfo) {
        animType = AnimType.AnimPop;
        AnimPopView view = new AnimPopView(getContext().getApplicationContext());
        view.setTag(buildTag(giftInfo));
        view.setInfo(giftInfo);
        view.setOnAnimationFinishListener(this);
        view.setUserInfoListener(userInfoListener);

        // The view is added and laid out at alpha 0 before playEnterAnim starts it. The view then
        // holds for 3 s, exits and calls back onViewClick here.
        view.setAlpha(0F);
        ViewManager.getInstance().register(view);
        addView(view);
        adjustLayout(animListener != null && animListener.isGiftShowing());
        view.playEnterAnim();
    }

    private void showAnimPop(final IMGiftBean giftInfo) {
        animType = AnimType.AnimPop;
        AnimPopView view = new AnimPopView(getContext().getApplicationContext());
        view.setTag(buildTag(giftInfo));
        view.setInfo(giftInfo);
        view.setOnAnimationFinishListener(this);
        view.setUserInfoListener(userInfoListener);

        view.setAlpha(0F);
        ViewManager.getInstance().register(view);
        addView(view);
        adjustLayout(animListener != null && animListener.isGiftShowing());
        view.playEnterAnim();
    }

    /**
     * 横屏布局
     */
    private LayoutParams getLandscapeLayoutParamsForPopAnim() {
        LayoutParams ret = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ret.addRule(CENTER_IN_PARENT, TRUE);
        return ret;
    }

    /**
     * 竖屏布局
     */
    private LayoutParams getPortraitLayoutParamsForPopAnim() {
        // Card games get a view that fills the container. Other views wrap their content,
        // centered, with a 150 dp top margin converted to pixels.
        LayoutParams ret;
            if(isCardGame){
                ret = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ret.addRule(CENTER_IN_PARENT, TRUE);
            }else {
                ret = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ret.addRule(CENTER_IN_PARENT, TRUE);
                ret.topMargin = DensityUtil.dip2px(getContext().getApplicationContext(), 150.0F);
            }
            return ret;
    }

    /**
     * Reached only when the gift bean exists and has a webp URL, so getGiftBean() in the finish
     * callback is not null. animListener hears onGiftShown after the view is added and laid out.
     * On finish it hears onGiftHidden, and onGiftSent too for guard gifts, before the view is
     * removed.
     */
    private void showFrameAnim(final IMGiftBean giftInfo) {
        animType = AnimType.AnimFrame;
        AnimFrameView view = new AnimFrameView(getContext().getApplicationContext());
        view.setTag(buildTag(giftInfo));
        view.setInfo(giftInfo);
        view.setOnAnimationFinishListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (animListener != null) {
                    animListener.onGiftHidden(giftInfo);
                    if(giftInfo.getGiftBean().isGuardGift()){
                        animListener.onGiftSent(giftInfo);
                    }
                }
                AnimPopContainer.this.onViewClick(view);
            }
        });
        ViewManager.getInstance().register(view);
        addView(view);
        adjustLayout(animListener != null && animListener.isGiftShowing());
        if (animListener != null) {
            animListener.onGiftShown(giftInfo);
        }
        view.playAnimation();
    }

    /**
     * 横屏布局
     */
    private LayoutParams getLandscapeLayoutParamsForFrameAnim() {
        LayoutParams ret = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ret.addRule(ALIGN_PARENT_RIGHT, TRUE);
        ret.height = com.blankj.utilcode.utils.ScreenUtils.getScreenHeight();
        // Width is height squared divided by the screen width, using integer division. For example, 1080 and
        // 1920 give 1080 * 1080 / 1920 = 607.
        ret.width = ret.height * ret.height / com.blankj.utilcode.utils.ScreenUtils.getScreenWidth();
        return ret;
    }

    /**
     * 竖屏布局
     */
    private LayoutParams getPortraitLayoutParamsForFrameAnim() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * animListener receives null as the gift in both onGiftShown and onGiftHidden, so its handlers
     * must accept null. The finish callback then removes the view and starts the next item.
     */
    private void showEnterRoomAnim(UserBean info) {
        animType = AnimType.AnimEnter;
        AnimEnterRoomView layout = new AnimEnterRoomView(getContext().getApplicationContext());
        layout.setOnAnimFinishListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (animListener != null) {
                    animListener.onGiftHidden(null);
                }
                AnimPopContainer.this.onViewClick(view);
            }
        });
        addView(layout);
        if (animListener != null) {
            animListener.onGiftShown(null);
        }
        ViewManager.getInstance().register(layout);
        layout.startEnter(info);
    }

    /**
     * 横屏布局
     */
    private LayoutParams getLandscapeLayoutParamsForEnterAnim() {
        LayoutParams ret = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ret.addRule(CENTER_IN_PARENT, TRUE);

        // Square: both sides take the screen height.
        ret.width = com.blankj.utilcode.utils.ScreenUtils.getScreenHeight();
        ret.height = com.blankj.utilcode.utils.ScreenUtils.getScreenHeight();

        return ret;
    }

    /**
     * 竖屏布局
     */
    private LayoutParams getPortraitLayoutParamsForEnterAnim() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Acts only when exactly one child exists. The container's own params are cast to
     * RelativeLayout params, so the container must be attached to a RelativeLayout parent. With
     * showingGiftLayout true, the container fills its parent and the child takes the getLandscape
     * params. Otherwise the container is full width with wrapped height, and the child takes the
     * getPortrait params.
     */
    public void adjustLayout(boolean showingGiftLayout) {
        // 同一时间有且只有一个动画显示，所以child只有一个
        if (getChildCount() == 1) {
            View view = getChildAt(0);
            if (view != null) {
                if (showingGiftLayout) {
                    LayoutParams containerParams = (LayoutParams) getLayoutParams();
                    containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    containerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    setLayoutParams(containerParams);
                    if (animType == AnimType.AnimFrame) {
                        view.setLayoutParams(getLandscapeLayoutParamsForFrameAnim());
                    } else if (animType == AnimType.AnimPop) {
                        view.setLayoutParams(getLandscapeLayoutParamsForPopAnim());
                    } else if (animType == AnimType.AnimEnter) {
                        view.setLayoutParams(getLandscapeLayoutParamsForEnterAnim());
                    }
                } else {
                    LayoutParams containerParams = (LayoutParams) getLayoutParams();
                    containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    containerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setLayoutParams(containerParams);
                    if (animType == AnimType.AnimFrame) {
                        view.setLayoutParams(getPortraitLayoutParamsForFrameAnim());
                    } else if (animType == AnimType.AnimPop) {
                        view.setLayoutParams(getPortraitLayoutParamsForPopAnim());
                    } else if (animType == AnimType.AnimEnter) {
                        view.setLayoutParams(getPortraitLayoutParamsForEnterAnim());
                    }
                }
            }
        }
    }
}
