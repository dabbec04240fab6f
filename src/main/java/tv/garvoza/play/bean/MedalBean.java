package tv.garvoza.play.bean;

public class MedalBean {
    private int peerageLevel;

    public int getPeerageLevel() {
        return peerageLevel;
    }

}
