package com.yixia.live.bean;

import com.yixia.game.library.beans.GameBean;

import java.util.List;

import tv.garvoza.play.bean.SliderBean;

/**
 * The home game grid and its banner (game_shop/home/get_home_list).
 */
public class GameListResponseBean {

    private List<GameBean> games;
    private List<SliderBean> sliders;

    public List<GameBean> getGames() {
        return games;
    }

    public void setGames(List<GameBean> games) {
        this.games = games;
    }

    public List<SliderBean> getSliders() {
        return sliders;
    }

    public void setSliders(List<SliderBean> sliders) {
        this.sliders = sliders;
    }
}
