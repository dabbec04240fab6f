package com.yixia.http;

/**
 * Transfer 进度监听器
 */
public abstract class TransferListener extends ResponseCallback {
    /**
     * 进度改变
     *
     * @param transfer transfer
     * @param complete 已完成数据
     */
    public abstract void onProgress(Transfer transfer, long complete);
}
