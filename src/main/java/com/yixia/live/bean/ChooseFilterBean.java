/*
 * Builds the user's sex and age filter choice from values saved in ConfigStore under filter_sex
 * and filter_age. The constructor does the lookup once, and afterwards the fields live only in
 * memory, since the setters do not write back to the store.
 */
package com.yixia.live.bean;

import com.yixia.base.util.ConfigStore;
import com.yixia.live.filter.AgeFilterType;
import com.yixia.live.filter.SexFilterType;

public class ChooseFilterBean {
    //1 男 2 女 3 保密
    public SexFilterType sexType = SexFilterType.ELSE;
    //1 年龄相近 2 年龄偏小 3 年龄偏大 4 不限
    public AgeFilterType ageType = AgeFilterType.ELSE;

    public static final String SEXKEY = "filter_sex"; // 1 男 2 女 3 保密
    public static final String AGEKEY = "filter_age"; // 1 年龄相近 2 年龄偏小 3 年龄偏大 4 不限

    /**
     * Each branch re-reads the store. A saved value outside 1-3 for sex or 1-4 for age keeps the
     * field initializer ELSE, which is the same result the defaults 3 and 4 give.
     */
    public ChooseFilterBean() {
        // filter_sex // 1 男 2 女 3 保密 默认 3
        if (ConfigStore.getInstance().getLong(SEXKEY, 3L) == 1)
            sexType = SexFilterType.BOY;
        else if (ConfigStore.getInstance().getLong(SEXKEY, 3L) == 2)
            sexType = SexFilterType.GIRL;
        else if (ConfigStore.getInstance().getLong(SEXKEY, 3L) == 3)
            sexType = SexFilterType.ELSE;

        // filter_age // 1 年龄相近 2 年龄偏小 3 年龄偏大 4 不限 默认 4
        if (ConfigStore.getInstance().getLong(AGEKEY, 4L) == 1)
            ageType = AgeFilterType.SAME;
        else if (ConfigStore.getInstance().getLong(AGEKEY, 4L) == 2)
            ageType = AgeFilterType.SMALLER;
        else if (ConfigStore.getInstance().getLong(AGEKEY, 4L) == 3)
            ageType = AgeFilterType.BIGGER;
        else if (ConfigStore.getInstance().getLong(AGEKEY, 4L) == 4)
            ageType = AgeFilterType.ELSE;
    }

    public SexFilterType getSexType() {
        return sexType;
    }

    public void setSexType(SexFilterType sexType) {
        this.sexType = sexType;
    }

    public AgeFilterType getAgeType() {
        return ageType;
    }

    public void setAgeType(AgeFilterType ageType) {
        this.ageType = ageType;
    }
}
