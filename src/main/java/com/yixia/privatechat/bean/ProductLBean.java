package com.yixia.privatechat.bean;

import java.util.List;

public class ProductLBean {
    /**
     * Gson leaves this null when the JSON omits the games key.
     */
    private List<ProductBean> games;

    public List<ProductBean> getGames() {
        return games;
    }

    public void setGames(List<ProductBean> games) {
        this.games = games;
    }
}
