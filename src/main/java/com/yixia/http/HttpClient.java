package com.yixia.http;

import java.util.concurrent.Future;

/**
 * HTTP 请求客户端
 */
public interface HttpClient {

    /**
     * setting user own header
     *
     * @param name  header's name
     * @param value header's value
     */
    void setHeader(String name, String value);

    /**
     * Adds a query parameter sent with every later {@link #request}.
     */
    void setParam(String name, String value);

    /**
     * GET of the url with the parameters set by {@link #setParam}, retried up to retry times.
     */
    Future<?> request(String url, int retry, ResponseCallback callback) throws RequestException;

    /**
     * get 请求
     *
     * @param url      请求地址
     * @param callback 请求回调
     */
    Future<?> get(String url, ResponseCallback callback) throws RequestException;

    /**
     * get 请求
     *
     * @param url      请求地址
     * @param callback 请求回调
     * @param retry    retry times
     */
    Future<?> get(String url, int retry, ResponseCallback callback) throws RequestException;

    /**
     * post 请求
     *
     * @param url      请求URL
     * @param body     post 请求体
     * @param callback 请求回调
     */
    Future<?> post(String url, RequestBody body, ResponseCallback callback) throws RequestException;

    /**
     * same as {@code post()}, but with retry
     *
     * @param url      请求地址
     * @param body     post params
     * @param retry    retry count
     * @param callback http response callback
     */
    Future<?> postWithRetry(String url, RequestBody body, int retry, ResponseCallback callback) throws RequestException;

    /**
     * 上传数据
     *
     * @param url                        请求URL
     * @param tag                        上传标识
     * @param filePath                   文件路径
     * @param interruptIfPreviousRunning 中断上一个运行Transfer
     * @param handler                    请求回调
     * @return Future
     */
    Future<?> upload(String url, String tag, String filePath, boolean interruptIfPreviousRunning,
                     ResponseCallback handler) throws RequestException;

    /**
     * 取消tag对应的请求
     *
     * @param tag 请求tag
     */
    void cancel(String tag);
}
