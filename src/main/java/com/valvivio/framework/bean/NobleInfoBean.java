package com.valvivio.framework.bean;

import java.io.Serializable;

public class NobleInfoBean implements Serializable {
    private int nobleLevel;

    public int getNobleLevel() {
        return nobleLevel;
    }
}
