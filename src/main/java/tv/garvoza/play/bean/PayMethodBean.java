package tv.garvoza.play.bean;

public class PayMethodBean {
    private int icon;
    private String name;

    public PayMethodBean(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

}
