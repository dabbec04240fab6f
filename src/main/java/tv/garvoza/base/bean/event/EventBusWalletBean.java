package tv.garvoza.base.bean.event;

import java.io.Serializable;

public class EventBusWalletBean implements Serializable {
    private long goldcoin;

    public long getGoldcoin() {
        return goldcoin;
    }
}
