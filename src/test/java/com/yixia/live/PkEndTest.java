package com.yixia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvivio.im.ImTestSupport;
import com.yixia.game.library.beans.GameBean;
import com.yixia.live.activity.GamePKEndActivity;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.bean.ToMatchBean;
import com.yixia.live.request.ChangeGameRequest;
import com.yixia.live.request.GameAcceptRequest;
import com.yixia.live.request.gamematch.CancelMatchRequest2;
import com.yixia.live.request.gamematch.MatchRequest;
import com.yixia.liveshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.ApiServer;
import standin.server.LoopbackApplication;
import standin.socket.MatchSocketServer;

/**
 * The game page's gameOver opens the PK end screen: games_match/pk_result gives the match's
 * result and both cards: a first game played for a second beats the robot (which plays to the
 * member's best so far), so the screen shows the win with the crown and the PKs won, 1 to 0; the
 * game's prepare card (games_match/member_info) then counts it. "Once again" asks for a rematch;
 * the opponent's refusal (cancel_match, sent as the opponent) shows, when the opponent asks (match
 * with the member as target), the same button accepts (games_match/accept_request), and the
 * opponent's acceptance (accept_request, sent as the opponent) opens the game with the new match.
 * The opponent's change of game (change_game) counts the member's screen down to the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class PkEndTest {

    private static final long MEMBER = 10003;
    /** The robot's card: the first live anchor's. */
    private static final long OPPONENT = 10001;
    private static ApiServer server;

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

    @Test
    public void pkResultShowsTheWin() throws Exception {
        server = ImTestSupport.servers();
        ImTestSupport.login(MEMBER);

        final boolean[] matched = new boolean[1];
        new MatchRequest() {
            @Override
            public void onFinish(boolean success, String message, ToMatchBean data) {
                matched[0] = success;
            }
        }.requestMatch("3", "1", "", "", 0);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return matched[0];
            }
        }));

        Thread.sleep(1100);  // the game runs for a second
        GameBean game = new Gson().fromJson("{\"gid\":\"3\",\"gameAppid\":\"3\",\"title\":\"PK Game\",\"gtype\":\"3\",\"land\":\"1\"}", GameBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamePKEndActivity.class);
        intent.putExtra("bean", game);
        intent.putExtra("matchid", "1");
        intent.putExtra("robot", true);
        intent.putExtra("request_id", "r1");
        final GamePKEndActivity activity = Robolectric.buildActivity(GamePKEndActivity.class, intent).setup().get();
        final ImageView result = (ImageView) activity.findViewById(R.id.im_end_result);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.getDrawable() != null;
            }
        }));
        assertEquals(R.drawable.pk_end_win_im, shadowOf(result.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.im_win_crown).getVisibility());
        assertEquals("1", ((TextView) activity.findViewById(R.id.grade_tv)).getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.grade_other_tv)).getText().toString());
        // names longer than six letters show their first five and an ellipsis
        assertEquals("Viewe…", ((TextView) activity.findViewById(R.id.pk_name)).getText().toString());
        assertEquals("Ancho…", ((TextView) activity.findViewById(R.id.pk_other_name)).getText().toString());
        assertTrue(server.log().toString().contains("/game_shop/games_match/pk_result"));

        // "Once again" asks the opponent for a rematch and waits for the answer with a countdown.
        final TextView again = (TextView) activity.findViewById(R.id.once_agin_btn);
        assertEquals(activity.getString(R.string.GameEndA_once_agin), again.getText().toString());
        assertEquals(activity.getString(R.string.GameEndA_change_opponent), ((TextView) activity.findViewById(R.id.change_opponent)).getText().toString());
        again.performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.getText().toString().startsWith("等待对手回应");
            }
        }));
        // no answer in 30 s: the button offers the rematch again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(activity.getString(R.string.GameEndA_once_agin), again.getText().toString());

        // The opponent, on its device, changes opponent instead (cancel_match): the match socket
        // tells the member's page (type 103, through the home).
        Robolectric.buildActivity(IndexActivity.class).setup();
        MatchSocketServer socket = LoopbackApplication.matchSocket();
        assertTrue(String.valueOf(socket.received.poll(30, TimeUnit.SECONDS)).startsWith("joinroom(temp,"));
        ImTestSupport.login(OPPONENT);
        new CancelMatchRequest2() {
            @Override
            public void onFinish(boolean success, String message, Object data) {
            }
        }.cancelMatch("3", "", String.valueOf(MEMBER), "");
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.again_pop_other)).getText().toString()
                        .equals(activity.getString(R.string.GameEndA_leave_battle));
            }
        }));
        ImTestSupport.login(MEMBER);

        // The opponent asks for a rematch (the match socket's type 102): the button offers to
        // accept, and a tap accepts and leaves the screen for the game.
        ImTestSupport.login(OPPONENT);
        new MatchRequest() {
            @Override
            public void onFinish(boolean success, String message, ToMatchBean data) {
            }
        }.requestMatch("3", "1", String.valueOf(MEMBER), "", 0);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.getText().toString().equals(activity.getString(R.string.GameEndA_accept_battle));
            }
        }));
        ImTestSupport.login(MEMBER);
        Thread.sleep(1000);  // the page takes one tap a second (LaunchHelper.isClickAllowed)
        again.performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        }));
        assertTrue(server.log().toString().contains("/game_shop/games_match/accept_request -> 1"));

        // The member asks again and the opponent accepts (accept_request): the match socket tells
        // the new match (type 105) and the game opens with it (the sixth: the first, three asks,
        // the first acceptance's, this).
        final GamePKEndActivity asker = Robolectric.buildActivity(GamePKEndActivity.class, intent).setup().get();
        final TextView askAgain = (TextView) asker.findViewById(R.id.once_agin_btn);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) asker.findViewById(R.id.im_end_result)).getDrawable() != null;
            }
        }));
        Thread.sleep(1000);  // the page takes one tap a second (LaunchHelper.isClickAllowed)
        askAgain.performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return askAgain.getText().toString().startsWith("等待对手回应");
            }
        }));
        ImTestSupport.login(OPPONENT);
        new GameAcceptRequest() {
            @Override
            public void onFinish(boolean success, String message, Object data) {
            }
        }.sendAcceptRequest(String.valueOf(MEMBER), "3");
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return asker.isFinishing();
            }
        }));
        ImTestSupport.login(MEMBER);
        assertEquals("6", shadowOf(asker).getNextStartedActivity().getStringExtra("matchid"));

        // the game's prepare card counts the PK: one played, all won
        Intent prepareCard = new Intent(RuntimeEnvironment.getApplication(), com.yixia.live.activity.StartPKActivity.class);
        prepareCard.putExtra("bean", game);
        final com.yixia.live.activity.StartPKActivity prepare =
                Robolectric.buildActivity(com.yixia.live.activity.StartPKActivity.class, prepareCard).setup().get();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView rate = (TextView) prepare.findViewById(R.id.tv_winning_probability);
                return rate.getText().toString().equals("100%")
                        && ((TextView) prepare.findViewById(R.id.tv_pkamount)).getText().toString().equals("1场");
            }
        }));

        // The opponent changes the game (change_game, type 106): the screen counts three seconds
        // down on its button, then opens the chat with the opponent.
        final GamePKEndActivity changed = Robolectric.buildActivity(GamePKEndActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> ((ImageView) changed.findViewById(R.id.im_end_result)).getDrawable() != null));
        ImTestSupport.login(OPPONENT);
        new ChangeGameRequest() {
            @Override
            public void onFinish(boolean success, String message, Object data) {
            }
        }.requestChangeGame(106, "3", String.valueOf(MEMBER));
        assertTrue(waitFor(() -> ((TextView) changed.findViewById(R.id.change_game_btn)).getText().toString().endsWith("''")));
        ImTestSupport.login(MEMBER);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent chat = shadowOf(changed).getNextStartedActivity();
        assertEquals("com.yixia.privatechat.activity.ChatActivity", chat.getComponent().getClassName());
        assertEquals(OPPONENT, chat.getLongExtra("user_id", 0));
    }
}
