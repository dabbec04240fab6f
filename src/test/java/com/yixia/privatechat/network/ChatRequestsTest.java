package com.yixia.privatechat.network;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.valvivio.im.ImTestSupport;
import com.valvivio.im.PrivateChatBizProxy;
import com.yixia.privatechat.bean.AddFriendsMessageEvent;
import com.yixia.privatechat.biz.MemberRelationBiz;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.request.CancleBlackRequest;
import com.yixia.privatechat.bean.MsgBean;
import com.yixia.privatechat.biz.MessageBiz;
import com.yixia.privatechat.util.FriendUtil;
import com.yixia.privatechat.util.MsgTypeUtil;
import com.yixia.privatechat.util.UserOutUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Chat's server calls: add friend, report/block/unblock, follows into the DB, privacy, friend application and user-went-offline notice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatRequestsTest {

    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ImTestSupport.servers();
        ImTestSupport.login(10003);
        PrivateChatBizProxy.initDao(RuntimeEnvironment.getApplication());
    }

    @Test
    public void syncsFollowsIntoTheLocalDb() throws Exception {
        ImTestSupport.api.state().follow(10003, 10001);
        ChatGetFollowsRequest.time = 0;
        new ChatGetFollowsRequest() {
            @Override
            public void onFinish(boolean ok, String msg, tv.garvoza.base.bean.ResponseDataBean<com.yixia.privatechat.bean.ChatFollowBean> data) {
                results.add(ok);
            }
        }.start(10003);
        assertTrue(waitFor(() -> !results.isEmpty()));
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(IMPrivate.YxMemberRealtionView.CONTENT_URI,
                null, "friendid = ? AND memberid = ?", new String[]{"10001", "10003"}, null);
        assertTrue(c.moveToFirst());
        assertEquals("Anchor Alpha", c.getString(c.getColumnIndex("nickname")));
        assertEquals(1, c.getInt(c.getColumnIndex("relation")));
        c.close();
    }

    @Test
    public void blocksAndUnblocksAMember() throws Exception {
        new AddBlackRequest().start(10002L);
        assertTrue(waitFor(() -> MemberRelationBiz.blackSet.contains(10002L)));
        new CancleBlackRequest().start(10002L);
        assertTrue(waitFor(() -> !MemberRelationBiz.blackSet.contains(10002L)));
        new PrivateChatFeedbackRequest() {
            @Override
            public void onFinish(boolean ok, String msg, String data) {
                results.add(ok);
            }
        }.reportMember(10002);
        assertTrue(waitFor(() -> !results.isEmpty()));
        assertEquals(true, results.get(0));
    }

    @Test
    public void appliesForAFriend() throws Exception {
        new ChatAddFriendRequest() {
            @Override
            public void onFinish(boolean ok, String msg, Object data) {
                results.add(ok);
            }
        }.start(10001, "hello");
        assertTrue(waitFor(() -> !results.isEmpty()));
        assertEquals(true, results.get(0));
    }

    @Test
    public void savesThePrivacySetting() throws Exception {
        new DirectSettingRequest() {
            @Override
            public void onFinish(boolean ok, String msg, Object data) {
                results.add(ok);
            }
        }.startMsgState(0);
        assertTrue(waitFor(() -> results.size() == 1));
        new InviteConfigRequest() {
            @Override
            public void onFinish(boolean ok, String msg, Object data) {
                results.add(data);
            }
        }.start();
        assertTrue(waitFor(() -> results.size() == 2));
        assertTrue(String.valueOf(results.get(1)).contains("person_letter_set=0"));
    }

    @Subscribe
    public void onApply(AddFriendsMessageEvent event) {
        results.add(event.getFromId());
    }

    @Test
    public void postsAFriendApplication() {
        EventBus.getDefault().register(this);
        try {
            FriendUtil.otherApplyAddFriend("{\"message\":{\"f_\":10001}}", 2);
            FriendUtil.otherApplyAddFriend("{\"message\":{\"f_\":0}}", 2);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, results.size());
        assertEquals(10001L, results.get(0));
    }

    @Test
    public void storesTheUserWentOfflineNotice() {
        UserOutUtil.userOut("{\"message\":{\"f_\":\"10002\",\"msg_\":\"{\\\"fromID\\\":\\\"10002\\\",\\\"toID\\\":\\\"10003\\\"}\"}}",
                "10002", "Anchor Beta", "", 8, 0);
        MsgBean last = MessageBiz.getLastOneMsg(10002);
        assertEquals(MsgTypeUtil.USEROUT, last.getMessagetype());
        // a notice, not a letter: nothing unread
        assertEquals(0, MessageBiz.getNoAttentionUnReadMsgCount() + MessageBiz.getAttentionUnReadMsgCount());
    }
}
