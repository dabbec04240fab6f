package com.yixia.liveshow;

import static com.yixia.liveshow.ShellTestSupport.logIn;
import static com.yixia.liveshow.ShellTestSupport.waitFor;

import com.yixia.libs.android.cache.DataCache;
import com.yixia.liveshow.agora.AgoraVoiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S7 team voice: the voice manager gets a channel key from the API and joins the team's channel (RTC stand-in). */
@RunWith(RobolectricTestRunner.class)
public class TeamVoiceTest {

    @Test
    public void joiningATeamChannelRecordsTheTeam() throws Exception {
        logIn("13900000401");
        DataCache.getInstance().putData("cache_serial_num", "");
        AgoraVoiceManager voice = AgoraVoiceManager.getInstance();
        voice.startWorker();
        voice.joinChannel("team_", "S42", 20001, null);
        // the join callback (through SessionHelper) records the team the member's voice is in
        waitFor(() -> "S42".equals(DataCache.getInstance().getData("cache_serial_num")));
    }
}
