package com.sensetime.sensear.cache;

import android.os.AsyncTask;

import com.sensetime.sensear.MaterialInfo;
import com.sensetime.sensear.MaterialService;
import com.sensetime.sensear.callback.SuccessTipsListener;
import com.sensetime.sensear.constants.ErrorCodes;
import com.sensetime.sensear.net.HttpClient;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载一个素材文件到缓存目录（文件名取 fileName，没有时取 materialFileId），通知所有等待它的监听
 */
public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

    public interface Callback {
        void onFinished(MaterialInfo materialInfo);

        void onDownloaded(String materialFileId, String fileName, int size);
    }

    private final MaterialInfo material;
    private final URL url;
    private final String dir;
    private final Callback callback;
    private final List<MaterialService.MaterialListener> listeners = new CopyOnWriteArrayList<>();
    private final String fileName;

    public DownloadTask(MaterialInfo material, URL url, String dir, MaterialService.MaterialListener listener,
                        Callback callback) {
        this.material = material;
        this.url = url;
        this.dir = dir;
        this.callback = callback;
        this.fileName = material.fileName != null && material.fileName.length() > 0
                ? new File(material.fileName).getName() : material.materialFileId;
        addListener(listener);
    }

    public void addListener(MaterialService.MaterialListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File tmp = new File(dir, fileName + ".part");
        final int[] loaded = {0};
        boolean ok = HttpClient.download(url, material, tmp, new SuccessTipsListener.ProgressListener() {
            @Override
            public void onProgress(int max, int bytes) {
                loaded[0] += bytes;
                for (MaterialService.MaterialListener l : listeners) {
                    l.onProgress(material, max > 0 ? loaded[0] / (float) max : 0f, max);
                }
            }
        });
        File dest = new File(dir, fileName);
        ok = ok && tmp.length() > 0 && (!dest.exists() || dest.delete()) && tmp.renameTo(dest);
        if (!ok) {
            tmp.delete();
            return false;
        }
        callback.onDownloaded(material.materialFileId, fileName, (int) dest.length());
        return true;
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        callback.onFinished(material);
        for (MaterialService.MaterialListener l : listeners) {
            if (ok) {
                l.onSuccess(material);
            } else {
                l.onFailure(material, ErrorCodes.DOWNLOAD_FAILED, "download failed: " + url);
            }
        }
    }
}
