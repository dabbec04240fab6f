package com.yixia.liveplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.network.KeyExchangeManager;
import com.yixia.liveplay.activity.AnswerActivity;
import com.yixia.liveplay.dialog.CommonDialog;
import com.yixia.liveplay.dialog.InvitationCodeDialog;
import com.yixia.liveplay.view.share.ShareTeamDialog;
import com.yixia.liveplay.view.team.AutoJoinTeamDialog;
import com.yixia.liveplay.view.team.SelectTeamDialog;
import com.yixia.liveplay.view.team.TeamDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.ApiServer;
import standin.server.LoopbackApplication;
import standin.server.routes.QuizRoutes;
import tv.garvoza.base.bean.MemberBean;

/** Copy a team invite, join from it and leave the team; redeem an invitation code for a revive card. */
@RunWith(RobolectricTestRunner.class)
public class QuizInviteTest {

    private static final long MEMBER = 10003;
    private Activity activity;

    @Before
    public void setUp() {
        KeyExchangeManager.getInstance().isReady();
        login(MEMBER);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
    }

    private static void login(long member) {
        ApiServer server = LoopbackApplication.server();
        MemberBean bean = new MemberBean();
        bean.setMemberid(member);
        bean.setAccesstoken(server.state().login(member).get("accesstoken").getAsString());
        MemberBean.login(bean);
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

    private static android.app.Dialog shownDialog(final Class<?> type) throws Exception {
        waitFor(type.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                return type.isInstance(d) && d.isShowing();
            }
        });
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** A team leader copies the invite in the quiz room; the room of the member who copied it joins, and the member can leave again. */
    @Test
    public void copiedInviteOpensTheJoinDialogAndJoins() throws Exception {
        final long leader = 10004;
        login(leader);
        ActivityController<AnswerActivity> room = QuizShowTest.room("quiz-7", "round-7");
        room.get().findViewById(R.id.ib_team).performClick();
        android.app.Dialog select = shownDialog(SelectTeamDialog.class);
        TextView joinMy = (TextView) select.findViewById(R.id.join_my);
        assertTrue(joinMy.getText().length() > 0 && ((TextView) select.findViewById(R.id.join_other)).getText().length() > 0);
        joinMy.performClick();
        android.app.Dialog team = shownDialog(TeamDialog.class);
        assertEquals("我的战队", ((TextView) team.findViewById(R.id.tv_team_title)).getText().toString());
        // the invite control has a size a finger can hit
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(team.findViewById(R.id.btn_invite).getWidth() > 0);
        team.findViewById(R.id.btn_invite).performClick();
        shownDialog(ShareTeamDialog.class).findViewById(R.id.tv_copy).performClick();
        final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        waitFor("the copied invite", new Callable<Boolean>() {
            public Boolean call() {
                return clipboard.hasPrimaryClip();
            }
        });
        room.pause().stop().destroy();
        final String teamId = QuizRoutes.teamOf(leader);

        login(MEMBER);
        room = QuizShowTest.room("quiz-7", "round-7");
        android.app.Dialog join = shownDialog(AutoJoinTeamDialog.class);
        assertEquals(teamId, ((TextView) join.findViewById(R.id.tv_content)).getText().toString());
        ((Button) join.findViewById(R.id.btn_commit)).performClick();
        waitFor("the join", new Callable<Boolean>() {
            public Boolean call() {
                return teamId.equals(QuizRoutes.teamOf(MEMBER));
            }
        });

        // The room reloads the team: leaving it asks first, then the member is out of it.
        shownDialog(TeamDialog.class).findViewById(R.id.iv_close).performClick();
        shownDialog(CommonDialog.class).findViewById(R.id.btn_ok).performClick();
        waitFor("the leave", new Callable<Boolean>() {
            public Boolean call() {
                return !teamId.equals(QuizRoutes.teamOf(MEMBER));
            }
        });
        room.pause().stop().destroy();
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
