/*
 * Holds one string given to the constructor and returns it unchanged.
 */
package com.yixia.live.value;

public class TextHolder {

    private String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
