package com.yixia.liveshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.yixia.liveshow.model.DownloadApkModel;
import com.yixia.liveshow.service.DownloadServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import standin.server.LoopbackApplication;
import standin.server.Reply;

/** The background download fetches the package by byte ranges and opens the installer on it. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {

    @Test
    public void downloadedPackageOpensTheInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final Application app = RuntimeEnvironment.getApplication();
        DownloadApkModel apk = new DownloadApkModel();
        apk.setDownloadApkUrl(LoopbackApplication.server().baseUrl() + "/res/apk/app-9.9.9.apk");
        apk.setDownloadApkName("LiveShow");
        apk.setDownloadnotificationkey(7);
        Intent start = new Intent(app, DownloadServices.class).putExtra("DOWNLOAD_APK_MODEL", apk);
        ServiceController<DownloadServices> service = Robolectric.buildService(DownloadServices.class, start).create();
        service.startCommand(0, 1);

        Intent installer = awaitInstaller(app);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apkFile = new File(installer.getData().getPath());
        assertTrue(apkFile.isFile());
        assertEquals(64 * 1024, apkFile.length());
        // the finished task leaves the download queue
        ShellTestSupport.waitFor(() -> service.get().downloadQueue.isEmpty());
        service.destroy();
    }

    /** A server that ignores the byte range answers 200 with the whole package: it is saved and installed. */
    @Test
    public void packageFromServerWithoutRangesOpensTheInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        LoopbackApplication.server().routes().raw("/res/whole/*", call -> Reply.raw(new byte[32 * 1024], "application/octet-stream"));
        DownloadApkModel apk = new DownloadApkModel();
        apk.setDownloadApkUrl(LoopbackApplication.server().baseUrl() + "/res/whole/app.apk");
        Robolectric.buildService(DownloadServices.class, new Intent(app, DownloadServices.class)
                .putExtra("DOWNLOAD_APK_MODEL", apk)).create().startCommand(0, 1);
        Intent installer = awaitInstaller(app);
        assertEquals(32 * 1024, new File(installer.getData().getPath()).length());
    }

    /** Waits for the installer (ACTION_VIEW) that the finished download opens. */
    private static Intent awaitInstaller(Application app) throws Exception {
        final Intent[] installer = new Intent[1];
        ShellTestSupport.waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                installer[0] = next;
            }
            return installer[0] != null;
        });
        return installer[0];
    }

    /** The system restarts the sticky download service with no intent; it starts nothing and keeps running. */
    @Test
    public void restartedServiceWithoutIntentStartsNothing() {
        ServiceController<DownloadServices> service = Robolectric.buildService(DownloadServices.class).create();
        service.get().onStartCommand(null, 0, 2);
        assertTrue(service.get().downloadQueue.isEmpty());
        service.destroy();
    }
}
