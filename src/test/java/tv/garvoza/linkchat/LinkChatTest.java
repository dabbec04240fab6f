package tv.garvoza.linkchat;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvivio.im.ImTestSupport;
import com.yixia.base.image.ImageInitializer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import tv.garvoza.linkchat.activity.LinkChatRecordActivity;
import tv.garvoza.linkchat.dialog.EntryTipPopup;
import tv.garvoza.linkchat.dialog.ThemedDialog;
import tv.garvoza.linkchat.domain.ChatAnchorBean;
import tv.garvoza.linkchat.domain.LinkChatRoomInfo;
import tv.garvoza.linkchat.position.LinkSeat;
import tv.garvoza.linkchat.request.ApplyChatRequest;
import tv.garvoza.linkchat.request.EvaluateChatRequest;
import tv.garvoza.linkchat.request.LiveChatStatusRequest;
import tv.garvoza.play.R;

/** The paid 1-to-1 chat against the loopback API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LinkChatTest {

    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        ImTestSupport.servers();
        ImTestSupport.login(10003);
    }

    @Test
    public void appliesForAPaidChatWithTheAnchor() throws Exception {
        // PlayLiveFragment: the anchor's card first, then the application
        new LiveChatStatusRequest() {
            @Override
            public void onAnchorResult(boolean success, String msg, ChatAnchorBean bean) {
                results.add(bean);
            }
        }.requestLiveChat("room-10001");
        assertTrue(waitFor(() -> !results.isEmpty()));
        ChatAnchorBean anchor = (ChatAnchorBean) results.poll();
        assertEquals("Anchor Alpha", anchor.getNickname());
        assertEquals(120, anchor.getPer_minutegolds());

        // the card PlayLiveFragment.showAnchorDialog builds from it
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ImageInitializer().initialize(activity.getApplicationContext());
        ThemedDialog.ApplyChatBuilder card = new ThemedDialog.ApplyChatBuilder(activity, true);
        card.setAvatar(anchor.getAvatar());
        card.setLabel(anchor.getIs_show_ytype(), anchor.getYtype_icon(), anchor.getYtypename(), anchor.getYtype_color());
        card.setPrice(anchor.getDiscount_status(), anchor.getDiscount_golds(), anchor.getDiscount(), anchor.getPer_minutegolds());
        card.setNameAndGender(anchor.getSex(), anchor.getNickname());
        card.setLocation(anchor.getAddress());
        ThemedDialog dialog = card.build();
        dialog.show();
        assertTrue(((TextView) dialog.findViewById(R.id.chat_price)).getText().toString().contains("120"));
        assertEquals("Beijing", ((TextView) dialog.findViewById(R.id.user_location)).getText().toString());
        dialog.dismiss();

        new ApplyChatRequest() {
            @Override
            public void onFinish(boolean success, String msg, LinkChatRoomInfo info) {
                results.add(info);
            }
        }.requestApply("room-10001", "Beijing");
        assertTrue(waitFor(() -> !results.isEmpty()));
        LinkChatRoomInfo room = (LinkChatRoomInfo) results.poll();
        assertEquals(1, room.getBalance_status());
        assertEquals("chat-10001-10003", room.getScid());

        // what PlayLiveFragment then starts, by action name
        room.setNickname(anchor.getNickname());
        Intent intent = new Intent("tv.garvoza.linkchat.activity.LinkChatRecordActivity");
        intent.putExtra("bean", room);
        intent.putExtra("origin_scid", "room-10001");
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(LinkChatRecordActivity.class.getName(), target.activityInfo.name);
        intent.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name);
        LinkChatRecordActivity chat = Robolectric.buildActivity(LinkChatRecordActivity.class, intent).setup().get();
        assertEquals("Anchor Alpha", ((TextView) chat.findViewById(R.id.link_record_name)).getText().toString());
    }

    @Test
    public void ratesAChat() throws Exception {
        new EvaluateChatRequest() {
            @Override
            public void onEvaluateResult(boolean success, String msg, String result) {
                results.add(success);
            }
        }.requestEvaluate("chat-10001-10003", 1);
        new EvaluateChatRequest() {
            @Override
            public void onEvaluateResult(boolean success, String msg, String result) {
                results.add(success);
            }
        }.requestEvaluate("room-10001", 1);

        assertTrue(waitFor(() -> results.size() == 2));
        assertTrue(results.contains(true));
        assertTrue(results.contains(false));
    }

    @Test
    public void entryTipBobsAndGoesAfterThreeSeconds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        SeatCollector subscriber = new SeatCollector(results);
        EventBus.getDefault().register(subscriber);
        try {
            // LiveRoomBottomPanel's private-chat tip
            EntryTipPopup popup = new EntryTipPopup(activity);
            popup.showAboveView(anchor);
            assertTrue(popup.isShowing());

            assertTrue(waitFor(() -> !results.isEmpty()));
            assertFalse(popup.isShowing());
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** EventBus calls subscribers reflectively: a public class. */
    public static class SeatCollector {
        private final BlockingQueue<Object> seen;

        SeatCollector(BlockingQueue<Object> seen) {
            this.seen = seen;
        }

        @Subscribe
        public void onSeat(LinkSeat seat) {
            seen.add(seat);
        }
    }
}
