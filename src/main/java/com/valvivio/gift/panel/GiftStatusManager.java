package com.valvivio.gift.panel;

import java.util.HashMap;
import java.util.Map;

/**
 * State of the gifts the viewer has sent, by the client's id of each send: whether its tips were
 * loaded and whether the server took it.
 */
public class GiftStatusManager {
    public static final int TIPS_LOADED = 1;
    public static final int SENT = 2;

    private static GiftStatusManager instance;
    private final Map<Long, Integer> states = new HashMap<>();

    public static synchronized GiftStatusManager getInstance() {
        if (instance == null) {
            instance = new GiftStatusManager();
        }
        return instance;
    }

    public synchronized void markTipsLoaded(long clientGiftId) {
        Integer state = states.get(clientGiftId);
        states.put(clientGiftId, (state == null ? 0 : state) | TIPS_LOADED);
    }

    public synchronized void markSent(long clientGiftId) {
        Integer state = states.get(clientGiftId);
        states.put(clientGiftId, (state == null ? 0 : state) | SENT);
    }

    public synchronized boolean isSent(long clientGiftId) {
        Integer state = states.get(clientGiftId);
        return state != null && (state & SENT) != 0;
    }
}
