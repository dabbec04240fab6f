/*
 * Wraps one Intent and hands it out through getIntent.
 */
package com.valvivio.custom.intent;

import android.content.Intent;

public class IntentHolder {
    private Intent intent;

    public Intent getIntent() {
        return intent;
    }
}
