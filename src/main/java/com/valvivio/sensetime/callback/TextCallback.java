/*
 * Callback that delivers either a non-null text result or a non-null error message.
 */
package com.valvivio.sensetime.callback;

import android.support.annotation.NonNull;

public interface TextCallback {

    void onText(@NonNull String text);

    void onError(@NonNull String errorMessage);
}
