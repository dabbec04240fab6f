package com.yixia.live;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvivio.im.ImTestSupport;
import com.yixia.live.activity.BlackListActivity;
import com.yixia.live.activity.MyLocationActivity;
import com.yixia.live.activity.ReportMemberActivity;
import com.yixia.live.activity.SettingActivity;
import com.yixia.live.activity.VerifyPhoneNumberActivity;
import com.yixia.liveshow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.server.ApiServer;
import tv.garvoza.base.bean.MemberBean;

/**
 * Settings, report, blacklist, location privacy: the settings screen shows the cache size,
 * opens the blacklist and logs out on the server; a report with "block" chosen goes to the feedback
 * service, closes the screen, puts the member on the blacklist, which the blacklist screen then
 * lists; the location privacy choice (friends only) is saved and shown again on the next visit;
 * verifying the bound phone sends a code to it, and the right code leads on to binding a new one.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockAndReportTest {

    private static final long MEMBER = 10003;
    private static final long REPORTED = 10004;
    private static ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ImTestSupport.servers();
        ImTestSupport.login(MEMBER);
    }

    private static boolean logged(String line) {
        for (String l : server.log()) {
            if (l.contains(line)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void reportWithBlockListsTheMemberOnTheBlacklist() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportMemberActivity.class);
        intent.putExtra("memberid", REPORTED);
        final ReportMemberActivity report = Robolectric.buildActivity(ReportMemberActivity.class, intent).setup().get();
        assertTrue(report.findViewById(R.id.adv_rl).getWidth() > 0); // the reason row holds its word
        report.findViewById(R.id.adv_rl).performClick();
        assertEquals(View.VISIBLE, report.findViewById(R.id.adv_choose).getVisibility());
        report.findViewById(R.id.btn_noattention).performClick();
        report.findViewById(R.id.tv_report).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return report.isFinishing() && logged("/member/api/black_members -> 1")
                        && logged("/game_shop/games_match/client_message -> 1");
            }
        }));
        assertTrue(logged("/widget/api/feedback -> 1"));

        BlackListActivity blacklist = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) blacklist.findViewById(android.R.id.list);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1;
            }
        }));
        String name = server.state().member(REPORTED).get("nickname").getAsString();
        assertEquals(name, ((TextView) list.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void locationPrivacyChoiceIsKept() throws Exception {
        final MyLocationActivity first = Robolectric.buildActivity(MyLocationActivity.class).setup().get();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logged("/member/api/get_member_config -> 1");
            }
        }));
        assertEquals(View.VISIBLE, first.findViewById(R.id.all_choose).getVisibility());
        first.findViewById(R.id.friend_rl).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logged("/member/api/update_member_config -> 1");
            }
        }));

        final MyLocationActivity again = Robolectric.buildActivity(MyLocationActivity.class).setup().get();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // all three marks show until the saved choice arrives
                return again.findViewById(R.id.all_choose).getVisibility() == View.GONE;
            }
        }));
        assertEquals(View.VISIBLE, again.findViewById(R.id.friends_choose).getVisibility());
    }

    @Test
    public void phoneVerifyCodeLeadsToBindingANewPhone() throws Exception {
        final String mobile = server.state().member(MEMBER).get("mobile").getAsString();
        MemberBean.getInstance().setMobile(mobile);
        final VerifyPhoneNumberActivity verify = Robolectric.buildActivity(VerifyPhoneNumberActivity.class).setup().get();
        assertEquals(mobile, ((TextView) verify.findViewById(R.id.tv_binded_number)).getText().toString());
        verify.findViewById(R.id.send_security_code_btn).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.state().smsCode(mobile) != null;
            }
        }));
        ((android.widget.EditText) verify.findViewById(R.id.security_code_edit)).setText(server.state().smsCode(mobile));
        verify.findViewById(R.id.btn_next).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(verify).peekNextStartedActivityForResult() != null;
            }
        }));
        Intent next = shadowOf(verify).getNextStartedActivityForResult().intent;
        assertEquals("tv.yixia.login.activity.RegisterByPhoneActivity", next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("type", 0));
    }

    @Test
    public void settingsShowTheCacheOpenTheBlacklistAndLogOut() throws Exception {
        final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        final TextView cache = (TextView) settings.findViewById(R.id.tv_clean_count);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cache.getText().length() > 0;
            }
        }));
        assertEquals("黑名单", ((TextView) settings.findViewById(R.id.black_layout)).getText().toString());
        settings.findViewById(R.id.black_layout).performClick();
        assertEquals(BlackListActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.logout_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.isFinishing();
            }
        }));
        assertTrue(logged("/user/logic/logout -> 1"));
        assertFalse(MemberBean.isLogin());
    }
}
