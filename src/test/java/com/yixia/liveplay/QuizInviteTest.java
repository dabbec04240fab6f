package com.yixia.liveplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.network.KeyExchangeManager;
import com.yixia.liveplay.bean.QATeam.TeamBean;
import com.yixia.liveplay.dialog.InvitationCodeDialog;
import com.yixia.liveplay.util.TeamInviteManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.ApiServer;
import standin.server.LoopbackApplication;
import standin.server.routes.QuizRoutes;
import tv.garvoza.base.bean.MemberBean;

/** Q12 auto-join a team from a copied invite; Q13 redeem an invitation code for a revive card. */
@RunWith(RobolectricTestRunner.class)
public class QuizInviteTest {

    private static final long MEMBER = 10003;
    private final List<Object> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        ApiServer server = LoopbackApplication.server();
        KeyExchangeManager.getInstance().isReady();
        MemberBean bean = new MemberBean();
        bean.setMemberid(MEMBER);
        bean.setAccesstoken(server.state().login(MEMBER).get("accesstoken").getAsString());
        MemberBean.login(bean);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onTeam(TeamBean team) {
        events.add(team);
    }

    @Subscribe
    public void onText(String event) {
        events.add(event);
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            if (condition.call()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    @Test
    public void copiedInviteOpensTheJoinDialogAndJoins() throws Exception {
        final String teamId = QuizRoutes.createTeam(10004);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "Join my team" + " #" + teamId + "#" + " http://x"));

        TeamInviteManager.getInstance().checkClipboardInvite(activity);
        waitFor("the invite's team", new Callable<Boolean>() {
            public Boolean call() {
                return !events.isEmpty();
            }
        });
        TeamBean team = (TeamBean) events.get(0);
        assertEquals(teamId, team.getTeamId());

        TeamInviteManager.getInstance().showJoinDialog(activity, team);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(teamId, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        ((Button) dialog.findViewById(R.id.btn_commit)).performClick();
        waitFor("the join", new Callable<Boolean>() {
            public Boolean call() {
                return events.contains(TeamInviteManager.AUTO_JOIN_SUCCESS);
            }
        });
        assertEquals(teamId, QuizRoutes.teamOf(MEMBER));
    }

    @Test
    public void invitationCodeAddsOneReviveCardOnce() throws Exception {
        final List<String> accepted = new ArrayList<>();
        InvitationCodeDialog dialog = new InvitationCodeDialog(activity, R.style.Dialog) {
            @Override
            public void onCodeAccepted(String code) {
                accepted.add(code);
            }
        };
        dialog.show();
        int before = QuizRoutes.reviveCards(MEMBER);
        ((EditText) dialog.findViewById(R.id.invitation_code_edit)).setText("INV10001");
        dialog.findViewById(R.id.invitation_code_commit).performClick();
        waitFor("the accepted code", new Callable<Boolean>() {
            public Boolean call() {
                return !accepted.isEmpty();
            }
        });
        assertEquals("1", accepted.get(0));
        assertEquals(before + 1, QuizRoutes.reviveCards(MEMBER));

        // A second code is refused and the reason shows under the input.
        final TextView info = (TextView) dialog.findViewById(R.id.invitation_code_edit_info);
        dialog.findViewById(R.id.invitation_code_commit).performClick();
        waitFor("the refusal", new Callable<Boolean>() {
            public Boolean call() {
                return info.getText().toString().contains("已使用");
            }
        });
        assertEquals(1, accepted.size());
        assertTrue(QuizRoutes.reviveCards(MEMBER) == before + 1);
    }
}
