package com.yixia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.valvivio.im.ImTestSupport;
import com.yixia.live.activity.FeedbackActivity;
import com.yixia.liveshow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.ApiServer;

/**
 * The Me tab's feedback screen: empty text is refused on the phone; written text goes to
 * widget/api/feedback with the contact, and the screen closes a second after the server takes it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private static final long MEMBER = 10003;
    private static ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ImTestSupport.servers();
        ImTestSupport.login(MEMBER);
    }

    @Test
    public void writtenFeedbackReachesTheServerAndClosesTheScreen() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        activity.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.log().toString().contains("/widget/api/feedback"));
        assertEquals(activity.getString(R.string.YXLOCALIZABLESTRING_3033), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edit_view)).setText("  the game froze  ");
        ((EditText) activity.findViewById(R.id.contact_et)).setText("qq 12345");
        activity.findViewById(R.id.ok_btn).performClick();

        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        assertTrue(server.log().toString().contains("/widget/api/feedback"));
        assertEquals(activity.getString(R.string.YXLOCALIZABLESTRING_2858), ShadowToast.getTextOfLatestToast());
    }
}
