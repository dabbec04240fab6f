/*
 * Stand-in for the closed card-game runtime SDK (com.quadevan.engine.runtime): the callback the
 * host gives the launcher. Only the members the app calls.
 */
package com.quadevan.engine.runtime;

public interface GameLauncherCallback {

    void onLoadGameStart(String gameKey);

    void onLoadGameSuccess(String gameKey);

    void onLoadGameFailure(String gameKey);

    void onReceiveMessageFromGameLauncher(String type, String content);
}
