/*
 * Uploads a member's head photo under the multipart key "headface" and returns the stored image
 * URL. The address is built on each call from AppUrls.scheme and the static uploadHost. The
 * listener turns byte counts into a 0–100 percentage for onUploadProgress, and onRequestResult
 * unwraps the reply map to its "url" entry.
 */
package tv.yixia.login.profile;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.network.ProgressListener;

/**
 * 上传用户真实头像
 */
public abstract class HeadfaceUploader extends JsonApiRequest<String> {

    /**
     * Setting: host of the upload service (a run or test may point it at this machine).
     */
    public static String uploadHost = "upload.garvoza.tv";

    @Override
    public String getPath() {
        // The path is empty because getRequestUrl returns the full address.
        return "";
    }

    @Override
    public String getRequestUrl() {
        // The parts are joined with nothing between them, so the scheme must carry its own
        // separator. Because uploadHost is static and read here on each call, changing it
        // redirects every later upload.
        return String.format("%s%s%s", AppUrls.scheme, uploadHost, "/common/api/upload_headface");
    }

    @Override
    public void onRequestResult(String content) {
        Type type = new TypeToken<ResponseBean<Map<String, String>>>() {}.getType();
        ResponseBean<Map<String, String>> mapBean = gson.fromJson(content, type);
        // A failed reply, or one without data, leaves responseBean unchanged.
        if (mapBean != null && mapBean.isSuccess() && mapBean.getData() != null) {
            responseBean = new ResponseBean<>();
            responseBean.setResult(mapBean.getResult());
            responseBean.setMsg(mapBean.getMsg());
            // Keeps only the "url" entry; if the key is missing, the result is null.
            responseBean.setData(mapBean.getData().get("url"));
        }
    }

    public void uploadHeadface(String file) {
        Map<String, String> files = new HashMap<>();
        files.put("headface", file);
        startRequest(new HashMap<String, String>(), files, new ProgressListener() {
            private long totalSize = 0L;
            private long uploadedSize = 0L;

            @Override
            public void onTotalSize(long totalSize) {
                this.totalSize = totalSize;
            }

            @Override
            public void onProgressChanged(long currentSize) {
                // Counts are summed, so each callback reports the bytes sent since the previous
                // one.
                uploadedSize += currentSize;
                double fraction = (double) uploadedSize / (double) totalSize;
                // For example, 300 of 1200 bytes gives 25; values above 100 are capped.
                int progress = (int) (fraction * 100.0);
                progress = progress <= 100 ? progress : 100;
                onUploadProgress(progress);
            }

            @Override
            public void onFinish(boolean success) {

            }
        });
    }

    public abstract void onUploadProgress(int progress);
}
