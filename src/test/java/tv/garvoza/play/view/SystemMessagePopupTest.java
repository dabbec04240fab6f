package tv.garvoza.play.view;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.valvivio.im.ImTestSupport;
import com.valvivio.im.MsgServer;
import com.yzb.msg.bo.SystemInfoMessage;
import com.yzb.msg.server.LongLinkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.garvoza.play.R;
import tv.garvoza.play.view.media.MessageDialog;

/** System popups: a system message pushed over the long link (cmd 19) shows as a card in the room. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SystemMessagePopupTest {

    private DialogContainerLayout container;

    @Before
    public void setUp() throws Exception {
        ImTestSupport.servers();
        ImTestSupport.login(10003);
        LongLinkServer.shared().received.clear();
        MsgServer.getInstance().start();
    }

    @After
    public void tearDown() {
        if (container != null) {
            container.unregisterListeners();
        }
        MsgServer.getInstance().release();
    }

    @Test
    public void pushedSystemMessageShowsAndClosesOnOk() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new DialogContainerLayout(activity);
        activity.setContentView(container);
        container.registerListeners();
        MsgServer.getInstance().scheduleConnectionInfo("room-popup");
        final LongLinkServer link = LongLinkServer.shared();
        // signed in on the link (auth, cmd 2)
        assertTrue(waitFor(() -> link.received.stream().anyMatch(p -> p.cmdId == 2) && link.sessionCount() > 0));

        link.pushToMember(10003, 19, SystemInfoMessage.SystemInfoMessageRequest.newBuilder()
                .setMessage("直播间公告").build().toByteArray());
        assertTrue(waitFor(() -> container.getChildCount() > 0));
        MessageDialog dialog = (MessageDialog) container.getChildAt(0);
        assertEquals("直播间公告", ((TextView) dialog.findViewById(R.id.message_dialog_text)).getText().toString());

        dialog.findViewById(R.id.message_dialog_ok).performClick();
        assertTrue(waitFor(() -> container.getChildCount() == 0));
    }
}
