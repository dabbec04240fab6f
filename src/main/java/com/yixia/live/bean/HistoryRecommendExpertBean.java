package com.yixia.live.bean;

import tv.garvoza.play.bean.RecommendExpertBean;

/**
 * A row of the search page: a search-history entry (name, time) or a recommended member;
 * history_type tells the two apart.
 */
public class HistoryRecommendExpertBean extends RecommendExpertBean {

    private String name;
    private long time;
    public int history_type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
