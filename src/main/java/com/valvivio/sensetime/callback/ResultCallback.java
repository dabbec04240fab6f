package com.valvivio.sensetime.callback;

import android.support.annotation.NonNull;

import com.sensetime.sensear.AudienceClient;

public interface ResultCallback {

    /**
     * Single-method callback that receives a non-null AudienceClient instance as its result.
     */
    void onResult(@NonNull AudienceClient client);

}
