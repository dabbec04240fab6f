package tv.garvoza.play.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvivio.im.ImTestSupport;
import com.yixia.fungame.wxapi.WXPayEntryActivity;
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
import standin.server.Routes;
import standin.server.routes.PlayRoutes;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.play.PlayTestSupport;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.TrueLoveActivity;
import tv.garvoza.play.bean.OrderBean;
import tv.yixia.login.activity.EditInfoActivity;

/**
 * The header's fans button (fans mode) opens the fans-group half page with the anchor's group;
 * joining from the group's page shows its product and price, orders it and takes the pay client's
 * answer; the super fans group edits the group's name.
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
        // a finger on the anchor's head in the group's half page
        Dialog group = openFansGroup(room, false);
        tv.garvoza.play.activity.TurnRoomTest.touch(group, group.findViewById(R.id.iv_head));
        final TrueLoveActivity page = (TrueLoveActivity) PlayTestSupport.start(shadowOf(room).getNextStartedActivity());
        // Loaded: the tag over the charge button asks a non-fan to join.
        final TextView tag = (TextView) page.findViewById(R.id.tag);
        await(() -> tag.getText().length() > 0);
        // and the group's news
        final TextView news = (TextView) page.findViewById(R.id.view_scrolltext);
        await(() -> news.getText().toString().endsWith("joined Alpha Quiz Club"));
        assertTrue(news.getText().toString(), news.getText().toString().endsWith("joined Alpha Quiz Club"));
        // a finger on the charge control (it holds its tag, at the page's bottom)
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        tv.garvoza.play.activity.TurnRoomTest.touch(page, page.findViewById(R.id.layout_charge));
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(10001L, pay.getLongExtra("sellerid", 0));
        // the group's product, as the seed's group names it
        assertEquals(3L, pay.getLongExtra("productid", 0));

        // and one on the header's back arrow leaves the page
        tv.garvoza.play.activity.TurnRoomTest.touch(page, page.findViewById(R.id.iv_back));
        assertTrue(page.isFinishing());

        Activity payPage = PlayTestSupport.start(pay);
        assertTrue(payPage instanceof LoveFansPayActivity);
        // the group's product (the stand-in's coin product 3): 980 coins for 98 yuan
        final TextView product = (TextView) payPage.findViewById(R.id.sycee_num_tv);
        await(() -> product.getText().length() > 0);
        assertEquals("980 金币", product.getText().toString());
        assertEquals("98 元", ((TextView) payPage.findViewById(R.id.rmb_txt)).getText().toString());
        payPage.findViewById(R.id.weixin_lay).performClick();
        payPage.findViewById(R.id.pay_now).performClick();
        // the order the screen got back (the pay client is opened with it) stays unpaid: the screen waits
        java.lang.reflect.Field held = com.yixia.live.activity.SyceeDialogPayActivity.class.getDeclaredField("order");
        held.setAccessible(true);
        await(() -> held.get(payPage) != null);
        PlayRoutes routes = (PlayRoutes) Routes.AREAS.stream().filter(a -> a instanceof PlayRoutes).findFirst().get();
        JsonObject order = routes.order(((OrderBean) held.get(payPage)).getOrderid());
        assertEquals(3, order.get("productid").getAsLong());
        assertEquals(1, order.get("paytype").getAsInt());
        assertEquals(0, order.get("status").getAsInt());
        assertFalse(payPage.isFinishing());

        // the test pays it and the WeChat client answers success: the screen takes the new balance and closes
        assertTrue(routes.markPaid(server.state(), order.get("orderid").getAsString()));
        Intent answer = new Intent(payPage, WXPayEntryActivity.class)
                .putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", 0);
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).create();
        await(payPage::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(payPage).getResultCode());
        assertEquals(server.state().wallet(MemberBean.getInstance().getMemberid()).get("goldcoin").getAsLong(), WalletBean.localWallet);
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
