package com.yixia.game.library;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvivio.im.ImTestSupport;
import com.yixia.fungame.wxapi.WXPayEntryActivity;
import com.yixia.live.activity.SyceeDialogPayActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.server.ApiServer;
import standin.server.RouteArea;
import standin.server.Routes;
import standin.server.routes.GameRoutes;
import standin.server.routes.PlayRoutes;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.play.activity.LiveSyceePayHalfActivity;
import tv.garvoza.play.activity.TurnRoomTest;
import tv.garvoza.play.view.LiveGameHistoryDialog;

/**
 * The pop-coin pay sheet loads the products and the balance from the stand-in; a tapped
 * product opens the pay screen, which orders it, hands the order to the WeChat client and, once
 * the order is paid, closes; the sheet
 * then shows the pop coins bought. The game history sheet asks for the first page of the
 * reward log and, with no rewards, shows its empty background. The rooms' gold charge page orders
 * a product or a typed amount by WeChat.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySheetAndHistoryTest {

    private static final long MEMBER = 10003;
    private static ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ImTestSupport.servers();
        ImTestSupport.login(MEMBER);
    }

    @Test
    public void paySheetShowsProductsAndBalanceAndPaysATappedProduct() throws Exception {
        server.state().addToWallet(MEMBER, "popcoin", 150);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveSyceePayHalfActivity.class);
        intent.putExtra("sellerid", "10001");
        intent.putExtra("scid", "room-1");
        final org.robolectric.android.controller.ActivityController<LiveSyceePayHalfActivity> sheet =
                Robolectric.buildActivity(LiveSyceePayHalfActivity.class, intent).setup();
        final LiveSyceePayHalfActivity activity = sheet.get();
        final RecyclerView list = (RecyclerView) activity.findViewById(android.R.id.list);
        final TextView balance = (TextView) activity.findViewById(com.yixia.liveshow.R.id.sycee_num_tv);

        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && balance.getText().toString().endsWith("150");
            }
        }));
        // the stand-in's 7 products fill two pages of 6; the 5 blanks are not tappable products
        assertEquals(12, list.getAdapter().getItemCount());
        assertTrue(((TextView) activity.findViewById(com.yixia.liveshow.R.id.phone)).getText().length() > 0);

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertNotNull(first);
        first.itemView.performClick();

        // the pay screen the tap names opens with the product: 60 coins for 6 yuan
        Intent payIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SyceeDialogPayActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(payIntent, 0).activityInfo.name);
        final SyceeDialogPayActivity pay = Robolectric.buildActivity(SyceeDialogPayActivity.class, payIntent).setup().get();
        assertTrue(((TextView) pay.findViewById(com.yixia.liveshow.R.id.sycee_num_tv)).getText().toString().startsWith("60"));
        assertTrue(((TextView) pay.findViewById(com.yixia.liveshow.R.id.rmb_txt)).getText().toString().startsWith("6"));

        // WeChat, then pay: the stand-in keeps an unpaid order for the product, which goes to the WeChat client
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        ViewGroup methods = (ViewGroup) pay.findViewById(com.yixia.liveshow.R.id.content_layout);
        methods.getChildAt(1).performClick();
        pay.findViewById(com.yixia.liveshow.R.id.pay_now).performClick();
        final PlayRoutes routes = playRoutes();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unpaidOrder(routes) != null;
            }
        }));
        // and the screen holds the order the reply brought (the pay client answers for it)
        final java.lang.reflect.Field held = SyceeDialogPayActivity.class.getDeclaredField("order");
        held.setAccessible(true);
        assertTrue(waitFor(() -> held.get(pay) != null));
        JsonObject order = unpaidOrder(routes);
        assertEquals(GameRoutes.POP_COIN_PRODUCTS + 1, order.get("productid").getAsLong());
        assertEquals(1, order.get("paytype").getAsInt());
        Intent toWeChat = shadowOf(pay).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals(order.get("orderid").getAsString(), toWeChat.getStringExtra("_wxapi_payreq_prepayid"));
        assertFalse(pay.isFinishing());

        // the test pays it and the WeChat client answers success: the screen closes, and the
        // sheet back on top shows the pop coins bought
        assertTrue(routes.markPaid(server.state(), order.get("orderid").getAsString()));
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        answer.putExtra("_wxapi_command_type", 5);
        answer.putExtra("_wxapi_baseresp_errcode", 0);
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).create();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pay.isFinishing();
            }
        }));
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        sheet.pause().resume();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return balance.getText().toString().endsWith("210") && WalletBean.localPopWallet == 210;
            }
        }));
    }

    /**
     * The gold charge page the rooms open (ActivityLauncher.startTestPayWithScid): a finger picks
     * a product, WeChat and pay, and the order goes to the WeChat client; the back closes the page.
     */
    @Test
    public void chargePageOrdersTheTouchedProductByWeChat() throws Exception {
        final Activity page = chargePage();
        TurnRoomTest.touch(page, ((RecyclerView) page.findViewById(android.R.id.list)).getChildAt(1));  // the first product (the header comes first)
        assertEquals(1, payByWeChat(page).get("paytype").getAsInt());
        TurnRoomTest.touch(page, page.findViewById(com.yixia.liveshow.R.id.coin_back));
        assertTrue(page.isFinishing());
    }

    /** "Other amount": the amount typed and confirmed shows its coins and is ordered. */
    @Test
    public void chargePageOrdersATypedAmount() throws Exception {
        final Activity page = chargePage();
        TurnRoomTest.touch(page, (View) page.findViewById(com.yixia.liveshow.R.id.else_goin).getParent());
        android.widget.EditText amount = (android.widget.EditText) page.findViewById(com.yixia.liveshow.R.id.edit_chat);
        assertTrue(amount.isShown());
        amount.setText("10");
        TurnRoomTest.touch(page, page.findViewById(com.yixia.liveshow.R.id.btn_send));
        final TextView coins = (TextView) ((View) page.findViewById(com.yixia.liveshow.R.id.else_goin).getParent()).findViewById(com.yixia.liveshow.R.id.xkb_txt);
        assertTrue(waitFor(() -> coins.isShown() && coins.getText().toString().startsWith("100")));
        assertEquals("10", payByWeChat(page).get("money").getAsString());
    }

    /** The page as a room opens it, its products loaded, for a member other than MEMBER (whose unpaid order the test above looks for). */
    private static Activity chargePage() throws Exception {
        ImTestSupport.login(10004);
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        new com.valvivio.custom.ActivityLauncher().startTestPayWithScid(room, "10001", "room-10001");
        final Activity page = tv.garvoza.play.PlayTestSupport.start(shadowOf(room).getNextStartedActivity());
        final RecyclerView list = (RecyclerView) page.findViewById(android.R.id.list);
        assertTrue(waitFor(() -> list.getChildCount() > 2 && page.findViewById(com.yixia.liveshow.R.id.pay_now) != null));
        return page;
    }

    /** A finger on WeChat and pay: the unpaid order the WeChat client is handed. */
    private static JsonObject payByWeChat(final Activity page) throws Exception {
        TurnRoomTest.touch(page, page.findViewById(com.yixia.liveshow.R.id.weixin_lay));
        TurnRoomTest.touch(page, page.findViewById(com.yixia.liveshow.R.id.pay_now));
        final Intent[] toWeChat = new Intent[1];
        assertTrue(waitFor(() -> (toWeChat[0] = shadowOf(page).getNextStartedActivity()) != null));
        assertEquals("com.tencent.mm", toWeChat[0].getComponent().getPackageName());
        JsonObject order = playRoutes().order(toWeChat[0].getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals(0, order.get("status").getAsInt());
        return order;
    }

    private static PlayRoutes playRoutes() {
        for (RouteArea area : Routes.AREAS) {
            if (area instanceof PlayRoutes) {
                return (PlayRoutes) area;
            }
        }
        return null;
    }

    private static JsonObject unpaidOrder(PlayRoutes routes) {
        for (int i = 1; i < 100; i++) {
            JsonObject order = routes.order("R" + i);
            if (order != null && order.get("memberid").getAsLong() == MEMBER && order.get("status").getAsInt() == 0) {
                return order;
            }
        }
        return null;
    }

    /** The game history sheet lists the member's bets, newest first, under the column titles. */
    @Test
    public void historySheetListsTheMembersRewards() throws Exception {
        LiveSyceePayHalfActivity host = Robolectric.buildActivity(LiveSyceePayHalfActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        final LiveGameHistoryDialog dialog = new LiveGameHistoryDialog(host);
        container.addView(dialog);
        dialog.show();
        dialog.loadData();
        final View emptyBackground = dialog.findViewById(com.yixia.liveshow.R.id.layout_bg);
        final View titles = dialog.findViewById(com.yixia.liveshow.R.id.title_type);

        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return titles.getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals(View.GONE, emptyBackground.getVisibility());
        // the seed's two bets of the member; the newest (a loss) first
        RecyclerView rows = (RecyclerView) dialog.findViewById(android.R.id.list);
        tv.garvoza.base.recycler.adapter.BaseRecyclerAdapter<?> adapter = (tv.garvoza.base.recycler.adapter.BaseRecyclerAdapter<?>) rows.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals(0, ((tv.garvoza.play.bean.LiveGameHistoryBean) adapter.getItem(0)).getRewardNum());
        assertEquals("Anchor Alpha", ((tv.garvoza.play.bean.LiveGameHistoryBean) adapter.getItem(1)).getAnchorNick());
    }
}
