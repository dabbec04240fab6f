package com.valvivio.framework.bean;

import java.io.Serializable;

/**
 * A member's noble rank (0 = none).
 */
public class NobleInfoBean implements Serializable {
    private int nobleLevel;

    public int getNobleLevel() {
        return nobleLevel;
    }

    public void setNobleLevel(int nobleLevel) {
        this.nobleLevel = nobleLevel;
    }
}
