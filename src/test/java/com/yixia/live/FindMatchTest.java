package com.yixia.live;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.valvivio.im.ImTestSupport;
import com.yixia.base.util.ConfigStore;
import com.yixia.live.activity.FindMatchActivity;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.view.ChooseFilterDialogView;
import com.yixia.live.view.FoundMatchSucceedView;
import com.yixia.liveshow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.ApiServer;
import standin.server.LoopbackApplication;

/**
 * Random match with a sex/age filter: the screen loads the latest matches (none yet, so the
 * row hides); the filter sheet's choice (girls) is kept and sent with the match request
 * (games_match/filter_match); when the match socket's "found" arrives (type 100, posted by
 * IndexActivity as a ContentHolder with the match id), match_info names the partner, whose card
 * (api_friend/get_member_info) shows, and then the chat with the partner opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FindMatchTest {

    private static final long MEMBER = 10003;
    private static final long GIRL_ANCHOR = 10002;
    private static ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ImTestSupport.servers();
        ConfigStore.init(RuntimeEnvironment.getApplication());
        ImTestSupport.login(MEMBER);
    }

    private static boolean logged(final String path) {
        for (String line : server.log()) {
            if (line.contains(path)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void filteredMatchFindsAGirlAndOpensTheChat() throws Exception {
        // the home below joins the match socket, whose "found" names the match
        Robolectric.buildActivity(IndexActivity.class).setup();
        String joined = LoopbackApplication.matchSocket().received.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(joined), joined != null && joined.startsWith("joinroom(temp,"));
        final FindMatchActivity activity = Robolectric.buildActivity(FindMatchActivity.class).setup().get();
        final View latest = activity.findViewById(R.id.ll_latest_match);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logged("/game_shop/games_match/last_match_list") && latest.getVisibility() == View.GONE;
            }
        }));

        final FrameLayout overlay = (FrameLayout) activity.findViewById(R.id.fl_match_sucess);
        activity.findViewById(R.id.tv_choice_factor).performClick();
        ChooseFilterDialogView sheet = (ChooseFilterDialogView) overlay.getChildAt(0);
        sheet.findViewById(R.id.rb_sex_girl).performClick();
        sheet.findViewById(com.yixia.mars.R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2L, ConfigStore.getInstance().getLong("filter_sex", 0));
        String filter = ((android.widget.TextView) activity.findViewById(R.id.tv_choice_factor)).getText().toString();
        assertTrue(filter, filter.contains("女生"));

        activity.findViewById(tv.yixia.login.R.id.iv_head).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return overlay.getChildCount() == 1 && overlay.getChildAt(0) instanceof FoundMatchSucceedView;
            }
        }));
        assertTrue(logged("/game_shop/games_match/filter_match -> 1"));

        final View partner = overlay.getChildAt(0);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                CharSequence name = ((android.widget.TextView) partner.findViewById(R.id.tv_nickname_other)).getText();
                return name != null && name.length() > 0;
            }
        }));
        String girl = server.state().member(GIRL_ANCHOR).get("nickname").getAsString();
        String shown = ((android.widget.TextView) partner.findViewById(R.id.tv_nickname_other)).getText().toString();
        assertTrue(girl.startsWith(shown.replace(activity.getString(R.string.ellipsis), "")));

        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        }));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.yixia.privatechat.activity.ChatActivity", chat.getComponent().getClassName());
        assertEquals(GIRL_ANCHOR, chat.getLongExtra("user_id", 0));
    }

    @Test
    public void backWhileMatchingCancelsTheMatchAndStays() throws Exception {
        final FindMatchActivity activity = Robolectric.buildActivity(FindMatchActivity.class).setup().get();
        final FrameLayout overlay = (FrameLayout) activity.findViewById(R.id.fl_match_sucess);
        activity.findViewById(tv.yixia.login.R.id.iv_head).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return overlay.getChildCount() == 1;
            }
        }));

        activity.onBackPressed();
        assertEquals(0, overlay.getChildCount());
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logged("/game_shop/games_match/cancel_match -> 1");
            }
        }));
        assertTrue(!activity.isFinishing());
    }
}
