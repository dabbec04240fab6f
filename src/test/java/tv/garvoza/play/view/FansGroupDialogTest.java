package tv.garvoza.play.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valvivio.im.ImTestSupport;
import com.yixia.live.activity.LoveFansPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.server.ApiServer;
import tv.garvoza.play.PlayTestSupport;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.TrueLoveActivity;
import tv.yixia.login.activity.EditInfoActivity;

/**
 * P15: the header's fans button (fans mode) opens the fans-group half page with the anchor's group;
 * joining from the group's page orders its product; the super fans group edits the group's name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FansGroupDialogTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = PlayTestSupport.startServer();
        ImTestSupport.initFresco();
        PlayTestSupport.logInNewMember(server);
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

    private Dialog openFansGroup(Activity activity, boolean superFans) throws Exception {
        InfoHeader header = new InfoHeader(activity);
        activity.setContentView(header);
        header.setMemberId(10001);
        header.setFansMode(superFans);
        header.findViewById(R.id.follow_btn).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FansGroupDialog);
        final TextView groupName = (TextView) dialog.findViewById(R.id.tv_nick);
        await(() -> groupName.getText().length() > 0);
        assertEquals("Alpha Quiz Club", groupName.getText().toString());
        return dialog;
    }

    @Test
    public void fansButtonOpensTheAnchorsFansGroup() throws Exception {
        openFansGroup(Robolectric.buildActivity(Activity.class).setup().get(), false);
    }

    @Test
    public void joiningFromTheGroupPageOrdersItsProduct() throws Exception {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        openFansGroup(room, false).findViewById(R.id.iv_head).performClick();
        final TrueLoveActivity page = (TrueLoveActivity) PlayTestSupport.start(shadowOf(room).getNextStartedActivity());
        // Loaded: the tag over the charge button asks a non-fan to join.
        final TextView tag = (TextView) page.findViewById(R.id.tag);
        await(() -> tag.getText().length() > 0);
        // and the group's news
        final TextView news = (TextView) page.findViewById(R.id.view_scrolltext);
        await(() -> news.getText().toString().endsWith("joined Alpha Quiz Club"));
        assertTrue(news.getText().toString(), news.getText().toString().endsWith("joined Alpha Quiz Club"));
        page.findViewById(R.id.layout_charge).performClick();
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(10001L, pay.getLongExtra("sellerid", 0));
        // the group's product, as the seed's group names it
        assertEquals(3L, pay.getLongExtra("productid", 0));

        Activity payPage = PlayTestSupport.start(pay);
        assertTrue(payPage instanceof LoveFansPayActivity);
        payPage.findViewById(R.id.weixin_lay).performClick();
        payPage.findViewById(R.id.pay_now).performClick();
        await(() -> server.log().contains("POST /inpour/api/create_inpour_order -> 1"));
        assertTrue(server.log().toString(), server.log().contains("POST /inpour/api/create_inpour_order -> 1"));
    }

    @Test
    public void superFansListEditsTheGroupName() throws Exception {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        openFansGroup(room, true).findViewById(R.id.tv_fanslist).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(546, edit.requestCode);
        Activity editor = PlayTestSupport.start(edit.intent);
        assertTrue(editor instanceof EditInfoActivity);
        // The group's name, cut to the editor's 6 characters.
        assertEquals("Alpha ", ((TextView) editor.findViewById(tv.yixia.login.R.id.edit_info_value)).getText().toString());
    }
}
