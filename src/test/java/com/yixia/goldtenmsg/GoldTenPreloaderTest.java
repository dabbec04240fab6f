package com.yixia.goldtenmsg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.server.ApiServer;
import standin.server.LoopbackApplication;
import standin.server.routes.QuizRoutes;

/** The round's picture list (preloading_pic_list) is fetched into the image cache ahead of the questions. */
@RunWith(RobolectricTestRunner.class)
public class GoldTenPreloaderTest {

    private static boolean fetched(ApiServer server, String path) {
        for (String line : server.log()) {
            if (line.contains(path)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void preloadsTheRoundsPictures() throws Exception {
        ApiServer server = LoopbackApplication.server();
        QuizRoutes.show("quiz-7", "round-7").addPicture("{base}/res/quiz/round-7-q1.png");
        GoldTenPreloader.getInstance().preloadAnswerImages("round-7", RuntimeEnvironment.getApplication());
        for (int i = 0; i < 400 && !fetched(server, "/res/quiz/round-7-q1.png"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(10);
        }
        assertTrue("fetched: " + server.log(), fetched(server, "/res/quiz/round-7-q1.png"));
    }
}
