/*
 * A started service that takes a list of stream URLs and repeatedly probes them, recording the IPs
 * each probe resolves in an AdUrlRequester. Each start with a non-empty "urls" list runs a round
 * at once and resets a Handler timer that repeats every 10 minutes (10*60*1000 = 600000 ms) until
 * the service is destroyed. A round queues a task that creates and loads a new AdUrlRequester on a
 * single-thread executor, then probes each URL whose host prefix maps to a known CDN source. The
 * probes subscribe on the same executor, so they are queued after that load task, and their
 * results are put into the requester.
 */
package tv.garvoza.play.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.garvoza.play.net.AdUrlRequester;
import tv.garvoza.play.stream.StreamAvailabilityEmitter;
import tv.garvoza.play.stream.StreamSource;
import tv.garvoza.play.stream.cdn.AliCdnStreamSource;
import tv.garvoza.play.stream.cdn.ChinaNetCenterStreamSource;
import tv.garvoza.play.stream.cdn.KsyunStreamSource;

public class GetNGBServer extends Service {

    /**
     * The URL list from the latest start that carried a list; each round reads it.
     */
    private java.util.List<String> urls;
    /**
     * Replaced by the load task on each round; probe results go to whichever instance is current.
     */
    private AdUrlRequester ngbManager;
    /**
     * A single thread runs the load tasks and the probe subscriptions one after another, in the
     * order they were queued.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Removing the messages stops the repeating timer; shutdownNow then interrupts the running
        // task and drops queued ones.
        handler.removeCallbacksAndMessages(null);
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent returns START_NOT_STICKY, so the system does not restart the service again
        // after this.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        urls = intent.getStringArrayListExtra("urls");
        if (urls != null && urls.size() > 0) {
            startTasks();
            // Pending messages are removed before the send, so repeated starts leave one timer
            // instead of several.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(1, 10*60*1000);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Message 1 runs a round and reschedules itself. It reschedules even when the list is empty,
     * so the timer keeps running until onDestroy.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                if (urls != null && urls.size() > 0) {
                    startTasks();
                }
                handler.sendEmptyMessageDelayed(1, 10 * 60 * 1000);
            }
            return false;
        }
    });

    private void startTasks() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                ngbManager = new AdUrlRequester(GetNGBServer.this.getApplicationContext());
                ngbManager.load();
            }
        });
        processUrls();
    }

    private void processUrls() {
        for (String url : urls) {
            startFetch(url);
        }
    }

    private void startFetch(String url) {
        StreamSource streamSource;
        if (url.contains("//wscdn")) {
            streamSource = new ChinaNetCenterStreamSource(false, url);
        } else if (url.contains("//kscdn")) {
            streamSource = new KsyunStreamSource(false, url);
        } else if (url.contains("//alcdn")) {
            streamSource = new AliCdnStreamSource(false, url);
        } else {
            return;
        }
        // Each source gets its own chain, in which flatMap wraps it in an Observable driven by
        // StreamAvailabilityEmitter. An error in one URL's chain therefore does not affect the
        // others.
        Observable.just(streamSource).subscribeOn(Schedulers.from(executor)).flatMap(new Function<StreamSource, ObservableSource<StreamSource>>() {
            @Override
            public ObservableSource<StreamSource> apply(StreamSource source) throws Exception {
                return Observable.create(new StreamAvailabilityEmitter(source));
            }
        }).subscribe(new Observer() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                StreamSource source = (StreamSource) o;
                handleSource(source);
            }

            // Sources with no IPs are not recorded.
            public void handleSource(StreamSource source) {
                if (ngbManager != null && source.getIps() != null) {
                    ngbManager.put(source.getUrl(), source.getIps());
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
