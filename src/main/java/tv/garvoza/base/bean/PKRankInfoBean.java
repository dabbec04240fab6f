package tv.garvoza.base.bean;

import java.io.Serializable;

public class PKRankInfoBean implements Serializable {
    private int heroRank;
    private int winRank;

    public int getHeroRank() {
        return heroRank;
    }

    public int getWinRank() {
        return winRank;
    }
}
