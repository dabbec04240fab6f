package com.yixia.liveplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.yixia.base.network.KeyExchangeManager;
import com.yixia.liveplay.activity.AnswerActivity;
import com.yixia.liveplay.bean.LiveBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.ApiServer;
import standin.server.LoopbackApplication;
import standin.server.routes.QuizRoutes;
import standin.socket.QuizSocketServer;
import tv.garvoza.base.bean.MemberBean;

/** The quiz room joins its sockets, shows a pushed question card and sends the pick. */
@RunWith(RobolectricTestRunner.class)
public class QuizShowTest {

    private static final long MEMBER = 10001;
    private ApiServer server;
    private ActivityController<AnswerActivity> controller;

    @Before
    public void setUp() {
        server = LoopbackApplication.server();
        KeyExchangeManager.getInstance().isReady();
        logIn(MEMBER);
    }

    private void logIn(long member) {
        MemberBean bean = new MemberBean();
        bean.setMemberid(member);
        bean.setAccesstoken(server.state().login(member).get("accesstoken").getAsString());
        MemberBean.login(bean);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void openShow(String scid, String round) {
        controller = room(scid, round);
    }

    /** Opens the quiz room of show scid (round: its round, or none) on the quiz socket stand-in. */
    static ActivityController<AnswerActivity> room(String scid, String round) {
        QuizSocketServer sockets = QuizSocketServer.shared();
        LiveBean live = new LiveBean();
        live.setScid(scid);
        if (round != null) {
            live.setScrid(round);
        }
        live.setPlayurl("rtmp://127.0.0.1/live/" + scid);
        live.setWebsocket_answer_url(sockets.answerUrl());
        live.setWebsocket_comment_url(sockets.commentUrl());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class);
        intent.putExtra("liveBean", live);
        return Robolectric.buildActivity(AnswerActivity.class, intent).setup();
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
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
    public void questionCardShowsAndThePickReachesTheServer() throws Exception {
        final QuizSocketServer sockets = QuizSocketServer.shared();
        final QuizRoutes.Show show = QuizRoutes.show("quiz-1", "round-1");
        openShow("quiz-1", "round-1");
        final AnswerActivity activity = controller.get();

        waitFor("both sockets joined", new Callable<Boolean>() {
            public Boolean call() {
                return sockets.joined("/answer", "quiz-1") == 1 && sockets.joined("/comment", "quiz-1") == 1;
            }
        });
        // The comment socket brings the show's online count (the room itself)
        waitFor("the online count", () -> "1".contentEquals(((android.widget.TextView) activity.findViewById(R.id.tv_person_number)).getText()));

        show.ask(1, question("1", 1, "q1"));
        final View card = activity.findViewById(R.id.answer_mode_dialog);
        waitFor("the question card", new Callable<Boolean>() {
            public Boolean call() {
                return card.getVisibility() == View.VISIBLE;
            }
        });

        // The options are shuffled; picking "Apple" sends keyA for question 1.
        option(card, "Apple").performClick();
        waitFor("the pick at the server", new Callable<Boolean>() {
            public Boolean call() {
                return "keyA".equals(show.answerOf(MEMBER, 1));
            }
        });

        // A comment pushed on the comment socket lands in the room's comment list.
        final RecyclerView comments = findRecycler(activity.findViewById(R.id.ry_text));
        final int before = comments.getAdapter().getItemCount();
        assertEquals(1, sockets.pushComment("quiz-1", "Ann", "hello quiz"));
        waitFor("the comment in the list", new Callable<Boolean>() {
            public Boolean call() {
                return comments.getAdapter().getItemCount() == before + 1;
            }
        });

        // Send: the chat button opens the input; the sent comment comes back on the comment socket.
        activity.findViewById(R.id.bt_chat).performClick();
        ((android.widget.EditText) activity.findViewById(R.id.edit_chat)).setText("my first comment");
        activity.findViewById(R.id.btn_send).performClick();
        waitFor("the sent comment in the list", new Callable<Boolean>() {
            public Boolean call() {
                return comments.getAdapter().getItemCount() == before + 2;
            }
        });

        // Status 101: the quiz is reset and the card goes away.
        show.push("{\"uuid_\":\"x-1\",\"scid_\":\"quiz-1\",\"pre_id\":\"round-1\",\"status\":101,\"utc\":"
                + System.currentTimeMillis() + "}");
        waitFor("the card gone", new Callable<Boolean>() {
            public Boolean call() {
                return card.getVisibility() != View.VISIBLE;
            }
        });
    }

    /** The reveal says keyB; the wrong pick uses the member's one revive card, the next miss puts the member out. */
    @Test
    public void wrongPicksUseTheReviveCardThenEliminate() throws Exception {
        questionCardShowsAndThePickReachesTheServer();
        final QuizRoutes.Show show = QuizRoutes.show("quiz-1", "round-1");
        final int cards = QuizRoutes.reviveCards(MEMBER);
        assertEquals(1, cards);
        show.reveal(1, "keyB", reveal("1", 1, "q1"));
        waitFor("the revive card used", new Callable<Boolean>() {
            public Boolean call() {
                return QuizRoutes.reviveCards(MEMBER) == 0;
            }
        });
        final android.widget.TextView count = (android.widget.TextView) controller.get().findViewById(R.id.text_revive_card_number);
        waitFor("the card count shown", new Callable<Boolean>() {
            public Boolean call() {
                return "0".contentEquals(count.getText());
            }
        });
        assertTrue(!show.isOut(MEMBER));

        // Question 2 goes unanswered: with no card left the member is out.
        show.ask(2, question("1", 2, "q2"));
        show.reveal(2, "keyB", reveal("1", 2, "q2"));
        waitFor("the member out", new Callable<Boolean>() {
            public Boolean call() {
                return show.isOut(MEMBER);
            }
        });

        // The failure card follows; its WeChat share carries the show's share line and the failure page.
        final View tips = controller.get().findViewById(R.id.tips_mode_dialog);
        waitFor("the failure card", new Callable<Boolean>() {
            public Boolean call() {
                return tips.getVisibility() == View.VISIBLE && findChild(tips, com.yixia.liveplay.view.GoldTenAnswerTips.UnSuccessTipsCardView.class);
            }
        });
        tips.findViewById(R.id.text_share_wechat).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("答题赢奖金，快来和我一起闯关", share.getStringExtra("title"));
        assertTrue(share.getStringExtra("webUrl").contains("/ten_seconds/question_xkx.html?memberid="));
    }

    /** A question pushed while the last answer card is still up keeps its own 10 s on screen. */
    @Test
    public void questionAfterARevealStaysForItsCountdown() throws Exception {
        final QuizRoutes.Show show = QuizRoutes.show("quiz-11", "round-11");
        openShow("quiz-11", "round-11");
        waitFor("the answer socket joined", () -> QuizSocketServer.shared().joined("/answer", "quiz-11") == 1);
        show.ask(1, question("11", 1, "n1"));
        final View card = controller.get().findViewById(R.id.answer_mode_dialog);
        waitFor("question 1", () -> option(card, "Brick") != null);
        option(card, "Brick").performClick();
        waitFor("the pick at the server", () -> "keyB".equals(show.answerOf(MEMBER, 1)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // question 1's countdown ends
        show.reveal(1, "keyB", reveal("11", 1, "n1"));
        waitFor("the answer card", () -> card.getVisibility() == View.VISIBLE
                && findChild(card, com.yixia.liveplay.view.GoldTenAnswer.AnswerCardView.class));
        show.ask(2, question("11", 2, "n2"));
        waitFor("question 2", () -> option(card, "Apple") != null && option(card, "Apple").isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.VISIBLE, card.getVisibility());
    }

    /** Status 102 ends the show: a dialog that cannot be cancelled; confirming closes the room. */
    @Test
    public void endOfShowDialogClosesTheRoom() throws Exception {
        final QuizSocketServer sockets = QuizSocketServer.shared();
        openShow("quiz-2", null);
        waitFor("the answer socket joined", new Callable<Boolean>() {
            public Boolean call() {
                return sockets.joined("/answer", "quiz-2") == 1;
            }
        });
        QuizRoutes.show("quiz-2", "round-2").push("{\"uuid_\":\"e-1\",\"scid_\":\"quiz-2\",\"pre_id\":\"round-2\",\"status\":102,\"utc\":"
                + System.currentTimeMillis() + "}");
        waitFor("the end dialog", new Callable<Boolean>() {
            public Boolean call() {
                return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                        && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing();
            }
        });
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(!shadowOf(dialog).isCancelable());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }

    /** Joining after the first question: the access check says not qualified, the witness card shows and later cards are read-only. */
    @Test
    public void lateJoinerWatchesAsWitness() throws Exception {
        QuizRoutes.show("quiz-3", "round-3").ask(1, "{}");
        openShow("quiz-3", "round-3");
        final View tips = controller.get().findViewById(R.id.tips_mode_dialog);
        waitFor("the witness card", new Callable<Boolean>() {
            public Boolean call() {
                return tips.getVisibility() == View.VISIBLE
                        && findChild(tips, com.yixia.liveplay.view.GoldTenAnswerTips.WitnessTipsCardView.class);
            }
        });
        assertTrue(QuizRoutes.show("quiz-3", "round-3").isOut(MEMBER));

        // The next question is read-only: the "out" alert shows only when the witness taps it.
        final QuizSocketServer sockets = QuizSocketServer.shared();
        waitFor("the answer socket joined", new Callable<Boolean>() {
            public Boolean call() {
                return sockets.joined("/answer", "quiz-3") == 1;
            }
        });
        QuizRoutes.show("quiz-3", "round-3").ask(2, "{\"uuid_\":\"w-2\",\"scid_\":\"quiz-3\",\"pre_id\":\"round-3\",\"status\":1,\"utc\":"
                + System.currentTimeMillis() + ",\"maxTime_\":\"10000\",\"question\":{\"qud\":\"w2\",\"order\":2,\"total\":12,"
                + "\"answer_type\":0,\"name\":\"Which is red?\",\"options\":{\"keyA\":\"Rose\",\"keyB\":\"Sky\",\"keyC\":\"Sea\",\"keyD\":\"Leaf\"}}}");
        final View card = controller.get().findViewById(R.id.answer_mode_dialog);
        waitFor("the question card", new Callable<Boolean>() {
            public Boolean call() {
                return card.getVisibility() == View.VISIBLE && card.findViewById(R.id.alert_out) != null;
            }
        });
        View alert = card.findViewById(R.id.alert_out);
        assertEquals(View.GONE, alert.getVisibility());
        card.findViewById(R.id.witness_click_lay).performClick();
        assertEquals(View.VISIBLE, alert.getVisibility());
    }

    /** A cash prize (status 5) shows the success card, and its award link opens the award page 2 s later. */
    @Test
    public void cashPrizeShowsTheCardThenTheAwardPage() throws Exception {
        // A member in no team (a team member's prize goes through the team award instead).
        com.yixia.liveshow.utils.LiveShowFileUtils.createDir("liveshow"); // as the home does
        MemberBean solo = new MemberBean();
        solo.setMemberid(10004);
        solo.setAccesstoken(server.state().login(10004).get("accesstoken").getAsString());
        MemberBean.login(solo);
        final QuizSocketServer sockets = QuizSocketServer.shared();
        final QuizRoutes.Show show = QuizRoutes.show("quiz-4", "round-4");
        openShow("quiz-4", "round-4");
        waitFor("the answer socket joined", new Callable<Boolean>() {
            public Boolean call() {
                return sockets.joined("/answer", "quiz-4") == 1;
            }
        });
        show.push("{\"uuid_\":\"p-1\",\"scid_\":\"quiz-4\",\"pre_id\":\"round-4\",\"status\":5,\"utc\":"
                + System.currentTimeMillis() + ",\"result\":{\"price\":\"1\",\"count\":3,\"rmb\":1.5,\"all_rmb\":5,"
                + "\"lieWin\":3,\"h5_link\":\"http://127.0.0.1/award/quiz-4\"}}");
        final View tips = controller.get().findViewById(R.id.tips_mode_dialog);
        waitFor("the success card", new Callable<Boolean>() {
            public Boolean call() {
                return findChild(tips, com.yixia.liveplay.view.GoldTenAnswerTips.SuccessTipsCardView.class);
            }
        });
        assertEquals("3人获奖，3人坚持到最后", ((android.widget.TextView) tips.findViewById(R.id.text_second_title)).getText().toString());
        final android.app.Application app = RuntimeEnvironment.getApplication();
        // The card's WeChat share hands over the prize picture, drawn into a file.
        tips.findViewById(R.id.text_share_wechat).performClick();
        final java.io.File picture = new java.io.File(shadowOf(app).getNextStartedActivity().getStringExtra("bitmapPath"));
        waitFor("the prize picture", new Callable<Boolean>() {
            public Boolean call() {
                return picture.length() > 0;
            }
        });
        final Intent[] award = new Intent[1];
        waitFor("the award page", new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() != null
                        && next.getComponent().getClassName().endsWith("H5AnswerAwardActivity")) {
                    award[0] = next;
                }
                return award[0] != null;
            }
        });
        com.yixia.liveplay.activity.H5AnswerAwardActivity page = Robolectric.buildActivity(
                com.yixia.liveplay.activity.H5AnswerAwardActivity.class, award[0]).setup().get();
        String loaded = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("/goldapp/api/event_link?_secdata=")
                && loaded.endsWith("&url=" + java.net.URLEncoder.encode("http://127.0.0.1/award/quiz-4", "UTF-8")));
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    /** A member who leaves the show within the 2 s before the award page gets no award page over the next screen. */
    @Test
    public void leavingTheShowBeforeTheAwardPageOpensNoAwardPage() throws Exception {
        logIn(10004);
        final QuizSocketServer sockets = QuizSocketServer.shared();
        final QuizRoutes.Show show = QuizRoutes.show("quiz-11", "round-11");
        openShow("quiz-11", "round-11");
        waitFor("the answer socket joined", new Callable<Boolean>() {
            public Boolean call() {
                return sockets.joined("/answer", "quiz-11") == 1;
            }
        });
        show.push("{\"uuid_\":\"p-11\",\"scid_\":\"quiz-11\",\"pre_id\":\"round-11\",\"status\":5,\"utc\":"
                + System.currentTimeMillis() + ",\"result\":{\"price\":\"1\",\"count\":3,\"rmb\":1.5,\"all_rmb\":5,"
                + "\"lieWin\":3,\"h5_link\":\"http://127.0.0.1/award/quiz-11\"}}");
        final View tips = controller.get().findViewById(R.id.tips_mode_dialog);
        waitFor("the success card", new Callable<Boolean>() {
            public Boolean call() {
                return findChild(tips, com.yixia.liveplay.view.GoldTenAnswerTips.SuccessTipsCardView.class);
            }
        });
        controller.get().finish();
        final android.app.Application app = RuntimeEnvironment.getApplication();
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(10);
        }
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertTrue(next.toString(), next.getComponent() == null
                    || !next.getComponent().getClassName().endsWith("H5AnswerAwardActivity"));
        }
    }

    /** The team button loads the member's team (get_team_members); alone in it, the select-team dialog opens. */
    @Test
    public void teamButtonOpensTheSelectTeamDialog() throws Exception {
        QuizRoutes.show("quiz-5", "round-5");
        openShow("quiz-5", "round-5");
        controller.get().findViewById(R.id.ib_team).performClick();
        waitFor("the select-team dialog", new Callable<Boolean>() {
            public Boolean call() {
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                return d instanceof com.yixia.liveplay.view.team.SelectTeamDialog && d.isShowing();
            }
        });
        final String teamId = QuizRoutes.teamOf(MEMBER);
        assertTrue(teamId != null);

        // Joining a team that doesn't exist shows the server's reason under the input
        final android.app.Dialog select = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        select.findViewById(R.id.join_other).performClick();
        final android.app.Dialog join = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) join.findViewById(R.id.edit)).setText("T0");
        join.findViewById(R.id.commit).performClick();
        waitFor("the join refusal", new Callable<Boolean>() {
            public Boolean call() {
                return "战队不存在".equals(((android.widget.TextView) join.findViewById(R.id.edit_info)).getText().toString());
            }
        });
        join.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入战队码", ((android.widget.TextView) join.findViewById(R.id.edit_info)).getText().toString());

        // the member's own team, and its invite copied with the team's link (get_short_url)
        select.findViewById(R.id.join_my).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_invite).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();
        final android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        waitFor("the copied invite", new Callable<Boolean>() {
            public Boolean call() {
                return clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemAt(0).getText().toString()
                        .contains("/res/team/" + teamId + ".html");
            }
        });
        QuizRoutes.leave(MEMBER); // the member plays the other tests solo
    }

    /** A team avatar reused from a member who didn't answer is not dimmed for one who did. */
    @Test
    public void reusedTeamAvatarOfAnAnsweringMemberIsNotDimmed() {
        com.yixia.liveplay.bean.QATeam.TeamAccessItemMemberBean idle = new com.yixia.liveplay.bean.QATeam.TeamAccessItemMemberBean();
        com.yixia.liveplay.bean.QATeam.TeamAccessItemMemberBean answered = new com.yixia.liveplay.bean.QATeam.TeamAccessItemMemberBean();
        answered.setIsAnswered(true);
        com.yixia.liveplay.adapter.TeamAccessAdapter adapter = new com.yixia.liveplay.adapter.TeamAccessAdapter(
                RuntimeEnvironment.getApplication(), null, java.util.Arrays.asList(idle, answered), false);
        com.chad.library.adapter.base.BaseViewHolder holder = adapter.createViewHolder(new android.widget.FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals(1.0f, holder.itemView.findViewById(R.id.avatar).getAlpha(), 0f);
    }

    /**
     * In a team, a question also shows the teammates' card (team_access) under the question card;
     * a wrong pick with no revive card left puts the team (the member alone) out: the team failure card.
     */
    @Test
    public void teamMemberSeesTheTeamCardWithTheQuestion() throws Exception {
        MemberBean teamMember = new MemberBean();
        teamMember.setMemberid(10003);
        teamMember.setAccesstoken(server.state().login(10003).get("accesstoken").getAsString());
        MemberBean.login(teamMember);
        QuizRoutes.createTeam(10003);
        final QuizSocketServer sockets = QuizSocketServer.shared();
        final QuizRoutes.Show show = QuizRoutes.show("quiz-6", "round-6");
        openShow("quiz-6", "round-6");
        waitFor("the answer socket joined", new Callable<Boolean>() {
            public Boolean call() {
                return sockets.joined("/answer", "quiz-6") == 1;
            }
        });
        show.ask(1, question("6", 1, "t1"));
        final View card = controller.get().findViewById(R.id.answer_mode_dialog);
        waitFor("the team card", new Callable<Boolean>() {
            public Boolean call() {
                return findChild(card, com.yixia.liveplay.view.team.TeamAccessCardView.class);
            }
        });
        // the card names the team by its leader's nickname
        waitFor("the leader's name", new Callable<Boolean>() {
            public Boolean call() {
                return findChild(card, "Viewer Gamma的战队");
            }
        });
        // question 1 goes unanswered: the revive card keeps the member in
        show.reveal(1, "keyB", reveal("6", 1, "t1"));
        waitFor("the revive card used", () -> QuizRoutes.reviveCards(10003) == 0);
        show.ask(2, question("6", 2, "t2"));
        waitFor("question 2", () -> option(card, "Apple") != null && option(card, "Apple").isEnabled());
        option(card, "Apple").performClick();
        waitFor("the pick at the server", () -> "keyA".equals(show.answerOf(10003, 2)));
        show.reveal(2, "keyB", reveal("6", 2, "t2"));
        final View tips = controller.get().findViewById(R.id.tips_mode_dialog);
        waitFor("the team failure card", () -> tips.getVisibility() == View.VISIBLE
                && findChild(tips, com.yixia.liveplay.view.GoldTenAnswerTeamTips.TeamUnSuccessTipsCardView.class));
    }

    /**
     * While another show is on, a team member's right pick shows a right flag on the team card
     * under the answer, and the show's cash prize goes through the team award: the team success card.
     */
    @Test
    public void teamMemberRightPickWinsTheTeamPrize() throws Exception {
        logIn(10002);
        QuizRoutes.createTeam(10002);
        QuizRoutes.show("quiz-2", "round-2"); // another show is on
        final QuizRoutes.Show show = QuizRoutes.show("quiz-10", "round-10");
        openShow("quiz-10", "round-10");
        waitFor("the answer socket joined", () -> QuizSocketServer.shared().joined("/answer", "quiz-10") == 1);
        show.ask(1, question("10", 1, "p1"));
        final View card = controller.get().findViewById(R.id.answer_mode_dialog);
        waitFor("question 1", () -> option(card, "Brick") != null);
        option(card, "Brick").performClick();
        waitFor("the pick at the server", () -> "keyB".equals(show.answerOf(10002, 1)));
        show.reveal(1, "keyB", reveal("10", 1, "p1"));
        waitFor("the right flag", () -> {
            ViewGroup team = (ViewGroup) card.findViewById(R.id.inner_bottom_container).findViewById(R.id.rv_team_list);
            View flag = team == null || team.getChildCount() == 0 ? null : team.getChildAt(0).findViewById(R.id.iv_flag);
            return findChild(card, com.yixia.liveplay.view.GoldTenAnswer.AnswerCardView.class) && flag != null
                    && ((android.widget.ImageView) flag).getDrawable() != null
                    && shadowOf(((android.widget.ImageView) flag).getDrawable()).getCreatedFromResId() == R.drawable.ic_team_right;
        });
        show.push("{\"uuid_\":\"p-10\",\"scid_\":\"quiz-10\",\"pre_id\":\"round-10\",\"status\":5,\"utc\":"
                + System.currentTimeMillis() + ",\"result\":{\"price\":\"1\",\"count\":3,\"rmb\":1.5,\"all_rmb\":5,\"lieWin\":3}}");
        final View tips = controller.get().findViewById(R.id.tips_mode_dialog);
        waitFor("the team success card", () -> findChild(tips, com.yixia.liveplay.view.GoldTenAnswerTeamTips.TeamSuccessTipsCardView.class));
        QuizRoutes.leave(10002);
    }

    /** The option of the question card showing the text, or null. */
    private static RadioButton option(View card, String text) {
        for (int id : new int[]{R.id.option_one, R.id.option_two, R.id.option_three, R.id.option_four}) {
            RadioButton b = (RadioButton) card.findViewById(id);
            if (b != null && text.contentEquals(b.getText())) {
                return b;
            }
        }
        return null;
    }

    /** Whether the view or one below it is of the type, or a text view showing the text. */
    private static boolean findChild(View view, Object typeOrText) {
        if (typeOrText instanceof Class ? ((Class<?>) typeOrText).isInstance(view)
                : view instanceof android.widget.TextView && typeOrText.equals(((android.widget.TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findChild(((ViewGroup) view).getChildAt(i), typeOrText)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The question message of question order of show quiz-N (round round-N). */
    private static String question(String n, int order, String qud) {
        return "{\"uuid_\":\"q-" + order + "\",\"scid_\":\"quiz-" + n + "\",\"pre_id\":\"round-" + n + "\",\"status\":1,\"utc\":"
                + System.currentTimeMillis() + ",\"maxTime_\":\"10000\",\"question\":{\"qud\":\"" + qud + "\",\"order\":" + order + ",\"total\":12,"
                + "\"answer_type\":0,\"name\":\"Which is not a fruit?\",\"options\":{\"keyA\":\"Apple\",\"keyB\":\"Brick\",\"keyC\":\"Chair\",\"keyD\":\"Dates\"}}}";
    }

    /** The reveal message of question order of show quiz-N (round round-N). */
    private static String reveal(String n, int order, String qud) {
        return "{\"uuid_\":\"r-" + order + "\",\"scid_\":\"quiz-" + n + "\",\"pre_id\":\"round-" + n + "\",\"status\":3,\"utc\":"
                + System.currentTimeMillis() + ",\"question\":{\"qud\":\"" + qud + "\",\"order\":" + order + ",\"total\":12,"
                + "\"answer_type\":0,\"name\":\"Which is not a fruit?\",\"options\":{\"keyA\":\"Apple\",\"keyB\":\"Brick\",\"keyC\":\"Chair\",\"keyD\":\"Dates\"},"
                + "\"answers\":{\"keyA\":{\"name\":\"Apple\",\"numbers\":5},\"keyB\":{\"name\":\"Brick\",\"right\":true,\"numbers\":3},"
                + "\"keyC\":{\"name\":\"Chair\",\"numbers\":1},\"keyD\":{\"name\":\"Dates\",\"numbers\":0}}}}";
    }

    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
