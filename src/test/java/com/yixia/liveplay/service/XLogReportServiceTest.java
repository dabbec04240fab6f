package com.yixia.liveplay.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.yixia.libs.android.log.XLogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.server.ApiServer;
import standin.server.LoopbackApplication;

/** On leaving the quiz the log directory is zipped, uploaded (upload_file) and the zip removed. */
@RunWith(RobolectricTestRunner.class)
public class XLogReportServiceTest {

    private static boolean uploaded(ApiServer server) {
        for (String line : server.log()) {
            if (line.contains("/common/goldapi/upload_file")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void zipsUploadsAndRemovesTheArchive() throws Exception {
        ApiServer server = LoopbackApplication.server();
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(XLogHelper.getInstance().getLogDirectory());
        assertTrue(dir.isDirectory() || dir.mkdirs());
        FileOutputStream out = new FileOutputStream(new File(dir, "quiz.log"));
        out.write("question 1 shown\n".getBytes("UTF-8"));
        out.close();

        XLogReportService.uploadPendingLogs(app);
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !"com.yixia.upload_xlog".equals(started.getAction())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals("com.yixia.upload_xlog", started.getAction());

        ServiceController<XLogReportService> service = Robolectric.buildService(XLogReportService.class, started).create();
        service.startCommand(0, 1);
        File zip = new File(dir.getPath() + ".zip");
        for (int i = 0; i < 400 && !(uploaded(server) && !zip.exists()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(10);
        }
        assertTrue("uploaded: " + server.log(), uploaded(server));
        assertFalse(zip.exists());
        service.destroy();
    }
}
