/*
 * Wraps one ProductLBean that Gson maps to and from the JSON key zhw_chat_games.
 */
package com.yixia.privatechat.bean;

import com.google.gson.annotations.SerializedName;

public class GameReqBean {
    @SerializedName("zhw_chat_games")
    private ProductLBean zhwChatGames;

    public ProductLBean getZhwChatGames() {
        return zhwChatGames;
    }

    public void setZhwChatGames(ProductLBean zhwChatGames) {
        this.zhwChatGames = zhwChatGames;
    }
}
