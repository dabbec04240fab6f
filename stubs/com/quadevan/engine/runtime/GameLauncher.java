/*
 * Stand-in for the closed card-game runtime SDK (com.quadevan.engine.runtime.GameLauncher). It runs
 * no game engine: startGameWithGameKey gives a plain view that shows which game was asked for, and
 * reports the load through the callback; the host's messages to the game (recharge results) have
 * no game to reach and are dropped.
 */
package com.quadevan.engine.runtime;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class GameLauncher {

    private static Activity hostActivity;

    private GameLauncherCallback callback;

    public static void init(Activity activity) {
        hostActivity = activity;
    }

    public void setCallback(Activity activity, GameLauncherCallback callback) {
        hostActivity = activity;
        this.callback = callback;
    }

    public View startGameWithGameKey(String gameKey, String gameUrl, Bundle parameters) {
        if (callback != null) {
            callback.onLoadGameStart(gameKey);
        }
        TextView view = new TextView(hostActivity);
        view.setGravity(Gravity.CENTER);
        view.setText(gameKey + " " + gameUrl);
        if (callback != null) {
            if (gameUrl == null || gameUrl.length() == 0) {
                callback.onLoadGameFailure(gameKey);
            } else {
                callback.onLoadGameSuccess(gameKey);
            }
        }
        return view;
    }

    public void onReceiveMessageWithType(String type, String content) {
    }

    public void destroy() {
        callback = null;
    }
}
