/*
 * Singleton that follows connectivity changes and hands them to listeners. register, called once,
 * attaches a CONNECTIVITY_ACTION receiver to the application context and starts a first refresh;
 * each broadcast triggers another. A refresh builds NetworkInfo2 through NetworkHelper inside a
 * BackgroundTask, posts it to a main-looper Handler, and handleMessage stores it as the latest
 * state and notifies the Observable's observers. New listeners get the stored state at once, and
 * the receiver holds the monitor softly, removing itself once it has been collected.
 */
package com.yixia.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yixia.common.task.BackgroundTask;
import com.yixia.common.util.NetworkHelper;
import com.yixia.common.util.NetworkInfo2;

import java.lang.ref.SoftReference;
import java.util.Observable;
import java.util.Observer;

/**
 * 网络状态监听，广播接收器通过软引用持有本对象
 */
public class NetworkMonitor extends Observable implements Handler.Callback{

    private static NetworkMonitor instance;

    /**
     * Latest state, written in dispatchNetworkInfo on the main thread and replayed to new
     * listeners.
     */
    private NetworkInfo2 networkInfo;
    /**
     * Once set, later register calls only return this, so at most one receiver is added per
     * instance.
     */
    private boolean registered = false;

    /**
     * Bound to the main looper so dispatch and every observer callback run on the main thread,
     * whichever thread produced the state.
     */
    private Handler handler = new Handler(Looper.getMainLooper(),this);
    private final int messageWhat = 100;

    private NetworkMonitor(){
    }

    public static NetworkMonitor getInstance(){
        if(instance == null){
            synchronized (NetworkMonitor.class){
                if(instance == null){
                    instance = new NetworkMonitor();
                }
            }
        }
        return instance;
    }

    public static NetworkMonitor getInstance(Context context){
        // Registration uses the application context, so the receiver's lifetime follows the
        // application rather than the caller.
        return getInstance().register(context.getApplicationContext());
    }

    /**
     * 分发网络信息
     */
    private void dispatchNetworkInfo(NetworkInfo2 info){
        this.networkInfo = info;
        // Without setChanged, Observable.notifyObservers does nothing.
        setChanged();
        notifyObservers(info);
    }

    /**
     * 切换到主线程分发
     */
    private void postNetworkInfo(NetworkInfo2 info){
        if(handler != null){
            // The state travels as msg.obj under messageWhat, which handleMessage checks before
            // unpacking.
            handler.sendMessage(handler.obtainMessage(messageWhat, info));
        }
    }

    /**
     * 在后台线程获取当前网络状态
     */
    private void refreshNetworkState(Context context){
        if(context != null){
            // NetworkHelper.create runs in doInBackground, and its result is posted back rather
            // than dispatched directly.
            new BackgroundTask<Context>() {
                @Override
                protected void doInBackground(Context... params) {
                    if(!ArrayUtil.isEmpty(params)){
                        postNetworkInfo(NetworkHelper.create(params[0]));
                    }
                }
            }.execute(context.getApplicationContext());
        }
    }

    public void addListener(ConnectionObserver observer){
        if(observer != null){
            if(networkInfo != null){
                // Replays the stored state on the caller's thread before subscribing; addObserver
                // ignores an observer already added, though this replay still happens again.
                observer.update(this, networkInfo);
            }
            addObserver(observer);
        }
    }

    public NetworkMonitor register(Context context){
        if(!registered){
            registered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            context.getApplicationContext().registerReceiver(new NetworkReceiver(this), intentFilter);
            // Gives networkInfo an initial value without waiting for the first broadcast.
            refreshNetworkState(context);
        }

        return this;
    }

    /**
     * 网络广播
     */
    private final class NetworkReceiver extends BroadcastReceiver {

        /**
         * A soft reference lets the monitor be collected even though the registered receiver stays
         * reachable.
         */
        private SoftReference<NetworkMonitor> ownerRef;

        NetworkReceiver(NetworkMonitor owner){
            this.ownerRef = new SoftReference<>(owner);
        }

        @Override public void onReceive(Context context, Intent intent) {
            if(ownerRef != null){
                NetworkMonitor owner = ownerRef.get();
                if(owner != null){
                    owner.refreshNetworkState(context);
                    return;
                }
            }

            // Reached only when the monitor is gone; the receiver unregisters itself and logs any
            // failure.
            try{
                context.unregisterReceiver(this);
            }catch (Exception x){
                Logger.logError("NetWorkReceiver.unregisterReceiver", x);
            }
        }
    }

    /**
     * 网络变化的监听器
     */
    public static abstract class ConnectionObserver implements Observer {

        @Override public void update(Observable observable, Object data) {
            // dispatchNetworkInfo is the only notifier shown and passes a NetworkInfo2, which may
            // be null.
            NetworkInfo2 networkInfo = (NetworkInfo2) data;
            onNetworkInfo(networkInfo);
        }

        public abstract void onNetworkInfo(NetworkInfo2 data);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == messageWhat){
            NetworkInfo2 info = (NetworkInfo2) msg.obj;
            dispatchNetworkInfo(info);
            return true;
        }

        // Other message codes are left for the Handler's own handling.
        return false;
    }
}
