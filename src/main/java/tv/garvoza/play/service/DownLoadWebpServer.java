/*
 * Keeps a local WebP resource bundle in step with a remotely published version. Each start asks
 * for the current bundle info. Only when its version is higher than the stored "webpresVersion"
 * does it delete the local webpres folder and download the zip on a new thread. The zip is
 * unpacked into that folder, and the new version is saved only when unzip succeeds. Each step
 * passes on its own startId, so stopSelf(startId) stops the service only once the most recent
 * start has finished.
 */
package tv.garvoza.play.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.yixia.base.util.PreferenceHelper;

import java.io.File;

import tv.garvoza.base.network.FileDownloadRequest;
import tv.garvoza.base.util.FileCleaner;
import tv.garvoza.base.util.ZipUtil;
import tv.garvoza.play.api.AudioHostFileRequest;
import tv.garvoza.play.bean.WebpResBean;

public class DownLoadWebpServer extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Every start command sends a new request, carrying its startId so that this run can stop
        // the service.
        int flag = super.onStartCommand(intent, flags, startId);
        downloadWebpRes(startId);
        return flag;
    }

    private void downloadWebpRes(final int startId) {
        new AudioHostFileRequest() {
            @Override
            public void onFinish(boolean success, String message, WebpResBean data) {
                onWebpResLoaded(success, message, data);
            }

            public void onWebpResLoaded(boolean success, String message, WebpResBean webpResBean) {
                if (success) {
                    long newVersion = webpResBean.getVersion();
                    // A default of -1 makes any bundle with version 0 or more count as new on
                    // first use. Example: stored 3 and remote 4 download; stored 3 and remote 3
                    // stop at once.
                    long curVersion = PreferenceHelper.getInstance().getLong("webpresVersion", -1l);
                    if (newVersion > curVersion) {
                        File dir = new File(new FileCleaner().getDirectory(DownLoadWebpServer.this), "/webpres/");
                        // The old tree is removed before the download starts.
                        deleteDirectory(dir.getPath());
                        // The version is saved only once its archive is unpacked, so a later start
                        // fetches it again after a failed download or unzip.
                        downloadInThread(startId, webpResBean.getFile(), newVersion);
                    } else
                        stopSelf(startId);

                } else
                    stopSelf(startId);
            }
        }.loadAudioFile();
    }

    /**
     * Empties the folder first, then removes it, since File.delete only removes an empty
     * directory. Exceptions are printed and swallowed.
     */
    private void deleteDirectory(String filePath) {
        try {
            deleteDirectoryContents(filePath);
            String file = filePath.toString();
            File myFilePath = new File(file);
            myFilePath.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the folder and deletes its files. Each subfolder is emptied and then removed through
     * deleteDirectory. Returns true only if some subfolder was found.
     */
    private boolean deleteDirectoryContents(String filePath) {
        boolean flag = false;
        File file = new File(filePath);
        if (file.exists() && file.isDirectory()) {
            String[] tempList = file.list();
            for (int i = 0; i < tempList.length; i++) {
                File myFilePath = null;
                // The child path is joined so that a trailing separator on filePath is not
                // doubled.
                if (filePath.endsWith(File.separator)) {
                    myFilePath = new File(filePath + tempList[i]);
                } else {
                    myFilePath = new File(filePath + File.separator + tempList[i]);
                }
                if (myFilePath.isFile()) {
                    myFilePath.delete();
                }
                if (myFilePath.isDirectory()) {
                    deleteDirectoryContents(filePath + "/" + tempList[i]);
                    deleteDirectory(filePath + "/" + tempList[i]);
                    flag = true;
                }
            }
        }
        return flag;
    }

    private void downloadInThread(final int startId, final String url, final long version) {
        new Thread() {
            @Override
            public void run() {
                File outputDir = new File(new FileCleaner().getDirectory(DownLoadWebpServer.this), "/webpres/");
                if (outputDir.exists() && outputDir.isDirectory()) {
                    outputDir.deleteOnExit();
                }
                if (outputDir.exists() || outputDir.mkdirs()) {
                    if (!TextUtils.isEmpty(url) && (url.startsWith("http://")
                            || url.startsWith("https://"))) {
                        downloadAndUnzip(outputDir.getPath(), url, version);
                    }
                    stopSelf(startId);
                }
            }
        }.start();
    }

    /**
     * Synchronized, so two download threads of this service never fetch or unpack at the same
     * time.
     */
    private synchronized void downloadAndUnzip(final String filePath, final String url, final long version) {
        try {
            if (!TextUtils.isEmpty(url)) {
                final File outputDir = new File(filePath);
                int listCount = outputDir.list().length;
                // Downloads only into an empty folder. A folder that still has content, for
                // example from an earlier run, is left as it is.
                if (listCount == 0) {
                    // The zip lies next to the folder, not inside it. Example: ".../webpres" gives
                    // ".../webpres.zip".
                    final File zipFile = new File(outputDir.getPath() + ".zip");
                    if (zipFile.exists())
                        zipFile.deleteOnExit();
                    final ZipUtil zipUtil = new ZipUtil();
                    FileDownloadRequest downloadRequest = new FileDownloadRequest() {
                        @Override
                        public String getRequestUrl() {
                            return url;
                        }
                    };
                    downloadRequest.downloadToFile(null, zipFile, new tv.garvoza.base.network.ProgressListener() {
                        @Override
                        public void onTotalSize(long total) {

                        }

                        @Override
                        public void onProgressChanged(long progress) {

                        }

                        @Override
                        public void onFinish(boolean succeeded) {
                            if (succeeded)
                                if (outputDir.exists() || outputDir.mkdirs()) {
                                    // The version is saved only when unzip reports success, so a
                                    // failed unpack is fetched again on a later start.
                                    if (zipUtil.unzip(zipFile.getPath(), outputDir))
                                        PreferenceHelper.getInstance().putLong("webpresVersion", version);
                                    if (zipFile.delete())
                                        zipFile.deleteOnExit();
                                }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
