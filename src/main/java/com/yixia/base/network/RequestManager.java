/*
 * Runs Request objects through a fixed pipeline: prepare, then performRequest, which optionally
 * signs the request, POSTs it through SyncHttpClient, then decrypts and parses the reply, then
 * deliver. enqueue and enqueueSerial do the work on a thread pool and deliver on the Android main
 * thread, while execute does everything on the caller's thread. Requests whose class carries
 * @ApiEndpoint are signed once KeyExchangeManager is ready. upload sends multipart files on its
 * own pool and feeds cumulative byte counts back into the UploadRequest.
 */
package com.yixia.base.network;

import com.yixia.base.Encrypt;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.bean.HttpEncryptionBean;
import com.yixia.base.bean.ResponseBean;
import com.yixia.base.json.GsonFactory;
import com.yixia.base.log.LogHelper;
import com.yixia.base.network.bean.NameValuePair;
import com.yixia.base.util.Crypto;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求管理器，线程池实现
 */
public class RequestManager {

    private static RequestManager instance;

    /**
     * Lazily created; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * At most three enqueued requests run at the same time.
     */
    private ExecutorService requestExecutor = Executors.newFixedThreadPool(3);

    /**
     * Uploads use their own two threads, so they never hold up ordinary requests.
     */
    private ExecutorService uploadExecutor = Executors.newFixedThreadPool(2);

    /**
     * A single thread, so enqueueSerial requests run one at a time in submission order.
     */
    private ExecutorService serialExecutor = Executors.newSingleThreadExecutor();

    /**
     * Shared by all pools; it builds a new HttpService for each call, and those share one
     * OkHttpClient.
     */
    private SyncHttpClient httpClient = new SyncHttpClient();

    private RequestManager() {
    }

    /**
     * 入队列
     */
    public void enqueue(Request request) {
        enqueueOn(requestExecutor, request);
    }

    /**
     * 串行入队列
     */
    public void enqueueSerial(Request request) {
        enqueueOn(serialExecutor, request);
    }

