package com.yixia.sdk.download;

/**
 * 素材下载结果
 */
public class DownloadEvent {

    public static class DownloadSuccess {
        public final String url;
        public final String path;

        public DownloadSuccess(String url, String path) {
            this.url = url;
            this.path = path;
        }
    }

    public static class DownloadError {
        public final String url;
        public final int code;
        public final String message;

        public DownloadError(String url, int code, String message) {
            this.url = url;
            this.code = code;
            this.message = message;
        }
    }
}
