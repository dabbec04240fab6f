/*
 * Wraps a single count, stored as text rather than as a number.
 */
package com.valvivio.gift.bean;

public class FreeCountBean {

    String count;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
