/*
 * Receives an upload's total file size first, then byte counts as bytes are written.
 */
package com.yixia.base.network;

/**
 * 上传进度接口
 */
interface ProgressListener {

    void setTotalLength(long length);

    void onBytesWritten(long bytesWritten);
}
