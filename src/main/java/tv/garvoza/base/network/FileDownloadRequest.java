/*
 * ApiRequest subclass that skips the form-POST path: it sends a plain GET through HttpClient.get
 * and streams the body into a file, reporting total size, progress and the outcome to a
 * ProgressListener. processResult and onRequestFinish are empty, so results arrive only through
 * the listener.
 */
package tv.garvoza.base.network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Response;

public abstract class FileDownloadRequest extends ApiRequest {
    @Override
    public void processResult(String result) {

    }

    @Override
    protected void onRequestFinish() {

    }

    /**
     * 将文件下载到本地
     */
    public void downloadToFile(Map<String, String> params, File file, ProgressListener listener) {

        // Exceptions from the GET are logged and the listener gets onFinish(false).
        try {
            // Params are appended to the URL by HttpClient.get; no _secdata is added on this path.
            Response response = HttpClient.getInstance().get(getRequestUrl(), params);
            saveResponse(response,file,listener);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.onFinish(false);
        }
    }

    private void saveResponse(Response response, File file, ProgressListener listener) {
        InputStream is = null;
        byte[] buf = new byte[1024];
        int len = 0;
        int downloaded = 0;
        FileOutputStream fos = null;

        try {
            // A non-2xx status or a missing body reports failure before the target file is opened.
            if(response == null || !response.isSuccessful() || response.body() == null){
                if(listener != null) {
                    listener.onFinish(false);
                }
                return;
            }

            // The target is opened and truncated before any data is read, so a failure
            // mid-download leaves a partial file behind.
            fos = new FileOutputStream(file);

            //获取文件大小
            if (listener != null)
                listener.onTotalSize(response.body().contentLength());
            is = response.body().byteStream();

            // Progress is the running total, e.g. reads of 1024, 1024 and 500 bytes report 1024,
            // 2048 and 2548. onTotalSize may have received -1 when the server sent no length.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                fos.flush();
                if (listener != null) {
                    downloaded += len;
                    listener.onProgressChanged(downloaded);
                }
            }

            // Closing here lets a close error be reported as failure before onFinish(true); the
            // finally block closes both streams again.
            fos.close();
            is.close();
            if (listener != null)
                listener.onFinish(true);
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null)
                listener.onFinish(false);
        } finally {
            // Runs on every path, including the early return, so the response body is always
            // released.
            if (response != null && response.body() != null) {
                response.body().close();
            }
            if (is != null) try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (fos != null) try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
