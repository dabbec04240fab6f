package com.valvivio.gift.bean;

import java.util.List;

/**
 * Reply data of /gift/api/get_gift_usable: the gifts the viewer may send now.
 */
public class UsableGiftBean {
    private List<CurrentGiftBean> list;

    public List<CurrentGiftBean> getList() {
        return list;
    }

    public void setList(List<CurrentGiftBean> list) {
        this.list = list;
    }
}
