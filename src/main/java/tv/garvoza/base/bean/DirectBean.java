package tv.garvoza.base.bean;

import java.io.Serializable;

public class DirectBean implements Serializable {
    private String message;
    private int type;

    public String getMessage() {
        return message;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
