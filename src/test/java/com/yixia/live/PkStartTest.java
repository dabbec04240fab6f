package com.yixia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valvivio.im.ImTestSupport;
import com.yixia.game.library.beans.GameBean;
import com.yixia.live.activity.GameWebViewActivity;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.activity.StartPKActivity;
import com.yixia.live.fragment.GamePKFoundFragment;
import com.yixia.live.fragment.GamePKPrepareFragment;
import com.yixia.live.adapter.GameAdapter;
import com.yixia.live.bean.MatchInfoBean;
import com.yixia.live.bean.MatchSucceedBean;
import com.yixia.live.bean.ToMatchBean;
import com.yixia.live.request.gamematch.MatchInfoRequest;
import com.yixia.live.request.gamematch.MatchRequest;
import com.yixia.liveshow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.ApiServer;
import standin.server.LoopbackApplication;
import tv.garvoza.play.PlayTestSupport;

/**
 * 1v1 PK for a game from the home grid's PK tile: the prepare screen shows the member's PK
 * card from games_match/member_info and, from its rules row, the rules page; "find" asks
 * games_match/match and the matching screen takes over, counting down the server's wait. When the match socket's "found" (type 100, which
 * IndexActivity posts as a ContentHolder with the match id)
 * arrives, match_info gives both cards, and after the "matched" view the game page opens with
 * the match, its robot flag and the opponent; the page's award history opens its sheet. A search
 * while another member's search of the game waits is paired with it, each match naming the other.
 */
@RunWith(RobolectricTestRunner.class)
public class PkStartTest {

