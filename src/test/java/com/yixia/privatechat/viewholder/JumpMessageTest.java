package com.yixia.privatechat.viewholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.MatrixCursor;
import android.view.LayoutInflater;
import android.view.View;

import com.valvivio.im.ImTestSupport;
import com.yixia.privatechat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.yixia.base.util.PreferenceHelper;

import tv.garvoza.base.network.ApiRequest;
import tv.garvoza.base.util.ContextUtil;

/** A link message's button opens the web page (with secdata) or the push target, through their actions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JumpMessageTest {

    private Intent click(Activity screen, String jump) {
        return click(screen, "http://127.0.0.1/a.png", jump);
    }

    private Intent click(Activity screen, String avatar, String jump) {
        View row = LayoutInflater.from(screen).inflate(R.layout.chat_jump_item, null);
        JumpViewHolder holder = new JumpViewHolder(row, false);
        MatrixCursor cursor = new MatrixCursor(new String[]{"message", "avatar", "ackid", "jump", "createtime"});
        cursor.addRow(new Object[]{"new season starts", avatar, "900", jump, 1000L});
        cursor.moveToFirst();
        holder.bindCursor(cursor);
        row.findViewById(R.id.left_jump_btn).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        // the action must reach a declared screen, as it does on a device
        assertEquals(1, screen.getPackageManager().queryIntentActivities(started, 0).size());
        return started;
    }

    @Test
    public void opensTheLinkOfAMessage() {
        Application app = RuntimeEnvironment.getApplication();
        ImTestSupport.initFresco();
        ContextUtil.init(app);
        PreferenceHelper.init(app);
        ApiRequest.init(app);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        Intent web = click(screen, "{\"t\":\"0\",\"d\":\"http://127.0.0.1/news\"}");
        assertEquals("tv.garvoza.WebActivity", web.getAction());
        assertTrue(web.getStringExtra("url").startsWith("http://127.0.0.1/news?secdata="));

        Intent push = click(screen, "{\"t\":\"3\",\"d\":\"room-1\"}");
        assertEquals("tv.garvoza.GetPushInfoActivity", push.getAction());
        assertEquals("room-1", push.getStringExtra("data"));
        assertEquals("live_ad", push.getStringExtra("from"));
    }

    /** A letter whose sender has no avatar (null column): the row still binds and its link opens. */
    @Test
    public void opensTheLinkOfAMessageWithoutAvatar() {
        Application app = RuntimeEnvironment.getApplication();
        ImTestSupport.initFresco();
        ContextUtil.init(app);
        PreferenceHelper.init(app);
        ApiRequest.init(app);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        Intent web = click(screen, null, "{\"t\":\"0\",\"d\":\"http://127.0.0.1/news\"}");
        assertEquals("tv.garvoza.WebActivity", web.getAction());
    }
}
