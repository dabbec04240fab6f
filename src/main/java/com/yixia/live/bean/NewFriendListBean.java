/*
 * Extends ResponseDataBean<T> with a new_list whose elements share the same type parameter T.
 */
package com.yixia.live.bean;

import java.util.List;

import tv.garvoza.base.bean.ResponseDataBean;

public class NewFriendListBean<T> extends ResponseDataBean<T> {
    private List<T> new_list;

    public List<T> getNew_list() {
        return new_list;
    }

    public void setNew_list(List<T> new_list) {
        this.new_list = new_list;
    }
}
