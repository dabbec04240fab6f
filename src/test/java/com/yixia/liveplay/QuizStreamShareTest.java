package com.yixia.liveplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.yixia.base.network.KeyExchangeManager;
import com.yixia.liveplay.activity.AnswerActivity;
import com.yixia.liveplay.bean.LiveBean;
import com.yixia.liveplay.bean.QATeam.TeamBean;
import com.yixia.liveplay.view.share.LittleWindowShareDialog;
import com.yixia.liveplay.view.share.ShareTeamDialog;
import com.yixia.liveshow.model.ShareModel;
import com.yixia.liveshow.qqapi.QqEntryActivity;
import com.yixia.liveshow.utils.ShareIntermediateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import standin.nativelib.LibMediaPlayer;
import standin.server.ApiServer;
import standin.server.LoopbackApplication;
import standin.server.routes.QuizRoutes;
import standin.socket.QuizSocketServer;
import tv.garvoza.base.bean.MemberBean;

/** Status 100 switches the room's stream; the room's share button shares the invite image to QQ, the team invite shares the team's texts. */
@RunWith(RobolectricTestRunner.class)
public class QuizStreamShareTest {

    private static final long MEMBER = 10001;
    private ActivityController<AnswerActivity> controller;

    @Before
    public void setUp() {
        ApiServer server = LoopbackApplication.server();
        KeyExchangeManager.getInstance().isReady();
        MemberBean bean = new MemberBean();
        bean.setMemberid(MEMBER);
        bean.setAccesstoken(server.state().login(MEMBER).get("accesstoken").getAsString());
        MemberBean.login(bean);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private AnswerActivity openRoom(String scid, String scrid) throws Exception {
        final QuizSocketServer sockets = QuizSocketServer.shared();
        QuizRoutes.show(scid, scrid);
        LiveBean live = new LiveBean();
        live.setScid(scid);
        live.setScrid(scrid);
        live.setPlayurl("rtmp://127.0.0.1/live/" + scid);
        live.setWebsocket_answer_url(sockets.answerUrl());
        live.setWebsocket_comment_url(sockets.commentUrl());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class);
        intent.putExtra("liveBean", live);
        controller = Robolectric.buildActivity(AnswerActivity.class, intent).setup();
        final String room = scid;
        QuizShowTest.waitFor("the answer socket joined", new Callable<Boolean>() {
            public Boolean call() {
                return sockets.joined("/answer", room) == 1;
            }
        });
        return controller.get();
    }

