package com.yixia.live.network.match;

import com.yixia.live.request.gamematch.CancelMatchRequest2;

import java.util.HashMap;

/**
 * Drops the member's pending random match: cancel_match with no match id cancels all of them.
 */
public abstract class CancelMatchRequest extends CancelMatchRequest2 {

    public void send() {
        startRequest(new HashMap<String, String>());
    }
}
