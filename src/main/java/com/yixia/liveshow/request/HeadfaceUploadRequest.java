/*
 * Uploads a local image as the member's head picture and reduces the server reply to the returned
 * image URL. uploadHeadface sends no form fields and one file under the key headface, and passes
 * percentage progress to the subclass through onUploadProgress. onRequestResult parses the reply
 * as a ResponseBean holding a string map, then copies its result, message and url entry into a
 * ResponseBean<String>.
 */
package com.yixia.liveshow.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.liveshow.AppRunState;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.network.ProgressListener;

/**
 * 上传头像
 */

public abstract class HeadfaceUploadRequest extends JsonApiRequest<String> {
    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        return AppRunState.baseEntry + "/common/api/upload_headface";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Map<String, String>>>() {
        }.getType();
        // The reply's data is a map, so it is parsed into an intermediate bean first. Only a
        // successful reply with non-null data assigns responseBean; other replies leave it as it
        // was.
        ResponseBean<Map<String, String>> test = gson.fromJson(result, type);
        if (test != null && test.isSuccess() && test.getData() != null) {
            this.responseBean = new ResponseBean<String>();
            responseBean.setResult(test.getResult());
            responseBean.setMsg(test.getMsg());
            ((ResponseBean<String>) this.responseBean).setData(test.getData().get("url"));
        }
    }

    public void uploadHeadface(String path){

        Map<String, String> files = new HashMap<String, String>();

        files.put("headface",path);

        startRequest(new HashMap<String, String>(), files, new ProgressListener() {
            // Each uploadHeadface call creates a new listener, so these counters start at zero for
            // every upload.
            private long totalSize = 0;
            private long uploaded = 0;
            @Override
            public void onTotalSize(long size) {
                totalSize = size;
            }

            @Override
            public void onProgressChanged(long read) {
                // Each read value is added as an increment. For example, with a 2000-byte total,
                // reads of 500 and then 700 give 25 and then 60 percent, and anything above 100 is
                // capped. With a zero total, the division gives infinity, which casts to a large
                // int that is capped to 100, or NaN when the read is zero, which becomes 0.
                uploaded += read;
                int progress = (int) ((double) uploaded / totalSize * 100);
                onUploadProgress(progress > 100 ? 100 : progress);
            }

            @Override
            public void onFinish(boolean successful) {


            }
        });
    }

    /**
     * Receives whole percentages, never more than 100, while the file is being sent.
     */
    public abstract void onUploadProgress(int progress);
}
