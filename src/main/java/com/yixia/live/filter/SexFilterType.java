package com.yixia.live.filter;

/**
 * Sex filter of the random match; the value is what the match request sends and the filter store
 * keeps.
 */
public enum SexFilterType {
    BOY(1, "boy"), GIRL(2, "girl"), ELSE(3, "else");

    private final int value;
    private final String label;

    SexFilterType(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
