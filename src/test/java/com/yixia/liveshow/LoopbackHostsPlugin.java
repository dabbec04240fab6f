package com.yixia.liveshow;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import standin.server.ApiServer;
import standin.server.AppHosts;
import standin.server.LoopbackApplication;

/**
 * Runs before Robolectric creates the manifest's Application for any test: starts the sandbox's
 * loopback stand-ins and points the app's address settings at them (LoopbackApplication's), so that
 * no test's start (its key exchange, for one), whatever its Application, reaches a host named in the code.
 */
public class LoopbackHostsPlugin implements TestEnvironmentLifecyclePlugin {

    /** The sandbox's stand-in, started on first use. */
    public static ApiServer server() {
        return LoopbackApplication.server();
    }

    /**
     * A stand-in that fails to start (a broken route, say) fails only the tests that use it: the
     * app is then pointed at a closed loopback port, still never at a host named in the code.
     */
    @Override
    public void onSetupApplicationState() {
        try {
            LoopbackApplication.startStandIns(null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            AppHosts.pointAt("127.0.0.1:1", null);
        }
    }
}
