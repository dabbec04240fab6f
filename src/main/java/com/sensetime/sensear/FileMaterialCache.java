/*
 * Keeps downloaded material files in an external cache folder and tracks them in two places: an
 * in-memory LruIndex and a DiskStore of records that outlives the process. Construction creates
 * the folder, builds the index from the stored records and links index removals to store removals.
 * download starts at most one DownloadTask per materialFileId, and its callbacks record the
 * finished file in store and index and drop the task from downloadTasks. Lookups check that the
 * file still exists on disk and drop stale entries when it does not.
 */
package com.sensetime.sensear;

import android.content.Context;
import android.os.AsyncTask;

import com.sensetime.sensear.cache.CacheRecord;
import com.sensetime.sensear.cache.DiskStore;
import com.sensetime.sensear.cache.DownloadTask;
import com.sensetime.sensear.cache.LruIndex;
import com.sensetime.sensear.constants.ErrorCodes;
import com.sensetime.sensear.util.Logger;

import java.io.File;
import java.net.URL;
import java.util.HashMap;

class FileMaterialCache extends MaterialCache {

    private static final String TAG = FileMaterialCache.class.getSimpleName();

    /**
     * Guards writes and reads of the lruIndex reference; it is static, so every instance shares
     * it.
     */
    private static final Object lock = new Object();

    private String cacheDir;

    private DiskStore store = null;

    private LruIndex lruIndex = null;

    /**
     * Running downloads keyed by materialFileId; an entry lives until the task calls onFinished or
     * the index listener removes it, and isDownloading reads it.
     */
    private HashMap<String, DownloadTask> downloadTasks = new HashMap<>();

    private DownloadTask.Callback downloadListener = new DownloadTask.Callback() {
        @Override
        public void onFinished(MaterialInfo materialInfo) {
            downloadTasks.remove(materialInfo.materialFileId);
        }

        @Override
        public void onDownloaded(String materialFileId, String fileName, int size) {
            indexListener.onChanged(materialFileId, fileName, size);
        }
    };

    private LruIndex.ChangeListener indexListener = new LruIndex.ChangeListener() {
        @Override
        public void onChanged(String materialFileId, String fileName, int size) {
            // Records the new file in both the DiskStore and the index; the entry is dropped from
            // downloadTasks even when there is no index.
            if (getIndex() != null) {
                store.record(materialFileId, size, fileName);
                getIndex().put(materialFileId, new LruIndex.Entry(size, fileName));
            }
            downloadTasks.remove(materialFileId);
        }
    };

