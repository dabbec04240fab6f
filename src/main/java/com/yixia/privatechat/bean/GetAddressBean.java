package com.yixia.privatechat.bean;

/**
 * 用户所在地（/game_shop/api_location/location）
 */
public class GetAddressBean {
    String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
