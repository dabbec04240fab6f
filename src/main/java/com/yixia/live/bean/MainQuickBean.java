/*
 * Holds the card list and an optional sport entry; IndexbattleView reads at most items 0 and 1 and
 * skips the sport check when sport is null.
 */
package com.yixia.live.bean;

import java.util.List;

public class MainQuickBean {

    private List<MainQuickChildBean> list;
    private IndexSportsBean sport;

    public List<MainQuickChildBean> getList() {
        return list;
    }

    public void setList(List<MainQuickChildBean> list) {
        this.list = list;
    }

    public IndexSportsBean getSport() {
        return sport;
    }

    public void setSport(IndexSportsBean sport) {
        this.sport = sport;
    }
}
