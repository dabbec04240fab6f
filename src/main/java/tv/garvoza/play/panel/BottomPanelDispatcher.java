/*
 * Process-wide singleton that receives click events from LiveRoomBottomPanel and forwards each one
 * to every registered Listener, in the order the listeners were added. Four clicks (more,
 * connection, record screen and record) first log an analytics event through PlayLogger and then
 * forward it. The others are only forwarded. The small-gift click is passed on as Listener.onShare
 * with the same callback. Listeners are held strongly in a plain list until removeListener is
 * called.
 */
package tv.garvoza.play.panel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.garvoza.play.util.GiftManager;
import tv.garvoza.play.util.PlayLogger;
import tv.garvoza.play.view.LiveRoomBottomPanel;

public class BottomPanelDispatcher implements LiveRoomBottomPanel.BottomPanelListener {

    private List<Listener> listeners;

    /**
     * Holder is initialised on the first getInstance call, and JVM class initialisation guarantees
     * the dispatcher is created exactly once, even when threads race.
     */
    private static class Holder {
        private static BottomPanelDispatcher instance = null;

        static {
            instance = new BottomPanelDispatcher();
        }
    }

    private BottomPanelDispatcher() {
        listeners = new ArrayList<>();
    }

    public static BottomPanelDispatcher getInstance() {
        return Holder.instance;
    }

    /**
     * No duplicate check: a listener added twice is notified twice per click.
     */
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Matches by identity and removes every occurrence, so one call undoes any number of adds of
     * the same listener.
     */
    public void removeListener(Listener listener) {
        Iterator<Listener> it = listeners.iterator();
        while (it.hasNext()) {
            if (it.next() == listener) {
                it.remove();
            }
        }
    }

    @Override
    public void onMoreClick() {
        PlayLogger.logEvent10003131();
        // The for-each loop throws ConcurrentModificationException if a listener adds or removes
        // listeners while being notified.
        for (Listener listener : listeners) {
            listener.onMoreClick();
        }
    }

    @Override
    public void onChatClick() {
        for (Listener listener : listeners) {
            listener.onChatClick();
        }
    }

    @Override
    public void onConnectionClick() {
        PlayLogger.logEvent10003132();
        for (Listener listener : listeners) {
            listener.onConnectionClick();
        }
    }

    @Override
    public void onRecordScreenClick() {
        PlayLogger.logEvent10003130();
        for (Listener listener : listeners) {
            listener.onRecordScreenClick();
        }
    }

    @Override
    public void onShareClick() {
        for (Listener listener : listeners) {
            listener.onShareClick();
        }
    }

    @Override
    public void onGameClick() {
        for (Listener listener : listeners) {
            listener.onGameClick();
        }
    }

    @Override
    public void onRecordClick() {
        PlayLogger.logEvent10003129();
        for (Listener listener : listeners) {
            listener.onRecordClick();
        }
    }

    @Override
    public void onGiftPanelClick() {
        for (Listener listener : listeners) {
            listener.onGiftPanelClick();
        }
    }

    @Override
    public void onPhotoClick() {
        for (Listener listener : listeners) {
            listener.onPhotoClick();
        }
    }

    @Override
    public void onPrivateChatClick() {
        for (Listener listener : listeners) {
            listener.onPrivateChatClick();
        }
    }

    @Override
    public void onSmallGiftClick(GiftManager.GiftSendCallback callback) {
        for (Listener listener : listeners) {
            listener.onShare(callback);
        }
    }

    public interface Listener {

        void onMoreClick();

        void onChatClick();

        void onConnectionClick();

        void onGameClick();

        void onRecordClick();

        void onGiftPanelClick();

        void onPhotoClick();

        void onPrivateChatClick();

        void onShare(GiftManager.GiftSendCallback callback);

        void onRecordScreenClick();

        void onShareClick();
    }
}
