package com.yixia.agora;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yixia.liveshow.agora.AgoraEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.agora.rtc.IRtcEngineEventHandler;
import standin.server.LoopbackApplication;
import tv.garvoza.base.bean.MemberBean;

/** A game's voice channel: the key from get_voicechannel_key, then the RTC engine joins. */
@RunWith(RobolectricTestRunner.class)
public class AgoraManagerTest {

    @Test
    public void joinsTheChannelWithAFetchedKey() throws Exception {
        MemberBean bean = new MemberBean();
        bean.setMemberid(10002);
        bean.setAccesstoken(LoopbackApplication.server().state().login(10002).get("accesstoken").getAsString());
        MemberBean.login(bean);
        final List<String> joined = new ArrayList<>();
        AgoraManager manager = AgoraManager.getInstance();
        manager.start();
        manager.setEventListener(new AgoraEventListener() {
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                joined.add(channel + ":" + uid);
            }

            public void onUserOffline(int uid, int reason) {
            }

            public void onUserJoined(int uid, int elapsed) {
            }

            public void onUserMuteAudio(int uid, boolean muted) {
            }

            public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
            }

            public void onExtraCallback(int type, Object... data) {
            }
        });
        manager.joinChannel("game-7", 10002);
        for (int i = 0; i < 400 && joined.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(10);
        }
        assertEquals("[game-7:10002]", joined.toString());
    }
}
