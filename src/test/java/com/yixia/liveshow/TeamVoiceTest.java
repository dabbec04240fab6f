package com.yixia.liveshow;

import static com.yixia.liveshow.ShellTestSupport.logIn;
import static com.yixia.liveshow.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yixia.libs.android.cache.DataCache;
import com.yixia.liveshow.controllers.activtiy.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.server.LoopbackApplication;

/**
 * Team voice: the home's team button opens the member's team for the next show; its voice
 * joins the team's channel of that show (key from the API, RTC stand-in), and until the show
 * starts the dialog keeps the team fresh.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamVoiceTest {

    @After
    public void close() {
        ShellTestSupport.closeAll();
    }

    private static int teamCalls() {
        int n = 0;
        for (String line : LoopbackApplication.server().log()) {
            n += line.startsWith("POST /team/api_native/get_team_members -> 10000") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void teamDialogJoinsTheTeamsVoiceChannel() throws Exception {
        final long leader = logIn("13900000401");
        // the team's show is still ahead, whatever the time of day
        standin.server.routes.ShellRoutes.nextShowInHours(6);
        DataCache.getInstance().putData("cache_serial_num", "");
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        HomeActivity home = ShellTestSupport.open(HomeActivity.class, null);
        waitFor(() -> LoopbackApplication.server().log().toString().contains("/goldapp/api/get_living_advance_info -> 1"));
        home.findViewById(R.id.live_advance_team_layout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.yixia.liveplay.view.team.SelectTeamDialog);
        ShadowDialog.getLatestDialog().findViewById(com.yixia.liveplay.R.id.join_my).performClick();
        final Dialog team = ShadowDialog.getLatestDialog();
        assertTrue(team instanceof com.yixia.liveplay.view.team.TeamDialog && team.isShowing());
        // the team's show is known by its serial number (the voice channel's name ends with it)
        final String serial = DataCache.getInstance().getData("cache_serial_num");
        assertTrue(String.valueOf(serial), serial != null && !serial.isEmpty() && !"null".equals(serial));

        team.findViewById(com.yixia.liveplay.R.id.iv_microphone).performClick();
        waitFor(() -> LoopbackApplication.server().log().toString().contains("/common/goldapi/get_voicechannel_key -> 1"));

        // before the show starts the dialog asks for the team again every 10 s
        final int calls = teamCalls();
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        waitFor(() -> teamCalls() > calls);

        // a member joins; once the refresh lists them, the leader kicks them: they are out and
        // the leader keeps the team
        final String teamId = standin.server.routes.QuizRoutes.teamOf(leader);
        standin.server.routes.QuizRoutes.join(10003, teamId);
        final android.support.v7.widget.RecyclerView members = team.findViewById(com.yixia.liveplay.R.id.recyclerview);
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        waitFor(() -> {
            members.scrollToPosition(1);
            members.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(400, android.view.View.MeasureSpec.EXACTLY));
            members.layout(0, 0, 1080, 400);
            android.support.v7.widget.RecyclerView.ViewHolder row = members.findViewHolderForAdapterPosition(1);
            return row != null && row.itemView.findViewById(com.yixia.liveplay.R.id.iv_kick).getVisibility() == android.view.View.VISIBLE;
        });
        members.findViewHolderForAdapterPosition(1).itemView.findViewById(com.yixia.liveplay.R.id.iv_kick).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.yixia.liveplay.R.id.btn_ok).performClick();
        waitFor(() -> LoopbackApplication.server().log().toString().contains("/goldapp/api/leave_team -> 1"));
        assertEquals(null, standin.server.routes.QuizRoutes.teamOf(10003));
        assertEquals(teamId, standin.server.routes.QuizRoutes.teamOf(leader));
    }

    /** The leader's team: a member joins it by its id; the leader's dialog shows the member beside the leader with a kick icon, and kicking asks first, then takes the member out. */
    @Test
    public void leaderKicksAMemberWhoJoinedByTheTeamId() throws Exception {
        standin.server.routes.ShellRoutes.nextShowInHours(6);
        final long leader = logIn("13900000402");
        final String teamId = standin.server.routes.QuizRoutes.createTeam(leader);
        final long member = logIn("13900000403");
        HomeActivity home = ShellTestSupport.open(HomeActivity.class, null);
        waitFor(() -> LoopbackApplication.server().log().toString().contains("/goldapp/api/get_living_advance_info -> 1"));
        home.findViewById(R.id.live_advance_team_layout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.yixia.liveplay.view.team.SelectTeamDialog);
        ShadowDialog.getLatestDialog().findViewById(com.yixia.liveplay.R.id.join_other).performClick();
        Dialog join = ShadowDialog.getLatestDialog();
        TextView commit = (TextView) join.findViewById(com.yixia.liveplay.R.id.commit);
        assertEquals(home.getString(com.yixia.liveplay.R.string.select_team_join_other), commit.getText().toString());
        ((TextView) join.findViewById(com.yixia.liveplay.R.id.edit)).setText(teamId);
        commit.performClick();
        waitFor(() -> teamId.equals(standin.server.routes.QuizRoutes.teamOf(member)));
        ShellTestSupport.closeAll();

        logIn(leader);
        final HomeActivity leaderHome = ShellTestSupport.open(HomeActivity.class, null);
        waitFor(() -> leaderHome.findViewById(R.id.live_advance_team_layout).isShown());
        leaderHome.findViewById(R.id.live_advance_team_layout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.yixia.liveplay.view.team.TeamDialog);
        final RecyclerView members = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(com.yixia.liveplay.R.id.recyclerview);
        waitFor(() -> members.getChildCount() > 1
                && members.getChildAt(1).findViewById(com.yixia.liveplay.R.id.iv_kick).getVisibility() == View.VISIBLE);
        View kick = members.getChildAt(1).findViewById(com.yixia.liveplay.R.id.iv_kick);
        assertTrue(kick.getWidth() > 0 && kick.getHeight() > 0);
        assertTrue(members.getChildAt(1).getLeft() >= members.getChildAt(0).getRight());
        kick.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.yixia.liveplay.dialog.CommonDialog);
        ShadowDialog.getLatestDialog().findViewById(com.yixia.liveplay.R.id.btn_ok).performClick();
        waitFor(() -> !teamId.equals(standin.server.routes.QuizRoutes.teamOf(member)));
    }
}
