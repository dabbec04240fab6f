package tv.garvoza.play.bean;

public class PayMethodBean {
    private int icon;
    private String name;

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

}
