/*
 * Uploads one local file to a fixed upload host and hands back the URL the server returns as a
 * plain string. uploadFile strips the file scheme and passes the path under the key "file" in the
 * file map. A progress listener turns byte counts into whole percentages for the abstract
 * onUploadProgress. onRequestResult flattens the response data map to its "url" entry.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.network.ProgressListener;

public abstract class FileUploadRequest extends JsonApiRequest<String> {

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        // The whole address is AppUrls.scheme followed by a fixed host and path, so getPath
        // contributes nothing.
        return String.format("%s%s", AppUrls.scheme, "upload.host.example/common/api/upload_file");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Map<String, String>>>() {
        }.getType();
        ResponseBean<Map<String, String>> resBean = gson.fromJson(result, type);
        // responseBean is replaced only on a successful reply that carries data; otherwise it is
        // left untouched.
        if (resBean != null && resBean.isSuccess() && resBean.getData() != null){
            responseBean = new ResponseBean<>();
            responseBean.setResult(resBean.getResult());
            responseBean.setMsg(resBean.getMsg());
            ((ResponseBean<String>)responseBean).setData(resBean.getData().get("url"));
        }
    }

    public void uploadFile(String filePath){
        String uploadPath = filePath.replaceAll("file://", "");
        Map<String, String> fileMap = new HashMap<>();
        fileMap.put("file", uploadPath);
        startRequest(new HashMap<>(), fileMap, new ProgressListener() {

            private long totalSize = 0;
            private long uploaded = 0;

            @Override
            public void onTotalSize(long totalSize) {
                this.totalSize = totalSize;
            }

            @Override
            public void onProgressChanged(long size) {
                // Each call adds an increment; with totalSize 2000, three calls of 500 report 25,
                // 50 and 75.
                uploaded += size;
                int progress = (int)((double)uploaded / (double)totalSize * 100);
                // Keeps reports at 100 if the increments add up past totalSize; with totalSize
                // still 0 the division gives Infinity, which the cast and this cap turn into 100.
                if (progress > 100){
                    progress = 100;
                }
                onUploadProgress(progress);
            }

            @Override
            public void onFinish(boolean success) {

            }
        });
    }

    public abstract void onUploadProgress(int progress);
}
