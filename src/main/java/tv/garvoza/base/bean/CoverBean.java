package tv.garvoza.base.bean;

import java.io.Serializable;

public class CoverBean implements Serializable {
    private String b;

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }
}
