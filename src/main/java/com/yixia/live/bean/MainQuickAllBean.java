/*
 * Gson maps the JSON key hjsk_main_quick onto zhwMainQuick, which IndexbattleView reads as the
 * root of its response.
 */
package com.yixia.live.bean;

import com.google.gson.annotations.SerializedName;

public class MainQuickAllBean {
    @SerializedName("hjsk_main_quick")
    private MainQuickBean zhwMainQuick;

    public MainQuickBean getZhwMainQuick() {
        return zhwMainQuick;
    }

    public void setZhwMainQuick(MainQuickBean zhwMainQuick) {
        this.zhwMainQuick = zhwMainQuick;
    }
}
