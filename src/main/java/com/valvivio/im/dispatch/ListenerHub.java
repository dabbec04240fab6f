/*
 * Singleton registry mapping a string key to AckCallback instances, fanning a long value out to
 * every callback under that key. Registration and removal change the map under the instance lock.
 * Notification copies the list under the lock and then calls the callbacks outside it.
 */
package com.valvivio.im.dispatch;

import com.valvivio.im.handler.AckCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ListenerHub {
    private static ListenerHub instance;
    private Map<String, List<AckCallback>> listenerMap;

    public static synchronized ListenerHub getInstance() {
        if (instance == null) {
            instance = new ListenerHub();
        }
        return instance;
    }

    private ListenerHub() {
        listenerMap = new HashMap<>();
    }

    /**
     * Duplicates are found by reference (==), so adding the same callback twice for one key keeps
     * a single entry.
     */
    public synchronized void addListener(String key, AckCallback callback) {
        List<AckCallback> callbacks = listenerMap.get(key);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            listenerMap.put(key, callbacks);
        }
        for (AckCallback cb : callbacks) {
            if (cb == callback) {
                return;
            }
        }
        callbacks.add(callback);
    }

    public synchronized void removeListener(String key, AckCallback callback) {
        List<AckCallback> callbacks = listenerMap.get(key);
        if (callbacks != null) {
            for (Iterator<AckCallback> iterator = callbacks.iterator(); iterator.hasNext(); ) {
                AckCallback cb = iterator.next();
                if (cb == callback) {
                    iterator.remove();
                }
            }
            // Empty lists are dropped, so the map only holds keys that still have at least one
            // callback.
            if (callbacks.size() == 0) {
                listenerMap.remove(key);
            }
        }
    }

    public void notifyListeners(String key, long goldcions) {
        List<AckCallback> callbacks;
        synchronized (this) {
            callbacks = listenerMap.get(key);
            if (callbacks != null) {
                // The copy lets callbacks run without the lock held and lets a callback add or
                // remove listeners without disturbing this loop.
                callbacks = new ArrayList<>(callbacks);
            }
        }
        if (callbacks != null) {
            for (AckCallback cb : callbacks) {
                cb.onAck(goldcions);
            }
        }
    }
}
