package com.yixia.liveplay.view.GoldTenAnswerTips;

import com.yixia.liveplay.bean.QATeam.TeamAccessBean;

/**
 * Host hooks for the tips views: saving the share image for a prize (it returns the image path),
 * and a dismissal notice.
 */
public interface GoldTenTipsCallback {
    String saveShareImage(String prize);
    String saveTeamShareImage(String prize, TeamAccessBean bean, boolean isQualified);
    void onTipsDismissed();
}