    protected FileMaterialCache(Context context) {
        super(context);
        cacheDir = context.getExternalCacheDir() + File.separator + "SARA_fpQN6O";
        File cacheDirFile = new File(cacheDir);
        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdirs();
        }
        store = new DiskStore(context, cacheDir);
        // The LruIndex gets 262144000 as its maxBytes limit.
        initIndex(262144000);
    }

    private void initIndex(int maxBytes) {
        ensureDir();
        synchronized (lock) {
            lruIndex = new LruIndex(maxBytes, cacheDir);
        }

        // Records are replayed into the index one by one; a null result from loadRecords leaves
        // the index empty.
        CacheRecord[] records = store.loadRecords();
        synchronized (lock) {
            if (records != null) {
                for (int i = 0; i < records.length; i++) {
                    lruIndex.put(records[i].key, new LruIndex.Entry(records[i].size, records[i].fileName));
                }
            }
            // When the index removes a key, the matching DiskStore record is removed too.
            lruIndex.setRemoveListener(new LruIndex.RemoveListener() {
                @Override
                public void onRemoved(String entryKey) {
                    store.remove(entryKey);
                }
            });
        }
    }

    /**
     * Recurses into subdirectories and deletes plain files directly, then deletes the path itself;
     * a missing path goes straight to delete, which returns false.
     */
    private static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            File[] folder = fileOrDirectory.listFiles();
            if (folder == null) {
                return true;
            }
            for (int i = 0; i < folder.length; i++) {
                if (folder[i].isDirectory()) {
                    deleteRecursive(folder[i]);
                } else {
                    folder[i].delete();
                }
            }
        }

        return fileOrDirectory.delete();
    }

    private void ensureDir() {
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Recreates the DiskStore if it is absent, so callers can run this before any store
        // access.
        if(store == null) {
            store = new DiskStore(context, cacheDir);
        }
    }

    private LruIndex getIndex() {
        synchronized (lock) {
            return lruIndex;
        }
    }

    private boolean isDownloaded(String materialFileId) {
        return getMaterialPath(materialFileId) != null;
    }

    private void removeEntry(String materialFileId) {
        if (materialFileId != null) {
            getIndex().remove(materialFileId);
            store.remove(materialFileId);
        }
    }

    //-- public apis
    @Override
    public String getMaterialPath(String materialFileId) {
        if (materialFileId == null) {
            return null;
        }

        // A miss in the index returns null without touching the disk.
        LruIndex.Entry entry = getIndex().get(materialFileId);
        if (entry == null) {
            return null;
        }

        ensureDir();
        // An index entry whose file has vanished is purged from index and store, so the next
        // download fetches it again.
        if (!new File(cacheDir + File.separator + entry.getFileName()).exists()) {
            removeEntry(materialFileId);
            Logger.debug(TAG, "Get cache file path with materialFileId " + materialFileId + " but file not exist");
            return null;
        }

        // A hit refreshes recency in both the store and the index by touching and re-putting the
        // entry.
        store.touch(materialFileId);
        getIndex().put(materialFileId, entry);
        return cacheDir + File.separator + entry.getFileName();
    }

    @Override
    public void clearAll() {
        deleteRecursive(new File(cacheDir));

        getIndex().clear();
    }

    @Override
    public void download(MaterialInfo materialInfo, MaterialService.MaterialListener listener) {
        if (materialInfo != null) {
            Logger.debug(TAG, "Download material with id " + materialInfo.id + " and materialFileId " + materialInfo.materialFileId);
        }

        ensureDir();

        if (materialInfo == null || materialInfo.materials == null
                || materialInfo.id == null || materialInfo.materialFileId == null) {
            // invalid metaData
            if (listener != null) {
                listener.onFailure(materialInfo, ErrorCodes.INVALID_MATERIAL, "Material meta_data is not valid");
            }
            return;
        }

        // A cached file with an existing disk copy is reported as success at once, without a
        // download.
        if (isDownloaded(materialInfo.materialFileId)) {
            // already downloaded
            Logger.debug(TAG, "Material file with materialFileId " + materialInfo.materialFileId + " already downloaded");
            if (listener != null) {
                listener.onSuccess(materialInfo);
            }
            return;
        }
        // download the metaData material
        removeEntry(materialInfo.materialFileId);
        URL materialUrl = null;
        try {
            materialUrl = new URL(materialInfo.materials);
            DownloadTask downloadTask = downloadTasks.get(materialInfo.materialFileId);
            Logger.debug(TAG, "Go to download material");
            // A second request for the same materialFileId adds its listener to the running task
            // instead of starting another.
            if (downloadTask == null) {
                // start a new download task
                Logger.debug(TAG, "Download task is null");
                downloadTask = new DownloadTask(materialInfo, materialUrl, cacheDir, listener, downloadListener);
                downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                downloadTasks.put(materialInfo.materialFileId, downloadTask);
            } else {
                // if already a download task, reuse it
                Logger.debug(TAG, "Download task is not null");
                downloadTask.addListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure(materialInfo, ErrorCodes.INVALID_MATERIAL, "Material download could not start");
            }
        }

    }

    @Override
    public boolean isCached(String materialFileId) {
        ensureDir();

        // An index entry without its file on disk is purged and reported as not cached.
        if (getIndex() != null && getIndex().get(materialFileId) != null && !isDownloaded(materialFileId)) {
            removeEntry(materialFileId);
            Logger.debug(TAG, "Material file with materialFileId " + materialFileId + " not exist");
            return false;
        }

        if (getIndex() != null) {
            return getIndex().get(materialFileId) != null;
        } else {
            return store.contains(materialFileId);
        }


    }

    @Override
    public boolean isDownloading(String materialFileId) {
        return downloadTasks != null && downloadTasks.get(materialFileId) != null;
    }
}
