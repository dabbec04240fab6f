package com.yixia.liveplay.view.GoldTenAnswerTips;

import com.yixia.liveplay.bean.QATeam.TeamAccessBean;

/**
 * Host hooks for the tips views: answer text lookups by key, and a dismissal notice.
 */
public interface GoldTenTipsCallback {
    String getAnswerText(String key);
    String getTeamAnswerText(String key, TeamAccessBean bean, boolean isOwner);
    void onTipsDismissed();
}
