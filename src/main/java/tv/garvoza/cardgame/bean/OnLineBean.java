package tv.garvoza.cardgame.bean;

/**
 * Reply of the landlord is_online request: online is "1" while the player still sits at a table.
 */
public class OnLineBean {

    private String online;

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }
}
