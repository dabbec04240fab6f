package com.yixia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.valvivio.im.ImTestSupport;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.activity.WebActivity;
import com.yixia.live.adapter.GameAdapter;
import com.yixia.live.fragment.IndexFragment;
import com.yixia.liveshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import standin.server.ApiServer;
import standin.server.LoopbackApplication;
import standin.socket.MatchSocketServer;
import tv.garvoza.play.PlayTestSupport;

/**
 * The logged-in home PrepareActivity opens: IndexActivity shows its home tab, whose grid is
 * filled from game_shop/home/get_home_list with its banner, shows the running promo, and joins the
 * match socket with "joinroom"; its banner opens the slide's page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static final long MEMBER = 10003;
    private static ApiServer server;

    @Test
    public void homeShowsTheGameGridAndJoinsTheMatchSocket() throws Exception {
        server = ImTestSupport.servers();
        // the next show hours away, whatever the time of day
        standin.server.routes.ShellRoutes.nextShowInHours(6);
        MatchSocketServer socket = LoopbackApplication.matchSocket();
        ImTestSupport.login(MEMBER);
        // the app's start: the splash fetches the quiz's config, whose countdown (a day) lists
        // the live-show entry on the grid ahead of the show
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(com.yixia.liveshow.controllers.activity.LiveShowSplashActivity.class).setup();
        long end = System.currentTimeMillis() + 10000;
        while (com.yixia.liveplay.util.AnswerConfig.durationMs == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("IndexFragment");
        assertTrue(home instanceof IndexFragment);
        android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) home.getView().findViewById(android.R.id.list);
        GameAdapter adapter = (GameAdapter) grid.getAdapter();
        end = System.currentTimeMillis() + 10000;
        while (adapter.getGames().size() < 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(4, adapter.getGames().size());
        assertEquals("3", adapter.getGames().get(3).getGtype());
        // the live-show entry leads to the quiz's home
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(adapter.getItemCount() - adapter.getGames().size()).itemView.performClick();
        assertTrue(PlayTestSupport.start(shadowOf(activity).getNextStartedActivity())
                instanceof com.yixia.liveshow.controllers.activtiy.HomeActivity);
        // the home's banner (sliders) and the running red-packet promo (hjsk_taobao_discount)
        android.view.ViewGroup banner = (android.view.ViewGroup) home.getView().findViewById(com.yixia.liveshow.R.id.header_layout);
        assertTrue(banner.getChildCount() == 1 && banner.getChildAt(0) instanceof tv.garvoza.play.view.VideoBannerView);
        final View promo = home.getView().findViewById(com.yixia.liveshow.R.id.red_packet);
        end = System.currentTimeMillis() + 10000;
        while (promo.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, promo.getVisibility());
        String joined = socket.received.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(joined), joined != null && joined.startsWith("joinroom(temp,"));
        assertTrue(server.log().toString().contains("/game_shop/home/get_home_list"));

        // The home's banner (a shop page, type 23) opens in the web page screen, by the name the
        // banner gives it and by the action room ads of that type use.
        android.support.v4.view.ViewPager slides = find(home.getView(), android.support.v4.view.ViewPager.class);
        assertTrue(slides != null && slides.getChildCount() > 0);
        slides.getChildAt(0).performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.yixia.live.activity.EBWebActivity", shop.getComponent().getClassName());
        Activity page = PlayTestSupport.start(shop);
        assertTrue(page instanceof WebActivity);
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl()
                .startsWith(server.baseUrl() + "/res/shop.html?secdata="));
        assertTrue(PlayTestSupport.start(new Intent("tv.garvoza.EBWebActivity").putExtra("url", "about:blank")) instanceof WebActivity);
    }

    /** The Me tab's logout: confirming leaves for the prepare screen; after the next login the tab's shop still opens the splash's shop address. */
    @Test
    public void meTabLogsOutAndItsShopStillOpensAfterTheNextLogin() throws Exception {
        server = ImTestSupport.servers();
        ImTestSupport.login(MEMBER);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(com.yixia.liveshow.controllers.activity.LiveShowSplashActivity.class).setup();
        final String shop = server.baseUrl() + "/res/coin_shop.html";
        assertTrue(ImTestSupport.waitFor(() -> shop.equals(com.yixia.base.util.PreferenceHelper.getInstance().getString("popCoinShop", ""))));
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ((ViewGroup) index.findViewById(R.id.view_bottom_tab_bar)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View mine = index.getSupportFragmentManager().findFragmentByTag("MineFragment").getView();
        mine.findViewById(R.id.logout_layout).performClick();
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(index.isFinishing());
        assertTrue(!tv.garvoza.base.bean.MemberBean.isLogin());
        Intent next;
        do {
            next = shadowOf(index).getNextStartedActivity();
        } while (!next.getComponent().getClassName().endsWith(".PrepareActivity"));

        ImTestSupport.login(MEMBER);
        IndexActivity again = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ((ViewGroup) again.findViewById(R.id.view_bottom_tab_bar)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        again.getSupportFragmentManager().findFragmentByTag("MineFragment").getView().findViewById(R.id.shop_layout).performClick();
        do {
            next = shadowOf(again).getNextStartedActivity();
        } while (!next.getComponent().getClassName().endsWith(".PopCoinShopWebActivity"));
        assertTrue(next.getStringExtra("url"), next.getStringExtra("url").startsWith(shop + "?secdata="));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
