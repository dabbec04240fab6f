/*
 * Static helpers that send the prop card requests and route each outcome to a PropCardCallback.
 * fetchPropCards loads the card list. buyProp and checkBuyPropCard both end in
 * sendPropCardRequest: the first calls it directly with a card count of 1, the second only after a
 * check request. When that check carries an error message, the message is shown in a confirm
 * dialog first. A successful use reports onBuyResult, and a free use also posts a GiftUpdata event
 * one second later; a failure reports onError, and code -2 first opens a balance dialog with a
 * recharge button. No state is kept between calls; each request object is created per call and
 * captures its arguments.
 */
package tv.garvoza.play.panel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.valvivio.custom.ActivityLauncher;
import com.valvivio.gift.bean.GiftUpdata;
import com.yixia.base.util.ToastUtil;
import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.RequestManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.api.PropCardRequest;
import tv.garvoza.play.api.UsePropCardRequest;
import tv.garvoza.play.bean.CheckPropCardBean;
import tv.garvoza.play.bean.PropCardBean;
import tv.garvoza.play.reflex.stats.ActionReporter;
import tv.garvoza.play.request.CheckPropCardRequest;
import tv.garvoza.play.util.PlayLogger;
import tv.garvoza.play.view.CommonDialog;

public class PropCardFlow {

    /**
     * A null callback still sends the request, but the outcome is discarded.
     */
    public static void fetchPropCards(int source_type, String videoId, final PropCardCallback callback) {
        new PropCardRequest() {

            @Override
            public void onFinish(boolean success, String requestJson, List<PropCardBean> result) {
                handleResult(success,requestJson,result);
            }

            public void handleResult(boolean success, String requestJson, List<PropCardBean> result){
                if (callback != null) {
                    // A failed load calls only onLoadFailed. A successful load with a null or
                    // empty list calls only onEmpty.
                    if (!success) {
                        callback.onLoadFailed();
                    } else if (result != null && result.size() > 0) {
                        callback.onSuccess(result);
                    } else {
                        callback.onEmpty();
                    }
                }
            }
        }.loadPropCards(source_type, videoId);
    }

    /**
     * Parameter order differs from sendPropCardRequest, with videoId before propCardId here; the
     * call reorders them and fixes cardNum to 1.
     */
    public static void buyProp(final int insertId, final long source_type,
                               final Context context, final int buyNum, final String videoId,
                               final Long propCardId, final boolean isFree,
                               final int tryPlayDuring, final PropCardCallback callback) {
        sendPropCardRequest(insertId, source_type, context, buyNum, propCardId, videoId, 1, isFree, tryPlayDuring, callback);
    }


