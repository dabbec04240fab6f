package com.yixia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.yixia.base.util.PreferenceHelper;
import com.yixia.live.activity.GetPushInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.garvoza.base.bean.MemberBean;

/**
 * Routing deep links and pushes: type 0 opens the web page with the member's secdata and id
 * added, type 3 the member's profile, type 33 the catch-doll page; the router closes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRoutingTest {

    @Before
    public void setUp() {
        PreferenceHelper.init(RuntimeEnvironment.getApplication());
        MemberBean member = new MemberBean();
        member.setMemberid(10003);
        MemberBean.login(member);
    }

    private Intent route(String type, String data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetPushInfoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("data", data);
        GetPushInfoActivity router = Robolectric.buildActivity(GetPushInfoActivity.class, intent).create().get();
        assertTrue(router.isFinishing());
        return shadowOf(router).getNextStartedActivity();
    }

    @Test
    public void pushTypesOpenTheirScreens() {
        Intent web = route("0", "http://127.0.0.1/page?a=1");
        assertEquals("com.yixia.live.activity.WebActivity", web.getComponent().getClassName());
        String url = web.getStringExtra("url");
        assertTrue(url.startsWith("http://127.0.0.1/page?a=1&secdata="));
        assertTrue(url.endsWith("&mid=10003"));

        Intent profile = route("3", "10001");
        assertEquals("com.yixia.live.activity.MemberInfoActivity", profile.getComponent().getClassName());
        assertEquals(10001L, profile.getLongExtra("memberid", 0));

        Intent doll = route("33", null);
        assertEquals("com.yixia.live.activity.CatchDollActivity", doll.getComponent().getClassName());
    }
}
