/*
 * Reports failed network calls to a reporting server as form posts, once a probe to the server's
 * can_send endpoint has allowed it. The constructor builds an OkHttp client with short timeouts
 * and sends that probe on a single-thread executor. Only a successful probe reply sets canSend,
 * and until then reportNetworkError drops every report. getInstance creates an instance with no
 * base URL, which never sends. init replaces the held instance while it lacks a base URL or device
 * info. All requests run one at a time on the executor, and their results are ignored.
 */
package com.valvivio.framework.report;

import android.text.TextUtils;

import com.valvivio.framework.member.MemberStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

public class NetworkReporter {
    /**
     * Global switch checked on every report. Setting it false stops sending without affecting the
     * probe.
     */
    public static boolean enabled = true;
    private static NetworkReporter instance;

    private String baseUrl;
    private OkHttpClient client;
    private ReportParams deviceInfo;
    private ExecutorService executor;
    /**
     * Written by the probe on the executor thread and read on callers' threads, hence volatile. It
     * only ever goes from false to true.
     */
    private volatile boolean canSend = false;

    private NetworkReporter(String baseUrl, ReportParams deviceInfo) {
        // Every instance gets its own single-thread executor, even one built without a base URL.
        executor = Executors.newSingleThreadExecutor();
        // Without a base URL nothing else is set up: client and deviceInfo stay null and no probe
        // is sent. Such an instance never reports.
        if (baseUrl != null) {
            this.baseUrl = baseUrl;
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            //设置超时时间
            builder.connectTimeout(10L, TimeUnit.SECONDS);
            builder.writeTimeout(5L, TimeUnit.SECONDS);
            builder.readTimeout(5L, TimeUnit.SECONDS);
            client = builder.build();
            this.deviceInfo = deviceInfo;

            //这里检查是否可用
            FormBody.Builder body = new FormBody.Builder();
            // The member id is read from MemberStore once, when the instance is built.
            body.add("member", String.valueOf(MemberStore.getMember().getId()));
            if (this.deviceInfo != null) {
                body.add("brand", this.deviceInfo.getBrand());
                body.add("model", this.deviceInfo.getModel());
                body.add("d_version", this.deviceInfo.getDVersion());
                body.add("app_version", this.deviceInfo.getAppVersion());
                // The IMEI is sent only when non-empty, unlike the other device fields.
                if (!TextUtils.isEmpty(this.deviceInfo.getImei())) {
                    body.add("imei", this.deviceInfo.getImei());
                }
            }

            //这里访问查看是否可以发送
            io.reactivex.Observable.just(body)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.from(executor))
                    .map(new io.reactivex.functions.Function<FormBody.Builder, String>() {
                        @Override
                        public String apply(FormBody.Builder bodyBuilder) throws Exception {
                            FormBody formBody = bodyBuilder.build();
                            Request.Builder builder = new Request.Builder();
                            builder.url(baseUrl + "/api/can_send.osp");
                            builder.post(formBody);
                            Request request = builder.build();
                            Response response = null;
                            try {
                                response = client.newCall(request).execute();
                                // Only a 2xx reply enables sending. Any other status, or an
                                // exception such as a timeout, leaves canSend false for the life
                                // of this instance, and the probe is not retried.
                                if (response.isSuccessful()) {
                                    canSend = true;
                                    return "";
                                } else {
                                    return "";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return "";
                            } finally {
                                // The response is closed on every path, so its connection is
                                // released.
                                if (response != null) {
                                    response.close();
                                }
                            }
                        }
                    }).subscribe(new io.reactivex.functions.Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    //doNothing
                }
            });
        }
    }

    /**
     * Creates an instance with no base URL if none exists yet. That instance sends nothing until
     * init replaces it.
     */
    public static synchronized NetworkReporter getInstance() {
        if (instance == null) {
            instance = new NetworkReporter(null, null);
        }
        return instance;
    }

    public static synchronized NetworkReporter init(String baseUrl, ReportParams deviceInfo) {
        // Replaces the held instance while it lacks a base URL or device info. So each init(url,
        // null) builds a new instance and sends a new probe. Once both are set, later init calls
        // return the same instance and ignore their arguments.
        if (instance == null || instance.baseUrl == null || instance.deviceInfo == null) {
            instance = new NetworkReporter(baseUrl, deviceInfo);
        }

        return instance;
    }

    public void reportNetworkError(String uri, String params, String responseText, String formFrame) {
        // Reports only when the switch is on, the probe has succeeded and a base URL is set.
        // Otherwise the call returns at once.
        if (enabled && canSend && baseUrl != null) {
            try {
                postNetworkError(uri, params, responseText, formFrame);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void postNetworkError(String uri, String params, String responseText, String formFrame) {
        FormBody.Builder formBody = new FormBody.Builder();

        // Device fields are added when present, but unlike the probe, this post carries no IMEI.
        if (deviceInfo != null) {
            formBody.add("brand", deviceInfo.getBrand());
            formBody.add("model", deviceInfo.getModel());
            formBody.add("d_version", deviceInfo.getDVersion());
            formBody.add("app_version", deviceInfo.getAppVersion());
        }
        formBody.add("url", uri);
        formBody.add("params", params);
        formBody.add("response", responseText);
        // msg is added only when formFrame is non-empty.
        if (!TextUtils.isEmpty(formFrame)) {
            formBody.add("msg", formFrame);
        }

        // Queued on the same single-thread executor as the probe, so posts go out one at a time in
        // call order. Any post queued here comes after the probe has finished, since canSend was
        // already true.
        io.reactivex.Observable.just(formBody)
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(executor))
                .map(new io.reactivex.functions.Function<FormBody.Builder, String>() {
                    @Override
                    public String apply(FormBody.Builder bodyBuilder) throws Exception {
                        FormBody formBody = bodyBuilder.build();
                        Request.Builder builder = new Request.Builder();
                        builder.url(baseUrl + "/api/network_error.osp");
                        builder.post(formBody);
                        Request request = builder.build();
                        Response response = null;
                        try {
                            response = client.newCall(request).execute();
                            // The outcome is discarded either way, and a failed post is not
                            // retried.
                            if (response.isSuccessful()) {
                                return "";
                            } else {
                                return "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return "";
                        } finally {
                            if (response != null) {
                                response.close();
                            }
                        }
                    }
                }).subscribe(new io.reactivex.functions.Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                //doNothing
            }
        });
    }

    /**
     * Device description sent with the probe and with error reports, filled in through its
     * setters.
     */
    public static final class ReportParams {
        private String brand;
        private String model;
        private String dVersion;
        private String appVersion;
        private String imei;

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getDVersion() {
            return dVersion;
        }

        public void setDVersion(String dVersion) {
            this.dVersion = dVersion;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getImei() {
            return imei;
        }
    }

}