    /**
     * isFree, insertId and source_type are not sent with the request; they only steer the success
     * handling and logging below.
     */
    public static void sendPropCardRequest(final int insertId, final long source_type,
                                           final Context context, final int buyNum,
                                           final Long propCardId, final String videoId,
                                           final int cardNum, final boolean isFree,
                                           final int tryPlayDuring, final PropCardCallback callback) {

        new UsePropCardRequest() {

            @Override
            public void onFinish(boolean success, String requestJson, PropCardBean result) {
                handleResult(success,requestJson,result);
            }

            public void handleResult(boolean success, String requestJson, PropCardBean result){
                if (callback != null) {
                    if (success) {
                        // onBuyResult comes first; the delayed refresh and the duration log follow
                        // only on success.
                        callback.onBuyResult(isFree);
                        if (isFree) {
                            // refresh the gifts one second later
                            io.reactivex.Observable.timer(1L, TimeUnit.SECONDS).subscribe(new io.reactivex.functions.Consumer<Long>() {
                                @Override
                                public void accept(Long tick) throws Exception {
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new GiftUpdata(1));
                                }
                            });

                        }
                        if (result != null) {
                            // Logs tryPlayDuring as sent next to the result's getDuring value, and
                            // only when a result came back.
                            PlayLogger.logTimeEvent(tryPlayDuring, String.valueOf(result.getDuring()), insertId, source_type);
                        }
                    } else {
                        // Code -2 shows the balance dialog and still calls onError, so the caller
                        // gets both, dialog first.
                        if (getResultCode() == -2) {
                            showInsufficientBalanceDialog(context);
                        }
                        callback.onError(getResultCode(), requestJson);
                    }
                }
            }
        }.usePropCard(buyNum, propCardId, videoId, cardNum, tryPlayDuring);
    }


    public static void checkBuyPropCard(final int insertId, final long source_type,
                                        final Context context, final int buyNum,
                                        final Long propCardId, final String videoId,
                                        final int tryPlayDuring, final PropCardCallback callback) {
        // On this path the callback is reached only through sendPropCardRequest; a failed check
        // shows a toast and never notifies the callback.
        final CheckPropCardRequest request = new CheckPropCardRequest();
        request.setPropCardParams(propCardId,videoId);
        request.setListener(new BaseRequest.Callback<CheckPropCardBean>() {
            @Override
            public void onSuccess(CheckPropCardBean result) {
                // A non-empty error message on a successful check means confirmation is needed:
                // the message becomes the dialog text and sending waits for confirm. An empty
                // message sends at once. Both paths take the card count from the check result and
                // pass isFree false.
                if(!TextUtils.isEmpty(request.getErrorMsg())){
                    showConfirmDialog(insertId,source_type,context,request.getErrorMsg(),buyNum,propCardId,videoId,result.getCard_num(),tryPlayDuring,callback);
                }else{
                    sendPropCardRequest(insertId,source_type,context,buyNum,propCardId,videoId,result.getCard_num(),false,tryPlayDuring,callback);
                }
            }

            @Override
            public void onError(int resultCode, String requestJson) {
                // The toast shows the requestJson string as received.
                ToastUtil.show(context,requestJson);
            }

            @Override
            public void onComplete() {

            }
        });
        RequestManager.getInstance().enqueue(request);
    }

    private static void showConfirmDialog(final int insertId, final long source_type, final Context context,
                                   String title, final int buyNum, final Long propCardId, final String videoId,
                                   final int cardNum, final int tryPlayDuring, final PropCardCallback callback){
        CommonDialog.Builder builder = new CommonDialog.Builder(context).setCancelable(false)
                .setLeftText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_10))
                .setRightText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_68))
                .setContent(title)
                .setContentColor(R.color.blackColor)
                .setContentSize(14)
                .setRightTextColor(R.color.orangeColorLight)
                .setButtonTextColor(R.color.whiteColor);
        // Kept final so the button listener can dismiss this same instance.
        final CommonDialog dialog = builder.create();
        builder.setListener(new CommonDialog.ButtonListener() {
            @Override
            public void onCancel(View v) {
                // Cancelling only dismisses; the callback is never told, so the caller sees no
                // result for that purchase.
                dialog.dismiss();
            }

            @Override
            public void onConfirm(View v) {
                // The request is sent before the dialog is dismissed, with the same arguments the
                // check path would have used.
                sendPropCardRequest(insertId, source_type, context, buyNum, propCardId, videoId, cardNum, false, tryPlayDuring, callback);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Not tied to any callback: confirm opens recharge and reports the click, and cancel only
     * dismisses.
     */
    private static void showInsufficientBalanceDialog(final Context context) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context).setCancelable(false)
                .setTitle(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_87))
                .setLeftText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_10))
                .setRightText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_138))
                .setContent(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2065))
                .setContentColor(R.color.black60)
                .setContentSize(16)
                .setRightTextColor(R.color.orangeColorLight)
                .setButtonTextColor(R.color.whiteColor);
        final CommonDialog dialog = builder.create();
        builder.setListener(new CommonDialog.ButtonListener() {
            @Override
            public void onCancel(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onConfirm(View v) {
                openRecharge(context);
                ActionReporter.report(context, "InsufficientBalanceRechargeClick", "InsufficientBalanceRechargeClick");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    public static void openRecharge(Context context) {
        // The event is logged before the pay screen is launched.
        PlayLogger.logEvent10000208();
        new ActivityLauncher().startTestPay(context, "0");
    }


    /**
     * fetchPropCards uses onSuccess, onEmpty and onLoadFailed; the purchase paths use onBuyResult
     * and onError.
     */
    public interface PropCardCallback {
        void onSuccess(List<PropCardBean> cards);

        void onEmpty();

        void onLoadFailed();

        void onBuyResult(boolean isFree);

        void onError(int code, String msg);
    }


}
