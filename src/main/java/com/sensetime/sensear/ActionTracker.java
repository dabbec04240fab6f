/*
 * Records, for the material currently shown, which of its trigger actions were held and for how
 * long, and builds one JSON log entry per material. onActionResult merges the first hand and face
 * action flags and opens or closes an ActionSpan for each trigger action. recordSpan appends each
 * closed span to actionArray. onMaterialSwitch flushes the finished entry into logArray under a
 * size cap before startSession rebuilds the spans for the next material. getCurrentMaterial hands
 * out timedMaterial under a static lock until reset marks the tracker finished.
 */
package com.sensetime.sensear;

import android.content.Context;

import com.sensetime.sensear.constant.ApiKeys;
import com.sensetime.sensear.util.FlagMapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionTracker extends ArClientBase {
    /**
     * One span per trigger action: mask holds the FlagMapper bits for that action, startTime is
     * set when the span becomes active, and -1 means it never started.
     */
    private class ActionSpan{
        public int mask = -1;
        public long startTime = -1;
        public boolean active = false;
    }

    /**
     * Shared with TimedMaterialCallback, which writes timedMaterial while holding it.
     */
    static Object lock=new Object();
	private JSONObject currentEntry;
	private ActionSpan[] spans;
	private long startTime;
	private long endTime;
	private JSONArray actionArray;
	private JSONArray logArray;
	private long totalBytes;
	private MaterialInfo trackedMaterial;
	TimedMaterial timedMaterial;

	Context context;
    boolean enabled;
    boolean recording;
    private volatile boolean finished;

	/**
	 * Closes a span. The end time is taken now and the action id is mapped back from the span's
	 * mask.
	 */
	private void recordSpan(ActionSpan span){
		JSONObject object=new JSONObject();
		int action =FlagMapper.toActionId(span.mask);
		try {
			object.put(ApiKeys.ACTION_ID,action);
			object.put(ApiKeys.START_TIME, span.startTime);
			object.put(ApiKeys.END_TIME,System.currentTimeMillis());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(object!=null){
			actionArray.put(object);
		}
	}

	void flush(){
		if(trackedMaterial!=null){
            endTime = System.currentTimeMillis();
			try {
				currentEntry.put(ApiKeys.MATERIAL_ID,trackedMaterial.id);
				currentEntry.put(ApiKeys.START_TIME,startTime);
				currentEntry.put(ApiKeys.END_TIME,endTime);
				currentEntry.put(ApiKeys.TRIGGER_ACTIONS,actionArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			long bytes=currentEntry.toString().length();
			// The total is capped at 1024000 characters of serialized entries. With totalBytes
			// 1023900 and an entry of 200, the sum is 1024100, so the entry is dropped and the
			// total is unchanged.
			if(totalBytes+bytes<=1024000L){
				logArray.put(currentEntry);
				totalBytes+=bytes;
			}
		}
	}

    @Override
    public boolean isStatusReady() {
        return true;
    }

	@Override
	void onActionResult(SenseArActionInfo content, MaterialInfo info){
		super.onActionResult(content, info);
		if(enabled){
            // A pending recording request restarts the session for info.
            if (recording && info != null) {
                startSession(info);
            }
			// Only element 0 of each array counts. Hand 0b0001 and face 0b0100 give action 0b0101,
			// so any span whose mask shares a bit starts.
			int action = 0;
			if(content.handAction != null && content.handAction.length > 0){
				action = content.handAction[0];
			}
			if(content.faceAction != null && content.faceAction.length > 0){
				action |= content.faceAction[0];
			}
			if(spans != null){
				// Edge detection: an inactive span starts when its bits appear, and an active span
				// ends and is recorded when they all disappear.
				for (int i = 0;i < spans.length;i++) {
					if(!spans[i].active){
						if((spans[i].mask & action) > 0){
							spans[i].active = true;
							spans[i].startTime = System.currentTimeMillis();
						}
					}else if(spans[i].active){
						if((spans[i].mask & action) == 0){
							spans[i].active = false;
							recordSpan(spans[i]);
						}
					}

				}
			}
		}
	}

	void startSession(MaterialInfo info){
		if(info !=null){
			actionArray = new JSONArray();
			trackedMaterial = info;
			startTime = System.currentTimeMillis();
            endTime = 0;
			currentEntry = new JSONObject();
			// Spans are rebuilt from the material's trigger actions, or cleared when it has none.
			if(trackedMaterial.triggerActions!=null && trackedMaterial.triggerActions.length > 0){
				spans = new ActionSpan[trackedMaterial.triggerActions.length];
				for(int i = 0;i < trackedMaterial.triggerActions.length;i++){
					spans[i] = new ActionSpan();
					spans[i].mask = FlagMapper.toMask(trackedMaterial.triggerActions[i].actionId);
				}
			} else {
				spans = null;
			}
            // Clearing the flag makes onActionResult restart the session only once per request.
            recording = false;
		}
	}

    @Override
    void onMaterialSwitch(MaterialInfo previous, MaterialInfo next){
        super.onMaterialSwitch(previous, next);

        if(enabled){
            // Flush must come first because startSession replaces currentEntry and actionArray. A
            // null next clears trackedMaterial, so a later flush writes nothing.
            flush();
            if (next != null) {
                startSession(next);
            } else {
                trackedMaterial=null;
            }
        }
    }

    @Override
    MaterialInfo getCurrentMaterial() {
        synchronized (lock) {
            return finished ? null : timedMaterial;
        }
    }

    @Override
    void reset() {
        // Nothing in this class sets finished back, so getCurrentMaterial returns null from now
        // on.
        finished = true;
    }

}
