package tv.garvoza.play.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.valvivio.im.ImTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.server.ApiServer;
import tv.garvoza.play.PlayTestSupport;
import tv.garvoza.play.R;

/** P15: the header's fans button (fans mode) opens the fans-group half page with the anchor's group. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FansGroupDialogTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = PlayTestSupport.startServer();
        ImTestSupport.initFresco();
        long viewer = PlayTestSupport.logInNewMember(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    @Test
    public void fansButtonOpensTheAnchorsFansGroup() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InfoHeader header = new InfoHeader(activity);
        activity.setContentView(header);
        header.setMemberId(10001);
        header.setFansMode(false);
        header.findViewById(R.id.follow_btn).performClick();

        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FansGroupDialog);
        final TextView groupName = (TextView) dialog.findViewById(R.id.tv_nick);
        await(() -> groupName.getText().length() > 0);
        assertEquals("Alpha Quiz Club", groupName.getText().toString());

        // the group's page (as the group head opens it) shows the group's news
        android.content.Intent page = new android.content.Intent(activity, tv.garvoza.play.activity.TrueLoveActivity.class)
                .putExtra("anchorNick", "Anchor Alpha").putExtra("anchorId", 10001L).putExtra("status", 0);
        final TextView news = (TextView) Robolectric.buildActivity(tv.garvoza.play.activity.TrueLoveActivity.class, page)
                .setup().get().findViewById(R.id.view_scrolltext);
        await(() -> news.getText().toString().endsWith("joined Alpha Quiz Club"));
        assertTrue(news.getText().toString(), news.getText().toString().endsWith("joined Alpha Quiz Club"));
    }
}
