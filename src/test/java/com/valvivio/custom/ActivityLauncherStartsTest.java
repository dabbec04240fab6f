package com.valvivio.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.garvoza.base.bean.MemberBean;

/**
 * Screens are opened by class name inside the app's package, with the extras the target reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherStartsTest {

    @Test
    public void opensTheNamedScreensWithTheirExtras() {
        Activity from = Robolectric.buildActivity(Activity.class).create().get();
        MemberBean member = new MemberBean();
        member.setMemberid(42L);

        new ActivityLauncher().startMemberInfo(from, member);
        Intent memberInfo = shadowOf(from).getNextStartedActivity();
        assertEquals("com.yixia.live.activity.MemberInfoActivity", memberInfo.getComponent().getClassName());
        assertEquals(from.getPackageName(), memberInfo.getComponent().getPackageName());
        assertEquals(42L, memberInfo.getLongExtra("memberid", 0L));

        new ActivityLauncher().startLiveSyceePay(from, "7", "scid-1");
        Intent pay = shadowOf(from).getNextStartedActivity();
        assertEquals("tv.garvoza.play.activity.LiveSyceePayHalfActivity", pay.getComponent().getClassName());
        assertEquals("7", pay.getStringExtra("sellerid"));
        assertEquals("scid-1", pay.getStringExtra("scid"));
    }
}
