package com.yixia.liveshow;

import static com.yixia.liveshow.ShellTestSupport.logIn;
import static com.yixia.liveshow.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.yixia.liveshow.controllers.activtiy.HomeActivity;
import com.yixia.liveshow.controllers.activtiy.RankActivity;
import com.yixia.liveshow.controllers.activtiy.RuleWebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The quiz-show home shows the schedule from the API and leads (a finger on its controls) to the rules and the rankings; invitation share. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @After
    public void close() {
        ShellTestSupport.closeAll();
    }

    @Test
    public void homeShowsTheNextShowAndOpensRulesAndRanks() throws Exception {
        logIn("13900000601");
        final HomeActivity home = ShellTestSupport.open(HomeActivity.class, null);
        // three shows ahead: the schedule pages (LiveAdvancePageView) list their start times and prizes
        waitFor(() -> {
            java.util.List<String> shown = new java.util.ArrayList<>();
            ShellTestSupport.texts(home.findViewById(R.id.live_advance_page_view), shown);
            return (shown.contains("12:00") && shown.contains("10万")) || (shown.contains("20:00") && shown.contains("50万"));
        });
        // a finger reaches them: the home's list scrolls below the schedule, the back arrow sits on the header
        touch(home, home.findViewById(R.id.bottom_rule));
        Intent rules = shadowOf(home).getNextStartedActivity();
        assertEquals(RuleWebActivity.class.getName(), rules.getComponent().getClassName());
        touch(home, home.findViewById(R.id.bottom_rank));
        Intent ranks = shadowOf(home).getNextStartedActivity();
        assertEquals(RankActivity.class.getName(), ranks.getComponent().getClassName());
        assertTrue(ranks.hasExtra("member_nickname"));

        // "get more" opens the invitation share sheet (clicks count once a second)
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        home.findViewById(R.id.personal_info_huoqugengduo).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.yixia.liveplay.view.share.InvitationShareDialog);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        touch(home, home.findViewById(R.id.home_fragment_back));
        assertTrue(home.isFinishing());
    }

    /** A finger on the view where it shows on the screen, once the list it is in has scrolled it into view. */
    private static void touch(android.app.Activity activity, android.view.View view) {
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** A friend's code, as the friend's home shows it, adds a revive card that the home then shows. */
    @Test
    public void friendsShownInvitationCodeAddsARevivalCard() throws Exception {
        logIn("13900000611");
        final HomeActivity friendsHome = ShellTestSupport.open(HomeActivity.class, null);
        final android.widget.Button friendsShare = (android.widget.Button) friendsHome.findViewById(R.id.live_advance_share);
        waitFor(() -> friendsShare.getVisibility() == android.view.View.VISIBLE);
        final String code = com.yixia.liveshow.utils.ShareBitmapCache.getInvitationCode();
        ShellTestSupport.closeAll();

        logIn("13900000612");
        HomeActivity home = ShellTestSupport.open(HomeActivity.class, null);
        final android.widget.Button share = (android.widget.Button) home.findViewById(R.id.live_advance_share);
        final android.widget.TextView cards = (android.widget.TextView) home.findViewById(R.id.personal_info_yongyou_fuhuoka_text);
        waitFor(() -> "填写邀请码".equals(share.getText().toString()));
        assertEquals("1", cards.getText().toString());
        share.performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.invitation_code_edit)).setText(code);
        dialog.findViewById(R.id.invitation_code_commit).performClick();
        waitFor(() -> "2".equals(cards.getText().toString()) && "分享给好友".equals(share.getText().toString()));

        // the home opened again reads the card and the redeemed code from the server
        ShellTestSupport.closeAll();
        home = ShellTestSupport.open(HomeActivity.class, null);
        final android.widget.Button shareAgain = (android.widget.Button) home.findViewById(R.id.live_advance_share);
        final android.widget.TextView cardsAgain = (android.widget.TextView) home.findViewById(R.id.personal_info_yongyou_fuhuoka_text);
        waitFor(() -> "2".equals(cardsAgain.getText().toString()) && "分享给好友".equals(shareAgain.getText().toString()));
    }
}
