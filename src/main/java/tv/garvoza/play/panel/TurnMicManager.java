/*
 * Turns "turn mic" messages into Callback events for preparing and switching to another anchor's
 * live. Type 1 messages (prepare) are kept in pendingTurnMic and type 3 messages (switch) in
 * switchRequest, after repeats are filtered out; all other types are ignored. A Runnable posted to
 * the main looper then resolves the target scid to a LiveBean. It reuses currentLive when the
 * scids match and queries LiveVideoRequest otherwise. Every successful query stores its result in
 * currentLive, so a prepare followed by a switch to the same scid avoids a second query.
 */
package tv.garvoza.play.panel;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.yzb.msg.bo.TurnMicMessage;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.util.LogUtil2;
import tv.garvoza.play.api.LiveVideoRequest;

public class TurnMicManager {

    /**
     * Latest accepted switch message; its next scid is the target of the switch.
     */
    @Nullable
    private TurnMicMessage.TurnMicMessageRequest switchRequest;
    /**
     * Latest accepted prepare message; its actor scid is the live to get ready.
     */
    @Nullable
    private TurnMicMessage.TurnMicMessageRequest pendingTurnMic;
    @Nullable
    private LiveBean currentLive;

    private Handler handler = new Handler(Looper.getMainLooper());

    @NonNull
    private Callback callback;

    public TurnMicManager(@NonNull Callback callback) {
        this.callback = callback;
    }

    /**
     * Synchronized so that messages arriving on different threads update the two request fields
     * one at a time.
     */
    public synchronized void onTurnMicMessage(TurnMicMessage.TurnMicMessageRequest turnMic) {
        if (turnMic != null) {
            switch (turnMic.getType()) {
                case 1:
                    LogUtil2.log("----------------主播准备消息 scid : " + turnMic.getActorScid());
                    // && binds tighter than ||: a prepare is dropped when its actor scid is
                    // already the current switch target or is already pending.
                    if (switchRequest != null && switchRequest.getNextScid().equals(turnMic.getActorScid()) ||
                            pendingTurnMic != null && pendingTurnMic.getActorScid().equals(turnMic.getActorScid())) {
                        return;
                    }
                    pendingTurnMic = turnMic;
                    notifyPrepare();
                    break;
                case 3:
                    LogUtil2.log("---------------主播切换消息");
                    // Filtered only when the next scid is non-empty and equal, so repeated
                    // switches with an empty next scid each reach onSwitchEmpty.
                    if (switchRequest != null && !TextUtils.isEmpty(switchRequest.getNextScid()) &&
                            switchRequest.getNextScid().equals(turnMic.getNextScid())) {
                        LogUtil2.log("---------------过滤同一主播切换消息");
                        return;
                    }
                    switchRequest = turnMic;
                    notifySwitch();
                    break;
            }
        }
    }

    private void notifyPrepare() {
        // The Runnable reads pendingTurnMic when it runs, not when it is posted, so it uses the
        // newest prepare accepted by then.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pendingTurnMic != null) {
                    String scid = pendingTurnMic.getActorScid();
                    if (!TextUtils.isEmpty(scid)) {
                        if (currentLive != null && !TextUtils.isEmpty(currentLive.getScid()) &&
                                currentLive.getScid().equals(scid)) {
                            callback.onPrepareLive(currentLive);
                        } else {
                            // A failed prepare query makes no callback; pendingTurnMic and
                            // currentLive stay as they were.
                            new LiveVideoRequest(){
                                @Override
                                public void onFinish(boolean result, String error, LiveBean live) {
                                    onLiveVideoResult(result, error, live);
                                }

                                @Override
                                public void onLiveVideoResult(boolean result, String error, LiveBean live) {
                                    if (result && live != null) {
                                        setCurrentLive(live);
                                        callback.onPrepareLive(live);
                                    }
                                }
                            }.queryLiveVideo(scid);
                        }
                    }
                }
            }
        });
    }

    private void notifySwitch() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final TurnMicMessage.TurnMicMessageRequest request;
                // Takes a snapshot under the same lock as onTurnMicMessage, so a switch arriving
                // meanwhile cannot change the request halfway through this run.
                synchronized (TurnMicManager.this) {
                    request = switchRequest;
                }
                if (request != null) {
                    String scid = request.getNextScid();
                    if (TextUtils.isEmpty(scid)) {
                        callback.onSwitchEmpty();
                    } else if (currentLive != null && !TextUtils.isEmpty(currentLive.getScid()) &&
                                    currentLive.getScid().equals(scid)) {
                        callback.onSwitchLive(currentLive);
                    } else {
                        // The loading is shown before the query. If the query fails, onSwitchFailed
                        // is called instead of onSwitchLive, so the loading is dismissed.
                        callback.showSwitchLoading(scid, request.getNickname(), request.getAvatar());
                        new LiveVideoRequest(){
                            @Override
                            public void onFinish(boolean result, String error, LiveBean live) {
                                onLiveVideoResult(result, error, live);
                            }

                            @Override
                            public void onLiveVideoResult(boolean result, String error, LiveBean live) {
                                if (result && live != null) {
                                    LogUtil2.log("------------------获取待切换主播信息完成");
                                    setCurrentLive(live);
                                    callback.onSwitchLive(live);
                                } else {
                                    callback.onSwitchFailed();
                                }
                            }
                        }.queryLiveVideo(scid);
                    }
                }
            }
        });
    }

    /**
     * Synchronized like the message handler; each successful query replaces the cached live.
     */
    private synchronized void setCurrentLive(@Nullable LiveBean currentLive) {
        this.currentLive = currentLive;
    }

    /**
     * Calls made directly from the posted Runnables run on the main thread; calls made after a
     * query run on whatever thread LiveVideoRequest reports its result on.
     */
    public interface Callback {

        void onPrepareLive(@NonNull LiveBean liveBean);

        void showSwitchLoading(@NonNull String scid, String nickName, String avatar);

        void onSwitchLive(@NonNull LiveBean liveBean);

        void onSwitchEmpty();

        void onSwitchFailed();
    }
}
