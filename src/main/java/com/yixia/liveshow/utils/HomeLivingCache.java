/*
 * Process-wide static holder for the last home living advance-info response and its fetch time.
 */
package com.yixia.liveshow.utils;

import com.yixia.liveshow.model.HomeLivingAdvanceInfoBean;

import tv.garvoza.base.bean.ResponseBean;

public class HomeLivingCache {

    public static ResponseBean<HomeLivingAdvanceInfoBean> homeLivingAdvanceInfo;

    public static long lastFetchTime=0;

}
