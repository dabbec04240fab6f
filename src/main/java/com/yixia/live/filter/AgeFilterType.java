package com.yixia.live.filter;

/**
 * Age filter of the random match (same age, younger, older, any); the value is what the match
 * request sends and the filter store keeps.
 */
public enum AgeFilterType {
    SAME(1, "same"), SMALLER(2, "smaller"), BIGGER(3, "bigger"), ELSE(4, "else");

    private final int value;
    private final String label;

    AgeFilterType(int value, String label) {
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
