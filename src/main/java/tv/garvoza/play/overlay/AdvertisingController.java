/*
 * Mounts one AdvertisingView into a caller-supplied RelativeLayout and keeps it in step with
 * long-link messages. Construction registers two dispatcher listeners and creates the view. It
 * then positions the view after layout and feeds it the live data and scid. Command 15 pushes an
 * extra H5 string into the view, and command 710 with type 30 re-applies the current scid on the
 * main thread. The liveBean, scidFlag and view fields are shared by the listeners, updateLive and
 * release. Release undoes the setup by emptying the container and unregistering both listeners.
 */
package tv.garvoza.play.overlay;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.yixia.base.util.DensityUtil;
import com.valvivio.im.dispatch.LongLinkDispatcher;
import com.yzb.msg.bo.LiveAdvertisingMsg;
import com.yzb.msg.bo.LiveNotifyMsg;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.util.ContextUtil;
import tv.garvoza.play.view.pay.AdvertisingView;

public class AdvertisingController {

    private AdvertisingView advertisingView;
    private RelativeLayout container;
    private boolean alignBottomRight;
    /**
     * Written by the view's load callback and read only by the bottom-right layout, where it picks
     * a right margin of -10dp or 10dp.
     */
    private boolean pkAdvVisible;
    private LiveBean liveBean;
    private boolean scidFlag;
    private boolean isCardGame;

    /**
     * Forwards only command 15 with a non-empty extra H5 string. Unlike the notify listener below,
     * it calls the view directly, without first moving to the main thread.
     */
    private LongLinkDispatcher.CmdListener advertisingMsgListener = new LongLinkDispatcher
            .CmdListener<LiveAdvertisingMsg.LiveAdvertisingMsgRequest>() {
        @Override
        public void onMessage(int commandId, LiveAdvertisingMsg.LiveAdvertisingMsgRequest liveAdvertisingMsg) {
            if (commandId == 15 && liveAdvertisingMsg != null && !TextUtils.isEmpty(liveAdvertisingMsg.getExtraH5())) {
                advertisingView.setExtraH5(liveAdvertisingMsg.getExtraH5());
            }
        }

        @Override
        public Class<LiveAdvertisingMsg.LiveAdvertisingMsgRequest> getMessageClass() {
            return LiveAdvertisingMsg.LiveAdvertisingMsgRequest.class;
        }
    };

