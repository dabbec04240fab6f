/*
 * Simulates live-room activity while a recorded broadcast plays back. start loads the audience
 * once, fetches the comments for the first 5 s and begins a once-a-second praise countdown from
 * the broadcast's recorded praise count; player progress events trigger further comment fetches in
 * 5 s windows. Fetched comments of type 0 are rebuilt as text messages and pushed into the
 * long-link dispatcher, while audience and praise go to the AudienceListener. All timed work runs
 * through one Handler. The constructor registers with EventBus and stop is the only place that
 * unregisters.
 */
package tv.garvoza.play.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.valvivio.im.bean.UserBean;
import com.valvivio.im.dispatch.LongLinkDispatcher;
import com.yzb.msg.bo.TextMessage;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.play.bean.PlaybackEventBean;
import tv.garvoza.play.bean.event.PlaybackRobotProgressBean;
import tv.garvoza.play.api.PlaybackEventRequest;
import tv.garvoza.play.api.PlaybackMembersRequest;

public class PlaybackRobot {

    public interface AudienceListener {

        void onAudienceCount(int count); // 观众人数

        void onMemberJoined(UserBean member); // 用户入场

        void onPraise(int count); // 点赞
    }
    /**
     * Set by stop; praise ticks and comment results check it, so they do nothing once it is set.
     */
    private boolean stopped;
    private Handler handler;
    private LiveBean live;
    private Random random = new Random();
    private AudienceListener listener;
    private long audienceCount;
    /**
     * Praise still to hand out; each tick subtracts what it reports, and at 0 the ticks stop.
     */
    private long praiseCount;
    /**
     * Start of the next comment window in milliseconds of playback, passed to the fetch; 0 until
     * the first progress event.
     */
    private long progress;
    /**
     * Starts at 5000 because start() already fetched the window from 0.
     */
    private long nextProgressThreshold = 5000;

