package com.yixia.privatechat.activity;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valvivio.im.ImTestSupport;
import com.valvivio.im.PrivateChatBizProxy;
import com.yixia.agora.AgoraManager;
import com.yixia.libs.android.SXBaseApplication;
import com.yixia.privatechat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Open a chat (header from the server, the voice channel of the pair), the mute toggle. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatScreenTest {

    @Before
    public void setUp() throws Exception {
        ImTestSupport.servers();
        ImTestSupport.login(10003);
        Application app = RuntimeEnvironment.getApplication();
        PrivateChatBizProxy.initDao(app);
        // what the Application's onCreate does (the RTC worker takes its context from it)
        SXBaseApplication.setApplication(app);
        ImTestSupport.initFresco();
    }

    private ChatActivity open(long friendId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("user_id", friendId);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void opensTheChatWithTheFriendsCardAndVoiceChannel() throws Exception {
        ChatActivity chat = open(10002);
        TextView nickname = (TextView) chat.findViewById(R.id.nickname);
        assertTrue(waitFor(() -> "Anchor Beta".equals(nickname.getText().toString())));
        // not friends yet: the add-friend bar shows; tapped beside its button, it opens the member's page
        assertEquals(View.VISIBLE, chat.findViewById(R.id.add_friend_rl).getVisibility());
        chat.findViewById(R.id.add_friend_rl).performClick();
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals("com.yixia.live.activity.MemberInfoActivity", page.getComponent().getClassName());
        assertEquals(10002L, page.getLongExtra("memberid", 0));
        // both sides join the same channel: the larger id first
        assertTrue(waitFor(() -> "yxchat_10003_10002".equals(
                AgoraManager.getInstance().getRtcWorkerThread().getChannelState().channelName)));
        // a stranger: applying for friendship turns the bar to waiting, and the chat opened again
        // still waits (isfocus 1 while the application is pending)
        TextView addFriend = (TextView) open(10004).findViewById(R.id.tv_add_friend);
        assertTrue(waitFor(() -> "加好友".equals(addFriend.getText().toString())));
        addFriend.performClick();
        assertTrue(waitFor(() -> "等待验证".equals(addFriend.getText().toString())));
        TextView addFriendAgain = (TextView) open(10004).findViewById(R.id.tv_add_friend);
        assertTrue(waitFor(() -> "等待验证".equals(addFriendAgain.getText().toString())));
    }

    @Test
    public void muteToggleIsKeptForTheNextChat() throws Exception {
        AgoraManager.getInstance().setAudioState(RuntimeEnvironment.getApplication(), true);
        ChatActivity chat = open(10002);
        chat.findViewById(R.id.iv_right_voice_icon).performClick();
        // muted now, and the choice is stored ("open" false)
        assertTrue(AgoraManager.getInstance().getRtcWorkerThread().getRtcEngine().isLocalAudioMuted());
        assertFalse(AgoraManager.getInstance().getAudioState(chat));
        chat.findViewById(R.id.iv_right_voice_icon).performClick();
        assertFalse(AgoraManager.getInstance().getRtcWorkerThread().getRtcEngine().isLocalAudioMuted());
        assertTrue(AgoraManager.getInstance().getAudioState(chat));
    }
}
