/*
 * Pairs a non-null Intent with an int route code, both fixed by the constructor.
 */
package com.valvivio.custom.request;

import android.content.Intent;
import android.support.annotation.NonNull;

public class IntentRoute {
    @NonNull
    private Intent intent;
    private int route;

    public IntentRoute(@NonNull Intent intent, int route) {
        this.intent = intent;
        this.route = route;
    }
}
