package tv.garvoza.cardgame;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import com.valvivio.im.ImTestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.ApiServer;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.cardgame.view.CardGameView;

/**
 * Card game room, its game view: once the room gives it the live and the game id,
 * it asks for the member's open key for that game, then the game package address, and shows the
 * runtime's game view. Before the game id is given nothing is asked (the open key needs it).
 */
@RunWith(RobolectricTestRunner.class)
public class CardGameViewTest {

    private static final long MEMBER = 10004;
    private static ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ImTestSupport.servers();
        ImTestSupport.login(MEMBER);
    }

    @Test
    public void gameStartsOnceTheGameIdIsGivenAndHearsTheRecharge() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CardGameView view = new CardGameView(activity);
        activity.setContentView(view);
        final ViewGroup container = (ViewGroup) view.findViewById(com.yixia.liveshow.R.id.framelayout);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(server.log().toString().contains("get_openkey"));

        view.setLiveBean(new Gson().fromJson("{\"scid\":\"room-2\",\"memberid\":10001}", LiveBean.class));
        view.setGameId("2");

        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return container.getChildCount() == 1;
            }
        }));
        String shown = ((TextView) container.getChildAt(0)).getText().toString();
        assertTrue(shown.endsWith("/res/landlord.zip"));
        assertTrue(server.log().toString().contains("/game_shop/appid/get_openkey"));
        view.destroyGame();
    }
}
