/*
 * Progress callbacks: the download path calls onTotalSize, then onProgressChanged with running
 * totals, then onFinish; the upload path calls only the first two.
 */
package tv.garvoza.base.network;

/**
 * 上传下载进度监听
 */

public interface ProgressListener {
    void onProgressChanged(long progress);
    void onTotalSize(long total);
    void onFinish(boolean isSucess);
}