    /** The stand-in player handle that plays the url, or null. */
    private static LibMediaPlayer.Handle playing(String url) {
        for (long h = 1; h < 200; h++) {
            LibMediaPlayer.Handle p = LibMediaPlayer.handle(h);
            if (p != null && p.playing && url.equals(p.url)) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void streamSwitchPlaysTheNewSource() throws Exception {
        openRoom("quiz-7", "round-7");
        assertTrue(playing("rtmp://127.0.0.1/live/quiz-7") != null);
        QuizRoutes.show("quiz-7", "round-7").push("{\"uuid_\":\"c-1\",\"scid_\":\"quiz-7\",\"pre_id\":\"round-7\",\"status\":100,\"utc\":"
                + System.currentTimeMillis() + ",\"src_\":\"rtmp://127.0.0.1/live/quiz-7-backup\"}");
        QuizShowTest.waitFor("the new stream playing", new Callable<Boolean>() {
            public Boolean call() {
                return playing("rtmp://127.0.0.1/live/quiz-7-backup") != null;
            }
        });
        assertEquals(null, playing("rtmp://127.0.0.1/live/quiz-7"));
    }

    /** A room closed by the system (not through its leave dialog) stops its stream. */
    @Test
    public void closedRoomStopsItsStream() throws Exception {
        openRoom("quiz-11", "round-11");
        assertTrue(playing("rtmp://127.0.0.1/live/quiz-11") != null);
        controller.pause().stop().destroy();
        controller = null;
        assertEquals(null, playing("rtmp://127.0.0.1/live/quiz-11"));
    }

    /** A room opened over an older one keeps playing when the older one is destroyed after it. */
    @Test
    public void newerRoomPlaysOnWhenTheOlderIsDestroyed() throws Exception {
        openRoom("quiz-12", "round-12");
        ActivityController<AnswerActivity> older = controller;
        openRoom("quiz-13", "round-13");
        older.pause().stop().destroy();
        assertTrue(playing("rtmp://127.0.0.1/live/quiz-13") != null);
    }

    /** The home's enter button opens the running show's room, which plays the show's own stream. */
    @Test
    public void homeEntersTheRunningShowsStream() throws Exception {
        standin.server.routes.ShellRoutes.showRunningNow();
        ActivityController<com.yixia.liveshow.controllers.activtiy.HomeActivity> home = null;
        try {
            home = Robolectric.buildActivity(com.yixia.liveshow.controllers.activtiy.HomeActivity.class).setup();
            final android.view.View enter = home.get().findViewById(com.yixia.liveshow.R.id.live_info_enter_live_bt);
            QuizShowTest.waitFor("the running show", new Callable<Boolean>() {
                public Boolean call() {
                    return LoopbackApplication.server().log().toString().contains("/goldapp/api/get_living_advance_info -> 1");
                }
            });
            enter.performClick();
            Intent room = shadowOf(home.get()).getNextStartedActivityForResult().intent;
            controller = Robolectric.buildActivity(AnswerActivity.class, room).setup();
            String scid = ((LiveBean) room.getSerializableExtra("liveBean")).getScid();
            assertTrue(scid, scid.startsWith("show") && playing("rtmp://127.0.0.1/live/" + scid) != null);
        } finally {
            standin.server.routes.ShellRoutes.restoreShows();
            if (home != null) {
                home.pause().stop().destroy();
            }
        }
    }

    /** The team invite of a team gone at the server: its share texts fail (16002), the share keeps the dialog's own text. */
    @Test
    public void teamShareOfAGoneTeamFails() throws Exception {
        AnswerActivity room = openRoom("quiz-9", "round-9");
        room.findViewById(R.id.ib_team).performClick();
        QuizShowTest.waitFor("the select-team dialog", () -> ShadowDialog.getLatestDialog() instanceof com.yixia.liveplay.view.team.SelectTeamDialog);
        String teamId = QuizRoutes.teamOf(MEMBER);
        QuizRoutes.leave(MEMBER); // the member's team is gone (left elsewhere)
        ShadowDialog.getLatestDialog().findViewById(R.id.join_my).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_invite).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        QuizShowTest.waitFor("the team share's reply", () -> LoopbackApplication.server().log().toString().contains("/goldapp/api/get_team_share -> 16002"));
        share.findViewById(R.id.weixin).performClick();
        assertEquals("快来加入我的战队，一起语音开黑赢奖金！（战队码：" + teamId, shadowOf(room).getNextStartedActivity().getStringExtra("title"));
    }

    /** The team invite shares the team's own text (get_team_share) to QQ Zone too. */
    @Test
    public void teamShareToQzoneSharesTheTeamsText() throws Exception {
        AnswerActivity room = openRoom("quiz-10", "round-10");
        room.findViewById(R.id.ib_team).performClick();
        QuizShowTest.waitFor("the select-team dialog", () -> ShadowDialog.getLatestDialog() instanceof com.yixia.liveplay.view.team.SelectTeamDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.join_my).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_invite).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        String text = "快来加入我的答题战队（战队码：" + QuizRoutes.teamOf(MEMBER) + "）";
        // until the team's texts are in, the share carries the dialog's own text
        QuizShowTest.waitFor("the team's text shared", () -> {
            share.findViewById(R.id.qq_zone).performClick();
            return text.equals(shadowOf(room).getNextStartedActivity().getStringExtra("title"));
        });
        QuizRoutes.leave(MEMBER);
    }

    /** The reused team invite, after the member changed teams, shares the new team's text. */
    @Test
    public void teamInviteAfterAChangeOfTeamSharesTheNewTeamsText() throws Exception {
        final android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        final ShareTeamDialog share = new ShareTeamDialog(activity, R.style.Dialog, new ShareModel());
        for (int i = 0; i < 2; i++) {
            TeamBean team = new TeamBean();
            team.setTeamId(QuizRoutes.createTeam(MEMBER));
            share.updateTeamInfo(team);
            final String text = "快来加入我的答题战队（战队码：" + team.getTeamId() + "）";
            QuizShowTest.waitFor("the team's text shared", () -> {
                share.findViewById(R.id.qq_zone).performClick();
                return text.equals(shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
            });
        }
        QuizRoutes.leave(MEMBER);
    }

    @Test
    public void shareButtonSendsTheInviteImageToQq() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        AnswerActivity room = openRoom("quiz-8", "round-8");

        room.findViewById(R.id.answer_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LittleWindowShareDialog && dialog.isShowing());
        dialog.findViewById(R.id.qq).performClick();
        assertTrue(!dialog.isShowing());

        Intent entry = shadowOf(room).getNextStartedActivity();
        assertEquals(ShareIntermediateActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals(3, entry.getIntExtra("toType", -1));
        assertEquals(2, entry.getIntExtra("shareType", -1));
        assertEquals(7, entry.getIntExtra("from", -1));
        String image = entry.getStringExtra("bitmapPath");
        assertTrue("the rendered invite image: " + image, image != null && new File(image).isFile());

        ShareIntermediateActivity intermediate = Robolectric.buildActivity(ShareIntermediateActivity.class, entry).setup().get();
        Intent qqEntry = shadowOf(intermediate).getNextStartedActivity();
        QqEntryActivity share = Robolectric.buildActivity(QqEntryActivity.class, qqEntry).setup().get();
        Intent toQq = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals("shareToQQ", toQq.getStringExtra("key_action"));
        Bundle params = toQq.getBundleExtra("key_params");
        assertEquals(5, params.getInt("req_type"));
        assertEquals(image, params.getString("imageLocalUrl"));
    }
}
