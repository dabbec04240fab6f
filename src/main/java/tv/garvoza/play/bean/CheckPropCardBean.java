package tv.garvoza.play.bean;

public class CheckPropCardBean {
    private int card_num;
    private int during;

    public int getCard_num() {
        return card_num;
    }

    public void setCard_num(int card_num) {
        this.card_num = card_num;
    }

    public int getDuring() {
        return during;
    }

    public void setDuring(int during) {
        this.during = during;
    }

}
