package com.valvivio.sensetime.callback;

import android.support.annotation.NonNull;

import com.sensetime.sensear.a_2;

public interface ResultCallback {

    /**
     * Single-method callback that receives a non-null a_2 instance as its result.
     */
    void onResult(@NonNull a_2 client);

}
