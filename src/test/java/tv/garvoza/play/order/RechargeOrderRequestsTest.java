package tv.garvoza.play.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.ApiServer;
import standin.server.RouteArea;
import standin.server.Routes;
import standin.server.routes.PlayRoutes;
import tv.garvoza.play.PlayTestSupport;
import tv.garvoza.play.bean.OrderBean;
import tv.garvoza.play.bean.ProductLBean;

/** Recharge, request side: coin products, pay ratio, and a recharge order that stays unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RechargeOrderRequestsTest {

    private ApiServer server;
    private PlayRoutes routes;
    private long memberId;

    @Before
    public void setUp() throws Exception {
        server = PlayTestSupport.startServer();
        for (RouteArea area : Routes.AREAS) {
            if (area instanceof PlayRoutes) {
                routes = (PlayRoutes) area;
            }
        }
        memberId = PlayTestSupport.logInNewMember(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 100 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        return ref.get();
    }

    @Test
    public void productsRatioAndAnOrderThatStaysUnpaid() throws Exception {
        final AtomicReference<ProductLBean> products = new AtomicReference<>();
        new ProductListRequest() {
            @Override
            public void onProductListResult(boolean isSuccess, String error, ProductLBean list) {
                products.set(list);
            }
        }.requestProductList(memberId, "1", "127.0.0.1", 0);
        assertNotNull(await(products));
        assertEquals("30", products.get().getList().get(1).getPrice());
        long coinsBefore = server.state().wallet(memberId).get("goldcoin").getAsLong();

        final AtomicReference<OrderBean> ratio = new AtomicReference<>();
        new ProductPayRatioRequest() {
            @Override
            public void onOrderResult(boolean isSuccess, String error, OrderBean order) {
                ratio.set(order);
            }
        }.requestPayRatio(memberId);
        assertEquals(10, await(ratio).getPayratio());

        final AtomicReference<OrderBean> order = new AtomicReference<>();
        final AtomicReference<String> failure = new AtomicReference<>();
        new InpourOrderRequest() {
            @Override
            public void onFinish(boolean success, String msg, OrderBean data) {
                if (success) {
                    order.set(data);
                } else {
                    failure.set(msg);
                }
            }
        }.createRechargeOrder(null, memberId, 1, products.get().getList().get(1).getProductid().intValue(),
                "127.0.0.1", "", null, null, 0);
        assertNotNull(failure.get(), await(order));
        String orderId = order.get().getOrderid();
        assertEquals(0, routes.order(orderId).get("status").getAsInt());
        assertEquals(coinsBefore, server.state().wallet(memberId).get("goldcoin").getAsLong());

        // Only the test pays: then the coins arrive, once.
        assertTrue(routes.markPaid(server.state(), orderId));
        assertFalse(routes.markPaid(server.state(), orderId));
        assertEquals(coinsBefore + 300, server.state().wallet(memberId).get("goldcoin").getAsLong());
    }

    @Test
    public void customAmountOrderNeedsAPositiveAmount() throws Exception {
        final AtomicReference<String> failure = new AtomicReference<>();
        new InpourOrderRequest() {
            @Override
            public void onFinish(boolean success, String msg, OrderBean data) {
                failure.set(success ? "" : msg);
            }
        }.createRechargeOrder(null, memberId, 1, 0, "127.0.0.1", "-5", null, null, 1);
        assertTrue(await(failure).startsWith("bad money"));
    }
}
