package tv.garvoza.base.bean.event;

import java.io.Serializable;

/**
 * Posted when the wallet was read again: diamonds, gold coins and total cash.
 */
public class EventBusWalletBean implements Serializable {
    private long diamond;
    private long goldcoin;
    private float totalcash;

    public EventBusWalletBean(long diamond, long goldcoin, float totalcash) {
        this.diamond = diamond;
        this.goldcoin = goldcoin;
        this.totalcash = totalcash;
    }

    public long getDiamond() {
        return diamond;
    }

    public long getGoldcoin() {
        return goldcoin;
    }

    public float getTotalcash() {
        return totalcash;
    }
}
