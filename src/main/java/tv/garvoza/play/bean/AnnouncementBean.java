package tv.garvoza.play.bean;

public class AnnouncementBean {
    private String msg;
    private String picUrl;
    private String bgColor;
    private Float bgAlpha;
    private String textColor;
    private String textShadowColor;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public Float getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(Float bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTextShadowColor() {
        return textShadowColor;
    }

    public void setTextShadowColor(String textShadowColor) {
        this.textShadowColor = textShadowColor;
    }

}
