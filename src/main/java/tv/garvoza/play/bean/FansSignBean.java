package tv.garvoza.play.bean;

import java.util.List;

public class FansSignBean {
    private int days;
    private int todaySign;
    private String icon;
    private String text;
    private String colorText;
    private List<FansSignBean> list;

    public int getDays() {
        return days;
    }

    public int getTodaySign() {
        return todaySign;
    }

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public String getColorText() {
        return colorText;
    }

    public List<FansSignBean> getList() {
        return list;
    }

}
