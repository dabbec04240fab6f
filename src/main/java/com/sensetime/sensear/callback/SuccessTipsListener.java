package com.sensetime.sensear.callback;

/**
 * 下载进度回调
 */
public interface SuccessTipsListener {

    interface ProgressListener {
        void onProgress(int max, int bytes);
    }
}