    private static final long MEMBER = 10003;
    private static final long OTHER = 10004;
    private static ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ImTestSupport.servers();
        ImTestSupport.login(MEMBER);
    }

    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private static Fragment fragment(StartPKActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    @Config(qualifiers = "h640dp") // the default 470-px screen is too short for the prepare page's rows
    public void prepareShowsTheCardAndFindStartsTheMatchCountdown() throws Exception {
        // the home's PK tile opens the prepare screen (the home joined the match socket)
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        final String joined = LoopbackApplication.matchSocket().received.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(joined), joined != null && joined.startsWith("joinroom(temp,"));
        final RecyclerView grid = (RecyclerView) home.getSupportFragmentManager().findFragmentByTag("IndexFragment").getView().findViewById(android.R.id.list);
        final GameAdapter games = (GameAdapter) grid.getAdapter();
        assertTrue(waitFor(() -> games.getGames().size() >= 3));
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        int pk = 0;
        while (!"3".equals(games.getGames().get(pk).getGtype())) {
            pk++;
        }
        grid.findViewHolderForAdapterPosition(games.getItemCount() - games.getGames().size() + pk).itemView.performClick();
        final Intent start = shadowOf(home).getNextStartedActivity();
        final StartPKActivity activity = (StartPKActivity) PlayTestSupport.start(start);
        final Fragment prepare = fragment(activity, GamePKPrepareFragment.class);
        final Fragment found = fragment(activity, GamePKFoundFragment.class);
        final TextView nickname = (TextView) prepare.getView().findViewById(R.id.tv_nickname);
        final String seedName = server.state().member(MEMBER).get("nickname").getAsString();

        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return nickname.getText().length() > 0;
            }
        }));
        assertTrue(seedName.startsWith(nickname.getText().toString().replace(activity.getString(R.string.ellipsis), "")));
        assertTrue(found.isHidden());
        // the back icon has a size; the rules row shows the card's rules page over the whole
        // screen, which hides itself, the share buttons keeping their size
        prepare.getView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        assertTrue(prepare.getView().findViewById(R.id.iv_back).getMeasuredWidth() > 0);
        final WebView rules = (WebView) prepare.getView().findViewById(R.id.web_view);
        assertEquals(View.GONE, rules.getVisibility());
        prepare.getView().findViewById(R.id.layout_rules).performClick();
        assertTrue(rules.isShown() && shadowOf(rules).getLastLoadedUrl().endsWith("/res/pk_rules_3.html"));
        final View root = prepare.getView(), weixin = root.findViewById(R.id.btn_weixin), share = root.findViewById(R.id.btn_game);
        assertTrue(waitFor(() -> rules.getMeasuredWidth() == root.getWidth() && rules.getMeasuredHeight() == root.getHeight()));
        assertTrue(weixin.getHeight() > 0 && share.getHeight() > 0);
        WebPageBridgeTest.call((com.yixia.core.view.web.WebView) rules, "closeCurrentPage", "{}");
        assertTrue(waitFor(() -> rules.getVisibility() == View.GONE));
        assertTrue(weixin.getHeight() > 0 && share.getHeight() > 0);

        prepare.getView().findViewById(R.id.tv_found).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !found.isHidden();
            }
        }));
        assertTrue(prepare.isHidden());
        assertEquals("等待对手加入", ((TextView) found.getView().findViewById(R.id.tv_describe)).getText().toString());
        assertTrue(server.log().toString().contains("/game_shop/games_match/match"));

        // a second later the match socket's "found" (type 100) names the match
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        }));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.yixia.live.activity.GameWebViewActivity", page.getComponent().getClassName());
        assertTrue(server.log().toString().contains("/game_shop/games_match/match_info -> 1"));
        assertTrue(page.getBooleanExtra("robot", false));
        long robot = 0;
        for (JsonObject room : server.state().rooms()) {
            if (room.get("memberid").getAsLong() != MEMBER) {
                robot = room.get("memberid").getAsLong();
                break;
            }
        }
        assertEquals(String.valueOf(robot), page.getStringExtra("otherUserId"));
        assertEquals("1", page.getStringExtra("land"));

        // The game page opens on that Intent and loads the game with the match and the member's open key.
        final GameWebViewActivity gamePage = Robolectric.buildActivity(GameWebViewActivity.class, page).setup().get();
        final WebView web = (WebView) gamePage.findViewById(R.id.web_view);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String url = shadowOf(web).getLastLoadedUrl();
                return url != null && url.contains("matchID=1&has_enemy=true") && url.contains("&openkey=");
            }
        }));
        // The page's awardList shows the sheet of the member's reward history, newest row first.
        WebPageBridgeTest.call((com.yixia.core.view.web.WebView) web, "awardList", "{}");
        final android.view.View sheet = ((android.view.ViewGroup) gamePage.findViewById(R.id.add_history)).getChildAt(0);
        final android.support.v7.widget.RecyclerView rows = (android.support.v7.widget.RecyclerView) sheet.findViewById(android.R.id.list);
        assertTrue(waitFor(() -> sheet.isShown() && rows.getChildCount() >= 2));
        assertEquals("0", ((TextView) rows.getChildAt(0).findViewById(R.id.get_tv)).getText().toString());
        assertEquals("300", ((TextView) rows.getChildAt(1).findViewById(R.id.get_tv)).getText().toString());
        // The back button of the loading cover (over the header's): a PK game asks before leaving.
        View coverBack = gamePage.findViewById(R.id.layout_found_succeed).findViewById(R.id.iv_back);
        coverBack.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertTrue(coverBack.getMeasuredWidth() > 0);
        coverBack.performClick();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof android.support.v7.app.AlertDialog && ask.isShowing());

        // Another member's search of the game still waits: the member's next search is paired with
        // it (not a robot), and the other's match names the member.
        final StartPKActivity second = (StartPKActivity) PlayTestSupport.start(start);
        ImTestSupport.login(OTHER);
        new MatchRequest() {
            @Override
            public void onFinish(boolean success, String message, ToMatchBean data) {
            }
        }.requestMatch("3", "1", "", "", 0);
        assertTrue(waitFor(() -> java.util.Collections.frequency(server.log(), "POST /game_shop/games_match/match -> 1") == 2));
        ImTestSupport.login(MEMBER);
        fragment(second, GamePKPrepareFragment.class).getView().findViewById(R.id.tv_found).performClick();
        assertTrue(waitFor(second::isFinishing));
        Intent paired = shadowOf(second).getNextStartedActivity();
        assertEquals(false, paired.getBooleanExtra("robot", true));
        assertEquals(String.valueOf(OTHER), paired.getStringExtra("otherUserId"));
        ImTestSupport.login(OTHER);
        final MatchInfoBean[] enemy = new MatchInfoBean[1];
        new MatchInfoRequest() {
            @Override
            public void onFinish(boolean success, String message, MatchSucceedBean data) {
                enemy[0] = data.getEnemy();
            }
        }.fetchMatchInfo("3", "2");
        assertTrue(waitFor(() -> enemy[0] != null));
        assertEquals(String.valueOf(MEMBER), enemy[0].getMemberId());
        assertEquals(0, enemy[0].getRobot());
    }

    /** The member leaves the prepare screen before the PK card arrives: the card is not filled in. */
    @Test
    public void preparePageLeftBeforeTheCardArrivesIsNotFilledIn() throws Exception {
        final String card = "POST /game_shop/games_match/member_info -> 1";
        final int before = java.util.Collections.frequency(server.log(), card);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), StartPKActivity.class);
        start.putExtra("bean", new Gson().fromJson("{\"gid\":\"3\",\"gameAppid\":\"3\",\"title\":\"PK\",\"gtype\":\"3\"}", GameBean.class));
        ActivityController<StartPKActivity> screen = Robolectric.buildActivity(StartPKActivity.class, start).create().start();
        TextView nickname = (TextView) fragment(screen.get(), GamePKPrepareFragment.class).getView().findViewById(R.id.tv_nickname);
        screen.stop().destroy();
        assertTrue(waitFor(() -> java.util.Collections.frequency(server.log(), card) > before));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals("", nickname.getText().toString());
    }
}
