package com.valvivio.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.LiveShareBean;
import tv.garvoza.base.bean.MemberBean;

/**
 * The member screen is opened by class name with the member id it reads, also from the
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

    /** The room's charge and share buttons open screens the manifest declares, with what they read. */
    @Test
    public void chargeAndShareOpenDeclaredScreens() {
        Application app = RuntimeEnvironment.getApplication();
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        new ActivityLauncher().startTestPayWithScid(room, "10001", "room-1");
        Intent intent = shadowOf(room).getNextStartedActivity();
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        assertEquals("room-1", intent.getStringExtra("scid"));

        LiveShareBean share = new LiveShareBean.Builder().setTitle("Room title").setTargetUrl("http://127.0.0.1/s/1")
                .setImageUrl("http://127.0.0.1/s/1.png")
                .setQQContent("qq text").setWeiboContent("weibo text").build();
        new ActivityLauncher().startShareDialog(room, new LiveBean(), share);
        intent = shadowOf(room).getNextStartedActivity();
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        assertEquals("Room title", intent.getStringExtra("title"));
        assertEquals("http://127.0.0.1/s/1", intent.getStringExtra("share_url"));
        assertEquals("qq text", intent.getStringExtra("qq_other"));
        assertEquals("weibo text", intent.getStringExtra("weibo_other"));
        // the sheet shows its platforms and cancel, each with its word
        Activity sheet = Robolectric.buildActivity(com.yixia.live.activity.ShareHFiveActivity.class, intent).setup().get();
        android.widget.TextView weibo = (android.widget.TextView) sheet.findViewById(com.yixia.liveshow.R.id.share_wb_btn);
        assertTrue(weibo.isShown());
        assertEquals(sheet.getString(com.yixia.liveshow.R.string.liveshow_share_weibo), weibo.getText().toString());
        assertTrue(((android.widget.TextView) sheet.findViewById(com.yixia.liveshow.R.id.cancel_btn)).getText().length() > 0);
    }
}
