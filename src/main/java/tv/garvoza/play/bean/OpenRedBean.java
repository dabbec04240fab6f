package tv.garvoza.play.bean;

/**
 * What opening a red packet got: goldcoin is the share of the packet's coins.
 */
public class OpenRedBean {
    private long goldcoin;

    public long getGoldcoin() {
        return goldcoin;
    }
}
