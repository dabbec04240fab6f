package com.yixia.live.bean;

/**
 * The default search keyword, and the kind of search it is for (1 to 3).
 */
public class SearchDefaultBean {

    private String keyword;
    private int type;

    public String getKeyword() {
        return keyword;
    }

    public int getType() {
        return type;
    }
}
