package tv.garvoza.play.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.valvivio.im.ImTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.ApiServer;
import tv.garvoza.play.PlayTestSupport;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.LoveFansBean;
import tv.garvoza.play.view.LoverFansHeaderView;

/** Fans group: a fan signs in from the group header; the sign page shows the award; once a day. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FansSignInTest {

    private ApiServer server;
    private long anchor;

    @Before
    public void setUp() throws Exception {
        server = PlayTestSupport.startServer();
        ImTestSupport.initFresco();
        anchor = server.state().createMember(new JsonObject()).get("memberid").getAsLong();
        long fan = PlayTestSupport.logInNewMember(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    @Test
    public void fanSignsInOncePerDay() throws Exception {
        final Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        LoverFansHeaderView header = new LoverFansHeaderView(room);
        room.setContentView(header);
        LoveFansBean bean = new Gson().fromJson("{isFans:1,status:'0',signInDays:0,todaySign:0,"
                + "loveFansGroupBean:{anchorId:'" + anchor + "',groupName:'g',score:'0'},"
                + "anchorLevelBean:{level:1,nextLevel:2,nextLevelScore:100},fansLevelBean:{level:1,nextLevel:2}}",
                LoveFansBean.class);
        header.setBean(bean, 0);
        View sign = header.findViewById(R.id.sign_love_btn);

        sign.performClick();
        await(() -> shadowOf(room).peekNextStartedActivity() != null);
        Intent open = shadowOf(room).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(FansSignActivitiy.class.getName(), open.getComponent().getClassName());

        final FansSignActivitiy page = Robolectric.buildActivity(FansSignActivitiy.class, open).setup().get();
        final View content = ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        await(() -> content.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("亲密度", ((TextView) content.findViewById(R.id.award_name)).getText().toString());

        // Signed today: the header's button now only shows the server's answer.
        sign.performClick();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertNull(shadowOf(room).getNextStartedActivity());
    }
}
