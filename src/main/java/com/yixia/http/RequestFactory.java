package com.yixia.http;

/**
 * 请求管理工厂类
 */
public class RequestFactory {
    private static HttpClient instance = null;

    /**
     * 获取单例
     */
    public synchronized static HttpClient getInstance(){
        if (instance == null) {
            instance = new HttpClientImpl(false);
        }
        return instance;
    }

    /**
     * 创建一个新的 HttpClient
     *
     * @param asyncCount 传给 HttpClient 实现的数量参数
     * @return HttpClient
     */
    public static HttpClient create(int asyncCount) {
        // create and createDefault always return a new client, never the shared one.
        return new HttpClientImpl(asyncCount);
    }

    /**
     * 创建一个新的 HttpClient
     *
     * @return HttpClient
     */
    public static HttpClient createDefault() {
        return new HttpClientImpl(false);
    }
}
