package com.yixia.live.filter;

import com.yixia.liveshow.R;

import tv.garvoza.base.util.ResourceUtil;

/**
 * Sex filter of the random match; the value is what the match request sends and the filter store
 * keeps.
 */
public enum SexFilterType {
    BOY(1, R.string.ChooseFilterV_boy), GIRL(2, R.string.ChooseFilterV_girl), ELSE(3, R.string.ChooseFilterV_any);

    private final int value;
    private final int label;

    SexFilterType(int value, int label) {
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
