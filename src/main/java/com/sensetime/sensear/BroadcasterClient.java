/*
 * Client for the producing side. It adds a type code, which the base class sends with its material
 * reports, and readiness based on an ActiveCondition over this client. A timer task computes whole
 * seconds elapsed since startTime and stores them through reportEvent. reportEvent writes to
 * shared preferences when the static preferences object is set, and otherwise to a file in the log
 * directory.
 */
package com.sensetime.sensear;

import android.content.SharedPreferences;

import com.sensetime.sensear.network.ApiClient;
import com.sensetime.sensear.util.StorageUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * AR Broadcaster client. Used by broadcaster(producer).
 *
 */

public class BroadcasterClient extends ArClientBase {
    private long startTime = 0;

    /**
     * Static, so one preferences object serves every instance.
     */
    static SharedPreferences preferences = null;
    private ApiClient reporter = null;
    public int typeCode;

    boolean started;

    public BroadcasterClient() {
        statusProvider = new ActiveCondition(this);
        if (reporter == null) {
            reporter = ApiClient.getInstance();
        }
    }

    private class CostTimerTask extends TimerTask {
        BroadcasterClient owner;

        @Override
        public void run() {
            // Elapsed time is cut to whole seconds by integer division; for example, 125400 ms
            // becomes 125.
            long duration = System.currentTimeMillis() - owner.startTime;
            duration = duration / 1000;
            owner.reportEvent("cost", "" + duration);
        }
    }

    CostTimerTask costTask = null;
    Timer costTimer = null;

    private void reportEvent(String key, String value) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, "" + value);
            editor.commit();
        } else {
            // Without preferences, only the value is kept: it is serialized as a single object to
            // the file named data inside LogReporter.logDir, replacing whatever an earlier call
            // wrote.
            StorageUtils.prepareDir(LogReporter.logDir);
            String cachedLogFullPath = LogReporter.logDir + "data";

            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(cachedLogFullPath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (fileOutputStream != null) {
                try {
                    ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
                    objectOutputStream.writeObject(value);
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
