/*
 * Keeps a signed session for RequestManager. It loads the last exchange result from CacheStore
 * under "yxs.k", pushes its session into YiXiaSDK while it is unexpired, and otherwise runs
 * ExchangeKeyRequest to get a new one. isReady returns the cached flag or falls back to
 * refreshSession, which performs at most one exchange per 3 seconds. The exchange methods are
 * synchronized on the instance, so a running exchange blocks every other caller of isReady until
 * the network call ends.
 */
package com.yixia.base.network;

import com.yixia.base.Encrypt;
import com.yixia.base.YiXiaSDK;
import com.yixia.base.json.GsonFactory;
import com.yixia.base.network.request.ExchangeKeyRequest;
import com.yixia.base.network.bean.ExchangeKeyBean;
import com.yixia.base.util.CacheStore;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 密钥协商管理
 */
public class KeyExchangeManager {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile KeyExchangeManager instance;

    /**
     * Millisecond time of the last exchange that got through parsing and delivery; it stays 0
     * until the first one.
     */
    private long lastCheckTime;

    private ExecutorService executor = null;

    public static KeyExchangeManager getInstance() {
        if (instance == null) {
            synchronized (KeyExchangeManager.class) {
                if (instance == null) {
                    instance = new KeyExchangeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Field initializers run before the constructor body, so this false is set before the
     * constructor can set it to true.
     */
    private boolean sessionValid = false;

    private KeyExchangeManager() {
        try {
            String strCache = CacheStore.getInstance().get("yxs.k", "{}");
            final ExchangeKeyBean exchangeKey = GsonFactory.getInstance().fromJson(strCache, ExchangeKeyBean.class);
            // getE is compared in epoch seconds: an expiry 100000 s ahead means the cached session
            // is used right away.
            if (System.currentTimeMillis() / 1000 < exchangeKey.getE()) {
                YiXiaSDK.updateSession(exchangeKey.getS());
                sessionValid = true;
            }
            // 2*24*3600 is 172800 s, so an expiry 100000 s ahead also starts a background renewal,
            // as does an expiry already in the past.
            if (exchangeKey.getE() - System.currentTimeMillis() / 1000 < 2 * 24 * 3600) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
                // accept runs on the executor's thread, so the constructor returns without waiting
                // for the network.
                io.reactivex.Observable.just(exchangeKey).observeOn(io.reactivex.schedulers.Schedulers.from(executor)).subscribe(new io.reactivex.functions.Consumer<ExchangeKeyBean>() {
                    @Override
                    public void accept(ExchangeKeyBean exchangeKeyBean) throws Exception {
                        while (!renewSession(exchangeKeyBean)) {
                            // Retries every 15 s until an exchange succeeds, and occupies that
                            // single thread until then.
                            Thread.sleep(15 * 1000);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the cache cannot be read or parsed, the exchange runs immediately on the thread
            // calling getInstance, while it holds the class lock.
            requestSessionKey(null);
        }
    }

    /**
     * session是否就绪
     */
    public synchronized boolean isReady() {
        return sessionValid || refreshSession();
    }

    /**
     * 刷新session，最小间隔3s
     */
    public synchronized boolean refreshSession() {
        // Within 3000 ms of the last completed exchange, the flag is returned without any network
        // call.
        if (System.currentTimeMillis() - lastCheckTime < 3000) {
            return sessionValid;
        }
        // Cleared first, so a failed exchange leaves the session invalid.
        sessionValid = false;
        try {
            String strCache = CacheStore.getInstance().get("yxs.k", "{}");
            ExchangeKeyBean exchangeKeyBean = GsonFactory.getInstance().fromJson(strCache, ExchangeKeyBean.class);
            return requestSessionKey(exchangeKeyBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when reading or parsing the cache threw.
        return requestSessionKey(null);
    }

    /**
     * The background renewal skips its exchange once one succeeded after the start (isReady or
     * refreshSession): a second exchange would switch the key under requests sealed with the first.
     */
    private synchronized boolean renewSession(ExchangeKeyBean exchangeKey) {
        return (sessionValid && lastCheckTime > 0) || requestSessionKey(exchangeKey);
    }

    private synchronized boolean requestSessionKey(ExchangeKeyBean exchangeKey) {
        ExchangeKeyRequest request = new ExchangeKeyRequest();
        boolean result = false;
        try {
            request.addParam("_p", new Encrypt().getSafeKey());
            // No headers are sent; the only key material is the "_p" param.
            byte[] bytes = new SyncHttpClient().fetch(request.getUrl(), request.getParams(), null);
            Reader reader = new InputStreamReader(new ByteArrayInputStream(bytes));
            request.parseResponse(reader);
            reader.close();
            // deliver runs here on the exchanging thread, not on the main thread.
            request.deliver();
            lastCheckTime = System.currentTimeMillis();
            // Only result 10000 counts here, whereas BaseRequest.deliver also accepts 1.
            result = request.response != null && request.response.getResult() == 10000;
            sessionValid = result;
        } catch (Throwable e) {
            // Any failure returns false and leaves lastCheckTime unchanged, so the next
            // refreshSession is not throttled.
            e.printStackTrace();
        }
        return result;
    }
}
