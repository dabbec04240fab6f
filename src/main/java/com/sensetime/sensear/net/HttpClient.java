/*
 * Sends request bodies by POST and downloads files by GET over HttpURLConnection, returning the
 * response text or a success flag. post adds the stored token header and any cookies, writes the
 * body, then reads either the success stream or the error stream. On success, a token returned in
 * the response headers is merged into the JSON result. Both methods time the request and hand the
 * timing and error bodies to LogReporter when it is enabled, and both catch failures and turn them
 * into null or false rather than throwing.
 */
package com.sensetime.sensear.net;

import android.text.TextUtils;
import android.util.Log;

import com.sensetime.sensear.LogReporter;
import com.sensetime.sensear.MaterialInfo;
import com.sensetime.sensear.callback.SuccessTipsListener;
import com.sensetime.sensear.constant.ApiKeys;
import com.sensetime.sensear.util.ApiResult;
import com.sensetime.sensear.util.Logger;
import com.sensetime.sensear.util.RemoteConfig;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {

    /**
     * Timeouts are in milliseconds; download uses readTimeout for both its connect and read
     * limits.
     */
    private static int connectTimeout = 5000;
    private static int readTimeout = 10000;
    private static String logTag = "ApiHttpUrlConnection";

    /**
     * Returns null when the connection cannot be opened or any exception occurs, otherwise the
     * body text, which may be empty. apiResult, when given, receives the status code before the
     * body is read.
     */
    public static String post(String url, String request, CookieManager cookieManager, ApiResult apiResult) {
        HttpURLConnection conn = null;
        try {
            String result = null;


            conn = openConnection(url);
            if (conn == null) {
                Logger.error(logTag, "create http failed");
                return result;
            }
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout); // milliseconds
            conn.setDoOutput(true);
            conn.setDoInput(true);
            String token = RemoteConfig.getInstance().getToken();
            // The token header is left off when no token is stored and for URLs containing
            // sdk/authorize.
            if (token != null && !url.contains("sdk/authorize")) {
                conn.setRequestProperty(ApiKeys.TOKEN, token);
            }
            conn.setUseCaches(false);

            if (null != cookieManager) {
                // CookieManager.get returns the headers to send for this URI; each header's values
                // are joined with "; " into a single request property.
                Map<String, List<String>> requestHeaders = cookieManager.get(new URI(url), new HashMap<String, List<String>>());

                if (null != requestHeaders && requestHeaders.size() > 0) {
                    for (String key : requestHeaders.keySet()) {
                        List<String> values = requestHeaders.get(key);
                        if (values != null && !values.isEmpty()) {
                            conn.setRequestProperty(key, TextUtils.join("; ", values));
                        }
                    }
                }
            }

            // Timing starts before connect, so costTime covers connecting, uploading the body and
            // waiting for the status line.
            long beginTime = System.currentTimeMillis();
            conn.connect();

            OutputStream os = conn.getOutputStream();
            DataOutputStream dos = new DataOutputStream(os);
            // writeBytes keeps only the low byte of each char, so only characters up to 0xFF reach
            // the server unchanged.
            dos.writeBytes(request);
            dos.flush();
            dos.close();

            int responseCode = conn.getResponseCode();

            long costTime = System.currentTimeMillis() - beginTime;

            if (LogReporter.isEnabled()) {
                LogReporter.saveCostTime(url, String.valueOf(costTime));
            }

            // From here on the result is non-null: an empty string when no body lines are read.
            result = "";

            if (apiResult != null) {
                apiResult.setResponseCode(responseCode);
            }
            if (responseCode == 200) {
                String signature = conn.getHeaderField(ApiKeys.TOKEN);
                InputStream responseStream = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(responseStream));
                String line = "";
                // Each line is prefixed with a newline, so body lines "a" and "b" become "\na\nb";
                // the leading newline is left in place.
                while ((line = br.readLine()) != null) {
                    result += "\n" + line;
                }

                // When the server sends a token header, it is stored in the parsed JSON under the
                // same key and the result is re-serialized; a body that is not a JSON object stays
                // as read.
                if (signature != null) {
                    try {
                        JSONObject resultJsonObject = new JSONObject(result);
                        resultJsonObject.put(ApiKeys.TOKEN, signature);
                        result = resultJsonObject.toString();
                    } catch (JSONException exception) {
                        Logger.error(logTag, "Fatal json exception: " + exception.toString());
                    }
                }

                br.close();
            } else {
                // For any non-200 status the result is the error body, or empty when the
                // connection has no error stream.
                InputStream errorStream = conn.getErrorStream();
                if (errorStream != null) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(errorStream));
                    String line;
                    while ((line = br.readLine()) != null) {
                        result += "\n" + line;
                    }

                    if (LogReporter.isEnabled()) {
                        LogReporter.saveBadRequest(url, result);
                    }

                    Log.e(logTag, url + " return error code " + responseCode + " with result " + result);
                }
            }
            conn.disconnect();

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                // disconnect is repeated here so early returns and exceptions also release the
                // connection.
                conn.disconnect();
            }
        }
    }

    /**
     * Returns null for a null URL or when opening throws IOException. The https branch only adds a
     * cast to HttpsURLConnection; a ClassCastException there is not caught here and reaches post's
     * handler, which returns null.
     */
    private static HttpURLConnection openConnection(String url) {
        HttpURLConnection connection = null;

        try {
            connection =
                    url == null ? null :
                            url.startsWith("https") ?
                                    (HttpsURLConnection)
                                            new URL(url).openConnection() :
                                    (HttpURLConnection)
                                            new URL(url).openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return connection;
    }

    /**
     * Streams the GET body of url into destFile and returns true only for status 200 with no
     * exception. Other statuses report the error body with the material's ids through LogReporter;
     * a null materialInfo logs empty ids.
     */
    public static boolean download(URL url, MaterialInfo materialInfo, File destFile, SuccessTipsListener.ProgressListener progressListener) {
        HttpURLConnection connection = null;
        InputStream is = null;
        OutputStream os = null;

        try {
            long beginTime = System.currentTimeMillis();

            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(readTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod("GET");
            connection.connect();

            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                // getContentLength returns -1 when the server sends no length, and that value is
                // passed to the listener as is.
                int max = connection.getContentLength();
                os = new FileOutputStream(destFile);
                is = connection.getInputStream();

                final byte[] buffer = new byte[4096];
                int bytesLoaded;
                // The loop ends when read returns -1 at end of stream; the fixed 4096-byte buffer
                // keeps memory use independent of file size.
                while ((bytesLoaded = is.read(buffer)) > 0) {
                    os.write(buffer, 0, bytesLoaded);

                    if (progressListener != null) {
                        // The listener gets the total length and this chunk's byte count, not a
                        // running total; for example a 10000-byte file yields 4096, 4096, then
                        // 1808 when each read fills the buffer.
                        progressListener.onProgress(max, bytesLoaded);
                    }
                }

                // The timing covers connecting and the whole transfer to disk.
                long costTime = System.currentTimeMillis() - beginTime;

                if (LogReporter.isEnabled()) {
                    LogReporter.saveRenderTime(
                            url.toString(),
                            materialInfo == null ? "" : materialInfo.materialFileId,
                            materialInfo == null ? "" : materialInfo.id,
                            String.valueOf(costTime));
                }


                is.close();
            } else {
                InputStream errorStream = connection.getErrorStream();
                if (errorStream != null) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(errorStream));
                    String result = new String();
                    String line;
                    while ((line = br.readLine()) != null) {
                        result += "\n" + line;
                    }

                    if (LogReporter.isEnabled()) {
                        LogReporter.saveBadRequest(url.toString(), result);
                        LogReporter.saveMaterialFailure(
                                materialInfo == null ? "" : materialInfo.materialFileId,
                                materialInfo == null ? "" : materialInfo.id,
                                result);
                    }

                    errorStream.close();
                }
                is = null;
            }
            connection.disconnect();

            return responseCode == 200;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Both streams are closed here so that a failed transfer still releases the file
            // handle.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
