/*
 * Holds three strings with plain accessors; hasshare is text rather than a boolean, so callers
 * decide how to read its value.
 */
package com.yixia.game.library.beans;

public class GameVcUiBean {
    private String backicon;
    private String shareicon;
    private String hasshare;

    public String getBackicon() {
        return backicon;
    }

    public void setBackicon(String backicon) {
        this.backicon = backicon;
    }

    public String getShareicon() {
        return shareicon;
    }

    public void setShareicon(String shareicon) {
        this.shareicon = shareicon;
    }

    public String getHasshare() {
        return hasshare;
    }

    public void setHasshare(String hasshare) {
        this.hasshare = hasshare;
    }
}
