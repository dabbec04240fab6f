/*
 * Defines an abstract upload request. upload sends one local file under the form key file with no
 * other parameters, and it turns the byte counts reported by the network layer into a 0–100
 * percentage passed to the subclass's onProgress. The JSON reply is parsed into a ResponseBean of
 * UploadFileBean.
 */
package com.yixia.alicertification.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.alicertification.bean.UploadFileBean;
import com.yixia.liveshow.AppRunState;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.network.ProgressListener;

public abstract class UploadFileRequest extends JsonApiRequest<UploadFileBean> {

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
        Type type = new TypeToken<ResponseBean<UploadFileBean>>() {
        }.getType();
        responseBean = (ResponseBean) (gson.fromJson(result, type));
    }

    public void upload(final String localFile) {
        Map<String, String> files = new HashMap<>();
        files.put("file", localFile);
        Map<String, String> params = new HashMap<>();
        // A new anonymous listener is made for each upload call, so its counters start at zero
        // every time.
        startRequest(params, files, new ProgressListener() {
            private long totalSize = 0;
            private long uploaded = 0;

            @Override
            public void onTotalSize(long size) {
                totalSize = size;
            }

            @Override
            public void onProgressChanged(long loaded) {
                // loaded is added to a running sum, so each report is treated as the bytes sent
                // since the last one rather than a total.
                uploaded += loaded;
                // percentage of bytes sent, capped at 100
                int progress = (int) (100 * ((double) uploaded / totalSize));
                // For example, with totalSize 2000 and uploaded 500, the result is 25. If
                // totalSize is still 0, dividing gives infinity, the int cast gives
                // Integer.MAX_VALUE, and this cap reports 100.
                if (progress > 100) {
                    progress = 100;
                }
                onProgress(progress);
            }

            @Override
            public void onFinish(boolean success) {

            }
        });
    }

    /**
     * Subclasses implement this to receive each capped percentage. The same value can repeat when
     * small chunks do not move the integer.
     */
    public abstract void onProgress(int progress);
}