    /**
     * Only a 710 notification of type 30 does any work. It re-applies liveBean's current scid, so
     * a bean swapped in by updateLive reaches the view again.
     */
    private LongLinkDispatcher.CmdListener notifyMsgListener = new LongLinkDispatcher
            .CmdListener<LiveNotifyMsg.LiveNotifyMsgRequest>() {
        @Override
        public void onMessage(int commandId, LiveNotifyMsg.LiveNotifyMsgRequest liveNotifyMsg) {
            if (commandId == 710 && liveNotifyMsg != null) {
                // Observable.just("") emits one dummy item only to move onto the Android main
                // thread, where the view is touched. The null check inside covers a release that
                // ran before that move.
                if (liveNotifyMsg.getType() == 30) {
                    // 切到主线程重新设置 scid
                    io.reactivex.Observable.just("")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String str) throws Exception {
                                    if (advertisingView != null) {
                                        advertisingView.setScid(liveBean.getScid(), scidFlag);
                                    }
                                }
                            });
                }
            }
        }

        @Override
        public Class<LiveNotifyMsg.LiveNotifyMsgRequest> getMessageClass() {
            return LiveNotifyMsg.LiveNotifyMsgRequest.class;
        }
    };

    /**
     * Both constructors set no fields and create no view when liveBean or container is null. After
     * that, isAdvertisingShowing returns false and updateLive only stores the bean.
     */
    public AdvertisingController(LiveBean liveBean, RelativeLayout container, boolean scidFlag) {
        if (liveBean == null || container == null) {
            return;
        }
        this.liveBean = liveBean;
        this.container = container;
        this.scidFlag = scidFlag;
        initAdvertisingView();
    }

    /**
     * 可指定右下对齐及卡牌游戏布局
     */
    public AdvertisingController(LiveBean liveBean, RelativeLayout container, boolean scidFlag, boolean alignBottomRight, boolean isCardGame) {
        // Same null guard as the three-argument constructor. In updateLayoutParams,
        // alignBottomRight is checked first, so it overrides isCardGame for placement.
        if (liveBean == null || container == null) {
            return;
        }
        this.liveBean = liveBean;
        this.container = container;
        this.scidFlag = scidFlag;
        this.alignBottomRight = alignBottomRight;
        this.isCardGame = isCardGame;
        initAdvertisingView();
    }

    /**
     * Does nothing when the container already has children, so a second controller on the same
     * container adds no view and registers no listeners. The view is added to the container before
     * its layout is adjusted, and setData runs before setScid.
     */
    private void initAdvertisingView() {
        if (container.getChildCount() == 0) {
            LongLinkDispatcher.getInstance().addListener(15, advertisingMsgListener);
            LongLinkDispatcher.getInstance().addListener(710, notifyMsgListener);
            advertisingView = new AdvertisingView(ContextUtil.getInstance().getContext());
            advertisingView.setIsCardGame(isCardGame);

            container.addView(advertisingView);
            // Needs the view to be in the container already, so that getLayoutParams returns
            // parent-assigned params that can be copied.
            updateLayoutParams();
            advertisingView.setData(liveBean);
            advertisingView.setScid(liveBean.getScid(), scidFlag);
            // The callback only records the flag. It does not run updateLayoutParams again, so the
            // right margin uses whatever value the flag held when the posted layout step ran.
            advertisingView.setPkadvListener(new AdvertisingView.OnPkAdvListener() {
                @Override
                public void onAdvLoaded(boolean onAd) {
                    pkAdvVisible = onAd;
                }
            });
        }
    }

    /**
     * Posted so that it runs after the view is attached; it copies the current params and adds
     * alignment rules. Example: with alignBottomRight set and pkAdvVisible false, the view sits
     * bottom-right with a 43dp bottom margin and a 10dp right margin. Otherwise it sits top-left
     * with a 10dp left margin and a top margin of 70dp for card games or 100dp for everything
     * else.
     */
    private void updateLayoutParams() {
        advertisingView.post(new Runnable() {
            @Override
            public void run() {
                // Guards against release having nulled the view before the posted Runnable runs.
                if (advertisingView != null) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(advertisingView.getLayoutParams());
                    if (alignBottomRight) {
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                        lp.bottomMargin = DensityUtil.dip2px(ContextUtil.getInstance().getContext(), 43);
                        if (pkAdvVisible) {
                            lp.rightMargin = DensityUtil.dip2px(ContextUtil.getInstance().getContext(), -10);
                        } else {
                            lp.rightMargin = DensityUtil.dip2px(ContextUtil.getInstance().getContext(), 10);
                        }
                    } else {
                        if (isCardGame) {
                            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                            lp.topMargin = DensityUtil.dip2px(ContextUtil.getInstance().getContext(), 70);
                            lp.leftMargin = DensityUtil.dip2px(ContextUtil.getInstance().getContext(), 10);
                        } else {
                            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                            lp.topMargin = DensityUtil.dip2px(ContextUtil.getInstance().getContext(), 100);
                            lp.leftMargin = DensityUtil.dip2px(ContextUtil.getInstance().getContext(), 10);
                        }
                    }

                    advertisingView.setLayoutParams(lp);
                }
            }
        });
    }

    /**
     * Calls onDetachedFromWindow directly, then removes every child of the container, not only the
     * ad view. When the early-return constructor left container null, only the flag reset and the
     * listener removal run.
     */
    public void release() {
        if (advertisingView != null) {
            advertisingView.onDetachedFromWindow();
        }

        if (container != null) {
            container.removeAllViews();
        }
        advertisingView = null;
        alignBottomRight = false;
        LongLinkDispatcher.getInstance().removeListener(15, advertisingMsgListener);
        LongLinkDispatcher.getInstance().removeListener(710, notifyMsgListener);
    }

    /**
     * True only while a view exists and reports a loaded ad, so it returns false after release or
     * when no view was ever created.
     */
    public boolean isAdvertisingShowing() {
        return advertisingView != null && advertisingView.isAdLoaded();
    }

    /**
     * Stores the bean even when there is no view, so a later type-30 notification uses it. The
     * bean must be non-null whenever a view exists, because getScid is called on it.
     */
    public void updateLive(LiveBean liveBean) {
        this.liveBean = liveBean;
        if (advertisingView != null) {
            advertisingView.setScid(liveBean.getScid(), scidFlag);
        }
    }
}
