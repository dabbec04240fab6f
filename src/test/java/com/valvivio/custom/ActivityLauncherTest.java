package com.valvivio.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.garvoza.base.bean.MemberBean;

/**
 * B16: the member screen is opened by class name with the member id it reads, also from the
 * application context (new task).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherTest {

    @Test
    public void memberScreenGetsTheMemberId() {
        Application app = RuntimeEnvironment.getApplication();
        MemberBean member = new MemberBean();
        member.setMemberid(77L);

        new ActivityLauncher().startMemberInfo(app, member);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.yixia.live.activity.MemberInfoActivity", intent.getComponent().getClassName());
        assertEquals(77L, intent.getLongExtra("memberid", 0));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        new ActivityLauncher().startMemberInfoWithRoute(app, member, 3);
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(77L, intent.getLongExtra("memberid", 0));
        assertEquals(3, intent.getIntExtra("route", 0));
    }
}
