/*
 * Turns level-up push messages (command 16) into a web dialog. Each message replaces the stored
 * url and sec values. The dialog opens at once only when the controller is enabled and neither the
 * banner nor the notice popup is showing. Otherwise the values wait until setEnabled(true) replays
 * them. The dialog is displayed only after its page has loaded, and while it is up the gift effect
 * containers are paused or hidden. release destroys the dialog's web view and unregisters the
 * listener.
 */
package tv.garvoza.play.overlay;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.valvivio.im.dispatch.LongLinkDispatcher;
import com.valvivio.im.dispatch.LongLinkDispatcher.CmdListener;
import com.yzb.msg.bo.LevelUpMsg.LevelUpMsgRequest;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.R;
import tv.garvoza.play.view.AnimBatterContainer;
import tv.garvoza.play.view.AnimPopContainer;
import tv.garvoza.play.view.BannerPopup;
import tv.garvoza.play.view.GradeWebDialog;
import tv.garvoza.play.view.NoticePopup;

/**
 * 升级通知控制
 * 处理后台推送的升级消息, 并在可以展示时弹出升级弹窗
 */
public class LevelUpController {
    private LiveBean liveBean;
    private Context context;
    /**
     * Checked when a message arrives, in showLevelUpDialog, and again when the page finishes
     * loading. Disabling the controller after the load has started therefore stops the dialog from
     * appearing.
     */
    private boolean enabled;//对弹窗展示的外部开关
    /**
     * Becomes true when a loaded dialog is shown. It is cleared on dismiss only if batterContainer
     * is non-null.
     */
    private boolean dialogShown = false;
    private GradeWebDialog tipsDialog;

    private BannerPopup bannerPopup;
    private NoticePopup tipsPopup;
    private AnimBatterContainer batterContainer;
    private AnimPopContainer popContainer;

    /**
     * Holds at most the latest message's "sec" and "url". It is cleared on each new message and
     * when the current dialog is dismissed, so a replay never shows a level-up that was already
     * handled.
     */
    private Map<String, String> levelUpParams = new HashMap<>();


    /**
     * Registers the push listener at once, so messages can arrive before any other call.
     */
    public LevelUpController(Context context, LiveBean liveBean, BannerPopup bannerPopup, NoticePopup tipsPopup, AnimBatterContainer container, AnimPopContainer popContainer) {
        enabled = true;
        this.context = context;
        this.liveBean = liveBean;
        this.bannerPopup = bannerPopup;
        this.tipsPopup = tipsPopup;
        this.batterContainer = container;
        this.popContainer = popContainer;
        LongLinkDispatcher.getInstance().addListener(16, levelUpListener);
    }

    //释放弹窗并移除设置的监听器
    public void release() {
        if (tipsDialog != null) {
            tipsDialog.destroyWebView();
            tipsDialog = null;
        }
        LongLinkDispatcher.getInstance().removeListener(16, levelUpListener);
    }

    /**
     * 设置是否允许展示升级弹窗,
     * 允许时尝试展示已缓存的升级信息
     */
    public void setEnabled(boolean enabled) {
        // Enabling replays any stored message on the main thread. Disabling only stores the flag,
        // so an open dialog stays open, but a dialog still loading will not be shown.
        this.enabled = enabled;
        if (enabled) {
            io.reactivex.Observable.just("").observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    showLevelUpDialog();
                }
            });
        }
    }


    /**
     * 监听升级消息
     */
    private CmdListener levelUpListener = new CmdListener<LevelUpMsgRequest>() {
        @Override
        public Class<LevelUpMsgRequest> getMessageClass() {
            return LevelUpMsgRequest.class;
        }

        @Override
        public void onMessage(int cmd, LevelUpMsgRequest msg) {
            if (null != msg) {
                //不可展示或者弹窗、提示条正在显示时,只缓存升级信息
                levelUpParams.clear();
                // Both branches store the message. The only difference is whether
                // showLevelUpDialog is scheduled now or waits for setEnabled(true).
                if (!enabled || (bannerPopup != null && bannerPopup.isShowing())
                        || (tipsPopup != null && tipsPopup.isShowing())) {
                    levelUpParams.put("sec", msg.getSec());
                    levelUpParams.put("url", msg.getUrl());
                } else {
                    levelUpParams.put("sec", msg.getSec());
                    levelUpParams.put("url", msg.getUrl());
                    //显示升级通知
                    io.reactivex.Observable.just("").observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            showLevelUpDialog();
                        }
                    });
                }
            }
        }
    };

    /**
     * 展示升级通知框
     */
    private void showLevelUpDialog() {
        // Nothing is shown for rooms whose status is above 10, and the stored values stay in
        // place. A null liveBean does not block the dialog.
        if (liveBean == null || liveBean.getStatus() <= 10) {//直播状态大于10时不展示
            // Both values must be non-empty. "sec" is later passed to Integer.valueOf, which
            // throws NumberFormatException for text that is not a whole number.
            if (!enabled || TextUtils.isEmpty(levelUpParams.get("url")) || TextUtils.isEmpty(levelUpParams.get("sec"))) {
                return;
            }
            // The field is detached before dismissing the old dialog, so its onDismissed callback
            // sees a different current dialog. That callback then does not clear the stored values
            // the new dialog is about to use.
            GradeWebDialog oldDialog = tipsDialog;
            tipsDialog = null;
            if (oldDialog != null) {
                oldDialog.dismiss();
                oldDialog.destroyWebView();
            }
            final GradeWebDialog dialog = new GradeWebDialog(context, R.style.tips_dialog_trans);
            tipsDialog = dialog;
            tipsDialog.setCallback(new GradeWebDialog.GradeDialogCallback() {
                @Override
                public void onPageLoaded() {
                    // Ignores callbacks from a dialog that has been replaced, and stays hidden if
                    // the controller was disabled during the load.
                    if (!enabled || tipsDialog != dialog) {
                        return;
                    }
                    tipsDialog.showAnimated();
                    dialogShown = true;
                    batterContainer.pause();
                    if (popContainer != null) {
                        popContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onDismissed() {
                    // Restores the containers hidden or paused in onPageLoaded. This runs for
                    // replaced dialogs too, as long as their dismiss callback fires.
                    if (batterContainer != null) {
                        dialogShown = false;
                        batterContainer.resume();
                    }
                    if (popContainer != null) {
                        popContainer.setVisibility(View.VISIBLE);
                    }
                    if (tipsDialog == dialog) {
                        levelUpParams.clear();
                        tipsDialog = null;
                    }
                }
            });
            // Hands the URL and the parsed seconds to the dialog. Display waits for onPageLoaded.
            tipsDialog.configure(levelUpParams.get("url"), Integer.valueOf(levelUpParams.get("sec")));
        }
    }


    /**
     * Reports the dialogShown flag only, not whether tipsDialog is non-null.
     */
    public boolean isDialogShowing() {
        return dialogShown;
    }
}
