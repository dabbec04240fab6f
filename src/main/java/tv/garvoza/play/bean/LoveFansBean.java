package tv.garvoza.play.bean;

import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;

/**
 * An anchor's fans group as the fans-group page and the room's fans views show it.
 */
public class LoveFansBean {

    private int isFans;
    /** "0" active; other values lapsed. */
    private String status;
    private int expireDay;
    private int signInDays;
    private int todaySign;
    private int liveTime;
    private int needTime;
    private int fansCount;
    private int fansGroupRankMonth;
    private int fansScoreMonth;
    private String fansScoreTotal;
    private LoveFansGroupBean loveFansGroupBean;
    private LevelBean anchorLevelBean;
    private LevelBean fansLevelBean;
    private FansPayBean fansPayBean;
    private List<MemberBean> fansList;
    /** Task id ("1".."5", "9") -> count done today. */
    private Map<String, Integer> fansTaskToday;
    private List<AdBean> banner;
    private List<MedalListBean> medal_list;
    private List<MedalListBean> anchor_medal_list;

    public int getIsFans() {
        return isFans;
    }

    public String getStatus() {
        return status;
    }

    public int getExpireDay() {
        return expireDay;
    }

    public int getSignInDays() {
        return signInDays;
    }

    public int getTodaySign() {
        return todaySign;
    }

    public int getLiveTime() {
        return liveTime;
    }

    public int getNeedTime() {
        return needTime;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getFansGroupRankMonth() {
        return fansGroupRankMonth;
    }

    public int getFansScoreMonth() {
        return fansScoreMonth;
    }

    public String getFansScoreTotal() {
        return fansScoreTotal;
    }

    public LoveFansGroupBean getLoveFansGroupBean() {
        return loveFansGroupBean;
    }

    public LevelBean getAnchorLevelBean() {
        return anchorLevelBean;
    }

    public LevelBean getFansLevelBean() {
        return fansLevelBean;
    }

    public FansPayBean getFansPayBean() {
        return fansPayBean;
    }

    public List<MemberBean> getFansList() {
        return fansList;
    }

    public Map<String, Integer> getFansTaskToday() {
        return fansTaskToday;
    }

    public List<AdBean> getBanner() {
        return banner;
    }

    public List<MedalListBean> getMedal_list() {
        return medal_list;
    }

    public List<MedalListBean> getAnchor_medal_list() {
        return anchor_medal_list;
    }

    public static class LoveFansGroupBean {
        private String anchorId;
        private String anchorName;
        private String anchorAvatar;
        private long groupId;
        private String groupName;
        private String score;
        private String status;

        public String getAnchorId() {
            return anchorId;
        }

        public String getAnchorName() {
            return anchorName;
        }

        public String getAnchorAvatar() {
            return anchorAvatar;
        }

        public long getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getScore() {
            return score;
        }

        public String getStatus() {
            return status;
        }
    }

    /** A level of the anchor or of the fan: icon, level and the score for the next one. */
    public static class LevelBean {
        private int level;
        private int nextLevel;
        private int nextLevelScore;
        private int max;
        private String sIcon;

        public int getLevel() {
            return level;
        }

        public int getNextLevel() {
            return nextLevel;
        }

        public int getNextLevelScore() {
            return nextLevelScore;
        }

        public int getMax() {
            return max;
        }

        public String getsIcon() {
            return sIcon;
        }
    }

    public static class FansPayBean {
        private long productId;

        public long getProductId() {
            return productId;
        }
    }

    public static class MedalListBean {
        private String img;
        private String name;
        private String text;

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getText() {
            return text;
        }
    }
}
