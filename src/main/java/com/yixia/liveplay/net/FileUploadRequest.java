/*
 * Uploads one local file under the field name file, with the integer type sent as the record_file
 * parameter. Progress events become a 0 to 100 percentage that is passed to the abstract
 * onUploadProgress, which subclasses implement. The server reply is only logged and is not parsed
 * into responseBean.
 */
package com.yixia.liveplay.net;

import com.yixia.liveshow.AppRunState;
import com.yixia.libs.android.log.Logger;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.network.ProgressListener;

public abstract class FileUploadRequest extends JsonApiRequest<Object> {

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        return AppRunState.baseEntry + "/common/goldapi/upload_file";
    }

    @Override
    public void onRequestResult(String result) {
        Logger.logInfoWithTag("GoldTenLogFileRequest", "result=" + result);
    }

    public void uploadFile(String filePath, int type) {
        Map<String, String> fileMap = new HashMap();
        fileMap.put("file", filePath);
        Map<String, String> paramsMap = new HashMap();
        paramsMap.put("record_file", String.valueOf(type));
        startRequest(paramsMap, fileMap, new ProgressListener() {
            private long totalSize = 0;
            private long uploaded = 0;

            @Override
            public void onTotalSize(long total) {
                totalSize = total;
            }

            @Override
            public void onProgressChanged(long count) {
                // Counts arrive as increments, so they are summed. With a total of 2000 and chunks
                // of 500 then 700, uploaded reaches 1200 and progress is 60. The double division
                // keeps the fraction until truncation, and the clamp caps any overshoot at 100.
                uploaded += count;
                int progress = (int) ((double)uploaded / totalSize * 100);
                if (progress > 100) progress = 100;
                onUploadProgress(progress);
            }

            @Override
            public void onFinish(boolean success) {

            }
        });
    }

    public abstract void onUploadProgress(int progress);
}
