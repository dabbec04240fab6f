package com.yixia.liveshow;

import static com.yixia.liveshow.ShellTestSupport.logIn;
import static com.yixia.liveshow.ShellTestSupport.state;
import static com.yixia.liveshow.ShellTestSupport.texts;
import static com.yixia.liveshow.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.yixia.liveshow.controllers.activity.LoginActivity;
import com.yixia.liveshow.controllers.activity.PolicyActivity;
import com.yixia.liveshow.controllers.activity.SystemMessageActivity;
import com.yixia.liveshow.controllers.activtiy.RankActivity;
import com.yixia.liveshow.controllers.activtiy.RuleWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.server.routes.ShellRoutes;

/** Rules page, rankings week/all, system messages, privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class ShellPagesTest {

    @org.junit.After
    public void closeScreens() {
        ShellTestSupport.closeAll();
    }

    private static List<String> screen(Activity activity) {
        List<String> out = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    @Test
    public void rulesPageShowsTheRuleAndCloses() {
        RuleWebActivity rules = Robolectric.buildActivity(RuleWebActivity.class).setup().get();
        WebView web = rules.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/rule.png"));
        rules.findViewById(R.id.rule_close).performClick();
        assertTrue(rules.isFinishing());
    }

    @Test
    public void policyOpensFromTheLoginScreen() {
        LoginActivity login = ShellTestSupport.open(LoginActivity.class, null);
        login.findViewById(R.id.tv_policy).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), next.getComponent().getClassName());
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, next).setup().get();
        assertTrue(shadowOf((WebView) policy.findViewById(R.id.webview)).getLastLoadedUrl().contains("privacy"));
    }

    @Test
    public void rankingsShowTheWeekAndAllTimeLeadersAndTheMembersPlace() throws Exception {
        long me = logIn("13900000101");
        ShellRoutes.ledger(state()).addPrize(me, 99900, 12);
        final RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        waitFor(() -> screen(rank).contains("¥999.00"));
        List<String> shown = screen(rank);
        assertTrue(shown.toString(), shown.contains("1"));
        assertTrue(shown.toString(), shown.contains("Anchor Alpha"));
        rank.findViewById(R.id.second_layout).performClick();
        assertTrue(rank.findViewById(R.id.second_view).isShown());
    }

    @Test
    public void systemMessagesListTheMembersMessages() throws Exception {
        long me = logIn("13900000102");
        ShellRoutes.ledger(state()).addMessage(me, "你的提现已到账", "-1", "");
        final SystemMessageActivity messages = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        waitFor(() -> screen(messages).contains("你的提现已到账"));
        assertTrue(screen(messages).toString(), screen(messages).contains("系统消息"));
    }
}
