/*
 * Handles a server response for a timed material. It parses the object into the tracker's
 * timedMaterial under ActionTracker.lock and leaves the previous value when parsing fails. It then
 * downloads that material unless it is cached or already downloading. After the tracker is reset,
 * getCurrentMaterial returns null, so nothing is downloaded.
 */
package com.sensetime.sensear;

import com.sensetime.sensear.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

class TimedMaterialCallback implements ApiClient.ObjectCallback {
    ActionTracker tracker;

    @Override
    public void onResult(JSONObject object, int code) {
        try {
                synchronized (ActionTracker.lock){
                    tracker.timedMaterial = MaterialService.getInstance().parseTimedMaterial(object);
                }

        } catch (JSONException e) {
        }
        if (tracker.getCurrentMaterial() != null) {
                if (!MaterialService.getInstance().isCached(tracker.context, tracker.getCurrentMaterial()) &&
                        !MaterialService.getInstance().isPending(tracker.context, tracker.getCurrentMaterial())) {
                    MaterialCache.getInstance(tracker.context).download(tracker.getCurrentMaterial(),null);
                }
        }
    }


}
