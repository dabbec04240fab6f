/*
 * Calls the overridable init() from its constructor, before any subclass field initializers run.
 */
package com.yixia.liveshow.agora;

public class Initializable {
    public Initializable() {
        init();
    }

    public void init() {

    }
}
