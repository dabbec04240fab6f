/*
 * Runs the license check in the background and keeps its outcome in a SenseState. startCheck
 * launches an AsyncTask whose background step disables the state and calls
 * LicenseReader.checkLicense. Its main-thread completion stores the result as the busy flag and
 * re-enables the state. SenseFacade.checkLicense consults both flags, through isInitialized and
 * isLicensed, before starting a check.
 */
package com.valvivio.sensetime;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.valvivio.sensetime.util.SenseLog;
import com.valvivio.sensetime.util.SenseState;

class LicenseCheckManager {
    private static volatile LicenseCheckManager instance = null;
    private
    @NonNull
    SenseState state = new SenseState();

    private LicenseCheckManager() {
    }

    public static LicenseCheckManager getInstance() {
        if (instance == null) {
            synchronized (LicenseCheckManager.class) {
                SenseLog.log("new sense license check manager");
                instance = new LicenseCheckManager();
            }
        }
        return instance;
    }

    public void startCheck(@NonNull Context context) {
        new LicenseCheckTask().execute(context);
    }

    //授权校验过程是否已完成过
    synchronized boolean isInitialized() {
        // Reads the busy flag, which holds the boolean returned by the last finished check.
        return state.getBusy();
    }

    synchronized boolean isLicensed() {
        return state.getEnabled();
    }

    private class LicenseCheckTask extends AsyncTask<Context, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Context... contexts) {
            SenseLog.log("license check start ");
            state.disable();
            // startCheck always passes exactly one context, so index 0 is present.
            return LicenseReader.checkLicense(contexts[0]);
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            state.setBusy(isSuccess);
            state.enable();
            SenseLog.log("license check end ");
        }
    }
}
