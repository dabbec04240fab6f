package tv.garvoza.base.bean;

import java.io.Serializable;

public class LiveTagBean implements Serializable {
    private String background_color;
    private String background_color_right;
    private String foreground_color;
    private String img_url;
    private String location;
    private String margin_bottom;
    private String margin_left;
    private String margin_right;
    private String margin_top;
    private String widget_type;
    private String word;

    public String getBackground_color() {
        return background_color;
    }

    public String getBackground_color_right() {
        return background_color_right;
    }

    public String getForeground_color() {
        return foreground_color;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getLocation() {
        return location;
    }

    public String getMargin_bottom() {
        return margin_bottom;
    }

    public String getMargin_left() {
        return margin_left;
    }

    public String getMargin_right() {
        return margin_right;
    }

    public String getMargin_top() {
        return margin_top;
    }

    public String getWidget_type() {
        return widget_type;
    }

    public String getWord() {
        return word;
    }
}