    /**
     * 指定队列
     */
    public void enqueueOn(ExecutorService executor, final Request request) {
        // Prepare, request and parse run on the given executor. Delivery runs in a separate stage
        // on the scheduler given to the following observeOn(...).
        io.reactivex.Observable.just(request).subscribeOn(io.reactivex.schedulers.Schedulers.from(executor))
                .map(new io.reactivex.functions.Function<Request, Request>() {
                    @Override
                    public Request apply(Request request) throws Exception {
                        // Everything is caught so that the request always reaches the main-thread
                        // stage; deliver then sees whatever parseResponse left, and for
                        // BaseRequest a null response becomes the busy-server error.
                        try {
                            //step1:prepare
                            request.prepare();
                            //step2:request
                            performRequest(request);
                            //step3:should deliver
                            request.shouldDeliver();
                        } catch (Throwable throwable) {
                            LogHelper.error("request error:", request.getUrl());
                            throwable.printStackTrace();
                        }
                        return request;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Request>() {
                    @Override
                    public void accept(Request request) throws Exception {
                        try {
                            //step4:deliver
                            request.deliver();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 执行请求
     */
    public void execute(Request request) {
        // Everything, including deliver and any key exchange, runs on and blocks the calling
        // thread.
        try {
            request.prepare();
            performRequest(request);
            if (request.shouldDeliver()) {
                request.deliver();
            }
        } catch (Throwable throwable) {
            LogHelper.error("request error:", request.getUrl());
            throwable.printStackTrace();
        }
    }

    /**
     * 上传
     */
    public void upload(final UploadRequest uploadRequest) {
        // A new listener per upload; uploaded turns deltas into a running total: writes of 8192
        // and then 4096 bytes report 8192 and then 12288.
        final ProgressListener listener = new ProgressListener() {
            private long uploaded;

            @Override
            public void setTotalLength(long length) {
                uploadRequest.setTotalLength(length);
            }

            @Override
            public void onBytesWritten(long bytesWritten) {
                uploaded += bytesWritten;
                uploadRequest.onBytesWritten(uploaded);
            }
        };
        io.reactivex.Observable.just(uploadRequest)
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(uploadExecutor))
                .map(new io.reactivex.functions.Function<UploadRequest, UploadRequest>() {
                    @Override
                    public UploadRequest apply(UploadRequest request) throws Exception {
                        try {
                            byte[] bytes = httpClient.fetchWithProgress(request.getUrl(),
                                    request.getParams(), request.getExtraParams(), listener);
                            // On an IOException fetchWithProgress returns null; any exception from
                            // handling that is caught below, and the request is still delivered.
                            deliverResponse(request, bytes, request.isEncrypted());
                        } catch (Exception e) {
                            LogHelper.error("request error:", request.getUrl());
                            e.printStackTrace();
                        }
                        return request;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<UploadRequest>() {
                    @Override
                    public void accept(UploadRequest request) throws Exception {
                        request.deliver();
                    }
                });
    }

    private void performRequest(Request request) throws Exception {
        Map<String, String> encryptedHeaders = null;
        ApiEndpoint annotation = request.getClass().getAnnotation(ApiEndpoint.class);
        // isReady may run a key exchange here and block this worker thread until it ends.
        if (annotation != null && KeyExchangeManager.getInstance().isReady()) {
            // Copied into pairs for getInfo before _p and _s are appended, so those two params are
            // not among the inputs passed to getInfo.
            String[][] stringPairs = new String[request.getParams().size()][2];
            for (int i = 0; i < stringPairs.length; i++) {
                stringPairs[i][0] = request.getParams().get(i).getName();
                stringPairs[i][1] = request.getParams().get(i).getValue();
            }

            String jsonHeaders = (request.getHeaders() != null) ? GsonFactory.getInstance().toJson(request.getHeaders()) : null;
            String jsonDevice = DeviceBean.getInstance().toString();

            Encrypt encrypto = new Encrypt();
            HttpEncryptionBean encryptionBean = encrypto.getInfo(annotation.service(),
                    annotation.method(), request.getAppVersion(), request.getFlavor(),
                    jsonDevice, jsonHeaders, stringPairs);
            // Only code 1 counts as success; otherwise the request goes out unsigned and with no
            // headers at all.
            if (encryptionBean != null && encryptionBean.getCode() == 1) {
                // These are appended to the request's own list, so sending the same request object
                // again would add them a second time.
                request.getParams().add(new NameValuePair("_p", encryptionBean.getP()));
                request.getParams().add(new NameValuePair("_s", encryptionBean.getS()));
                // Eight headers: service, method, app version, flavor, trace, session, signature
                // and API version.
                encryptedHeaders = new HashMap<>();
                encryptedHeaders.put("s", annotation.service());
                encryptedHeaders.put("m", annotation.method());
                encryptedHeaders.put("v", request.getAppVersion());
                encryptedHeaders.put("f", request.getFlavor());
                encryptedHeaders.put("t", encryptionBean.getTrace());
                encryptedHeaders.put("i", encryptionBean.getSession());
                encryptedHeaders.put("k", encryptionBean.getSignature());
                encryptedHeaders.put("g", request.getApiVersion());
            }
        }

        byte[] bytes;
        try {
            // encryptedHeaders is still null unless signing succeeded.
            bytes = httpClient.fetch(request.getUrl(), request.getParams(), encryptedHeaders);
        } catch (Exception e) {
            // A network failure becomes a synthetic reply with result 0. It is parsed unencrypted,
            // so callbacks see an ordinary error with code 0 and the exception text in errMsg.
            ResponseBean responseBean = new ResponseBean();
            responseBean.setResult(0);
            responseBean.setMsg("网络异常，请检查网络");
            responseBean.setErrMsg(e.toString());
            deliverResponse(request, GsonFactory.getInstance().toJson(responseBean).getBytes(), false);
            e.printStackTrace();
            // Returns so that the normal parse below is skipped.
            return;
        }
        deliverResponse(request, bytes, request.isEncrypted());
    }

    private void deliverResponse(Request request, byte[] bytes, boolean isEncrypted) throws Exception {
        // Only real server bytes of an encrypted request are decrypted before parsing.
        byte[] bytesContent = isEncrypted ? Crypto.decrypt(bytes) : bytes;
        // InputStreamReader with no charset uses the platform default, which is UTF-8 on Android.
        Reader reader = new InputStreamReader(new ByteArrayInputStream(bytesContent));
        request.parseResponse(reader);
        reader.close();
    }

}