    public PlaybackRobot() {
        // A Handler built without a Looper uses the constructing thread's Looper, so background
        // progress events are handed over to that thread; the robot must be created on a thread
        // that has a Looper.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MessageWhat.DISPATCH_ROBOT_TICKS:
                        dispatchRobotTicks();
                        break;
                    case MessageWhat.FETCH_PLAYBACK_EVENTS:
                        // The window start travels in msg.obj as a boxed Long.
                        progress = (Long) msg.obj;
                        fetchPlaybackEvents();
                        break;
                }
                return true;
            }
        });
        EventBus.getDefault().register(this);
    }

    public void start(LiveBean live) {
        this.live = live;
        fetchAudience();
        fetchPlaybackEvents();
        // Must be set before the first tick, which does nothing while praiseCount is 0.
        praiseCount = live.getPraise_count();
        dispatchRobotTicks();
    }

    public void stop() {
        EventBus.getDefault().unregister(this);
        stopped = true;
        // Passing null removes every pending tick and fetch message; comment requests already in
        // flight still return and are ignored through stopped.
        handler.removeCallbacksAndMessages(null);
    }

    public void setListener(AudienceListener listener) {
        this.listener = listener;
    }

    private static final class MessageWhat {
        static final int FETCH_PLAYBACK_EVENTS = 18;    //加载回看弹幕
        static final int DISPATCH_ROBOT_TICKS = 17;
    }


    private void dispatchRobotTicks() {
        if (praiseCount > 0 && !stopped) {
            int countToPraise;
            // With 25 left a tick draws 0 to 9; once 10 or fewer remain, for example 4, it draws 0
            // to 4, so the count can reach exactly 0 but never go below.
            if (praiseCount > 10) {
                countToPraise = random.nextInt(10);
                praiseCount -= countToPraise;
            } else {
                countToPraise = random.nextInt((int) (praiseCount + 1));
                praiseCount -= countToPraise;
            }
            if (listener != null) {
                for (int i = 0; i < countToPraise; i++) {
                    try {
                        listener.onPraise(countToPraise);
                    } catch (Exception ignored) {
                        break;
                    }
                }
                // The next tick is scheduled only while a listener is set; a tick with no listener
                // ends the chain.
                handler.sendEmptyMessageDelayed(MessageWhat.DISPATCH_ROBOT_TICKS, 1000);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMainThread(PlaybackRobotProgressBean bean) {
        if (bean != null) {
            // start() fetched the first 5 s, and each fetch takes the 5 s after the last one, so
            // no comment comes twice or falls between; a seek past them starts at the new
            // position. Seeking back fetches nothing until the threshold is reached again.
            if (bean.getProgress() >= nextProgressThreshold) {
                // Threshold 5000 and progress 6200 give window 5000 and next threshold 10000; a
                // later seek to 23000 gives window 23000 and next threshold 28000.
                long windowStart = bean.getProgress() < nextProgressThreshold + 5000 ? nextProgressThreshold : bean.getProgress();
                handler.sendMessage(handler.obtainMessage(MessageWhat.FETCH_PLAYBACK_EVENTS, windowStart));
                // progress每增加5000，获取一次弹幕
                nextProgressThreshold = windowStart + 5000;
            }
        }
    }

    /**
     * Loads the comments recorded in the 5 s from progress. Only type 0 events are replayed.
     */
    private void fetchPlaybackEvents() {
        new PlaybackEventRequest() {
            @Override
            public void onFinish(boolean success, String info, ResponseDataBean<PlaybackEventBean> result) {
                onResult(success, info, result);
            }

            public void onResult(boolean success, String info, ResponseDataBean<PlaybackEventBean> result) {
                if (!stopped && success && result != null && result.getList() != null && (result.getList().size() != 0)) {

                    for (PlaybackEventBean event : result.getList()) {
                        if (event.getType() == 0) {
                            // 显示弹幕
                            sendPlaybackComment(event);
                        }
                    }
                }
            }
        }.loadPlaybackEvents(live.getScid(), progress);
    }

    private void fetchAudience() {
        Log.d("Morgan", "获取观众数量 requestMembers() ");
        new PlaybackMembersRequest() {
            @Override
            public void onFinish(boolean success, String info, ResponseDataBean<UserBean> result) {
                onResult(success, info, result);
            }

            public void onResult(boolean success, String info, ResponseDataBean<UserBean> result) {
                Log.d("Morgan", "获取观众数量请求结果requestMembers() ");

                if (success && result != null) {
                    audienceCount = result.getTotal();
                    listener.onAudienceCount(result.getTotal());
                    Log.d("Morgan", "获取观众数量请求成功 requestMembers()");
                    // Each listed user is announced as a join, in list order.
                    if ((result.getList() != null) && (result.getList().size() != 0)) {
                        for (UserBean userBean : result.getList()) {
                            listener.onMemberJoined(userBean);
                        }
                    }
                }
            }
        }.loadPlaybackMembers(live, 1);
    }

    /**
     * 用来模拟发弹幕
     */
    private void sendPlaybackComment(PlaybackEventBean commentEventBean) {
        // Rebuilt as a pushed text message with fixed colours and 0.8 background alpha; the
        // recorded nickname is set only when non-empty, and the serialized bytes go to the same
        // dispatcher that receives pushed messages.
        TextMessage.TextMessageRequest.Builder builder = TextMessage.TextMessageRequest.newBuilder();
        builder.setScid(live.getScid());
        if (!TextUtils.isEmpty(commentEventBean.getNickname()))
            builder.setNickname(commentEventBean.getNickname());
        builder.setContent(commentEventBean.getContent());
        builder.setPreffixColor("#FFD88C");
        builder.setMessageColor("#FFFFFF");
        builder.setBgColor("#000000");
        builder.setAtColor("#55EDFF");
        builder.setBgAlpha(0.8f);
        builder.setLevel(commentEventBean.getLevel());
        builder.setMemberid(commentEventBean.getMemberid() + "");
        LongLinkDispatcher.getInstance().onPush(300,
                builder.build().toByteArray());
    }

}
