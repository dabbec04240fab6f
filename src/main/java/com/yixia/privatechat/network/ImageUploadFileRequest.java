/*
 * Uploads a local picture to uploadHost on the upload_file path and reduces the reply to the url
 * string from its data map. start strips the file scheme and posts the path as the file parameter
 * with empty headers. It reports progress through the abstract sendProgressChanged as a value from
 * 0 to 100.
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

/**
 * 照片上传
 */

public abstract class ImageUploadFileRequest extends JsonApiRequest<String> {

    /**
     * Host of the chat upload service (pictures here, voice in AudioUploadFileRequest); a setting,
     * so that runs can point it elsewhere.
     */
    public static String uploadHost = "upload.media-service.example";

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, uploadHost, "/common/api/upload_file");
    }

    @Override
    public void onRequestResult(String result) {
        Type nonrealTimeRuleReq = new TypeToken<ResponseBean<Map<String, String>>>() {
        }.getType();
        ResponseBean<Map<String, String>> rep = gson.fromJson(result, nonrealTimeRuleReq);
        // A null, failed or data-less reply leaves responseBean unchanged. Only success copies the
        // result and message and keeps the url entry from data, which is null if the map has no
        // such key.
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
                progressSize += percent;

                // Summed chunk sizes are divided by totalSize and capped at 100. If onTotalSize
                // has not run, totalSize is 0: a positive sum divides to Infinity, the int cast
                // turns that into Integer.MAX_VALUE, and the cap lowers it to 100. A zero sum
                // gives NaN, which the cast turns into 0.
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
