package com.yixia.liveshow.model;

/**
 * One server choice of the debug server screen: its name, the address prefix and whether it is
 * the one in use.
 */
public class HttpServerBean {
    private String name;
    private String address;
    private boolean checked;

    public HttpServerBean(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
