package tv.garvoza.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvivio.im.ImTestSupport;
import com.yixia.live.activity.CardGameListActivity;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.adapter.GameAdapter;
import com.yixia.live.adapter.LiveCardAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.ApiServer;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.PlayTestSupport;
import tv.garvoza.play.activity.TurnVideoPlayActivity;

/**
 * Card game, its entry from the home grid's card-game tile: the list of the
 * anchors now live, and a tap opens that anchor's card-game room with the live and the game id.
 */
@RunWith(RobolectricTestRunner.class)
public class CardGameListTest {

    private static final long MEMBER = 10003;
    private static ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ImTestSupport.servers();
        ImTestSupport.login(MEMBER);
    }

    @Test
    public void liveAnchorsAreListedAndATapOpensTheRoom() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardGameListActivity.class);
        intent.putExtra("gameid", "2");
        CardGameListActivity activity = Robolectric.buildActivity(CardGameListActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(android.R.id.list);

        long end = System.currentTimeMillis() + 30000;
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(server.state().rooms().size(), list.getAdapter().getItemCount());

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertNotNull(first);
        first.itemView.performClick();

        Intent room = shadowOf(activity).getNextStartedActivity();
        assertNotNull(room);
        assertEquals("tv.garvoza.cardgame.activity.CardGameActivity", room.getComponent().getClassName());
        assertEquals("2", room.getStringExtra("gameid"));
        LiveBean live = room.getParcelableExtra("bean");
        assertEquals("room-10002", live.getScid());
        assertTrue(server.log().toString().contains("/live/api/get_new_live_videos"));
    }

    private static void await(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The home's Landlord tile leads to the list of the live rooms; the seed's turn room there opens the turn room. */
    @Test
    @org.robolectric.annotation.Config(shadows = tv.garvoza.play.activity.TurnRoomTest.SurfaceViewWithSurface.class)
    public void turnRoomOfTheHomesListOpensTheTurnRoom() throws Exception {
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) home.getSupportFragmentManager().findFragmentByTag("IndexFragment").getView().findViewById(android.R.id.list);
        GameAdapter games = (GameAdapter) grid.getAdapter();
        await(() -> games.getGames().size() >= 3);
        layOut(grid);
        int landlord = 0;
        while (!"Landlord".equals(games.getGames().get(landlord).getName())) {
            landlord++;
        }
        grid.findViewHolderForAdapterPosition(games.getItemCount() - games.getGames().size() + landlord).itemView.performClick();
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        CardGameListActivity listed = (CardGameListActivity) PlayTestSupport.start(shadowOf(home).getNextStartedActivity());
        RecyclerView list = (RecyclerView) listed.findViewById(android.R.id.list);
        LiveCardAdapter rooms = (LiveCardAdapter) list.getAdapter();
        await(() -> rooms.getItemCount() == server.state().rooms().size());
        layOut(list);
        int turn = 0;
        while (!"turn-10001".equals(rooms.getLiveBean(turn).getScid())) {
            turn++;
        }
        list.findViewHolderForAdapterPosition(turn).itemView.performClick();
        Intent opened = shadowOf(listed).getNextStartedActivity();
        assertEquals(TurnVideoPlayActivity.class.getName(), opened.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<TurnVideoPlayActivity> room =
                Robolectric.buildActivity(TurnVideoPlayActivity.class, opened).setup();
        assertEquals("turn-10001", room.get().getLiveBean().getScid());
        room.pause().stop().destroy();
    }

    /** With no table open, the home's Landlord tile still leads to the table list. */
    @Test
    public void landlordTileWithNoOpenTableOpensTheList() throws Exception {
        java.util.List<com.google.gson.JsonObject> live = new java.util.ArrayList<>();
        for (com.google.gson.JsonObject room : server.state().rooms()) {
            if (room.has("status") && room.get("status").getAsInt() == 10) {
                live.add(room);
                room.addProperty("status", 11);
            }
        }
        try {
            IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
            RecyclerView grid = (RecyclerView) home.getSupportFragmentManager().findFragmentByTag("IndexFragment").getView().findViewById(android.R.id.list);
            GameAdapter games = (GameAdapter) grid.getAdapter();
            await(() -> games.getGames().size() >= 3);
            layOut(grid);
            int landlord = 0;
            while (!"Landlord".equals(games.getGames().get(landlord).getName())) {
                landlord++;
            }
            grid.findViewHolderForAdapterPosition(games.getItemCount() - games.getGames().size() + landlord).itemView.performClick();
            await(() -> shadowOf(home).peekNextStartedActivity() != null);
            assertEquals(CardGameListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        } finally {
            for (com.google.gson.JsonObject room : live) {
                room.addProperty("status", 10);
            }
        }
    }
}
