/*
 * Stores the Application passed to init in a static field; each call replaces it.
 */
package com.yixia.game.library;

import android.app.Application;

public class GameLibrary {
    private static Application application;

    public static void init(Application application) {
        GameLibrary.application = application;
    }

}
