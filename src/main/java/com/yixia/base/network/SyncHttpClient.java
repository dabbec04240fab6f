/*
 * Blocking wrappers over HttpService that read a whole response body into a byte array and close
 * the body in finally. fetch lets IOExceptions, including non-success replies, reach the caller,
 * while fetchWithProgress logs them and returns null.
 */
package com.yixia.base.network;

import com.yixia.base.network.bean.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 同步网络请求
 */
public class SyncHttpClient {


    public byte[] fetch(String reqUrl, List<NameValuePair> params, Map<String, String> headers) throws IOException {

        ResponseBody response = null;
        try {
            // A new HttpService per call; every instance shares the same OkHttpClient.
            response = new HttpService().post(reqUrl, params, headers);
            return readStream(response.byteStream());
        } finally {
            if (response != null) {
                try {
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public byte[] fetchWithProgress(String reqUrl, List<NameValuePair> params, Map<String, String> headers,
                             ProgressListener listener) {
        ResponseBody response = null;
        byte[] bytes = null;
        try {
            response = new HttpService().upload(reqUrl, params, headers, listener);
            bytes = readStream(response.byteStream());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                try {
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    public byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads at most 1024 bytes per read until -1, so a 2500-byte body takes at least three
        // reads; the stream is not closed here, because the caller's finally closes the response.
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            out.flush();
        }
        out.close();
        return out.toByteArray();
    }

}
