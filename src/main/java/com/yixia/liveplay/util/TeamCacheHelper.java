/*
 * Helpers for team data. Four change checks compare a value with the one stored in DataCache under
 * a fixed key; when they differ, the new value is stored and true is returned. Because of that
 * write, a change is reported only to the first caller that sees it. The other methods scan member
 * lists for new members, a single member or the leader.
 */
package com.yixia.liveplay.util;

import com.yixia.libs.android.cache.DataCache;
import com.yixia.liveplay.bean.QATeam.TeamBean;
import com.yixia.liveplay.bean.QATeam.TeamItemMemberBean;

import java.util.List;

public class TeamCacheHelper {
    public static  final String CACHE_TEAM_ID = "CACHE_TEAM_ID";
    public static final String CACHE_SERIAL_NUM = "cache_serial_num";
    public static final String CACHE_SERIAL_NUM2 = "cache_serial_num2";
    public static final String CACHE_LAST_LOGIN_MEMBERID = "CACHE_LAST_LOGIN_MEMBERID";

    /**
     * Returns true at the first member whose getIsNew() equals 1. A null or empty list gives
     * false.
     */
    public static boolean hasNewMember(List<TeamItemMemberBean> teamItemMemberBeanList) {
        if (null != teamItemMemberBeanList) {
            for (int i = 0; i < teamItemMemberBeanList.size(); i++) {
                if (teamItemMemberBeanList.get(i).getIsNew() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 缓存座位号，判断座位号是否改变
     */
    public static boolean isSerialNumChanged(String fromServerSerialNum) {
        boolean changed= false;
        String cachedSerialNum = DataCache.getInstance().getDataOrDefault(CACHE_SERIAL_NUM, "");
        if(!cachedSerialNum.equals(fromServerSerialNum)){
            changed= true;
            DataCache.getInstance().putData(CACHE_SERIAL_NUM,fromServerSerialNum);
        }
        return changed;
    }

    /**
     * Same compare-and-store as isSerialNumChanged, but under its own key, so the two serial
     * numbers are tracked separately.
     */
    public static boolean isSerialNum2Changed(String fromServerSerialNum) {
        boolean changed= false;
        String cachedSerialNum = DataCache.getInstance().getDataOrDefault(CACHE_SERIAL_NUM2, "");
        if(!cachedSerialNum.equals(fromServerSerialNum)){
            changed= true;
            DataCache.getInstance().putData(CACHE_SERIAL_NUM2,fromServerSerialNum);
        }
        return changed;
    }

    /**
     * Same compare-and-store pattern for the team id, so only the first caller after a team switch
     * sees true.
     */
    public static boolean isTeamIdChanged(String teamId) {
        boolean changed = false;
        String cachedTeamId = DataCache.getInstance().getDataOrDefault(CACHE_TEAM_ID, "");
        if (!cachedTeamId.equals(teamId)) {
            changed = true;
            DataCache.getInstance().putData(CACHE_TEAM_ID, teamId);
        }
        return changed;
    }

    /**
     * True only when the list has exactly one member. A null team, a null list or any other size
     * gives false.
     */
    public static boolean isSingleMemberTeam(TeamBean teamBean) {
        boolean result = false;
        if (null != teamBean) {
            List<TeamItemMemberBean> qaTeamItemMemberBeanList = teamBean.getQaTeamItemMemberBeanList();
            if (null != qaTeamItemMemberBeanList && qaTeamItemMemberBeanList.size() == 1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 找到队长
     */
    public static TeamItemMemberBean findLeader(List<TeamItemMemberBean> members) {
        TeamItemMemberBean teamLeader = null;
        if (null != members) {
            for (TeamItemMemberBean member : members) {
                if (member.getIsLeader()) {
                    teamLeader = member;
                    break;
                }
            }
        }
        return teamLeader;
    }

    /**
     * 判断登录用户id是否改变了，如果改变了，需要更新缓存
     */
    public static boolean isLoginMemberChanged(long memberId) {
        boolean changed = false;
        String cachedLoginMemberId = DataCache.getInstance().getDataOrDefault(CACHE_LAST_LOGIN_MEMBERID, "");
        if (!cachedLoginMemberId.equals(String.valueOf(memberId))) {
            DataCache.getInstance().putData(CACHE_LAST_LOGIN_MEMBERID, String.valueOf(memberId));
            changed = true;
        }
        return changed;
    }
}
