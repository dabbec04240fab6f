package com.sensetime.sensear.cache;

/**
 * One cached material file as DiskStore keeps it.
 */
public class CacheRecord {
    public final String key;
    public final int size;
    public final String fileName;
    public final long lastUsed;

    public CacheRecord(String key, int size, String fileName, long lastUsed) {
        this.key = key;
        this.size = size;
        this.fileName = fileName;
        this.lastUsed = lastUsed;
    }
}
