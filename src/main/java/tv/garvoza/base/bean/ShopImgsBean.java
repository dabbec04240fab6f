package tv.garvoza.base.bean;

import java.io.Serializable;

public class ShopImgsBean implements Serializable {
    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
