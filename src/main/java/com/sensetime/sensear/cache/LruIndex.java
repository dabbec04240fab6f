package com.sensetime.sensear.cache;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 缓存目录的 LRU 索引：总大小超过上限时按最久未用淘汰，删除文件并通知 RemoveListener
 */
public class LruIndex {

    public static class Entry {
        private final int size;
        private final String fileName;

        public Entry(int size, String fileName) {
            this.size = size;
            this.fileName = fileName;
        }

        public int getSize() {
            return size;
        }

        public String getFileName() {
            return fileName;
        }
    }

    public interface ChangeListener {
        void onChanged(String key, String fileName, int size);
    }

    public interface RemoveListener {
        void onRemoved(String key);
    }

    private final long maxBytes;
    private final String dir;
    private final LinkedHashMap<String, Entry> entries = new LinkedHashMap<>(16, 0.75f, true);
    private long totalBytes;
    private RemoveListener removeListener;

    public LruIndex(long maxBytes, String dir) {
        this.maxBytes = maxBytes;
        this.dir = dir;
    }

    public void setRemoveListener(RemoveListener listener) {
        this.removeListener = listener;
    }

    public synchronized Entry get(String key) {
        return key == null ? null : entries.get(key);
    }

    public synchronized void put(String key, Entry entry) {
        if (key == null || entry == null) {
            return;
        }
        Entry old = entries.put(key, entry);
        if (old != null) {
            totalBytes -= old.size;
        }
        totalBytes += entry.size;
        trim(key);
    }

    public synchronized void remove(String key) {
        Entry old = key == null ? null : entries.remove(key);
        if (old != null) {
            totalBytes -= old.size;
        }
    }

    public synchronized void clear() {
        entries.clear();
        totalBytes = 0;
    }

    public synchronized long size() {
        return totalBytes;
    }

    /** Evicts least recently used entries (never the one just put) until the total fits. */
    private void trim(String keep) {
        Iterator<Map.Entry<String, Entry>> it = entries.entrySet().iterator();
        while (totalBytes > maxBytes && it.hasNext()) {
            Map.Entry<String, Entry> e = it.next();
            if (e.getKey().equals(keep)) {
                continue;
            }
            it.remove();
            totalBytes -= e.getValue().size;
            new File(dir, e.getValue().fileName).delete();
            if (removeListener != null) {
                removeListener.onRemoved(e.getKey());
            }
        }
    }
}
