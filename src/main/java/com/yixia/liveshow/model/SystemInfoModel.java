package com.yixia.liveshow.model;

import java.util.List;

/** One page of system messages. */
public class SystemInfoModel {
    private int total;
    private int limit;
    private List<SystemMessageModel> list;

    public int getTotal() {
        return total;
    }

    public int getLimit() {
        return limit;
    }

    public List<SystemMessageModel> getList() {
        return list;
    }

}
