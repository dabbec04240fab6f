/*
 * Holds a description string and a list of ChatGameList4ChatBean entries through plain getters and
 * setters; the setter stores the given list reference as is, with no copy or null check.
 */
package com.yixia.privatechat.bean;

import java.util.List;

public class ChatGame4ChatBean {

    private String recommend_description;
    private List<ChatGameList4ChatBean> recommend_games;

    public List<ChatGameList4ChatBean> getRecommend_games() {
        return recommend_games;
    }

    public void setRecommend_games(List<ChatGameList4ChatBean> recommend_games) {
        this.recommend_games = recommend_games;
    }

    public String getRecommend_description() {
        return recommend_description;
    }

    public void setRecommend_description(String recommend_description) {
        this.recommend_description = recommend_description;
    }
}
