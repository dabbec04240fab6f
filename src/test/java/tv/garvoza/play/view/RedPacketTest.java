package tv.garvoza.play.view;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.valvivio.im.ImTestSupport;
import com.valvivio.im.MsgServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ApiServer;
import standin.server.routes.PlayChatRoutes;
import tv.garvoza.play.R;
import tv.garvoza.play.fragment.ChatFragmentTest;

/** Red packets: a packet sent in the room pops up in the chat; opening it grabs a share on the pay host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RedPacketTest {

    private FragmentActivity activity;
    private final ChatFragmentTest room = new ChatFragmentTest();

    @Before
    public void setUp() throws Exception {
        room.setUp();
    }

    @After
    public void tearDown() {
        if (activity != null) {
            activity.finish();
        }
        MsgServer.getInstance().release();
    }

    @Test
    public void coinPacketThenTicketPacket() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatFragmentTest.openChat(activity);
        ApiServer api = ImTestSupport.api;
        long coinsBefore = api.state().wallet(10003).get("goldcoin").getAsLong();

        // 100 coins in 2 shares, sent by another viewer (cmd 207 to the room)
        PlayChatRoutes.sendRedPacket(api.state(), ChatFragmentTest.ROOM, 10002, 1, 21, 100, 2);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedGiftDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        final Dialog gift = ShadowDialog.getLatestDialog();
        assertEquals("Anchor Beta", ((TextView) gift.findViewById(R.id.red_sender_name)).getText().toString());
        gift.findViewById(R.id.red_open_btn).performClick();
        final TextView result = (TextView) gift.findViewById(R.id.red_result);
        assertTrue(waitFor(() -> result.getText().length() > 0));
        assertEquals("抢到 50 金币", result.getText().toString());
        assertEquals(coinsBefore + 50, api.state().wallet(10003).get("goldcoin").getAsLong());
        gift.findViewById(R.id.red_close).performClick();
        assertFalse(gift.isShowing());

        // a ticket packet opens the envelope dialog and gives a ticket named after the gift
        PlayChatRoutes.sendRedPacket(api.state(), ChatFragmentTest.ROOM, 10002, 1, 23, 0, 1);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedEnvelopDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        final Dialog envelope = ShadowDialog.getLatestDialog();
        envelope.findViewById(R.id.red_open_btn).performClick();
        final TextView ticket = (TextView) envelope.findViewById(R.id.red_result);
        assertTrue(waitFor(() -> ticket.getText().length() > 0));
        assertEquals("抢到 Rose礼券", ticket.getText().toString());
    }

    @Test
    public void packetsQueueUntilTheOpenOneIsClosed() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatFragmentTest.openChat(activity);
        ApiServer api = ImTestSupport.api;
        // two packets arrive together: one dialog at a time
        PlayChatRoutes.sendRedPacket(api.state(), ChatFragmentTest.ROOM, 10002, 1, 21, 30, 1);
        PlayChatRoutes.sendRedPacket(api.state(), ChatFragmentTest.ROOM, 10001, 2, 22, 40, 1);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedGiftDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        final Dialog first = ShadowDialog.getLatestDialog();
        // both are in the chat list by now, but only one dialog is up
        final tv.garvoza.play.adapter.ChatMessageAdapter list = (tv.garvoza.play.adapter.ChatMessageAdapter)
                ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.message_list_view)).getAdapter();
        assertTrue(waitFor(() -> {
            int packets = 0;
            for (int i = 0; i < list.getItemCount(); i++) {
                packets += list.getMessage(i).getMsgType() == tv.garvoza.play.bean.DisplayMsgBean.MsgType.RED_ENVELOPE ? 1 : 0;
            }
            return packets == 2;
        }));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // back closes it; the next one from the queue shows
        first.onBackPressed();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing()));
        final Dialog second = ShadowDialog.getLatestDialog();
        // (the two pushes may be handed over in either order)
        String firstSender = ((TextView) first.findViewById(R.id.red_sender_name)).getText().toString();
        String secondSender = ((TextView) second.findViewById(R.id.red_sender_name)).getText().toString();
        assertTrue(firstSender + " / " + secondSender, !firstSender.equals(secondSender));
        second.findViewById(R.id.red_open_btn).performClick();
        final TextView result = (TextView) second.findViewById(R.id.red_result);
        assertTrue(waitFor(() -> result.getText().length() > 0));
        assertEquals("Anchor Alpha".equals(secondSender) ? "抢到 40 金币" : "抢到 30 金币", result.getText().toString());
    }
}
