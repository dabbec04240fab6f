// Stand-in for the AR engine SDK's sound/video playback helper (a closed class of the engine):
// it only keeps the context it is given; the stand-in engine plays nothing.
package com.sensetime.sensear;

import android.content.Context;

public class SenseArPlay {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
