/*
 * Extends a ResponseDataBean typed to LiveBean with a separate list of SliderBean entries, read
 * and written through plain accessors.
 */
package com.yixia.live.bean;

import java.util.List;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.play.bean.SliderBean;

/**
 * function:排行页的轮播图实体
 */
public class RankLiveResponseBean extends ResponseDataBean<LiveBean>{
    private List<SliderBean> sliders;

    public List<SliderBean> getSliders() {
        return sliders;
    }

    public void setSliders(List<SliderBean> sliders) {
        this.sliders = sliders;
    }
}
