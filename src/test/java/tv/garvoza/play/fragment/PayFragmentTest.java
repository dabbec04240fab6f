package tv.garvoza.play.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.ApiServer;
import standin.server.RouteArea;
import standin.server.Routes;
import standin.server.routes.PlayRoutes;
import tv.garvoza.play.PlayTestSupport;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.OrderBean;
import tv.garvoza.play.bean.ProductBean;

/** Recharge page: the coin products load, a tapped product is ordered, the order stays unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayFragmentTest {

    private ApiServer server;
    private PlayRoutes routes;

    @Before
    public void setUp() throws Exception {
        server = PlayTestSupport.startServer();
        for (RouteArea area : Routes.AREAS) {
            if (area instanceof PlayRoutes) {
                routes = (PlayRoutes) area;
            }
        }
        long member = PlayTestSupport.logInNewMember(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    @Test
    public void tappedProductIsOrderedAndStaysUnpaid() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final PayFragment fragment = new PayFragment();
        final AtomicReference<OrderBean> chosen = new AtomicReference<>();
        final AtomicReference<ProductBean> product = new AtomicReference<>();
        fragment.payListener = new PayFragment.PayListener() {
            @Override
            public void onPayChosen(int payType, ProductBean iapProduct, OrderBean order) {
                product.set(iapProduct);
                chosen.set(order);
            }
        };
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        await(() -> fragment.adapter.getCount() > 1);
        assertTrue(fragment.adapter.getCount() > 1);

        final RecyclerView list = (RecyclerView) fragment.getView().findViewById(android.R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        await(() -> list.findViewHolderForAdapterPosition(2) != null);
        // Adapter position 0 is the header (pay choice); position 2 is the second product.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        int selected = fragment.adapter.getSelectedPosition();
        assertTrue(selected >= 0);
        ProductBean tapped = fragment.adapter.getItem(selected);
        assertTrue(tapped.isSelect());

        // the back control and the pay method rows have a size a finger can hit
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(fragment.getView().findViewById(R.id.coin_back).getWidth() > 0);
        assertTrue(fragment.getView().getRootView().findViewById(R.id.weixin_lay).getWidth() > 0);
        fragment.getView().getRootView().findViewById(R.id.pay_now).performClick();
        await(() -> chosen.get() != null);
        assertNotNull(chosen.get());
        assertEquals(tapped.getProductid(), product.get().getProductid());
        JsonObject order = routes.order(chosen.get().getOrderid());
        assertNotNull(order);
        assertEquals(0, order.get("status").getAsInt());
    }

    @Test
    public void customAmountOrderKeepsTheMethodItWasMadeForAndNoProduct() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final PayFragment fragment = new PayFragment();
        final AtomicReference<OrderBean> chosen = new AtomicReference<>();
        final AtomicReference<ProductBean> product = new AtomicReference<>();
        final int[] type = {-1};
        fragment.payListener = new PayFragment.PayListener() {
            @Override
            public void onPayChosen(int payType, ProductBean iapProduct, OrderBean order) {
                type[0] = payType;
                product.set(iapProduct);
                chosen.set(order);
            }
        };
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        await(() -> fragment.adapter.getCount() > 1);
        final RecyclerView list = (RecyclerView) fragment.getView().findViewById(android.R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        await(() -> list.findViewHolderForAdapterPosition(2) != null);
        // a product first, then "other amount" with 10 yuan, priced by the server
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        final View root = fragment.getView().getRootView();
        fragment.numberLayout.performClick();
        ((EditText) root.findViewById(R.id.edit_chat)).setText("10");
        root.findViewById(R.id.btn_send).performClick();
        await(() -> fragment.numberLayout.findViewById(R.id.rmb_txt).getVisibility() == View.VISIBLE);

        // Alipay is chosen when pay-now is tapped; WeChat is picked while the order is made
        root.findViewById(R.id.pay_now).performClick();
        root.findViewById(R.id.weixin_lay).performClick();
        await(() -> chosen.get() != null);
        JsonObject order = routes.order(chosen.get().getOrderid());
        assertEquals("10", order.get("money").getAsString());
        assertEquals(order.get("paytype").getAsInt(), type[0]);
        assertEquals(type[0], chosen.get().getPayType());
        assertNull(product.get());
    }
}
