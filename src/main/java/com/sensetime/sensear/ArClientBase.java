/*
 * Shared base for the client kinds; it keeps their request parameters and reports material usage
 * to the API client as render callbacks arrive. onMaterialSwitch tracks when a non-timed material
 * starts and how long it ran. onActionResult and onCode feed an action log and a mode value, and
 * both are sent in the detailed report when that material ends. The nested ClientType enum maps
 * labels to client classes, so callers can pick the kinds for a label and test an instance against
 * a kind.
 */
package com.sensetime.sensear;

import com.sensetime.sensear.network.ApiClient;
import com.sensetime.sensear.utils.ActionLog;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Base class of all AR client.
 *
 */
public class ArClientBase extends RenderListenerAdapter {
    public String clientName;

    public String region;
    public String channel;
    public String ideaId;
    public int sortOrder;

    public String appKey;
    public String userId;
    public String sessionId;
    public String materialId;
    public int retryCount;

    public String contentType;
    public float ratio;

    public float scale;
    public String source;

    public String extra;

    public String materialName;

    protected Condition statusProvider = null;

    private long lastStartTime = 0;
    private MaterialInfo currentMaterial = null;

    private long mode = -1;

    public enum ClientType {
        Broadcaster(0, "live", BroadcasterClient.class), Audience(1, "live", AudienceClient.class), ShortVideo(2, "smallvideo", ActionTracker.class), MobilePhone(3, "mobilephone", LocalClient.class),Others(4,"others",ArClientBase.class);

        private String label = null;
        private boolean enabled;
        private Class clientClass = null;

        ClientType(int mode, String label, Class clientType) {
            this.label = label;
            clientClass = clientType;
        }

        /**
         * Returns every constant whose label equals the argument and sets enabled on each. Enum
         * constants are single shared objects, so every later caller sees the changed flag. For
         * "live", both Broadcaster and Audience are returned; a label with no match gives null
         * rather than an empty list.
         */
        public static ArrayList<ClientType> selectByLabel(final String labe, boolean enable) {
            ClientType[] values = ClientType.values();
            ArrayList<ClientType> types = new ArrayList<>();

            for (ClientType type : values) {
                if (type.matchesLabel(labe)) {
                    type.setEnabled(enable);
                    types.add(type);
                }
            }

            if (types.size() <= 0) {
                return null;
            }

            return types;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * True only for an exact class match, so a subclass of the mapped class does not match.
         */
        boolean matchesClient(final ArClientBase client) {
            return clientClass != null ? client.getClass().equals(clientClass) : false;
        }

        boolean matchesLabel(final String label) {
            return this.label.equals(label);
        }
    }

    protected ArClientBase() {};

    interface WatchListener {
        void onStart();

        void onStop();
    }

    private ActionLog actionLog = new ActionLog();

    protected WatchListener audienceRender = null;

    boolean active = false;

    private long materialDuration = 0;

    /**
     * Reports the start of a material; a BroadcasterClient sends its typeCode as the type and
     * every other client sends 0.
     */
    private void reportEvent(String materialId, String fileName) {
        int type = 0;
        if (this instanceof BroadcasterClient) {
            type = ((BroadcasterClient)this).typeCode;
        }
        ApiClient.getInstance().reportAdAction(appKey, materialId, fileName, type, null);
    }

    private void reportMaterialEvent(String materialId, String fileName) {
        JSONArray jsonArray = actionLog == null ? null : actionLog.toJsonArray();
        int type = 0;
        if (this instanceof BroadcasterClient) {
            type = ((BroadcasterClient)this).typeCode;
        }
        ApiClient.getInstance().reportAdActionDetailed(appKey, materialId, jsonArray,  materialDuration, mode, fileName, type, null);
    }

    /**
     * Keeps the latest mode so it goes out with the next detailed report; it stays -1 until a code
     * arrives.
     */
    @Override
    void onCode(int mode) {
        this.mode = mode;
    }

    @Override
    void onActionResult(SenseArActionInfo action, MaterialInfo material) {
        if (action != null && material != null) {
            actionLog.addAction(action, material);
        }
    }

    MaterialInfo getCurrentMaterial() {
        return null;
    }

    void reset(){

    };
    /**
     * Without a status provider the client is never ready; BroadcasterClient installs an
     * ActiveCondition in its constructor.
     */
    boolean isStatusReady() {
        if (statusProvider == null) {
            return false;
        }
        return statusProvider.isSatisfied();
    }

    void setAudienceRender(WatchListener listener) {
        audienceRender = listener;
    }

    WatchListener getAudienceRender() {
        return audienceRender;
    }

    @Override
    void onMaterialSwitch(MaterialInfo before, MaterialInfo now) {
        // Timed materials are handled elsewhere, so switches only between null and timed materials
        // return without reporting.
        if (before == null && now == null) {
            return;
        }

        if (now instanceof TimedMaterial && before == null) {
            return;
        }

        if (before instanceof TimedMaterial && now == null) {
            return;
        }

        if (now instanceof TimedMaterial && before instanceof TimedMaterial) {
            return;
        }

        // A non-timed material that starts from nothing or from a timed one opens a run: its start
        // time is kept and a start event is sent. No end report is sent, since nothing untimed was
        // running.
        if (now != null && !(now instanceof TimedMaterial) && (before == null ||  before instanceof TimedMaterial)) {
            lastStartTime = System.currentTimeMillis();
            currentMaterial = now;

            actionLog.setMaterial(currentMaterial);

            reportEvent(now.id, now.fileName);

            return;
        }

        // Here before is non-timed, and its run is closed first: a start at 10000 ms and a switch
        // at 25000 ms give 15000. The detailed report goes out before actionLog is pointed at the
        // new material, so the logged actions belong to the material that ended.
        if (now != null && !(now instanceof TimedMaterial)) {
            if (before != null) {
                materialDuration = System.currentTimeMillis() - lastStartTime;
                reportMaterialEvent(before.id, before.fileName);
            }

            if (now != null) {
                lastStartTime = System.currentTimeMillis();

                currentMaterial = now;
                actionLog.setMaterial(currentMaterial);

                reportEvent(now.id, now.fileName);
            } else {
                currentMaterial = null;
            }
        } else {
            // Now is null or timed while before is non-timed, so the run ends with its duration
            // and detailed report and no new run opens.
            materialDuration = System.currentTimeMillis() - lastStartTime;
            currentMaterial = null;

            reportMaterialEvent(before.id, before.fileName);
        }

    }

    boolean matches(ClientType type) {
        return type.matchesClient(this);
    }

}
