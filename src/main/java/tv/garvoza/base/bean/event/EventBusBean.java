package tv.garvoza.base.bean.event;

import java.io.Serializable;

/**
 * A numbered app event on EventBus (for example 4003 logged out, 256 new gift message) with an
 * optional text.
 */
public class EventBusBean implements Serializable {
    private int id;
    private String data;

    public EventBusBean(int id, String data) {
        this.id = id;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public String getData() {
        return data;
    }
}
