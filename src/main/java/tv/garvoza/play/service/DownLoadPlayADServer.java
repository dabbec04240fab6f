/*
 * Downloads one video into a named folder under the FileCleaner directory and saves it as the
 * URL-derived name plus ".mp4". onStartCommand reads the "url" and "file" extras. downloadVideo
 * then works on its own thread: it checks the folder stays inside the base directory, cleans it,
 * creates it and streams the file in. The progress callbacks take no action.
 */
package tv.garvoza.play.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import tv.garvoza.base.network.FileDownloadRequest;
import tv.garvoza.base.network.ProgressListener;
import tv.garvoza.base.util.FileCleaner;
import tv.garvoza.base.util.FileNameUtil;

public class DownLoadPlayADServer extends Service {
    /**
     * Set by the latest start intent; downloadVideo copies it, so a later intent does not move a
     * download already running.
     */
    private String fileName;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is possible when the system restarts the service; then nothing is
        // downloaded and the service is not restarted again.
        if (intent == null)
            return START_NOT_STICKY;
        String downloadVideoUrl = intent.getStringExtra("url");
        fileName = intent.getStringExtra("file");
        if (!TextUtils.isEmpty(downloadVideoUrl))
            downloadVideo(downloadVideoUrl);
        // Returns the default start mode from Service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Compares canonical paths, which resolve "." and "..". The trailing separator keeps a sibling
     * from matching. Example: base /d/ads accepts /d/ads/x but rejects /d/adsx and /d/ads/../y.
     * Any IOException counts as outside.
     */
    private static boolean isInsideDirectory(File baseDir, File target) {
        try {
            String base = baseDir.getCanonicalPath();
            String path = target.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void downloadVideo(final String url) {
        final String fileName = this.fileName;
        new Thread() {
            @Override
            public void run() {
                File fileDir = new File(new FileCleaner().getDirectory(DownLoadPlayADServer.this), fileName);
                File baseDir = new File(new FileCleaner().getDirectory(DownLoadPlayADServer.this), ".");
                // A file extra such as "../other" resolves outside the base directory and ends the
                // thread before anything is cleaned or written.
                if (!isInsideDirectory(baseDir, fileDir)) {
                    return;
                }
                // The folder is handed to FileCleaner.clean before it is created again, so each
                // download starts from what clean leaves behind.
                new FileCleaner().clean(fileDir);
                if (fileDir.exists() || fileDir.mkdirs()) {
                    File file = new File(fileDir, FileNameUtil.getNameFromUrl(url) + ".mp4");
                    new FileDownloadRequest() {
                        @Override
                        public String getRequestUrl() {
                            return url;
                        }
                    }.downloadToFile(null, file, new ProgressListener() {
                        @Override
                        public void onTotalSize(long total) {

                        }

                        @Override
                        public void onProgressChanged(long progress) {

                        }

                        @Override
                        public void onFinish(boolean success) {

                        }
                    });
                }
            }
        }.start();
    }
}
