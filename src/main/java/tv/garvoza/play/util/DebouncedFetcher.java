package tv.garvoza.play.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import tv.garvoza.play.api.PraiseRequest;

/**
 * Accumulates calls and sends one addPraise request 5 seconds after the last call.
 */
public class DebouncedFetcher {
    private String currentKey;
    private int sortType;
    private int pendingCount;       // 待计算的数量
    private Handler delayHandler;   // 延时处理handler

    public DebouncedFetcher() {
        // This Handler binds to the constructing thread's Looper. Create the instance on a thread
        // that has one; requests then fire on that thread.
        delayHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                sendRequest();
                // 请求之后，计数置为0；
                pendingCount = 0;
                // Returning false lets Handler.handleMessage run as well.
                return false;
            }
        });
    }

    private void sendRequest() {
        new PraiseRequest() {
            @Override
            public void onFinish(boolean success, String error, String message) {
                onResult(success, error, message);
            }

            public void onResult(boolean success, String error, String message) {
            }
        }.addPraise(currentKey, sortType, pendingCount);
        pendingCount = 0; // reset after send
    }

    /**
     * Schedule a debounced request. When the 5s window runs out for the (new) key,
     * it will fire one addPraise request with the accumulated pendingCount.
     */
    public void scheduleRequest(Context context, String key, int type) {
        // key 变化时立即发送上一个 key 已累计的次数
        if (!TextUtils.isEmpty(currentKey) && !key.equals(currentKey) && pendingCount > 0) {
            sendRequest();
        }
        // key must be non-null once a key has been stored, since the check above calls key.equals
        // on it.
        currentKey = key;
        sortType = type;
        pendingCount++;
        // 取消上一次尚未完成的延时
        delayHandler.removeMessages(1);
        // 重新请求
        delayHandler.sendEmptyMessageDelayed(1, 5000); // 5s delay
    }
}
