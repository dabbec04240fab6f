/*
 * Opens the H5 answer-award page two seconds after a message with a link arrives. One shared
 * instance keeps at most one pending timer, so a newer request cancels the older one and only the
 * latest bean's link opens.
 */
package com.yixia.goldtenmsg;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yixia.liveplay.activity.H5AnswerAwardActivity;
import com.yixia.liveplay.bean.GoldTenMsgBean;

import java.util.concurrent.TimeUnit;

public class AnswerAwardLauncher {
    /**
     * Pending delayed launch. It is cleared when it fires and disposed when another launch
     * replaces it.
     */
    private io.reactivex.disposables.Disposable disposable;

    public AnswerAwardLauncher() {
    }

    public static final AnswerAwardLauncher getInstance() {

        return AnswerAwardLauncher.Holder.INSTANCE;
    }

    /**
     * 问答奖励  h5打开
     * @param bean   GoldTenMsgBean
     */
    public boolean showAwardDelayed(final Context context, final GoldTenMsgBean bean) {
        boolean haveH5Activity = false;
        if (bean != null && bean.getGoldTenRMBBean() !=null
                && !TextUtils.isEmpty(bean.getGoldTenRMBBean().getH5Link())) {
            haveH5Activity = true;
            // Cancelling here means two quick messages open only one page, the one for the later
            // bean.
            if (this.disposable != null && !this.disposable.isDisposed()) {
                this.disposable.dispose();
            }
            this.disposable = io.reactivex.Observable.timer(2000L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    AnswerAwardLauncher.this.disposable = null;
                    // If the context is an activity that is finishing by the time the timer fires,
                    // the launch is dropped.
                    if (context instanceof android.app.Activity && ((android.app.Activity) context).isFinishing()) {
                        return;
                    }
                    Intent intent = new Intent(context, H5AnswerAwardActivity.class);
                    intent.putExtra("url", bean.getGoldTenRMBBean().getH5Link());
                    context.startActivity(intent);
                }
            });
        }

        // Returns true whenever a link exists, even if the page later opens late or not at all.
        return haveH5Activity;
    }

    private static class Holder {
        private static final AnswerAwardLauncher INSTANCE = new AnswerAwardLauncher();
    }

}
