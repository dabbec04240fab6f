/*
 * Uploads a local voice file to the media upload host and reduces the reply to a single URL
 * string. start strips the file scheme and sends the path as the file parameter with empty
 * headers. It passes upload progress to the subclass through sendProgressChanged as a value from 0
 * to 100. onRequestResult reads the data map and keeps only its url entry.
 */
package com.yixia.privatechat.network;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.network.ProgressListener;

public abstract class AudioUploadFileRequest extends JsonApiRequest<String> {

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, ImageUploadFileRequest.uploadHost, "/common/api/upload_mediafile");
    }

    @Override
    public void onRequestResult(String result) {
        Type nonrealTimeRuleReq = new TypeToken<ResponseBean<Map<String, String>>>() {
        }.getType();
        ResponseBean<Map<String, String>> rep = gson.fromJson(result, nonrealTimeRuleReq);
        // Only a successful reply with data replaces responseBean; otherwise responseBean keeps
        // whatever value it had.
        if (rep != null && rep.isSuccess() && rep.getData() != null) {
            ResponseBean<String> res = new ResponseBean<>();
            res.setResult(rep.getResult());
            res.setMsg(rep.getMsg());
            res.setData(rep.getData().get("url"));
            responseBean = res;
        }
    }

    public void start(String filePath) {
        filePath = filePath.replaceAll("file://", "");
        Map<String, String> params = new HashMap<>();
        params.put("file", filePath);
        Map<String, String> headerParams = new HashMap<>();
        startRequest(headerParams, params, new ProgressListener() {
            private long totalSize = 0;
            private long progressSize = 0;

            @Override
            public void onProgressChanged(long percent) {
                // Each call's value is added to a running sum, which is then divided by totalSize.
                // For example, totalSize 4000 and two calls of 1000 give 2000 / 4000 * 100 = 50.
                progressSize += percent;

                int progress = (int) (progressSize / (double) totalSize * 100);
                if (progress > 100) {
                    progress = 100;
                }
                sendProgressChanged(progress);
            }

            @Override
            public void onTotalSize(long totalSize) {
                this.totalSize = totalSize;
            }

            @Override
            public void onFinish(boolean isSucceed) {

            }
        });
    }

    public abstract void sendProgressChanged(int progress);
}
