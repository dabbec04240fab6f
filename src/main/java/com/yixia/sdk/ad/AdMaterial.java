/*
 * Describes one ad material: its url, Size, numeric type and up to four extra strings, all public
 * and mutable. The constructors chain, each longer one delegating to the shorter, so any field not
 * passed stays null.
 */
package com.yixia.sdk.ad;

public class AdMaterial {
    public String url;
    public Size size;
    public int type;
    public String extra1;
    public String extra2;
    public String extra3;
    public String extra4;

    public AdMaterial(String url, Size size, int type) {
        this.url = url;
        this.size = size;
        this.type = type;
    }

    public AdMaterial(String url, Size size, int type, String extra1, String extra2, String extra3) {
        this(url, size, type);
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
    }

    public AdMaterial(String url, Size size, int type, String extra1, String extra2, String extra3, String extra4) {
        this(url, size, type, extra1, extra2, extra3);
        this.extra4 = extra4;
    }
}
