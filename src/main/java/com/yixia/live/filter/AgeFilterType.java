package com.yixia.live.filter;

import com.yixia.liveshow.R;

import tv.garvoza.base.util.ResourceUtil;

/**
 * Age filter of the random match (same age, younger, older, any); the value is what the match
 * request sends and the filter store keeps.
 */
public enum AgeFilterType {
    SAME(1, R.string.ChooseFilterV_same), SMALLER(2, R.string.ChooseFilterV_younger), BIGGER(3, R.string.ChooseFilterV_older), ELSE(4, R.string.ChooseFilterV_any);

    private final int value;
    private final int label;

    AgeFilterType(int value, int label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return ResourceUtil.getString(label);
    }
}
